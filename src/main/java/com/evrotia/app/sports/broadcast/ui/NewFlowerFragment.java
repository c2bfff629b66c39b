/*
 * Lets a viewer of a live broadcast earn flowers on a countdown and send them to a chosen emcee,
 * inside a two-pane sliding view whose left pane lists emcees and whose right pane shows the
 * selected emcee, the timer, the send button and a contributor ranking. onCreateView starts three
 * loads: an AsyncTask for emcee info that then queues a Volley stat request, an AsyncTask PUT that
 * returns a cookie token plus a starting flower count, and a Volley ranking request. Token, send
 * and ranking results reach the UI as messages to handler, which enables sending, starts the timer
 * and updates counts. The timer adds one flower per interval up to 99, and flowers and remaining
 * time are saved to SharedPreferences on pause and reset on destroy.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.FlowerRankingAdapter;
import com.evrotia.app.sports.broadcast.adapter.NewEmceeAdapter;
import com.evrotia.app.sports.broadcast.bean.FlowerContributor;
import com.evrotia.app.sports.broadcast.bean.NewEmcee;
import com.evrotia.app.sports.broadcast.bean.SendFlowerJson;
import com.evrotia.app.sports.broadcast.util.IntervalTimer;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.broadcast.view.SlideContainerView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送花
 *
 */
public class NewFlowerFragment extends Fragment {

	/**
	 * Cast of the host activity; its gameId keys every request and its mQueue runs the Volley
	 * requests, so the host must be a NewBroadcastBaseActivity.
	 */
	NewBroadcastBaseActivity activity;

	private final static int GET_TOKEN_FAILED = 0;

	protected final static int GET_TOKEN_OK = 1;

	protected final static int SEND_FLOWER = 2;

	protected final static int UPDATE_RANK = 3;

	private final static int SEND_FLOWERS_OK = 4;

	private final static int SEND_FLOWERS_FAIL = 5;

	/**
	 * Cookie pair from the token response's set-cookie header, sent back as the Cookie header;
	 * empty until the first GET_TOKEN_OK, and SendFlowerTask posts nothing unless it contains
	 * "vToken".
	 */
	private String vToken = "";

	/**
	 * Body fields for the send request; contentToId defaults to the first emcee once stats arrive
	 * and follows clicks in the emcee list, and nickname is refreshed on every send.
	 */
	private SendFlowerJson flowerJson = new SendFlowerJson();

	/**
	 * Becomes true on the first successful token response and stays true; it turns later token
	 * responses into no-ops and lets onResume restore saved timer state and start the timer at
	 * once.
	 */
	private boolean initOk = false;

	private View emceeListArea;

	private TextView emceeName;

	private ImageView emceeHead;

	private TextView emceeCount;

	private ImageView countBg;

	private TextView flowerSentAmount;

	private TextView flowerTimer;

	private TextView flowerAddDesc;

	private TextView sendFlowers;

	private TextView receivedFlowers;

	private ListView rankingList;

	private View presentFlowerMain;

	private SlideContainerView slideContainer;

	private ListView emceeList;

	private IntervalTimer timer;

	/**
	 * 3 × 60 × 1000 + 900 = 180900 ms, both the flower countdown length and the token refresh
	 * period; countDownActions shows 180900 as " 03:00", since the extra 900 ms is under one
	 * second.
	 */
	private static final int INTERVAL_TIME = 3 * 60 * 1000 + 900;

	/**
	 * Last remaining time reported by the timer, saved on pause so the countdown resumes where it
	 * stopped.
	 */
	private long remainTime = INTERVAL_TIME;

	/**
	 * Flowers earned but not yet sent; seeded from the "c" field of the token response, raised by
	 * the timer to at most 99, and zeroed after a successful send.
	 */
	private int flowers = 0;

	/**
	 * Total sent through this fragment instance, shown after each successful send; it is not
	 * persisted.
	 */
	private int haveSent = 0;

	private Thread thread;

