/*
 * Reports locally cached ad show, click and date counters to an ad server and replaces the
 * application's shared ad list with the server's reply. The constructor reads the counters from
 * CommonUtil's cache, packs each complete slot into a record, and starts a background thread that
 * calls getAdData. getAdData builds the request URL with compoundAdUrl, and httpGetData sends it,
 * parses the binary body with praseHttpStreamData, stores the list in JbApplication.adDataList and
 * resets the counters. Nothing is returned to callers: results arrive only through that static
 * field and the cache.
 */
package com.evrotia.app.sports.ad;

import android.content.Context;
import android.util.Log;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdHttpHelper {
	private Context mContext = null;
	/**
	 * Parsed reply: the server time string, the int read right after it, and the ad entries;
	 * mAdList is set only after every entry has been read.
	 */
	public static class AdLoadResponseData {
		public String mServertime = "";
		public int mDaliayShowTimes;
		public ArrayList<AdLoadElement> mAdList = null;
		
	}
	private static final String SERVER_ADDRESS = "http://ads.example:8083/mobiAdv/adv.do?";
	/**
	 * Sent as the n parameter of every request; nothing in this class changes it.
	 */
	private int mMaxAdvNum = 10;
	/**
	 * Sent as the pos parameter; it stays 0 here.
	 */
	private int mPos = 0;
	/**
	 * A slot adds a record only when its show tag, date and id all pass isNotEmpty. A record is
	 * the getDifferDays value of the date, the id, the show tag and the click count, joined by
	 * '_'; for example 3, 12, 5 and 2 give "3_12_5_2".
	 */
	public AdHttpHelper(Context context){
		mContext = context;
		String ad_show_tag = "_";
		final StringBuffer userData = new StringBuffer();
		
    	String tag1 = CommonUtil.GetCache(context, "ADTAG_GEXIT_SHOW");
    	String tag2 = CommonUtil.GetCache(context, "ADTAG_GOALNOTICE_SHOW");
    	String tag3 = CommonUtil.GetCache(context, "ADTAG_SOCCERTABLE_SHOW");
    	String tag4 = CommonUtil.GetCache(context, "ADTAG_BGLOGO_SHOW");

    	String date1 = CommonUtil.GetCache(context, "ADTAG_GEXIT_DATE");
    	String date2 = CommonUtil.GetCache(context, "ADTAG_GOALNOTICE_DATE");
    	String date3 = CommonUtil.GetCache(context, "ADTAG_BGLOGO_DATE");
    	String date4 = CommonUtil.GetCache(context, "ADTAG_SOCCERTABLE_DATE");

    	String id1 = CommonUtil.GetCache(context, "ADID_EXIT");
    	String id2 = CommonUtil.GetCache(context, "ADID_GOALNOTICE");
    	String id3 = CommonUtil.GetCache(context, "ADID_BGLOGO");
    	String id4 = CommonUtil.GetCache(context, "ADID_SOCCERTABLE");
    	
    	if(isNotEmpty(tag1) && isNotEmpty(date1) && isNotEmpty(id1)){
    		userData.append(CommonUtil.getDifferDays(date1))
    		.append(ad_show_tag).append(id1)
    		.append(ad_show_tag).append(tag1)
    		.append(ad_show_tag).append(CommonUtil.GetCache(context, "ADTAG_GEXIT_CLICK"));
    	}
    	if(isNotEmpty(tag2) && isNotEmpty(date2) && isNotEmpty(id2)){
	    	// The ';' goes in only after an earlier record, so the string never starts with a
	    	// separator.
	    	if(isNotEmpty(userData.toString()))
	    		userData.append(";");
    		userData.append(CommonUtil.getDifferDays(date2))
    		.append(ad_show_tag).append(id2)
    		.append(ad_show_tag).append(tag2)
    		.append(ad_show_tag).append(CommonUtil.GetCache(context, "ADTAG_GOALNOTICE_CLICK"));
    	}
    	// This slot pairs the soccer-table show tag with the date and id read from the
    	// ADTAG_SOCCERTABLE_DATE and ADID_SOCCERTABLE keys.
    	if(isNotEmpty(tag3) && isNotEmpty(date4) && isNotEmpty(id4)){
	    	if(isNotEmpty(userData.toString()))
	    		userData.append(";");
    		userData.append(CommonUtil.getDifferDays(date4))
    		.append(ad_show_tag).append(id4)
    		.append(ad_show_tag).append(tag3)
    		.append(ad_show_tag).append(CommonUtil.GetCache(context, "ADTAG_SOCCERTABLE_CLICK"));
    	}
    	if(isNotEmpty(tag4) && isNotEmpty(date3) && isNotEmpty(id3)){
	    	if(isNotEmpty(userData.toString()))
	    		userData.append(";");
	    	userData.append(CommonUtil.getDifferDays(date3))
    		.append(ad_show_tag).append(id3)
    		.append(ad_show_tag).append(tag4)
    		.append(ad_show_tag).append(CommonUtil.GetCache(context, "ADTAG_BGLOGO_CLICK"));
    	}
    	
		// advs is empty, so getAdData replaces it with "0" before building the URL.
		final String advs = "";
		// The request runs on its own thread, so the constructor returns at once instead of
		// waiting up to the three-minute read timeout.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 将广告显示的数据提交到服务器，并在返回的数据中完成数据更新
		    	if(isNotEmpty(userData.toString()))
		    		getAdData(mContext.getResources().getString(R.string.appid), userData.toString(), advs, "");
		    	else
		    		getAdData(mContext.getResources().getString(R.string.appid), null, advs, "");
				
			}
			
		}).start();
	}

	/**
	 * Null or empty ids become "0"; nothing is sent when compoundAdUrl returns null, which happens
	 * only when the Context is null.
	 */
	public void getAdData(String appID,String userData,String ids ,String ts) {
		String temp = null;
		if(ids == null || ids == "")
		{
			ids = "0";
		}
		
		temp = compoundAdUrl(appID, userData,ids,ts) ;
		if(temp != null)
		{
			httpGetData( temp);
		}
	
	}
	/**
	 * Read timeout in milliseconds: 180000 ms is three minutes. Only the socket read timeout is
	 * set here.
	 */
	private int TIMEOUT = 180000;
	public void httpGetData(String url)
	{
		HttpParams httpParameters = new BasicHttpParams();

		// 设置 Socket 超时

		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

		/// SoTimeout指获取数据的Timeout的时间 
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		try
		{
			String temStr = "";
			HttpGet httpRequest = null;
			String url1=url;
			Matcher mt = null;
			if(JbApplication.NetworkMode==1){//cmwap
                //替换IP:port
                mt = CommonUtil.getMatcher(url, "http://.*?/");
                if(mt.find()){
                	temStr = mt.group();
                	temStr = temStr.replace("http://", "");
                	temStr = temStr.replace("/", "");
                	url1 = url.substring(0, mt.start()) + "http://10.0.0.172/" + url.substring(mt.end());
                }
				httpRequest= new HttpGet(url1);
				httpRequest.addHeader("X-Online-Host", temStr);
			}else 
				httpRequest= new HttpGet(url);
			
			httpRequest.addHeader("Content-Type","application/octet-stream");
			HttpResponse httpResponse =httpclient.execute(httpRequest); //获取请求执行后的返回数据  
			// Get hold of the response entity   
			HttpEntity entity = httpResponse.getEntity();  
		    // If the response does not enclose an entity, there is no need   
		    // to worry about connection release  
		    if (httpResponse.getStatusLine().getStatusCode()== 200&& entity != null) {
		    	  
		        InputStream instream = entity.getContent();  
		        // praseHttpStreamData either returns a filled object or throws, so a truncated
		        // body skips the counter reset and leaves the old ad list in place.
		        AdLoadResponseData responsedata =praseHttpStreamData(instream);
		        if(responsedata!=null)
		        	JbApplication.adDataList = responsedata.mAdList;
		        instream.close();
		        // 清空统计数据
		    	CommonUtil.SetCache(mContext, "ADTAG_SOCCERTABLE_SHOW", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_GOALNOTICE_SHOW", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_BGLOGO_SHOW", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_GEXIT_SHOW", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_SOCCERTABLE_CLICK", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_GOALNOTICE_CLICK", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_BGLOGO_CLICK", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_GEXIT_CLICK", "0");
		    	CommonUtil.SetCache(mContext, "ADTAG_SOCCERTABLE_DATE", "");
		    	CommonUtil.SetCache(mContext, "ADTAG_GOALNOTICE_DATE", "");
		    	CommonUtil.SetCache(mContext, "ADTAG_BGLOGO_DATE", "");
		    	CommonUtil.SetCache(mContext, "ADTAG_GEXIT_DATE", "");
		    	CommonUtil.SetCache(mContext, "ADID_SOCCERTABLE", "0");
		    	CommonUtil.SetCache(mContext, "ADID_GOALNOTICE", "0");
		    	CommonUtil.SetCache(mContext, "ADID_BGLOGO", "0");
		    	CommonUtil.SetCache(mContext, "ADID_EXIT", "0");
		    }
	
		    // Once the entity is fully consumed, the connection is returned to the connection  
		    // manager and can be reused.  
		    if (entity != null) {  
		        // Consuming the entity here also covers non-200 replies, so the connection is
		        // released in both cases.
		        entity.consumeContent();  
		    }
		  
		} 
		catch (Exception e) 
		{
			// Any failure, including a parse error, is only logged and not rethrown.
			Log.d("iws", "获取广告数据异常"+e);
		}
		finally
		{
			//de-allocation of resources
			 if (httpclient != null)      
				 httpclient.getConnectionManager().shutdown(); 
		}
		
	}
	
	/**
	 * Reads a DataInputStream reply: a UTF server time, an int, an ad count, then for each ad the
	 * fields in exactly the order below, with a count-prefixed list of UTF media strings after the
	 * type. The order must match what the server writes; any mismatch or early end of stream
	 * throws, wrapped in a RuntimeException.
	 */
	private AdLoadResponseData praseHttpStreamData(InputStream inStream)
	{
		AdLoadResponseData adResponseData = new AdLoadResponseData();
		ArrayList<AdLoadElement> adList = new ArrayList<AdLoadElement>();
		DataInputStream dis;
		try {
			dis = new DataInputStream(inStream);			
			String serverTime = dis.readUTF();
			adResponseData.mServertime = serverTime;			
			int  mTime = dis.readInt();
			adResponseData.mDaliayShowTimes = mTime; 	
			int adCnt = dis.readInt();			
			for (int i = 0; i < adCnt; i++){ 
				AdLoadElement adElement = new AdLoadElement();
				// Every entry gets the reply's single server time.
				adElement.m_strServerTime = serverTime;
				adElement.m_nAdvposition = dis.readInt();//广告位置
				adElement.m_nIsShow = dis.readInt(); 	
				adElement.m_nAdvId = dis.readInt();    //广告Id 		
				adElement.m_nAdvType = dis.readInt();  	  //广告类型		
				// That many UTF strings follow; zero means the ad has no media entries.
				int mediaCount = dis.readInt();
				for (int j = 0; j < mediaCount; j++) {
					String multimediaData =  dis.readUTF() ; 
					adElement.m_multimediaDataList.add(multimediaData);
				}				
				adElement.m_strAdvContent = dis.readUTF();  // 广告内容
				adElement.m_nAdvTimes = dis.readInt();	 //广告显示次数         		                           
				adElement.m_nDelay = dis.readInt();  //广告页的广告显示时间
				adElement.m_nPriority = dis.readInt();
				adElement.m_nOperator = dis.readInt();
				adElement.m_strOperatorData = dis.readUTF();
				adElement.m_niShowTime = dis.readInt();
				adElement.m_orientation = dis.readUTF();  //竖屏/横屏
				adList.add(adElement);
			}			
		} catch (Exception e) {
			Log.d("iws", "广告转换实体错误:"+e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		adResponseData.mAdList = adList;
		return adResponseData;
	
	}

	/**
	 * Builds funid=5&vps=..&pid=..&pos=..&gps=0_0&n=..&advs=..&ts=..&rd=..&tda=..&info=.. after
	 * the server address; tda and info keep their names even when their values are empty.
	 */
	private String compoundAdUrl(String appID,String userData,String ids ,String ts) {
		if(mContext == null)
			return null;
		StringBuffer urlBuff = new StringBuffer(SERVER_ADDRESS);
		final String link = "&";
		urlBuff.append("funid="+5+link);
		
		// vps
		urlBuff.append("vps=");
		urlBuff.append(Util.getVps(mContext));
		
		// pid
		urlBuff.append(link);
		urlBuff.append("pid=");
		urlBuff.append(appID);
		
		// pos
		urlBuff.append(link);
		urlBuff.append("pos=");
		urlBuff.append(mPos);
		
		// gps
		urlBuff.append(link);
		urlBuff.append("gps=");
		urlBuff.append(0);
		urlBuff.append("_");
		urlBuff.append(0);
		
		// n
		urlBuff.append(link);
		urlBuff.append("n=");
		urlBuff.append(mMaxAdvNum);
		
		// advs
		urlBuff.append(link);
		urlBuff.append("advs=");
		urlBuff.append(ids);
		
		// ts
		if (ts != null) {
			urlBuff.append(link);
			urlBuff.append("ts=");
			urlBuff.append(ts);
		}
		
		// rd
		urlBuff.append(link);
		urlBuff.append("rd=");
		// rd is a random int from 0 to 999999; it is sent as a parameter and also serves as the
		// encrypt key for tda and the suffix hashed into info.
		final String rd = String.valueOf((int) (Math.random() * 1000000));
		urlBuff.append(rd);
		
		// tda
		urlBuff.append(link);
		urlBuff.append("tda=");
		String temp = null;
		if(userData != null){
			// tda is the record string XORed with the bytes of rd, run through encrypt's Base64
			// step and then URL-encoded; if userData is null or encrypt returns null, tda stays
			// empty.
			temp = Util.encrypt(userData, rd);
			if(temp != null){
				temp = URLEncoder.encode(temp);
				urlBuff.append(temp);
			}
		}
		
		// info
		urlBuff.append(link);
		urlBuff.append("info=");
		// temp already holds the URL-encoded tda text, so info is the MD5 hex of that text with rd
		// appended; info is empty whenever tda is.
		if(temp != null){
			temp = Util.mD5generator(temp + rd,"UTF-8");
			temp = URLEncoder.encode(temp);
			urlBuff.append(temp);
		}
		
		return urlBuff.toString();
	}
	
	   //增加是否空判断 
    public boolean isNotEmpty(String msgStr)
	{
    	// Both "" and "0" count as empty; null counts as non-empty because equals on a literal
    	// returns false for null.
    	if(("").equals(msgStr))
    	   return false;
    	else if(("0").equals(msgStr))
    	   return false;
    	else
    	   return true;
	}
}
