/*
 * Renders the rows of the overall medal table, which OlyRankActivity supplies from the fourth
 * entry on. Each row view is inflated once and its text views are cached in a ViewHolder through
 * setTag, so recycled rows skip the lookups. getView fills rank, country and the medal counts from
 * the row's map through GetItemStr, which returns an empty string when an entry or key is missing.
 */
package com.evrotia.app.sports.olympic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OlyTotrankAdapter extends BaseAdapter {

	//私有变量
	private Context context; //上下文
	private LayoutInflater mInflater;	
	private ArrayList<HashMap<String, Object>> dlist; //集合
	//构造函数
	public OlyTotrankAdapter(Context contextr, ArrayList<HashMap<String, Object>> list)
	{
		context = contextr;		
		mInflater = LayoutInflater.from(context);
		dlist = list;
	}
	@Override
	public int getCount() {
		// dlist must be non-null, or the list cannot size itself.
		return dlist.size();
	}
	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if the list is replaced.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and
		// tagged. Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();		 
	    convertView = mInflater.inflate(R.layout.oly_totrank_item, null);
	    
	    holder.totrankPnl = (RelativeLayout) convertView.findViewById(R.id.totrankPnl); //排行聚集    
	    holder.rankTv = (TextView) convertView.findViewById(R.id.rankTv); //排名
	    holder.countryTv = (TextView) convertView.findViewById(R.id.countryTv); //国家地区
	    holder.jinTv = (TextView) convertView.findViewById(R.id.jinTv); //金牌
	    holder.yinTv = (TextView) convertView.findViewById(R.id.yinTv); //银牌
	    holder.tongTv = (TextView) convertView.findViewById(R.id.tongTv); //铜牌
	    holder.zongTv = (TextView) convertView.findViewById(R.id.zongTv); //总计
	 
	    convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//赋值
		//排名
		holder.rankTv.setText(GetItemStr(pos,"rank"));
		//国家地区
		holder.countryTv.setText(GetItemStr(pos,"cy"));
		//金牌
		holder.jinTv.setText(GetItemStr(pos,"jin"));
		//银牌
		holder.yinTv.setText(GetItemStr(pos,"yin"));
		//铜牌
		holder.tongTv.setText(GetItemStr(pos,"tong"));
		//总奖牌
		holder.zongTv.setText(GetItemStr(pos,"zong"));
		return convertView;
	}
	/*
	 * 获取集合值
	 **/
	private String GetItemStr(int position,String key)
	{
		// A bad position or a missing key, whose null value throws on toString, is caught and
		// logged. The cell then shows blank.
		String retStr = "";
		try {
			retStr =dlist.get(position).get(key).toString();
		} catch (Exception e) {
			Log.e("iws", "OlyTotrankAdapter获取出错" + e + "|" + position + "|" + key);
		}
		return retStr;
	}
	//列表单元控件集合	
	private class ViewHolder {		
	    public RelativeLayout totrankPnl; //条目聚集
	    public TextView rankTv; //排名
	    public TextView countryTv; //国家地区
	    public TextView jinTv; //金牌
	    public TextView yinTv; //银牌
	    public TextView tongTv; //铜牌
	    public TextView zongTv; //总计
	}

}