	/**
	 * Index into emcees of the selected emcee, equal to the list position because the adapter is
	 * built over emcees; 0 matches the default target set in GetEmceesListener.
	 */
	private int emceePosition = 0;

	private NewEmceeAdapter emceeAdapter;

	private ArrayList<NewEmcee> emcees = new ArrayList<NewEmcee>();

	private FlowerRankingAdapter rankingAdapter;

	private ArrayList<FlowerContributor> contributors = new ArrayList<FlowerContributor>();

	/**
	 * Self-rescheduling token refresh: each run while keepRun is set posts itself again after
	 * INTERVAL_TIME and fires a GetTokenTask; onPause clears keepRun and removes the pending post
	 * to stop the chain.
	 */
	public UpdateRunnable task = new UpdateRunnable() {
		@Override
		public void run() {
			if (keepRun) {
				handler.postDelayed(this, INTERVAL_TIME);
				new GetTokenTask().execute(activity.gameId); //获取vToken
			}
		};
	};

	/**
	 * Receives the results of the token, send and ranking requests as messages and applies them to
	 * the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_TOKEN_OK:
					if (!initOk) {
						// msg.obj is "cookie;body" as built by GetTokenTask; e.g.
						// "vToken=x;{\"c\":2}" gives vToken "vToken=x" and flowers 2. If the body
						// is not valid JSON or lacks "c", initOk stays false and the button is
						// left as it was.
						vToken = ((String) msg.obj).split(";")[0];
						try {
							JSONObject jsonTmp = new JSONObject(((String) msg.obj)
									.split(";")[1]);
							flowers = jsonTmp.getInt("c");
							initOk = true;
							sendFlowers.setText("献花(" + flowers + ")");
							sendFlowers.setEnabled(true);
							// run() rather than start() executes task on this thread: when keepRun
							// is set it posts the next refresh and fires another GetTokenTask
							// right away; the timer started next is the one built in onResume.
							thread = new Thread(task);
							thread.run();
							timer.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// Also reached when a later refresh fails, which disables sending even after
				// initOk.
				case GET_TOKEN_FAILED:
					flowerSentAmount.setText("该场直播不支持献花");
					flowerTimer.setText("");
					flowerAddDesc.setText("");
					sendFlowers.setText("献花(x)");
					sendFlowers.setEnabled(false);
					break;
				// The toast and both totals read flowers before it is zeroed, so the zeroing must
				// stay last; e.g. sending 5 to an emcee at 10 shows 15 and adds 5 to haveSent.
				case SEND_FLOWERS_OK:
					sendFlowers.setEnabled(true);
					Toast.makeText(getActivity(), "成功向" + emceeName.getText().toString() + "献上" + flowers + "朵鲜花！", Toast.LENGTH_SHORT).show();
					haveSent += flowers;
					emcees.get(emceePosition).flowers += flowers;
					receivedFlowers.setText(String.valueOf(emcees.get(emceePosition).flowers));
					flowerSentAmount.setText("你已献出 " + haveSent + " 朵鲜花 ");
					flowers = 0;
					sendFlowers.setText("献花(" + flowers + ")");

					break;
				case SEND_FLOWERS_FAIL:
					sendFlowers.setEnabled(true);
					Toast.makeText(getActivity(), "抱歉，送花失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				case UPDATE_RANK:
					// An empty or null result keeps the previous adapter and list on screen.
					if (contributors != null && contributors.size() > 0) {
						rankingAdapter = new FlowerRankingAdapter(contributors);
						rankingList.setAdapter(rankingAdapter);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Inflates the container and both panes, wires the emcee list and send button, hands the panes
	 * to the container opening on the main pane, then starts the three loads; the emcee and token
	 * requests run in parallel and may finish in either order.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (NewBroadcastBaseActivity) getActivity();

		slideContainer=(SlideContainerView) inflater.inflate(R.layout.fragment_present_flowers,container,false);

		emceeListArea = inflater.inflate(R.layout.flower_emcee_list, null);
		presentFlowerMain = inflater.inflate(R.layout.flower_present_main, null);

		// inflate
		emceeList = (ListView) emceeListArea.findViewById(R.id.present_flower_emcee_list);
		emceeName = (TextView) presentFlowerMain.findViewById(R.id.present_flower_emcee_name);
		emceeHead = (ImageView) presentFlowerMain.findViewById(R.id.present_flower_emcee_head);
		emceeCount = (TextView) presentFlowerMain.findViewById(R.id.present_flower_emcee_count);
		countBg = (ImageView) presentFlowerMain.findViewById(R.id.present_flower_emcee_count_bg);
		flowerSentAmount = (TextView) presentFlowerMain.findViewById(R.id.flowers_have_sent);
		flowerTimer = (TextView) presentFlowerMain.findViewById(R.id.present_flower_timer);
		flowerAddDesc = (TextView) presentFlowerMain.findViewById(R.id.present_flower_add_desc);
		sendFlowers = (TextView) presentFlowerMain.findViewById(R.id.present_flower_now);
		receivedFlowers = (TextView) presentFlowerMain.findViewById(R.id.present_flower_received_amount);
		rankingList = (ListView) presentFlowerMain.findViewById(R.id.present_flower_contributor_ranking);

		// set listener
		emceeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter built over emcees, so position also indexes
				// emcees for SEND_FLOWERS_OK.
				NewEmcee emcee = (NewEmcee) parent.getItemAtPosition(position);
				flowerJson.contentToId = emcee.id;
				emceePosition = position;
				emceeName.setText(emcee.name);
				receivedFlowers.setText(String.valueOf(emcee.flowers));
				if (emcee.image.trim().length() > 0) {
					Picasso.with(activity).load(emcee.image).error(R.drawable.default_head).into(emceeHead);
				} else {
					// Cancelling first stops an earlier Picasso load for another emcee from
					// replacing the default head when it completes.
					Picasso.with(activity).cancelRequest(emceeHead);
					emceeHead.setImageResource(R.drawable.default_head);
				}
			}
		});

		sendFlowers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button stays disabled until SendFlowerTask's result message re-enables it,
				// so a second tap cannot start a parallel send.
				if (flowers > 0) {
					flowerJson.nickname = getActivity().getSharedPreferences("app_prefs", Activity.MODE_PRIVATE).getString("user_name", "3G网友");
					sendFlowers.setEnabled(false);
					new SendFlowerTask(flowerJson).execute(activity.gameId);
				} else {
					Toast.makeText(activity, "请攒点鲜花后再送！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		View[] children = new View[] {emceeListArea, presentFlowerMain };
		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		slideContainer.initViews(children, scrollToViewIdx, new NewFlowerFragment.SizeCallbackForMenu(emceeListArea));

		sendFlowers.setText("献花(" + flowers + ")");

		// Emcee info loads first as an AsyncTask; its stats request is queued only after parsing,
		// in GetEmceeTask.onPostExecute.
		new GetEmceeTask().execute(activity.gameId);
		new GetTokenTask().execute(activity.gameId); //获取vToken

		// init for ranking list
		activity.mQueue.add(newGetRankingRequest(activity.gameId));

		return slideContainer;
	}

	/**
	 * Volley GET for per-emcee flower and gift counts, handled by GetEmceesListener; no error
	 * listener is given.
	 */
	private JsonObjectRequest newEmceesRequest(long lid) {
		String url = "http://nlive.app.example/live/program/" + lid + "/stat";
		return new JsonObjectRequest(Request.Method.GET, url, null, new GetEmceesListener(), null);
	}

