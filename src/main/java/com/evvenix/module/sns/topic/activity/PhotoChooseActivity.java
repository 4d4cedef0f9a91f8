/*
 * Shows a grid of device images from AlbumHelper and returns the chosen paths as the activity
 * result under "image_path_array". The grid shows either one album bucket, picked by the "pos"
 * extra, or all images. The chosen paths live in chooseList, which is handed to ImageGridAdapter
 * together with messageHandler. Message what 0 shows the limit toast, 1 refreshes the count text
 * and 2 opens the camera. A camera shot is written to a numbered .tmp file in
 * AppConfig.cacheDirAlt, and dispatchTakePhoto finds it again by recomputing that number from the
 * directory's file count. onCreate reads the extras before initData and initView, because the
 * adapter is built from mMaxPic, mPos and chooseList.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.AppConfig;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageGridAdapter;
import com.evvenix.support.lib.album.ImageItem;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {
    public static final String TAG = PhotoChooseActivity.class.getSimpleName();
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    public static final String EXTRA_MAX_PIC = "max_pic";
    public static final int MAX_PIC_FEEDS = 9;
    public static final int MAX_PIC_COMMENT = 3;

    public static final int REQUEST_CODE_PIC_LIST = 19999;

    private TextView countView;
    private GridView gridView;
    private ImageGridAdapter adapter;
    private AlbumHelper helper;
    private List<ImageBucket> bucketList;
    private List<ImageItem> imageList;
    /**
     * Used when the intent carries no EXTRA_MAX_PIC.
     */
    private int mMaxPic = MAX_PIC_COMMENT;
    /**
     * Shared with ImageGridAdapter and returned as the result; entries may be
     * ToolBarLayout.MORE_SIGN placeholders, which the counting code skips.
     */
    private ArrayList<String> chooseList = new ArrayList<>();
    /**
     * -1 selects all images; any other value indexes bucketList.
     */
    private int mPos = -1;

    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    com.evvenix.support.component.util.ToastUtils.show(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    break;
                case 1:
                    // arg1 is the count sent with the message, and each MORE_SIGN entry is
                    // subtracted from it; e.g. arg1 4 with one placeholder in chooseList shows
                    // "3/9" when mMaxPic is 9.
                    int count = msg.arg1;
                    for (String path : chooseList) {
                        if (path.equals(ToolBarLayout.MORE_SIGN)) {
                            count--;
                        }
                    }
                    // With one entry or none, the raw arg1 is shown without subtracting
                    // placeholders.
                    if (chooseList.size() > 1) {
                        countView.setText((count) + "/" + mMaxPic);
                    } else {
                        countView.setText(msg.arg1 + "/" + mMaxPic);
                    }
                    break;
                case 2:
                    // The camera opens only while fewer than mMaxPic images are chosen.
                    // ToolBarLayout.MORE_SIGN placeholders are not counted.
                    int picked = 0;
                    for (String path : chooseList) {
                        if (!path.equals(ToolBarLayout.MORE_SIGN)) {
                            picked++;
                        }
                    }
                    if (picked >= mMaxPic) {
                        com.evvenix.support.component.util.ToastUtils.show(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    } else {
                        takePhoto();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_choose);
        helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        setActionBar();
        mActionBar.setTitle(getString(R.string.album));
        if (getIntent() != null) {
            // Preselected paths from "urls" are added to chooseList so they stay chosen and count
            // toward the limit.
            mMaxPic = getIntent().getIntExtra(EXTRA_MAX_PIC, MAX_PIC_COMMENT);
            mPos = getIntent().getIntExtra("pos", -1);
            ArrayList<String> list = getIntent().getStringArrayListExtra("urls");
            if (list != null) {
                chooseList.addAll(list);
            }
        }
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int i = item.getItemId();
        if (i == android.R.id.home) { //点击home
            // Opens the album list; the picked bucket comes back in onActivityResult with result
            // code REQUEST_CODE_PIC_LIST.
            com.evvenix.support.component.util.ActivityNavigator.startActivityForResult(this, AlbumActivity.class, 1001);
        } else if (i == R.id.menu_cancel) { //取消
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns the current selection as RESULT_OK even when it is empty, unlike
                // returnLocalImages, which cancels in that case.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("image_path_array", chooseList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);

    }

    private void initData() {
        bucketList = helper.getImageBucketList(false);
        // bucketList.get throws if mPos is beyond the bucket list.
        if (mPos != -1) {
            imageList = bucketList.get(mPos).imageList;
        } else {
            imageList = helper.getImageList(true);
        }
    }

    /**
     * 清除缓存
     */
    public static void deleteCacheFile() {
        // Removes only the entries directly inside this folder; File.delete fails on a
        // subdirectory that still has content.
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                for (File f : listFiles) {
                    f.delete();
                }
            }
        }
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        // An empty list only raises a toast; the adapter is still built, so the grid shows
        // nothing.
        if (imageList.size() == 0) {
            ToastUtils.show(getCurrentActivity(), "暂无媒体文件");
        }
        // The final adapter flag is false when one bucket is shown and true for the all-images
        // list.
        if (mPos != -1) {
            adapter = new ImageGridAdapter(this, imageList, messageHandler, chooseList, mMaxPic, false);
        } else  {
            adapter = new ImageGridAdapter(this, imageList, messageHandler, chooseList, mMaxPic, true);
        }
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        countView = (TextView) findViewById(R.id.photo_count);
        TextView okView = (TextView) findViewById(R.id.photo_finish);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnLocalImages();
            }
        });
    }

    /**
     * 使用系统的拍照功能
     */
    private void takePhoto() {
        try {
            Intent mIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE
            );

            mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                File cacheFile = new File(AppConfig.cacheDirAlt);
                if (!cacheFile.exists()){
                    cacheFile.mkdirs();
                }
                // The new file is numbered one past the current file count, e.g. two existing
                // files give "<cacheDirAlt>3.tmp". The name is appended directly, so cacheDirAlt
                // must end with a separator.
                int size = cacheFile.listFiles() == null ? 0 : cacheFile.listFiles().length;
                size ++;

                mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File( AppConfig.cacheDirAlt + size + ".tmp")));
                // The result arrives in onActivityResult with REQUEST_CODE_TAKE_PHOTO and is
                // handled by dispatchTakePhoto.
                ActivityNavigator.startActivityForResult(getCurrentActivity(), mIntent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtils.show(PhotoChooseActivity.this, "无法保存照片，请检查SD卡是否挂载");
            }
        } catch (Exception ex) {
            // Failures are only printed; the user gets no message and the activity stays open.
            ex.printStackTrace();
        }
    }

    /**
     * Adds the full URI string from "crop_image_uri", not a file path, and then finishes. Null
     * data leaves the activity open.
     */
    private void readCropImage(Intent data){
        if (data != null) {
            Uri uri = data.getParcelableExtra("crop_image_uri");
            if (uri != null && !"".equals(uri.toString())){
                chooseList.add(uri.toString());
            }
            returnLocalImages();
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) {

        Bitmap bitmap = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, i.e. one sixteenth of the pixels; null
            // is returned on any failure.
            options.inSampleSize = 4;

            AssetFileDescriptor assetFD = getContentResolver().openAssetFileDescriptor(uri, "r");
            FileDescriptor imageSource = assetFD.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, options);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are matched only with RESULT_OK: 201 for the camera and 102 for the crop
        // result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                dispatchTakePhoto();
            } else if (requestCode == 102) {
                readCropImage(data);
            }
        } else if (resultCode == REQUEST_CODE_PIC_LIST){
            if (data != null) {
                mPos = data.getIntExtra("pos", -1);
                initData();
                // Builds a new adapter over the same chooseList, so earlier selections survive the
                // bucket change.
                initView();
            }
        }
    }

    private void dispatchTakePhoto(){

        Log.i(TAG, "dispatchTakePhoto");

        File cacheFile = new File(AppConfig.cacheDirAlt);
        // After the camera writes "N.tmp", the directory holds N files, so this count gives the
        // same N that takePhoto chose; e.g. two files before, the camera writes 3.tmp, the count
        // is now 3, and ff is 3.tmp.
        int size = cacheFile.listFiles() == null ? 0 : cacheFile.listFiles().length;
        File ff = new File( AppConfig.cacheDirAlt + size + ".tmp");
        Uri uri = null;
        Log.i(TAG, "ff:" + ff.exists());
        if (ff.exists()) {
            try {
                uri = Uri.fromFile(ff);
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "uri:" + uri);

        if (uri != null) {
            // Stores a plain file path, whereas readCropImage stores a whole URI string.
            chooseList.add(uri.getPath());
            returnLocalImages();
        }
    }

    private void returnLocalImages() {
        // An empty selection finishes with RESULT_CANCELED and no data.
        if (!chooseList.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_path_array", chooseList);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
