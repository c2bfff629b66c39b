/*
 * Turns comment and date strings into styled text for display. transformCommentContent pulls each
 * <a> element out with a regex and reads its text and href through Jsoup. It then splits the plain
 * text around the same pattern and interleaves the two into one SpannableStringBuilder whose link
 * parts are clickable and colored. getEmojiString replaces bracketed tokens found in a map with
 * scaled image spans, and transformCommentDate recolors and shrinks a date.
 */
package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.CommentLinkText;
import com.evrotia.app.sports.broadcast.view.NoUnderLineClickSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TextUtil {
    /**
     * Non-greedy, so each match stops at the first closing tag; '.' does not match line breaks, so
     * an anchor split across lines is not matched.
     */
    public static final String COMMENT_LINK_PATTERN = "<a.*?</a>";
    
    /**
     * 
     * 从赛事评论中读取超级链接
     */
    public static ArrayList<CommentLinkText> getCommentLinkFromContent(String commentContent){

        ArrayList<String> linkItems = new ArrayList<String>();
        ArrayList<CommentLinkText> linkTexts = new ArrayList<CommentLinkText>();
                
        //get all links from comment
        StringBuilder linkContainor = new StringBuilder("");
        Pattern pattern = Pattern.compile(COMMENT_LINK_PATTERN);  
        Matcher matcher = pattern.matcher(commentContent);  
        while(matcher.find()) { 
            linkItems.add(matcher.group());
            // All matched anchors are joined into one string so that a single Jsoup parse yields
            // them in their original order.
            linkContainor.append(matcher.group());
        }
        
        //get link text from link origin
        Document docInner = Jsoup.parse(linkContainor.toString());
        Elements tags = docInner.getElementsByTag("a");
                
        for (Element tag :tags )
        {
            String href = tag.attr("href");
            String content = tag.text();
            CommentLinkText linkText = new CommentLinkText(content,href);
            linkTexts.add(linkText);
        }
        return linkTexts;
    }
        
    /**
     * 
     * 从赛事评论中剥离出文本
     * @param commentContent
     * @return
     */
    public static String[] getCommentTextFromContent(String commentContent){
        // String.split drops trailing empty pieces but keeps a leading one, so "<a>x</a>y" gives
        // ["", "y"], and a comment made only of links gives an empty array.
        return commentContent.split(COMMENT_LINK_PATTERN);
    }
    
    /**
     * 
     * 根据linkText拼接超级链接
     * @param context
     * @param linkText
     * @return
     */
    public static SpannableString createHyperLinkText(Context context,
            CommentLinkText linkText) {
        
        SpannableString sbSpannableString = new SpannableString(linkText.text);
        ClickableSpan clickableSpan = new NoUnderLineClickSpan(linkText.text,
                linkText.link,context);
        // Both spans cover the whole link text, so the entire label is clickable and colored.
        sbSpannableString.setSpan(clickableSpan, 0, linkText.text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sbSpannableString.setSpan(new ForegroundColorSpan(context
                .getResources().getColor(R.color.comment_hyperlink)), 0,
                linkText.text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sbSpannableString;
    }

    /** 将普通文本和超链接拼接成SpannableString
     * @param context
     * @param textSplits
     * @param linkTexts
     * @return
     */
    public static CharSequence spliceTextAndHyperLink(Context context,
            String[] textSplits, ArrayList<CommentLinkText> linkTexts) {

        SpannableStringBuilder hyperTextBuilder = new SpannableStringBuilder();
        // An empty array means the comment held only links, so they are appended back to back.
        if (textSplits.length == 0) {
            for (int j = 0; j < linkTexts.size(); j++) {
                hyperTextBuilder.append(createHyperLinkText(context,
                        linkTexts.get(j)));
            }
            return hyperTextBuilder;
        }
        
        
    
        // Piece i is followed by link i, matching the order split produced: for "a<a>b</a>c" the
        // pieces ["a","c"] and links [b] give a, b, c.
        for (int i = 0; i < textSplits.length; i++) {
            hyperTextBuilder.append(textSplits[i]);
            if ( i < linkTexts.size()
                    && linkTexts.get(i) != null) {
                hyperTextBuilder.append(createHyperLinkText(context,
                        linkTexts.get(i)));
            }
        }
        
        // Links beyond the last piece come from trailing anchors whose empty pieces split dropped:
        // "a<a>b</a><a>c</a>" gives pieces ["a"] and links [b, c], so c is appended here.
        if (textSplits.length < linkTexts.size()) {
            for (int j = textSplits.length; j < linkTexts.size(); j++) {
                hyperTextBuilder.append(createHyperLinkText(context,
                        linkTexts.get(j)));
            }
        } 
        return hyperTextBuilder;
    }

    /** 将评论内容中的超链接转化
     * @param context
     * @param content
     * @return
     */
    public static CharSequence transformCommentContent(Context context, String content) {
        // With no anchor the string is returned as is, carrying no spans.
        if (getCommentLinkFromContent(content).size() > 0) {
            return spliceTextAndHyperLink(context,
                    getCommentTextFromContent(content),
                    getCommentLinkFromContent(content));
        } else {
            return content;
        }
    }
    
    /**
     * 改变时间字体颜色，尺寸
     * @param context
     * @param date
     * @return
     */
    public static CharSequence transformCommentDate(Context context, String date){
        
        SpannableString ssDate = new SpannableString(date);
        ssDate.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.time_color)),
                0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The date is drawn at 90% of the surrounding text size.
        ssDate.setSpan(new RelativeSizeSpan(0.9f), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssDate;
    }
    
    /** 改变表情文字
     * @param context
     * @param emojiMaps
     * @param content
     * @return
     */
    public static SpannableString getEmojiString(Context context, HashMap<String,Integer> emojiMaps,String content) {
        SpannableString ss = new SpannableString(content );
        // Non-greedy, so "[a][b]" yields two tokens rather than one spanning both.
        String regex = "\\[.*?\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        transformContent2Emoji(context, emojiMaps, ss, pattern,0);
        return ss;
    }

    /**
     * Each call scans ss from the start, skips matches that begin before lastEnd, spans the first
     * token found in emojiMaps, then recurses from that token's end and stops. For "[a][b]" with
     * both mapped, the first call spans 0–3 and recurses with lastEnd 3. That call skips [a] and
     * spans 3–6, and since 6 equals the length no further call is made.
     */
    public static void transformContent2Emoji(Context context, HashMap<String,Integer> emojiMaps, SpannableString ss, Pattern pattern,int lastEnd) {//将表情文字转换为表情
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            String key = matcher.group();
            if(matcher.start() < lastEnd){
                continue;
            }
            // A missing key maps to 0, which marks the token as unmapped and leaves it as text.
            Integer imgRes = emojiMaps.get(key) == null ? 0 : emojiMaps.get(key);
            if (imgRes != 0) {
                Drawable drawable = context.getResources().getDrawable(imgRes);
                // The image is drawn at 70% of its intrinsic size, so 40×40 px becomes 28×28.
                drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.7f), (int)(drawable.getIntrinsicHeight() * 0.7f));
                ImageSpan span = new ImageSpan(drawable);
                int end = matcher.start() + key.length();
                ss.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < ss.length()) {
                    transformContent2Emoji(context, emojiMaps, ss, pattern, end);
                }
                break;
            }
        }
    }
}