	/**
	 * Builds the ranking request for the given program id; its response goes to
	 * GetRankingListener.
	 */
	private Utf8HttpRequest newGetRankingRequest(long lid) {
		String url = "http://nlive.app.example/comment/program/" + lid + "/rank/20";
		return new Utf8HttpRequest(Request.Method.GET, url, new GetRankingListener(), null);
	}

	/**
	 * Formats the remaining time as " 0M:SS", padding seconds below 10; e.g. 125000 ms gives 2
	 * minutes and 5 seconds, " 02:05". The fixed leading "0" fits values under ten minutes, which
	 * holds for INTERVAL_TIME.
	 */
	private void countDownActions(long millisUntilFinished) {
		remainTime = millisUntilFinished;
		flowerTimer.setText(" ");
		flowerTimer.append("0" + millisUntilFinished / (1000 * 60) + ":" + (millisUntilFinished % (1000 * 60) / 1000 >= 10 ? millisUntilFinished % (1000 * 60) / 1000 : "0" + millisUntilFinished % (1000 * 60) / 1000));
	}

	/**
	 * Restores saved time and flowers only after a token was obtained; before that counting starts
	 * fresh and the timer is held back until GET_TOKEN_OK starts it. A timer from an earlier
	 * resume is cancelled so only one counts down.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (initOk) {
			remainTime = getActivity().getSharedPreferences("app_prefs", Activity.MODE_PRIVATE).getLong("remain_time", INTERVAL_TIME);
			flowers = getActivity().getSharedPreferences("app_prefs", Activity.MODE_PRIVATE).getInt("accumulative_flowers", 0);
		} else {
			remainTime = INTERVAL_TIME;
			flowers = 0;
		}

		if (timer != null) {
			timer.cancel();
		}
		// The first timer runs out the remaining time; its onFinish adds a flower (held at 99) and
		// swaps in a full-interval timer that adds one and restarts itself on each finish. E.g.
		// resumed with 60000 ms left: one flower after a minute, then one every 180900 ms.
		timer = new IntervalTimer(remainTime, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				countDownActions(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				sendFlowers.setText("献花(" + (flowers == 99 ? flowers : (++flowers)) + ")");
				timer = new IntervalTimer(INTERVAL_TIME, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						countDownActions(millisUntilFinished);
					}

					@Override
					public void onFinish() {
						sendFlowers.setText("献花(" + (flowers == 99 ? flowers : (++flowers)) + ")");
						this.start();
					}
				};
				timer.start();
			}
		};
		if (initOk) {
			timer.start();
		}

		// Restarts the token refresh chain stopped by onPause; task runs on a new thread and posts
		// its next run through handler.
		task.keepRun = true;
		thread = new Thread(task);
		thread.start();

	}

	/**
	 * Saves remainTime and flowers for the next onResume, then stops the refresh chain by clearing
	 * keepRun and dropping its pending post.
	 */
	@Override
	public void onPause() {
		super.onPause();
		timer.cancel();
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("app_prefs", Activity.MODE_PRIVATE).edit();
		editor.putLong("remain_time", remainTime);
		editor.putInt("accumulative_flowers", flowers);
		editor.commit();

		task.keepRun = false;
		handler.removeCallbacks(task);
		thread = null;
	}

