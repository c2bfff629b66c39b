package com.evrotia.app.sports;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrotia.app.sports.bean.AdStatistics;

public abstract class BaseActivity extends FragmentActivity {
	
	public static RequestQueue mQueue;
	public static AdStatistics mAdStatistics = new AdStatistics();
	
	private static BaseActivity instance = null;
	
	public static BaseActivity getInstance(){
		return instance;
	}
	
	/**
	 * Runs the four hooks in order: AppInit sets the layout before ViewInit looks up views, which
	 * ViewListen and DataInit then use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created activity replaces the static instance; the static request queue is created once.
		instance = this;
		
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		
		/** 1.初始化程序 */
		AppInit();
		/** 2.初始化控件 */
		ViewInit();
		/** 3.监听事件 */
		ViewListen();
		/** 4.初始化数据 */
		DataInit();
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化程序
	 */
	protected abstract void AppInit();

	/**
	 * 初始化控件
	 */
	protected abstract void ViewInit();

	/**
	 * 监听事件
	 */
	protected abstract void ViewListen();

	/**
	 * 初始化数据
	 */
	protected abstract void DataInit();
}
