/*
 * Shows the signed-in user's profile page. Each resume reads the stored user id, token, avatar URL
 * and nickname, and sends the user to LoginActivity when no user id is stored; otherwise it shows
 * the nickname and avatar. Tapping the avatar shade opens SelectPicPopupWindow. onActivityResult
 * shows the returned image and, for a cropped result with stored credentials, runs
 * AvatarUploadTask, which saves the returned avatar URL. Logout clears the four stored keys and
 * opens the login screen. userPrefs is created in onResume and closed in finish, so finish expects
 * onResume to have run.
 */
package com.evvenix.hots.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.PostFileModel;
import com.evvenix.net.ApiClient;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.SelectPicPopupWindow;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PersonalActivity extends BaseActivity {

    /**
     * Static, so one loader is shared by every instance of this activity.
     */
    public static ImageLoader imageLoader = new ImageLoader();

    private ImageLoader.ImageLoadCallback imageListener = new DefaultImageCallback();

    private String userId;

    private String token;

    private String avatarUrl;

    private AppDatabase userPrefs;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_page);
        initClickListeners();
    }

    private void loadHeadImage() {
        TextView username = (TextView) findViewById(R.id.headUsername);
        username.setText(AppDatabase.getValue("nickname"));
        final ImageView headImg = (ImageView) findViewById(R.id.personal_headimg);
        headImg.setBackgroundResource(R.drawable.defaultimg);
        try {
            String avatar = avatarUrl;
            int idx = avatar.lastIndexOf("/");
            int idxx = avatar.lastIndexOf(".");
            String imageName = avatar.substring(idx + 1, idxx);
            imageLoader.display(headImg, avatar, imageListener);

        } catch (Exception e) {
            Log.d("下载图片出错", "空地址");
        }
    }

    /**
     * 处理选图返回的结果：显示图片，裁剪后的图片还会上传为头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageView headimg = (ImageView) findViewById(R.id.personal_headimg);

        Log.i("PersonalonActivityResult", "resultCode=" + resultCode);
        // Branches on the result code, not the request code. Only 1 is handled, so RESULT_OK (-1)
        // and RESULT_CANCELED (0) do nothing.
        switch (resultCode) {
        case 1:
            if (data != null) {
                Log.i("PersonalonActivityResult", "data!=null");

                // The built SelectPicPopupWindow returns a crop with both data and crop_image_uri.
                Uri readUri = data.hasExtra("crop_image_uri") ? null : data.getData();

                if (readUri != null) {
                    Log.i("PersonalonActivityResult", "uri!=null");
                    try {
                        // Loads the whole picked image into memory. Any failure is printed and the
                        // header keeps its current image.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), readUri);
                        if (bitmap != null) // 从相册
                            headimg.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Crop branch: the image is decoded through decodeUri. It is uploaded only
                    // when onResume found both a user id and a token.
                    Uri imageUri = (Uri) data.getParcelableExtra("crop_image_uri");
                    Log.d("lzc", "readCallBackImage_uri========>" + imageUri.toString());
                    headimg.setImageBitmap(decodeUri(imageUri));
                    if (userId != null && token != null) {
                        String pathString = imageUri.toString();
                        pathString = pathString.replaceAll("file://", "");
                        new AvatarUploadTask().execute(new String[] { pathString });
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    public void initClickListeners() {
        Button headsad = (Button) findViewById(R.id.personal_head_shade);

        headsad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalActivity.this, SelectPicPopupWindow.class);
                // The reply arrives in onActivityResult, which checks only the result code.
                startActivityForResult(intent, 1);
            }
        });

        // 点击注销
        ((Button) findViewById(R.id.log_out_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清除保存的登录信息
                AppDatabase.remove("userid");
                AppDatabase.remove("nickname");
                AppDatabase.remove("token");
                AppDatabase.remove("avatar");

                ToastUtils.show(PersonalActivity.this, "注销成功");

                Bundle extras = new Bundle();
                // LoginActivity receives "cattype" set to "news" as an extra.
                extras.putString("cattype", "news");

                ActivityNavigator.startActivity(PersonalActivity.this, LoginActivity.class, extras);
                finish();
            }
        });

        // 点击收藏的文章
        findViewById(R.id.fav_article_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(PersonalActivity.this, MyFavItemActivity.class);
            }
        });

        // 点击评论
        findViewById(R.id.my_comment_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(PersonalActivity.this, MyCommentActivity.class);
            }
        });

        // 点击离线管理
        findViewById(R.id.my_offline_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(PersonalActivity.this, OfflineManagerActivity.class);
            }
        });

        // 返回按钮
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        // Closes the AppDatabase that onResume opened; a new one is opened on every resume.
        userPrefs.close();
        super.finish();
    }

    /**
     * 解析图片
     * 
     * @param uri
     *            图片的uri
     * @return 解析后的Bitmap对象
     */
    private Bitmap decodeUri(Uri uri) {
        // Returns null when the stream cannot be opened or decoding fails. The stream is closed in
        // finally either way, and close errors are ignored.
        InputStream is = null;
        Bitmap bm = null;
        try {
            is = openUriStream(uri);
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bm;
    }

    /**
     * "file" URIs are opened from their path; any other scheme, such as content, goes through the
     * ContentResolver. FileNotFoundException is swallowed, and null is returned.
     */
    private InputStream openUriStream(Uri uri) throws IOException {
        InputStream is = null;
        try {

            if (uri.getScheme().equals("file")) { // 加载本地图片
                is = new FileInputStream(uri.getPath());
            } else { // 通过其他应用选取图片
                is = getContentResolver().openInputStream(uri);
            }
        } catch (FileNotFoundException e) {
            // 找不到文件时返回null
        }
        return is;
    }

    @Override
    protected void onResume() {
        // Stored values are read through static AppDatabase calls after the helper is created.
        userPrefs = new AppDatabase(this);
        // 读取登录信息
        if (AppDatabase.getValue("userid") == null) {
            ActivityNavigator.startActivity(this, LoginActivity.class);
            finish();
        } else {
            userId = AppDatabase.getValue("userid");
            token = AppDatabase.getValue("token");
            avatarUrl = AppDatabase.getValue("avatar");
            loadHeadImage();
        }
        super.onResume();
        AnalyticsHelper.onActivityResume(PersonalActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(PersonalActivity.this);
    }

    /**
     * 上传头像
     */
    private class AvatarUploadTask extends BaseAsyncTask<String, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, so the result passes from the
         * worker to the UI thread through this field.
         */
        private PostFileModel uploadResult;

        public AvatarUploadTask() {
            this.setPriority(0);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(PersonalActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            uploadResult = ApiClient.uploadAvatar(userId, token, params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (uploadResult != null) {
                // Stores the server's returned avatar value so the next onResume shows it. The
                // dialog is dismissed on success and failure alike.
                AppDatabase.putValue("avatar", uploadResult.getData());
            } else {
                ToastUtils.show(PersonalActivity.this, "数据加载失败，请重试");
            }
            loadingDialog.dismiss();
        }
    }

}
