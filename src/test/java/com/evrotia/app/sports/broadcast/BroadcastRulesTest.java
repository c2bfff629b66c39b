package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.broadcast.bean.BasketballPlayer;
import com.evrotia.app.sports.broadcast.bean.BroadcastChat;
import com.evrotia.app.sports.broadcast.bean.BroadcastComment;
import com.evrotia.app.sports.broadcast.bean.BroadcastInfo;
import com.evrotia.app.sports.broadcast.bean.FOneGame;
import com.evrotia.app.sports.broadcast.bean.FootballEvent;
import com.evrotia.app.sports.broadcast.bean.FootballPlayer;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.IntervalTimer;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.util.ReplyTextWatcher;
import com.evrotia.app.sports.broadcast.util.TextUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the first-style rooms rest on: the parsers of the room's answers, the 300-unit text, emoji, the timer. */
public class BroadcastRulesTest extends AppTestCase {

	@Test
	public void headParser() {
		BroadcastInfo b = new BroadcastInfo();
		String head = BroadcastRoomTest.head(1, "NBA", "http://nba.example/live?schid=4321");
		JsonUtil.parse4GameHead(head, b, 30001);
		assertEquals(4321, b.schid);
		assertEquals(4, b.hostVoteNumber);
		assertEquals(12, b.guestId);
		assertEquals("赛前分析", b.links.get(0).title);
		JsonUtil.parse4GameHead(head, b, 60001);
		assertEquals(4321, b.schid);
		assertEquals(2, b.links.size());
		JsonUtil.parse4GameHead(BroadcastRoomTest.head(1, "NBA"), b, 30001);
		assertEquals(4321, b.schid);

		BroadcastInfo general = new BroadcastInfo();
		JsonUtil.parse4GameHead(BroadcastRoomTest.head(0, "访谈"), general, 30001);
		assertEquals(0, general.hostVoteNumber);
		assertEquals("阿森纳", general.gameInfo.hostName);
		BroadcastInfo broken = new BroadcastInfo();
		JsonUtil.parse4GameHead(head.replace("\"m\"", "\"x\""), broken, 30001);
		assertEquals("NBA", broken.gameName);
		assertEquals("", broken.gameInfo.hostName);
	}

	@Test
	public void commentParsersAndOrder() {
		ArrayList<BroadcastComment> list = new ArrayList<BroadcastComment>();
		JsonUtil.parser4Comments("{\"d\":[{\"id\":9,\"a\":\"\",\"c\":\"主播:比分 2:1\",\"t\":\"1\"},{\"id\":8,\"a\":\"嘉宾\",\"c\":\"好\",\"t\":\"2\"}]}", list, true);
		assertEquals("主播", list.get(0).author);
		assertEquals("比分 2:1", list.get(0).content);
		assertEquals("嘉宾", list.get(1).author);
		JsonUtil.parser4Comments("{\"d\":[]}", list, true);
		assertEquals(2, list.size());
		JsonUtil.parser4Comments("{\"d\":[{\"id\":7,\"a\":\"a\",\"c\":\"c\",\"t\":\"3\"}]}", list, false);
		assertEquals(7, list.get(2).id);

		ArrayList<BroadcastComment> add = new ArrayList<BroadcastComment>();
		JsonUtil.parse4CommentsAdd(BroadcastRoomTest.comments(9, 10, 11), add, 9);
		assertEquals(2, add.size());
		assertEquals(11, add.get(1).id);
	}

	@Test
	public void chatParser() {
		ArrayList<BroadcastChat> chats = new ArrayList<BroadcastChat>();
		JsonUtil.parser4ChatInfo(BroadcastRoomTest.chats(BroadcastRoomTest.chat(5, "12http://media.example/v.amr", 1),
				BroadcastRoomTest.chat(4, "<a href='http://x.example'>链接</a>", 0)), chats, true);
		assertEquals("http://media.example/v.amr", chats.get(0).audioUrl);
		assertEquals("12", chats.get(0).audioLength);
		assertEquals("", chats.get(0).content);
		assertEquals("", chats.get(1).audioUrl);
		JsonUtil.parser4ChatInfo(BroadcastRoomTest.chats(BroadcastRoomTest.chat(3, "x", 0)), chats, false);
		assertEquals(3, chats.size());
		JsonUtil.parser4ChatInfo("", chats, true);
		assertEquals(0, chats.size());
	}

