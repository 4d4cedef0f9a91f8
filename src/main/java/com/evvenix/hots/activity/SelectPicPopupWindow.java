/*
 * Shows a small dialog-styled screen with take-photo, pick-from-gallery and cancel buttons, and
 * turns the chosen image into a cropped result for the calling screen. A camera or gallery result
 * yields a Uri that startCrop hands to CropActivity. The crop result is checked by loading it as a
 * Bitmap, and only if that works are its extras and data copied into the reply and the screen
 * closed. Request codes keep the three round trips apart in onActivityResult.
 */
package com.evvenix.hots.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvenix.base.StoragePaths;
import com.evvenix.hots.R;
import com.evvenix.util.ToastUtil;
import com.evvenix.widget.croptool.CropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 弹出选择器
 * 
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private Button btnTakePhoto, btnPickPhoto, btnCancel;
	private LinearLayout container;

	/**
	 * Each request code tags one round trip so onActivityResult can route the returned Intent;
	 * only the REQUEST_CROP round trip ends with a reply to the caller.
	 */
	public static final int REQUEST_TAKE_PHOTO = 201;
	public static final int REQUEST_PICK_PHOTO = 202;
	public static final int REQUEST_CROP = 102;
	public static final String ACTION_CROP = "android.intent.action.CROP";
	/**
	 * Key under which startCrop passes the source Uri to CropActivity; EXTRA_CROP_IMAGE_URI is the
	 * key read back from the crop result.
	 */
	public static final String EXTRA_IMAGE_URI = "iamge_uri";
	public static final String EXTRA_CROP_IMAGE_URI = "crop_image_uri";
	private Intent launchIntent;
	/**
	 * RESULT_OK_FLAG (1) is the code handleCropResult sends back, so callers must compare against
	 * 1, not Activity.RESULT_OK (-1).
	 */
	private static final int RESULT_NONE = 0;
	private static final int RESULT_OK_FLAG = 1;
	private static final int RESULT_EXTRA = 2;

	public static int screenWidth; // Hold window width
	public static int screenHeight;
	private final int maxDimension = 1024;
	private final int maxFileSize = 1024 * 1024;
	private final int maxTotalSize = 2 * 1024 * 1024;
	private float scale;
	private int mode = 0;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		launchIntent = getIntent();

		btnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
		btnPickPhoto = (Button) findViewById(R.id.btn_pick_photo);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		// 添加选择窗口范围监听可以优先获取触点，即不再执行onTouchEvent()函数，点击其他地方时执行onTouchEvent按钮消失
		btnCancel.setOnClickListener(this);
		btnPickPhoto.setOnClickListener(this);
		btnTakePhoto.setOnClickListener(this);
		// 获取屏幕的尺寸
		initScreenSize();
	}

	/**
	 * Fills the static screen sizes in pixels from the default display, overwritten by each new
	 * instance.
	 */
	private void initScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * Returns true to consume the event; no result was set, so the caller receives
	 * RESULT_CANCELED.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		finish();
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Cancelled camera, gallery and crop returns are ignored, leaving this screen open for
		// another choice.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PICK_PHOTO) { // 选择图片流程

				handlePickResult(data);
			} else if (requestCode == REQUEST_TAKE_PHOTO) { // 拍照流程
				Log.i("now", "REQ_CODE_TAKE_PHOTO");
				handleTakePhotoResult(data);

			} else if (requestCode == REQUEST_CROP) { // 剪切图片流程

				this.handleCropResult(data);

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 拍照
		case R.id.btn_take_photo:

			takePhoto(REQUEST_TAKE_PHOTO);
			break;
		// 从相册选择
		case R.id.btn_pick_photo:
			pickPhoto(REQUEST_PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Camera apps may return a Uri in getData() or only a thumbnail Bitmap under the "data" extra;
	 * the thumbnail is inserted into the MediaStore to get a content Uri the crop screen can read.
	 * If nothing is found or insertImage returns null, the screen stays open.
	 */
	private void handleTakePhotoResult(final Intent data) {
		Log.i("now", "takeAPhoto");
		if (data != null) {
			Uri uri = data.getData();

			if (uri != null) {

				Log.i("now", "takeAPhotour_uri");
				startCrop(uri, null, REQUEST_CROP);
			} else {
				Bundle bundle = data.getExtras();
				if (bundle != null) {

					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");

					if (bitmap != null) {
						String uriString = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
						if (uriString != null) {
							uri = Uri.parse(uriString);
							Log.i("now", "takeAPhotour_uri1");
							startCrop(uri, null, REQUEST_CROP);
						}

					}
				}
			}
		}
	}

	/**
	 * Tries ACTION_PICK on the external image collection first; if starting it throws, falls back
	 * to ACTION_GET_CONTENT for any image type, and a second failure is swallowed so the button
	 * does nothing.
	 */
	private void pickPhoto(final int requestCode) {

		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			try {
				Intent innerIntent = new Intent();
				innerIntent.setType("image/*");
				innerIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(innerIntent, requestCode);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * No output Uri is set, so the photo comes back through the returned Intent handled by
	 * handleTakePhotoResult; a launch failure is only printed.
	 */
	private void takePhoto(final int requestCode) {

		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePickResult(final Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				Log.i("uri", uri.getPath());
				startCrop(uri, null, REQUEST_CROP);
			}
		}
	}

	private void handleCropResult(final Intent data) {

		if (data != null) {
			Uri uri = data.getParcelableExtra(EXTRA_CROP_IMAGE_URI);
			Log.d("lzc", "readCropImage_uri========>" + uri.toString());

			Bitmap bitmap = this.loadBitmap(uri);
			if (bitmap != null) {

				final Intent intent = new Intent();

				intent.setType("image/*");
				if (data.getExtras() != null)
					intent.putExtras(data.getExtras());
				if (data.getData() != null)
					intent.setData(data.getData());

				setResult(RESULT_OK_FLAG, intent);

				finish();
			} else {
				ToastUtil.showToast("无法获取此图片，请重新选择");
			}
		}
	}

	/**
	 * 载入图片文件到bitmap
	 */
	private Bitmap loadBitmap(final Uri uri) {

		// Stays null when the resolver cannot decode the Uri, which handleCropResult treats as
		// failure.
		Bitmap bitmap = null;

		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();

		}

		return bitmap;
	}

	private void saveCroppedBitmap(final Bitmap bitmap) {
		saveBitmap(bitmap, StoragePaths.imageCacheDir, "nowheadimg.jpg");

	}

	/**
	 * Equal aspectX and aspectY of 117 ask CropActivity for a 1:1 crop box.
	 */
	private void startCrop(final Uri uri, final String fromFilePath, final int requestCode) {
		Intent cropIntent = new Intent();
		cropIntent.putExtra(EXTRA_IMAGE_URI, uri);
		cropIntent.putExtra("aspectX", 117);
		cropIntent.putExtra("aspectY", 117);
		cropIntent.putExtra("scale", true);

		cropIntent.setClass(this, CropActivity.class);
		startActivityForResult(cropIntent, requestCode);
	}

	/**
	 * A null fromFilePath resolves the file path from the Uri; otherwise the given path is used.
	 */
	private Uri getCropTargetUri(final Uri uri, final String fromFilePath) {
		return fromFilePath == null ? getDuplicateUri(uri) : copyToDuplicate(uri, fromFilePath);
	}

	private Uri getDuplicateUri(final Uri uri) {
		final String filePath = getFilePath(uri);
		return copyToDuplicate(uri, filePath);
	}

	/**
	 * Returns a Uri for a "_duplicate" path next to the given file; nothing is copied.
	 */
	private Uri copyToDuplicate(final Uri uri, final String filePath) {
		// String.replace changes every dot in the path, so /pics/img.jpg becomes
		// /pics/img_duplicate.jpg.
		final String duplicatePath = filePath.replace(".", "_duplicate.");

		fixExifOrientation(filePath);

		return Uri.fromFile(new File(duplicatePath));
	}

	private void fixExifOrientation(final String imagePath) {
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(imagePath);
			// An image without the orientation tag reads as 1, the normal orientation, and is not
			// rewritten.
			final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180
					|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {

				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
				exifInterface.saveAttributes();
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private String getFilePath(final Uri uri) {
		String filePath = null;
		if (uri != null) {

			final String path = uri.toString();
			if (path.startsWith("file")) {
				filePath = path.substring(7, path.length());
			} else {
				// Other Uris go through the content resolver, and the path is read from column 1
				// of the first row.
				final Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				filePath = cursor.getString(1);
			}
		}
		return filePath;
	}

	/**
	 * Returns the full path on success and an empty string for a null bitmap or a failed write;
	 * fileDir is joined without a separator, so it must end with one.
	 */
	public static String saveBitmap(final Bitmap bitmap, final String fileDir, final String fileName) {
		String imgPath = "";
		if (bitmap != null) {
			imgPath = fileDir + fileName;
			final File file = new File(imgPath);

			try {
				final OutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (final IOException e) {
				imgPath = "";
			}
		}
		return imgPath;
	}
}
