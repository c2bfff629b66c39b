/*
 * Static parsers turn server JSON into caller-owned bean lists: ads from "ads", home live games
 * from "d" and game items from "l". Each one catches JSONException and only prints it, so a bad
 * element stops the loop and leaves the items added before it in the list. The methods differ in
 * how they clear: parse4Ad never clears, parse4HomeLive always clears first, and parse4GameItem
 * clears only when the new array has entries.
 */
package com.evrotia.app.sports.uitl;

import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.bean.GameItem;
import com.evrotia.app.sports.bean.HomeLiveGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportJsonUtil {

    /**
     * Ads are appended to whatever result already holds; a missing key or a bad root stops parsing
     * with no signal to the caller.
     */
    public static void parse4Ad(String json, ArrayList<Advertisement> result) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray arr = jo.getJSONArray("ads");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject ads = arr.getJSONObject(i);
                Advertisement ad = new Advertisement();
                ad.adId = ads.getInt("adId");
                ad.adIsShow = ads.getInt("adIsShow");
                ad.adOperator = ads.getInt("adOperator");
                ad.adOptData = ads.getString("adOptData");
                ad.adOrientation = ads.getString("adOrientation");
                ad.adPicCount = ads.getInt("adPicCount");
                ad.adPicPath = ads.getString("adPicPath");
                ad.adPosition = ads.getInt("adPositon");
                ad.adTimes = ads.getInt("adTimes");
                ad.adType = ads.getInt("adType");
                ad.adWord = ads.getString("adWord");

                // adText is the third underscore-separated part of adOrientation; for example,
                // "a_b_c" gives "c".
                String[] splitAdOrientation = ad.adOrientation.split("_");
                ad.adText = splitAdOrientation[2];
                result.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when at least one game was parsed and no exception occurred. An exception
     * partway through returns false, even though result then holds the games parsed before it.
     */
    public static boolean parse4HomeLive(JSONObject json, ArrayList<HomeLiveGame> result) {
        result.clear();
        try {
            JSONArray array = json.getJSONArray("d");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                HomeLiveGame game = new HomeLiveGame();
                game.id = jb.getInt("id");
                game.t = jb.getString("t");
                game.n = jb.getString("n");
                game.c = jb.getInt("c");
                game.ty = jb.getInt("ty");
                game.o = jb.getInt("o");
                game.p = jb.getString("p");
                game.tp = jb.getInt("tp");
                game.hasaudio = jb.getInt("hasaudio");

                game.sn = jb.getString("sn");
                game.lm = jb.getString("lm");
                game.fb = jb.getString("fb");

                result.add(game);
            }
            if (result.size() > 0) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * If the root cannot be parsed, "l" is missing or the array is empty, games keeps its previous
     * contents.
     */
    public static void parse4GameItem(String json, ArrayList<GameItem> games) {
        try {
            JSONObject jb = new JSONObject(json);
            JSONArray array = jb.getJSONArray("l");
            if (array.length() > 0) {
                games.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                jb = array.getJSONObject(i);
                GameItem game = new GameItem();
                game.tid = jb.getInt("tid");
                // Entries whose tid is 0 are dropped before any other key is read, so they need no
                // other fields.
                if (game.tid == 0) {
                    continue;
                }
                game.id = jb.getInt("id");
                game.t = jb.getString("t");
                game.a = jb.getInt("a");
                // Audio is flagged only when "a" equals exactly 1.
                game.hasAudio = game.a == 1;
                game.p = jb.getString("p");
                JSONArray homeTeams = jb.getJSONArray("h");
                for (int j = 0; j < homeTeams.length(); j++) {
                    game.h.add(homeTeams.getString(j));
                }
                game.st = jb.getLong("st");
                game.time = DateUtil.long2DateString(game.st);
                // The start is compared with the device clock: if st is one minute ahead of now,
                // status is 2, and at or before now it is 1.
                game.status = game.st > System.currentTimeMillis() ? 2 : 1;
                game.et = jb.getInt("et");
                JSONArray clockTexts = jb.getJSONArray("ct");
                for (int k = 0; k < clockTexts.length(); k++) {
                    game.ct.add(clockTexts.getString(k));
                }
                // "cs" is optional; when it is absent, nothing is added to cs and the game is
                // still kept.
                if (jb.has("cs")) {
                    JSONArray clockStates = jb.getJSONArray("cs");
                    for (int k = 0; k < clockStates.length(); k++) {
                        game.cs.add(clockStates.getString(k));
                    }
                }
                games.add(game);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
