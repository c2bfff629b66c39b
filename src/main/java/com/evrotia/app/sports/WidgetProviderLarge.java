/*
 * Provider for the large widget with the same update and delete behaviour as WidgetProvider. It
 * also holds the shared check that decides whether any widget of this app remains after a
 * deletion.
 */
package com.evrotia.app.sports;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.evrotia.app.sports.common.JbApplication;

/**
 * 庞大的插件
 *
 */
public class WidgetProviderLarge extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Mode 2 is set on each update before the service starts.
		JbApplication.ChangeMode(2);
        Intent intent = new Intent(context, WidgetService.class);
    	context.startService(intent);
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Deleting the last widget of either size stops the shared service.
		if (!hasOtherWidgets(context, appWidgetIds)) {
			JbApplication.ChangeMode(-2);
	        JbApplication.StopService();
		}
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Returns true as soon as any provider in this app's package has a widget id not in
	 * deletedIds. Example: ids 3 and 7 exist and deletedIds is {7}, so 3 is found and the result
	 * is true; with {3, 7} the result is false. With no widgets installed it returns false.
	 */
	static boolean hasOtherWidgets(Context context, int[] deletedIds) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
			// Providers with no component or from another package are skipped, so only this app's
			// widgets count.
			if (info.provider == null
					|| !context.getPackageName().equals(info.provider.getPackageName())) {
				continue;
			}
			for (int id : manager.getAppWidgetIds(info.provider)) {
				boolean deleted = false;
				for (int deletedId : deletedIds) {
					if (deletedId == id) {
						deleted = true;
						break;
					}
				}
				if (!deleted) {
					return true;
				}
			}
		}
		return false;
	}


}
