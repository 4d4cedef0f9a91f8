/*
 * Lets the user choose which storage volume receives new offline videos. onCreate builds one row
 * per entry from StorageUtils.getStoragePaths, showing capacity, a recommended tag for paths under
 * primary external storage, and a checked background where the path prefixes AppConfig.videoDir.
 * Tapping an unselected row opens a confirm dialog whose request code is the row index.
 * onPositiveButtonClicked uses that index to recolor the rows, save the path plus the video
 * sub-path to AppConfig.videoDir and the preference store, and record the new selection.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.Params;
import com.evvenix.component.utils.PreferenceStore;
import com.evvenix.download.R;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.StorageUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

public class ChangeVideoDownloadPathActivity extends BaseActivity implements DialogButtonListener{

	/**
	 * Sub-path appended to a storage root to form the video directory; it is read in onCreate
	 * before the rows are built, because both the help toast and the saved path use it.
	 */
	private String pathSuffix;
	private LinearLayout pathListLayout;
	private ArrayList<String> storagePaths;
	/**
	 * Index into storagePaths of the checked row; it stays 0 when no path prefixes
	 * AppConfig.videoDir, so tapping the first row then opens no dialog.
	 */
	private int selectedIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = R.layout.video_change_download_path;
		setContentView(layoutId);
		hiddenAcitonBar();
		pathSuffix = StorageUtils.getVideoSubPath(this);
		initPathList();
		initTitleBar();
	}

	private void initTitleBar() {
		// The centered title and back button are used only when rootDirBackup contains "lol";
		// otherwise the layout's default title stays.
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

	private void initPathList() {
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pathListLayout = (LinearLayout) findViewById(R.id.content);
		String defaultPath = AppConfig.videoDir;
		storagePaths = StorageUtils.getStoragePaths(this);
		// Row j must match storagePaths index j, because onPositiveButtonClicked pairs
		// getChildAt(j) with the request code.
		pathListLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DisplayUtil.dip2px(this, 10.0f), DisplayUtil.dip2px(this, 10.0f), DisplayUtil.dip2px(this, 10.0f), DisplayUtil.dip2px(this, 10.0f));
		for(int i=0;i<storagePaths.size();i++){
			final String path = storagePaths.get(i);
			View storageItem = getLayoutInflater().inflate(R.layout.video_change_download_path_item, null);
			TextView storeState = (TextView) storageItem.findViewById(R.id.storage_state);
			TextView defaultPathTx = (TextView)(storageItem.findViewById(R.id.default_path));
			TextView nameTx = (TextView)(storageItem.findViewById(R.id.name));
			View  helpText = storageItem.findViewById(R.id.help);
			// A failed size lookup is printed and leaves the state text unset, but the row is
			// still added.
			try {
				storeState.setText("总容量:"+StorageUtils.getTotalSize(this, path)+",可用"+StorageUtils.getAvailableSize(this, path));
			} catch (Exception e) {
				e.printStackTrace();
			}
			nameTx.setText("存储路径"+(i+1));
			if(path.startsWith(Environment.getExternalStorageDirectory().getPath())){
				defaultPathTx.setText("(推荐)");
			}
			// This is a plain prefix match, so several rows can get the checked background, and
			// selectedIndex ends on the last match. For example, "/storage/a" and "/storage/a1"
			// both prefix "/storage/a1/x".
			if(defaultPath!=null &&defaultPath.startsWith(path)){
				selectedIndex=i;
				storageItem.setBackgroundResource(R.drawable.video_change_path_checked);
			}
			// Final copy of the loop index, used as the dialog request code and compared with
			// selectedIndex.
			final int position = i;
			storageItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectedIndex != position){
						SimpleDialogFragment.create(ChangeVideoDownloadPathActivity.this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title).setMessage("更换视频离线路径后,新的离线视频将会在该路径中存储,已离线的视频不会移动").setPositiveButton(R.string.positive_button).setRequestCode(position).setNegativeButton(R.string.negative_button).show();
					}
				}
			});
			helpText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils.showLong(ChangeVideoDownloadPathActivity.this, "存储路径为："+path+pathSuffix);
				}
			});
			pathListLayout.addView(storageItem, lp);
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		try {
			// requestCode is the row index passed to setRequestCode(position), so it indexes both
			// storagePaths and the layout children.
			String selectedPath = storagePaths.get(requestCode);
			for(int j=0;j<pathListLayout.getChildCount();j++){
				View view = pathListLayout.getChildAt(j);
				if(j==requestCode){
					view.setBackgroundResource(R.drawable.video_change_path_checked);
				} else {
					view.setBackgroundResource(R.drawable.video_change_path_unchecked);
				}
			}
			// The root and suffix are joined directly with no separator added. Any separator must
			// already be part of one of the two strings.
			String selectedRoot = selectedPath+pathSuffix;
			// The in-memory directory and the preference are updated together, so the current
			// session and later launches use the same directory.
			AppConfig.videoDir = selectedRoot;
			// 设置视频存储路径
			PreferenceStore.getInstance(this).putString(AppConfig.downloadPathKey, selectedRoot);
			ToastUtils.show(this, "设置成功,新离线视频使用新路径");
			selectedIndex = requestCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling leaves the rows, the stored path and selectedIndex unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {

	}
}
