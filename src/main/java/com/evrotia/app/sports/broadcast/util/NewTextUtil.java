/*
 * Builds styled CharSequences for comment display: a coloured, slightly smaller HH:mm time;
 * [url=link]text[/url] tags turned into clickable coloured spans; and [/...] emoji codes replaced
 * by scaled drawables. For links, the content is split on the tag pattern and the plain pieces are
 * interleaved with the link spans by index. getCommentLinkFromContent keeps a null entry for each
 * unusable tag, so the link indices stay aligned with the split pieces.
 */
package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.CommentLinkText;
import com.evrotia.app.sports.broadcast.view.NoUnderLineClickSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewTextUtil {
	/**
	 * date is epoch milliseconds, formatted in the device's default time zone; the span colours
	 * the text and shrinks it to 90%.
	 */
	public static CharSequence transformCommentDate(Context context,long date){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",
				Locale.CHINA);
		String d = formatter.format(new Date(date));
		SpannableString ssDate = new SpannableString(d);
		ssDate.setSpan(
				new ForegroundColorSpan(context.getResources()
						.getColor(R.color.time_color)), 0, d.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssDate.setSpan(new RelativeSizeSpan(0.9f), 0, d.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssDate;
	}
	public final static String COMMENT_LINK_PATTERN = "\\[url.*?\\[/url\\]";
	public static ArrayList<CommentLinkText> getCommentLinkFromContent(
			String contnet) {
		ArrayList<CommentLinkText> l = new ArrayList<CommentLinkText>();
		Pattern urlPattern = Pattern.compile(COMMENT_LINK_PATTERN);
		Matcher urlMatcher = urlPattern.matcher(contnet);
		// A tag that wrapLinkText cannot turn into a link is kept as a null entry, so the result
		// holds one entry per tag.
		while (urlMatcher.find()) {
			CommentLinkText clt = wrapLinkText(urlMatcher.group());
			l.add(clt);
		}
		return l;
	}

	/**
	 * Returns null when the tag has no "]...[" text or no "=...]" target. For example,
	 * "[url=abc]Go[/url]" gives text "Go" and link "abc".
	 */
	public static CommentLinkText wrapLinkText(String result) {
		CommentLinkText clt = null;
		Pattern tPattern = Pattern.compile("\\].*?\\[");
		Matcher tMatcher = tPattern.matcher(result);
		if (tMatcher.find()) {
			clt = new CommentLinkText();
			clt.text = tMatcher.group().substring(1,
					tMatcher.group().length() - 1);

			Pattern hPattern = Pattern.compile("=.*?\\]");
			Matcher hMatcher = hPattern.matcher(result);
			if (hMatcher.find()) {
				clt.link = hMatcher.group().substring(1,
						hMatcher.group().length() - 1);
			} else {
				clt = null;
			}
		}

		return clt;
	}

	/**
	 * String.split keeps a leading empty piece but drops trailing empty ones. For example,
	 * "a[url=x]b[/url]" gives ["a"], and content that is only a tag gives an empty array.
	 */
	public static String[] getCommentTextFromContent(String content) {
		return content.split(COMMENT_LINK_PATTERN);
	}

	public static SpannableString createHyperLinkText(Context context,
			CommentLinkText link) {
		SpannableString ss = new SpannableString(link.text);
		NoUnderLineClickSpan cs = new NoUnderLineClickSpan(link.text,
				link.link, context);
		ss.setSpan(cs, 0, link.text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.comment_hyperlink)), 0, link.text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static CharSequence spliceTextAndHyperLink(Context context,
			String[] text, ArrayList<CommentLinkText> links) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// With no text pieces at all, for example when the content is a single tag, only the link
		// spans are emitted.
		if (text.length == 0) {
			for (int i = 0; i < links.size(); i++) {
				if (links.get(i) != null)
					ssb.append(createHyperLinkText(context, links.get(i)));
			}
			return ssb;
		}
		for (int i = 0; i < text.length; i++) {
			ssb.append(text[i]);
			// Piece i is followed by link i, matching the order in which the split and the matcher
			// walk the content; a null link leaves only its text piece.
			if (i < links.size() && links.get(i) != null) {
				ssb.append(createHyperLinkText(context, links.get(i)));
			}
		}
		// Links that follow dropped trailing empty pieces are added here. For example,
		// "a[url=x]b[/url][url=y]c[/url]" splits to ["a"], so link 0 follows "a" and link 1 is
		// added by this loop.
		if (text.length < links.size()) {
			for (int i = text.length; i < links.size(); i++) {
				if (links.get(i) != null)
					ssb.append(createHyperLinkText(context, links.get(i)));
			}
		}

		return ssb;
	}

	public static CharSequence transformCommentContent(Context context, String s) {
		ArrayList<CommentLinkText> links = NewTextUtil
				.getCommentLinkFromContent(s);
		// Spans are built only when at least one tag parsed into a link; otherwise the raw string,
		// tags included, is returned.
		if (links.size() > Collections.frequency(links, null)) {
			return NewTextUtil.spliceTextAndHyperLink(context,
					NewTextUtil.getCommentTextFromContent(s), links);
		}
		return s;
	}

	public static SpannableString getEmojiString(Context context,
			HashMap<String, Integer> emojiMap, String content) {
		SpannableString result = new SpannableString(content);
		// Matching ignores case, but the map lookup uses the matched text exactly as it appears.
		Pattern pattern = Pattern.compile("\\[/.*?\\]", Pattern.CASE_INSENSITIVE);
		transformContent2Emoji(context, emojiMap, result, pattern, 0);
		return result;
	}

	/**
	 * Finds the first mapped code at or after index and sets its ImageSpan. It then recurses from
	 * that code's end and stops its own loop, so recursion goes one level per emoji replaced.
	 * Codes not in the map stay as text, and the search moves past them.
	 */
	public static void transformContent2Emoji(Context context,
			HashMap<String, Integer> emojiMap, SpannableString ss,
			Pattern pattern, int index) {
		Matcher m = pattern.matcher(ss);
		while (m.find()) {
			String code = m.group();
			// Every call builds a new matcher from the start, so matches before index were already
			// handled by an earlier level and are skipped.
			if(m.start() < index)continue;
			int emojiResId = emojiMap.get(code) == null ? 0 : emojiMap.get(code);
			if (emojiResId != 0) {
				Drawable drawable = context.getResources().getDrawable(
						emojiResId);
				// Drawables are scaled to 70% of their intrinsic size; for example, a 40x40 image
				// gets 28x28 bounds.
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()*0.7f),
						(int) (drawable.getIntrinsicHeight()*0.7f));
				ImageSpan imageSpan = new ImageSpan(drawable);
				int end = m.start() + code.length();
				ss.setSpan(imageSpan, m.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// When the code ends the string, nothing is left to scan, so no deeper call is
				// made.
				if(end < ss.length())
				transformContent2Emoji(context, emojiMap, ss, pattern, end);
				break;
			}
		}
	}
}
