/*
 * Flattens a list of matches into one row list where a date String comes before each run of
 * matches that share that date, so the ListView shows date headings between match rows. setData
 * rebuilds the rows, and getItemViewType and isEnabled tell the two kinds of row apart. This lets
 * recycled views keep the right layout and makes only match rows tappable. getView fills a heading
 * with its date, and a match row with its time, its status and, when it has at least two, its
 * first two teams.
 */
package com.evvenix.module.sns.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule: the matches in order, under a section row for each new date. getItem is the date
 * (a String) for a section row and the match for a match row.
 */
public class MatchSectionedAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Holds date Strings and MatchDetailDataBean objects side by side, in display order.
     */
    private final List<Object> rows = new ArrayList<Object>();

    public MatchSectionedAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MatchDetailDataBean> matches) {
        rows.clear();
        String date = null;
        if (matches != null) {
            for (MatchDetailDataBean match : matches) {
                // A heading is added whenever a match's date differs from the previous one's.
                // Example: dates A, A, B give the rows A, m1, m2, B, m3, a count of 5; dates out
                // of order such as A, B, A give three headings.
                if (date == null || !date.equals(match.getDate())) {
                    // A null date is shown as an empty heading.
                    date = match.getDate() == null ? "" : match.getDate();
                    rows.add(date);
                }
                rows.add(match);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so the ListView never hands a heading's recycled view to a match row or
        // the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a date heading and type 1 a match.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headings are not enabled, so taps on them reach no item click listener.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof String) {
            if (view == null) {
                view = inflater.inflate(R.layout.match_list_section, parent, false);
            }
            ((TextView) view.findViewById(R.id.section_title)).setText((String) row);
            return view;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.match_list_item, parent, false);
        }
        MatchDetailDataBean match = (MatchDetailDataBean) row;
        ((TextView) view.findViewById(R.id.match_time)).setText(match.getTime());
        ((TextView) view.findViewById(R.id.match_status)).setText("1".equals(match.getStatus()) ? "进行中"
                : "2".equals(match.getStatus()) ? "已结束" : "未开始");
        // Teams are bound only when there are at least two: the first goes on the left and the
        // second on the right.
        if (match.getTeams() != null && match.getTeams().size() >= 2) {
            bindTeam(view, match.getTeams().get(0), R.id.left_team_logo, R.id.left_team_name, R.id.left_score);
            bindTeam(view, match.getTeams().get(1), R.id.right_team_logo, R.id.right_team_name, R.id.right_score);
        }
        return view;
    }

    private void bindTeam(View view, MatchDetailDataBean.TeamBean team, int logoId, int nameId, int scoreId) {
        // The logo loads through ImageLoader with AppConfig.smallOptions, and the score is shown
        // as the image that MatchGuessHeaderView.getDigitDrawable returns for it.
        ImageLoader.getInstance().displayImage(team.getLogo(), (ImageView) view.findViewById(logoId), AppConfig.smallOptions);
        ((TextView) view.findViewById(nameId)).setText(team.getName());
        ((ImageView) view.findViewById(scoreId)).setImageResource(MatchGuessHeaderView.getDigitDrawable(team.getScore()));
    }
}
