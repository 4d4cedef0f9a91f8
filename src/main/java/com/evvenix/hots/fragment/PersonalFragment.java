/*
 * Shows the logged-in user's profile screen: nickname, avatar and links to favorites, comments,
 * offline content, password change and social account binding. onResume loads userid, token and
 * avatar from AppDatabase and draws them with showUserInfo. The avatar button opens
 * SelectPicPopupWindow with request code 1; onActivityResult shows the cropped image and starts
 * AvatarUploadTask, whose returned URL is stored as the new avatar and redrawn. Logging out
 * removes the stored session keys and calls the activity's onLogout. Each button handler first
 * closes an open sliding menu and acts only when it was already closed.
 */
package com.evvenix.hots.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.ChangePasswordActivity;
import com.evvenix.hots.activity.MyCommentActivity;
import com.evvenix.hots.activity.MyFavItemActivity;
import com.evvenix.hots.activity.OfflineManagerActivity;
import com.evvenix.hots.activity.SnsBindActivity;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.PostFileModel;
import com.evvenix.net.ApiClient;
import com.evvenix.module.user.ui.activity.SelectPicPopupWindow;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PersonalFragment extends BaseFragment {

	/**
	 * Static, so every instance of this fragment shares one loader.
	 */
	public static ImageLoader imageLoader = new ImageLoader();
	private ImageLoader.ImageLoadCallback imageCallback = new DefaultImageCallback();
	LoadingDialog loadingDialog;
	private AppDatabase userPrefs;

	/**
	 * These three values are copied from AppDatabase in onResume; an avatar upload needs both
	 * userId and token to be non-null.
	 */
	private String avatarUrl;
	private String userId;
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 修改标题
		TextView cattype = (TextView) rootView.findViewById(R.id.cattype);
		cattype.setText("个人中心");
		// 初始化数据库
		userPrefs = new AppDatabase(activity);
		// 绑定按钮监听事件
		bindClickListeners();
	}

	private void showUserInfo() {
		// 显示用户名
		TextView headUsername = (TextView) rootView.findViewById(R.id.headUsername);
		headUsername.setText(AppDatabase.getValue("nickname"));
		
		ImageView imageView = (ImageView) rootView.findViewById(R.id.personal_headimg);
		// The default background is set first, so it stays visible when no avatar is drawn.
		imageView.setBackgroundResource(R.drawable.defaultimg);
		try {
			String url = avatarUrl;
			// 地址为空或格式不对时抛出异常，由下面的catch处理
			url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
			imageLoader.display(imageView, url, imageCallback);

		} catch (Exception e) {
			Log.d("下载图片出错", "空地址");
		}
	}

	/**
	 * Uploads the single file path given as the first execute argument, showing a new loading
	 * dialog while it runs.
	 */
	private class AvatarUploadTask extends BaseAsyncTask<String, Void, Void> {
		private PostFileModel uploadResult;

		public AvatarUploadTask() {
			setPriority(0);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(String... filePath) {
			uploadResult = ApiClient.uploadAvatar(userId, token, filePath[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A non-null result is treated as success without any code check; its data string
			// becomes both the stored and the displayed avatar URL.
			if (uploadResult != null) {
				AppDatabase.putValue("avatar", uploadResult.getData());
				avatarUrl = uploadResult.getData();
				showUserInfo();
			}
			else {
				ToastUtils.show(activity, "数据加载失败，请重试");
			}
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageView portrait = (ImageView) rootView.findViewById(R.id.personal_headimg);
		Log.i("PersonalonActivityResult", "resultCode=" + resultCode);
		// Switches on resultCode, not requestCode; only result 1 is handled.
		switch (resultCode) {
			case 1:
				if (data != null) {
					Log.i("PersonalonActivityResult", "data!=null");
					// The built SelectPicPopupWindow returns a crop with both data and crop_image_uri.
					Uri uri = data.hasExtra("crop_image_uri") ? null : data.getData();
					if (uri != null) {
						Log.i("PersonalonActivityResult", "uri!=null");
						try {
							Bitmap photo = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
							if (photo != null) {
								portrait.setImageBitmap(photo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						Uri imageUri = data.getParcelableExtra("crop_image_uri");
						Log.d("PersonalFragment", "readCallBackImage_uri========>" + imageUri.toString());
						portrait.setImageBitmap(decodeBitmap(imageUri));
						// Without a stored userid and token, the cropped image is only shown
						// locally and is not uploaded.
						if(userId != null && token != null){
							String filePath = imageUri.getPath();
							new AvatarUploadTask().execute(filePath);
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 绑定按钮的事件监听
	 */
	public void bindClickListeners() {
		Button headShade = (Button) rootView.findViewById(R.id.personal_head_shade);
		headShade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					if (NetworkUtil.isNetworkAvailable(activity)) {
						Intent intent = new Intent(activity, SelectPicPopupWindow.class);
						// The picker's result comes back to onActivityResult above, which acts on
						// result code 1.
						startActivityForResult(intent, 1);
					} else {
						ToastUtils.show(activity, "未检测到网络连接");
					}
				}
			}
		});

		Button logOutBtn = (Button) rootView.findViewById(R.id.log_out_btn);
		logOutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("是否注销登录？注销后将无法进行评论、收藏等操作");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Removes the session keys LoginFragment writes plus third_login; with
							// userid gone, LoginFragment.onResume stays on the login form.
							AppDatabase.remove("userid");
							AppDatabase.remove("nickname");
							AppDatabase.remove("token");
							AppDatabase.remove("avatar");
							AppDatabase.remove("third_login");
							ToastUtils.show(activity, "注销成功");
							Bundle tmpBundle = new Bundle();
							tmpBundle.putString("cattype", "news");
							activity.onLogout();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});

		View btn1 = rootView.findViewById(R.id.fav_article_btn);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					ActivityNavigator.startActivity(activity, MyFavItemActivity.class);
				}
			}
		});

		View btn2 = rootView.findViewById(R.id.my_comment_btn);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
				else {
					ActivityNavigator.startActivity(activity, MyCommentActivity.class);
				}
			}
		});

		View btn3 = rootView.findViewById(R.id.my_offline_btn);
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
				else {
					ActivityNavigator.startActivity(activity, OfflineManagerActivity.class);
				}
			}
		});

		View btn4 = rootView.findViewById(R.id.change_password_btn);
		// A non-empty third_login value hides the change-password entry; null or empty leaves it
		// visible. The listener is attached either way.
		String thirdStr = AppDatabase.getValue("third_login");
		if(thirdStr != null && thirdStr.equals("") == false){
			btn4.setVisibility(View.GONE);
		}
		btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {					
					ActivityNavigator.startActivity(activity, ChangePasswordActivity.class);
				}
			}
		});

		View btn5 = rootView.findViewById(R.id.sns_bind_btn);
		btn5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					ActivityNavigator.startActivity(activity, SnsBindActivity.class);
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the helper opened in onActivityCreated; the null check covers a stop before that
		// method ran.
		if (userPrefs != null) {
            userPrefs.close();
		}
	}

	/**
	 * Returns null when opening or decoding fails; an IOException while opening is printed. The
	 * stream is closed in finally, and a failure to close is ignored.
	 */
	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = openUriStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * file: URIs are opened directly by path and other schemes through the ContentResolver; a
	 * FileNotFoundException from either gives a null return instead of an exception.
	 */
	private InputStream openUriStream(Uri uri) throws IOException {
		InputStream is = null;
		try {
			if (uri.getScheme().equals("file")) {
				is = new FileInputStream(uri.getPath());
			}
			else {
				is = activity.getContentResolver().openInputStream(uri);
			}
		} catch (FileNotFoundException e) {
			is = null;
		}
		return is;
	}

	@Override
	public void onResume() {
		if (userPrefs == null) {
            userPrefs = new AppDatabase(activity);
		}
		// The fields are loaded and the header drawn only when a userid is stored; otherwise the
		// previous values and view stay as they were.
		if (AppDatabase.getValue("userid") != null) {
			userId = AppDatabase.getValue("userid");
			token = AppDatabase.getValue("token");
			avatarUrl = AppDatabase.getValue("avatar");
			showUserInfo();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
