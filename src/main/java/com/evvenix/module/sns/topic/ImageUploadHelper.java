/*
 * Compresses a list of picked image paths on a background thread and tracks how far uploading has
 * got. updateImageList starts buildUploadList, which shows a non-cancellable loading dialog and
 * compresses each new path into mUploadUrlMap on a worker thread. The map links each original path
 * to its compressed file. Back on the UI thread, it hides the dialog and reports the compressed
 * originals and whether every real image was compressed. The ToolBarLayout.MORE_SIGN entry is a
 * placeholder that is never compressed, uploaded or counted. Callers drive the upload: getCurrPos
 * names the next image, and addUploadId records its server id and moves on.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ImageCompressor;
import com.evvenix.support.component.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ImageUploadHelper {
    public static interface CompressionListener {
        public void onCompressingFinished(List<String> compressedImages, boolean isFullCompressed);
    }

    private CompressionListener mImageUploadListener = null;
    private LoadingDialog mLoadingProgressUtil = null;
    /**
     * True only while doBuildUploadList runs on the worker thread; read from other threads without
     * synchronisation.
     */
    private boolean mIsCompressing = false;
    private Activity mActivity;
    private String tag = ImageUploadHelper.class.getSimpleName();
    /**
     * updateImageList keeps the caller's list itself, so clearImageList also empties the list the
     * caller passed in.
     */
    private List<String> mImageList = new ArrayList<>();
    /**
     * Maps each original path to its compressed file path. Iteration follows the order in which
     * paths were first compressed, not the current order of mImageList.
     */
    private LinkedHashMap<String, String> mUploadUrlMap = new LinkedHashMap<>();
    /**
     * Server ids in the order addUploadId received them.
     */
    private List<String> mUploadIds = new ArrayList<>();
    private int mUploadPos = 0;// currently index of image uploading

    public ImageUploadHelper(Activity activity, CompressionListener listener) {
        this.mActivity = activity;
        this.mImageUploadListener = listener;
    }

    public boolean isCompressing() {
        return mIsCompressing;
    }

    public int getCurrPos() {
        return mUploadPos;
    }

    public int getUploadIdSize() {
        return mUploadIds.size();
    }

    public String getUploadId(int position) {
        // Returns "" for a position beyond the recorded ids instead of throwing.
        return mUploadIds.size() > position ? mUploadIds.get(position) : "";
    }

    public List<String> getCompressedImages() {
        List<String> compressedImages = new ArrayList<String>();
        Set<String> keySet = mUploadUrlMap.keySet();
        for (String item : keySet) {
            compressedImages.add(item);
        }
        return compressedImages;
    }

    /**
     * get the specified compressed image file in the mUploadUrlMap
     *
     * @param position
     * @return the file, or null when image in this position doesn't exists in
     * the map
     */
    public File getImageFile(int position) {
        // A position with no compressed entry gives a null value, which returns null just like a
        // missing file.
        String value = mUploadUrlMap.get(mImageList.get(position));
        if (value == null) {
            return null;
        }
        File file = new File(value);
        // A compressed file deleted from disk since compression also gives null.
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    public void updateImageList(List<String> list) {
        // A null or empty list is ignored and no compression starts, so clearing has to go through
        // clearImageList.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.mImageList = list;
        buildUploadList();
    }

    public void addUploadId(String uploadId) {
        if (!TextUtils.isEmpty(uploadId)) {
            mUploadIds.add(uploadId);
            // Advances past placeholders to the next real image, or to -1 when none remain. For
            // example, with [a, b, MORE_SIGN] and position 1, adding an id moves to 2, and
            // getNextValidUrl(2) returns -1. An empty id changes nothing.
            mUploadPos++;
            mUploadPos = getNextValidUrl(mUploadPos);
        }
    }

    /**
     * Leaves mUploadPos, mImageList and the compressed map as they are.
     */
    public void clearUploadIds() {
        mUploadIds.clear();
    }

    public void clearImageList() {
        mUploadPos = 0;
        mUploadIds.clear();
        mUploadUrlMap.clear();
        mImageList.clear();
    }

    /**
     * get the next available index of the image may be compressed or uploaded
     *
     * @param start the start index of the image
     * @return the next(include from this index) available image's position[index]
     */
    public int getNextValidUrl(int start) {
        if (mImageList != null) {
            int listSize = mImageList.size();
            for (int i = start; i < listSize; i++) {
                String item = mImageList.get(i);
                // Skips both null entries and the placeholder, so the index returned always points
                // at a real path.
                if (item != null && (!item.equals(ToolBarLayout.MORE_SIGN))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void buildUploadList() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                doBuildUploadList();
                // The dialog and the listener are UI work, so they are posted back to the main
                // thread after compression ends.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (mImageUploadListener != null) {
                            mImageUploadListener.onCompressingFinished(getCompressedImages(), isFullCompressed());
                        }
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        // The dialog is shown before the thread starts, so it is already up however fast
        // compression finishes.
        showLoading();
        thread.start();
    }

    private boolean isFullCompressed() {
        int compressedImgsCount = getCompressedImages().size();
        int orignalImagesCount = mImageList.size();
        // Only one placeholder is subtracted. For example, [a, b, MORE_SIGN] with a and b
        // compressed gives 2 == 3 - 1, which is true.
        if (mImageList.contains(ToolBarLayout.MORE_SIGN)) {
            orignalImagesCount--;
        }

        return compressedImgsCount == orignalImagesCount;
    }

    private void doBuildUploadList() {
        mIsCompressing = true;
        try {
            // remove dirty data in UploadUrlMap.
            Iterator<String> iterator = mUploadUrlMap.keySet().iterator();
            while (iterator.hasNext()) {
                if (!mImageList.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            for (String item : mImageList) {
                if (item.equals(ToolBarLayout.MORE_SIGN)) {
                    continue;
                }
                String value = mUploadUrlMap.get(item);
                String fileName;
                // A path is compressed again only if it has no entry or its earlier output file
                // has gone from disk.
                if (value != null && new File(value).exists()) {
                    continue;
                } else {
                    fileName = ImageCompressor.compress(mActivity, item, 560, 2400);
                    Log.i(tag, "fileName:" + fileName);
                    // An empty result leaves the image out of the map, so isFullCompressed reports
                    // false.
                    if (!TextUtils.isEmpty(fileName)) {
                        mUploadUrlMap.put(item, fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits after the catch, so the flag is reset even when an exception stops the loop partway
        // through.
        mIsCompressing = false;
    }

    private void showLoading() {
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingDialog(mActivity);
        }
        mLoadingProgressUtil.show(mActivity.getString(R.string.image_compressing));
        // Stops the user dismissing the dialog while compression is still running.
        mLoadingProgressUtil.setCancelable(false);
    }

    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.dismiss();
        }
    }

}
