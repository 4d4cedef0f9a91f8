/*
 * Builds both tab fragments in onCreate and adds them to one container. Switching tabs shows one
 * fragment and hides the other, so each keeps its state while hidden. Both fragments share one
 * arguments bundle and the view found at battle_drag.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvenix.AppConfig;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.hots.ui.game.fragment.BattleDesrFragment;
import com.evvenix.hots.ui.game.fragment.BattleDetailFragment;
import com.evvenix.ui.BaseActivity;

import github.chenupt.dragtoplayout.a;

/**
 * The screen of the battlefield templet (the manifest names it also Battlefield): the battlefield
 * whose id is the extra VIEWTEMPLET_PARAM_ID, in two tabs, its rules and plays
 * (BattleDesrFragment) and its monsters (BattleDetailFragment), both given it as battle_id.
 */
public class BattlefieldActivity extends BaseActivity implements View.OnClickListener {

    private BattleDesrFragment desrFragment;
    private BattleDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_battlefield);
        setActionBar();
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString(AppConfig.VIEW_TEMPLET_PARAM_TITLE));
        Bundle args = new Bundle();
        // The id arrives as a string extra and is parsed here. Missing extras, or a missing or
        // non-numeric id, make onCreate throw.
        args.putInt("battle_id", Integer.parseInt(extras.getString(AppConfig.VIEW_TEMPLET_PARAM_ID)));
        a.a_2 dragLayout = (a.a_2) findViewById(R.id.battle_drag);
        desrFragment = new BattleDesrFragment(dragLayout);
        desrFragment.setArguments(args);
        detailFragment = new BattleDetailFragment(dragLayout);
        detailFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager may restore the earlier pair under these tags.
        // Removing them first keeps the fresh pair from being stacked on top of them.
        for (String tag : new String[]{"battle_desr", "battle_detail"}) {
            Fragment old = getSupportFragmentManager().findFragmentByTag(tag);
            if (old != null) {
                transaction.remove(old);
            }
        }
        // The rules tab starts shown and the monsters tab hidden. Both stay added, so switching
        // never recreates them.
        transaction.add(R.id.battle_content, desrFragment, "battle_desr")
                .add(R.id.battle_content, detailFragment, "battle_detail").hide(detailFragment).commit();
        findViewById(R.id.battle_tab_desr).setOnClickListener(this);
        findViewById(R.id.battle_tab_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than the detail tab selects the rules tab.
        boolean detail = v.getId() == R.id.battle_tab_detail;
        Fragment shown = detail ? detailFragment : desrFragment;
        Fragment hidden = detail ? desrFragment : detailFragment;
        // Switching to the rules tab stops the detail fragment's video so it does not play while
        // hidden. This happens even when the rules tab was already shown.
        if (!detail) {
            detailFragment.stopVideo();
        }
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }
}
