package com.evrotia.app.sports;

import android.content.Context;
import android.util.Log;

import com.huawei.deviceCloud.microKernel.push.UpdateNotify;

/**
 * 华为推送组件更新检查的结果处理，交给 UpdateHelper.check 使用
 */
public class HuaWeiUpdateNotifyHelper implements UpdateNotify {
	private static final String TAG = "HuaWeiUpdateNotifyHelper";

	private Context context;

	public HuaWeiUpdateNotifyHelper(Context context) {
		this.context = context;
	}

	/**
	 * 推送组件已是最新，无需更新
	 */
	@Override
	public void onNoUpdate() {
		Log.i(TAG, "push kernel is up to date: " + context.getPackageName());
	}
}
