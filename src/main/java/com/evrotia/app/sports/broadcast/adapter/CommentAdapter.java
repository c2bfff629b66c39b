package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.BroadcastComment;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 直播间文字直播（主播发言）的适配器：作者、可选的第一张图片、带超链接和表情的内容，后接发言时间。
 */
public class CommentAdapter extends BaseAdapter {

	private ArrayList<BroadcastComment> comments;
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	public CommentAdapter(ArrayList<BroadcastComment> comments) {
		this.comments = comments;
		for (int i = 0; i < Data.emojiPattens.length; i++) {
			emojiMap.put(Data.emojiPattens[i], Data.emojis[i]);
		}
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return comments.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.broadcast_room_comment_item, null);
			holder = new ViewHolder();
			holder.author = (TextView) convertView.findViewById(R.id.comment_author);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.image = (ImageView) convertView.findViewById(R.id.comment_image);
			// 内容中的超链接需要 LinkMovementMethod 才能点击
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BroadcastComment comment = comments.get(position);
		Context context = parent.getContext();
		holder.author.setText(comment.author);
		// 先取图片，再去掉 img 标签
		parseImageContent(context, holder, comment.content);
		String content = comment.content.replaceAll("<img.*?>", "").trim();
		if (content.length() > 0) {
			holder.content.setText(TextUtil.transformCommentContent(context, content));
			if (content.contains("[")) {
				SpannableString emoji = new SpannableString(holder.content.getText());
				TextUtil.transformContent2Emoji(context, emojiMap, emoji, Pattern.compile("\\[.*?\\]"), 0);
				holder.content.setText(emoji);
			}
			holder.content.append("    ");
			holder.content.append(TextUtil.transformCommentDate(context, comment.time));
		} else {
			// 只有图片时只显示时间
			holder.content.setText(TextUtil.transformCommentDate(context, comment.time));
		}
		return convertView;
	}

	/**
	 * 只显示第一张图片；没有图片时隐藏，以免复用的行显示之前的图片。
	 */
	private void parseImageContent(Context context, ViewHolder holder, String content) {
		Element img = Jsoup.parse(content).getElementsByTag("img").first();
		if (img != null) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(context).load(img.attr("src")).into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
	}

	private class ViewHolder {
		public TextView author;
		public TextView content;
		public ImageView image;
	}
}
