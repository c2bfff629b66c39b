/*
 * Static helpers for the ad client: the vps device string, screen size lookups, a keyed XOR with
 * Base64 encoding, MD5 hex digests, and small file and date utilities on external storage. getVps
 * combines getPhysicalMetrics with device and app fields, while encrypt and mD5generator produce
 * the tda and info request values. Every method here is static except delLog.
 */
package com.evrotia.app.sports.ad;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.core.device.AndroidDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {	
	public final static  boolean     LOGSWITCH = false;
		
	/**
	 * Joins fixed values, the platform version, UID, the IMEI twice and the screen size as X_Y
	 * with '#' separators, then URL-encodes the whole string, so each '#' is sent as %23. If UTF-8
	 * were unsupported, the raw string would be returned.
	 */
	public static String getVps(Context context){
		ScreenMetrics metrics = getPhysicalMetrics(context);

		String temp = "1#" + AndroidDevice.PLATVERSION
						+ "#" + AndroidDevice.UID
						+ "#" + JbApplication.Imei
						+ "#10#" 
						+ metrics.getMetricsX() + "_" + metrics.getMetricsY()
						+ "#01.01.00"
						+ "#" +	JbApplication.Imei;		
		
		
		try {
			temp = URLEncoder.encode(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
		}
	    return temp;
	}
	
	/**
	 * Immutable width and height pair; getPhysicalMetrics derives X from the shorter screen side.
	 */
	public static class ScreenMetrics {
		private int mMetricsX;
		private int mMetricsY;
		
		public ScreenMetrics(int mx, int my){
			mMetricsX = mx;
			mMetricsY = my;
		}
		
		public int getMetricsX(){
			return mMetricsX;
		}
		
		public int getMetricsY(){
			return mMetricsY;
		}
	}
	
	/**
	 * 获取与显示分辨率相对应的像素值
	 * @param context
	 * @return 宽高分别乘以density后的像素值
	 */
	public static final ScreenMetrics getMetrics(Context context){
		// Multiplies the pixel sizes by density and truncates, e.g. 480x800 at density 1.5 gives
		// 720x1200.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);

		return new ScreenMetrics(
				(int)(dm.widthPixels * dm.density),
				(int)(dm.heightPixels * dm.density));
	}

	/**
	 * 获取实际的物理像素，按照显示模式获取
	 * @param context
	 * @return
	 */
	public static final ScreenMetrics getPhysicalMetrics(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wMgr.getDefaultDisplay().getMetrics(dm);

		int x,y;
		int dx;
		int dy;
		// dx takes the shorter side and dy the longer, so portrait and landscape give the same
		// result; when the sides are equal both come from the width.
		if(dm.widthPixels > dm.heightPixels){
			dx = dm.heightPixels;
		}else{
			dx = dm.widthPixels;
		}
		if(dm.widthPixels < dm.heightPixels){
			dy = dm.heightPixels;
		}else{
			dy = dm.widthPixels;
		}

		// Density 1.5 gives 240, 1.0 gives 160 and 0.75 gives 120; the cast truncates, and any
		// value without a case ends at the unscaled sizes below.
		int density = (int)(160 * dm.density);
		// 鉴别分辨率，目前以android模拟器为基础，进行分辨率的判断。
		// 需要为更多的不同的分辨率，添加case。
		switch(density) {
			// case的密度与手机的屏幕密度关系为：
			// density = 160 * dm.density
			// 如手机的密度为：0.75时，　则case处应为：120
			case 240:
				// hvga
				if(dx == 320){
					// Subtracting 0.1 before ceil keeps an exact product from being pushed up by
					// float error: 320 × 1.5 = 480, and ceil(479.9) = 480.
					x = (int)Math.ceil(dx * dm.density - 0.1);
					y = (int)Math.ceil(dy * dm.density - 0.1);
					
					return new ScreenMetrics(x, y);
				}
				// wvga
				if(dx == 480){
					return new ScreenMetrics(dx, dy);
				}
				break;
	
			case 160:
				// hvga
				if(dx == 320){
					return new ScreenMetrics(dx, dy);
				}
				break;

			case 120:
				// hvga
				if(dx == 320){
					x = (int)Math.ceil(dx * dm.density - 0.1);
					// The long side subtracts 1 instead of 0.1, so an exact product comes out one
					// lower: 480 × 0.75 = 360 gives ceil(359) = 359.
					y = (int)Math.ceil(dy * dm.density - 1);
					
					return new ScreenMetrics(x, y);
				}
				// qvga
				if(dx == 240){
					return new ScreenMetrics(dx, dy);
				}
				break;
		}
		
		return new ScreenMetrics(dx, dy);
	}
	
    /**
     * Writes each byte XORed with the one key byte into a new array, leaving content unchanged.
     */
    private static byte[] xor(byte content[], byte keys) {
        byte xored[] = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            xored[i] = (byte) (content[i] ^ keys);
        }
        return xored;
    }
    
    /**
     * Applies each key byte in turn, so the result equals one XOR with all key bytes combined;
     * running it again with the same key restores the input, and an empty key returns the same
     * array.
     */
    private static byte[] xor(byte content[], byte keys[]) {
    	byte[] src = content;
        for (int i = 0; i < keys.length; i++) {
        	src = xor(src, keys[i]);
        }
        return src;
    }
            
    /**
     * Returns content unchanged when either argument is null, and null if encoding fails.
     */
    public static String encrypt(String content, String key) {
        if (content != null && key != null) {
            try {
                content = Base64.encodeBytes(xor(content.getBytes("utf-8"), key.getBytes("utf-8")));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return content;
    }
    
	// 使用MD5生成32位十六进制字符串
    private static String to32BitString(String plainText, String charset) {  
        try {  
        	MessageDigest md = MessageDigest.getInstance("MD5");  
        	md.reset();  
        	// A null charset uses the platform default encoding.
        	if (charset != null)
        		md.update(plainText.getBytes(charset));
        	else
        		md.update(plainText.getBytes());
        	byte[] byteArray = md.digest();
        	StringBuffer md5Buf = new StringBuffer();  
        	for (int i = 0; i < byteArray.length; i++) {  
        		// Masking with 0xff turns negative bytes positive, and a single digit gets a
        		// leading zero, so each byte gives two hex digits and the result is 32 characters:
        		// byte -1 gives "ff", byte 10 gives "0a".
        		String temp = Integer.toHexString(byteArray[i] & 0xff);
        		if (temp.length() == 1)
        			md5Buf.append("0").append(temp);
        		else
        			md5Buf.append(temp);
        		}  
        	return md5Buf.toString();
        }catch (Exception e) {  
        	e.printStackTrace();  
        }
        // Reached only when the digest or charset lookup throws.
        return null;
    } 

    /**
     * Generate 32 bit MD5 String
     * @param plainText, the text to be encrypted
     * @return, 32 bit MD5 String
     */
    public static final String mD5generator(String plainText){
    	return to32BitString(plainText, null);
    }
    
    /**
     * Generate 32 bit MD5 String
     * @param plainText, the text to be encrypted
     * @param charset, string coding type, null is supported
     * @return, 32 bit MD5 String
     */
    public static final String mD5generator(String plainText, String charset){
    	return to32BitString(plainText, charset);
    }
	    
    // 日志输出已关闭，不做任何操作
    public static final void writeLog(String p_strText, String p_strFile)
	{
	}    
    
	/**
	 * 删除SD卡上的日志文件
	 * @param p_strFile 文件名，不包括路径
	 */
    public boolean delLog(String p_strFile)
	{
		// Returns false without touching storage unless external storage is mounted; it also
		// returns false when the file is missing or an error occurs.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return false;
		}
    	try
        {
        	File SDFile = Environment.getExternalStorageDirectory();
        	
            String strLogFile = "AdSDK_Log.txt";  
            // A null or empty name falls back to the default log file name.
            if ((p_strFile != null) && (p_strFile.length() > 0)){
            	strLogFile = p_strFile;
            }

            File file = new File(SDFile.getAbsolutePath() + File.separator + strLogFile);
            if (file.exists())
            {
            	return file.delete();
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return false;
	}
    
	/**
	 * 读取stream流转换成byte
	 * 
	 * @param inStream
	 * @return
	 */
    public static byte[] fileConnect(InputStream inStream)
    {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	try {
    		int i = -1;
			// Reads one byte at a time until end of stream, then closes both streams before
			// returning the bytes; returns null on an I/O error.
			while ((i = inStream.read()) != -1) {
				outputStream.write(i);
			}
			
	    	byte[] buffer = outputStream.toByteArray();
			outputStream.close();
			inStream.close();
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }
    
    public static String getCurrentDateTime(String strFmt, int nBeforeHour)
	{
    	SimpleDateFormat formatter = new SimpleDateFormat(strFmt);  
    	// Moves back nBeforeHour hours; the long literal keeps the product from overflowing int,
    	// e.g. 1000 hours is 3.6e9 ms. A negative value gives a future time.
    	Date curDate   = new Date(System.currentTimeMillis()-(nBeforeHour * 3600L * 1000));
	    	
    	return formatter.format(curDate); 
	}
    
    /**
	* 保存byte数据为文件
	* 
	* @param byteData
	* 		byte数据
	* @param p_strFile
	*      文件名，不含目录
	*/
	public static final void writeFile(byte[] byteData, String p_strFile)
	{
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return;
		try {
        	File SDFile = Environment.getExternalStorageDirectory();
        	
            String strLogFile = "AdSDK_Log.txt";  
            if ((p_strFile != null) && (p_strFile.length() > 0)){
            	strLogFile = p_strFile;
            }

            File file = new File(SDFile.getAbsolutePath() + File.separator + strLogFile);
            // The existing file is deleted and recreated, so the append-mode stream writes the
            // data from the start.
            if (file.exists())
            {
            	file.delete();
            }
            file.createNewFile();
            
			FileOutputStream outputStream = new FileOutputStream(file, true);
			try {
				outputStream.write(byteData);
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean DeleteFile(String strFileName)
	{
		File file = new File(strFileName);
		// Returns false when the file is missing or cannot be deleted.
		return file.delete();
	}    
}
