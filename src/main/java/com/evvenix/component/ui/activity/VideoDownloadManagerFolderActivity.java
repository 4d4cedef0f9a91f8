/*
 * Lists the finished offline downloads and counts the ones still going, reading both from
 * DownloadController.DownloadManager. showTasks rebuilds the screen on each resume and after a
 * delete, and keeps the list it shows in downloaded, so taps and long presses map a row position
 * to the same task. A tap opens the local player with the task's path, title and quality. A long
 * press asks for confirmation with the task carried in Params, and the positive button removes the
 * task with its files. Tapping the title closes the screen.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.bean.Params;
import com.evvenix.component.ActivityHelper;
import com.evvenix.component.download.DownloadController;
import com.evvenix.component.entity.DownloadTask;
import com.evvenix.download.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.List;

/**
 * The offline videos: the finished downloads, each played from its file by a tap and deleted with
 * its files by a long press and a confirmation; above them the
 * downloads still going (GameManagerActivity) and the choice of the download folder
 * (ChangeVideoDownloadPathActivity).
 */
public class VideoDownloadManagerFolderActivity extends BaseActivity implements DialogButtonListener {
	/**
	 * Hidden while no download is unfinished.
	 */
	private TextView inProgressView;
	private ListView listView;
	/**
	 * The finished tasks as last listed; the adapter and both item listeners read positions from
	 * this one list.
	 */
	private List<DownloadTask> downloaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_download_folder);
		// Adds the overlay ViewStyler puts on the app's screens.
		ActivityHelper.init(this);
		hiddenAcitonBar();
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inProgressView = (TextView) findViewById(R.id.download_in_progress);
		inProgressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(VideoDownloadManagerFolderActivity.this, GameManagerActivity.class);
			}
		});
		findViewById(R.id.download_path).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(VideoDownloadManagerFolderActivity.this,
						ChangeVideoDownloadPathActivity.class);
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// Shown in place of the list while no download has finished.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// downloaded was set by the latest showTasks, so the position picks the row the
				// user sees.
				DownloadTask task = downloaded.get(position);
				Bundle extras = new Bundle();
				// The path is the task's index file, index.mp4, index.m3u8 or index.concat, which
				// the player opens.
				extras.putString("path", task.getPath());
				extras.putString("title", task.title);
				extras.putString("quality", task.getQuality());
				ActivityNavigator.startActivity(VideoDownloadManagerFolderActivity.this, VideoPlayerLocal.class, extras);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The task travels in Params, so onPositiveButtonClicked knows which one to
				// delete.
				SimpleDialogFragment.create(VideoDownloadManagerFolderActivity.this, getSupportFragmentManager())
						.setMessage(R.string.video_delete_mess).setNegativeButton(R.string.video_cancel_del)
						.setPositiveButton(R.string.video_continue_del).setParams(new Params(downloaded.get(position))).show();
				// Returning true consumes the long press, so no tap is handled after it.
				return true;
			}
		});
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		// deleteTask pauses the task, drops it from the saved list and clears its folder; the list
		// is then rebuilt so the row disappears.
		DownloadController.DownloadManager.deleteTask((DownloadTask) params.obj);
		showTasks();
	}

	/**
	 * Cancelling the dialog leaves everything as it is.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {
	}

	/**
	 * Lists again on each return, as downloads finish or are deleted meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showTasks();
	}

	private void showTasks() {
		// Counts every task not finished, so paused, failed and expired tasks count too.
		int inProgress = DownloadController.DownloadManager.getDownloadTasks().size();
		inProgressView.setVisibility(inProgress == 0 ? View.GONE : View.VISIBLE);
		inProgressView.setText(getString(R.string.download_in_progress_count, inProgress));
		downloaded = DownloadController.DownloadManager.getDownloadedTasks();
		// A new adapter on each call, so the rows follow the list just read.
		listView.setAdapter(new ArrayAdapter<DownloadTask>(this, R.layout.video_download_folder_item,
				R.id.name, downloaded) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// ArrayAdapter fills R.id.name with the item's toString; the lines below overwrite
				// it with the title and the size.
				View view = super.getView(position, convertView, parent);
				// The size is totalSize, which a finished download sets to the bytes in its
				// folder.
				DownloadTask task = getItem(position);
				((TextView) view.findViewById(R.id.name)).setText(task.title);
				((TextView) view.findViewById(R.id.filesize)).setText(FileSizeUtils.formatSize(task.getTotalSize()));
				return view;
			}
		});
	}
}
