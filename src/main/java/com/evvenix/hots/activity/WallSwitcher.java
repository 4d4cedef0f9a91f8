/*
 * Shows a swipeable gallery of images whose entries arrive as a serialized list of maps in the
 * launching intent; each entry's "pic_url" value is resolved to a cached file through ImageCache.
 * Each gallery page decodes its image downsampled to about the screen's pixel count, while the
 * set-wallpaper and download buttons decode it at full size on a worker thread. Those threads post
 * a result Message to a handler bound to the main looper, which shows a toast and then leaves the
 * loading state. loadBitmap also sets currentName, which the download path then uses as the file
 * name.
 */
package com.evvenix.hots.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvenix.AnalyticsHelper;
import com.evvenix.base.ImageCache;
import com.evvenix.base.StoragePaths;
import com.evvenix.hots.R;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.widget.FlingGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/*
 * 接收传进来的gridItems，通过ImageCache类找到缓存文件
 */

public class WallSwitcher extends Activity {

    private ProgressBar progressBar;
    private LoadingDialog utility;
    /**
     * One map per gallery page, read by position; loadBitmap needs each map to hold a "pic_url"
     * entry.
     */
    private ArrayList<Map<String, Object>> gridItems;
    private int index;
    /**
     * Set as a side effect of every loadBitmap call, so it names the most recently decoded image,
     * not necessarily the page shown.
     */
    private String currentName;
    private FlingGallery gallery;
    private Button setWallButton;
    private Button downloadButton;

    public int getIndex() {
        return index;
    }

