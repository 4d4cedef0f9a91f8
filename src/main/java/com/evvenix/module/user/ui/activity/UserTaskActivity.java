/*
 * Shows the user's bean balance and the task list that earns beans, both fetched through TaskDao
 * as the screen opens. The two requests go out together with empty params and may answer in either
 * order. onSuccess tells them apart by request code and fills either the adapter or the coins
 * text. Tapping the points tip opens a dialog with the points_rule text.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.CoinsBean;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.helper.DialogHelper;
import com.evvenix.module.user.ui.adapter.TaskAdapter;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * 任务中心：the user's beans (coins.info) and the tasks that earn them (taskcenter.list); the
 * points tip tells how beans are earned.
 */
public class UserTaskActivity extends BaseActivity implements ResponseListener {
    private static final int REQUEST_TASKS = 100;
    private static final int REQUEST_COINS = 101;

    private TaskDao taskDao;
    private TaskAdapter adapter;
    private TextView coinsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.task_title);
        setContentView(R.layout.activity_user_task);
        setActionBar();
        coinsText = (TextView) findViewById(R.id.coins);
        findViewById(R.id.points_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTaskDialog(UserTaskActivity.this, getString(R.string.points_rule), null);
            }
        });
        adapter = new TaskAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        taskDao = new TaskDao(this);
        taskDao.setListener(this);
        taskDao.getTaskList(new HashMap<String, String>(), REQUEST_TASKS);
        taskDao.getCoinsInfo(new HashMap<String, String>(), REQUEST_COINS);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // A null task answer leaves the list as it was.
        if (requestCode == REQUEST_TASKS && bean != null) {
            adapter.setTasks(((TaskListBean) bean).getData());
        } else if (requestCode == REQUEST_COINS && bean != null && ((CoinsBean) bean).getData() != null) {
            // The balance is shown as the server's b_coins string, without formatting.
            coinsText.setText(((CoinsBean) bean).getData().getB_coins());
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Either failure gives the same toast, and whatever is already shown stays.
        ToastUtils.show(this, getString(R.string.network_error));
    }
}
