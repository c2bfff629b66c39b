/*
 * Holds one ad entry as read from the server reply, plus fields for local display, click and file
 * details; it is Serializable, but the transient icon bytes are left out of serialized copies.
 */
package com.evrotia.app.sports.ad;

import java.io.Serializable;
import java.util.ArrayList;

public class AdLoadElement  implements Serializable  {
	/**
	 * A fixed serial version lets stored copies be read back as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1001L;
	
	/**
	 * Several constants share the value 1, so a bare int does not tell which group it belongs to;
	 * compare it only with the field it is meant for.
	 */
	public static final int ADVNODEFAULT = 0;	//封闭性属性,表示该广告的展示方式不设置默认方式
	public static final int ADVDEFAULT   = 1;  //封闭性属性,表示该广告的展示方式设置为默认方式
	public static final int ADVCLOSE     = 2;  //封闭性属性
	public static final int ADVSTART     = 1;  //启动属性,表示该广告为启动广告
	public static final int ADVSTARTCLOSE = 3; //封闭性属性,表示该广告为启动并且封闭性属性展示的广告
	public static final int ADVFULLMODE  = 1;
	public static final int ADVHALFMODE  = 2;
	public static final int ADVISSHOW    = 1;
	public	String m_strServerTime;    //服务器时间	
	public	int    m_nAdvposition;     //广告位置
	public	int    m_nAdvId;            //广告id
	public	int    m_nAdvType;          //广告类型
    /**
     * Created here so the parser can append media strings directly; it stays empty when the reply
     * lists none.
     */
    public	ArrayList<String>   m_multimediaDataList = new ArrayList<String>(); ///流媒体元素
    public	String   m_strAdvContent;   //广告内容
    public	int      m_nAdvTimes;  //广告显示次数
    
    public	int      m_nDelay; // 封闭性广告显示时间
    public	int      m_nPriority; //广告优先级
    public int       m_nOperator; //运营操作符
    public String    m_strOperatorData; //运营操作符数据
    public int       m_niShowTime; //广告展示时间
    public  String   m_orientation; //广告展示方式
 
    public	int      m_nAdvMode; //广告模式 ADVDEFAULT广告的播放形态,表示该广告仅为广告使用,其他屏幕,比如游戏开始前,更新界面等情况下不会播放该广告
   
	public	long      m_nDisplayTime; //广告显示的时间
	public	int       m_nDisplayCount; //广告显示的次数
	public	long      m_nClickTime; //广告点击的时间
	public	int       m_nClickCount; //广告点击的次数
	public transient byte[] m_IconData;  
	
	public	int      m_nIsDefault ; //广告默认的展示方式，用于封闭性广告展示
	
	public	String    m_strAdvName;
	public	String    m_strMediaType;    	
	public	String    m_strSavePath; 
	
	public   int         m_nIsShow; //广告展示隐藏标志
}
