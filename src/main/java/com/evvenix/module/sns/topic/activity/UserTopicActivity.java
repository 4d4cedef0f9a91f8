/*
 * Shows a user's posts or favorites by placing a UserFavFragment, given the same extras, into the
 * root container. The "type" extra picks the title from "fav", "other_topic" or "my_topic", and
 * any other value leaves the title as it is. Analytics are told of each pause and resume, and
 * requests tagged "UserTopicFragment" are cancelled on destroy.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.AnalyticsHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.UserFavFragment;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.ui.BaseActivity;

/**
 * 此页面是用户帖子或收藏界面
 */
public class UserTopicActivity extends BaseActivity{
    private String mUserId;

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_topic);
        setActionBar();
        // RESULT_OK is set here, before any exit, whichever way the activity closes.
        setResult(RESULT_OK);
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("user_id");
        mType = bundle.getString("type");

        // With totalCount fixed at "0", the suffix stays empty, so no title carries a count.
        String totalCount = "0";
        String suffix = "";
        if(totalCount != null && totalCount.equals("0")) {
            suffix = "";
        }else{
            suffix = "(" + totalCount + ")";
        }

        if("fav".equals(mType)) {
            setTitle(getString(R.string.my_fav) + suffix);
        }
        else if("other_topic".equals(mType)){
            setTitle(getString(R.string.user_topic) + suffix);
        }
        else if("my_topic".equals(mType)){
            setTitle(getString(R.string.my_topic) + suffix);
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        UserFavFragment newsFragment = new UserFavFragment();
        // The fragment receives user_id and type through these arguments.
        newsFragment.setArguments(bundle);
        // replace, not add, keeps a single fragment in the container even when onCreate runs
        // again.
        transaction.replace(R.id.root_fragment, newsFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    @Override
    public void onDestroy() {
        // Requests under that tag are cancelled before super.onDestroy tears the activity down.
        HttpRequester.cancelRequests("UserTopicFragment");
        super.onDestroy();
    }
}
