package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 精品应用：首页工具面板打开的列表，还有页时带“查看更多” */
public class RecommendSoftwareTest extends HomeCase {

	static final String APPS = API + "News/BoutiqueSofts";

	static String apps(String... names) {
		StringBuilder bs = new StringBuilder();
		for (String n : names)
			bs.append(bs.length() > 0 ? "," : "").append("{\"t\":\"" + n + "\",\"i\":\"\",\"d\":\"介绍" + n + "\",\"ito\":\"\",\"id\":\"1\",\"sc\":\"5\"}");
		return "{\"d\":{\"pc\":2,\"bs\":[" + bs + "]}}";
	}

	@Test
	public void listsAppsWithMoreWhilePagesRemain() throws Exception {
		serve(APPS, apps("A1", "A2"));
		serve(APPS + "?pn=2", apps("A3"));
		RecommendSoftwareActivity a = Robolectric.buildActivity(RecommendSoftwareActivity.class,
				new Intent(app, RecommendSoftwareActivity.class)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.recommendListView);
		await(() -> list.getAdapter() != null);
		run(300);
		assertEquals("A1|介绍A1", text(a, R.id.recommendTitleTv) + "|" + text(a, R.id.recommendContentTv));
		assertEquals("A2", ((java.util.HashMap<?, ?>) list.getItemAtPosition(1)).get("t"));
		Button more = (Button) a.findViewById(R.id.recommendtRoundButton);
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		more.performClick();
		assertEquals("加载中...", more.getText().toString());
		await(() -> list.getCount() == 4 && ((View) more.getParent()).getVisibility() == View.GONE);
		assertTrue(requests().contains("BoutiqueSofts?pn=2"));

		a.findViewById(R.id.recommendBack).performClick();
		assertTrue(a.isFinishing());
	}
}
