/*
 * Lists broadcast-room comments, each with an author, an optional inline image and text followed
 * by a date from NewTextUtil. As in NewChatAdapter, every bind pulls out an [img] tag for the
 * image view. The rest is shown as a flower-gift line when it is JSON, or as formatted text with
 * emoji, and the date is added in every case.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.NewSpeech;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.ImageViewActivity;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.NewTextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentAdapter extends BaseAdapter {
	private ArrayList<NewSpeech> speeches;
	/**
	 * Built in the constructor from the parallel Data arrays, so Data.emojis must be at least as
	 * long as Data.emojiNewPattens.
	 */
	private HashMap<String , Integer> emojiMap = new HashMap<String, Integer>();
	public NewCommentAdapter(ArrayList<NewSpeech> speeches){
		this.speeches = speeches;
		for(int i=0;i<Data.emojiNewPattens.length;i++){
			emojiMap.put(Data.emojiNewPattens[i], Data.emojis[i]);
		}
	}
	@Override
	public int getCount() {
		return speeches.size();
	}

	@Override
	public Object getItem(int position) {
		return speeches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.broadcast_room_comment_item, null);
			holder = new ViewHolder();
			holder.author = (TextView) convertView.findViewById(R.id.comment_author);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.image = (ImageView) convertView.findViewById(R.id.comment_image);
			// This is set only when the row is inflated. Links in the formatted content stay
			// clickable, and reused rows keep the setting.
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			convertView.setTag(holder);
			
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		NewSpeech speech = speeches.get(position);
		holder.author.setText(speech.author);
		parseImageContent(parent.getContext(), holder, speech.content);
		// Removes every image tag. A comment that holds only an image is left empty and goes to
		// the date-only branch.
		String content = speech.content.replaceAll("\\[img\\].*?\\[/img\\]", "").trim();
		if(content.length() > 0){
			// A JSON body becomes a flower-gift notice built from its name and val fields. A
			// JSONException blanks the text, and the date is still appended after it.
			if(NewJsonUtil.isJson(content)){
				JSONObject flowerJo;
				try {
					flowerJo = new JSONObject(content);
					holder.content.setText("向"+flowerJo.getString("name")+"赠送了"+flowerJo.getInt("val")+"朵鲜花");
				} catch (JSONException e) {
					holder.content.setText("");
				}

			}
			else{
				holder.content.setText(NewTextUtil.transformCommentContent(parent.getContext(), content));
				// The emoji pass runs only when a [/...] token is still present after formatting.
				if(Pattern.compile("\\[/.*?\\]").matcher(holder.content.getText().toString()).find()){
					holder.content.setText(NewTextUtil.getEmojiString(parent.getContext(), emojiMap, holder.content.getText().toString()));
				}
			}
			// Four spaces separate the message from its date on the same line.
			holder.content.append("    ");
			holder.content.append(NewTextUtil.transformCommentDate(parent.getContext(), speech.time));
		}
		else{
			// setText rather than append, so whatever a reused row showed before is replaced.
			holder.content.setText(NewTextUtil.transformCommentDate(parent.getContext(), speech.time));
		}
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
	
	private class ViewHolder{
		public TextView author;
		public TextView content;
		public ImageView image;
	}

}
