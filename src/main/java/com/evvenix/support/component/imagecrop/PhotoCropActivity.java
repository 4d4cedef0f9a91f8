/*
 * Crop screen opened through start, which packs the file Uri and shape settings into extras and
 * asks for REQUEST_CROP. onCreate decodes the picture once, sampled down by decode, and cancels
 * when it cannot be read. On Done, onClick runs crop, which rereads the same extras, cuts the
 * centred frame, scales it and masks a circle. save then writes the result as PNG. picture is the
 * only state shared between onCreate and crop.
 */
package com.evvenix.support.component.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.support.component.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops a picture (extra image_uri, a file Uri) to the largest centred frame of the asked shape:
 * the aspectX:aspectY proportion, or a circle (shape SHAPE_CIRCLE, a square whose corners are left
 * transparent); with neither, the whole picture. outputSize, when above 0, is the side the result
 * is scaled to. "Done" saves the result in the cache folder and returns RESULT_OK with its file
 * Uri as data and as the extra crop_image_uri.
 */
public class PhotoCropActivity extends Activity implements View.OnClickListener {

    public static final int REQUEST_CROP = 3;
    public static final int SHAPE_CIRCLE = 2;
    public static final String IMAGE_URI = "image_uri";
    public static final String CROP_IMAGE_URI = "crop_image_uri";
    /**
     * Decode limit: sampling stops once the longer side is at most twice this.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * Set in onCreate and read by crop. When it is null the activity finishes before any click can
     * reach crop.
     */
    private Bitmap picture;

    /**
     * Opens the crop screen for the picture at imagePath; the result comes with request code
     * REQUEST_CROP.
     */
    public static void start(Activity activity, String imagePath, int aspectX, int aspectY, int shape, int outputSize) {
        Intent intent = new Intent(activity, PhotoCropActivity.class);
        // imagePath must name a file; onCreate reads back only its path.
        intent.putExtra(IMAGE_URI, Uri.fromFile(new File(imagePath)));
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("shape", shape);
        intent.putExtra("outputSize", outputSize);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        Uri uri = getIntent().getParcelableExtra(IMAGE_URI);
        // A missing extra, or a file that cannot be decoded, leaves picture null.
        picture = uri == null ? null : decode(uri.getPath());
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(picture);
        findViewById(R.id.crop_done).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    /** The picture at path, sampled down so that neither side is much above MAX_SIDE. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. If the bounds cannot be read, outWidth and outHeight are -1, the
        // loop below stops at once and the decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves until the longer side is at most 2048. For 5000x3000: 5000 and 2500 are too
        // large, 1250 fits, so sample 4 gives about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_done) {
            try {
                // Only save throws IOException; that case returns RESULT_CANCELED.
                File file = save(crop());
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                data.putExtra(CROP_IMAGE_URI, Uri.fromFile(file));
                setResult(RESULT_OK, data);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            // Cancel, or any other view using this listener, returns RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap crop() {
        Intent intent = getIntent();
        // A circle forces 1:1 and ignores aspectX and aspectY.
        boolean circle = intent.getIntExtra("shape", 0) == SHAPE_CIRCLE;
        int aspectX = circle ? 1 : intent.getIntExtra("aspectX", 0);
        int aspectY = circle ? 1 : intent.getIntExtra("aspectY", 0);
        int width = picture.getWidth();
        int height = picture.getHeight();
        // If either aspect is missing or not positive, the whole picture is kept.
        if (aspectX > 0 && aspectY > 0) {
            // Trims the too-long side. For 1200x800 at 1:1, 1200 > 800, so width becomes 800*1/1 =
            // 800 and height stays 800.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Offsets centre the frame: the 800-wide cut of a 1200-wide picture starts at x = 200, y =
        // 0.
        Bitmap result = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        int outputSize = intent.getIntExtra("outputSize", 0);
        if (outputSize > 0) {
            // Width becomes outputSize and height keeps the frame's proportion: outputSize 300 on
            // an 800x600 frame gives 300x225.
            result = Bitmap.createScaledBitmap(result, outputSize, outputSize * height / width, true);
        }
        if (circle) {
            // A circle's frame is square, so a circle of radius half the width touches all four
            // sides.
            Bitmap round = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(round);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(round.getWidth() / 2f, round.getHeight() / 2f, round.getWidth() / 2f, paint);
            // SRC_IN keeps picture pixels only where the circle was drawn. The corners stay
            // transparent in the ARGB_8888 bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(result, 0, 0, paint);
            result = round;
        }
        return result;
    }

    private File save(Bitmap bitmap) throws IOException {
        // The timestamped name gives each Done its own file in the cache folder.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG keeps the circle's transparent corners; its compression ignores the quality
            // value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
