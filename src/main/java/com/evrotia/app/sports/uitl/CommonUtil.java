/*
 * Static helpers for an Android client: screen size and density conversion, network state, string
 * caching, image download with a disk cache, and string, URL and HTML trimming. Most persistent
 * data goes through GetCache and SetCache on one private preferences file. GetSid, the ad counters
 * and both follow lists build on that pair, and SetSafeCache also mirrors values into text files
 * on external storage. GetNetworkInfo stores its result in JbApplication.NetworkMode, which
 * getImage reads to choose how to connect, so the mode should be refreshed before downloading.
 * Screen width and height are measured once and then kept in static fields for the life of the
 * process.
 */
package com.evrotia.app.sports.uitl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.evrotia.app.sports.ad.AdLoadElement;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportContants;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共函数
 */
public class CommonUtil {
	private static final String	TAG					= "Common";
	/**
	 * Zero means not measured yet; GetW fills it on first use and later calls return the cached
	 * value without re-reading the display.
	 */
	private static int	Sw	= 0;												//屏幕宽度
	/**
	 * Zero means not measured yet; GetH fills it on first use in the same way as Sw.
	 */
	private static int	Sh	= 0;												//屏幕高度
	
	/**
	 * @return 返回mkt
	 */
	public static String getLang(Context c) {
		// Joins lower-cased language and country with a hyphen, e.g. "zh-cn"; a locale with no
		// country gives a trailing hyphen such as "en-".
		return c.getResources().getConfiguration().locale.getLanguage()
				.toLowerCase()
				+ "-"
				+ c.getResources().getConfiguration().locale.getCountry()
						.toLowerCase();
	}
	
	/*
	 * 取屏幕分辨率
	 */
	public static String GetScreen(Context mainContext) {
		// Unlike GetW and GetH this measures the display on every call, so it reflects the current
		// size.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager) mainContext.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return screenWidth + "*" + screenHeight;
	}
	
	/*
	 * 取宽度
	 */
	public static int GetW(Context mainContext) {
		// Only a zero width triggers a measurement, so later size changes are not seen once a
		// value is cached.
		if (Sw == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wMgr = (WindowManager) mainContext
					.getSystemService(Context.WINDOW_SERVICE);
			wMgr.getDefaultDisplay().getMetrics(dm);
			Sw = dm.widthPixels;
		}
		return Sw;
	}
	
	/*
	 * 取得高度
	 */
	public static int GetH(Context mainContext) {
		// Same lazy caching as GetW; a height measured in one orientation is returned for all
		// later calls.
		if (Sh == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wMgr = (WindowManager) mainContext
					.getSystemService(Context.WINDOW_SERVICE);
			wMgr.getDefaultDisplay().getMetrics(dm);
			Sh = dm.heightPixels;
		}
		return Sh;
	}
	
	/**
	 * 调用空白页，清除webview缓存
	 */
	public static void LoadBlank(WebView v) {
		if (v != null) {
			// Errors from the view are swallowed so clearing a view that is being torn down never
			// throws to the caller.
			try {
				v.stopLoading();
				v.clearView();
				v.clearHistory();
			} catch (Exception ex) {
			}
		}
	}
	
	/*
	 * 检测网络是否连通
	 */
	public static boolean checkNetworkInfo(Context context) {
		boolean iswork = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				NetworkInfo info = conMan.getActiveNetworkInfo();
				// A missing active network leaves the result false; only an available active
				// network reports true.
				if (info != null) iswork = info.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iswork;
	}
	
	/*
	 * 检测是否wifi
	 */
	public static boolean checkIsWifi(Context context) {
		boolean iswifi = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				NetworkInfo info = conMan.getActiveNetworkInfo();
				// The type name is upper-cased before comparing, so any capitalisation of the wifi
				// type name matches.
				if (info != null && info.isAvailable()
						&& info.getTypeName().toUpperCase().equals("WIFI"))
					iswifi = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iswifi;
	}
	
