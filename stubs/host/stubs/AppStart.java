/*
 * The host's part of a start: Android is not here, so Robolectric plays it. This starts the stand-in server
 * with a data folder, lets Robolectric create the app's Application, then starts one component of the manifest
 * the way Android starts it (an activity by its intent, a service by startService, a widget provider by the
 * widget update), runs the main looper for some seconds so that the app's requests come back, and prints what
 * is on the screen: each visible view with its id name, class and text, the notifications, the widgets.
 *
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart=.olympic.OlyMainActivity]
 *       [-Dseconds=8] [-Ddata=stubs/data]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import com.evrotia.app.sports.MainService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WidgetHost.class, WidgetHost.ServiceIntents.class })
public class AppStart {
	private static ServiceController<MainService> main;

	/**
	 * The host's set-up: the stand-in server on the given data, the SDK-sandbox check turned off, and MainService
	 * bound as Android binds a started service (Robolectric creates none: bindService would hand a null binder).
	 */
	public static StubServer host(File data) throws Exception {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		Context app = RuntimeEnvironment.getApplication();
		if (main != null)
			main.destroy(); // the last test's app is gone, and its polling timers with it
		main = Robolectric.buildService(MainService.class).create();
		shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MainService.class), main.get().onBind(null));
		return StubServer.start(data, new File("target/stub-tls.p12"));
	}

	/** Runs the main looper for about this long, in step with the real threads of the app. */
	public static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		StubServer server = host(new File(System.getProperty("data", "stubs/data")));
		// Frames follow the clock that run() advances: an endless animation (the home ticker) would else keep idle() from returning.
		ShadowChoreographer.setPaused(true);
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("start", "");
		Class<?> cls;
		if (name.isEmpty()) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			cls = Class.forName(launch.getComponent().getClassName());
		} else
			cls = Class.forName(name.startsWith(".") ? context.getPackageName() + name : name);
		Intent intent = new Intent(context, cls);
		System.out.println("start: " + cls.getName());

		Activity activity = null;
		int widget = 0;
		if (Activity.class.isAssignableFrom(cls)) {
			if (name.isEmpty())
				intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		} else if (Service.class.isAssignableFrom(cls)) {
			context.startService(intent);
		} else if (AppWidgetProvider.class.isAssignableFrom(cls)) {
			int xml = context.getPackageManager().getReceiverInfo(new ComponentName(context, cls),
					PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
			XmlResourceParser parser = context.getResources().getXml(xml);
			while (parser.getEventType() != XmlResourceParser.START_TAG)
				parser.next();
			int layout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
			widget = shadowOf(AppWidgetManager.getInstance(context)).createWidget(cls.asSubclass(AppWidgetProvider.class), layout);
		} else
			context.sendBroadcast(intent);
		// Android runs the services that the start asked for (a widget provider starts its service)
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (service.getComponent() != null && service.getComponent().getClassName().startsWith(context.getPackageName()))
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);

		run(Long.parseLong(System.getProperty("seconds", "8")) * 1000);

		if (activity != null) {
			System.out.println("screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), 0);
		}
		if (widget != 0) {
			System.out.println("widget:");
			print(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget), 0);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		System.out.println("requests: " + new File(server.getData(), "requests.log"));
	}

	private static void print(View view, int depth) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder("  ".repeat(depth));
		if (view.getId() > 0) {
			try {
				line.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
			} catch (Exception e) {
				line.append('#').append(view.getId()).append(' ');
			}
		}
		line.append(view.getClass().getSimpleName());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
		if (view instanceof WebView)
			line.append(" url=").append(((WebView) view).getUrl());
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), depth + 1);
	}
}
