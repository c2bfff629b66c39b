/*
 * Runs a flower-giving panel in a broadcast room. A countdown timer adds one flower each time it
 * runs out, up to 99, and one tap sends the whole stock to the selected emcee. On creation it
 * builds two slidable pages (an emcee list and the main panel), restores the stored countdown and
 * flower count, and queues Volley requests for the emcees and the contributor ranking. The network
 * listeners fill the emcee list and the name-to-count map that the UI reads, and a send result
 * reaches the UI through flowerHandler. onPause stores the remaining time and flower count in
 * app_prefs, and onResume reads them back and rebuilds the timer chain.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.EmceeAdapter;
import com.evrotia.app.sports.broadcast.adapter.FlowerRankingAdapter;
import com.evrotia.app.sports.broadcast.bean.Emcee;
import com.evrotia.app.sports.broadcast.bean.FlowerContributor;
import com.evrotia.app.sports.broadcast.util.IntervalTimer;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.view.SlideContainerView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 鲜花
 */
public class FlowerFragment extends Fragment{

	private static final String SEND_FLOWER_INTERFACE = "http://stream.example:88/interface/livedata/EmceeFlower.ashx";
	private static final String FLOWER_RANKING_INTERFACE = "http://stream.example:88/interface/LiveData/FlowerRankUser.ashx";
	/**
	 * Length of each countdown in milliseconds, and the default when no remain_time is stored.
	 * countDownActions shows it as 03:00, since 180900 / 60000 = 3 minutes and the 900 ms left
	 * over give 0 seconds.
	 */
	private static final int INTERVAL_TIME = 180900;
	/**
	 * Message codes that flowerHandler switches on.
	 */
	private static final int SEND_FLOWERS_OK = 1;
	private static final int SEND_FLOWERS_FAIL = 0;

	private String userName = "";
	private String userId = "";
	/**
	 * Host activity, whose request queue and game id the network code uses.
	 */
	BroadcastBaseActivity activity;

	// views of the flower's part
	private SlideContainerView slideContainer;
	private View presentFlowerMain;
	private View emceeListArea;
	private ListView emceeList;
	private ListView rankingList;
	private ImageView emceeHead;
	private ImageView countBg;
	private TextView emceeCount;
	private TextView emceeName;
	private TextView receivedFlowers;
	private TextView sendFlowers;
	private TextView flowerTimer;
	private TextView flowerSentAmount;

	// Adapters
	private EmceeAdapter emceeAdapter;
	private FlowerRankingAdapter rankingAdapter;

	// Data Models
	private ArrayList<Emcee> emcees = new ArrayList<Emcee>();
	private ArrayList<FlowerContributor> senders = new ArrayList<FlowerContributor>();

	// record the emcee's information
	private HashMap<String, String> flowerMap = new HashMap<String, String>();

	// the flowers user intend to present
	private int flowers = 0;

	// sent flowers
	private int haveSent = 0;

	// Async and repeated operations
	private IntervalTimer timer;
	private long remainTime; // the rest time before can add an flower

