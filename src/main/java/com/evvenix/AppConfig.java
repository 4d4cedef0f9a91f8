/*
 * Holds process-wide constants and mutable static settings: storage keys, page and image sizes,
 * Universal Image Loader display options, directory paths and UI switches read elsewhere, such as
 * titleGradientMode, which GradientTextStyler reads. Most display options are built eagerly when
 * the class loads. The two rounded-corner ones are built lazily, because their radius needs a
 * Context for the dip-to-pixel conversion. The directory fields are derived from rootDir once,
 * when the class initialises.
 */
package com.evvenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evvenix.support.component.util.DisplayUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 应用相关的配置
 * 
 * 
 */
public class AppConfig {

	public static final String DEVICE_ID_KEY = "DEVICE_ID";
	public static final String USER_TAG_KEY = "USER_TAG";
	public static final String DOWNLOAD_DIR_TAG_KEY = "DOWNLOAD_DIR_TAG";

	public static final int PAGE_SIZE = 20;
	/**
	 * deviceId, userTag and extraPath start as null and retryCount as 0 until code elsewhere
	 * assigns them.
	 */
	public static String deviceId;
	public static String userTag;
	public static String extraPath;
	public static int retryCount;

	public static final int IMAGE_WIDTH_SMALL = 560;
	/**
	 * 1920 * 1.25 is computed as the double 2400.0 and truncated to 2400.
	 */
	public static final int IMAGE_HEIGHT_LARGE = (int) (1920 * 1.25);

	public static final int NO_PADDING = 0;
	public static final int IMAGE_WIDTH_MEDIUM = 320;
	public static final int IMAGE_WIDTH_THUMB = 200;
	public static final int IMAGE_WIDTH_FULL = 1080;

	public static final int THUMB_COUNT = 8;

	public static final String MAX_PERCENT = "100";

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final String VIEW_TEMPLET = "VIEWTEMPLET";
	public static final String VIEW_TEMPLET_DATA_LIST = "VIEWTEMPLET_DATA_LIST";
	public static final String VIEW_TEMPLET_PARAM_ID = "VIEWTEMPLET_PARAM_ID";
	public static final String VIEW_TEMPLET_PARAM_TITLE = "VIEWTEMPLET_PARAM_TITLE";
	public static final String VIEW_TEMPLET_PARAM_PIC = "VIEWTEMPLET_PARAM_PIC";
	public static final String VIEW_TEMPLET_PARAM_WEBURL = "VIEWTEMPLET_PARAM_WEBURL";
	public static final String VIEW_TEMPLET_PARAM_VIEWTEMPLETNAME = "VIEWTEMPLET_PARAM_VIEWTEMPLETNAME";

	public static final String VIEW_TEMPLET_ACTIVITY_PREFIX = "com.evvenix.viewtemplet.ui.activity.";
	public static final String AD_GAME_SWITCH_KEY = "g_ad_game_switch";

	/**
	 * 配置游戏的name的key
	 */
	public static final String CONFIG_GAME_NAME_KEY = "f_confi_game_name";
	/**
	 * 配置游戏的url的key
	 */
	public static final String CONFIG_GAME_URL_KEY = "f_confi_game_url";

	/**
	 * 缓冲区大小
	 */
	public static final int BUFFER_SIZE = 1024;
	
	/**
	 * 本地数据版本的key
	 */
	public static final String LOCAL_DATA_VERSION_KEY = "APP_LOCAL_DATA_VERSION";

