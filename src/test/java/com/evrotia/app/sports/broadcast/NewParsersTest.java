package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.NewChat;
import com.evrotia.app.sports.broadcast.bean.NewInformation;
import com.evrotia.app.sports.broadcast.bean.NewSpeech;
import com.evrotia.app.sports.broadcast.bean.NewStat;
import com.evrotia.app.sports.broadcast.ui.NewBaseLiveFragment;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.NewTextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the rooms rest on: NewJsonUtil's parsers and NewTextUtil's spans. */
public class NewParsersTest extends AppTestCase {

	@Test
	public void informationAndStat() {
		NewInformation info = new NewInformation();
		String json = "{\"h\":[{\"id\":7,\"n\":\"小李\",\"a\":\"/x.png\"},{\"id\":8,\"n\":\"小王\"}],\"t\":\"T\",\"st\":5,\"et\":0,"
				+ "\"l1\":\"看[url=http://a.example/1]一[/url]和[url=http://a.example/2]二[/url]\",\"l2\":\"[url]坏[/url]\",\"a\":{\"schid\":3,\"h\":{\"n\":\"湖人\"}}}";
		NewJsonUtil.parse4Inforamtion(json, info, new NewBaseLiveFragment());
		assertEquals(2, info.emcees.size());
		assertEquals("http://imgcache.example/now/x.png", info.emcees.get(0).image);
		assertEquals("", info.emcees.get(1).image);
		assertEquals(-1, info.aid);
		assertEquals(3, info.schid);
		assertEquals("湖人", info.host);
		assertEquals("客队", info.guest);
		assertEquals(2, info.links.size());
		assertEquals("二", info.links.get(1).title);
		assertEquals("http://a.example/2", info.links.get(1).url);
		NewJsonUtil.parse4Inforamtion(json, info, null);
		assertEquals(4, info.links.size());
		NewJsonUtil.parse4Inforamtion("{\"h\":[],\"st\":9}", info, null);
		assertEquals(2, info.emcees.size());
		assertEquals(5, info.sTime);

		NewStat stat = new NewStat();
		NewJsonUtil.parse4Stat("{\"p\":3,\"o\":2,\"h\":[{\"id\":7,\"f\":1,\"g\":0}],\"v\":[4,6]}", stat);
		assertEquals("", stat.redirect);
		assertEquals(3, stat.participation);
		assertEquals(6, stat.guestVotes);
		NewJsonUtil.parse4Stat("{\"r\":\"x\",\"p\":1,\"o\":1,\"h\":[],\"v\":[1,2,3]}", stat);
		assertEquals("x", stat.redirect);
		assertEquals(1, stat.emcees.size());
		assertEquals(4, stat.hostVotes);
		NewJsonUtil.parse4Stat("{\"p\":1,\"h\":[]}", stat);
		assertEquals(1, stat.participation);
		assertEquals(1, stat.online);
	}

