/*
 * Lists the offline videos kept by DownloadManager, with each row's download progress and state.
 * Tapping a row plays a finished video, stops a running download or resumes a paused one. In edit
 * mode, taps mark rows instead, and delete removes the marked rows. The activity registers itself
 * as listener for every bound item; progress, size, failure and completion callbacks re-bind only
 * the row held in pendingItem, the last row bound while its task was loading. checkedStates keeps
 * one flag per adapter row and is rebuilt whenever an adapter is created; selectedIds keeps the
 * ids of marked rows.
 */
package com.evvenix.hots.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.base.ImageLoader.ImageLoadCallback;
import com.evvenix.download.DownloadManager;
import com.evvenix.download.OfflineDownloadManager;
import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.download.OfflineDownloadManager.DownloadCallback;
import com.evvenix.download.OfflineDownloadManager.DownloadListener;
import com.evvenix.download.OfflineDownloadManager.DownloadTask;
import com.evvenix.hots.R;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;
import com.evvenix.support.component.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OfflineManagerActivity extends BaseActivity implements DownloadListener,DownloadCallback{
	
	private ListView listView;
	private OfflineListAdapter adapter;
	/**
	 * Static, so the thumbnails are loaded through one loader shared by all instances.
	 */
	public static ImageLoader imageLoader = new ImageLoader();//缩略图加载
	
	private LinearLayout funcBar;//功能条
	
	/**
	 * Initialised with this activity in every onResume.
	 */
	private DownloadManager downloadManager = new DownloadManager();//下载管理器
	
	/**
	 * Replaced each time bindItem binds a row in DL_LOADING, so only the most recently bound
	 * loading row gets live updates. It stays null until the first such bind.
	 */
	private PendingDownload pendingItem = null;
	
	/**
	 * 进入编辑模式
	 */
	protected boolean selectMode = false;
	
	/**
	 * 每一项的选中状态
	 */
	private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	
	/**
	 * An id is added when its row is checked and removed when it is unchecked, so toggling leaves
	 * at most one entry per id.
	 */
	public ArrayList<String> selectedIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only once in onCreate.
		this.downloadManager.init(this);
		
		AnalyticsHelper.onActivityResume(this);
	}

	private void initViews(){
		listView = (ListView)findViewById(R.id.offline_listview);
		adapter = new OfflineListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		funcBar = (LinearLayout)findViewById(R.id.offline_list_func);
		funcBar.setVisibility(View.GONE);
		
		//返回按钮
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//编辑按钮
		findViewById(R.id.offline_list_edit).setOnClickListener(new OnClickListener() {
			/*
			 * 进入选择模式，checkbox就会显示出来，然后在上面点一下可以选择要删除的视频
			 */
			@Override
			public void onClick(View v) {
				// Entering edit mode refreshes every row, so bindItem shows the checkboxes.
				if(selectMode == false){
					selectMode = true;
					adapter.notifyDataSetChanged();
					funcBar.setVisibility(View.VISIBLE);
				}
			}
		});
		//取消编辑按钮
		findViewById(R.id.offline_list_func_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectMode = false;
				adapter.notifyDataSetChanged();
				funcBar.setVisibility(View.GONE);
			}
		});
		//删除按钮
		findViewById(R.id.offline_list_func_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves edit mode before the list is rebuilt, so the new rows bind without
				// checkboxes.
				selectMode = false;
				
				// Each download is stopped before its files are deleted.
				for(int i=0; i < selectedIds.size(); i++){
					
					
					//停止下载
					downloadManager.stopDownload(selectedIds.get(i));
					//删除下载的视频
					downloadManager.delete(selectedIds.get(i));
				}
				
				// A fresh adapter re-reads the offline list and resets checkedStates to all false,
				// so deleted videos drop out of the list.
				adapter = new OfflineListAdapter();
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(adapter);
				
				funcBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 封装下载任务的ui状态
	 */
	public static class PendingDownload{
		public GameVideoMasterModel video;
		public ItemViewHolder holder;
	}
	
	class ItemViewHolder{
		TextView title;
		TextView intro;
		TextView publishTime;
		ImageView thumb;
		/**
		 * The row these views were built for; getView rebuilds them when a recycled view belonged
		 * to another row.
		 */
		int position;
		
		/**
		 * Taken at inflate time; the download callbacks match tasks by identity against this
		 * reference.
		 */
		OfflineDownloadManager.DownloadTask downloadInfo;
		ImageView deleteIcon;//删除列表中的ItemCheckBox
		ImageView stateIcon;//按钮
		LinearLayout progressBar;
		TextView progressText;
	}
	/**
	 * 展示视频列表
	 */
	private class OfflineListAdapter extends BaseAdapter implements OnItemClickListener{

		/**
		 * Taken from DownloadManager once, when the adapter is created.
		 */
		private ArrayList<GameVideoMasterModel> videos;//保存所有视频信息
		
		private ImageLoadCallback imageCallback = new DefaultImageCallback();
		
		OfflineListAdapter(){
			videos = DownloadManager.getOfflineVideos();
			// With no videos, the manager is reset and a toast is shown; the list stays empty.
			if(videos == null || videos.size() == 0){
				DownloadManager.reset();
				ToastUtils.show(OfflineManagerActivity.this, "无离线视频");
			}
			/*
			 * 根据视频列表的大小初始化复选框列表
			 * 此时还不是编辑的状态
			 */
			checkedStates.clear();
			// One unchecked flag per video, indexed by row position.
			for(int i=0; i < videos.size(); i++){
				checkedStates.add(false);
			}
		}
		
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return getVideo(position);
		}
		
		public GameVideoMasterModel getVideo(int position){
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always 0; clicks and selection go by position, never by this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameVideoMasterModel item = getVideo(position);
			
			ItemViewHolder holder = null;
			if(convertView != null){
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// A view is reused only for the same position, so the thumbnail load runs only on a
			// fresh inflate.
			if(convertView == null || holder == null || holder.position != position){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_item, parent, false);
				holder = new ItemViewHolder();
				holder.position = position;
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.intro = (TextView) convertView.findViewById(R.id.textView_intro);
				holder.publishTime = (TextView) convertView.findViewById(R.id.textView_publishtime);
				holder.thumb = (ImageView) convertView.findViewById(R.id.imageView_item);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.list_item_del_icon);
				
				holder.progressBar = (LinearLayout) convertView.findViewById(R.id.offline_item_progress);
				holder.progressText = (TextView) convertView.findViewById(R.id.offline_item_progress_text);
				holder.downloadInfo = DownloadManager.getTask(item.getItem_id());
				holder.stateIcon = (ImageView) convertView.findViewById(R.id.offline_item_state_icon);
				
				convertView.setTag(holder);
				convertView.setId(position);
				
				// The default image stays as the background until the async load completes.
				holder.thumb.setBackgroundResource(R.drawable.addefaultimg);
				imageLoader.display(holder.thumb, item.getPic_url(), imageCallback);
			}
			bindItem(item, holder);
			return convertView;
		}

		/*
		 * 点击视频离线播放
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GameVideoMasterModel item = this.getVideo(position);
			String itemId = item.getItem_id();
			
			// In edit mode the click toggles the flag and icon on the clicked view directly,
			// without rebinding the row.
			if(selectMode){
				ImageView checkbox = (ImageView) view.findViewById(R.id.list_item_del_icon);
				boolean status = checkedStates.get(position);
				status = !status;
				
				checkedStates.set(position, status);
				
				if(status){
					checkbox.setImageResource(R.drawable.select_checked);
					selectedIds.add(itemId);
				}
				else{
					checkbox.setImageResource(R.drawable.select_dot);
					selectedIds.remove(itemId);
				}
			}else{
				// No task means nothing happens. Complete plays the local file, loading stops the
				// download, paused re-adds it, and any other state is ignored.
				DownloadTask info = DownloadManager.getTask(itemId);
				if(info != null){
					if(info.state == DOWNLOAD_STATE.DL_COMPLETE){
						String key = DownloadManager.getLocalPath(item.getItem_id());
						Bundle bundle = new Bundle();
						bundle.putString("url", key);
						bundle.putString("title", item.getTitle());
						//离线视频播放
						ActivityNavigator.playVideo(OfflineManagerActivity.this, bundle);
					}else if(info.state == DOWNLOAD_STATE.DL_LOADING){
						/*
						 * 停止下载任务
						 */
						downloadManager.stopDownload(itemId);
						//刷新列表
						notifyDataSetChanged();
					}else if(info.state == DOWNLOAD_STATE.DL_PASUE){
						/*
						 * 继续下载任务
						 */
						downloadManager.addDownload(OfflineManagerActivity.this, item, null, true, false, null);
					}
				}
			}
		}
		
		
	}
	
	/**监听下载错误接口**/
	@Override
	public void onFailed(DownloadTask task) {
		// Each callback checks that the task is the one shown in pendingItem's row before
		// rebinding it.
		if(pendingItem != null){
			if(pendingItem.holder.downloadInfo == task){
				bindItem(pendingItem.video, pendingItem.holder);
			}
		}
	}

	/**监听下载进度接口**/
	@Override
	public void onProgress(float value, DownloadTask task) {
		// Progress updates are dropped in edit mode; the other callbacks still rebind.
		if(selectMode){
			return;
		}
		/*
		 * 如果有下载任务，且任务存在，则将视频列表中正在下载的视频进行刷新
		 */
		if(pendingItem != null){
			if(pendingItem.holder.downloadInfo == task){
				bindItem(pendingItem.video, pendingItem.holder);
			}
		}
	}

	/**监听文件大小改变接口**/
	@Override
	public void onFileSizeChanged(DownloadTask task) {
		//如果正在下载的列表不为空，则刷新它的ui
		if(pendingItem != null){
			if(pendingItem.holder.downloadInfo == task){
				bindItem(pendingItem.video, pendingItem.holder);
			}
		}
	}

	/**监听下载完成接口**/
	@Override
	public void onCompleted(DownloadTask task) {
		if(pendingItem != null){
			if(pendingItem.holder.downloadInfo == task){
				bindItem(pendingItem.video, pendingItem.holder);
			}
		}
	}

	/**监听下载任务开始接口**/
	@Override
	public void onTaskStarted(DownloadTask task) {
		//刷新列表
		adapter.notifyDataSetChanged();
	}
	
	/**监听网络接口**/
	@Override
	public void onNetworkLost() {
		/*
		 * 网络断开时刷新列表，并提示用户WiFi网络已断开，所有下载暂停
		 */
		adapter.notifyDataSetChanged();
		
		// The dialog's only button just closes it; the list has already been refreshed above.
		AlertDialog.Builder builder = new AlertDialog.Builder(OfflineManagerActivity.this);
		builder.setMessage("检测到WIFI网络已断开, 所有下载暂停");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * 绑定信息
	 * 0、listview 单项绑定
	 * 1、监听器中的信息
	 * 2、下载器信息
	 */
	private void bindItem(GameVideoMasterModel item, ItemViewHolder holder){
		// Fills one row from the item and its download task. It also registers this activity as
		// the item's listener, and a loading row becomes pendingItem.
		if(holder == null || item == null){
			return;
		}
		
		//0、列表信息
		holder.title.setText(item.getTitle());
		// An empty publish time leaves the field's previous text in place.
		if(item.getPublished() != null && !"".equals(item.getPublished())){
			holder.publishTime.setText(TimeUtils.formatTime(item.getPublished()));
		}
		
		//0.1、复选框
		if(selectMode){
			holder.deleteIcon.setVisibility(View.VISIBLE);
			
			// Looked up by holder.position, which getView keeps equal to the row being bound.
			if(checkedStates.get(holder.position)){
				holder.deleteIcon.setImageResource(R.drawable.select_checked);
			}else{
				holder.deleteIcon.setImageResource(R.drawable.select_dot);
			}
		}else{
			holder.deleteIcon.setVisibility(View.GONE);
		}
		
		//1、监听器信息
		this.downloadManager.setListener(item.getItem_id(), this);
		
		//2、下载信息
		DownloadTask info = DownloadManager.getTask(item.getItem_id());
		// Progress is scaled to an 80 dp bar; a progress of 0.25 gives 20 dp here and "25.00%" in
		// the text below.
		int progressWith = (int) (info.progress * 1.0 * 80);//进度条总宽度为80
		holder.progressBar.getLayoutParams().width = DisplayUtil.dip2px(this, progressWith);
		
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");
		
		// Cleared first, so idle and failed rows show no icon.
		holder.stateIcon.setImageResource(0);
		if(info.state == DOWNLOAD_STATE.DL_COMPLETE){
			holder.progressText.setText("已完成");
			holder.stateIcon.setImageResource(R.drawable.offline_play);
		}
		else if(info.state == DOWNLOAD_STATE.DL_LOADING){
			// Marks this row as the one the download callbacks update.
			this.pendingItem = new PendingDownload();
			this.pendingItem.video = item;
			this.pendingItem.holder = holder;
			holder.progressText.setText(df.format(info.progress * 100) + "%");
			holder.stateIcon.setImageResource(R.drawable.offline_pause);
		}else if(info.state == DOWNLOAD_STATE.DL_PASUE){
			holder.progressText.setText("已暂停");
			holder.stateIcon.setImageResource(R.drawable.offline_download);
		}else if(info.state == DOWNLOAD_STATE.DL_IDLE){
			holder.progressText.setText("等待中");
		}else{
			holder.progressText.setText("下载失败");
		}
		
		// The size line is set for every state, finished or not.
		holder.intro.setText("文件大小: " + FileSizeUtils.formatSize(info.totalSize));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onActivityPause(this);
	}
}
