/*
 * Binds live-room chat messages to list rows. A row shows cleaned text with emoji substitution, an
 * optional quoted reply, the first embedded image and an optional audio clip. The constructor
 * builds the emoji map from Data's parallel arrays and casts the fragment's activity to
 * BroadcastBaseActivity, so the fragment must already be attached. Row buttons post an upvote on a
 * background thread, open the activity's comment editor with a reply prefix, or stream the clip
 * through a MediaPlayer.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.BroadcastChat;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.BroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.ChatFragment;
import com.evrotia.app.sports.broadcast.util.TextUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChatAdapter extends BaseAdapter {

	/**
	 * The caller's list; the adapter also changes its items by rewriting content and raising
	 * supportCount.
	 */
	private ArrayList<BroadcastChat> chats;
	/**
	 * Maps emoji pattern text to a drawable resource id.
	 */
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	private BroadcastBaseActivity activity;
	private ChatFragment fragment;
	
	/**
	 * Upvote endpoint; the click handler appends the gb and cid query parameters.
	 */
	private final String CHAT_SUPPORT = "http://sports.example:88/score/Livedata/UserChatVote.ashx";
	
	class ViewHolder {
		public TextView textContent;
		
		public RelativeLayout replyContainer;
		public TextView textReplyContent;
		public TextView textReplyAuthor;
		
		public RelativeLayout audioContentContainer;
		public TextView audioContent;
		public ImageView audioContentPlaying;
		
		public ImageView chatImage;
		
		public TextView author;
		public TextView timestamp;
		public TextView replyCount;
		public Button reply;
		public TextView supportCount;
		public Button support;
	}

	/**
	 * Data.emojis must be at least as long as Data.emojiPattens, or this loop goes out of bounds.
	 * A duplicate pattern keeps the last id.
	 */
	public ChatAdapter(ChatFragment fragment,ArrayList<BroadcastChat> chats) {
		this.fragment = fragment;
		this.activity = (BroadcastBaseActivity) fragment.getActivity();
		this.chats = chats;
		
		for (int i = 0; i < Data.emojiPattens.length; i++) {
			emojiMap.put(Data.emojiPattens[i], Data.emojis[i]);
		}
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the chat's server id, not its position, as the row id.
		return chats.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.broadcast_room_chat_item, null);

			holder = new ViewHolder();

			holder.textContent = (TextView) convertView
					.findViewById(R.id.chat_content);

			holder.replyContainer = (RelativeLayout) convertView
					.findViewById(R.id.chat_reply_container);
			holder.textReplyContent = (TextView) convertView
					.findViewById(R.id.chat_reply_content);
			holder.textReplyAuthor = (TextView) convertView
					.findViewById(R.id.chat_reply_author);

			holder.audioContentContainer = (RelativeLayout) convertView
					.findViewById(R.id.audio_chat_content_container);
			holder.audioContent =(TextView) convertView
					.findViewById(R.id.audio_chat_content);
			holder.audioContentPlaying = (ImageView) convertView
					.findViewById(R.id.audio_chat_playing);

			holder.chatImage = (ImageView) convertView
					.findViewById(R.id.chat_image);

			holder.author = (TextView) convertView
					.findViewById(R.id.chat_author);
			holder.timestamp = (TextView) convertView
					.findViewById(R.id.chat_timestamp);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.chat_reply_count);
			holder.reply = (Button) convertView.findViewById(R.id.chat_reply);
			holder.supportCount = (TextView) convertView
					.findViewById(R.id.chat_support_count);
			holder.support = (Button) convertView
					.findViewById(R.id.chat_support);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BroadcastChat chat = chats.get(position);
		
		// The stripped text is written back into the model, so later binds start from the
		// already-stripped content.
		chat.content = deleteUnnecessaryPrefix(chat.content);
		// Reads the image from the raw content before the img tags are removed on the next line.
		parseImageContent(parent.getContext(), holder, chat.content);
		holder.textContent.setText(TextUtil.transformCommentContent(parent.getContext(), chat.content.replaceAll("<img.*?>", "").trim()));
		// The length test uses chat.content, which still contains any img tags, not the tag-free
		// text shown above.
		if (chat.content.length()==0){
			holder.textContent.setVisibility(View.GONE);
		} else {
			holder.textContent.setVisibility(View.VISIBLE);
			// Emoji substitution runs on the text view's current string, and only when the content
			// has a "[".
			if(chat.content.contains("[")){
				holder.textContent.setText(TextUtil.getEmojiString(parent.getContext(), emojiMap, holder.textContent.getText().toString()));
			}
		}
		
		// Both blank text and the literal string "null" count as no reply. repliedContent must not
		// be null.
		if (chat.repliedContent.trim().length() == 0
				|| chat.repliedContent.equals("null")) { // chat don't has reply
			holder.replyContainer.setVisibility(View.GONE);
		} else {
			holder.replyContainer.setVisibility(View.VISIBLE);
			if (chat.repliedContent.contains("[")) {
				holder.textReplyContent.setText(TextUtil.getEmojiString(parent.getContext(), emojiMap,
						chat.repliedContent));
			} else {
				holder.textReplyContent.setText(chat.repliedContent);
			}
			holder.textReplyAuthor.setText(chat.repliedAuthor);
		}
		
		// Every text is set on each bind, because recycled rows still show the previous message.
		holder.audioContent.setText(chat.audioLength);
		holder.author.setText(chat.author);
		holder.timestamp.setText(chat.timestamp);
		holder.supportCount.setText(Integer.toString(chat.supportCount));
		holder.replyCount.setText(Integer.toString(chat.an));

		// Final copy so the listeners can use it. Listeners are replaced on every bind, so each
		// one always refers to this position's chat.
		final ViewHolder holder1 = holder;
		holder.support.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count rises on screen at once and is not reverted if the request fails;
				// every tap adds one.
				holder1.supportCount.setText(Integer.toString(++chat.supportCount));
				// The request runs off the main thread, since Android rejects network calls on the
				// UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						DefaultHttpClient apiClient = new DefaultHttpClient();
						try {	
							HttpPost getRequest = new HttpPost(CHAT_SUPPORT + "?gb=4&cid=" + chat.id);
							apiClient.execute(getRequest);
							
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Shutting down in finally frees the client's connections whether or
							// not execute threw; the response is never read.
							apiClient.getConnectionManager().shutdown();
						}
					}
					
				}).start();


			}
		});

		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the fragment's reply view, opens the editor and shows the keyboard. It
				// then fills in "回复author：", the same prefix that deleteUnnecessaryPrefix strips
				// from incoming messages.
				fragment.reply.setVisibility(View.GONE);
				activity.showCommentEditer();
				InputMethodManager inputManager = (InputMethodManager) fragment
						.getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Clearing and then appending leaves the cursor after the prefix.
				activity.commentContent.setText("");
				activity.commentContent.append("回复" + chat.author + "：");
				activity.makeComments.requestFocus();
			}
		});

		holder.audioContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap creates a new player. prepareAsync keeps the UI thread free, and the
				// button stays disabled from the tap until completion so the clip cannot
				// overlap itself.
				final MediaPlayer player = new MediaPlayer();
				holder1.audioContent.setEnabled(false);
				final AnimationDrawable drawable = (AnimationDrawable) holder1.audioContentPlaying
						.getBackground();
				try {
					// Both listeners are set before setDataSource and prepareAsync, so no callback
					// is missed.
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							player.start();
							drawable.start();
						}
					});
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Completion releases the player, stops the animation and re-enables
							// the button that the tap disabled.
							player.release();
							drawable.stop();
							holder1.audioContent.setEnabled(true);
						}
					});
					player.setDataSource(chat.audioUrl);
					player.prepareAsync();
				} catch (IllegalArgumentException e) {
					// Each setup failure releases the player and re-enables the button, so a bad
					// URL cannot leave it disabled.
					e.printStackTrace();
					player.release();
					holder1.audioContent.setEnabled(true);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					player.release();
					holder1.audioContent.setEnabled(true);
				} catch (IOException e) {
					e.printStackTrace();
					player.release();
					holder1.audioContent.setEnabled(true);
				}

			}
		});

		// A loudspeaker value of 0 hides the audio row; the click listener is still attached.
		if (chat.loudspeaker == 0) {
			holder.audioContentContainer.setVisibility(View.GONE);
		} else {
			holder.audioContentContainer.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Example: "回复ab：好" becomes "好". The non-greedy match stops at the first colon, so only one
	 * prefix is removed.
	 */
	private String deleteUnnecessaryPrefix(String content) {
		// Removes a leading "回复" prefix up to the first ASCII or full-width colon.
		return content.replaceAll("^回复.*?[:：]", "").trim();
	}

	/**
	 * Only the first img tag's src is loaded, and Picasso fills the recycled ImageView
	 * asynchronously. With no img tag the image view is hidden.
	 */
	private void parseImageContent(Context context, ViewHolder holder,
			String content) {
		Document doc = Jsoup.parse(content);
		Elements elements = doc.getElementsByTag("img");
		if (elements.first() != null) {
			holder.chatImage.setVisibility(View.VISIBLE);

			Element element = elements.first();
			Picasso.with(context).load(element.attr("src"))
					.into(holder.chatImage);
		} else {
			holder.chatImage.setVisibility(View.GONE);
		}
	}
}
