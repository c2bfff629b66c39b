package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.NewChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The chat tab and the comment editor. */
public class NewChatTest extends RoomTestCase {

	static final String CHAT = "nlive.sports.example/comment/program/50080/default/";
	static final String ST = ",\"t\":1,\"st\":1700000000000,\"f\":\"web\"";

	static int images(TextView t) {
		return ((Spanned) t.getText()).getSpans(0, t.length(), ImageSpan.class).length;
	}

	@Test
	public void chatQuotedParentsPagingPollReplyAndEditor() throws Exception {
		serve(CHAT + "20", "[{\"id\":301,\"prt\":200,\"s\":5,\"n\":\"球迷A\",\"c\":\"顶[/龇牙]\"" + ST + "},"
				+ "{\"id\":300,\"n\":\"球迷B\",\"c\":\"{\\\"name\\\":\\\"小李\\\",\\\"val\\\":2}\"" + ST + "}]");
		serve(CHAT + "prev/300", "[{\"id\":299,\"n\":\"球迷C\",\"c\":\"早\"" + ST + "}]");
		serve("comments.example/comment/200", "{\"id\":200,\"st\":\"1700000000000\",\"n\":\"老王\",\"c\":\"原帖\",\"f\":\"iphone\",\"rc\":\"1\"}");
		serve("api.sportslive.example/comment/program/50080/text#POST", "#status 201\n{}");
		FragmentActivity a = openTab(0, 50080, "综合赛事", R.id.radiobtn_for_chat);
		ListView list = (ListView) a.findViewById(R.id.chats);
		assertEquals(2, count(list));
		View first = row(list, 0);
		assertEquals(1, images((TextView) first.findViewById(R.id.new_chat_content)));
		assertEquals("5", text(first, R.id.new_chat_support_count));
		assertEquals("球迷A", text(first, R.id.new_chat_author));
		assertEquals("向小李赠送了2朵鲜花", text(row(list, 1), R.id.new_chat_content));
		run(1000);
		assertEquals("原帖", text(first, R.id.reply_content));
		int fetched = times("GET comments.example/comment/200");
		assertEquals("原帖", text(row(list, 0), R.id.reply_content));
		assertEquals(fetched, times("GET comments.example/comment/200"));

		more(list);
		run(800);
		assertEquals("早", ((NewChat) item(list, 2)).content);
		// the next poll brings a newer chat
		serve(CHAT + "next/301", "[{\"id\":302,\"pid\":0,\"n\":\"球迷D\",\"c\":\"新\"" + ST + "}]");
		tick();
		assertEquals(4, count(list));
		assertEquals("新", ((NewChat) item(list, 0)).content);

		// reply to a row
		row(list, 1).findViewById(R.id.new_chat_reply).performClick();
		EditText edit = (EditText) a.findViewById(R.id.edit_comment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.make_words).getVisibility());
		assertEquals("回复球迷A", edit.getHint().toString());
		assertEquals(View.GONE, a.findViewById(R.id.reply).getVisibility());
		edit.setText("好!");
		assertEquals("2", text(a, R.id.comment_words_length));
		a.findViewById(R.id.comment_send).performClick();
		run(1000);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.make_words).getVisibility());
		assertTrue(requests().contains("\"content\":\"好!\""));
		assertTrue(requests().contains("\"parentId\":301"));

		// a new comment: 300 units at most, emoji from two pages, delete, and a refused send
		a.findViewById(R.id.reply).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.make_words).getVisibility());
		edit.getText().insert(edit.getSelectionStart(), new String(new char[700]).replace('\0', 'a'));
		assertEquals(600, edit.length());
		assertEquals("300", text(a, R.id.comment_words_length));
		edit.setText("");
		a.findViewById(R.id.make_comment_emotion).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.emoji_container).getVisibility());
		ViewPager pages = (ViewPager) a.findViewById(R.id.emoji_pager);
		run(300);
		GridView page0 = (GridView) pages.getChildAt(0), page1 = (GridView) pages.getChildAt(1);
		assertEquals(15, page0.getAdapter().getCount());
		page0.performItemClick(null, 0, 0);
		pages.setCurrentItem(1);
		page1.performItemClick(null, 13, 13);
		assertEquals("[/呵呵][/龇牙]", edit.getText().toString());
		assertEquals(2, images(edit));
		page1.performItemClick(null, 14, 14);
		assertEquals("[/呵呵]", edit.getText().toString());
		serve("api.sportslive.example/comment/program/50080/text#POST", "#status 500\n");
		a.findViewById(R.id.comment_send).performClick();
		run(1000);
		assertEquals("发送失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertTrue(requests().contains("\"parentId\":0"));
	}
}
