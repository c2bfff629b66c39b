/*
 * Turns server JSON responses, and the HTML inside live-link fields, into the app's broadcast
 * beans: game header, comments, chat, tennis, emcee flowers, basketball, football, Formula 1 and
 * schedule ids. The class holds no state; every method is static and works only on the arguments
 * it is given. Most methods fill a list or bean the caller passes in, often clearing it first,
 * while a few build and return a new list or value. Most parse failures are caught and printed
 * rather than thrown, so a malformed response can leave a target partly filled with whatever was
 * set before the failing key.
 */
package com.evrotia.app.sports.broadcast.util;

import android.util.Log;

import com.evrotia.app.sports.broadcast.bean.BasketballLivePhoto;
import com.evrotia.app.sports.broadcast.bean.BasketballPhoto;
import com.evrotia.app.sports.broadcast.bean.BasketballPlayer;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamData;
import com.evrotia.app.sports.broadcast.bean.BroadcastChat;
import com.evrotia.app.sports.broadcast.bean.BroadcastComment;
import com.evrotia.app.sports.broadcast.bean.BroadcastInfo;
import com.evrotia.app.sports.broadcast.bean.Emcee;
import com.evrotia.app.sports.broadcast.bean.FOneDriver;
import com.evrotia.app.sports.broadcast.bean.FOneGame;
import com.evrotia.app.sports.broadcast.bean.FlowerContributor;
import com.evrotia.app.sports.broadcast.bean.FootballEvent;
import com.evrotia.app.sports.broadcast.bean.FootballGame;
import com.evrotia.app.sports.broadcast.bean.FootballPlayer;
import com.evrotia.app.sports.broadcast.bean.FootballStatistics;
import com.evrotia.app.sports.broadcast.bean.LiveLink;
import com.evrotia.app.sports.broadcast.bean.TennisGame;
import com.evrotia.app.sports.broadcast.bean.TennisRanking;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsonUtil {
	
	//打包livelink
	private static void wrapLiveLink(String html, ArrayList<LiveLink> result) {
		Document dom = Jsoup.parse(html);
		Elements anchors = dom.getElementsByTag("a");
		
		for (Element e: anchors) {
			String url = e.attr("href");
			String desc = e.text();
			result.add(new LiveLink(url, desc));
		}
	}

	//从url里面提取出末尾的数字作为schid
	private static long parseSchid(String url) {
		// The dollar anchor means only digits at the very end are taken, e.g. "…?schid=123" gives
		// 123, while "…/123/page" gives 0.
		String regex = "[0-9]+$";
		String value = "0";
		
		Pattern p = Pattern.compile(regex);
		// Trimming lets trailing whitespace still count as the end of the string; a digit run too
		// long for a long makes Long.valueOf throw NumberFormatException, which is not caught
		// here.
		Matcher m = p.matcher(url.trim());
		if (m.find()) {
			value = m.group();
		}
		
		return Long.valueOf(value);
	}
	
	/**
	 * Fills the broadcast header from the "d" object: counters, name, type, channel, live links,
	 * status, start and end times, both sides' names and scores, and, for some game types, vote
	 * data. Fields set before a missing key keep their new values after the JSONException is
	 * caught.
	 */
	public static void parse4GameHead(String jsonStr, BroadcastInfo result, long sourceId) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			json = json.getJSONObject("d");
			result.onlineNumber = json.getInt("on");
			result.joinNumber = json.getInt("jn");
			result.gameName = json.getString("n");
			result.gameType = json.getInt("tp");
			result.channelId = json.getInt("channelid");
			JSONObject json1 = json.getJSONObject("lk");
			// Link1 and Link2 are joined into one HTML string, so anchors from both end up in
			// result.links, appended after any links already there.
			wrapLiveLink(json1.getString("Link1") + json1.getString("Link2"), result.links);
			// The schid is read from Link0 only when sourceId is below 50000; otherwise it is left
			// as it is.
			if (sourceId < 50000) {
				// schid is parsed only when Link0 contains "schid". Otherwise it keeps the known value.
				if (json1.getString("Link0").contains("schid")) {
					result.schid = parseSchid(json1.getString("Link0"));
				}
			}
			// Index 0 of the "vs" array is always taken as the host and index 1 as the guest, with
			// "s1" as each side's score.
			result.gameInfo.status = json.getJSONObject("m").getString("ti");
			result.startTime = json.getJSONObject("m").getString("st");
			result.endTime = json.getJSONObject("m").getString("end");
			result.gameInfo.hostName = json.getJSONObject("m").getJSONArray("vs").getJSONObject(0).getString("n");
			result.gameInfo.hostScore = json.getJSONObject("m").getJSONArray("vs").getJSONObject(0).getInt("s1");
			result.gameInfo.guestName = json.getJSONObject("m").getJSONArray("vs").getJSONObject(1).getString("n");
			result.gameInfo.guestScore = json.getJSONObject("m").getJSONArray("vs").getJSONObject(1).getInt("s1");
			// Vote fields are read only for game types 1, 2, 4, 23 and 24; for any other type the
			// host and guest ids and vote counts keep their previous values.
			if (result.gameType == 1 || result.gameType == 2 || result.gameType == 23
					|| result.gameType == 24 || result.gameType == 4) {
				result.hostId = json.getJSONArray("v").getJSONObject(0).getInt("vn");
				// Each stored vote count is the server value plus one, e.g. "vv" of 0 becomes 1.
				result.hostVoteNumber = json.getJSONArray("v").getJSONObject(0).getInt("vv") + 1;
				result.guestId = json.getJSONArray("v").getJSONObject(1).getInt("vn");
				result.guestVoteNumber = json.getJSONArray("v").getJSONObject(1).getInt("vv") + 1;
			}
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses comments into a temporary list first, so result is cleared only when isClear is set
	 * and at least one comment parsed; an empty or broken response leaves the existing comments in
	 * place.
	 */
	public static void parser4Comments(String jsonData, ArrayList<BroadcastComment> result, boolean isClear) {
		ArrayList<BroadcastComment> temp = new ArrayList<BroadcastComment>();
		
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONArray("d");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobj = jsonArray.getJSONObject(i);
				BroadcastComment bc = new BroadcastComment();
				bc.id = jsonobj.getLong("id");
				// When the "a" field is empty, the author and text are both taken from "c", split
				// at its first colon: "Tom:hello" gives author "Tom" and content "hello". With no
				// colon, both author and content are the whole of "c", because indexOf returns -1
				// and substring(0) keeps everything.
				bc.author = "".equals(jsonobj.getString("a"))?jsonobj.getString("c").split(":")[0]:jsonobj.getString("a");
				bc.content = "".equals(jsonobj.getString("a"))?jsonobj.getString("c").substring(jsonobj.getString("c").indexOf(":") +1 ):jsonobj.getString("c");
				bc.time = jsonobj.getString("t");
				temp.add(bc);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Comments parsed before a JSONException are still kept in temp, so a partial batch can
		// clear and replace the list.
		if (temp.size() > 0 && isClear) {
			result.clear();
		}
		
		for (BroadcastComment c : temp) {
			result.add(c);
		}
		
	}
	
	
	/**
	 * Rebuilds result with only those comments whose id is greater than maxId, using the same
	 * author and content split as parser4Comments. The list is cleared before parsing, so a bad
	 * response leaves it empty or partly filled.
	 */
	public static void parse4CommentsAdd (String jsonData, ArrayList<BroadcastComment> result, long maxId) {
		result.clear();

		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONArray("d");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobj = jsonArray.getJSONObject(i);
				BroadcastComment bc = new BroadcastComment();
				bc.id = jsonobj.getLong("id");
				bc.author = "".equals(jsonobj.getString("a"))?jsonobj.getString("c").split(":")[0]:jsonobj.getString("a");
				bc.content = "".equals(jsonobj.getString("a"))?jsonobj.getString("c").substring(jsonobj.getString("c").indexOf(":") +1 ):jsonobj.getString("c");
				bc.time = jsonobj.getString("t");
				if (bc.id > maxId) {
					result.add(bc);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Clearing happens before the null and blank check, so a call with isClear set and no data
	 * still empties the list. Entries appended before a failing element stay in the list.
	 */
	public static void parser4ChatInfo(String jsonData, ArrayList<BroadcastChat> result, boolean isClear) {
		if (isClear) {
			result.clear();
		}
		
		if (jsonData != null && jsonData.trim().length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonData);
				// Chat entries sit under "d" then "up"; every key read below is required, and a
				// missing one stops the loop at that entry.
				JSONArray jArray = json.getJSONObject("d").getJSONArray("up");
				for(int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					BroadcastChat bc = new BroadcastChat();
					bc.id = jObj.getLong("id");
					bc.author = jObj.getString("a");
					bc.content = jObj.getString("c");
					bc.m = jObj.getString("m");
					bc.timestamp = jObj.getString("t");
					bc.repliedAuthor = jObj.getString("ha");
					bc.repliedId = jObj.getLong("cid");
					bc.repliedContent = jObj.getString("ls");
					bc.an = jObj.getInt("an");
					bc.tid = jObj.getLong("tid");
					bc.gid = jObj.getLong("gid");
					bc.supportCount = jObj.getInt("upcount");
					bc.loudspeaker = jObj.getInt("loudspeaker");

					// A loudspeaker value above zero marks an audio message whose content holds a
					// link running from "http:" to the nearest "amr".
					if (bc.loudspeaker > 0) {
						bc.audioLength = bc.content.replaceAll("http:.*?amr", "");	
						
						String regEx="http:.*?amr";
						Pattern pp=Pattern.compile(regEx);
						Matcher mm=pp.matcher(bc.content);
	              
						// Only the first match becomes audioUrl, and the text is blanked only when
						// a match exists; with no match the content is shown unchanged.
						if (mm.find()){
							bc.audioUrl = mm.group(); 	
							bc.content = "";
						}
	              
					}

					result.add(bc);
					
				}
				
			}catch(JSONException e) {
				e.printStackTrace();
				
			}
			
		}	
	}
	
	
	
	/**
	 * Appends rankings to players without clearing it first, and returns true only when the whole
	 * "d"."rs" array parsed. On false, entries added before the failing one remain in the list.
	 */
	public static boolean tennisRankingJsonParser(String jsonData, ArrayList<TennisRanking> players) {
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONObject("d").getJSONArray("rs");
			
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					TennisRanking player = new TennisRanking();
					player.position = jsonObject.getString("r");
					player.name = jsonObject.getString("n");
					player.area = jsonObject.getString("c");
					player.points = jsonObject.getString("s");
					player.games = jsonObject.getString("ct");
					players.add(player);
				}
			}
			return true;
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * games is cleared only after the "d" array is found, so a response that fails earlier leaves
	 * the old list intact; a failure inside the loop leaves the games parsed so far.
	 */
	public static void tennisGameJsonParser(String jsonData, ArrayList<TennisGame> games) {
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONArray("d");
			games.clear();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					TennisGame game = new TennisGame();
					// The shown name is the "ln" and "ev" fields joined by one space.
					game.gameName = jsonObject.getString("ln") + " " + jsonObject.getString("ev");
					// Line breaks in doubles names become slashes, e.g. "A<br/>B" becomes "A/B".
					game.playerA.name = jsonObject.getString("hn").replace("<br/>", "/");
					// Any empty score or set field is shown as "-", so all five set columns always
					// hold text.
					game.playerA.score = jsonObject.getString("hs").equals("")?"-":jsonObject.getString("hs");
					game.playerA.m1 = jsonObject.getString("h1").equals("")?"-":jsonObject.getString("h1");
					game.playerA.m2 = jsonObject.getString("h2").equals("")?"-":jsonObject.getString("h2");
					game.playerA.m3 = jsonObject.getString("h3").equals("")?"-":jsonObject.getString("h3");
					game.playerA.m4 = jsonObject.getString("h4").equals("")?"-":jsonObject.getString("h4");
					game.playerA.m5 = jsonObject.getString("h5").equals("")?"-":jsonObject.getString("h5");
					
					game.playerB.name = jsonObject.getString("gn").replace("<br/>", "/");
					game.playerB.score = jsonObject.getString("gs").equals("")?"-":jsonObject.getString("gs");
					game.playerB.m1 = jsonObject.getString("g1").equals("")?"-":jsonObject.getString("g1");
					game.playerB.m2 = jsonObject.getString("g2").equals("")?"-":jsonObject.getString("g2");
					game.playerB.m3 = jsonObject.getString("g3").equals("")?"-":jsonObject.getString("g3");
					game.playerB.m4 = jsonObject.getString("g4").equals("")?"-":jsonObject.getString("g4");
					game.playerB.m5 = jsonObject.getString("g5").equals("")?"-":jsonObject.getString("g5");
					
					games.add(game);
				}	
			}
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns a new list each call, empty if "d" is missing; emcees parsed before a failure are
	 * still returned. Each element is cast to JSONObject, so an element of another kind throws
	 * ClassCastException, which is not caught here.
	 */
	public static ArrayList<Emcee> parser4emcees(String jsonData) {
		ArrayList<Emcee> result = new ArrayList<Emcee>();
		
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONArray("d");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				
				Emcee emcee = new Emcee();
				
				emcee.name = jobj.getString("name");
				emcee.photo = jobj.getString("photo");
				emcee.flowers = jobj.getString("flower");
				
				result.add(emcee);
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
				
		return result;
	}
	
	
	/**
	 * eid is used directly as an index into "d", e.g. eid 2 reads the third emcee. The result
	 * stays 0 when the index is out of range, the "flower" key is missing or the JSON does not
	 * parse.
	 */
	public static int parser4flowers(String jsonData, int eid) {
		int ret = 0;
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONArray("d");
			JSONObject jobj = jsonArray.getJSONObject(eid);
			ret = jobj.getInt("flower");
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
		
		return ret;
	}
	
	
	/**
	 * Builds a new ranking list from "d"."rk", keeping array order; on failure it returns the
	 * contributors parsed so far.
	 */
	public static ArrayList<FlowerContributor> parser4FlowerRanking(String jsonData) {
		ArrayList<FlowerContributor> fc = new ArrayList<FlowerContributor>();
		
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONObject("d").getJSONArray("rk");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				FlowerContributor r = new FlowerContributor();
				r.position = jobj.getInt("i");
				r.user = jobj.getString("n");
				r.count = jobj.getInt("c");
				fc.add(r);
			}
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
		return fc;
	}
	
	
	

	
	/**
	 * The literal text "null" from the server yields an empty bean with no fields set; any other
	 * input is parsed from "DataItem".
	 */
	public static BasketballTeamData parse4BasketballTeamData(String rawString) {
		BasketballTeamData bd = new BasketballTeamData();
		
		if (!"null".equals(rawString)) {
			try {
				JSONObject rootObject = new JSONObject(rawString);
				JSONObject dataItem = rootObject.getJSONObject("DataItem");
				
				bd.pts = dataItem.getString("PTS"); //得分
				
				bd.fgm = dataItem.getString("FGM"); //进球数
				bd.fga = dataItem.getString("FGA"); //出手次数	
				// The three rate fields are stored with a percent sign appended, e.g. "45.5"
				// becomes "45.5%".
				bd.fgp = dataItem.getString("FGP")+"%"; //进球率	
				
				bd.ptm = dataItem.getString("PTM"); //三分球进球数
				bd.pta = dataItem.getString("PTA"); //三分球出手数
				bd.ptp = dataItem.getString("PTP")+"%"; //三分球命中率
				
				bd.ftm = dataItem.getString("FTM"); //罚球进球数
				bd.fta = dataItem.getString("FTA"); //罚球出手数
				bd.ftp = dataItem.getString("FTP")+"%"; //罚球命中率
				
				bd.off = dataItem.getString("OFF"); //前场篮板
				bd.def = dataItem.getString("DEF"); //后场篮板
				bd.tot = dataItem.getString("TOT"); //总篮板
				bd.ast = dataItem.getString("AST"); //助攻
				bd.to = dataItem.getString("TO"); //失误
				bd.stl = dataItem.getString("STL"); //抢断
				bd.blk = dataItem.getString("BLK"); //盖帽
				bd.pf = dataItem.getString("PF"); //犯规
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return bd;
	}
	
	
	/**
	 * Each array element must hold PlayerItem, DataItem and PTechItem objects; an element without
	 * them ends the loop, and every exception is swallowed without a trace, leaving the players
	 * parsed so far.
	 */
	public static void parse4BasketballPlayer(String rawString, ArrayList<BasketballPlayer> players) {
		
		// The list is cleared before parsing, so a failed parse leaves it empty or partial.
		if (players == null) {
			players = new ArrayList<BasketballPlayer>();
		} else {
			players.clear();
		}
		
		StringBuffer buffer = new StringBuffer();
		try {
			JSONArray jsonArray = new JSONArray(rawString);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					JSONObject subJsonObjA = jsonObj.getJSONObject("PlayerItem");
					JSONObject subJsonObjB = jsonObj.getJSONObject("DataItem");
					JSONObject subJsonObjC = jsonObj.getJSONObject("PTechItem");
					
					// Rows with a blank Chinese name are skipped, so a null or empty placeholder
					// player never reaches the list.
					if ("".equals(subJsonObjA.optString("PCnName").trim())) {
						continue;
					}
					
					BasketballPlayer player = new BasketballPlayer();
					// The shirt number falls back to "--" only when the field reads as the text
					// "null"; a missing field gives an empty string instead.
					player.number = subJsonObjA.optString("Number") != null && !subJsonObjA.optString("Number").equals("null") ? subJsonObjA.optString("Number") : "--";//球衣号
					player.name = subJsonObjA.optString("PCnName");//名字
					
					// One StringBuffer is reused for each combined stat, so setLength(0) must come
					// before every group or the text from the previous stat would carry over.
					buffer.setLength(0);
					// Rebounds read as total then defensive-offensive in brackets, e.g. TOT 10,
					// DEF 7, OFF 3 gives "10(7-3)". These keys use getString, so a missing one
					// ends parsing, while optString fields fall back to an empty string.
					buffer.append(subJsonObjB.getString("TOT"));//篮板
					buffer.append("(");
					buffer.append(subJsonObjB.getString("DEF"));//防守篮板
					buffer.append("-");
					buffer.append(subJsonObjB.getString("OFF"));//进攻篮板
					buffer.append(")");
					player.lanban = buffer.toString();

					player.zhugong = subJsonObjB.optString("AST");//助攻
					
					buffer.setLength(0);
					buffer.append(subJsonObjB.optString("FGM"));//投篮命中数
					buffer.append("-");
					buffer.append(subJsonObjB.optString("FGA"));//投篮出手数
					// Field goals read made-attempted, e.g. "5-12"; threes and free throws below
					// use a slash instead, e.g. "2/6".
					player.toulan = buffer.toString();
					
					player.defen = subJsonObjB.optString("PTS");//得分
					player.isfirst = subJsonObjC.optString("IsFirst");//是否首发(此字段仅用来判断是否首发球员)
					player.chuchangshijian = subJsonObjB.optString("MPG");//出场时间
					player.gaimao = subJsonObjB.optString("BLK");//盖帽
					player.qiangduan = subJsonObjB.optString("STL");//抢断
					player.fangui = subJsonObjB.optString("PF");//犯规
					
					buffer.setLength(0);
					buffer.append(subJsonObjB.getString("PTM"));//三分球命中数
					buffer.append("/");
					buffer.append(subJsonObjB.getString("PTA"));//三分球出手数
					player.sanfen = buffer.toString();
					
					buffer.setLength(0);
					buffer.append(subJsonObjB.getString("FTM"));//罚球命中数
					buffer.append("/");
					buffer.append(subJsonObjB.getString("FTA"));//罚球出手数
					player.faqiu = buffer.toString();
		
					player.shiwu = subJsonObjB.optString("TO");//失误
					player.zhengfuzhi = subJsonObjB.optString("Plusminus");//正负值
					
					players.add(player);
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	
	
	/**
	 * Photos are cleared first; the block runs only when the text of "d" is not blank, and an
	 * object there passes because its JSON text is not empty.
	 */
	public static void parse4BasketballLivePhoto(String rawString, BasketballLivePhoto photo) {
		photo.photos.clear();
		
		try {
			if(new JSONObject(rawString).getString("d").trim().length() >0) {
				JSONObject json = new JSONObject(rawString);
				json = json.getJSONObject("d");
				photo.details = json.getString("c");
				photo.urlPrefix = json.getString("i");
				
				JSONArray jsonArray = json.getJSONArray("d");
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					BasketballPhoto bp = new BasketballPhoto();
					bp.photoTitle = jObject.getString("t");
					// Each photo URL is the shared "i" prefix plus the file name, e.g. "img/" and
					// "1.jpg" give "img/1.jpg".
					bp.photoUrl = photo.urlPrefix + jObject.getString("f");
					photo.photos.add(bp);
				}
				
			}
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
	
	}

	
	
	
	/**
	 * Clears the list, then reads each game's id with index 0 of "vs" as host and index 1 as
	 * guest; games parsed before a failure remain.
	 */
	public static void parse4FootballGame(String rawString, ArrayList<FootballGame> fgames) {
		fgames.clear();
	
		try {
			JSONObject rootJson = new JSONObject(rawString);
			JSONArray jsonArray = rootJson.getJSONArray("d");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				FootballGame fg = new FootballGame();
				fg.id = jsonObject.getInt("id");
				JSONArray vsArray = jsonObject.getJSONArray("vs");
				fg.hostTeam = vsArray.getJSONObject(0).getString("t");
				fg.guestTeam =  vsArray.getJSONObject(1).getString("t");
				
				fgames.add(fg);
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces one host-versus-guest row per statistic, but only when "d" is not the text "null"
	 * in any case and holds exactly two entries, host first then guest; in any other shape the
	 * list stays empty.
	 */
	public static void parse4FootballStatistics(String rawString, ArrayList<FootballStatistics> slist) {
		
		slist.clear();
		
		try {
			if(!new JSONObject(rawString).getString("d").equalsIgnoreCase("null")) {	
				JSONArray jsonArray = new JSONObject(rawString).getJSONArray("d");
				FootballStatistics fs1 = new FootballStatistics();			
				if (jsonArray.length() == 2) {	
					
					JSONObject jObja = jsonArray.getJSONObject(0);
					JSONObject jObjb = jsonArray.getJSONObject(1);
					
					
					// The sixteen rows follow a fixed order: goals, shots on target, shots, saves,
					// corners, free kicks, throw-ins, fouls, offsides, possession, pass rate,
					// cross rate, tackle rate, header rate, yellow cards, red cards. A missing key
					// keeps the rows already added.
					fs1.hostParams  = jObja.getString("GL");
					fs1.guestParams  = jObjb.getString("GL");
					fs1.statisticsName = "进球";
					slist.add(fs1);					
					

					FootballStatistics fs2 = new FootballStatistics();
		
					fs2.hostParams  = jObja.getString("SOT");
					fs2.guestParams  = jObjb.getString("SOT");
					fs2.statisticsName = "射正";
					slist.add(fs2);		

					
					FootballStatistics fs3 = new FootballStatistics();

					fs3.hostParams  = jObja.getString("SH");
					fs3.guestParams  = jObjb.getString("SH");
					fs3.statisticsName = "射门";
					slist.add(fs3);	

					FootballStatistics fs4 = new FootballStatistics();
				
					
					fs4.hostParams  = jObja.getString("SA");
					fs4.guestParams  = jObjb.getString("SA");
					fs4.statisticsName = "扑救";
					slist.add(fs4);	

					FootballStatistics fs5 = new FootballStatistics();

					
					fs5.hostParams  = jObja.getString("CR");
					fs5.guestParams  = jObjb.getString("CR");
					fs5.statisticsName = "角球";
					slist.add(fs5);					

					FootballStatistics fs6 = new FootballStatistics();
							
					fs6.hostParams  = jObja.getString("FK");
					fs6.guestParams  = jObjb.getString("FK");
					fs6.statisticsName = "任意球";
					slist.add(fs6);	

					FootballStatistics fs7 = new FootballStatistics();
					
					fs7.hostParams  = jObja.getString("OB");
					fs7.guestParams  = jObjb.getString("OB");
					fs7.statisticsName = "界外球";
					slist.add(fs7);	

					FootballStatistics fs8 = new FootballStatistics();
					
					fs8.hostParams  = jObja.getString("FL");
					fs8.guestParams  = jObjb.getString("FL");
					fs8.statisticsName = "犯规";
					slist.add(fs8);	
				
					FootballStatistics fs9 = new FootballStatistics();
		
					fs9.hostParams  = jObja.getString("OS");
					fs9.guestParams  = jObjb.getString("OS");
					fs9.statisticsName = "越位";
					slist.add(fs9);	

					FootballStatistics fs10 = new FootballStatistics();
					
					// Possession and the four success-rate rows get a percent sign appended; the
					// counts are left as they are.
					fs10.hostParams  = jObja.getString("BP") + "%";
					fs10.guestParams  = jObjb.getString("BP") + "%";
					fs10.statisticsName = "控球率";
					slist.add(fs10);					

					FootballStatistics fs11 = new FootballStatistics();
					
					fs11.hostParams  = jObja.getString("BPP") + "%";
					fs11.guestParams  = jObjb.getString("BPP") + "%";
					fs11.statisticsName = "传球成功率";
					slist.add(fs11);	

					FootballStatistics fs12 = new FootballStatistics();
					
					fs12.hostParams  = jObja.getString("CPP") + "%";
					fs12.guestParams  = jObjb.getString("CPP") + "%";
					fs12.statisticsName = "传中成功率";
					slist.add(fs12);				

					FootballStatistics fs13 = new FootballStatistics();
					
					fs13.hostParams  = jObja.getString("TP") + "%";
					fs13.guestParams  = jObjb.getString("TP") + "%";
					fs13.statisticsName = "抢断成功率";
					slist.add(fs13);	

					FootballStatistics fs14 = new FootballStatistics();
					
					fs14.hostParams  = jObja.getString("HP") + "%";
					fs14.guestParams  = jObjb.getString("HP") + "%";
					fs14.statisticsName = "头球成功率";
					slist.add(fs14);

					FootballStatistics fs15 = new FootballStatistics();
							
					fs15.hostParams  = jObja.getString("YC");
					fs15.guestParams  = jObjb.getString("YC");
					fs15.statisticsName = "黄牌";
					slist.add(fs15);

					FootballStatistics fs16 = new FootballStatistics();

					fs16.hostParams  = jObja.getString("RC");
					fs16.guestParams  = jObjb.getString("RC");
					fs16.statisticsName = "红牌";
					slist.add(fs16);

					FootballStatistics fs17 = new FootballStatistics();
				}
			}
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * elist is cleared only after "d" is read, so an unparsable response leaves the old events in
	 * place.
	 */
	public static void parse4FootballEvent(String rawString, ArrayList<FootballEvent> elist) {

		try {
			JSONObject rootJson = new JSONObject(rawString);
			JSONArray jsonArray = rootJson.getJSONArray("d");
			
			elist.clear();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				FootballEvent fe = new FootballEvent();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				fe.team = jsonObject.getInt("t");	
				// The description is split on single spaces: "Smith goal" gives player "Smith" and
				// desc "goal"; with one word desc is empty; with three or more words only the
				// second becomes desc.
				String[] des = jsonObject.getString("des").split(" ");
				fe.player =  des[0];
				fe.desc = des.length > 1 ? des[1] : "";	
				fe.time = jsonObject.getInt("mn");
				elist.add(fe);

			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both driver lists are cleared before parsing; the "station" header fields are read first,
	 * then the root is parsed again to reach the sibling "rank" array.
	 */
	public static void parse4FOneRacingDriver(String jsonStr, FOneGame result) {
		result.rankingDrivers.clear();
		result.quitedDrivers.clear();

		try {
			JSONObject json = new JSONObject(jsonStr);
			json = json.getJSONObject("station");
			result.sid = json.getInt("sid");
			result.st = json.getString("st");
			result.ty = json.getInt("ty");
			result.year = json.getInt("year");

			json = new JSONObject(jsonStr);
			JSONArray rank = json.getJSONArray("rank");

			for (int i = 0; i < rank.length(); i++) {
				FOneDriver fd = new FOneDriver();
				json = rank.getJSONObject(i);

				fd.ranking = json.getInt("rk");
				fd.team = json.getString("tn");
				fd.name = json.getString("dn");
				fd.time = json.getString("ti");
				fd.pt = json.getInt("pt");

				// A rank of 1000 marks a driver who retired, so that entry goes to quitedDrivers;
				// every other rank goes to rankingDrivers, each keeping the array order.
				if (fd.ranking == 1000) {
					result.quitedDrivers.add(fd);
				} else {
					result.rankingDrivers.add(fd);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses the starting players when "d" is not the text "null", reading every stat as a
	 * required int. Any exception is caught and printed, leaving the players added before it.
	 */
	public static void parse4FootballFirstPlayer(String rawString, ArrayList<FootballPlayer> fp) {
	
		fp.clear();
		
		try {
			if(!new JSONObject(rawString).getString("d").equalsIgnoreCase("null")) {
				JSONArray jsonArray = new JSONObject(rawString).getJSONArray("d");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					FootballPlayer fp1 = new FootballPlayer();
					fp1.name = jo.getString("n");
					fp1.number = jo.getInt("num");
					fp1.position = jo.getString("pos");
					fp1.ps = jo.getInt("PS");
					fp1.pa = jo.getInt("PA");
					fp1.tp = jo.getInt("TP");
				
					fp1.sbk = jo.getInt("SBK");
					fp1.bk = jo.getInt("BK");
	
					fp1.shb = jo.getInt("SHB");
				
					fp1.hb = jo.getInt("HB");
	
					fp1.tk = jo.getInt("TK");
				
					fp1.sps = jo.getInt("SPS");
				
					fp1.sp = jo.getInt("SP");
				
					fp1.fl = jo.getInt("FL");
				
					fp1.fs = jo.getInt("FS");
				
					fp1.os = jo.getInt("OS");
				
					fp1.as = jo.getInt("AS");

					fp1.sot = jo.getInt("SOT");

					fp1.sh = jo.getInt("SH");

					fp1.rc = jo.getInt("RC");

					fp1.yc = jo.getInt("YC");

					fp1.gl = jo.getInt("GL");
				
					fp.add(fp1);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads "a"."schid" and returns 0 when either key is absent or the JSON fails to parse.
	 */
	public static long parse4Schid(String json) {
		long schid = 0;
		try {
			JSONObject jObject = new JSONObject(json);
			
			// The log lines record which level of the lookup was found when no schid comes back.
			if (jObject.has("a")) {
				Log.i("JsonUtil", "parse4Schid : has a");
				JSONObject aInfo = jObject.getJSONObject("a");
				if (aInfo.has("schid")) {
					Log.i("JsonUtil", "parse4Schid : has schid");
					schid = aInfo.getLong("schid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return schid;
	}
}