	/**
	 * Shows the avatar drawable on failure and for an empty URI but nothing while loading.
	 * avatarOptionsWithError below also uses that drawable as the loading placeholder.
	 */
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true).showImageOnFail(com.evvenix.support.component.R.drawable.global_avatar)
			.showImageForEmptyUri(com.evvenix.support.component.R.drawable.global_avatar).build();

	
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptionsWithError = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true).showImageOnFail(com.evvenix.support.component.R.drawable.global_avatar)
		.showImageOnLoading(com.evvenix.support.component.R.drawable.global_avatar)
		.showImageForEmptyUri(com.evvenix.support.component.R.drawable.global_avatar).build();

	/**
	 * Uses one failure drawable for all three placeholder cases: failure, loading and empty URI.
	 */
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions gameOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true)
	.showImageOnFail(com.evvenix.support.component.R.drawable.max_global_game_default_failed)
	.showImageOnLoading(com.evvenix.support.component.R.drawable.max_global_game_default_failed)
	.showImageForEmptyUri(com.evvenix.support.component.R.drawable.max_global_game_default_failed).build();

	/**
	 * plainOptions through plainOptionsE are built with identical settings, caching on disk and in
	 * memory with no placeholder images, yet each is a separate instance.
	 */
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions plainOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true).build();
	
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions plainOptionsB = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true).build();

	public static final com.nostra13.universalimageloader.core.DisplayImageOptions plainOptionsC = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true).build();

	
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions plainOptionsD = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true).build();

	public static final com.nostra13.universalimageloader.core.DisplayImageOptions plainOptionsE = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true).build();

	
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions videoOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.showImageOnFail(com.evvenix.support.component.R.drawable.bg_video_defalut_d)
	.showImageForEmptyUri(com.evvenix.support.component.R.drawable.bg_video_defalut_d)
	.showImageOnLoading(com.evvenix.support.component.R.drawable.bg_video_defalut_d).build();

	public static final com.nostra13.universalimageloader.core.DisplayImageOptions smallOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true)
	.showImageOnFail(com.evvenix.support.component.R.drawable.small_global_default_failed)
	.showImageOnLoading(com.evvenix.support.component.R.drawable.small_global_default_failed)
	.showImageForEmptyUri(com.evvenix.support.component.R.drawable.small_global_default_failed).build();

	/**
	 * Null until the first call of the matching getter below; nothing resets it, so once built it
	 * lasts for the life of the process unless assigned directly.
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions roundCornerOptions = null;
	public static com.nostra13.universalimageloader.core.DisplayImageOptions roundCornerOptionsLarge = null;

	/**
	 * Builds the options on the first call with a 2 dp corner radius, converted to pixels through
	 * DisplayUtil.dip2px. The pixel radius is fixed from the first caller's Context, and later
	 * calls return the same instance whatever Context they pass.
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getRoundedOptions(final Context context) {
		if (roundCornerOptions == null) {
			roundCornerOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.displayer(
							new RoundedBitmapDisplayer(DisplayUtil.dip2px(context, 2)))
					.build();
		}
		return roundCornerOptions;
	}

	/**
	 * Same lazy pattern as getRoundedOptions with a 5 dp radius, kept in its own field so both
	 * radii can coexist.
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getLargeRoundedOptions(final Context context) {
		if (roundCornerOptionsLarge == null) {
			roundCornerOptionsLarge = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.displayer(
							new RoundedBitmapDisplayer(DisplayUtil.dip2px(context, 5)))
					.build();
		}
		return roundCornerOptionsLarge;
	}

	public static int pageCount = 1;

	public static String appDir = "";

	public static String rootDir = "";
	public static String rootDirBackup = "";
	/**
	 * Static initialisers run in textual order, so imageDir must come before versionDir. Each path
	 * is concatenated once from rootDir's initial value, and assigning rootDir later changes none
	 * of the derived paths. For example, with rootDir as initialised, versionDir ends in
	 * image/version/.
	 */
	public static String imageDir = rootDir + "image/";
	public static String versionDir = imageDir + "version/";
	public static String jsonDir = rootDir + "json/";
	/**
	 * cacheDir, and the later cacheDirAlt and photoTmpFile, come from the same rootDir value.
	 * cacheDirAlt therefore holds the same path as cacheDir, and photoTmpFile is cacheDir followed
	 * by photo.tmp.
	 */
	public static String cacheDir = rootDir + "cache/";
	public static String indexDir = rootDir + "index/";
	public static String videoDir = rootDir + "Video/";
	public static String tempDir = rootDir + ".temp/";
	public static String audioDir = rootDir + "audio/";
	public static String talentDir = rootDir + "talent/";
	public static String downloadDir = rootDir + "download/";
	/**
	 * 数据包（data.7z）下载和解压的目录
	 */
	public static String dataDir = rootDir + "data/";
	
	


	/**
	 * 拍照临时文件
	 */
	public static String photoTmpFile = cacheDir + "photo.tmp";

	// 缓存路径
	public static String cacheDirAlt = rootDir + "cache/";

	public static String topicTipCacheKey = "TOPIC_TIP_CACHE_KEY";

	/**
	 * Longest text of a post, and of a comment, in characters.
	 */
	public static final int TOPIC_MAX_LENGTH = 500;
	public static final int COMMENT_MAX_LENGTH = 300;

	/**
	 * 下载路径设置
	 */
	public static String downloadPathKey = "DOWNLOAD_PATH";

	/**
	 * Emoji
	 * 
	 */
	public static String emojiPath = "emoji/1/emoji";
	public static String emojiSpPath = "emoji/sp/emoji";

	/**
	 * 图片质量
	 */
	public static int imageQuality = 30;

	/**
	 * 图片最大尺寸
	 */
	public static int imageMaxWidth = 800;

	/**
	 * 头像尺寸
	 */
	public static int iconSize = 140;

	/**
	 * 版块banner高度
	 */
	public static int bannerHeight = 300;

	public static String signKeyA = "SIGN_KEY_A_PLACEHOLDER";
	public static String signKeyB = "SIGN_KEY_B_PLACEHOLDER";
	private static String storedValue = "";

	/** 标题是否支持渐变色的模式 */
	public static String titleGradientMode = "hide";

	/**
	 * 生成一个图片异步加载的listener，该listener可用于加载背景图片。
	 * @return
	 */
	public static ImageLoadingListener createDefaultImageListener() {
		// The returned listener manages the view's background rather than its image. A failed load
		// sets the shared failure drawable as the background, and a completed load clears it;
		// start and cancel leave it unchanged. The view passed to those two callbacks must not be
		// null.
		return new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) { 
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) { 
			} 
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				view.setBackgroundResource(com.evvenix.support.component.R.drawable.mid_global_default_failed);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Passing null removes any failure background left by an earlier failed load into
				// the same view.
				view.setBackgroundDrawable(null);
			} 
		}; 
	}

	/**
	 * @return the stored value
	 */
	public static String getStoredValue() {
		return storedValue;
	}

	/**
	 * @param storedValue the value to set
	 */
	public static void setStoredValue(String storedValue) {
		AppConfig.storedValue = storedValue;
	}


}
