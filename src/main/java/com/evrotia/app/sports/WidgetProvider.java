/*
 * Home-screen widget provider for the small widget. Each update sets the app mode to 2 and starts
 * WidgetService, and deleting the last widget of this app sets the mode to -2 and stops the
 * service. Its delete check comes from WidgetProviderLarge, so both sizes count toward keeping the
 * service alive.
 */
package com.evrotia.app.sports;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.evrotia.app.sports.common.JbApplication;

/**
 * 小插件 
 */
public class WidgetProvider  extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		JbApplication.ChangeMode(2);
		// Calling startService on a running service delivers another start command instead of
		// starting a second instance.
		Intent intent = new Intent(context, WidgetService.class);
    	context.startService(intent);
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
        // Deleting the last widget of either size stops the shared service.
		if (!WidgetProviderLarge.hasOtherWidgets(context, appWidgetIds)) {
	        JbApplication.ChangeMode(-2);
	        JbApplication.StopService();
		}
		super.onDeleted(context, appWidgetIds);
	}


}
