/*
 * Shows the download list and keeps each row in step with its DownloadTask while downloads run.
 * getView binds recycled rows through a ViewHolder and, outside edit mode, records that holder in
 * viewHolders under the task's url. The Handler then uses that map to find the row for a task and
 * redraw its progress or state text. Row clicks either toggle a selection in the activity (edit
 * mode) or drive the download controller according to the task's state code. For the failure codes
 * 4 and 11, the adapter asks the server for the video again and offers a quality dialog that
 * restarts the task on the chosen url.
 */
package com.evvenix.component.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConfig;
import com.evvenix.app.ApiConfig;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.DownloadProgress;
import com.evvenix.component.download.DownloadCallback;
import com.evvenix.component.download.DownloadController;
import com.evvenix.component.entity.DownloadTask;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.download.R;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.anzoplayer.widget.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <视频Item的Adapter>
 */
public class DownloadManageAdapter extends BaseAdapter {
    /**
     * Id given to every row's item view in getView; the click listener only acts outside edit mode
     * when the clicked view carries this id.
     */
    private static final int ITEM_VIEW_ID = 10;

    private static final String LOG_TAG = DownloadManageAdapter.class.getName();
    private boolean editMode;
    /**
     * Time in milliseconds of the last click accepted by canClick; it is public and changes only
     * when a click passes the 600 ms gap.
     */
    public long lastClickTime;
    /**
     * The three quality urls are shared between showQualityDialog and its dialog listener, which
     * reads them only when an item is picked, so another reparse finishing before then replaces
     * them.
     */
    private String hdUrl;
    private String sdUrl;
    private String shdUrl;
    /**
     * Passed to every startDownload call made from this adapter, whether from a row click or from
     * the quality dialog.
     */
    private DownloadCallback downloadCallback;

    private LayoutInflater inflater = null;
    /**
     * Cleared by release; the Handler tests it for null before every message, so updates that
     * arrive afterwards are dropped.
     */
    private GameManagerActivity activity = null;
    PopupContextMenu contextMenu = null;

    /**
     * Backs getCount and getItem; setItems keeps the caller's list itself rather than a copy.
     */
    List<DownloadTask> items = new ArrayList<>();
    /**
     * Maps a task url to the holder last bound to it. Rows are recycled, so one holder can sit
     * under several urls, and each lookup must check that holder.url still equals the task url.
     */
    Map<String, ViewHolder> viewHolders = new ConcurrentHashMap<>();

