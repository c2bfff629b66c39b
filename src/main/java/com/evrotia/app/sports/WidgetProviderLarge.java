package com.evrotia.app.sports;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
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
		// This uses the same mode value and WidgetService as the small widget.
		JbApplication.ChangeMode(2);
        Intent intent = new Intent(context, WidgetService.class);
    	context.startService(intent);
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Deleting this widget stops the shared service for both widget sizes.
		JbApplication.ChangeMode(-2);
        JbApplication.StopService();
		super.onDeleted(context, appWidgetIds);
	}


}