	@Test
	public void speechAndChat() {
		ArrayList<NewSpeech> speeches = new ArrayList<NewSpeech>();
		NewJsonUtil.parse4Speech("[{\"id\":\"0000003cab\",\"ctx\":{\"ty\":1,\"c\":\"a\",\"n\":\"用户\"},\"act\":{\"sp\":{\"score\":null,\"status\":\"完\"}}},"
				+ "{\"id\":\"0000003dab\",\"ctx\":{\"ty\":2,\"c\":\"b\",\"h\":\"主持\"},\"act\":{\"sp\":{\"score\":[1,2,3],\"status\":{\"status\":\"半场\"}}}}]", speeches);
		assertEquals(60000, speeches.get(0).time);
		assertEquals("用户", speeches.get(0).author);
		assertEquals("主持", speeches.get(1).author);
		assertFalse(speeches.get(0).hasScore || speeches.get(1).hasScore);
		assertEquals("完", speeches.get(0).status);
		assertEquals("半场", speeches.get(1).status);
		NewJsonUtil.parse4Speech("[]", speeches);
		assertEquals(2, speeches.size());
		assertEquals(1, NewJsonUtil.parse4NextSpeech("[{\"id\":\"0000003e\"},{\"id\":\"0000003f\",\"ctx\":{\"ty\":1,\"c\":\"c\",\"n\":\"n\"},"
				+ "\"act\":{\"sp\":{\"score\":[2,0]}}}]", speeches));
		assertTrue(speeches.get(0).hasScore);
		assertEquals(2, speeches.get(0).hostScore);
		NewJsonUtil.parse4PrevSpeech("[{\"id\":\"00000001\",\"ctx\":{\"ty\":1,\"c\":\"z\",\"n\":\"n\"}}]", speeches);
		assertEquals("z", speeches.get(3).content);

		ArrayList<NewChat> chats = new ArrayList<NewChat>();
		String chat = "{\"id\":%d,\"t\":1,\"st\":9,\"n\":\"n\",\"c\":\"c\",\"f\":\"f\"}";
		NewJsonUtil.parse4Chat("[" + String.format(chat, 2) + "," + String.format(chat, 1).replace("{", "{\"prt\":5,\"s\":3,") + "]", chats);
		assertEquals(0, chats.get(0).prt);
		assertEquals(5, chats.get(1).prt);
		assertEquals(3, chats.get(1).support);
		NewJsonUtil.parse4PrevChat("[" + String.format(chat, 0) + "]", chats);
		assertEquals(3, chats.size());
		assertEquals(2, NewJsonUtil.parse4NextChat("[" + String.format(chat, 3) + "," + String.format(chat, 4) + ",{\"id\":5}]", chats));
		assertEquals(4, chats.get(0).id);
		assertEquals(5, chats.size());
		assertTrue(NewJsonUtil.isJson("{\"name\":\"a\",\"val\":1}"));
		assertFalse(NewJsonUtil.isJson("[1]"));
		assertEquals(2, NewJsonUtil.parse4FlowerRanking("[{\"n\":\"a\",\"v\":3},{\"n\":\"b\",\"v\":1},{\"n\":\"c\"}]").get(1).position);
	}

	@Test
	public void linkEmojiAndTimeSpans() {
		Application app = RuntimeEnvironment.getApplication();
		Spanned links = (Spanned) NewTextUtil.transformCommentContent(app, "[url=http://x.example/a]甲[/url]说[url=http://x.example/b]乙[/url]");
		assertEquals("甲说乙", links.toString());
		ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
		assertEquals(2, spans.length);
		spans[1].onClick(null);
		assertEquals("http://x.example/b", shadowOf(app).getNextStartedActivity().getStringExtra("link"));
		assertEquals("没有链接", NewTextUtil.transformCommentContent(app, "没有链接"));
		assertEquals("[url]坏[/url]", NewTextUtil.transformCommentContent(app, "[url]坏[/url]").toString());
		Spanned mixed = (Spanned) NewTextUtil.transformCommentContent(app, "a[url]坏[/url]b[url=http://x.example/b]乙[/url]c");
		assertEquals("ab乙c", mixed.toString());
		ClickableSpan link = mixed.getSpans(0, mixed.length(), ClickableSpan.class)[0];
		assertEquals("乙", mixed.subSequence(mixed.getSpanStart(link), mixed.getSpanEnd(link)).toString());

		HashMap<String, Integer> emoji = new HashMap<String, Integer>();
		emoji.put("[/呵呵]", R.drawable.emoji_01);
		emoji.put("[/龇牙]", R.drawable.emoji_28);
		Spanned s = NewTextUtil.getEmojiString(app, emoji, "[/呵呵]好[/无][/龇牙]");
		ImageSpan[] images = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(2, images.length);
		assertEquals(s.length() - 5, s.getSpanStart(images[1]));

		Spanned time = (Spanned) NewTextUtil.transformCommentDate(app, 1700000000000L);
		assertEquals(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(1700000000000L)), time.toString());
		assertEquals(app.getResources().getColor(R.color.time_color), time.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
	}
}