	/**
	 * Applies a send result to the UI. Both branches re-enable the send button, which onClick
	 * disabled while the request was pending.
	 */
	private Handler flowerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_FLOWERS_FAIL:
				Toast.makeText(getActivity(), "抱歉，送花失败，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				sendFlowers.setEnabled(true);
				break;
			case SEND_FLOWERS_OK:
				// arg1 is the count taken when the request was built, so a flower the timer adds
				// meanwhile is kept. With 5 sent and one added, flowers goes from 6 to 1.
				int sent = msg.arg1;
				Toast.makeText(getActivity(),
						"成功向" + emceeName.getText().toString() + "献上" + sent
								+ "朵鲜花！", Toast.LENGTH_SHORT).show();
				haveSent += sent;
				flowers -= sent;
				sendFlowers.setEnabled(true);
				flowerSentAmount.setText("你已赠TA " + haveSent + " 朵鲜花 ");
				sendFlowers.setText("献花(" + flowers + ")");
				// The map was already refreshed from the send reply by SendFlowsersListener before
				// this message was posted.
				receivedFlowers.setText(flowerMap
						.get(emceeName.getText().toString()));
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The host must be a BroadcastBaseActivity, or this cast throws.
		activity = (BroadcastBaseActivity)this.getActivity();
		slideContainer = (SlideContainerView) inflater.inflate(
				R.layout.fragment_present_flowers, container, false);

		// flower's views
		emceeListArea = inflater.inflate(R.layout.flower_emcee_list,
				null);
		presentFlowerMain = inflater.inflate(R.layout.flower_present_main,
				null);

		emceeList = (ListView) emceeListArea
				.findViewById(R.id.present_flower_emcee_list);

		emceeName = (TextView) presentFlowerMain
				.findViewById(R.id.present_flower_emcee_name);
		emceeHead = (ImageView) presentFlowerMain
				.findViewById(R.id.present_flower_emcee_head);
		emceeCount = (TextView) presentFlowerMain
				.findViewById(R.id.present_flower_emcee_count);
		countBg = (ImageView) presentFlowerMain
				.findViewById(R.id.present_flower_emcee_count_bg);
		flowerSentAmount = (TextView) presentFlowerMain
				.findViewById(R.id.flowers_have_sent);
		flowerTimer = (TextView) presentFlowerMain
				.findViewById(R.id.present_flower_timer);
		sendFlowers = (TextView) presentFlowerMain
				.findViewById(R.id.present_flower_now);
		receivedFlowers = (TextView) presentFlowerMain
				.findViewById(R.id.present_flower_received_amount);
		rankingList = (ListView) presentFlowerMain
				.findViewById(R.id.present_flower_contributor_ranking);

		// Both values are empty strings when nothing is stored. They are sent as the userName and
		// uid parameters.
		userName = getActivity()
				.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
				.getString("user_name", "");
		userId = getActivity()
				.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
				.getString("user_id", "");

		emceeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Emcee emcee = (Emcee) parent.getItemAtPosition(position);
				// The shown name is also the key used to look up flowerMap and the emcee to send
				// to. A name missing from the map gives null.
				emceeName.setText(emcee.name);
				receivedFlowers.setText("收到 "
						+ flowerMap.get(emceeName.getText().toString())
						+ " 朵鲜花");
				if(emcee.photo.trim().length() > 0)
					Picasso.with(activity).load(emcee.photo)
						.error(R.drawable.default_head).into(emceeHead);
				else{
					// Cancelling stops a pending load for an earlier emcee from replacing the
					// default head.
					Picasso.with(activity).cancelRequest(emceeHead);
					emceeHead.setImageResource(R.drawable.default_head);
				}
			}
		});

		sendFlowers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole stock is sent at once. The button stays disabled until flowerHandler
				// gets a success or failure.
				if (flowers > 0) {
					activity.mQueue.add(newSendFlowerRequest(
							activity.gameId + "", emceeName
									.getText().toString(),
							String.valueOf(flowers), userName, userId));
					sendFlowers.setEnabled(false);
				} else {
					Toast.makeText(activity, "请攒点鲜花后再送！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		View[] children = new View[] { emceeListArea, presentFlowerMain };
		// Show the main flower view for initial display
		int scrollToViewIdx = 1;
		// Index 1 is presentFlowerMain, so the main panel shows first and the emcee list is
		// scrolled off to the left.
		slideContainer.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(emceeListArea));

		// Retrieve rest time to give a flower
		remainTime = getActivity()
				.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
				.getLong("remain_time", INTERVAL_TIME);

		// Retrieve flowers number
		flowers = getActivity()
				.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
				.getInt("accumulative_flowers", 0);

		sendFlowers.setText("献花(" + flowers + ")");
		activity.mQueue.add(newEmceesRequest());
		activity.mQueue.add(newGetRankingRequest());

		// The first countdown runs only the restored remaining time. When it ends, a chain of
		// full-length countdowns follows.
		timer = new IntervalTimer(remainTime, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				countDownActions(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				sendFlowers.setText("献花("
						+ ((flowers == 99) ? flowers : ++flowers) + ")");
				timer = new IntervalTimer(INTERVAL_TIME, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						countDownActions(millisUntilFinished);
					}

					@Override
					public void onFinish() {
						sendFlowers
								.setText("献花("
										+ ((flowers == 99) ? flowers
												: ++flowers) + ")");
						// The full-length timer restarts itself, so a flower is added every
						// interval.
						this.start();
					}
				};
				timer.start();
			}
		};

		timer.start();

		return slideContainer;
	}
	@Override
	public void onPause() {
		super.onPause();
		// The timer is cancelled first so no tick changes remainTime after it is read for storage.
		timer.cancel();
		// Persist rest time to give a flower
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(
				"app_prefs", Context.MODE_PRIVATE).edit();
		editor.putLong("remain_time", remainTime);
		editor.putInt("accumulative_flowers", flowers);
		// commit writes synchronously, so onResume reads these values back.
		editor.commit();
	}

	// --------------------NETWORK START--------------------------------
	private class GetEmceesListener implements Response.Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			emcees = JsonUtil.parser4emcees(
					response.toString());
			// Each emcee's count is keyed by name. With duplicate names, the last one wins.
			for (Emcee emcee : emcees) {
				flowerMap.put(emcee.name, emcee.flowers);
			}
			// getActivity is null once the fragment is detached, so the reply is then dropped.
			if (emcees.size() > 0 && getActivity() != null) {
					emceeAdapter = new EmceeAdapter(getActivity(), emcees);
					emceeList.setAdapter(emceeAdapter);
					if(emcees.size() == 1)
						emceeHead.setBackgroundResource(R.drawable.emcee_single_head_bg);
					else {
						emceeHead.setBackgroundResource(R.drawable.emcee_multi_head_bg);
						// Only with several emcees does tapping the head slide the list in and
						// out.
						emceeHead.setOnClickListener(new ClickListenerForScrolling(slideContainer, emceeListArea, emcees.size()));
					}
					if(emcees.get(0).photo.trim().length() > 0)
						Picasso.with(activity).load(emcees.get(0).photo)
							.error(R.drawable.default_head).into(emceeHead);
					if (emcees.size() > 1) {
						emceeCount.setText(String.valueOf(emcees.size()));
						countBg.setVisibility(View.VISIBLE);
						emceeCount.setVisibility(View.VISIBLE);
					}
					emceeName.setText(emcees.get(0).name);
					receivedFlowers.setText(String.valueOf(emcees.get(0).flowers));
					// Sending becomes possible once an emcee is selected.
					sendFlowers.setEnabled(true);
			}
		}
	}

	private class SendFlowsersListener implements Response.Listener<JSONObject> {
		private final int sent;

		SendFlowsersListener(int sent) {
			this.sent = sent;
		}

		@Override
		public void onResponse(JSONObject response) {
			// The send reply is parsed as an emcee list, which refreshes emcees and every count in
			// flowerMap.
			emcees = JsonUtil.parser4emcees(response.toString());
			for (Emcee emcee : emcees) {
				flowerMap.put(emcee.name, emcee.flowers);
			}
			flowerHandler.obtainMessage(SEND_FLOWERS_OK, sent, 0).sendToTarget();
		}
	}

	private class GetRankingListener implements Response.Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			senders = JsonUtil.parser4FlowerRanking(response
					.toString());
			rankingAdapter = new FlowerRankingAdapter(senders);
			rankingList.setAdapter(rankingAdapter);
		}
	}

	/**
	 * Requests the emcee list for the current game and attaches no error listener.
	 */
	private JsonObjectRequest newEmceesRequest() {
		return new JsonObjectRequest(
				Request.Method.GET, FlowerFragment.SEND_FLOWER_INTERFACE
						+ "?id=" + activity.gameId, null,
				new GetEmceesListener(), null);
	}

	/**
	 * params are, in order: game id, emcee name, flower count, user name, user id. If the count
	 * does not parse, null is returned.
	 */
	private JsonObjectRequest newSendFlowerRequest(String... params) {
		JsonObjectRequest request = null;
		try {
			// The flower count goes out as n, encoded by calculateN. The other text values are
			// URL-encoded as UTF-8.
			request = new JsonObjectRequest(Request.Method.GET,
					FlowerFragment.SEND_FLOWER_INTERFACE
							+ "?id="
							+ params[0]
							+ "&e="
							+ URLEncoder.encode(params[1], "UTF-8")
							+ "&n="
							+ URLEncoder.encode(
									calculateN(Integer.valueOf(params[2])),
									"UTF-8") + "&sid=" + BroadcastBaseActivity.sid
					+ "&userName=" + URLEncoder.encode(params[3], "UTF-8")
					+ "&uid=" + URLEncoder.encode(params[4], "UTF-8"), null,
					new SendFlowsersListener(Integer.valueOf(params[2])),
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							flowerHandler.obtainMessage(SEND_FLOWERS_FAIL)
									.sendToTarget();
						}
					});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	private JsonObjectRequest newGetRankingRequest() {
		return new JsonObjectRequest(
				Request.Method.GET, FlowerFragment.FLOWER_RANKING_INTERFACE
						+ "?lid=" + activity.gameId, null,
				new GetRankingListener(), null);
	}

	// --------------------NETWORK END--------------------------------

	// --------------------timer ACTIONS START--------------------------------
	private void countDownActions(long millisUntilFinished) {
		remainTime = millisUntilFinished;
		flowerTimer.setText(" ");
		// Shows minutes with a leading zero and seconds padded to two digits. For example, 125000
		// ms gives 125000 / 60000 = 2 minutes and 5000 / 1000 = 5 seconds, shown as " 02:05".
		flowerTimer.append("0" + millisUntilFinished / (1000 * 60) + ":"
				+ ((millisUntilFinished % (1000 * 60)) / 1000 >= 10 ? (millisUntilFinished
						% (1000 * 60) / 1000) : ("0" + (millisUntilFinished
						% (1000 * 60) / 1000))));
	}

	/**
	 * Builds "%", then n (the count above 26, else 0), then a letter for count mod 26 starting at
	 * 'A' for 1, then "$", then count minus 20. For 30 this gives n = 4, the letter 'D' and s =
	 * 10, so "%4D$10". For 3 it gives "%0C$-17".
	 */
	private String calculateN(int flowerNumber) {
		int n = 0, s = flowerNumber - 20;
		if (flowerNumber > 26) {
			n = flowerNumber - 26;
		}
		String nString = "%" + n
				+ (char) ((int) 'A' - 1 + (flowerNumber % 26)) + "$" + s;
		return nString;
	}


	@Override
	public void onResume() {
		super.onResume();
		
		remainTime = getActivity()
				.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
				.getLong("remain_time", INTERVAL_TIME);

		flowers = getActivity()
				.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
				.getInt("accumulative_flowers", 0);

		// timer is set in onCreateView, which runs before onResume. The running timer is cancelled
		// and rebuilt from the stored values, so the countdown resumes where onPause left it.
		if (timer != null) {
			timer.cancel();
			timer = new IntervalTimer(remainTime, 100) {
				@Override
				public void onTick(long millisUntilFinished) {
					countDownActions(millisUntilFinished);
				}

				@Override
				public void onFinish() {
					sendFlowers.setText("献花("
							+ ((flowers == 99) ? flowers : ++flowers) + ")");
					timer = new IntervalTimer(INTERVAL_TIME, 100) {
						@Override
						public void onTick(long millisUntilFinished) {
							countDownActions(millisUntilFinished);
						}

						@Override
						public void onFinish() {
							sendFlowers.setText("献花("
									+ ((flowers == 99) ? flowers : ++flowers)
									+ ")");
							this.start();
						}
					};
					timer.start();
				}
			};
			timer.start();
		}
	}

	private class ClickListenerForScrolling implements View.OnClickListener {
		private HorizontalScrollView scrollView;
		private View menu;
		private boolean menuOut = false;
		private int count;

		/**
		 * Menu must NOT be out/shown to start with.
		 */
		public ClickListenerForScrolling(SlideContainerView scrollView, View menu, int count) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
			this.count = count;
		}

		@Override
		public void onClick(View v) {

			// With one emcee or none there is nothing to reveal, so the tap is ignored.
			if(count <= 1)
				return;
			// The list's width is the scroll offset that moves the list fully off screen.
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			// menuOut tracks which of the two positions the next tap scrolls to.
			menuOut = !menuOut;
		}
	}

	/**
	 * Gives the slide container the size of each page: the emcee list page uses its own measured
	 * width, and the other pages use the full size passed in.
	 */
	private class SizeCallbackForMenu implements SlideContainerView.SizeCallback {
		int width;
		View view;

		public SizeCallbackForMenu(View view) {
			this.view = view;
		}

		@Override
		public void onGlobalLayout() {
			width = view.getMeasuredWidth();
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			// The width is the value recorded at the last global layout, and stays 0 until then.
			if (idx == 0) {
				dims[0] = width;
			}
		}
	}

}