	@Test
	public void eventsPlayersAndFOneParsers() {
		ArrayList<FootballEvent> events = new ArrayList<FootballEvent>();
		JsonUtil.parse4FootballEvent("{\"d\":[{\"t\":2,\"des\":\"帕尔默 两黄变红\",\"mn\":88}]}", events);
		assertEquals("帕尔默", events.get(0).player);
		assertEquals("两黄变红", events.get(0).desc);
		assertEquals(88, events.get(0).time);
		JsonUtil.parse4FootballEvent("{\"d\":[{\"t\":1,\"des\":\"乌龙球\",\"mn\":12}]}", events);
		assertEquals("乌龙球", events.get(0).player);
		assertEquals("", events.get(0).desc);

		ArrayList<FootballPlayer> starters = new ArrayList<FootballPlayer>();
		starters.add(new FootballPlayer());
		JsonUtil.parse4FootballFirstPlayer("{\"d\":\"null\"}", starters);
		assertEquals(0, starters.size());

		ArrayList<BasketballPlayer> players = new ArrayList<BasketballPlayer>();
		String data = BroadcastRoomTest.obj("TOT,DEF,OFF,PTM,PTA,FTM,FTA", "\"1\"");
		JsonUtil.parse4BasketballPlayer("[{\"PlayerItem\":{\"PCnName\":\" \"},\"DataItem\":" + data + ",\"PTechItem\":{}},"
				+ "{\"PlayerItem\":{\"PCnName\":\"科比\",\"Number\":\"null\"},\"DataItem\":" + data + ",\"PTechItem\":{}}]", players);
		assertEquals(1, players.size());
		assertEquals("--", players.get(0).number);
		assertEquals("1/1", players.get(0).faqiu);

		FOneGame game = new FOneGame();
		JsonUtil.parse4FOneRacingDriver("{\"station\":{\"sid\":1,\"st\":\"s\",\"ty\":2,\"year\":2013},\"rank\":[{\"rk\":1000,\"tn\":\"t\",\"dn\":\"甲\",\"ti\":\"\",\"pt\":0},"
				+ "{\"rk\":1,\"tn\":\"t\",\"dn\":\"乙\",\"ti\":\"1:20\",\"pt\":0}]}", game);
		assertEquals(2, game.ty);
		assertEquals("乙", game.rankingDrivers.get(0).name);
		assertEquals("甲", game.quitedDrivers.get(0).name);
	}

	/** As the keyboard does: text goes in at the cursor. */
	static void type(EditText edit, String text) {
		edit.getText().insert(edit.getSelectionStart(), text);
	}

	/** ASCII counts half a unit, the rest one; past 300 units the characters before the cursor go. */
	@Test
	public void textOf300Units() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		TextView words = new TextView(RuntimeEnvironment.getApplication());
		edit.addTextChangedListener(new ReplyTextWatcher(edit, words, 300));
		type(edit, "a".repeat(599));
		assertEquals("300", words.getText().toString());
		assertEquals(599, edit.length());
		type(edit, "bb");
		assertEquals(600, edit.length());
		edit.setText("");
		type(edit, "球".repeat(299) + "ab");
		assertEquals(301, edit.length());
		type(edit, "进");
		assertEquals("球".repeat(299) + "ab", edit.getText().toString());
	}

	@Test
	public void emojiPatterns() {
		assertEquals(Data.emojis.length, Data.emojiPattens.length);
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < Data.emojiPattens.length; i++)
			map.put(Data.emojiPattens[i], Data.emojis[i]);
		Spanned s = (Spanned) TextUtil.getEmojiString(RuntimeEnvironment.getApplication(), map, "好[强][龇牙][没有]");
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, s.getSpanStart(spans[0]));
		assertEquals(8, s.getSpanEnd(spans[1]));
	}

	@Test
	public void intervalTimerRestartsItself() {
		final int[] finished = { 0 };
		new IntervalTimer(300, 100) {
			@Override
			public void onFinish() {
				if (++finished[0] < 3)
					this.start();
			}
		}.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(3, finished[0]);
	}
}
