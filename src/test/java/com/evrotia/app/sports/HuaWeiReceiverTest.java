package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.api.PushManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Huawei push: the token answer and a pass-through message reach the app's push receiver. */
public class HuaWeiReceiverTest extends AppTestCase {

	@Test
	public void tokenRefreshesThePushChannelAndMessagesAreLogged() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushManager.requestToken(app);
		run(200);
		Intent refresh = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.huawei.android.push.intent.REFRESH_PUSH_CHANNEL".equals(i.getAction()))
				refresh = i;
		assertEquals(Intent.FLAG_INCLUDE_STOPPED_PACKAGES, refresh.getFlags());

		// 推送服务送来的透传消息
		app.sendBroadcast(new Intent(PushEventReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra(PushEventReceiver.EXTRA_MESSAGE, "比分更新".getBytes(StandardCharsets.UTF_8)));
		run(200);
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HuaWeiReceiver"))
			log += item.msg + "\n";
		assertTrue(log, log.contains("获取token和belongId成功，belongId = 1\n") && log.contains("收到一条Push消息： 比分更新\n"));
	}
}
