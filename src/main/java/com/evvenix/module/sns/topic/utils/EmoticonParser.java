/*
 * Emoji codes are parsed first. A regex pass over that result then colours each #...# run and
 * makes it tappable when its trimmed inner text equals the title of one of the relations. Tapping
 * starts TopicFilterActivity with the subject's id as "subject_id".
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.widget.ClickListenerSpan;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.lib.facewidget.EmojiParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders a post's text: emoji codes as pictures and each #subject# in the link colour; a subject
 * that the post is filed under (relations) opens that subject's posts when tapped.
 */
public class EmoticonParser {
    /**
     * One or more non-# characters between two #, so "##" never matches. Matches do not overlap:
     * in "#a#b#" only "#a#" is found, and "b#" has no opening # left.
     */
    private static final Pattern SUBJECT = Pattern.compile("#([^#]+)#");

    public static SpannableStringBuilder parse(final Activity activity, String content, List<SubjectBean> relations) {
        SpannableStringBuilder text = EmojiParser.getInstance().parse(activity, content);
        int color = activity.getResources().getColor(R.color.t_5);
        // The matcher runs on the builder the emoji parser returned, so m.start() and m.end() are
        // positions in the same builder the spans are set on.
        Matcher m = SUBJECT.matcher(text.toString());
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The inner text is trimmed, so "# Name #" finds a subject titled "Name". A run with
            // no matching relation stays coloured but does nothing on tap.
            final SubjectBean subject = find(relations, m.group(1).trim());
            if (subject != null) {
                text.setSpan(new ClickListenerSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TopicFilterActivity.class);
                        intent.putExtra("subject_id", subject.getId());
                        ActivityNavigator.startActivity(activity, intent);
                    }
                }), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * This is a linear scan. A null list or no equal title gives null, and with duplicate titles
     * the first subject in the list wins.
     */
    private static SubjectBean find(List<SubjectBean> relations, String title) {
        if (relations != null) {
            for (SubjectBean subject : relations) {
                if (title.equals(subject.getTitle())) {
                    return subject;
                }
            }
        }
        return null;
    }
}