	/**
	 * 取得缓存中的东东
	 */
	public static String GetCache(Context context, String strKey) {
		String rsstr = "";
		// A null context or empty key gives "" without touching preferences; a null key throws
		// because equals is called on it.
		if (context == null || strKey.equals(""))
			return rsstr;
		else {
			SharedPreferences SharedCache = context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE);
			// Missing keys read as "", so callers cannot tell an absent key from a stored empty
			// string.
			return SharedCache.getString(strKey, "");
		}
	}
	
	public static boolean SetCache(Context context, String strKey,
			String strValue) {
		boolean isOK = false;
		if (context != null && !strKey.equals("")) {
			SharedPreferences SharedCache = context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SharedCache.edit();
			editor.putString(strKey, strValue);
			// commit writes synchronously; the method reports true whenever context and key pass
			// the check, whatever commit returns.
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	/**
	 * 写客户端永免丢失缓存
	 * @param context
	 * @param strKey
	 * @param strValue
	 */
	public static void SetSafeCache(Context context, String strKey, String strValue) {
		// Writes to preferences first and then to a text file named after the key, so GetSafeCache
		// can still recover the value if the preferences are cleared.
		SetCache(context, strKey, strValue);
		FileWrite(SportContants.DEFAULT_CACHE2PATH + strKey + ".txt", strValue);
	}
	
	/**
	 * 读取客户端永免丢失缓存
	 * @param context
	 * @param strKey
	 * @return
	 */
	public static String GetSafeCache(Context context, String strKey) {
		// Preferences win; the file copy is read only when preferences give "". The result is
		// trimmed, so surrounding whitespace in a stored value is lost.
		String rsstr = GetCache(context, strKey);
		if (rsstr.equals("")) {
			rsstr = FileRead(SportContants.DEFAULT_CACHE2PATH + strKey + ".txt");
		}
		return rsstr.trim();
	}
	
	/**
	 * 移除一个缓存
	 * @param context
	 * @param strKey
	 * @return
	 */
	public static boolean RemoveCache(Context context, String strKey) {
		boolean isOK = false;
		if (context != null && !strKey.equals("")) {
			try {
				// Uses the same "global_prefs" file as GetCache and SetCache; only that file is
				// touched, not the mirrored text file written by SetSafeCache.
				SharedPreferences SharedCache = context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = SharedCache.edit();
				editor.remove(strKey);
				editor.commit();
				isOK = true;
			} catch (Exception ex) {
			}
		}
		return isOK;
	}
	
	/*
	 * 从assets文件夹中读取txt
	 */
	public String ReadAssetsFile(Context context, String filename) {
		String res = "";
		try {
			InputStream in = context.getResources().getAssets().open(filename);
			// 获取文件的字节数
			int length = in.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
		}
		return res;
	}
	
	public static void ShowInfo(Context context, String showmsg) {
		ShowInfo(context, showmsg, "0");
	}
	
	public static void ShowInfo(Context context, String showmsg, String type) {
		// Only the string "1" selects the long duration; every other value, including "0" from the
		// two-argument form, gives a short toast.
		if (type.equals("1"))
			Toast.makeText(context, showmsg, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, showmsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 系统浏览器打开链接
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean LoadUrl(Context context, String url) {
		boolean isok = false;
		try {
			Uri browserUri = Uri.parse(url);
			if (browserUri != null) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
				// The new-task flag lets this start an activity from a non-Activity context such
				// as the application context.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					// When no installed app can handle the URI, the exception is caught and false
					// is returned.
					context.startActivity(browserIntent);
					isok = true;
				} catch (ActivityNotFoundException exNotFound) {
				}
			}
		} catch (Exception ex) {
		}
		return isok;
	}
	
	
	/*
	 * 取版本号
	 */
	public static String Version(Context context) {
		String version = "";
		try {
			// Looks up the fixed package name, not context.getPackageName(); an unknown package
			// leaves "".
			version = context.getPackageManager().getPackageInfo(
					"com.evrotia.app.sports", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return version;
	}
	
	/*
	 * 清空缓存数据
	 */
	public static void ClearCache(Context context) {
		try {
			// Removes the two WebView databases by name before emptying the cache directory.
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				// Only entries one level inside each subdirectory are deleted; the subdirectories
				// themselves stay, and a top-level plain file yields no listing, so its loop
				// throws and is skipped.
				File[] children = dir.listFiles();
				if (children.length <= 0) return;
				for (int i = 0; i < children.length; i++) {
					try {
						File[] temp = children[i].listFiles();
						for (int x = 0; x < temp.length; x++)
							temp[x].delete();
					} catch (Exception ex) {
					
					}
				}
			}
		} catch (Exception ex) {}
	}
	
	/*
	 * 取得url中的某个参数
	 */
	public static String GetUrlParam(String url, String strKey) {
		String value = "";
		// Looks for the key after "&" first and falls back to "?", so a key appearing in both
		// places resolves to the "&" occurrence.
		int nStart = url.indexOf("&" + strKey);
		if (nStart == -1) nStart = url.indexOf("?" + strKey);
		if (nStart != -1) {
			nStart = nStart + strKey.length() + 1;
			int nEnd = url.indexOf("&", nStart);
			// The value runs up to the next "&" or to the end of the string; when neither key form
			// is found the result stays "".
			if (nEnd > 0)
				value = url.substring(nStart, nEnd);
			else
				value = url.substring(nStart);
		}
		return value;
	}
	
	/*
	 * 转义url参数值中的 %、& 和 +，GetUrlParam 和 URLDecoder 取回的即是原值
	 */
	public static String EscapeUrlParam(String value) {
		// "%" must be escaped first; otherwise the "%" introduced by the later replacements would
		// be escaped again, e.g. "&" would become "%2526" instead of "%26".
		return String.valueOf(value).replace("%", "%25").replace("&", "%26").replace("+", "%2B");
	}
	
	/**
	 * Key of the generated user id in the default shared preferences, a different file from the
	 * "global_prefs" used by GetCache.
	 */
	private static String	RANDOM_USER_ID		= "random_user_id";
	
	/**
	 * Sentinel returned when no id is stored; getUserId treats it as "not yet generated".
	 */
	private static String	USER_ID_DEFAULT	= "6666666666666666";
	
	/** 
	 * 本函数返回用户的UserID
	 * @param context
	 */
	public static String getUserId(Context context) {
		// Reading with the sentinel as default means the first call on a device finds it,
		// generates a random id, persists it, and every later call returns the stored id.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String userId = pref.getString(RANDOM_USER_ID, USER_ID_DEFAULT);
		if (USER_ID_DEFAULT.equals(userId)) {
			userId = getRandomUserId();
			// save to
			setUserId(userId, context);
		}
		return userId;
	}
	
	/**
	 * 设置新的userId到Preferences
	 * @param userId
	 * @param context
	 */
	private static void setUserId(String userId, Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(RANDOM_USER_ID, userId);
		editor.commit();
		
	}
	
	/**
	 * 读文件
	 * @param path 路径
	 * @return String
	 */
	public static String FileRead(String path) {
		String value = "";
		// Without mounted external storage the method returns "" without trying the path.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// 判断指定路径文件是否存在
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				return value;
			}
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			} catch (Exception ex) {
				Log.d(TAG, "FileRead()  ex:" + ex);
			}
			try {
				String data = null;
				// Only the first line of the file is returned; later lines are ignored.
				if ((data = br.readLine()) != null) {
					value = data;
				}
			} catch (Exception ex) {
				Log.d(TAG, "FileRead()  ex:" + ex);
			}
			try {
				br.close();
			} catch (Exception e2) {
				Log.d(TAG, "FileRead()  ex:" + e2);
			}
			
		}
		return value;
	}
	
	/**
	 * 写文件
	 * @param path 路径
	 * @param value 内容
	 * @return String
	 */
	
	public static boolean FileWrite(String path, String value) {
		boolean result = false;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			OutputStreamWriter osw = null;
			try {
				// 创建指定路径的文件夹
				String[] pathArr = path.split("/");
				if (pathArr != null && pathArr.length > 0) {
					String finalPath = "/";
					for (int i = 0; i < pathArr.length - 1; i++) {
						if (!pathArr.equals("")) {
							finalPath += pathArr[i] + "/";
							String dir = finalPath;
							File pathdir = new File(dir);
							if (!pathdir.exists()) {
								pathdir.mkdir();
							}
						}
					}
				}
				
				File myCaptureFile = new File(path);
				// FileOutputStream replaces any existing content, so the file holds only the
				// latest value.
				osw = new OutputStreamWriter(new FileOutputStream(myCaptureFile));
			} catch (Exception ex) {
				Log.d(TAG, "FileRead()  ex:" + ex);
			}
			try {
				osw.write(value, 0, value.length());
				result = true;
			} catch (Exception ex) {
				Log.d(TAG, "FileRead()  ex:" + ex);
			}
			try {
				osw.flush();
			} catch (Exception ex) {
				// A failed flush or close turns an earlier successful write into a false result.
				result = false;
				Log.d(TAG, "FileRead()  ex:" + ex);
			}
			try {
				osw.close();
			} catch (Exception ex) {
				result = false;
				Log.d(TAG, "FileRead()  ex:" + ex);
			}
		}
		return result;
	}
	
	/**
	 * 本函数采用 [System.currentTimeMillis() + new Random().nextInt()]模式返回md5的userId
	 */
	private static String getRandomUserId() {
		
		long time = System.currentTimeMillis();
		Random r = new Random();
		int rInt = r.nextInt();
		StringBuffer rStr = new StringBuffer();
		// Concatenates the millisecond time and a random int, then hashes the text so the id has a
		// fixed length.
		rStr.append(time);
		rStr.append(rInt);
		
		return getMD5Str(rStr.toString());
	}
	
	/**
	 * 取字符串md5值的中间16位（大写）
	 * @param str  传入要加密的字符串
	 * @return
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			
			messageDigest.reset();
			
			// The text is hashed as UTF-8 bytes.
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		byte[] byteArray = messageDigest.digest();
		
		StringBuffer md5StrBuff = new StringBuffer();
		
		for (int i = 0; i < byteArray.length; i++) {
			// Single-digit hex values get a leading zero so each byte is exactly two characters,
			// e.g. byte 0x0A becomes "0a" and the 16-byte digest gives 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		// Characters 8 to 23 are the middle 16 of the 32, upper-cased.
		return md5StrBuff.substring(8, 24).toString().toUpperCase();
	}
	
	/** 
	  * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	  */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/** 
	  * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	  */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 取得当前网络类型 
	 * @param context
	 * @return 0 无 1 cmwap 2 其他移动网络 3 wifi
	 */
	public static int GetNetworkInfo(Context context) {
		int flag = 0;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				NetworkInfo info = conMan.getActiveNetworkInfo();
				if (info != null) {
					String type = info.getTypeName();
					// A mobile network whose extra info matches the WAP name gives 1, any other
					// extra info gives 2, and null extra info leaves 0.
					if (type.toUpperCase().equals("MOBILE")) {
						String Exname = info.getExtraInfo();
						if (Exname != null)
							if (Exname.toUpperCase().equals("CMWAP"))
								flag = 1;
							else
								flag = 2;
					} else if (type.toUpperCase().equals("WIFI"))
						flag = 3;
					
					// A network still connecting reports 0 unless it is the WAP mode; other
					// non-connected states keep the type found above.
					if (info.getState() != NetworkInfo.State.CONNECTED) {
						if (info.getState() == NetworkInfo.State.CONNECTING
								&& flag != 1) {
							flag = 0;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored globally so getImage can pick the WAP request form without querying connectivity
		// again.
		JbApplication.NetworkMode = flag;
		return flag;
	}
	
	/**
	 * 判断是否已经绑定微博账号
	 * @return boolean 是否绑定微博
	 */
	public static boolean IsBindSinaWeibo(Context context) {
		// Reads the stored token through AccessTokenKeeper and reports whether its session is
		// still valid.
		return AccessTokenKeeper.readAccessToken(context).isSessionValid();
	}
	
	
	public static boolean saveFile(Bitmap bm, String fileName, String path) throws IOException {
		// Defaults to JPEG when no format is given.
		return saveFile(bm, fileName, path, Bitmap.CompressFormat.JPEG);
	}
	
	public static boolean saveFile(Bitmap bm, String fileName, String path, Bitmap.CompressFormat format) throws IOException {
		try {
			boolean result = false;
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				// 创建指定路径的文件夹
				String finalPath = "/";
				String[] pathArr = path.split("/");
				String dir = "";
				if (pathArr != null && pathArr.length > 0 && bm != null) {
					// Builds the directory under the external storage root one segment at a time,
					// e.g. path "pics/a" creates root/pics/ and then root/pics/a/, and the file
					// goes in the last one.
					for (int i = 0; i < pathArr.length; i++) {
						if (!pathArr.equals("")) {
							finalPath += pathArr[i] + "/";
							dir = Environment.getExternalStorageDirectory() + finalPath;
							File pathdir = new File(dir);
							if (!pathdir.exists()) {
								pathdir.mkdir();
							}
						}
					}
					
					File myCaptureFile = new File(dir + fileName);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					// Quality 100 asks for the least compression the format allows.
					bm.compress(format, 100, bos);
					bos.flush();
					bos.close();
					result = true;
				}
				
			}
			return result;
		} catch (Exception er) {
			Log.d(TAG, "saveFile er:" + er);
		}
		return false;
	}
	
	/**
	 * 删除指定目录下面所的内容包括子目录
	 * @param dir 路径
	 */
	public static void ClearSdCardData(File dir) {
		if (dir != null && dir.isDirectory()) {
			File[] files = dir.listFiles();
			// Files are deleted and subdirectories are emptied recursively, but no directory,
			// including dir itself, is removed.
			for (File file : files) {
				if (file.isFile())
					file.delete();
				else if (file.isDirectory())
					ClearSdCardData(file); // 递规的方式删除文件夹
			}
		}
	}
	
	/**
	 * 主要用于X-Online-Host访问时,解析url
	 * @param oriStr 原字串
	 * @param regex 规则
	 * @return
	 */
	public static Matcher getMatcher(String oriStr, String regex) {
		// The pattern is compiled on every call; the caller gets an unused matcher and must call
		// find to locate matches.
		Pattern pt = Pattern.compile(regex);
		return pt.matcher(oriStr);
	}
	
	/** 读取图片
	 * @param imageName 图片连接地址
	 */
	public static Bitmap getResource(String imageName) {
		Bitmap bmp = null;
		if (imageName == null || imageName.equals("")) return bmp;
		boolean isHas = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// The URL's hash code in decimal is the cache file name, so two URLs with the same hash
		// share one entry.
		String name = Integer.toString(imageName.hashCode());
		boolean ret = false;
		
		if (imageName != null && !"".equals(imageName) && !ret && isHas) {
			try {
				bmp = ImageUtil.getImage(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// On a cache miss the image is downloaded and, when storage is mounted and the download
		// succeeded, saved under the same name for the next call.
		if (bmp == null) {
			bmp = getImage(imageName);
			if (imageName != null && !"".equals(imageName) && isHas && bmp != null) {
				try {
					ImageUtil.saveImage(name, bmp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bmp;
	}
	
	/**
	 * 读取图片到bmp
	 * @param imageUrl url地址
	 * @return
	 */
	public static Bitmap getImage(String imageUrl) {
		try {
			HttpURLConnection conn;
			if (JbApplication.NetworkMode == 1) { //如果是wap，则解析url
				// The lazy pattern matches the scheme and host up to the first slash; the host is
				// moved into the X-Online-Host header and the request goes to the fixed address in
				// its place.
				Matcher mt = CommonUtil.getMatcher(imageUrl, "http://.*?/");
				String temStr = "";
				String s = imageUrl;
				if (mt.find()) {
					temStr = mt.group().replace("http://", "").replace("/", "");
					s = imageUrl.substring(0, mt.start()) + "http://10.0.0.172/"
							+ imageUrl.substring(mt.end());
				}
				URL url = new URL(s);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("X-Online-Host", temStr);
			} else {
				URL url = new URL(imageUrl);
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			// Only the connect step has a two-second limit; reading the response has no timeout
			// set here.
			conn.setConnectTimeout(2 * 1000);
			conn.connect();
			// Any status other than 200 disconnects and falls through to return null, as do
			// malformed URLs and I/O errors.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				try {
					// The finally block closes the stream and disconnects after decoding, whether
					// decoding succeeds or throws.
					return BitmapFactory.decodeStream(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						Log.d(TAG, "Common getImage:" + e);
					}
					conn.disconnect();
				}
			} else {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			Log.d(TAG, "Common getImage:" + e);
		} catch (IOException e) {
			Log.d(TAG, "Common getImage:" + e);
		}
		return null;
	}
	
	/**
	 * 创建图片缓存目录
	 */
	public static boolean CreateGoSportsDir() {
		boolean result = false;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			String dir = Environment.getExternalStorageDirectory() + "/3GSports/";
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			// Reports true whenever storage is mounted, even if mkdir fails.
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 取得html中的内容
	 */
	public static String getHtml(String inputString, String str) {
		String htmlStr = inputString; // 含html标签的字符串
		String regEx_html = "<img[^>]+>"; // 定义HTML标签的正则表达式
		StringBuilder sbuf = new StringBuilder();
		try {
			Pattern p = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(htmlStr);
			
			// Concatenates every img tag found, matched case-insensitively, with no separator; the
			// second parameter is not read.
			while (m.find()) { // 匹配字符串中所有HTML标签
				sbuf.append(m.group());
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		
		return sbuf.toString();
	}
	
	
	/*
	 * * 过滤img标签 * * @param inputString * HTML文本 * @return Html2Text
	 */
	public static String html2Text(String inputString) {
		String htmlStr = inputString; // 含html标签的字符串
		String textStr = inputString;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;
		
		try {
			String regEx_html = "<img[^>]+>"; //定义HTML标签的正则表达式
			
			
			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			// Removes only img tags; all other markup stays. On an exception the input is returned
			// unchanged.
			htmlStr = m_html.replaceAll(""); //过滤html标签
			
			textStr = htmlStr;
			
		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}
		
		return textStr;
	}
	
	/**
	 * 取得列表中属性为adType的广告列表
	 * @param adDataList
	 * @param adType
	 * @return ArrayList<AdLoadElement
	 */
	public static ArrayList<AdLoadElement> GetAdListByAdType(
			ArrayList<AdLoadElement> adDataList, int adType) {
		ArrayList<AdLoadElement> alist = new ArrayList<AdLoadElement>();
		if (adDataList != null) {
			for (int i = 0; i < adDataList.size(); i++) {
				// Keeps entries whose position field equals adType, in list order; a null list
				// gives an empty list.
				if (adDataList.get(i).m_nAdvposition == adType) {
					alist.add(adDataList.get(i));
				}
			}
		} else {
			return alist;
		}
		
		return alist;
	}
	
	/**
	 * 取得sid，缓存中没有则生成并缓存
	 * @param context
	 */
	public static String GetSid(Context context) {	    
		String sid = CommonUtil.GetCache(context, "gosports_sid");
		
		// A sid is generated only when none is cached, so it stays fixed until the "gosports_sid"
		// entry is removed.
		if (sid == null || sid.equals("")) {
			
			Random rd = new Random();
			Calendar cal = Calendar.getInstance();
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			int milliSecond = cal.get(Calendar.MILLISECOND);
			
			// Packs minute, second and tenths of a second with three random digits, e.g. 5 min, 7
			// s, 345 ms gives ((507)*10 + 3)*1000 + r = 5073000 + r. The maximum, 59599999, is
			// below 16^7, so it always fits seven hex digits.
			int sidNum = ((minute *100 + second) *10 + milliSecond/100) *1000 + rd.nextInt(1000);
			
			// Three hex digits of minute, one of hour in 0 to 11, and seven of sidNum give an
			// 11-character sid.
			sid =  (String.format("%1$03x", minute)) +
					(String.format("%1$01x", (cal.get(Calendar.HOUR) % 12)) ) + 
					(String.format("%1$07x", sidNum));
			
			CommonUtil.SetCache(context, "gosports_sid", sid);
		}
		
		return sid;

      
    }
	public static String SplitUrl(String urlToGo) {
		//SDK 14及以上去掉url中的参数及锚点，参数存入JbApplication.nowParam
		String backUrl = urlToGo;
		// Below API 14 the URL is returned untouched and nowParam is not set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (urlToGo.indexOf("?") != -1) {
				String[] msg = urlToGo.split("\\?");
				if (msg[0] != null && !msg[0].equals("")) {
					backUrl = msg[0];
				}
				if (msg.length > 1 && msg[1] != null && !msg[1].equals("")) {
					// Everything after the first "?" is stored, including any anchor, e.g.
					// "page.html?id=3#top" gives "page.html" and nowParam "id=3#top". Without a
					// query, nowParam keeps its previous value.
					JbApplication.nowParam = msg[1];
				}
			} else {
				// With no query, only an anchor is stripped, and it is not saved anywhere.
				if (urlToGo.indexOf("#") != -1) { //#
					String[] msg = urlToGo.split("#");
					if (msg[0] != null && !msg[0].equals("")) {
						backUrl = msg[0];
					}
				}
			}
		}
		return backUrl;
	}
	public static void ShowDock(View contentPnl, View dockPnl) {
		// The content slides partly out while the dock slides in; the dock becomes visible
		// immediately so its entry animation is shown.
		contentPnl.startAnimation(JbApplication.leftViewPartOut);
		dockPnl.startAnimation(JbApplication.leftViewIn);
		dockPnl.setVisibility(View.VISIBLE);
	}
	
	public static void HideDock(View contentPnl, View dockPnl) {
		contentPnl.startAnimation(JbApplication.rightViewPartIn);
		dockPnl.startAnimation(JbApplication.rightViewOut);
		// The dock is set to GONE at the same time as its exit animation starts.
		dockPnl.setVisibility(View.GONE);
	}
	/**
	 * 取回数据列表中的某一项值
	 * @param dlist
	 * @param position
	 * @param key
	 * @return
	 */
	public static String GetItemStr(
			ArrayList<HashMap<String, Object>> dlist, int position,
			String key) {
		String retStr = "";
		try {
			// Any failure, such as a bad index, a missing key or a null value, is logged and
			// yields "".
			retStr = dlist.get(position).get(key).toString();
		} catch (Exception e) {
			Log.e("Common", "GetItemStr获取出错" + e + "|" + position + "|" + key);
		}
		return retStr;
	}

	/**
	 * 结束奥运界面及左侧滑动按钮的acitivity
	 */
	public static void OlyFinishBroadcast(Context context) {
		// Both broadcasts share this action; receivers tell them apart by the "action" extra.
		Intent intent = new Intent("com.evrotia.app.sports.msg");
		intent.putExtra("action", "oly_main_finish");
		context.sendBroadcast(intent);
	}

	/**
	 * 事件通知关闭Dock层
	 * @param context
	 */
	public static void OlyDockBroadcast(Context context) {
		Intent intent = new Intent("com.evrotia.app.sports.msg");
		intent.putExtra("action", "oly_main_dock");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 获取当前系统时间与给出日期的日期差值
	 * @param strBegin 给出的起启日期
	 * @return
	 */
	public static int getDifferDays(String strBegin) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date nowDate = null;
		java.util.Date beginDate = null;
		int days = 0;
		try {
			// Formatting now and parsing it back drops the time of day, so both dates are local
			// midnights. Dividing by 86400000 ms and rounding then gives whole days. A parse failure returns 0,
			// the same as the same day.
			nowDate = (java.util.Date) format.parseObject(format.format(new Date()));
			beginDate = (java.util.Date) format.parseObject(strBegin);
			days = (int) Math.round((nowDate.getTime() - beginDate.getTime()) / (3600 * 24 * 1000.0));
		} catch (Exception e) {
			Log.e(TAG, "获取距离当前日期天数出错:" + e);
		}
		return days;
	}
	
	/**
	 * 字符串加数字
	 * @param strNum
	 * @param addNum
	 * @return
	 */
	public static String getStrAddInt(String strNum, int addNum) {
		int retint = 0;
		if (strNum != null) {
			try {
				if (!strNum.equals("")) {
					// "5" with addNum 1 gives "6"; null or "" gives addNum alone; a non-numeric
					// string is logged and gives "0".
					retint = Integer.parseInt(strNum)+addNum;
				}else{
					retint = addNum;
				}
			} catch (Exception e) {
				Log.e(TAG, "加数错误"+e);
			}
		}else{
			retint = addNum;
		}
		return String.valueOf(retint);
	}

	/**
	 * 缓存广告点击量
	 * @param context
	 * @param adtag
	 * @param dateTag
	 */
	public static void cacheAdStatistics(Context context,String adtag,String dateTag){
		// The click count is stored as a decimal string and incremented by one; the date key then
		// records when this happened.
		SetCache(context,adtag,getStrAddInt(GetCache(context,adtag),1));
		SetCache(context,dateTag,TimeConverter.getFormatTime(new Date()));
	}

	/**
	 * 记录关注的id，缓存格式： ,id1,,id2,
	 * @param context
	 * @param idStr
	 * @param tag
	 */
	public static void addFoucsId(Context context,String idStr,String tag){
		try {
			String foucsIds = GetCache(context,tag);
			// Commas on both sides stop partial matches, e.g. adding "1" to ",12," does not match
			// and yields ",12,,1,".
			if(foucsIds.indexOf(","+idStr+",") < 0){
				SetCache(context,tag,foucsIds+","+idStr+",");
			}
		} catch (Exception e) {
			Log.e(TAG, "addFoucsId e:"+e);
		}
	}
	/**
	 * 移除关注的id
	 * @param context
	 * @param idStr
	 * @param tag
	 */
	public static void delFoucsId(Context context,String idStr,String tag){
		try {
			String foucsIds = GetCache(context,tag);
			// replace removes every occurrence of the delimited id, so duplicates are cleared
			// together.
			SetCache(context,tag,foucsIds.replace(","+idStr+",", ""));
		} catch (Exception e) {
			Log.e(TAG, "delFoucsId e:"+e);
		}
	}
	/**
	 * 记录关注的id，缓存格式： [{"id":1,"time":...},{"id":2,"time":...}]
	 * @param context
	 * @param idStr
	 * @param tag
	 */
	public static void addBallFoucsId(Context context,String idStr,String tag){
		try {
			String foucsIds = GetCache(context,tag);
			// The id is written unquoted, so it must be a valid JSON literal such as a number for
			// delBallFoucsId to parse the cache; no duplicate check is made.
			String newStr = "{\"id\":"+idStr+",\"time\":"+new Date().getTime()+"}";
			String newCache = "";
			if(foucsIds.equals("") || foucsIds.equals("[]")){
				newCache = "["+newStr+"]";
			}else{
				// Removes the closing bracket so the new object can be appended before a fresh
				// one, e.g. [{a}] becomes [{a},{b}].
				foucsIds = foucsIds.replace("]", "");
				newCache = foucsIds + "," + newStr + "]";
			}
			SetCache(context,tag,newCache);
		} catch (Exception e) {
			Log.e(TAG, "addBallFoucsId e:"+e);
		}
	}
	/**
	 * 移除关注的id，缓存格式： [{"id":1,"time":...},{"id":2,"time":...}]
	 * @param context
	 * @param idStr
	 * @param tag
	 */
	public static void delBallFoucsId(Context context,String idStr,String tag){
		try {
			String foucsIds = GetCache(context,tag);
			String newCache = "";
			if(!foucsIds.equals("")){
				// An unparsable cache throws into the catch block, which logs and leaves the
				// stored value unchanged.
				JSONArray ja = new JSONArray(foucsIds);
				if(ja != null){
					JSONObject jo;
					for(int i=0;i<ja.length();i++){
						jo = ja.optJSONObject(i);
						String id = jo.optString("id");
						// Ids are compared as strings, so every entry with a matching id is
						// dropped and the rest are rebuilt in order; an empty cache is written
						// back as "[]".
						if(!id.equals(idStr)){
							if(!newCache.equals(""))newCache += ",";
							newCache += "{\"id\":" + jo.optString("id") + ",\"time\":" + jo.optString("time") + "}";
						}
					}
				}
			}
			SetCache(context,tag, "[" + newCache + "]");
		} catch (Exception e) {
			Log.e(TAG, "delFoucsId e:"+e);
		}
	}
	
	
    /**
     * 按字节长度截取字符串
     * 
     * @param str  目标字符串
     * @param num  最大长度
     * @return 
     */
    public static String subStr(String str,int num){
    
            int max = num ;
            try {
     			// max becomes the number of characters whose GBK bytes fit in num bytes.
     			if (str != null) max = trimGBK(str.getBytes("GBK"), num);
     		} catch (UnsupportedEncodingException e) {
     			e.printStackTrace();
     		}
            int sum =0 ;
            if (str != null && str.length() > max){        
                    StringBuilder sb = new StringBuilder(max);       
                    for(int i =0; i < str.length(); i ++){
                        int c = str.charAt(i);
                        // Both branches count one per character, so the loop keeps exactly max
                        // characters before adding the "..".
                        if(c >=256 ){
                                sum +=1;
                        }else{
                                sum +=1;
                        }
                        if ( sum > max )
                                break;
                        sb.append((char)c);
                    }
                    // Example: "AB中文C" with num 4 has GBK bytes A, B and two for 中 within the
                    // limit, so max is 3 and the result is "AB中..".
                    sb.append("..");
                    str =sb.toString();
            }else{              
                    // A string that already fits is returned as is; null becomes "".
                    str = str ==null ? "" : str;
            }     
            return str;
    }

    
    /**
     * 取得字节数组中n个字节的有效字节数
     * 
     * @param buf 目标数组
     * @param n
     * @return
     */
    public static int trimGBK(byte[] buf, int n) {
    		int num = 0;
    		boolean bChineseFirstHalf = false;
    		// A buffer shorter than n returns its byte length, not its character count.
    		if(buf.length >= n){
    			for (int i = 0; i < n; i++) {
    				// A negative byte starts a two-byte character and is not counted; the next
    				// byte, whatever its value, counts the whole character. Bytes A, hi, lo with n
    				// 3 give 2, and a cut after hi counts nothing for that character.
    				if (buf[i] < 0 && !bChineseFirstHalf) {
    					bChineseFirstHalf = true;
    				} else {
    					num++;
    					bChineseFirstHalf = false;
    				}
    			}	
    		}else{
    			num = buf.length;
    		}   
    		return num;
    }
    
    
	/**
	 * 隐藏输入法键盘
	 * @param activity 当前Activity
	 */
	public static void hideSoftInput(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity.
				getSystemService(Context.INPUT_METHOD_SERVICE);
			// Needs a focused view for the window token; with none, the exception is caught and
			// printed and the keyboard stays as it was.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().
					getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 显示输入法键盘
	 * @param activity 当前Ativity
	 */
	public static void showSoftInput(Activity activity){
		try{
			InputMethodManager imm = (InputMethodManager) activity.
				getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current state, so a keyboard already showing is hidden by
			// this call.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
