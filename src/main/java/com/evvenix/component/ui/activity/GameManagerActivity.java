/*
 * Lists download tasks from DownloadController.DownloadManager, with pause-all, start-all and an
 * edit mode for deleting several tasks. onCreate wires the views and a shared click listener and
 * creates the adapter. refreshData then registers the adapter's handler, loads the tasks into
 * downloadItems and updates the selection and empty states. downloadItems is the list the adapter
 * holds, and the selection helpers flip each task's checked flag on it and then notify the
 * adapter. When the list is empty, an empty view appears and the activity finishes itself after
 * three seconds. The DownloadCallback methods ask before downloading on a non-Wi-Fi network and
 * restart tasks through onPositiveButtonClicked.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.Params;
import com.evvenix.component.ActivityHelper;
import com.evvenix.component.download.DownloadCallback;
import com.evvenix.component.download.DownloadController;
import com.evvenix.component.entity.DownloadTask;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.download.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameManagerActivity extends BaseActivity implements DownloadCallback,
		DialogButtonListener {
	/**
	 * These request codes let onPositiveButtonClicked tell a single-task restart from a restart of
	 * all tasks.
	 */
	private static int REQUEST_START_SINGLE = 100;
	private static int REQUEST_START_ALL = 101;
	private ListView listView = null;
	private DownloadManageAdapter adapter = null;
	/**
	 * Time in milliseconds of the last click accepted by isClickAllowed; it starts at 0, so the
	 * first click always passes.
	 */
	public long lastClickTime;
	private TextView rightMenuView;
	private TextView allSelectedView;
	private TextView deleteView;
	private LinearLayout bottomBar;
	private LinearLayout topBar;
	private RelativeLayout emptyContainer;
	/**
	 * While true, the bottom delete bar is shown and the back key leaves edit mode instead of
	 * closing the activity.
	 */
	private boolean editMode;
	private View.OnClickListener clickListener;
	private Handler handler = new Handler() {
	};
	/**
	 * The selection helpers iterate this list with no null check, so they assume refreshData has
	 * already loaded it.
	 */
	List<DownloadTask> downloadItems;
	private static int CLICK_INTERVAL_MS = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		int layoutId = R.layout.game_manager_download_list;

		setContentView(layoutId);
		ActivityHelper.init(this);
		hiddenAcitonBar();
		initViews();
		initTitleBar();
		// The adapter must exist before refreshData, which does nothing while adapter is null.
		initAdapter();
		refreshData();
	}

	private void initTitleBar() {
		if(AppConfig.rootDirBackup!=null&&AppConfig.rootDirBackup.contains("lol")){
			findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.GONE);
			Button backBtn = (Button) findViewById(R.id.back_btn);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void initViews() {
		initClickListener();
		rightMenuView = (TextView) findViewById(R.id.right_menu);
		allSelectedView = (TextView) findViewById(R.id.all_selected);
		deleteView = (TextView) findViewById(R.id.select_delete);
		bottomBar = (LinearLayout) findViewById(R.id.download_manager_bottom_ll);
		topBar = (LinearLayout) findViewById(R.id.download_manager_top_ll);
		emptyContainer = (RelativeLayout) findViewById(R.id.download_manager_bgview);
		TextView allPauseView = (TextView) findViewById(R.id.all_pause);
		TextView allStartView = (TextView) findViewById(R.id.all_start);
		TextView titleView = (TextView) findViewById(R.id.title);

		rightMenuView.setOnClickListener(clickListener);
		allSelectedView.setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		allPauseView.setOnClickListener(clickListener);
		allStartView.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);

	}

	private void initClickListener() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pause-all and start-all go through the click throttle; the other buttons do not.
				if (v.getId() == R.id.all_pause) {
					if(isClickAllowed()) {
						DownloadController.DownloadManager.pauseAll();
					}
				} else if (v.getId() == R.id.all_start) {
					if(isClickAllowed()) {
						if (!NetworkUtil.isNetworkAvailable(GameManagerActivity.this)){
							ToastUtils.show(GameManagerActivity.this, getResources().getString(R.string.NETWORK_NOT_CONNECTED));
						} else {
							DownloadController.DownloadManager.startAll(GameManagerActivity.this, false);
						}
					}
				} else if (v.getId() == R.id.right_menu) {
					// Edit mode can only be entered while there is at least one task.
					if(downloadItems != null && downloadItems.size() != 0){
						toggleEditMode();
					}
				} else if (v.getId() == R.id.all_selected) {
					// If every task is checked this unchecks all of them; otherwise it checks all.
					boolean checkAll = !isAllSelected();
					setAllChecked(checkAll);
					updateSelectionState();
				} else if (v.getId() == R.id.select_delete) {
					// The dialog is asynchronous, so this notify runs at once and deletion happens
					// later, in the dialog's own listener.
					showDeleteConfirmDialog();
					adapter.notifyDataSetChanged();
				} else if(v.getId() == R.id.title){
					ActivityNavigator.finishActivity(GameManagerActivity.this);
				}
			}
		};
	}

	/**
	 * 检测Click事件是否允许响应
	 */
	public boolean isClickAllowed() {
		// Worked example: with lastClickTime at 1000, a click at 1500 gives 500, which is at most
		// 600, so it is rejected and the time is kept. A click at 1700 gives 700, so it passes and
		// becomes the new reference.
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastClickTime <= CLICK_INTERVAL_MS) {
			return false;
		}
		lastClickTime = currentTimeMillis;
		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			// 反注册Adapter
			listView.setAdapter((DownloadManageAdapter) null);
			listView.setOnItemLongClickListener(null);
			listView.setOnScrollListener(null);
			listView = null;
		}
		if (adapter != null) {
			// This undoes the addHandler in refreshData, so the manager stops posting to the
			// adapter's handler before the adapter is released.
			DownloadController.DownloadManager.removeHandler(adapter.handler);
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
			toggleEditMode();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {

		setupListView();
	}

	public void checkLists(List<DownloadTask> firstList, List<DownloadTask> secondList) {
		if (firstList != null && firstList.size() > 0) {
			firstList.size();
		}
		if (secondList != null && secondList.size() > 0) {
			secondList.size();
		}

	}


	void setupListView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new DownloadManageAdapter(this, this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// adapter.enabled is true only while the list is idle, and false during a fling or
				// touch scroll.
				if (adapter != null)
					adapter.enabled = scrollState == SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void refreshData() {

		if (adapter != null) {
			// The handler is added again on every refresh. onDestroy removes it once.
			DownloadController.DownloadManager.addHandler(adapter.handler);
			downloadItems = DownloadController.DownloadManager.getDownloadTasks();
			adapter.setItems(downloadItems);
			adapter.notifyDataSetChanged();
			// If the refreshed list is empty, edit mode is left, which also clears the checks.
			if (editMode) {
				if (downloadItems == null || downloadItems.size() == 0) {
					toggleEditMode();
				} else {
					updateSelectionState();
				}
			}
			updateEmptyState(1);
			// This is a second fetch. If it returns an empty list the activity finishes at once,
			// before the delayed finish from updateEmptyState.
			List<DownloadTask> incompletedDownloadItems = DownloadController.DownloadManager.getDownloadTasks();
			if (incompletedDownloadItems != null
					&& incompletedDownloadItems.size() == 0) {
				finish();
			}

		}
	}

	/**
	 * type picks the message: 0 is the after-delete text and 1 the download-over text. Any other
	 * value shows the container with no view added, but still schedules the finish.
	 */
	private void updateEmptyState(final int type) {
		if (downloadItems == null || downloadItems.size() == 0) {
			emptyContainer.removeAllViews();
			emptyContainer.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.GONE);
			if (type == 0) {
				View emptyView = EmptyViewFactory.createEmptyView(this, R.drawable.video_download_over, getString(R.string.video_delete_empty), getResources().getColor(R.color.t_2));
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				emptyContainer.addView(emptyView);
			} else if (type == 1) {
				View emptyView = EmptyViewFactory.createEmptyView(this, R.drawable.video_download_over, getString(R.string.video_download_over), getResources().getColor(R.color.t_2));
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				emptyContainer.addView(emptyView);
			}
			// Every time this runs with an empty list, it posts another delayed finish.
			scheduleAutoFinish();
		} else {
			topBar.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		}
	}

	private void scheduleAutoFinish() {
		// The 3000 ms delay runs on the looper of the calling thread, which is the UI thread for
		// the callers here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityNavigator.finishActivity(GameManagerActivity.this);

			}
		}, 3000);

	}

	private void showDeleteConfirmDialog() {
		// Deletion runs only on the positive button; the neutral and negative buttons keep the
		// selection as it is.
		DialogButtonListener listener = new DialogButtonListener() {
			@Override
			public void onPositiveButtonClicked(int position, Params params) {
				deleteSelectedItems();
			}

			@Override
			public void onNeutralButtonClicked(int position, Params params) {

			}

			@Override
			public void onNegativeButtonClicked(int position, Params params) {

			}

		};
		// Handlers are attached through dialog.setButtonListener(listener), so deletion runs in the local
		// listener, not in this activity's onPositiveButtonClicked.
		SimpleDialogFragment.Builder builder = SimpleDialogFragment.create(this, getSupportFragmentManager());
		builder.setMessage(R.string.video_delete_mess);
		builder.setNegativeButton(R.string.video_cancel_del);
		builder.setPositiveButton(R.string.video_continue_del);
		builder.setCancelable(true);
		SimpleDialogFragment dialog = builder.build();
		dialog.setButtonListener(listener);
		builder.show(dialog);
	}

	/**
	 * Each toggle clears all checks, so entering or leaving edit mode always starts with nothing
	 * selected.
	 */
	private void toggleEditMode() {
		editMode = !editMode;
		if (editMode) {
			rightMenuView.setText(R.string.edit_cancel);
			bottomBar.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.GONE);
		} else {
			rightMenuView.setText(R.string.download_edit);
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}
		adapter.setEditMode(editMode);
		setAllChecked(false);
		updateSelectionState();
	}

	public void updateSelectionState() {
		int checkCount = 0;
		// Example with 3 tasks: 3 checked shows the cancel-all label, 1 checked enables delete
		// with a count of 1, and 0 checked disables delete. An empty list also matches 0 == 0 and
		// shows cancel-all.
		for (DownloadTask item : downloadItems) {
			if (item.isChecked()) {
				checkCount += 1;
			}
		}
		if (downloadItems.size() == checkCount) {
			allSelectedView.setText(R.string.all_cancel);
		} else {
			allSelectedView.setText(R.string.all_sel);
		}

		if (checkCount == 0) {
			deleteView.setEnabled(false);
			deleteView.setText(R.string.all_del);
		} else {
			deleteView.setEnabled(true);
			deleteView.setText(String.format(
					getString(R.string.delete_count), checkCount));
		}
	}

	private boolean isAllSelected() {

		// An empty list returns true, so the all-selected button would then uncheck all.
		for (int i = 0; i < downloadItems.size(); i++) {
			Boolean checked = downloadItems.get(i).isChecked();
			if (!checked) {
				return false;
			}
		}
		return true;
	}

	private void setAllChecked(boolean checked) {
		for (int i = 0; i < downloadItems.size(); i++) {
			downloadItems.get(i).setChecked(checked);
		}
		adapter.setItems(downloadItems);
		adapter.notifyDataSetChanged();
	}

	/**
	 * location must be a valid index into downloadItems, or get throws.
	 */
	public void toggleItem(int location) {
		DownloadTask item = downloadItems.get(location);
		item.setChecked(!item.isChecked());
		adapter.setItems(downloadItems);
		adapter.notifyDataSetChanged();
	}

	private void deleteSelectedItems() {
		List<DownloadTask> temp = new ArrayList<DownloadTask>();
		// Checked tasks are deleted through the manager. Unchecked ones are kept in temp and
		// copied back into the same list object, so the adapter keeps the same reference.
		for (int i = 0; i < downloadItems.size(); i++) {
			DownloadTask item = downloadItems.get(i);
			if (item.isChecked()) {
				DownloadController.DownloadManager.deleteTask(downloadItems.get(i));
			} else {
				temp.add(item);
			}
		}
		downloadItems.clear();
		downloadItems.addAll(temp);
		adapter.setItems(downloadItems);
		// toggleEditMode leaves edit mode and clears checks. updateEmptyState(0) then shows the
		// after-delete message if no tasks remain.
		toggleEditMode();
		updateEmptyState(0);
	}

	@Override
	public void onLimitNotWifiStart(DownloadTask task) {
		SimpleDialogFragment.Builder builder = SimpleDialogFragment.create(getApplicationContext(), getSupportFragmentManager());
		builder.setTitle(R.string.dialog_tip_title);
		builder.setMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
		builder.setPositiveButton(R.string.positive_button);
		builder.setNegativeButton(R.string.negative_button);
		builder.setRequestCode(REQUEST_START_SINGLE);
		// The task travels in Params so the positive click can restart that exact task.
		builder.setParams(new Params(task));
		builder.show();
	}

	@Override
	public void onLimitNotWifiAllStart() {
		SimpleDialogFragment.Builder builder = SimpleDialogFragment.create(getApplicationContext(), getSupportFragmentManager());
		builder.setTitle(R.string.dialog_tip_title);
		builder.setMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
		builder.setPositiveButton(R.string.positive_button);
		// No Params are attached, because the positive click restarts every task.
		builder.setRequestCode(REQUEST_START_ALL);
		builder.setNegativeButton(R.string.negative_button);
		builder.show();
	}

	@Override
	public void onLimitStorageLow(DownloadTask task) {
		ToastUtils.show(this, "存储空间不足");
	}

	@Override
	public void onLimitNetworkDisconnect(DownloadTask task) {
		ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		if (REQUEST_START_ALL == requestCode) {
			// The confirmed path passes true, while the start-all button passes false. The true
			// flag is what separates a start confirmed on a non-Wi-Fi network from an unconfirmed
			// one.
			DownloadController.DownloadManager.startAll(this, true);
		} else if(REQUEST_START_SINGLE == requestCode){
			// params.obj holds the task wrapped in onLimitNotWifiStart; only that request code
			// reaches this cast.
			DownloadController.DownloadManager.startDownload((DownloadTask)params.obj,this,true);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {

	}
}
