/*
 * Shows a full-screen pager of images built from a UrlsBean list extra, starting at KEY_CURPOS,
 * with a page counter and a save-to-gallery button. Each page is an ImageFragment. When it becomes
 * visible, it looks for its image in AppConfig.cacheDir under a name derived from the URL and
 * downloads it there if missing. Found files go into the static imgFiles map, keyed by page
 * position. The activity reads that map to choose between the save button and the loading view for
 * the current page, and to pick the file to save. A fragment calls loadSuccess once its file is in
 * place, so the activity refreshes that state.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
    public static final String KEY_CURPOS = "key_current_pos";
    public static final String KEY_URLS = "key_urls";
    private CatchExceptionViewPager imgPager;
    private TextView pageNum;
    private View saveImg;
    private View loadingView;
    /**
     * Copy of the URL list from the extras; its size is the page count.
     */
    private ArrayList<UrlsBean> dataList;
    /**
     * Zero-based index of the shown page, updated by onPageSelected.
     */
    private int currPos = 0;
    private Activity ctx;
    /**
     * Fragments cached by position in the adapter, so each position reuses one instance.
     */
    private SparseArray<ImageFragment> imgFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs before setContentView. On bad extras it calls finish and onCreate returns
        // without building the view.
        getExtraData();
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_image_pager);
        initView();
    }

    private void getExtraData() {
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            ToastUtils.show(getApplicationContext(), getString(R.string.image_urls_not_found));
            finish();
        } else {
            ArrayList<UrlsBean> urls = extra.getParcelableArrayList(KEY_URLS);
            if (urls == null || urls.size() == 0) {
                ToastUtils.show(getApplicationContext(), getString(R.string.image_urls_not_found));
                finish();
            } else if (!(urls.get(0) instanceof UrlsBean)) {
                ToastUtils.show(getApplicationContext(), getString(R.string.image_urls_not_found));
                finish();
            } else {
                if (dataList == null) {
                    dataList = new ArrayList<UrlsBean>();
                } else {
                    dataList.clear();
                }
                for (UrlsBean item : urls) {
                    dataList.add(item);
                }
                currPos = extra.getInt(KEY_CURPOS, 0);
                // Only values at or above the size are reset. Example: KEY_CURPOS 5 with 3 URLs
                // starts at page 0.
                if (currPos >= dataList.size()) {
                    currPos = 0;
                }
            }
        }
    }

    private void initView() {
        imgPager = (CatchExceptionViewPager) DisplayUtil.findView(ctx, R.id.img_pager);
        pageNum = (TextView) DisplayUtil.findView(ctx, R.id.page_num);
        saveImg = DisplayUtil.findView(ctx, R.id.save_img);
        loadingView = DisplayUtil.findView(ctx, R.id.empty);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        imgPager.setAdapter(adapter);
        imgPager.setCurrentItem(currPos);
        // imgFiles is static and outlives this activity. Clearing it before the first updateUI
        // keeps files loaded for positions of an earlier image list from counting as loaded here.
        clearImageFragment();
        updateUI();
        setListener();
    }

    private void clearImageFragment() {
        ImageFragment.clearImageFile();
    }

    private void setListener() {
        // 返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // ViewPager监听
        imgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The counter and save button follow the selected page, not the fragment that
                // loaded last.
                currPos = arg0;
                updateUI();
            }
        });

        // 保存按钮
        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(ImageFragment.getImageFile(currPos));
            }
        });
    }

    /**
     * 保存图片到手机
     */
    private void saveImage(File imgFile) {
        try {
            // Any failure, including a null or missing file, is reported by toast and skips the
            // success message.
            FileSizeUtils.saveImageToGallery(ctx, imgFile);
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), "保存失败：图片不存在或者SD卡不可用");
            return;
        }
        ToastUtils.showLong(getApplicationContext(), "图片已保存（手机相册 -> " + AppConfig.appDir + "）");
    }

    private void updateUI() {
        updateSaveButton();
        updatePageNumText();
    }

    private void updateSaveButton() {
        // The save button shows only when the current position has an entry in imgFiles; until
        // then the loading view shows instead.
        if (ImageFragment.getImageFile(currPos) == null) {
            saveImg.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            saveImg.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void updatePageNumText() {
        // Positions are zero-based, so currPos 0 of 3 images is formatted with 1 and 3.
        String pageText = String.format(getString(R.string.image_page_number), currPos + 1, dataList.size());
        pageNum.setText(pageText);
    }

    /**
     * 单张图片加载成功时回调，方法在ImageFragment中调用
     *
     * @param pos 图片的位置（从0开始）
     */
    public void loadSuccess(int pos) {
        // pos is not read. The UI is refreshed for currPos, so a load on a neighbouring page also
        // re-checks the current page.
        updateUI();
    }

    /**
     * 单张图片的Fragment
     */
    public static class ImageFragment extends Fragment {

        private ScaleImageView imageView;
        private View rootView;
        private static final String KEY_URL = "key_url";
        private static final String KEY_POS = "key_pos";
        private String url;
        private int pos;
        /**
         * Static map from page position to cached image file, shared by all fragments and read by
         * the activity.
         */
        private static SparseArray<File> imgFiles;
        /**
         * isShowView means the file is ready, isViewPrepare means the view exists, and isLoaded
         * makes the image be set only once per view.
         */
        private boolean isShowView = false;
        private boolean isViewPrepare = false;
        private boolean isLoaded = false;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Every new view must be filled again, so the once-only flags are reset on each
            // inflation.
            isViewPrepare = false;
            isLoaded = false;
            rootView = inflater.inflate(R.layout.fragment_image, container, false);
            imageView = (ScaleImageView) DisplayUtil.findView(rootView, R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the image closes the whole viewer.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            });
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Visibility may arrive before or after view creation. updateView is called from both
            // sides and acts only once both are ready.
            isViewPrepare = true;
            updateView();
        }

        private void updateView() {
            if (isShowView && isViewPrepare && !isLoaded) {
                isLoaded = true;
                // The activity is notified before the image is set, so the save button appears
                // along with the picture.
                if (getActivity() instanceof ImagePagerActivity) {
                    ((ImagePagerActivity) getActivity()).loadSuccess(pos);
                }
                // imgFiles holds pos here because isShowView becomes true only right after the
                // put.
                imageView.setImagePath(imgFiles.get(pos).getAbsolutePath());
            }
        }

        public static void clearImageFile() {
            if (imgFiles != null) {
                imgFiles.clear();
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Arguments are read here rather than in onCreateView because this callback decides
            // whether loading starts.
            if (isVisibleToUser) {
                url = getArguments().getString(KEY_URL);
                pos = getArguments().getInt(KEY_POS, 0);
                if (imgFiles == null) {
                    imgFiles = new SparseArray<File>();
                }
                // Reset so the view does not fill until the file has been confirmed.
                isShowView = false;
                final File file = getSdcardImg(url);
                // A missing or unreadable cached file triggers a download into that same path.
                if (file == null || !file.exists() || !file.canRead()) {
                    final AsyncTask<Void, Void, Boolean> download = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                            // Without a network the task is cancelled and the whole viewer closes.
                            if (!NetworkUtil.isNetworkAvailable(ImageFragment.this.getActivity())) {
                                ToastUtils.show(ImageFragment.this.getActivity(), ImageFragment.this.getActivity().getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                                cancel(true);
                                ImageFragment.this.getActivity().finish();
                            }
                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            return downloadImage(voids);
                        }

                        @Override
                        protected void onPostExecute(Boolean isSuccess) {
                            onImageDownloaded(isSuccess);
                        }

                        protected Boolean downloadImage(Void... voids) {
                            return NetworkUtil.downloadFile(url, file);
                        }

                        protected void onImageDownloaded(Boolean isSuccess) {
                            // Success is judged by checking the file on disk, not by the isSuccess
                            // value.
                            if (file != null && file.exists() && file.canRead()) {
                                imgFiles.put(pos, file);
                                isShowView = true;
                            } else {
                                isShowView = false;
                            }
                            updateView();
                        }
                    };
                    download.execute();
                } else {
                    // A readable cached file is used at once, with no network access.
                    imgFiles.put(pos, file);
                    isShowView = true;
                    updateView();
                }
            }
        }

        public static File getImageFile(int currPos) {
            return imgFiles == null ? null : imgFiles.get(currPos);
        }

        // 把URL转换成文件名
        private String urlToName(String url) {
            String dirName = url.substring(0, url.lastIndexOf("/") - 1);
            String fileName = dirName.substring(dirName.lastIndexOf("/") + 1) + "_" + url.substring
                (url.lastIndexOf("/") + 1);
            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            return fileName;
        }

        private File getSdcardImg(String url) {
            String fileName = urlToName(url);
            // Both the lookup and the download target use this path under AppConfig.cacheDir.
            File file = new File(AppConfig.cacheDir, fileName);
            return file;
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Created lazily, on the first page request.
            if (imgFragments == null) {
                imgFragments = new SparseArray<ImageFragment>();
            }
            // A position gets a new fragment only once; later requests return the cached instance
            // with the same URL and position arguments.
            ImageFragment fragment = imgFragments.get(pos);
            if (fragment == null) {
                fragment = new ImageFragment();
                String url = dataList.get(pos).getUrl();
                Bundle args = new Bundle();
                args.putString(ImageFragment.KEY_URL, url);
                args.putInt(ImageFragment.KEY_POS, pos);
                fragment.setArguments(args);
                imgFragments.put(pos, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per URL in dataList.
            return dataList.size();
        }
    }
}
