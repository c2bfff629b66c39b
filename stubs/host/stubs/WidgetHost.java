/*
 * The home screen's part of a widget, which Robolectric leaves out. When an app sends views for a provider
 * (AppWidgetManager.updateAppWidget(ComponentName, RemoteViews)), Android hands them to every widget of that
 * provider, and the home screen applies them on its own main thread. A tap on a widget view sends the PendingIntent
 * set on it; a service intent without a component, as widget buttons often send, is refused by Android only to apps
 * that target 5.0 or later (Robolectric refuses it to all). Used with @Config(shadows = { WidgetHost.class,
 * WidgetHost.ServiceIntents.class }).
 */
package stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		final int[] ids = getAppWidgetIds(provider);
		new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
	}

	@Implements(className = "android.app.ContextImpl")
	public static class ServiceIntents extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
				super.validateServiceIntent(service);
		}
	}
}
