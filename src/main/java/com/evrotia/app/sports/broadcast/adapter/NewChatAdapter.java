/*
 * Renders live chat messages. Each row can hold text, an inline image, a quoted parent comment,
 * the author, a time and a support count. On each bind the [img] tag is split out, and the rest is
 * shown either as a flower-gift notice when it is JSON or as formatted text with emoji. The reply
 * button uses the owning fragment and its NewBroadcastBaseActivity, which the constructor fixes by
 * casting, so the fragment must already be attached.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.NewChat;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.ImageViewActivity;
import com.evrotia.app.sports.broadcast.ui.NewBroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.NewChatFragment;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.NewTextUtil;
import com.evrotia.app.sports.broadcast.view.ReplyView;
import com.evrotia.app.sports.uitl.ReplyWorker;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatAdapter extends BaseAdapter {
	/**
	 * A single worker, shared by all rows, that fetches quoted parent comments.
	 */
	private final ReplyWorker replyWorker = new ReplyWorker();
	private NewChatFragment fragment;
	private NewBroadcastBaseActivity activity;
	/**
	 * Maps each emoji code to a drawable id. It is built in the constructor from parallel arrays
	 * in Data, so Data.emojis must be at least as long as Data.emojiNewPattens. If a code repeats,
	 * its last id wins.
	 */
	private HashMap<String , Integer> emojiMap = new HashMap<String, Integer>();
	private ArrayList<NewChat> chats;
	public NewChatAdapter(NewChatFragment fragment, ArrayList<NewChat> chats){
		this.fragment = fragment;
		this.activity = (NewBroadcastBaseActivity) fragment.getActivity();
		this.chats = chats;
		for(int i=0;i<Data.emojiNewPattens.length;i++){
			emojiMap.put(Data.emojiNewPattens[i], Data.emojis[i]);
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
		// The row id is the message id, unlike the position ids used by the other adapters here.
		return chats.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.new_broadcast_room_chat_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.new_chat_content);
			holder.replySession = (ReplyView) convertView.findViewById(R.id.reply_session);
			holder.audioContentContainer = (RelativeLayout) convertView.findViewById(R.id.new_audio_chat_content_container);
			holder.audioContent = (TextView) convertView.findViewById(R.id.new_audio_chat_content);
			holder.audioContentPlaying = (ImageView) convertView.findViewById(R.id.new_audio_chat_playing);
			holder.image = (ImageView) convertView.findViewById(R.id.new_chat_image);
			holder.author = (TextView) convertView.findViewById(R.id.new_chat_author);
			holder.timestamp = (TextView) convertView.findViewById(R.id.new_chat_timestamp);
			holder.reply = (Button) convertView.findViewById(R.id.new_chat_reply);
			holder.supportCount = (TextView) convertView.findViewById(R.id.new_chat_support_count);
			holder.support = (Button) convertView.findViewById(R.id.new_chat_support);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		final NewChat chat = chats.get(position);
		parseImageContent(parent.getContext(), holder, chat.content);
		// This is the same pattern parseImageContent uses, and it removes every image tag. A
		// message that holds only an image trims to empty, and its text view is hidden.
		String content = chat.content.replaceAll("\\[img\\].*?\\[/img\\]", "").trim();
		if(content.length() > 0){
			holder.text.setVisibility(View.VISIBLE);
			// JSON content is a flower gift: its name and val fields fill a fixed message. A
			// missing key or a wrong type leaves the text empty rather than showing raw JSON.
			if(NewJsonUtil.isJson(content)){
				JSONObject flowerJo;
				try {
					flowerJo = new JSONObject(content);
					holder.text.setText("向"+flowerJo.getString("name")+"赠送了"+flowerJo.getInt("val")+"朵鲜花");
				} catch (JSONException e) {
					holder.text.setText("");
				}
			}
			else{
				holder.text.setText(NewTextUtil.transformCommentContent(parent.getContext(), content));
				// getEmojiString runs only when the formatted text still contains a token of the
				// form [/...], so plain messages skip the emoji pass.
				if(Pattern.compile("\\[/.*?\\]").matcher(holder.text.getText().toString()).find()){
					holder.text.setText(NewTextUtil.getEmojiString(parent.getContext(), emojiMap, holder.text.getText().toString()));
				}
			}
		}
		else{
			holder.text.setVisibility(View.GONE);
		}
		holder.author.setText(chat.nickname);
		holder.timestamp.setText(long2TimeString(chat.time));
		holder.supportCount.setText(Integer.toString(chat.support));
		// A non-zero prt marks a reply, and the parent comment is downloaded into the row's
		// ReplyView. A zero prt hides that view so that a reused row drops an old quote.
		if(chat.prt != 0){
			holder.replySession.show();
			replyWorker.download("http://comments.example/comment/"+chat.prt, holder.replySession);
		} else {
			holder.replySession.hide();
		}
		// A new listener is set on every bind, so the captured chat is always the row's current
		// message.
		holder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.reply.setVisibility(View.GONE);
				// Puts the editor into reply mode. It hides the fragment's reply control, shows
				// the editor, toggles the soft keyboard, clears old text, sets the nickname as the
				// hint, focuses makeComments and records chat.id in activity.replyId.
				activity.showCommentEditer();
				((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				activity.commentContent.setText("");
				activity.commentContent.setHint("回复"+chat.nickname);
				activity.makeComments.requestFocus();
				activity.replyId = chat.id;
			}
		});
		return convertView;
	}
	
	private void parseImageContent(final Context context, ViewHolder holder, String content){
		Pattern p = Pattern.compile("\\[img\\].*?\\[/img\\]");
		Matcher m = p.matcher(content);
		if(m.find()){
			holder.image.setVisibility(View.VISIBLE);
			// Strip the surrounding [img] and [/img] tags
			final String url = m.group().substring(5, m.group().length()-6);
			Picasso.with(context).load(url).into(holder.image);
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageViewActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			});
		}
		else{
			holder.image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * createTime is read as epoch milliseconds and shown as HH:mm in the device's default time
	 * zone, with no date.
	 */
	private CharSequence long2TimeString(long createTime) {

		SimpleDateFormat sft = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return sft.format(new Date(createTime));

	}
	
	private class ViewHolder{
		public TextView text;
		public ReplyView replySession;
		public ImageView image;
		public TextView author;
		public TextView timestamp;
		public Button support;
		public TextView supportCount;
		public Button reply;
		public RelativeLayout audioContentContainer;
		public TextView audioContent;
		public ImageView audioContentPlaying;
	}

}
