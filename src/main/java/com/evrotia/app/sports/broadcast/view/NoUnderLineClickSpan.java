/*
 * Clickable text span drawn without an underline that, when tapped, opens BrowserActivity with its
 * text and link as extras.
 */
package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evrotia.app.sports.broadcast.ui.BrowserActivity;

public class NoUnderLineClickSpan extends ClickableSpan {
    private String text;
    private String link;
    private Context context;

    public NoUnderLineClickSpan(String text, String link, Context context) {
        super();
        this.text = text;
        this.link = link;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the span also skips ClickableSpan's default link colouring and
        // keeps the text's own colour.
        ds.setUnderlineText(false); // 去掉下划线
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("link", link);
        // Needed because the stored context may not be an Activity, and starting an activity from
        // a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
