/*
 * Shows a list of task entries, each with a name, score fields laid out by score type, a details
 * link and an optional action button. setTasks replaces the adapter's own list and refreshes it,
 * getView reuses rows through TaskViewHolder, and bindView fills each row and attaches both click
 * handlers. The details link logs an analytics event for some tasks and then shows the task
 * content in a dialog. The action button is throttled by one time check shared by all rows, and it
 * opens a web page, an external URI or an in-app screen chosen by the task's jump type and jump
 * text.
 */
package com.evvenix.module.user.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter and non-null from construction on; setTasks copies entries into it
     * instead of keeping the caller's list.
     */
    private List<TaskListBean.TaskMasterBean> tasks;
    private long lastClickTime;//记录上一次点击时间，防止重复点击

    public TaskAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.tasks = new ArrayList<>();
    }

    public void setTasks(List<TaskListBean.TaskMasterBean> tasks) {
        // A null argument leaves the list empty, so the view shows no rows.
        this.tasks.clear();
        if (tasks != null) {
            this.tasks.addAll(tasks);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing, and bindView then returns without
        // touching the row.
        return tasks != null && tasks.size() > position ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_task_cell, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.task_cell_textName);
            holder.scoreText = (TextView) convertView.findViewById(R.id.task_cell_textIntegral);
            holder.skipButton = (TextView) convertView.findViewById(R.id.task_cell_skip);
            holder.detailsText = (TextView) convertView.findViewById(R.id.task_cell_details);
            holder.score2Text = (TextView) convertView.findViewById(R.id.task_cell_textIntegral2);
            holder.text2Text = (TextView) convertView.findViewById(R.id.task_cell_text2);
            holder.descText = (TextView) convertView.findViewById(R.id.task_cell_text);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        bindView((TaskListBean.TaskMasterBean) getItem(position), holder);
        return convertView;
    }

    private void bindView(final TaskListBean.TaskMasterBean task, TaskViewHolder holder) {
        if (task == null || holder == null) {
            return;
        }
        holder.nameText.setText(task.getName());

        // Visibility goes back to the default layout first, because a recycled row may still carry
        // the layout of another score type.
        holder.scoreText.setVisibility(View.VISIBLE);
        holder.descText.setVisibility(View.VISIBLE);
        holder.score2Text.setVisibility(View.GONE);
        holder.text2Text.setVisibility(View.GONE);

        // Score type "2" shows score_b in scoreText. Type "1" switches to score2Text with score_a
        // and hides scoreText and descText, so a score_a of 10 shows "+10" there. Type "3" shows
        // all four views, with score_a in scoreText and score_b in score2Text. Any other type
        // keeps the default visibility and sets no score text.
        if ("2".equals(task.getScore_type())) {
            holder.scoreText.setText("+" + task.getScore_b());
        } else if ("1".equals(task.getScore_type())) {
            holder.score2Text.setVisibility(View.VISIBLE);
            holder.text2Text.setVisibility(View.VISIBLE);
            holder.scoreText.setVisibility(View.GONE);
            holder.descText.setVisibility(View.GONE);
            holder.score2Text.setText("+" + task.getScore_a());
        } else if ("3".equals(task.getScore_type())) {
            holder.score2Text.setVisibility(View.VISIBLE);
            holder.text2Text.setVisibility(View.VISIBLE);
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            holder.scoreText.setText("+" + task.getScore_a());
            holder.score2Text.setText("+" + task.getScore_b());
        }

        if ("1".equals(task.getBtn_display())) {
            holder.skipButton.setVisibility(View.VISIBLE);
            // An empty btn_text falls back to a fixed label.
            holder.skipButton.setText(StringUtils.isEmpty((CharSequence) task.getBtn_text()) ? "去看看" : task.getBtn_text());
        } else {
            holder.skipButton.setVisibility(View.GONE);
        }

        holder.detailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics only: a func task with one of three known jump texts logs its own
                // event, and otherwise a task with the given name logs a share event. The dialog
                // below is shown in every case.
                if ("func".equals(task.getBtn_jump_type()) && task.getBtn_jump_text() != null) {
                    if ("page_invite_friend".equals(task.getBtn_jump_text())) {//邀请好友
                        MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionDetail_invite");
                    } else if ("page_bind_mobile".equals(task.getBtn_jump_text())) {//绑定手机
                        MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionDetail_binding");
                    } else if ("page_personal_profile".equals(task.getBtn_jump_text())) {//个人信息完善
                        MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionDetail_complete");
                    }
                } else if ("竞猜分享".equals(task.getName())) {
                    MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionShare_guessing");
                }
                // The dialog shows the task content with a single dismiss button.
                SimpleDialogFragment.create(activity, activity.getSupportFragmentManager())
                        .setMessage((CharSequence) task.getContent())
                        .setPositiveButton("知道了")
                        .show();
            }
        });
        holder.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastClickTime is one field for the whole adapter, so an accepted tap on any row
                // blocks taps on every row for one second. If a tap is accepted at 5000 ms, a tap
                // at 5800 is dropped (800 is not above 1000) and one at 6001 runs. Because the
                // field starts at 0, the first tap passes.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    String jumpType = task.getBtn_jump_type();
                    String jumpText = task.getBtn_jump_text();
                    // An empty type or text shows an error toast; a non-empty type other than
                    // inner, outer or func does nothing.
                    if (StringUtils.isEmpty((CharSequence) jumpType) || StringUtils.isEmpty((CharSequence) jumpText)) {
                        ToastUtils.show(activity, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                    } else if ("inner".equals(jumpType)) {
                        // inner opens the jump text as a URL in WebViewActivity with a fixed
                        // title.
                        Bundle bundle = new Bundle();
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", jumpText);
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", "详情");
                        ActivityNavigator.startActivity(activity, WebViewActivity.class, bundle);
                    } else if ("outer".equals(jumpType)) {
                        // outer hands the jump text as a URI to whatever app handles ACTION_VIEW.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(jumpText));
                        activity.startActivity(intent);
                    } else if ("func".equals(jumpType)) {
                        // func maps three known page names to screens, and each of them also logs
                        // an event; any other name shows the error toast.
                        if (jumpText.equals("page_invite_friend")) {
                            AppContext.getInstance().getNetManager().jumpToPage(activity, 3, null);
                            MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionWay_invite");
                        } else if (jumpText.equals("page_bind_mobile")) {
                            ActivityNavigator.startActivity(activity, UserAccountActivity.class);
                            MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionWay_binding");
                        } else if (jumpText.equals("page_personal_profile")) {
                            ActivityNavigator.startActivity(activity, UserInfoActivity.class);
                            MobclickAgent.onEvent(activity, UserTaskActivity.class.getSimpleName(), "missionWay_complete");
                        } else {
                            ToastUtils.show(activity, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                        }
                    }
                }
            }
        });
    }

    /**
     * Caches the row views so findViewById runs only when a row is first inflated.
     */
    private static class TaskViewHolder {
        public TextView nameText;
        public TextView descText;
        public TextView scoreText;
        public TextView score2Text;
        public TextView text2Text;
        public TextView detailsText;
        public TextView skipButton;
    }
}
