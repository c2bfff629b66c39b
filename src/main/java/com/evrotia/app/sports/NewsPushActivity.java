/*
 * Shows a list of pushed match results and news items for the push type given in the "nty" extra,
 * and lets the user switch background push on or off. AppInit stores that extra in pushType before
 * ViewInit reads it to choose the title, so that order is required. DataInit starts
 * NewsPushAsyncTask, which fetches the list off the main thread, parses it with newsPushPrase and
 * binds it to the ListView in onPostExecute. onNewIntent reloads in place when a notification
 * brings a different type, and both back paths leave through FinishThis to MainScreen.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.olympic.OlyDataUrl;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.NewsPushAdapter;
import com.evrotia.app.sports.uitl.TimeConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3G门户体育推荐消息跳转界面
  */
public class NewsPushActivity extends BaseActivity{

	private static final String TAG = "NewsPushActivity";
	/**
	 * Alias of the activity, used from anonymous listeners and the inner task where this would
	 * mean the inner object.
	 */
	public final Activity context = this; 
	private ProgressBar MainLoading; 
	private TextView TopTitle;
	private ImageButton TopHomeBon,TopRigBon; 
	private ListView newsPushListView;
	private ArrayList<HashMap<String, Object>> dataList;

	private HttpRequestHelper hrh = new HttpRequestHelper();
	private NewsPushAsyncTask newsPushTask;
	/**
	 * Starts as "" but can become null when the launching intent has no "nty" extra, so later
	 * checks test for null.
	 */
	private String pushType = ""; 

	@Override
	protected void AppInit() {
		dataList = new ArrayList<HashMap<String, Object>>();
		setContentView(R.layout.newspush); 
		Intent intent = this.getIntent();
		if (intent != null) {
			pushType = intent.getStringExtra("nty");
		}  
	}

	@Override
	protected void ViewInit() {

		TopHomeBon = (ImageButton) this.findViewById(R.id.TopHomeBon);
		TopTitle = (TextView) this.findViewById(R.id.TopTitle);
		TopRigBon = (ImageButton) this.findViewById(R.id.TopRigBon); 
		newsPushListView = (ListView) this.findViewById(R.id.newsPushListView); 
		MainLoading = (ProgressBar) this.findViewById(R.id.MainLoading);

		// Only "1" (morning) and "2" (evening) set a title; any other type keeps the title from
		// the layout.
		if(pushType != null){
			if(pushType.equals("1")){
				TopTitle.setText("早报.3G门户体育"); 
			}else if(pushType.equals("2")){
				TopTitle.setText("晚报.3G门户体育"); 
			}
		} 
	}

