/*
 * Builds the view pieces for second-level comments. One piece is a footer under the comment list
 * whose spinner, text and click handler switch between loading, load-more, no-more and hidden
 * states. The other is a styled line of text for one comment. buildCommentSpannable first builds
 * the plain text. It then moves a running offset, tempLength, through the same pieces in the same
 * order to place click, colour and image spans, so the two passes must change together. Every
 * footer method does nothing for a null footer.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.widget.LongClickListenerSpan;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.RetryListener;

/**
 * Description: Encapsulate changes in the appearance of the second comment widget.<br/>
 */
public class SecondCommentHelper {
    public enum SecondCommentStatus {
        INIT, GROWING, GROWN
    }

    public static View inflateSecondCommentFooter(LinearLayout scrollview) {
        // Inflating with a root attaches the footer and returns that root, the LinearLayout
        // itself, so the footer methods search the whole container for their views.
        return LayoutInflater.from(scrollview.getContext()).inflate(R.layout.footer_2nd_comments, scrollview);
    }

    public static void hideFooterLoading(View footerView) {
        if (footerView != null) {
            footerView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
            TextView tv_laoding = (TextView) footerView.findViewById(R.id.laoding);
            tv_laoding.setVisibility(View.GONE);
            // Clearing the listener stops a hidden footer from still starting a load.
            footerView.setOnClickListener(null);
        }
    }