    public boolean enabled = true;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; messages carry the DownloadTask in obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null || activity.isFinishing()) {
                return;
            }

            DownloadTask task = (DownloadTask) msg.obj;
            // Code 1100 is a progress tick with the two sizes in arg1 and arg2; codes 1101 and
            // 1102 both redraw the row from the task's current state.
            switch (msg.what) {
                // 进度更新
                case 1100:
                    int dealtSize = msg.arg1;
                    int totalSize = msg.arg2;
                    updateSpeedViews(task, dealtSize, totalSize);
                    break;
                // 状态变化
                case 1101:
                    updateTaskView(task);
                    break;
                case 1102:
                    updateTaskView(task);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finds the visible row for the task and redraws it from the task's state code; it does
     * nothing when no holder is registered or the row now shows another task.
     */
    private void updateTaskView(DownloadTask task) {
        if (null == task) {
            return;
        }
        // 获取视图ViewHolder
        ViewHolder viewHolder = viewHolders.get(task.url);

        if (viewHolder == null) {
            return;
        }

        // A recycled holder keeps its old map entries, so this check stops a tick for one task
        // from painting a row that now shows a different task.
        if (!task.url.equals(viewHolder.url)) {
            return;
        }

        // The state code, not a size, goes into the parameter named dealtSize, and
        // updateProgressViews switches on it. speedText is passed for both text parameters.
        int dealtSize = task.getDownloadState();
        // 下载状态变化时更新UI
        updateProgressViews(task, viewHolder.speedText, viewHolder.progressBar, viewHolder.speedText, dealtSize, task.url);
    }

    /**
     * One shared listener for all rows; it reads the ViewHolder from the clicked view's tag, which
     * getView sets on itemView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            Object tag = v.getTag();

            // Edit-mode clicks skip the debounce and only hand the row position to the activity,
            // which toggles the selection and refreshes its selection state.
            if (editMode) {
                if (tag instanceof ViewHolder) {
                    int pos = ((ViewHolder) tag).position;

                    activity.toggleItem(pos);
                    activity.updateSelectionState();
                }

            } else {
                // The task is fetched again from the controller by url rather than taken from
                // items, so a task the controller no longer holds ends the click here.
                if (tag instanceof ViewHolder && v.getId() == ITEM_VIEW_ID) {
                    String url = ((ViewHolder) tag).url;
                    DownloadTask task = DownloadController.DownloadManager.getTask(url);

                    if (null == task) {
                        return;
                    }

                    int state = task.getDownloadState();
                    // The debounce runs after the lookup, so a click within 600 ms of the last
                    // accepted one is dropped with no state change.
                    if (!canClick()) {
                        return;
                    }
                    // Codes 0 and 1 are moved to state 1 through updateState, code 2 restarts the
                    // download with resume flag false, and codes 4 and 11 go to reparseVideo; any
                    // other code is ignored.
                    switch (state) {

                        case 0:
                        case 1:
                            DownloadController.DownloadManager.updateState(task, 1);
                            break;

                        case 2:
                            DownloadController.DownloadManager.startDownload(task, downloadCallback, false);
                            break;

                        case 4:
                            reparseVideo(task);
                            break;
                        case 11:
                            reparseVideo(task);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };

    /**
     * Fires a request and returns at once; the quality dialog is only shown later, from the
     * success callback. Errors, an empty start callback and any thrown exception all end without
     * feedback to the user.
     */
    protected void reparseVideo(DownloadTask task) {
        LogUtils.error(LOG_TAG, "[Downloader] video url is failure  and parse again");
        final DownloadTask thisDownloadTask = task;
        try {
            // Sends the task's video id as params[id] with api set to video.report, posted to
            // ApiConfig.serverUrl.
            HashMap<String, String> params = new HashMap<>();
            params.put("params[id]", task.getVideoId());
            params.put("api", "video.report");
            HttpRequester.request(params, "", new ResponseCallbacks.SuccessListener<String>() {

                @Override
                public void onResponse(String response) {
                    // A body that fails to parse is logged and leaves parseBean null, which the
                    // next check turns into a silent return.
                    VideoParseBean parseBean = null;
                    try {
                        parseBean = JSON.parseObject(response, VideoParseBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (parseBean == null || parseBean.getData() == null) {
                        return;
                    }
                    showQualityDialog(parseBean, thisDownloadTask);
                }

                @Override
                public void onStart() {

                }
            }, new ResponseCallbacks.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, false, ApiConfig.serverUrl);
        } catch (Exception e) {

        }
    }

    /**
     * Builds up to three quality choices from the fresh video info, then shows them in a dialog
     * whose choice rewrites the task's url, quality, type and size and starts it again. No dialog
     * appears when none of the three urls is found.
     */
    public void showQualityDialog(VideoParseBean info, final DownloadTask task) {
        if (info != null) {
            VideoBean videoInfo = info.getData().getVideoInfo();
            long sdSize = 0;
            long hdSize = 0;
            long shdSize = 0;
            final List<String> qualityItems = new ArrayList<>();
            // The URLs are kept in fields and are cleared here, so only qualities present in this
            // response are offered.
            sdUrl = null;
            hdUrl = null;
            shdUrl = null;
            // For each quality a direct url wins. Otherwise a non-empty list of parts is written
            // to a concat file by FileSizeUtils, and its path is used only if one comes back. A
            // size that fails to parse stays 0.
            if (!TextUtils.isEmpty(videoInfo.getVideo_urls().getSd())) {
                sdUrl = videoInfo.getVideo_urls().getSd();
                try {
                    sdSize = Long.parseLong(videoInfo.getVideo_sizes().getSd());
                } catch (Exception e) {
                }
            } else if (videoInfo.getVideo_urls().getMulti_mp4_sd().size() > 0) {
                // The quality tags used for the concat file here are sh, hd and shd, each with the
                // video id and the name index.concat.
                String concatUrl = FileSizeUtils.createConcatFile(videoInfo.getVideo_urls().getMulti_mp4_sd(), "sh",
                        videoInfo.getId(),
                        "index.concat");
                if (!TextUtils.isEmpty(concatUrl)) {
                    sdUrl = concatUrl;
                }
                try {
                    sdSize = Long.parseLong(videoInfo.getVideo_sizes().getMulti_mp4_sd());
                } catch (Exception e) {
                }
            }

            if (!TextUtils.isEmpty(videoInfo.getVideo_urls().getHd())) {
                hdUrl = videoInfo.getVideo_urls().getHd();
                try {
                    hdSize = Long.parseLong(videoInfo.getVideo_sizes().getHd());
                } catch (Exception e) {
                }
            } else if (videoInfo.getVideo_urls().getMulti_mp4_hd().size() > 0) {
                String concatUrl = FileSizeUtils.createConcatFile(videoInfo.getVideo_urls().getMulti_mp4_hd(), "hd",
                        videoInfo.getId(),
                        "index.concat");
                if (!TextUtils.isEmpty(concatUrl)) {
                    hdUrl = concatUrl;
                }
                try {
                    hdSize = Long.parseLong(videoInfo.getVideo_sizes().getMulti_mp4_hd());
                } catch (Exception e) {
                }
            }

            if (!TextUtils.isEmpty(videoInfo.getVideo_urls().getShd())) {
                shdUrl = videoInfo.getVideo_urls().getShd();
                try {
                    shdSize = Long.parseLong(videoInfo.getVideo_sizes().getShd());
                } catch (Exception e) {
                }
            } else if (videoInfo.getVideo_urls().getMulti_mp4_shd().size() > 0) {
                String concatUrl = FileSizeUtils.createConcatFile(videoInfo.getVideo_urls().getMulti_mp4_shd(),
                        "shd",
                        videoInfo.getId(), "index.concat");
                if (!TextUtils.isEmpty(concatUrl)) {
                    shdUrl = concatUrl;
                }
                try {
                    shdSize = Long.parseLong(videoInfo.getVideo_sizes().getMulti_mp4_shd());
                } catch (Exception e) {
                }
            }

            // Empty array only used to type the toArray call below.
            String[] temp = {};
            // Items are added in the order shd, hd, sd, so the dialog lists the highest quality
            // first. A size of 0 drops the size from the label; for example, 0 gives 超清下载 alone.
            if (shdUrl != null && !shdUrl.equals("")) {
                if (shdSize == 0) {
                    qualityItems.add("超清下载");
                } else {
                    qualityItems.add("超清下载（" + FileSizeUtils.formatSize(shdSize) + ")");
                }
            }
            if (hdUrl != null && !hdUrl.equals("")) {
                if (hdSize == 0) {
                    qualityItems.add("高清下载");
                } else {
                    qualityItems.add("高清下载(" + FileSizeUtils.formatSize(hdSize) + ")");
                }
            }
            if (sdUrl != null && !sdUrl.equals("")) {
                if (sdSize == 0) {
                    qualityItems.add("标清下载");
                } else {
                    qualityItems.add("标清下载(" + FileSizeUtils.formatSize(sdSize) + ") ");
                }
            }
            // With no usable url for any quality the method returns without a dialog and the task
            // is left as it was.
            if (qualityItems.size() == 0) {
                return;
            }

            // The sizes are frozen in finals for the listener, while the urls are read from the
            // fields when the user chooses.
            final long finalSdSize = sdSize;
            final long finalHdSize = hdSize;
            final long finalShdSize = shdSize;
            new AlertDialog.Builder(activity).setTitle(activity
                    .getString(R.string.dialog_retry_video_download_tips)).setItems(qualityItems
                    .toArray(temp),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The current download is stopped first, and the row's holder is
                            // looked up under the old url before the task's url is replaced below.
                            DownloadController.DownloadManager.stopDownload(task, true);
                            // 获取视图ViewHolder
                            ViewHolder viewHolder = viewHolders.get(task.url);
                            String url = "";
                            String quality = "";
                            if (qualityItems != null && qualityItems
                                    .size() > 0) {
                                // The picked label is matched by its quality text, not by its
                                // index, because the list holds only the qualities that were
                                // found. Each branch sets the quality label shown in the row, the
                                // quality code and the file size.
                                if (qualityItems.get(which).contains("超清下载")) {
                                    url = shdUrl;
                                    quality = "shd";
                                    viewHolder.qualityText.setText("超清");
                                    // The long size is cast to int for setFileSize.
                                    task.setFileSize((int) finalShdSize);
                                } else if (qualityItems.get(which)
                                        .contains("高清下载")) {
                                    url = hdUrl;
                                    quality = "hd";
                                    viewHolder.qualityText.setText("高清");
                                    task.setFileSize((int) finalHdSize);
                                } else if (qualityItems.get(which)
                                        .contains("标清下载")) {
                                    url = sdUrl;
                                    quality = "sd";
                                    viewHolder.qualityText.setText("标清");
                                    task.setFileSize((int) finalSdSize);
                                }
                                // The holder is also stored under the new url so that later
                                // handler ticks, which look up task.url, find this row.
                                viewHolder.url = url;
                                viewHolders.put(url, viewHolder);

                                // 修改下载链接，并重试
                                task.downloadSize = 0;
                                // Progress is reset to 0 and the status set to 999 before the new
                                // url is stored and the download restarted.
                                task.setStatus(999);
                                task.setUrl(url);
                                task.setQuality(quality);
                                // The first match wins: a url containing m3u8 gets type 1, then
                                // mp4 gives 0, then index.concat gives 2, and anything else falls
                                // back to 0.
                                if (url.contains("m3u8")) {
                                    task.videoType = 1;
                                } else if (url.contains("mp4")) {
                                    task.videoType = 0;
                                } else if (url.contains("index.concat")) {
                                    task.videoType = 2;
                                } else {
                                    task.videoType = 0;
                                }
                                task.downloadSize = 0;
                                DownloadController.DownloadManager.startDownload(task, downloadCallback, false);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    /**
     * Debounces clicks: if the last accepted click was at 1000 ms, a click at 1500 ms (gap 500) is
     * refused and lastClickTime stays 1000, while a click at 1700 ms (gap 700) is accepted and
     * sets it to 1700.
     */
    public boolean canClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime > 600) {
            lastClickTime = curTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null list is replaced by an empty one so that getCount never sees null here. Nothing calls
     * notifyDataSetChanged, so the caller must do it.
     */
    public void setItems(List<DownloadTask> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    /**
     * The inflater is fetched right away from the activity, which must not be null at this point.
     */
    public DownloadManageAdapter(GameManagerActivity activity, DownloadCallback downloadCallback) {
        this.activity = activity;
        this.downloadCallback = downloadCallback;
        getInflater();
    }

    /**
     * Lazily fetches the layout inflater from the activity once and caches it; after release it is
     * fetched again from the activity, which is then null.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        return inflater;
    }

    /**
     * Unlike getCount, this returns 0 rather than reading a null list.
     */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Drops the activity, inflater, list and click listener. The Handler then ignores all
     * messages, and rows bound afterwards get a null click listener.
     */
    public void release() {
        inflater = null;
        activity = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        itemClickListener = null;
        items = null;
    }

    /**
     * Only dismisses an existing context menu; nothing here creates one.
     */
    public void hideContextMenu() {
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView and its holder when given one, so every visible field must be set again
     * for the current task. Rows are only registered for handler updates outside edit mode.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View convertView2 = convertView;
        // A new row gets its holder stored both on the item view, for the click listener, and on
        // the root view, for reuse in later getView calls.
        if (convertView2 == null) {
            convertView2 = getInflater().inflate(R.layout.game_download_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView2
                    .findViewById(R.id.icon);
            viewHolder.nameText = (TextView) convertView2
                    .findViewById(R.id.name);

            viewHolder.progressBar = (ProgressBar) convertView2.findViewById(R.id.process);
            viewHolder.speedText = (TextView) convertView2.findViewById(R.id.speed);
            viewHolder.itemView = convertView2.findViewById(R.id.video_item);
            viewHolder.fileSizeText = (TextView) convertView2.findViewById(R.id.filesize);
            viewHolder.checkBox = (CheckBox) convertView2.findViewById(R.id.download_manager_item_cb);
            viewHolder.editNameText = (TextView) convertView2.findViewById(R.id.edit_name);
            viewHolder.editSizeText = (TextView) convertView2.findViewById(R.id.edit_size);
            viewHolder.qualityText = (TextView) convertView2.findViewById(R.id.download_manager_item_quality);
            viewHolder.infoLayout = (RelativeLayout) convertView2.findViewById(R.id.down_manager_info_rl);
            viewHolder.editLayout = (RelativeLayout) convertView2.findViewById(R.id.down_manager_edit_rl);
            // The id is replaced with ITEM_VIEW_ID, which the click listener tests before acting.
            viewHolder.itemView.setId(ITEM_VIEW_ID);
            viewHolder.itemView.setTag(viewHolder);
            convertView2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView2.getTag();
        }

        // A null entry leaves the recycled row showing whatever it last held.
        DownloadTask mDownloadData = items.get(pos);

        if (mDownloadData != null) {
            String fileSizeStr = FileSizeUtils.formatSize(mDownloadData.getTotalSize());
            // Edit mode shows the checkbox and name/size panel. The size uses the total size, or
            // the file size when the total is 0.
            if (editMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.infoLayout.setVisibility(View.GONE);
                viewHolder.editLayout.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(mDownloadData.isChecked());
                viewHolder.editNameText.setText(mDownloadData.title);
                if (mDownloadData.getTotalSize() != 0) {
                    viewHolder.editSizeText.setText(fileSizeStr);
                } else {
                    viewHolder.editSizeText.setText(FileSizeUtils.formatSize(mDownloadData.getFileSize()));
                }

            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.infoLayout.setVisibility(View.VISIBLE);
                viewHolder.editLayout.setVisibility(View.GONE);
                viewHolder.checkBox.setChecked(false);

                // Registering the holder under this url, and setting holder.url to match, is what
                // lets the Handler and the quality dialog find the row.
                viewHolders.put(mDownloadData.url, viewHolder);
                viewHolder.url = mDownloadData.url;
                viewHolder.nameText.setText(mDownloadData.title);
                updateButtonState(mDownloadData.status, viewHolder.speedText);
            }

            // The percentage comes from DownloadProgress using the downloaded size, the total size
            // and the task itself.
            int progress = DownloadProgress.getPercent(mDownloadData.downloadSize, mDownloadData.getTotalSize(), mDownloadData);
            String videoSource = mDownloadData.getQuality();
            // Quality code hd or shd picks its own label; any other value, null included, shows
            // the sd label.
            String quality = "hd".equals(videoSource) ? activity.getResources().getString(
                    R.string.download_quality_hd) : ("shd".equals(videoSource) ?
                    activity.getResources().getString(
                            R.string.download_quality_shd) : activity.getResources().getString(
                            R.string.download_quality_sd));

            viewHolder.progressBar.setProgress(progress);
            viewHolder.qualityText.setText(quality);
            viewHolder.fileSizeText.setText(fileSizeStr);
            ImageLoader.getInstance().displayImage(mDownloadData.imageUrl, viewHolder.icon, AppConfig.plainOptionsD);

            // The position is refreshed on every bind because the edit-mode click reports it to
            // the activity.
            viewHolder.position = pos;
            viewHolder.itemView.setOnClickListener(itemClickListener);
        }

        return convertView2;
    }

    /**
     * Holds one row's views plus the url and position it was last bound to; url is what handler
     * lookups compare against.
     */
    static class ViewHolder {

        /**
         * Detaches the click listener and tag and clears url, so no map lookup can match this
         * holder afterwards.
         */
        public void recycle() {
            if (itemView != null) {
                itemView.setOnClickListener(null);
                itemView.setTag(null);
            }
            url = null;
        }

        TextView nameText = null;
        ProgressBar progressBar = null;
        TextView speedText = null;
        TextView fileSizeText = null;
        CheckBox checkBox = null;
        ImageView icon = null;
        RelativeLayout infoLayout = null;
        RelativeLayout editLayout = null;
        TextView editNameText = null;
        TextView editSizeText = null;
        TextView qualityText = null;

        /**
         * 下载item的视图
         */
        View itemView = null;

        /**
         * Starts empty; it is set in getView outside edit mode and in the quality dialog.
         */
        String url = "";

        int position = 0;

    }

    /**
     * Draws one progress tick on the row for task.url, if that row still shows the task. The
     * percentage comes from the task's own fields, while arg1 and arg2 feed only the size text.
     */
    private void updateSpeedViews(DownloadTask task, int dealtSize,
                                  int totalSize) {
        if (null == task || TextUtils.isEmpty(task.url)) {
            return;
        }

        // 获取视图ViewHolder
        ViewHolder viewHolder = viewHolders.get(task.url);

        if (viewHolder == null) {
            return;
        }

        String url = task.url;

        // The same recycling guard as in updateTaskView: a holder found under this url may since
        // have been bound to another task.
        if (!url.equals(viewHolder.url)) {
            return;
        }

        int percent = DownloadProgress.getPercent(task.downloadSize, task.getTotalSize(), task);
        Log.v("DownloadManageAdapter", "mDownloadSize:" + task.downloadSize + " totalSize:" + task.getTotalSize());
        // The drawable is replaced with download_seekbar, and the old drawable's bounds are copied
        // onto the new one so it covers the same area.
        Rect bounds = viewHolder.progressBar.getProgressDrawable().getBounds();
        viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar));
        viewHolder.progressBar.getProgressDrawable().setBounds(bounds);
        // The first call moves the value away from the target, so the second call is a real change
        // and redraws the bar. The second call clamps the value, so 103 is shown as 100.
        viewHolder.progressBar.setProgress(percent + 5);
        viewHolder.progressBar.setProgress(percent > 100 ? 100 : percent);
        viewHolder.speedText.setTextColor(activity.getResources().getColor(R.color.t_7));
        viewHolder.speedText.setText(FileSizeUtils.formatSize(task.speed) + "/s");
        // A dealt size of 0 shows the total size instead; for example, arg1 0 and arg2 2048 shows
        // the formatted 2048.
        if (dealtSize == 0) {
            viewHolder.fileSizeText.setText(FileSizeUtils.formatSize(totalSize));
        } else {
            viewHolder.fileSizeText.setText(FileSizeUtils.formatSize(dealtSize));
        }
    }

    /**
     * Switches the bar to the download_seekbar_pause drawable, then sets the text for the given
     * state code. Only the first text view is used; the fileSizeText and taskUrl parameters are
     * not read here.
     */
    private void updateProgressViews(DownloadTask task,
                                     TextView speedTxetView, ProgressBar progressBar,
                                     TextView fileSizeText, int dealtSize, String taskUrl) {

        // The percentage is not clamped here, unlike in updateSpeedViews.
        int percent = DownloadProgress.getPercent(task.downloadSize, task.getTotalSize(), task);
        LogUtils.error(LOG_TAG, "[DownloadManager] onProgressUpdate() totalSize= "
                + task.getTotalSize() + "dealtSize=" + task.downloadSize);

        // The same drawable swap and two-step setProgress as in updateSpeedViews, skipped when no
        // bar is passed.
        if (progressBar != null) {
            Rect bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_pause));
            progressBar.getProgressDrawable().setBounds(bounds);
            progressBar.setProgress(percent + 5);
            progressBar.setProgress(percent);
        }
        speedTxetView.setEnabled(true);
        // The switch value is a state code. Code 3 asks the activity to reload its data and leaves
        // the text as it is.
        switch (dealtSize) {
            case 3:
                activity.refreshData();
                break;

            // For code 4 the retry text is shown only when a network is available; otherwise the
            // pause text is shown.
            case 4:
                speedTxetView.setTextColor(activity.getResources().getColor(R.color.t_7));
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    speedTxetView.setText(R.string.button_retry);
                } else {
                    speedTxetView.setText(R.string.button_pause);
                }
                break;

            // Code 11 shows the redownload text and forces the bar back to 0, overriding the
            // percentage set above.
            case 11:
                speedTxetView.setTextColor(activity.getResources().getColor(R.color.t_7));
                speedTxetView.setText(R.string.button_redownload);

                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                break;

            case 2:
                speedTxetView.setTextColor(activity.getResources().getColor(R.color.t_7));
                speedTxetView.setText(R.string.button_pause);
                break;

            case 0:
                speedTxetView.setTextColor(activity.getResources().getColor(R.color.t_2));
                speedTxetView.setText(R.string.button_waiting);
                break;

            // Other codes keep the previous text, but the drawable and progress above were still
            // updated.
            default:
                break;
        }
    }

    /**
     * Sets the row's status text and colour from a state code. Codes 2 and 11 both give the pause
     * text, 0 gives waiting and 4 gives retry; any other code leaves a recycled row's old text in
     * place.
     */
    public void updateButtonState(int downloadState, TextView tv) {
        Resources resources = activity.getResources();
        String status = "";

        if (2 == downloadState) {

            status = resources.getString(R.string.button_pause);

            tv.setTextColor(resources.getColor(R.color.t_7));
            tv.setText(status);
        } else if (downloadState == 0) {

            status = resources.getString(R.string.button_waiting);

            tv.setTextColor(resources.getColor(R.color.t_2));
            tv.setText(status);
        } else if (4 == downloadState) {

            status = resources.getString(R.string.button_retry);

            tv.setTextColor(resources.getColor(R.color.t_7));
            tv.setText(status);
        } else if (11 == downloadState) {

            status = resources.getString(R.string.button_pause);

            tv.setTextColor(resources.getColor(R.color.t_7));
            tv.setText(status);
        }
    }

    /**
     * Only stores the flag; rows switch layout on their next getView, so the caller must refresh
     * the list.
     */
    public void setEditMode(boolean isEeitMode) {
        editMode = isEeitMode;
    }
}
