/*
 * Shows a splash layout while a background thread copies the bundled "pics" assets to external
 * cache, creates the topic data access object, initialises push messaging and requests topic
 * categories. Only after that work does it post a message to the handler, which opens MainActivity
 * and finishes this activity. The splash therefore stays up for the background work plus 500 ms.
 */
package com.evvenix.hots;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.evvenix.AnalyticsHelper;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.FileSizeUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class AppFlashActivity extends Activity {
	private TopicDao topicDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flash);

		GameApplication.restartActivity = AppFlashActivity.class;
		DataUpdateManager.getInstance().setSuccessListener(GuideDataCache.getInstance());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The target is the app-specific cache folder on external storage, for example
				// ".../Android/data/com.evvenix.hots/cache/"; the "pics" asset folder is copied
				// there.
				String path = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/Android/data/"
						+ BuildConfig.APPLICATION_ID + "/cache/";
				FileSizeUtils.copyAssets(AppFlashActivity.this, "pics", path);
				// Must be set before loadTopicCategories runs, because that method calls through
				// this field.
				topicDao = new TopicDao(getApplicationContext());
				// 个推SDK初始化
				PushManager.getInstance().initialize(getApplicationContext());
				loadTopicCategories();
				// The 500 ms delay counts from the end of the copy and setup, not from onCreate;
				// the handler ignores the message's what value.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		}).start();
	}

	private void loadTopicCategories() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("params[alias]", "topic_category");
		topicDao.updateLabelsList(param);
	}

	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it is
	 * bound to the main thread's looper, and the navigation and finish run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ActivityNavigator.startActivity(AppFlashActivity.this, MainActivity.class);
			AppFlashActivity.this.finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onActivityPause(this);
	}
}
