package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.widget.RadioGroup;

import com.evrotia.app.sports.uitl.CommonUtil;

/**
 * 界面工具
 */
public class ViewUtil {

	/**
	 * 底部标签整体可用或不可用
	 */
	public static void changeFootTabsStatus(RadioGroup footTabs, boolean enabled) {
		footTabs.setEnabled(enabled);
		for (int i = 0; i < footTabs.getChildCount(); i++) {
			footTabs.getChildAt(i).setEnabled(enabled);
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		return CommonUtil.dip2px(context, dpValue);
	}
}
