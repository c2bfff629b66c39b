package com.evrotia.app.sports;

import static org.junit.Assert.*;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TennisTest extends AppTestCase {

	@Test
	public void scores() throws Exception {
		serve("data.example/xuantennis/DataHandler.ashx?st=-1", "{\"d\":[{\"ln\":\"温网\",\"ev\":\"男单\",\"hn\":\"A\",\"hs\":\"2\",\"h1\":\"6\",\"h2\":\"6\",\"h3\":\"\",\"h4\":\"\",\"h5\":\"\",\"gn\":\"B\",\"gs\":\"0\",\"g1\":\"4\",\"g2\":\"3\",\"g3\":\"\",\"g4\":\"\",\"g5\":\"\"}]}");
		TennisFragmentActivity a = Robolectric.buildActivity(TennisFragmentActivity.class).setup().get();
		run(2000);
		ListView lv = (ListView) a.findViewById(R.id.tennis_score_games_over).findViewById(android.R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
	}
}
