/*
 * Displays one image from the "url" extra, fitted and centred on screen, with drag, pinch zoom,
 * tap-to-close and a button that saves the loaded bitmap. The shared ImageLoader's callback stores
 * the bitmap, computes the fit scale and applies the first matrix; until then bitmap is null and
 * any touch closes the screen. Each gesture edits matrix from a copy saved at its start, then
 * constrainMatrix clamps zoom and re-centres after every event.
 */
package com.evvenix.hots.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.ImageLoader;
import com.evvenix.base.StoragePaths;
import com.evvenix.hots.R;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

public class ShowImageActivity extends BaseActivity implements View.OnTouchListener  {
	private ImageView imageView;
	private String url;
	private Button saveButton;
	private String fileName;
	private DisplayMetrics displayMetrics;
	/**
	 * Scale at which the whole bitmap fits the screen; constrainMatrix keeps pinch zoom from going
	 * below it.
	 */
	private float minScale;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private boolean clicked = false;
	private int touchMode = MODE_NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float startSpacing = 1f;
	private LoadingDialog loadingHelper;
	private static final float MAX_SCALE = 100f;
	public static ImageLoader imageLoader = new ImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.showimage);
		Bundle extras = getIntent().getExtras();
		url = extras.getString("url");
		String dir = url.substring(0, url.lastIndexOf("/") - 1);
		dir = dir.substring(dir.lastIndexOf("/") + 1);
		fileName = dir + "_" + url.substring(url.lastIndexOf("/") + 1);
		loadingHelper = new LoadingDialog(this);
		loadingHelper.show();

		imageView = (ImageView) findViewById(R.id.iv);
		saveButton = (Button) findViewById(R.id.save_pic);
		imageLoader.display(imageView, url, loadListener);
		imageView.setOnTouchListener(this);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					String s = BitmapUtil.saveBitmap(bitmap, StoragePaths.pictureSaveDir, fileName);
					if (!s.equals("")) {
						ToastUtils.show(ShowImageActivity.this, "图片已下载到:" + s);
						// Hiding the button after a successful save stops the same picture being
						// saved again.
						saveButton.setVisibility(View.GONE);
					} else {
						ToastUtils.show(ShowImageActivity.this, "保存图片出错，请重试");
					}
				}
			}
		});
	}

	/**
	 * Both callbacks dismiss the loading dialog; only a successful load enables gestures and shows
	 * the save button.
	 */
	ImageLoader.ImageLoadCallback loadListener = new ImageLoader.ImageLoadCallback() {

		@Override
		public void onImageLoadFailed(ImageView i) {
			if (loadingHelper != null) {
				loadingHelper.dismiss();
			}
		}

		@Override
		public void onImageLoaded(ImageView view, Drawable d) {
			if (d != null) {
				BitmapDrawable bd = (BitmapDrawable) d;
				bitmap = bd.getBitmap();
				imageView.setImageBitmap(bitmap);
				displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// Fitting must come before centring, because centring measures the bitmap through
				// the already scaled matrix.
				fitToScreen();
				centerImage();
				imageView.setImageMatrix(matrix);
				saveButton.setVisibility(View.VISIBLE);
			}
			if (loadingHelper != null) {
				loadingHelper.dismiss();
			}

		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (bitmap == null) {
			finish();
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// No break: ACTION_UP falls through so touchMode resets to MODE_NONE. clicked is only
		// updated by ACTION_MOVE, so a lift after a drag with zero horizontal movement closes the
		// screen.
		case MotionEvent.ACTION_UP:

			if (clicked && touchMode!=MODE_ZOOM) {
				finish();
			}

		case MotionEvent.ACTION_POINTER_UP:
			touchMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_DOWN:
			// The matrix at finger down is the base that each move re-applies its total offset to,
			// so moves do not accumulate.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = MODE_DRAG;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			startSpacing = getSpacing(event);
			// Fingers closer than 10 px do not start a zoom, which keeps startSpacing from being a
			// tiny divisor.
			if (getSpacing(event) > 10f) {
				savedMatrix.set(matrix);
				getMidPoint(midPoint, event);
				touchMode = MODE_ZOOM;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				if (event.getX() - startPoint.x == 0.0) {
					clicked = true;
				} else {
					clicked = false;
				}
			} else if (touchMode == MODE_ZOOM) {
				float endSpacing = getSpacing(event);
				if (endSpacing > 10f) {
					matrix.set(savedMatrix);
					// Ratio to the starting spacing, applied to the saved matrix about the
					// midpoint: fingers going from 100 px to 150 px apart give 1.5 times the scale
					// at gesture start.
					float scale = endSpacing / startSpacing;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				clicked = false;
			}
			break;
		}

		imageView.setImageMatrix(matrix);
		constrainMatrix();
		return true;
	}

	/**
	 * Both checks read the scale from before either change. Below minScale the matrix becomes a
	 * plain scale, dropping any offset that centerImage restores; above MAX_SCALE it reverts to
	 * the scale at gesture start.
	 */
	private void constrainMatrix() {
		final float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		if (touchMode == MODE_ZOOM) {
			if (matrixValues[android.graphics.Matrix.MSCALE_X] < minScale) {
				matrix.setScale(minScale, minScale);
			}
			if (matrixValues[android.graphics.Matrix.MSCALE_X] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}

		centerImage();
	}

	private void fitToScreen() {
		// The smaller ratio fits both sides: a 540x480 bitmap on a 1080x1920 screen gives min(2.0,
		// 4.0) = 2.0. At 5 or more the matrix is left unscaled, though minScale still takes the
		// ratio.
		float scale = Math.min((float) displayMetrics.widthPixels / (float) bitmap.getWidth(), (float) displayMetrics.heightPixels / (float) bitmap.getHeight());
		minScale = scale;
		if (scale < 5) {
			matrix.postScale(scale, scale);
		}
	}

	private void centerImage() {
		if (bitmap != null) {
			this.translateToCenter(true, true);
		}
	}

	/**
	 * Maps the bitmap bounds through the current matrix; an axis smaller than the screen is
	 * centred, a larger one is shifted so no gap shows at an edge. An 800 px wide image at left 50
	 * on a 1080 px screen gets deltaX = (1080 - 800) / 2 - 50 = 90.
	 */
	protected void translateToCenter(boolean centerHorizontally, boolean centerVertically) {
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (centerVertically) {
			int screenHeight = displayMetrics.heightPixels;
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = imageView.getHeight() - rect.bottom;
			}
		}

		if (centerHorizontally) {
			int screenWidth = displayMetrics.widthPixels;
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Needs at least two pointers; returns the straight-line distance between pointers 0 and 1.
	 */
	private float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void getMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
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

}
