package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schedule entry parser that NotifyService and WidgetService rest on. */
@RunWith(RobolectricTestRunner.class)
public class MatchEntityTest {

	@Test
	public void jsonToEntityReadsTheScheduleKeysAndStopsAtTheFirstBadOne() throws Exception {
		MatchEntity m = MatchEntity.JsonToEntity(new JSONObject("{\"id\":\"7\",\"ty\":1,\"st\":3,\"lg\":\"英超\",\"mn\":\"45+1\","
				+ "\"lid\":70,\"lv\":1,\"ti\":\"Sat, 5 Jan 2013 20:00:00 GMT\",\"vs\":[{\"id\":11,\"t\":\"阿森纳\",\"s\":2,\"h\":1},"
				+ "{\"id\":12,\"t\":\"切尔西\",\"s\":\"1\",\"h\":0}]}"));
		assertEquals("7 1 3 英超 45+1 70 1 1357416000000", m.getid() + " " + m.gettype() + " " + m.getstate() + " "
				+ m.getleague() + " " + m.getminute() + " " + m.getliveid() + " " + m.getlevel() + " " + m.getstarttime().getTime());
		assertEquals("11 阿森纳 2 1 | 12 切尔西 1 0", m.gethostid() + " " + m.gethostname() + " " + m.gethostgoal() + " "
				+ m.gethostred() + " | " + m.getguestid() + " " + m.getguestname() + " " + m.getguestgoal() + " " + m.getguestred());

		m = MatchEntity.JsonToEntity(new JSONObject("{\"id\":8,\"ty\":\"足球\",\"st\":1}"));
		assertEquals("8 0 0", m.getid() + " " + m.gettype() + " " + m.getstate());
		m = MatchEntity.JsonToEntity(new JSONObject("{\"id\":9,\"ti\":\"2013-01-05\",\"lv\":2,\"vs\":[{\"t\":\"甲\"}]}"));
		assertEquals(2, m.getlevel());
		assertNull(m.getstarttime());
		m = MatchEntity.JsonToEntity(new JSONObject("{\"id\":9,\"vs\":[{\"t\":\"甲\"}]}"));
		assertNull(m.gethostname());
		assertEquals(0, MatchEntity.JsonToEntity(null).getid());
	}
}