	/**
	 * Runs after onPause and overwrites its saved values with a full interval and zero flowers, so
	 * a new instance starts from scratch.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("app_prefs", Activity.MODE_PRIVATE).edit();
		editor.putLong("remain_time", INTERVAL_TIME);
		editor.putInt("accumulative_flowers", 0);
		editor.commit();
	}

	/**
	 * 获取VToken
	 *
	 */
	private class GetTokenTask extends AsyncTask<Integer, Void, String> {

		/**
		 * PUTs to the program's flower endpoint, sending the current cookie if any. On 200 with
		 * exactly one set-cookie header, returns the header's first ";" segment (the name=value
		 * pair, without attributes) joined by ";" to the body; any other status, header count or
		 * I/O error gives null. The client is shut down in finally on every path.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpPut httpPut = new HttpPut("http://nlive.app.example/comment/program/" + params[0] + "/flower");
			try {
				if (vToken.trim().length() > 0) {
					httpPut.addHeader("Cookie", vToken);
				}
				HttpResponse res = defaultHttpClient.execute(httpPut);
				if (res.getStatusLine().getStatusCode() == 200) {
					Header[] headers = res.getHeaders("set-cookie");
					if (headers.length == 1) {
						String signature = headers[0].getValue().split(";")[0];
						return signature + ";" + EntityUtils.toString(res.getEntity());
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				defaultHttpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// null posts GET_TOKEN_FAILED; otherwise the "cookie;body" string goes to
			// GET_TOKEN_OK.
			if (result != null) {
				handler.obtainMessage(GET_TOKEN_OK, result).sendToTarget();
			} else {
				handler.obtainMessage(GET_TOKEN_FAILED).sendToTarget();
			}
		}
	}

	/**
	 * 送花
	 *
	 */
	private class SendFlowerTask extends AsyncTask<Integer, Void, String> {

