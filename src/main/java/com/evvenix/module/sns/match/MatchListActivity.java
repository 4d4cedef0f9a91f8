/*
 * Shows the competitions as a row of tappable views and, for the chosen one, one of three lists
 * picked by tab: a dated schedule, the teams or the players. onCreate asks for the competitions
 * (request 0). showCompetitions fills the bar, picks the first competition when none is chosen yet
 * and calls loadList. loadList marks the selected tab and competition and asks for that tab's
 * list, using the tab number as the request code. onSuccess uses that code to drop answers for a
 * tab that is no longer shown. Taps on tabs, competitions and the empty view all go through
 * onClick.
 */
package com.evvenix.module.sns.match;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean;
import com.evvenix.module.sns.topic.bean.MatchPlayerListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchTeamListBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The matches (guess route 1): the competitions in a bar on top, and for the chosen one its
 * schedule, teams or players by tab. A match opens its detail (guess route 2, match_id).
 */
public class MatchListActivity extends BaseActivity implements ResponseListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Request code of the competition list; it differs from the tab codes 1 to 3, so onSuccess and
     * onError can tell the two kinds of answer apart.
     */
    private static final int REQUEST_COMPETITIONS = 0;
    /**
     * The view at index i is tab i + 1, the same numbering as the tab field.
     */
    private static final int[] TAB_IDS = {R.id.tab_schedule, R.id.tab_team, R.id.tab_player};

    private MatchDao matchDao;
    private LinearLayout competitionBar;
    private ListView listView;
    private TextView emptyView;
    private MatchSectionedAdapter scheduleAdapter;
    /**
     * comp_id of the selected competition, equal to the tag of its view in the bar; while it is
     * null, loadList sends no comp_id param.
     */
    private String compId;
    /** 1 schedule, 2 teams, 3 players: the tab shown, and the request code of its list. */
    private int tab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_match_list);
        setTitle("赛事");
        competitionBar = (LinearLayout) findViewById(R.id.comp_bar);
        listView = (ListView) findViewById(R.id.match_list);
        emptyView = (TextView) findViewById(R.id.match_empty);
        // The empty view shows while the adapter is null or empty, so its text is what reports
        // loading and failure.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        // A tap on the empty view works as a retry, handled at the top of onClick.
        emptyView.setOnClickListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The schedule adapter is made once and reused, while the team and player lists get a new
        // SimpleAdapter on each answer.
        scheduleAdapter = new MatchSectionedAdapter(this);
        matchDao = new MatchDao();
        matchDao.setListener(this);
        matchDao.getCompList(new HashMap<String, String>(), REQUEST_COMPETITIONS, false);
    }

    @Override
    public void onClick(View view) {
        // With no competitions in the bar, the competition request itself failed, so it is asked
        // again; otherwise the tap falls through and loadList reloads the current tab.
        if (view == emptyView && competitionBar.getChildCount() == 0) {
            matchDao.getCompList(new HashMap<String, String>(), REQUEST_COMPETITIONS, false);
            return;
        }
        // Only a tab view changes tab; a competition view or the empty view leaves it as it was.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                tab = i + 1;
            }
        }
        // Only a view whose tag is a String changes compId; showCompetitions gives each
        // competition view its comp_id as that tag.
        if (view.getTag() instanceof String) {
            compId = (String) view.getTag();
        }
        loadList();
    }

    private void loadList() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(tab == i + 1);
        }
        for (int i = 0; i < competitionBar.getChildCount(); i++) {
            View item = competitionBar.getChildAt(i);
            // Exactly the views whose tag equals compId end up selected, so a new choice also
            // clears the old one.
            item.setSelected(item.getTag().equals(compId));
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (compId != null) {
            params.put("params[comp_id]", compId);
        }
        // Clearing the adapter makes the empty view show its loading text while the request runs.
        emptyView.setText("正在加载...");
        listView.setAdapter(null);
        // tab doubles as the request code, which onSuccess compares with the current tab.
        if (tab == 1) {
            matchDao.getSchedules(params, tab, false);
        } else if (tab == 2) {
            matchDao.getTeamList(params, tab, false);
        } else {
            matchDao.getPlayerList(params, tab, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Schedule rows are MatchDetailDataBean, team and player rows are Maps, so only a match
        // can open a detail.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MatchDetailDataBean) {
            Bundle bundle = new Bundle();
            bundle.putString("match_id", ((MatchDetailDataBean) item).getMatch_id());
            // Opens route 2 with the match's id under match_id.
            AppContext.getInstance().getActivityRouter().openAlt(this, 2, bundle);
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (requestCode == REQUEST_COMPETITIONS) {
            // The competition answer is not checked here; showCompetitions checks it itself.
            showCompetitions((MatchCataListBean) bean);
        } else if (requestCode != tab) {
            return;
        } else if (bean == null || !"200".equals(bean.getCode())) {
            showFailure();
        } else if (tab == 1) {
            scheduleAdapter.setData(((MatchScheduleListBean) bean).getData());
            listView.setAdapter(scheduleAdapter);
        } else {
            // Each team or player becomes a two-line row: the name on top and, below it, the
            // team's intro or the player's team.
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            if (tab == 2) {
                for (MatchTeamListBean.TeamItemBean team : ((MatchTeamListBean) bean).getData()) {
                    rows.add(row(team.getName(), team.getIntro()));
                }
            } else {
                for (MatchPlayerListBean.PlayerItemBean player : ((MatchPlayerListBean) bean).getData()) {
                    rows.add(row(player.getName(), player.getTeam()));
                }
            }
            listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[] {"name", "desc"}, new int[] {android.R.id.text1, android.R.id.text2}));
        }
        if (requestCode != REQUEST_COMPETITIONS) {
            emptyView.setText("暂无数据");
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Errors of a tab that is no longer shown are ignored, in the same way as in onSuccess.
        if (requestCode == REQUEST_COMPETITIONS || requestCode == tab) {
            showFailure();
        }
    }

    private void showFailure() {
        listView.setAdapter(null);
        emptyView.setText("加载失败，点击重试");
    }

    private void showCompetitions(MatchCataListBean bean) {
        // Without data the bar keeps what it showed; an empty bar lets a tap on the empty view ask
        // again.
        if (bean == null || bean.getData() == null) {
            showFailure();
            return;
        }
        // The bar is rebuilt from scratch, so a repeated answer does not add duplicate items.
        competitionBar.removeAllViews();
        for (MatchCataListBean.CataBean competition : bean.getData()) {
            // Inflated with the bar as parent so its layout params fit, but attached by addView
            // below.
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.match_comp_item, competitionBar, false);
            item.setText(competition.getName());
            item.setTag(competition.getComp_id());
            item.setOnClickListener(this);
            competitionBar.addView(item);
            // The first competition becomes the choice only when none is chosen yet, so a choice
            // the user made survives a reload.
            if (compId == null) {
                compId = competition.getComp_id();
            }
        }
        // Runs even when the list came back empty; compId then stays null and the tab loads
        // without a comp_id.
        loadList();
    }

    /**
     * The keys name and desc match the from array that the SimpleAdapter in onSuccess binds to
     * text1 and text2.
     */
    private static Map<String, String> row(String name, String desc) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("name", name);
        row.put("desc", desc);
        return row;
    }
}
