/*
 * Shows one reply: a RelativeLayout that inflates the reply item layout and fills its content,
 * author, time and source text views from a Reply bean. Reply text is first transformed by
 * NewTextUtil, then emoji tokens are turned into images using a map shared by all instances.
 */
package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.Reply;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.NewTextUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyView extends RelativeLayout {

    private Context context;

    public Reply mReply;

    public TextView reply;
    public TextView author;
    public TextView time;
    public TextView from;

    /**
     * Static and shared by every ReplyView; each constructor fills it again from Data, which
     * overwrites the same keys and so keeps one entry per pattern.
     */
    public static HashMap<String, Integer> emojiMap;

    static {
        emojiMap = new HashMap<String, Integer>();
    }

    public View view;

    public ReplyView(Context context) {
        super(context);
        // Data.emojis must be at least as long as Data.emojiNewPattens, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Data.emojiNewPattens.length; i++) {
            emojiMap.put(Data.emojiNewPattens[i], Data.emojis[i]);
        }
        initViews(context);
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < Data.emojiNewPattens.length; i++) {
            emojiMap.put(Data.emojiNewPattens[i], Data.emojis[i]);
        }
        initViews(context);
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for (int i = 0; i < Data.emojiNewPattens.length; i++) {
            emojiMap.put(Data.emojiNewPattens[i], Data.emojis[i]);
        }
        initViews(context);
    }

    /**
     * The parameter reply is the Reply bean while this.reply is the content TextView; author, time
     * and from are read from the parameter.
     */
    public void setReply(Reply reply) {
        mReply = reply;
        this.reply.setText(NewTextUtil.transformCommentContent(context, mReply.content));

        // Matches an opening bracket and slash up to the nearest closing bracket, such as [/smile]
        // in hi [/smile]; emoji conversion runs only when one is found.
        String emojiReg = "\\[/.*?\\]";
        Pattern pattern = Pattern.compile(emojiReg);
        Matcher m = pattern.matcher(this.reply.getText().toString());
        if (m.find()) {
            this.reply.setText(NewTextUtil.getEmojiString(context, emojiMap, this.reply.getText()
                    .toString()));
        }

        author.setText(reply.author);
        time.setText(reply.time);
        from.setText(reply.from);
    }

    public void initViews(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.reply_item, null);
        reply = (TextView) view.findViewById(R.id.reply_content);
        author = (TextView) view.findViewById(R.id.reply_author);
        time = (TextView) view.findViewById(R.id.reply_time);
        from = (TextView) view.findViewById(R.id.reply_from);
        this.addView(view);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an empty Reply rather than null when setReply has not been called.
     */
    public Reply getReply() {
        if (mReply == null)
            return new Reply();
        return mReply;
    }
}
