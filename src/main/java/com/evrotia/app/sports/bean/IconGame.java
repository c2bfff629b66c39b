/*
 * Serializable data holder for one icon entry. The long constructor copies its descriptive
 * parameters onto the short fields; for example, number goes to n, level to l, imageUrl to i and
 * flag to ord. The no-argument constructor keeps the defaults, where ord is the string "false".
 */
package com.evrotia.app.sports.bean;

import java.io.Serializable;

public class IconGame implements Serializable{
	public static final long serialVersionUID = 1L;
	public int id=0;//在服务器号
	public int n=0;//第几个
	public int fid=0;//家族号码
	public int l=0;//等级
	public int q=0;//推荐等级
	public int c=0;//栏目
	
	public String t="";
	public String i="";
	public String ty="";
	public String ord="false";
	public String s="";
	
	public IconGame(){ }
	public IconGame(int id,int number,int fid,int level,int quality,int column
			,String text,String imageUrl,String type,String summary,String flag){
		this.id=id;
		this.n=number;
		this.fid=fid;
		this.l=level;
		this.q=quality;
		this.c=column;
		
		this.t=text;
		this.i=imageUrl;
		this.ty=type;
		this.s=summary;
		this.ord=flag;
	}
}
