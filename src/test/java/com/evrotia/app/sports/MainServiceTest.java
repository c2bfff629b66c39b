package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.app.sports.common.JbApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** MainService as the app runs it: started with the app, bound by WebApi, driven by the pages' bridge calls. */
public class MainServiceTest extends AppTestCase {
	private MainService service;
	private final List<String> received = new ArrayList<String>();

	/** Started with the app (Android runs it, as the host does), then bound by WebApi the way it binds. */
	@Before
	public void startAndBind() throws Exception {
		JbApplication.StartService();
		RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), MainService.class),
				new ServiceConnection() {
					public void onServiceConnected(ComponentName name, IBinder binder) {
						service = ((MainService.LocalBinder) binder).getService();
					}

					public void onServiceDisconnected(ComponentName name) {
					}
				}, 0);
		run(100);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction() + "|" + intent.getStringExtra("action") + "|" + intent.getStringExtra("d"));
			}
		};
		IntentFilter filter = new IntentFilter("com.evrotia.app.sports.indexmain.msg");
		filter.addAction("com.evrotia.app.sports.msg");
		RuntimeEnvironment.getApplication().registerReceiver(receiver, filter);
	}

	@Test
	public void homePollingBroadcastsTheIndexDataWhenItChanges() throws Exception {
		String home = "{\"d\":{\"p\":[{\"t\":\"头条\"}]}}";
		serve("newdata.example/jsonInterface/index.php/sports/client/index", home);
		service.SetHomeTimer(1);
		until(() -> received.size() > 0);
		assertTrue(requests(), requests().contains("/sports/client/index?Lang=" + JbApplication.SysLang));
		assertTrue(requests().contains("&hf=1\n"));
		assertEquals("[com.evrotia.app.sports.indexmain.msg|uphomejson|" + home + "]", received.toString());

		until(() -> requests().contains("&hf=0\n"));
		run(200);
		assertEquals(1, received.size());

		String changed = "{\"d\":{\"p\":[{\"t\":\"新头条\"}]}}";
		serve("newdata.example/jsonInterface/index.php/sports/client/index", changed);
		until(() -> received.size() > 1);
		assertEquals("com.evrotia.app.sports.indexmain.msg|uphomejson|" + changed, received.get(received.size() - 1));
	}

	@Test
	public void livePollingSendsNewScheduleDataToThePagesUntilStopped() throws Exception {
		String path = "data.example/jsonInterface/index.php/Sports/Client/schedule";
		serve(path + "?async=1", "{\"t\":\"100\",\"d\":[{\"id\":7,\"s\":\"1-0\"}]}");
		serve(path + "?async=1&t=100", "{\"t\":\"101\",\"d\":[]}");
		service.setSocketParams("lg=5&ty=1&1=7", 1);
		until(() -> received.size() > 0);
		assertEquals("lg=5&ty=1&1=7", JbApplication.SocketParams);
		assertTrue(requests().contains("/schedule?async=1&t=&lg=5&ty=1&1=7\n"));
		assertEquals("[com.evrotia.app.sports.msg|upwebjson|[{\"id\":7,\"s\":\"1-0\"}]]", received.toString());

		until(() -> requests().contains("/schedule?async=1&t=100&lg=5&ty=1&1=7\n"));
		run(200);
		assertEquals(1, received.size());

		service.stopScketParams();
		run(300);
		int sent = requests().length();
		run(1500);
		assertEquals(sent, requests().length());
	}
}
