/*
 * Parses JSON text from the live-broadcast server into bean objects, mostly filling caller-owned
 * objects and lists in place. Each public parser catches JSONException and only prints it. A
 * missing required key or a bad value therefore stops parsing at that point and keeps whatever was
 * already written. Speech and chat lists each have three variants: a reload that clears the list
 * only when the new array is non-empty, a "next" variant that inserts at the front, and a "prev"
 * variant that appends. Live links use the same [url=link]title[/url] tag syntax that is parsed
 * with regular expressions in NewTextUtil.
 */
package com.evrotia.app.sports.broadcast.util;

import com.evrotia.app.sports.broadcast.bean.FlowerContributor;
import com.evrotia.app.sports.broadcast.bean.LiveLink;
import com.evrotia.app.sports.broadcast.bean.NewChat;
import com.evrotia.app.sports.broadcast.bean.NewEmcee;
import com.evrotia.app.sports.broadcast.bean.NewInformation;
import com.evrotia.app.sports.broadcast.bean.NewSpeech;
import com.evrotia.app.sports.broadcast.bean.NewStat;
import com.evrotia.app.sports.broadcast.ui.NewBaseLiveFragment;
import com.evrotia.app.sports.broadcast.ui.NewBasketballLiveFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewJsonUtil {
	private static final String TAG = "NewJsonUtil";

	public static void parse4Stat(String result, NewStat stat) {
		try {
			JSONObject jo = new JSONObject(result);
			// "r" and "dc" are optional and default to empty strings. "p", "o" and "h" are
			// required, and a missing one aborts the rest of the parse, including votes.
			stat.redirect = jo.has("r") ? jo.getString("r") : "";
			stat.dynamicComment = jo.has("dc") ? jo.getString("dc") : "";
			stat.participation = jo.getInt("p");
			stat.online = jo.getInt("o");
			JSONArray ja = jo.getJSONArray("h");

			// An empty "h" array keeps the previous emcee list instead of clearing it.
			if (ja.length() > 0) {
				stat.emcees.clear();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewEmcee emcee = new NewEmcee();
					emcee.id = tmp.getLong("id");
					emcee.flowers = tmp.getInt("f");
					emcee.gifts = tmp.getInt("g");
					stat.emcees.add(emcee);
				}
			}

			if (jo.has("v")) {
				JSONArray jos = jo.getJSONArray("v");
				// Votes are taken only from an array of exactly two values, host first and guest
				// second; any other length keeps the previous counts.
				if (jos.length() == 2) {
					stat.hostVotes = jos.getInt(0);
					stat.guestVotes = jos.getInt(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parse4Inforamtion(String result,
			NewInformation information, NewBaseLiveFragment fragment) {
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray ja = jo.getJSONArray("h");

			if (ja.length() > 0) {
				information.emcees.clear();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewEmcee emcee = new NewEmcee();
					emcee.id = tmp.getLong("id");
					emcee.name = tmp.getString("n");
					// The avatar path is appended to a fixed image-cache prefix. Without "a", the
					// emcee's image keeps its default.
					if (tmp.has("a"))
						emcee.image = "http://imgcache.example/now"
								+ tmp.getString("a");
					information.emcees.add(emcee);
				}
			}

			if (jo.has("aid")) {
				information.aid = jo.getInt("aid");
			}
			information.title = jo.getString("t");
			information.sTime = jo.getLong("st");
			information.eTime = jo.getLong("et");

			// Links from "l1" and then "l2" are appended to information.links; the list is not
			// cleared here.
			if (jo.has("l1"))
				wrapLiveLink(jo.getString("l1"), information.links);

			if (jo.has("l2"))
				wrapLiveLink(jo.getString("l2"), information.links);

			if (jo.has("a")) {
				JSONObject ajo = jo.getJSONObject("a");
				// A missing "schid" becomes 0, and 0 means no fragment is notified.
				information.schid = ajo.has("schid") ? ajo.getLong("schid") : 0;

				if (ajo.has("g"))
					information.guest = ajo.getJSONObject("g").getString("n");
				if (ajo.has("h"))
					information.host = ajo.getJSONObject("h").getString("n");
				// The notification comes after guest and host are set, so the fragment's schid
				// actions see the team names.
				if(information.schid != 0){
					notifySchidClients(fragment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only basketball fragments react to a schedule id; other fragment types are ignored.
	 */
	private static void notifySchidClients(NewBaseLiveFragment fragment) {
		if (fragment instanceof NewBasketballLiveFragment) {
			((NewBasketballLiveFragment) fragment).runSchidActions();
		}
	}
	/**
	 * Parses each [url=...]...[/url] tag into a LiveLink. For example, "[url=abc]Live[/url]" gives
	 * title "Live" (the text between the first "]" and the next "[") and url "abc" (the text
	 * between the first "=" and the next "]"). A tag missing either part is skipped.
	 */
	private static void wrapLiveLink(String url, ArrayList<LiveLink> links) {
		Pattern urlPattern = Pattern.compile("\\[url.*?\\[/url\\]");
		Matcher urlMatcher = urlPattern.matcher(url);
		while (urlMatcher.find()) {
			LiveLink l = new LiveLink();
			Pattern tPattern = Pattern.compile("\\].*?\\[");
			Matcher tMatcher = tPattern.matcher(urlMatcher.group());
			if (tMatcher.find()) {
				l.title = tMatcher.group().substring(1,
						tMatcher.group().length() - 1);

				Pattern hPattern = Pattern.compile("=.*?\\]");
				Matcher hMatcher = hPattern.matcher(urlMatcher.group());
				if (hMatcher.find()) {
					l.url = hMatcher.group().substring(1,
							hMatcher.group().length() - 1);
					links.add(l);
				}
			}
		}
	}

	public static void parse4Speech(String result, ArrayList<NewSpeech> speechs) {
		try {
			JSONArray ja = new JSONArray(result);
			if (ja.length() > 0) {
				speechs.clear();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewSpeech speech = new NewSpeech();
					speech.id = tmp.getString("id");
					JSONObject ctx = tmp.getJSONObject("ctx");

					speech.type = ctx.getInt("ty");
					// The time comes from the first 8 hex characters of the id, read as seconds
					// and scaled to milliseconds. For example, an id starting "00000010" gives 16
					// s, which is 16000 ms.
					speech.time = Long.parseLong(speech.id.substring(0, 8), 16) * 1000;
					speech.content = ctx.getString("c");

					// Type 1 speeches take the author from "n"; every other type uses "h".
					if (speech.type == 1) {
						speech.author = ctx.getString("n");
					} else {
						speech.author = ctx.getString("h");
					}

					getScore(tmp, speech);

					speechs.add(speech);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries without "ctx" are skipped. Each kept speech is inserted at index 0, so new items
	 * appear in reverse array order ahead of the old ones: [a, b] added to [x] gives [b, a, x].
	 * The return value counts only the speeches added before any parse error.
	 */
	public static int parse4NextSpeech(String result,
			ArrayList<NewSpeech> speechs) {
		int count = 0;
		try {
			JSONArray ja = new JSONArray(result);
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					if (tmp.has("ctx")) {
						NewSpeech speech = new NewSpeech();
						speech.id = tmp.getString("id");
						JSONObject ctx = tmp.getJSONObject("ctx");

						speech.type = ctx.getInt("ty");
						speech.time = Long.parseLong(speech.id.substring(0, 8), 16) * 1000;
						speech.content = ctx.getString("c");

						if (speech.type == 1) {
							speech.author = ctx.getString("n");
						} else {
							speech.author = ctx.getString("h");
						}

						getScore(tmp, speech);
						speechs.add(0, speech);
						count++;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Appends older speeches in array order. Unlike the "next" variant, a missing "ctx" here
	 * throws and stops the loop.
	 */
	public static void parse4PrevSpeech(String result,
			ArrayList<NewSpeech> speechs) {
		try {
			JSONArray ja = new JSONArray(result);
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewSpeech speech = new NewSpeech();
					speech.id = tmp.getString("id");
					JSONObject ctx = tmp.getJSONObject("ctx");

					speech.type = ctx.getInt("ty");
					speech.time = Long.parseLong(speech.id.substring(0, 8), 16) * 1000;
					speech.content = ctx.getString("c");

					if (speech.type == 1) {
						speech.author = ctx.getString("n");
					} else {
						speech.author = ctx.getString("h");
					}

					getScore(tmp, speech);

					speechs.add(speech);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the optional score and status from act.sp. A JSON null score reads back as the string
	 * "null" through getString, so that case is skipped before getJSONArray is called. A score
	 * needs exactly two values, host then guest.
	 */
	private static void getScore(JSONObject tmp, NewSpeech speech)
			throws JSONException {
		if (tmp.has("act")) {
			JSONObject act = tmp.getJSONObject("act");
			if (act.has("sp")) {
				JSONObject sp = act.getJSONObject("sp");
				if (sp.has("score") && !sp.getString("score").equals("null")) {
					JSONArray scores = sp.getJSONArray("score");
					if (scores.length() == 2) {
						speech.hasScore = true;
						speech.hostScore = scores.getInt(0);
						speech.guestScore = scores.getInt(1);
					}
				}

				if (sp.has("status")) {
					// "status" can be a nested object carrying its own "status" key, or a plain
					// value that is read as a string.
					if (sp.optJSONObject("status") != null) {// 有status
						if (sp.getJSONObject("status").has("status")) {
							speech.hasStatus = true;
							speech.status = sp.getJSONObject("status").getString("status");
						}
					} else {
						speech.hasStatus = true;
						speech.status = sp.getString("status");
					}
				}
			}
		}
	}

	/**
	 * Replaces the chat list only when the array is non-empty. "prt" and "s" default to 0; the
	 * other keys are required.
	 */
	public static void parse4Chat(String result, ArrayList<NewChat> chats) {
		try {
			JSONArray ja = new JSONArray(result);
			if (ja.length() > 0) {
				chats.clear();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewChat chat = new NewChat();
					chat.id = tmp.getLong("id");
					chat.prt = tmp.has("prt") ? tmp.getLong("prt") : 0;
					chat.type = tmp.getInt("t");
					chat.time = tmp.getLong("st");
					chat.support = tmp.has("s") ? tmp.getInt("s") : 0;
					chat.nickname = tmp.getString("n");
					chat.content = tmp.getString("c");
					chat.from = tmp.getString("f");
					chats.add(chat);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parse4PrevChat(String result, ArrayList<NewChat> chats) {
		try {
			JSONArray ja = new JSONArray(result);
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewChat chat = new NewChat();
					chat.id = tmp.getLong("id");
					chat.prt = tmp.has("prt") ? tmp.getLong("prt") : 0;
					chat.type = tmp.getInt("t");
					chat.time = tmp.getLong("st");
					chat.support = tmp.has("s") ? tmp.getInt("s") : 0;
					chat.nickname = tmp.getString("n");
					chat.content = tmp.getString("c");
					chat.from = tmp.getString("f");
					chats.add(chat);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts each chat at index 0, reversing the array order ahead of the existing chats. The
	 * returned i equals the array length on success, or the index of the element that failed,
	 * which is the number of chats already added in either case. Only this variant reads "pid".
	 */
	public static int parse4NextChat(String result, ArrayList<NewChat> chats) {
		int i = 0;
		try {
			JSONArray ja = new JSONArray(result);
			if (ja.length() > 0) {
				for (i = 0; i < ja.length(); i++) {
					JSONObject tmp = ja.getJSONObject(i);
					NewChat chat = new NewChat();
					chat.id = tmp.getLong("id");
					chat.prt = tmp.has("prt") ? tmp.getLong("prt") : 0;
					chat.pid = tmp.has("pid") ? tmp.getLong("pid") : 0;
					chat.type = tmp.getInt("t");
					chat.time = tmp.getLong("st");
					chat.support = tmp.has("s") ? tmp.getInt("s") : 0;
					chat.nickname = tmp.getString("n");
					chat.content = tmp.getString("c");
					chat.from = tmp.getString("f");
					chats.add(0, chat);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Only a JSON object counts; text holding a JSON array returns false.
	 */
	public static boolean isJson(String result) {
		try {
			JSONObject o = new JSONObject(result);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public static ArrayList<FlowerContributor> parse4FlowerRanking(
			String result) {
		ArrayList<FlowerContributor> contributors = new ArrayList<FlowerContributor>();
		try {
			JSONArray ja = new JSONArray(result);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				FlowerContributor contributor = new FlowerContributor();
				// Ranks are 1-based and follow array order. On a parse error, the list built so
				// far is returned.
				contributor.position = i + 1;
				contributor.user = obj.getString("n");
				contributor.count = obj.getInt("v");
				contributors.add(contributor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contributors;
	}
}
