/*
 * Shows a bottom sheet with camera, gallery and cancel buttons, and turns the chosen image into a
 * cropped result for the caller. A button press hands the choice to a lazily created ImageCropper.
 * Its results come back through onActivityResult as request codes 1 and 2 and go to onImageResult,
 * which picks a source URI and opens PhotoCropActivity. Helper methods can also launch the camera
 * or picker directly and run CropTask and startShapeCrop. These share the temp photo file from
 * AppConfig and the IMAGE_URI and CROP_IMAGE_URI extra keys with the crop screen.
 */
package com.evvenix.module.user.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.widget.LogUtils;
import com.evvenix.module.user.R;
import com.evvenix.support.component.imagecrop.ImageCropper;
import com.evvenix.support.component.imagecrop.PhotoCropActivity;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

public class SelectPicPopupWindow extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_TAKE_PHOTO = 201;
    public static final int REQUEST_PICK_PHOTO = 202;
    /**
     * Request code passed by startShapeCrop, so the crop screen it opens reports back under 102.
     */
    public static final int REQUEST_CROP = 102;

    /**
     * Extra key under which startShapeCrop passes the source image URI to PhotoCropActivity;
     * CROP_IMAGE_URI is the key handleCropResult reads the cropped image's URI from.
     */
    public static final String IMAGE_URI = "image_uri";
    public static final String CROP_IMAGE_URI = "crop_image_uri";
    public static final String TAG = SelectPicPopupWindow.class.getSimpleName();

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    /**
     * Read from the "cropType" extra in onCreate; the default 0 makes startShapeCrop ask for a
     * square crop, and any other value sends no aspect extras.
     */
    private int cropType = 0;
    private CropTask cropTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_pic_popup);
        cropType = getIntent().getIntExtra("cropType", 0);
        btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        /**
         * 清下剪切临时目录
         */
        clearTempFolder();
        // Pins the window to the bottom-left and stretches it to the full screen width, so the
        // buttons sit as a sheet along the bottom edge.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        wl.width = DisplayUtil.getScreenWidth(this);
        window.setAttributes(wl);
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, such as taps beside the
     * buttons, so any such touch closes the sheet; returning true consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            // The cropper is created on the first button press and kept, because onImageResult
            // needs the same instance to resolve the returned image.
            if (imageCropper == null) {
                imageCropper = new ImageCropper(this);
            }
            // 1: take a photo with the camera
            imageCropper.selectImage(1);
        } else if (id == R.id.btn_pick_photo) {
            if (imageCropper == null) {
                imageCropper = new ImageCropper(this);
            }
            // 2: pick a photo from the gallery
            imageCropper.selectImage(2);
        } else if (id == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * Finds the captured photo in a fixed order: first the temp file inserted into the media
     * store, then the URI in the result intent, then the thumbnail bitmap in its "data" extra
     * inserted into the media store. If all three fail it still returns a file URI for the temp
     * path, even when that file does not exist.
     */
    private Uri dispatchTakePhoto2(Intent data) {
        Uri uri = null;
        Log.i(TAG, "dispatchTakePhoto");
        File tempFile = new File(AppConfig.photoTmpFile);
        if (tempFile.exists()) {
            try {
                // insertImage copies the file into the media store and returns its content URI as
                // a string; any failure here, Error subclasses included, is only logged and leaves
                // uri null so the next source is tried.
                uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), tempFile.getAbsolutePath(), null, null));
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                Log.e("TAG", "SelectPicPopupWindow:dispatchTakePhoto()", e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        if (uri == null && data != null) {
            uri = data.getData();
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A camera given no output file returns a small bitmap under "data", which is
                    // the case startCamera sets up when external storage is not mounted.
                    Bitmap image = (Bitmap) bundle.getParcelable("data");
                    if (image != null) {
                        try {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), image, null, null));
                            Log.i(TAG, "dispatchTakePhoto data");
                        } catch (Exception e) {
                            Log.e("TAG", "SelectPicPopupWindow:dispatchTakePhoto()", e);
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(tempFile);
        }
        return uri;
    }

    /**
     * Runs dispatchTakePhoto2 on a background thread because it may write images into the media
     * store, shows a cancelable loading dialog meanwhile, and opens the crop screen on the UI
     * thread with the URI it returns.
     */
    private class CropTask extends AsyncTask<Intent, Integer, Uri> {

        private LoadingDialog loadingDialog;

        @Override
        protected Uri doInBackground(Intent... params) {
            return processIntent(params);
        }

        @Override
        protected void onPostExecute(Uri result) {
            startCropFromUri(result);
        }

        protected Uri processIntent(Intent... params) {
            Intent data = params[0];
            Uri uri = dispatchTakePhoto2(data);
            return uri;
        }

        @Override
        protected void onPreExecute() {
            // Kept in the field so startCropFromUri can dismiss the same dialog this method
            // showed.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(SelectPicPopupWindow.this);
            }
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }

        protected void startCropFromUri(Uri uri) {
            // The dialog is dismissed only together with starting the crop, so a null URI leaves
            // it showing until the user cancels it.
            if (uri != null) {
                startShapeCrop(uri, null, REQUEST_CROP);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }

    }

    /**
     * 选择图片
     */
    private void startPickPhoto(int requestCode) {
        try {
            // ACTION_PICK on the external images table is tried first; if launching it throws, a
            // generic ACTION_GET_CONTENT request for any image is tried, and a second failure is
            // ignored without feedback.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ActivityNavigator.startActivityForResult(getCurrentActivity(), intent, requestCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ActivityNavigator.startActivityForResult(getCurrentActivity(), intent, requestCode);
            } catch (Exception e2) {

            }
        }
    }

    /**
     * 打开相机
     */
    private void startCamera(int requestCode) {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = null;
            // A target file is passed only when external storage is mounted; without it the camera
            // returns just a thumbnail in the result intent.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                f = new File(AppConfig.photoTmpFile);
                // An old photo is deleted so a stale file is not read as the new capture; if there
                // is none, its parent directories are created so the camera can write there.
                if (f.exists()) {
                    f.delete();
                } else {
                    f.getParentFile().mkdirs();
                }
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            }
            ActivityNavigator.startActivityForResult(getCurrentActivity(), openCameraIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清下临时裁剪目录
     */
    private void clearTempFolder() {
        // Only direct children are deleted, and File.delete does not remove a directory that still
        // has contents; listFiles returns null when the folder cannot be read, which the null
        // check covers.
        File folder = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (folder.exists()) {
            File[] subFiles = folder.listFiles();
            if (subFiles != null && subFiles.length != 0) {
                for (File child : subFiles) {
                    child.delete();
                }
            }
        }
    }

    /**
     * handle picked image and start crop
     */
    private void handlePickResult(Intent data) {
        // A null intent, as from a cancelled picker, is ignored silently; only an intent without a
        // data URI shows the load error toast.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Log.i("uri", uri.getPath());
                startShapeCrop(uri, null, REQUEST_CROP);
            } else {
                ToastUtils.show(getApplicationContext(), getString(R.string.load_local_photo_error));
            }
        }
    }

    /**
     * set result after image crop
     */
    private void handleCropResult(Intent data) {
        if (data != null) {
            // Decoding the cropped image is only a readability check; on success the incoming
            // extras and data are copied into a new intent and returned with result code 1.
            Uri uri = data.getParcelableExtra(CROP_IMAGE_URI);
            Log.d("lzc", "readCropImage_uri========>" + uri.toString());
            Bitmap bitmap = decodeUriBitmap(uri);
            if (bitmap != null) {
                Intent intent = new Intent();
                intent.setType("image/*");
                if(data.getExtras() != null){
                    intent.putExtras(data.getExtras());
                }
                if(data.getData() != null){
                    intent.setData(data.getData());
                }
                setResult(1, intent);
                finish();
            } else {
                ToastUtils.show(getApplicationContext(), getString(R.string.load_local_photo_error));
            }
        }
    }

    private Bitmap decodeUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes every fourth pixel in each direction, so a 4000x3000
            // image becomes a 1000x750 bitmap and the check stays cheap in memory; any exception
            // returns null.
            options.inSampleSize = 4;
            bitmap =
                    BitmapFactory.decodeFileDescriptor(getContentResolver().openAssetFileDescriptor(uri, "r").getFileDescriptor(),
                            null, options);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * start image crop
     */
    private void startShapeCrop(Uri uri, String outUri, int startId) {
        Intent intent = new Intent();
        intent.putExtra(IMAGE_URI, uri);
        // Type 0 asks for a 117:117 aspect ratio, which is 1:1, with scaling enabled; other types
        // send only the source URI.
        if (cropType == 0) {
            intent.putExtra("aspectX", 117);
            intent.putExtra("aspectY", 117);
            intent.putExtra("scale", true);
        }
        intent.setClass(this, PhotoCropActivity.class);
        ActivityNavigator.startActivityForResult(getCurrentActivity(), intent, startId);
    }

    /**
     * A null save path means the path is looked up from the URI itself through getRealPath.
     */
    private Uri resolveDuplicateUri(Uri origin, String mainSavePath) {
        if (mainSavePath == null) {
            return copyImageUri(origin);
        } else {
            return duplicateImage(origin, mainSavePath);
        }
    }

    private Uri copyImageUri(Uri origin) {
        String savePath = getRealPath(origin);
        return duplicateImage(origin, savePath);
    }

    /**
     * Every dot in the path is replaced, so /sdcard/a.jpg gives /sdcard/a_duplicate.jpg and
     * /sdcard/my.app/a.jpg gives /sdcard/my_duplicate.app/a_duplicate.jpg. The EXIF step runs on
     * the source path, not the derived one.
     */
    private Uri duplicateImage(Uri origin, String savePath) {
        // only the "_duplicate" target path is derived here, the file itself is not copied
        String duplicateSavePath = savePath.replace(".", "_duplicate.");
        fixExifOrientation(savePath);
        return Uri.fromFile(new File(duplicateSavePath));
    }

    /**
     * Reads the orientation tag, treating a missing tag as normal; for 90, 180 or 270 it writes
     * the same value back and saves, other values leave the file untouched, and an IOException is
     * only logged.
     */
    private void fixExifOrientation(String savePath) {
        try {
            ExifInterface exif = new ExifInterface(savePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if ((orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getRealPath(Uri originUri) {
        String result = null;
        if (originUri != null) {
            String scheme = originUri.toString();
            if (scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                result = scheme.substring(7, scheme.length());
            } else {
                Cursor cursor = getContentResolver().query(originUri, null, null, null, null);
                cursor.moveToFirst();
                result = cursor.getString(1);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Codes 1 and 2 are the camera and gallery requests started by ImageCropper.selectImage,
        // not REQUEST_TAKE_PHOTO or REQUEST_PICK_PHOTO. Code 3 is the crop screen's result, which
        // is forwarded as is unless the crop was cancelled.
        case 1:
        case 2:
            onImageResult(requestCode, resultCode, data);
            break;
        case 3:
            if (resultCode != RESULT_CANCELED) {
                setResult(1, data);
            }
            finish();
            break;
        default:
            break;
        }
    }

    private ImageCropper imageCropper = null;

    /**
     * Nothing happens while imageCropper is null, and only onClick sets it; resultCode is only
     * logged, not checked.
     */
    public void onImageResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "onCustomerImageResult" + requestCode + " " + resultCode + " data:" + data);
        if (imageCropper != null) {
            switch (requestCode) {
            case 1:
                // For a camera result the photo file at ImageCropper.CAMERA_PHOTO_PATH takes
                // priority over the intent's data URI; a null URI after resolveImageUri ends the
                // flow without feedback, unlike the gallery case below, which shows a toast.
                File file = new File(ImageCropper.CAMERA_PHOTO_PATH);
                Uri uri = null;
                if (!file.exists()) {
                    if (data != null) {
                        uri = data.getData();
                    }
                } else {
                    uri = Uri.fromFile(file);
                }
                uri = imageCropper.resolveImageUri(uri);
                if (uri != null) {
                    LogUtils.debug(TAG, "showCrop1" + requestCode + " " + resultCode + " data:" + data);
                    PhotoCropActivity.start(this, uri.getPath(), 0, 0, 2, 0);
                }
                break;
            case 2:
                if (data != null) {
                    Uri thisUri = data.getData();
                    thisUri = imageCropper.resolveImageUri(thisUri);
                    if (thisUri == null) {
                        ToastUtils.show(this, "获取图片出错");

                    } else {
                        LogUtils.debug(TAG, "showCrop2" + requestCode + " " + resultCode + " data:" + data);
                        PhotoCropActivity.start(this, thisUri.getPath(), 0, 0, 2, 0);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

}