    /**
     * The value 8 is View.GONE and 0 is View.VISIBLE: showing the spinner disables gallery swipes
     * and hides both buttons, and hiding it reverses that. Any other value also counts as loading
     * for the gallery and the buttons.
     */
    public void setLoadingVisibility(int v) {
        progressBar.setVisibility(v);
        Log.i("visibility", v + "");
        gallery.setInteractionEnabled(8 == v);
        setWallButton.setVisibility(8 == v ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(8 != v ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DisplayMetrics dm = new DisplayMetrics();
        WallSwitcher.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getExtras() must be non-null and "gridItems" must hold a serialized ArrayList of maps,
        // or this line throws.
        gridItems = (ArrayList<Map<String, Object>>) intent.getExtras().getSerializable("gridItems");
        index = intent.getIntExtra("index", 0);
        setContentView(R.layout.wall_switcher);
        progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        gallery = (FlingGallery) findViewById(R.id.horizontalview);
        initButtons();
        // Starts in the loading state; within this class only MessageHandler switches back to
        // GONE.
        setLoadingVisibility(0);
        gallery.setAdapter(new ArrayAdapter<Map<String, Object>>(this
                .getApplicationContext(), android.R.layout.simple_list_item_1,
                gridItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every request builds a new page and decodes its
                // bitmap again on the calling thread.
                return new ThumbnailView(getApplicationContext(), position);
            }

        }, this.index);
    }

    /*
     * 初始化setWall按钮和download按钮 设置回调方法
     */
    public void initButtons() {
        setWallButton = (Button) findViewById(R.id.setWall);
        setWallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the buttons while the worker runs, so a second tap cannot start another
                // thread until the handler has replied.
                setLoadingVisibility(0);
                new Thread() {
                    private MessageHandler handler = null;

                    @Override
                    public void run() {
                        Looper.prepare();
                        Looper looper = Looper.getMainLooper();
                        // Bound to the main looper, so handleMessage runs on the UI thread and may
                        // touch views and show toasts.
                        handler = new MessageHandler(looper);
                        Message message;
                        final int position = gallery.getCurrentPosition();
                        handler.removeMessages(0);
                        Bitmap bitmap = loadBitmap(gallery.getCurrentPosition(), 0);
                        try {
                            if (bitmap != null) {
                                setWallpaper(bitmap);
                                // what 1 means the wallpaper was set; obj carries the gallery
                                // position.
                                message = handler.obtainMessage(1, 1, 1,
                                        position);
                                // Frees the full-size pixels once setWallpaper has returned.
                                bitmap.recycle();
                            } else {
                                // A null bitmap, from a missing file or an OutOfMemoryError in
                                // loadBitmap, reports failure as what 0.
                                message = handler.obtainMessage(0, 1, 1,
                                        position);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            message = handler.obtainMessage(0, 1, 1, position);
                        }
                        handler.sendMessage(message);
                    }
                }.start();
            }
        });
        downloadButton = (Button) findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLoadingVisibility(0);
                new Thread() {
                    private MessageHandler handler = null;

                    @Override
                    public void run() {
                        Looper.prepare();
                        Looper looper = Looper.getMainLooper();
                        handler = new MessageHandler(looper);
                        // Must run before saveBitmap, since it sets currentName.
                        Bitmap bitmap = loadBitmap(gallery.getCurrentPosition(), 0);
                        // Called even for a null bitmap; saveBitmap then returns its empty
                        // literal.
                        String save = saveBitmap(bitmap, StoragePaths.wallpaperDir, currentName);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        handler.removeMessages(0);
                        Message message;
                        // saveBitmap's failure value is the "" literal itself, and literals are
                        // interned, so this reference check matches it; what 2 carries the saved
                        // path for the toast.
                        if (save == "") {
                            message = handler.obtainMessage(0, 1, 1, save);
                        } else {
                            message = handler.obtainMessage(2, 1, 1, save);
                        }
                        handler.sendMessage(message);
                    }
                }.start();
            }
        });
    }

    /**
     * Returns the written path, or "" when bitmap is null or writing throws IOException. filePath
     * is concatenated directly with fileName, so it must end with a separator, and mkdir creates
     * only the last directory level.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath,
            String fileName) {
        String realFilePath = "";
        if (bitmap != null) {
            File tempPath = new File(filePath);
            if (!tempPath.exists()) {
                tempPath.mkdir();
            }
            realFilePath = filePath + fileName;
            File file = new File(realFilePath);
            int index = 1;
            // Never overwrites: if "x.jpg" exists it tries "(1)x.jpg", then "(2)x.jpg", and so on
            // until a free name is found.
            while (file.exists()) {
                realFilePath = filePath + "(" + index + ")" + fileName;
                file = new File(realFilePath);
                index++;
            }
            try {
                OutputStream outStream;
                outStream = new FileOutputStream(file);
                // Always written as JPEG at quality 100, whatever the cached format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                realFilePath = "";
            }
        }
        return realFilePath;
    }

    public void clearState() {

    }

    /*
     * 根据索引从缓存文件解码图片，size为1时按屏幕像素数缩放
     */
    public Bitmap loadBitmap(int index, int size) {
        System.gc();
        String urlString = gridItems.get(index).get("pic_url") + "";
        String key = ImageCache.getCachedPath(urlString, 0);
        // Cuts at one character before the last slash, dropping that slash and the character
        // before it; for "a/dir7/p.jpg" this gives "a/dir".
        currentName =
                urlString.substring(0, urlString.lastIndexOf("/") - 1);
        // Continuing that example, the text after the remaining last slash plus the file segment
        // gives "dir_p.jpg".
        currentName =
                currentName.substring(currentName.lastIndexOf("/") + 1) + "_"
                        + urlString.substring(urlString.lastIndexOf("/") + 1);
        Bitmap bitmap = null;
        // size 1 decodes twice: the first pass reads only the dimensions, and the second decodes
        // at a sample size targeting the screen's total pixel count.
        if (1 == size) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(key, options);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            options.inSampleSize = 
                    calculateSampleSize(options, -1, width * dm.heightPixels);
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(key, options);
            } catch (OutOfMemoryError o) {

            }
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(key);
            } catch (OutOfMemoryError o) {

            }
        }
        // After a failed decode the cache entry for this URL is invalidated and getCachedPath is
        // requested again; null is still returned to the caller.
        if (null == bitmap) {
            ImageCache.invalidate(urlString, 0);
            ImageCache.getCachedPath(urlString, 0);
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes its image in the constructor, so building a page costs a file decode on the calling
     * thread.
     */
    private class ThumbnailView extends LinearLayout {

        public ThumbnailView(Context context, int index) {
            super(context);
            System.gc();
            setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            setLayoutParams(params);

            ImageView imageView = new ImageView(context);
            try {
                imageView.setImageBitmap(loadBitmap(index, 1));

            } catch (Exception e) {
                System.gc();
            }
            addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
        }
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 means wallpaper set, 2 means download saved with the path in obj, and anything
            // else, including 0, is reported as failure.
            switch (msg.what) {
            case 1:
                Toast.makeText(WallSwitcher.this, "壁纸设置成功！", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
                Toast.makeText(WallSwitcher.this, "壁纸已下载到:" + msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(WallSwitcher.this, "操作失败，请重试！",
                        Toast.LENGTH_SHORT).show();
                break;
            }
            Log.i("log", "asd");
            // Runs for every result, restoring swipes and buttons whether the operation succeeded
            // or failed.
            setLoadingVisibility(View.GONE);
        }
    }

    /**
     * Rounds the raw factor up to a power of two up to 8, and to a multiple of 8 above that. For a
     * 4000x3000 image and a 1080x1920 screen: 12,000,000 / 2,073,600 ≈ 5.79, sqrt ≈ 2.41, ceil 3,
     * rounded to 4, giving 1000x750.
     */
    public static int calculateSampleSize(BitmapFactory.Options
            options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, 
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * -1 disables either limit. With only maxNumOfPixels given, the result is always initialSize,
     * since both branches pick it. With both -1, it is 1. With minSideLength given, the larger of
     * lowerBound and initialSize wins.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options, 
            int minSideLength, int maxNumOfPixels) {
        int initialSize;
        double w = options.outWidth;
        double h = options.outHeight;
        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            // The square root turns a pixel-count ratio into a per-side factor, because
            // BitmapFactory divides each side by the sample size.
            initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }
        int lowerBound;
        if (minSideLength == -1) {
            lowerBound = 128;
        } else {
            lowerBound = (int) Math.min(Math.floor(w / minSideLength), 
                    Math.floor(h / minSideLength));
        }
        int newIni;
        if (lowerBound >= initialSize) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                newIni = 1;
            } else if (minSideLength != -1) {
                newIni = lowerBound;
            } else {
                newIni = initialSize;
            }
        } else {
            newIni = initialSize;
        }
        return newIni;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call below so analytics see each visible interval of this screen.
        AnalyticsHelper.onActivityResume(WallSwitcher.this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(WallSwitcher.this);
    }

}
