package com.evrotia.app.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.bean.IconGame;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.LeagueAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义图标
 * 
 */
public class CustomIconActivity extends BaseActivity {

	public final Activity context = this;
	private Button backBt;
	private EditText searchEt;
	private Button searchBt;
	private GridView gridView;

	private RelativeLayout hotSearchBt1;
	private RelativeLayout hotSearchBt2;
	private RelativeLayout hotSearchBt3;

	private HttpRequestHelper hrh;
	private volatile ArrayList<IconGame> lgList;
	private ProgressBar MainLoading;

	@Override
	protected void AppInit() {
		setContentView(R.layout.custom_icon);
		hrh = new HttpRequestHelper();
	}

	@Override
	protected void ViewInit() {
		
		MainLoading = (ProgressBar) findViewById(R.id.MainLoading);
		backBt = (Button) findViewById(R.id.backBt);
		searchEt = (EditText) findViewById(R.id.searchEt);
		searchBt = (Button) findViewById(R.id.searchBt);

		hotSearchBt1 = (RelativeLayout) findViewById(R.id.hotSearchBt1);
		hotSearchBt2 = (RelativeLayout) findViewById(R.id.hotSearchBt2);
		hotSearchBt3 = (RelativeLayout) findViewById(R.id.hotSearchBt3);

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setSelector(R.drawable.menuitemshape);
	}

	@Override
	protected void ViewListen() {

		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FinishThis();
			}
		});

		// 热门搜索
		hotSearchBt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetLeague("&l=3");
			}
		});

		hotSearchBt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetLeague("&l=1");
			}
		});

		hotSearchBt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetLeague("&l=2");
			}
		});

		searchBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String kw = searchEt.getText().toString();

				// An empty keyword only shows a hint; no request is sent.
				if (kw == null || kw.equals("")) {
					CommonUtil.ShowInfo(context, "请输入要搜索的联赛");
					return;
				}

				GetLeague("&k=" + kw);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				IconGame iconGame = (IconGame) parent
						.getItemAtPosition(position);

				//向主页面广播信息
				Intent it = new Intent("com.evrotia.app.sports.indexmain.msg");
				// The chosen IconGame travels under "object"; "action" is added below depending on
				// how the screen was opened.
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", iconGame);
				it.putExtras(bundle);

				// No extras means the screen was opened to add an icon: the broadcast goes out
				// only when s is "0", i.e. the item was not matched in iconListShow; otherwise the
				// tap does nothing.
				if(getIntent().getExtras() == null)
				{
					//判断是否存在过
					if (iconGame.s.equals("0")) 
					{
						it.putExtra("action", "customIcon");
						sendBroadcast(it);
						FinishThis();
					}
				}
				else
				{
					// Opened with extras: only a position above 0 sends "updateIcon"; a missing
					// position reads as 0 and the tap does nothing.
					int item = getIntent().getExtras().getInt("position");

					if (item > 0) 
					{
						it.putExtra("action", "updateIcon");
						sendBroadcast(it);
						FinishThis();
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void DataInit() {

		// The first load uses the same query as the first hot-search button.
		new LeagueAsyncTask()
				.execute(new String[] { "&l=3" });
	}

	private void GetLeague(String param) {
		new LeagueAsyncTask()
				.execute(new String[] { param });
	}

	/**
	 * 数据解析
	 * 
	 * @param jsonStr
	 */
	private void DataPrase(final String jsonStr) {

		// A fresh list on each call; if the response has no "lg" array it stays empty.
		ArrayList<IconGame> list = new ArrayList<IconGame>();

		try {

			JSONObject jo = new JSONObject(jsonStr);
			JSONObject jo_d = jo.optJSONObject("d");
			JSONArray ja_lg = jo_d == null ? null : jo_d.optJSONArray("lg");

			if (ja_lg == null)
				return;

			// getInt and getString throw on a missing key; the catch below then ends parsing,
			// keeping only the items added so far.
			for (int i = 0; i < ja_lg.length(); i++) {

				IconGame iconGame = new IconGame();
				JSONObject jo_lg = ja_lg.optJSONObject(i);
				// 搜索内容id
				iconGame.id = jo_lg.getInt("id");
				iconGame.n = jo_lg.getInt("mc");
				// 父赛事
				iconGame.fid = jo_lg.getInt("fid");
				// 等级
				iconGame.l = jo_lg.getInt("l");
				// 赛事名
				iconGame.t = jo_lg.getString("n");
				iconGame.q = jo_lg.getInt("q");
				iconGame.i = jo_lg.getString("i");
				// 类别
				iconGame.ty = jo_lg.getString("t");
				iconGame.ord = jo_lg.getString("ord");
				iconGame.c = jo_lg.getInt("c");

				// Starts as "0" and becomes "1" when iconListShow already holds an entry with the
				// same id and the same type string.
				iconGame.s = "0";
				
				//判断是否存在过
				if (IndexActivityMain.iconListShow != null) {
					for (int j = 0; j < IndexActivityMain.iconListShow.size(); j++) {
						if (IndexActivityMain.iconListShow.get(j).id == jo_lg.optInt("id")
								&& IndexActivityMain.iconListShow.get(j).ty.equals(jo_lg
										.optString("t"))) {
							iconGame.s = "1";
							break;
						}
					}
				}

				list.add(iconGame);
			}

		} catch (JSONException e) {
			Log.e("CustomIconActivity", "CustomIconActivity DataPrase错误" + e);
		} finally {
			lgList = list;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
		finish();
	}

	/**
	 * Analytics start and stop are paired with the activity's visible lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Fetches leagueUrl plus the given query and parses it off the main thread, then shows lgList
	 * in a new adapter.
	 */
	class LeagueAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			MainLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			String param = params[0];
			String strgetUrl = SportInterfaces.leagueUrl + param;

			String isSuccess = "";

			String mainData = hrh.getHttpResponse(strgetUrl);
			
			// A null or empty response skips parsing, leaving lgList as it was.
			if (mainData != null && !mainData.equals("")) {
				DataPrase(mainData);
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(String result) {

			LeagueAdapter leagueAdapter = new LeagueAdapter(context, lgList);
			gridView.setAdapter(leagueAdapter);
			MainLoading.setVisibility(View.GONE);
		}
	}
}