    public static void showLoadMoreFooter(View footerView, int num, final RetryListener retryListener) {
        if (footerView != null) {
            footerView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
            TextView tv_laoding = (TextView) footerView.findViewById(R.id.laoding);
            // Shows the remaining count. For example, num 5 gives "更多5条评论 >".
            tv_laoding.setText("更多" + num + "条评论 >");
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRequestLoadMoreRetry();
                    }
                }
            });
        }
    }

    public static void showFooterLoading(View footerView) {
        if (footerView != null) {
            View loading_progressbar = footerView.findViewById(R.id.loading_progressbar);
            TextView tv_laoding = (TextView) footerView.findViewById(R.id.laoding);
            loading_progressbar.setVisibility(View.VISIBLE);
            tv_laoding.setText(R.string.loading);
            // The listener is removed while loading so repeated taps cannot start a second
            // request.
            footerView.setOnClickListener(null);
        }
    }

    public static void showNoMoreFooter(View footerView) {
        if (footerView != null) {
            footerView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
            TextView tv_laoding = (TextView) footerView.findViewById(R.id.laoding);
            tv_laoding.setText(R.string.no_more_content);
            footerView.setOnClickListener(null);
        }
    }

    /**
     * Build a SpannableStringBuilder with nick name of user, comment content and submit time.
     * 
     * @param comment
     *            the comment to be decorated by the style attrs.
     * @param isFeeds
     *            whether the publish time is appended.
     */
    public static SpannableStringBuilder buildCommentSpannable(final Activity activity, final CommentBean comment, int userNickColorId, int lzColor, final Object listener, boolean isFeeds) {
        int tempLength = 0;
        // Theme attributes take priority, with the plain colour resources as fallbacks. The
        // TypedArray must be recycled once read.
        TypedArray types = activity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        // color1 is used for user names, color2 for the comment content and color3 for the time.
        int color1 = types.getColor(R.styleable.EvvenixTheme_t_5, activity.getResources().getColor(R.color.t_5));
        int color2 = types.getColor(R.styleable.EvvenixTheme_t_6, activity.getResources().getColor(R.color.t_6));
        int color3 = types.getColor(R.styleable.EvvenixTheme_t_2, activity.getResources().getColor(R.color.t_2));
        types.recycle();
        StringBuilder commenstr = new StringBuilder();
        commenstr.append(comment.getUser_name());
        // The four characters " 楼主 " are a placeholder; the image span below covers the two middle
        // ones.
        if ("1".equals(comment.getIs_lz())) {
            commenstr.append(" 楼主 ");
        }

        if (!StringUtils.isEmpty(comment.getTo_user_name())) {
            commenstr.append(" 回复 ");
            commenstr.append(comment.getTo_user_name() + " ");
        }

        if ("1".equals(comment.getTo_user_is_lz())) {
            commenstr.append(" 楼主 ");
        }

        // The comment and its content must be non-null here, because this runs before the try
        // block.
        String commenstrContent = comment.getContent().trim();
        if (!StringUtils.isEmpty(commenstrContent)) {
            commenstr.append("：" + commenstrContent);
        }

        String commenstrTimeStr = comment.getPublish_time();
        if (isFeeds) {
            commenstrTimeStr = TimeUtils.formatTime(commenstrTimeStr);
        } else {
            commenstrTimeStr = "";
        }

        if (!StringUtils.isEmpty(commenstrTimeStr)) {
            // The space and the U+202D left-to-right override make a two-character prefix before
            // the time.
            commenstr.append(" \u202d" + commenstrTimeStr);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(commenstr.toString());
        try {
            // The name comes first in the text, so its span runs from 0 to its length.
            if (!StringUtils.isEmpty(comment.getUser_name())) {
                tempLength = comment.getUser_name().length();

                String newstr = comment.getUser_id();

                style.setSpan(new LongClickListenerSpan(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) { // open user home page
                        Bundle mBundle = new Bundle();
                        mBundle.putString("user_id", newstr);
                        AppContext.getInstance().getDataManager().openAlt(activity, 1, mBundle);
                    }
                }, new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true marks the long press on the name as handled.
                        return true;
                    }
                }), 0,
                        tempLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(color1), 0, tempLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if ("1".equals(comment.getIs_lz())) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.feeds_owner);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The badge image covers the two middle characters of " 楼主 ", and tempLength then
                // skips all four. For example, name "Ann" gives an image over 4..6 and tempLength
                // 7.
                style.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), tempLength + 1, tempLength + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tempLength += 4;
            }

            if (!StringUtils.isEmpty(comment.getTo_user_name())) {
                // Adding 4 skips " 回复 " to reach the target name. Continuing the example, "Bob"
                // spans 11..14, and the extra 1 for its trailing space leaves tempLength at 15.
                tempLength += 4;
                String newstr = comment.getTo_user_id();

                style.setSpan(new LongClickListenerSpan(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("user_id", newstr);
                        AppContext.getInstance().getDataManager().openAlt(activity, 1, mBundle);
                    }
                }, new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                }), tempLength, tempLength + comment.getTo_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(color1), tempLength, tempLength + comment.getTo_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempLength = tempLength + comment.getTo_user_name().length() + 1;
            }

            if ("1".equals(comment.getTo_user_is_lz())) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.feeds_owner);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The second badge follows the same rule: its " 楼主 " sits at 15..18, the image
                // covers 16..18 and tempLength becomes 19.
                style.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), tempLength + 1, tempLength + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tempLength += 4;
            }

            if (!StringUtils.isEmpty(commenstrContent)) {
                // Adds 3 beyond the content length, one more than the "：" prefix accounts for; the
                // span may run into the time text, and stops at the end when there is none.
                style.setSpan(new ForegroundColorSpan(color2), tempLength, Math.min(style.length(), tempLength + commenstrContent.length() + 3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The "：" prefix and the two-character time prefix add up to 3. Continuing the
                // example, content "hi" moves tempLength from 19 to 24, the first character of the
                // time text.
                tempLength = tempLength + commenstrContent.length() + 3;
            }

            // The length check stops the time span from running past the end of the text.
            if (!StringUtils.isEmpty(commenstrTimeStr) && tempLength + commenstrTimeStr.length() <= style.length()) {
                // date span
                style.setSpan(new ForegroundColorSpan(color3), tempLength, tempLength + commenstrTimeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // A failure keeps the spans placed so far and still returns the full text.
            e.printStackTrace();
        }

        return style;
    }

}