		/**
		 * A reference to the fragment's flowerJson, not a copy, so its fields are read when
		 * doInBackground runs.
		 */
		private SendFlowerJson flowerJson;

		public SendFlowerTask(SendFlowerJson json) {
			this.flowerJson = json;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Without a cookie containing "vToken" no request is made and null leads to
			// SEND_FLOWERS_FAIL. nickname goes through JSONObject.quote, mobile is placed between
			// quotes, and from and contentToId are inserted bare; e.g. A, m, 1 and 7 give
			// {"nickname":"A","mobile":"m","from":1,"content":{"to":7}}.
			if (vToken != null && vToken.trim().length() > 0 && vToken.contains("vToken")) {
				String json = "{\"nickname\":" + JSONObject.quote(flowerJson.nickname)
						+ ",\"mobile\":\"" + flowerJson.mobile
						+ "\",\"from\":" + flowerJson.from
						+ ",\"content\":{\"to\":" + flowerJson.contentToId
						+ "}}";
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://nlive.app.example/comment/program/" + params[0] + "/flower");
				try {
					httpPost.setEntity(new StringEntity(json, "UTF-8"));
					httpPost.addHeader("Content-Type", "application/json");
					httpPost.addHeader("Cookie", vToken);
					HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
					// Only 201 counts as sent; other statuses log the body and fall through to
					// null.
					if (httpResponse.getStatusLine().getStatusCode() == 201) {
						return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					} else {
						Log.i("Flower", EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				handler.obtainMessage(SEND_FLOWERS_OK).sendToTarget();
			} else {
				handler.obtainMessage(SEND_FLOWERS_FAIL).sendToTarget();
			}
		}
	}

	/**
	 * 获取主播列表
	 *
	 */
	private class GetEmceeTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// GETs the program information and returns the body on 200; other statuses and I/O
			// errors give null.
			HttpGet httpGet = new HttpGet("http://nlive.app.example/live/program/" + params[0] + "/information");

			try {
				HttpResponse res = new DefaultHttpClient().execute(httpGet);
				if (res.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(res.getEntity(), "UTF-8");
				}
				return null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Parses the "h" array into NewEmcee objects with id, name and, when "a" exists, an image
		 * URL made by prefixing the image host; entries are appended, not replacing the list. A
		 * JSONException on any entry stops the loop, keeps earlier entries and skips the stats
		 * request.
		 */
		@Override
		protected void onPostExecute(String result) {
			// request failed, nothing to parse
			if (result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				JSONArray emceeArray = json.getJSONArray("h");
				if (emceeArray.length() > 0) {
					for (int i = 0; i < emceeArray.length(); i++) {
						JSONObject emceeTmp = emceeArray.getJSONObject(i);
						NewEmcee emcee = new NewEmcee();
						emcee.id = emceeTmp.getLong("id");
						emcee.name = emceeTmp.getString("n");
						if (emceeTmp.has("a")) {
							emcee.image = "http://imgcache.app.example/now" + emceeTmp.getString("a");
						}
						emcees.add(emcee);
					}
				}
				// Queued only after emcees is filled, because GetEmceesListener matches stats to
				// emcees by index.
				activity.mQueue.add(newEmceesRequest(activity.gameId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Replaces contributors with the parsed ranking and posts UPDATE_RANK so handler rebuilds the
	 * list.
	 */
	private class GetRankingListener implements  Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			contributors = NewJsonUtil.parse4FlowerRanking(response);
			handler.obtainMessage(UPDATE_RANK).sendToTarget();
		}
	}

	/**
	 * Stats are matched to emcees by position and applied only when both are non-empty and of
	 * equal length; otherwise nothing on screen changes. On a match it sets flower and gift
	 * counts, makes the first emcee the default target, fills the list and main pane, and for more
	 * than one emcee shows the count badge and lets a tap on the head slide the list in or out.
	 */
	private class GetEmceesListener implements Response.Listener<JSONObject> {

		@Override
		public void onResponse(JSONObject response) {
			try {
				JSONArray emceesStat = response.getJSONArray("h");
				if (emceesStat.length() == emcees.size() && emceesStat.length() > 0) {
					for (int i = 0; i < emceesStat.length(); i++) {
						emcees.get(i).flowers = emceesStat.getJSONObject(i).getInt("f");
						emcees.get(i).gifts = emceesStat.getJSONObject(i).getInt("g");
					}
					flowerJson.contentToId = emcees.get(0).id;
					emceeAdapter = new NewEmceeAdapter(getActivity(), emcees);
					emceeList.setAdapter(emceeAdapter);
					if (emcees.size() == 1) {
						emceeHead.setBackgroundResource(R.drawable.emcee_single_head_bg);
					} else {
						emceeHead.setBackgroundResource(R.drawable.emcee_multi_head_bg);
						emceeHead.setOnClickListener(new ClickListenerForScrolling(slideContainer, emceeListArea,emcees.size()));
					}
					if (emcees.get(0).image.trim().length() > 0) {
						Picasso.with(activity).load(emcees.get(0).image).error(R.drawable.default_head).into(emceeHead);
					}
					if (emcees.size() > 1) {
						emceeCount.setText(String.valueOf(emcees.size()));
						countBg.setVisibility(View.VISIBLE);
						emceeCount.setVisibility(View.VISIBLE);
					}
					emceeName.setText(emcees.get(0).name);
					receivedFlowers.setText(String.valueOf(emcees.get(0).flowers));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置滑动界面的大小
	 */
	private class SizeCallbackForMenu implements SlideContainerView.SizeCallback {
		/**
		 * view is the menu pane; width holds its measured width from the last global layout, 0
		 * before any.
		 */
		View view;
		int width;
		public SizeCallbackForMenu(View menu) {
			view = menu;
		}

		@Override
		public void onGlobalLayout() {
			width = view.getMeasuredWidth();
		}

		/**
		 * Fills dims with the container's w and h, replacing the width of pane 0 with the menu
		 * width; e.g. w=1080, h=600 and a 400-wide menu give [400,600] for pane 0 and [1080,600]
		 * for the others.
		 */
		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			if (idx == 0) {
				dims[0] = width;
			}
		}
	}

	/**
	 * Toggles between the panes: with menuOut false a click scrolls to x=0, showing the emcee
	 * list, and the next scrolls to x equal to the menu width, back to the main pane; menuOut
	 * flips on every click when count is above 1.
	 */
	private class ClickListenerForScrolling implements View.OnClickListener {
		private HorizontalScrollView scrollView;
		private View menu;
		private int count;
		private boolean menuOut = false;

		public ClickListenerForScrolling(SlideContainerView scrollView, View menu, int count) {
			this.scrollView = scrollView;
			this.menu = menu;
			this.count = count;
		}

		@Override
		public void onClick(View v) {
			if (count > 1) {
				// Read at click time, so it reflects the latest measure of the menu pane.
				int menuWidth = menu.getMeasuredWidth();

				// Ensure menu is visible
				menu.setVisibility(View.VISIBLE);
				if (!menuOut) {
					int left = 0;
					scrollView.smoothScrollTo(left, 0);
				} else {
					int left = menuWidth;
					scrollView.smoothScrollTo(left, 0);
				}
				menuOut = !menuOut;
			}

		}

	}

}