	@Override
	protected void ViewListen() {

		//顶部首页图标
		TopHomeBon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishThis(); 
			}
		});

		TopRigBon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LayoutInflater inflater = LayoutInflater.from(context);
				final View layout = inflater.inflate(R.layout.newspush_set,
						(ViewGroup) findViewById(R.id.UsernameDialog));
				final ImageView settingIv = (ImageView) layout
						.findViewById(R.id.settingIv);

				// Any cached value other than exactly "off" shows the switch as on, so push reads
				// as enabled until the user turns it off.
				String newsPushSwitch = CommonUtil.GetSafeCache(context, "OLY_NEWSPUSH_SWITCH");

				if(!newsPushSwitch.equals("off")){ 
					settingIv.setBackgroundResource(R.drawable.ti);
					// The tag holds the pending choice while the dialog is open; it is saved only
					// when the user confirms, and Cancel discards it.
					settingIv.setTag("on");
				}else{
					settingIv.setBackgroundResource(R.drawable.ti_off);
					settingIv.setTag("off");
				}

				settingIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) { 
						if(settingIv.getTag() == null){
							return;
						} 
						if (settingIv.getTag().toString().equals("on")) {
							settingIv.setBackgroundResource(R.drawable.ti_off);
							settingIv.setTag("off");
						} else {
							settingIv.setBackgroundResource(R.drawable.ti);
							settingIv.setTag("on");
						}
					}
				});

				new AlertDialog.Builder(context)
				.setTitle(R.string.setting_str)
				.setView(layout)
				.setPositiveButton(R.string.confirm_str,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						if (settingIv.getTag() == null) {
							return;
						}
						// Confirm saves the switch state and starts or stops the background
						// service, so the stored flag and the running service change together.
						if (settingIv.getTag().toString().equals("on")) {
							CommonUtil.SetSafeCache(context, "OLY_NEWSPUSH_SWITCH", "on");
							JbApplication.StartNewsPushService();
						} else {
							CommonUtil.SetSafeCache(context, "OLY_NEWSPUSH_SWITCH", "off");
							JbApplication.StopNewsPushService();
						}
					}
				})
				.setNegativeButton(R.string.cancel_str,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();

			}
		});

	}

	@Override
	protected void DataInit() {

		newsPushTask = new NewsPushAsyncTask();
		// The argument is ignored; doInBackground reads the pushType field instead.
		newsPushTask.execute("");

	}
	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent); 

		String tempPushType = "";
		if (intent != null) {
			tempPushType = intent.getStringExtra("nty");
		} 
		if(tempPushType == null){
			return;
		} 
		// Reloads only when the new type is non-empty and differs from the current one, so a
		// notification for the type already shown keeps the existing list.
		if(!tempPushType.equals(pushType)&&!tempPushType.equals("")){
			pushType = tempPushType;
			// ViewInit is run again to look up the views and update the title for the new type.
			ViewInit();
			newsPushTask = new NewsPushAsyncTask();
			newsPushTask.execute("");
		}
	}

	class NewsPushAsyncTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>> { 
		@Override
		protected void onPreExecute() {
			MainLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(String... param) {

			dataList = new ArrayList<HashMap<String, Object>>(); 
			// The type is appended as a query parameter, for example pushReportList + "&t=2" for
			// the evening list.
			String dataStr = hrh.getHttpResponse(OlyDataUrl.pushReportList +"&t="+pushType);
			dataList = newsPushPrase(dataStr); 
			return dataList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> list) {
			// A null or empty result leaves any previously bound adapter in place, but the spinner
			// is hidden either way.
			if(list!=null && list.size()>0){ 

				newsPushListView.setAdapter(new NewsPushAdapter(context, list,0)); 

				Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
				LayoutAnimationController lac = new LayoutAnimationController(animation); 
				lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				// The delay is a fraction of the animation length, so each row starts 0.4 of a
				// duration after the one before it.
				lac.setDelay(0.4f);
				newsPushListView.setLayoutAnimation(lac); 
			} 
			MainLoading.setVisibility(View.GONE); 
		}
	}

	/**
	 * Builds rows from two optional arrays, match entries from "m" tagged infoType "1" and then
	 * news entries from "d" tagged infoType "2", so matches always come first. optString gives ""
	 * for missing keys. A JSONException stops parsing, and the rows collected so far are returned.
	 */
	private ArrayList<HashMap<String, Object>> newsPushPrase(String jsonStr) { 

		Log.i("PUSHNEWS", jsonStr); 
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();  
		try { 
			JSONObject jsonData = new JSONObject(jsonStr); 
			JSONArray jsonArray1 = jsonData.optJSONArray("m"); 

			if(jsonArray1 != null){
				for (int i = 0; i < jsonArray1.length(); i++) { 
					HashMap<String, Object> map = new HashMap<String, Object>(); 
					JSONObject jo = jsonArray1.getJSONObject(i);
					map.put("infoType", "1"); 
					map.put("id", jo.optString("mid")); 
					String dateStr = jo.optString("date"); 
					map.put("matchDate", dateStr);
					// The same raw date feeds both the "MM/dd" day and the "HH:mm" time columns,
					// and the raw value is also kept as matchDate.
					map.put("date",TimeConverter.FormatDateStr(dateStr, "MM/dd")); 
					map.put("time", TimeConverter.FormatDateStr(dateStr, "HH:mm")); 
					map.put("islive", jo.optString("il")); 
					map.put("liveid", jo.optString("lid"));
					map.put("isvs", jo.optString("isvs")); 
					map.put("host", jo.optString("hn")); 
					map.put("guest", jo.optString("gn")); 
					map.put("oInfo", jo.optString("info"));
					map.put("hGoal", jo.optString("hs")); 
					map.put("gGoal", jo.optString("gs"));
					map.put("gameName", jo.optString("ename"));
					map.put("eid", jo.optString("eid")); 
					map.put("st", jo.optString("st")); 
					list.add(map);
				} 
			}

			JSONArray jsonArray2 = jsonData.optJSONArray("d");
			if(jsonArray2 != null){
				for (int i = 0; i < jsonArray2.length(); i++) { 
					HashMap<String, Object> map = new HashMap<String, Object>(); 
					JSONObject jo = jsonArray2.getJSONObject(i); 
					map.put("infoType", "2"); 
					map.put("tid", jo.optString("tid")); 
					map.put("id", jo.optString("id")); 
					map.put("tNews", jo.optString("t"));
					map.put("cNews", jo.optString("s"));
					map.put("picUrl", jo.optString("i")); 
					list.add(map);
				} 
				return list;
			} 
		} catch (JSONException e) {
			Log.e(TAG, "newsPushPrase错误" + e);
		} 
		return list;
	}

	//========================事件监听处理============================

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here by leaving through FinishThis; every other key goes to the default
		// handling.
		boolean isKeyEventUp = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
		} else {
			isKeyEventUp = super.onKeyDown(keyCode, event);
		}
		return isKeyEventUp;
	}

	//back 退出
	private void FinishThis() { 
		// Finishing and then starting MainScreen makes leaving this screen always return to the
		// main screen.
		finish();
		Intent mIntent = new Intent(context, MainScreen.class);
		context.startActivity(mIntent);
	} 

	@Override
	public void onStart() {
		super.onStart(); 
		// Analytics tracking starts here and is paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}
	//===============Google Analytics============== 
	@Override
	protected void onStop(){
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}

}
