/*
 * Checks a server for a newer offline data package, downloads the archive, unpacks it into
 * AppConfig.dataDir and records the new version. requestUpdateInfo sends the query; on a positive
 * reply it either shows a confirm dialog or starts the download directly, and downloadFile streams
 * to a partial file on a worker thread before renaming it into place. Worker threads report back
 * only through integer-coded messages on handler, which updates the dialogs, starts extraction on
 * another thread and calls UpdateCallback. All of this shares state on one singleton
 * (remoteVersion, downloadUrl, forceUpdate, cancelled, pendingUrl). init or start2 must run first,
 * because they set the static appContext that both dialogs are built on.
 */
package com.evvenix.module.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.AppConfig;
import com.evvenix.CacheBase;
import com.evvenix.app.AppContext;
import com.evvenix.bean.DataUpdateBean;
import com.evvenix.bean.Params;
import com.evvenix.support.component.util.ArchiveUtils;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataUpdateManager {
	private static final String TAG = "DataManager";
	private UpdateCallback callback;
	/**
	 * Archive name, used both for the final path inside AppConfig.dataDir and for the name of the
	 * partial file written during download.
	 */
	private static String dataFileName = "data.7z";
	
	public int state = 0;
	public String statusMessage = "";
	private static DataUpdateManager instance  = null;
	/**
	 * URL of the download in flight; startDownload will not start the same URL again while it is
	 * set, and downloadFile resets it to empty when it returns.
	 */
	private String pendingUrl = "";
	private String tempFilePath = "";
	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private AlertDialog progressDialog ;
	private boolean downloading = false;
	/**
	 * Set by the progress dialog's cancel button on the main thread and read by the download loop
	 * on the worker thread; each new download resets it to false.
	 */
	private boolean cancelled = false;
	/**
	 * Only ever set to true in requestUpdateInfo, so once a forced update is seen it stays forced
	 * for the life of the singleton.
	 */
	private boolean forceUpdate = false;
	private String remoteVersion = "";
	private String intro = "";
	private String downloadUrl = "";
	private CacheBase successListener;
	
	/**
	 * Set by start2 and must be an Activity: showUpdateDialog casts it to FragmentActivity, and
	 * showProgressDialog builds an AlertDialog on it.
	 */
	private static Context appContext;


	private Context context;

	public interface UpdateCallback{
		boolean onNoUpdate();
		boolean onAppUpdateRequired();
		boolean onUpdateAvailable();
		boolean onUpdateFinished();
		boolean onUpdateFailed();
	}

	/**
	 * Message codes: 1 shows the update prompt, 2 is progress (arg1 KB done, arg2 KB total), 3 is
	 * failure, 4 means the download finished, 5 means extraction succeeded, 6 means no update, 7
	 * means the app itself must be updated. The boolean results of the callback methods are
	 * ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showUpdateDialog();
				if(callback != null) {
					callback.onUpdateAvailable();
				}
				break;
			case 2:
				updateProgress(msg.arg1, msg.arg2);
				break;
			case 3:
				if (callback != null) {
					callback.onUpdateFailed();
				}
				dismissProgress();

				break;
			case 4:
				if(progressDialog != null) {
					progressDialog.setTitle("解压中...");
				}
				// Extraction runs off the main thread and reports back with code 5 or 3.
				new Thread(new Runnable() {
					public void run() {
						extract();
					}
				}).start();
				break;
			case 5:
				// The version is stored only after a successful extraction, so a failed download
				// or extraction leaves the previous value in place.
				AppContext.getInstance().getNetManager().putString("APP_LOCAL_DATA_VERSION", remoteVersion);
				if(successListener != null) {
					successListener.onRefresh();
				}
				if (callback != null) {
					callback.onUpdateFinished();
				}
				dismissProgress();
				break;
			case 6:
				if (callback != null) {
					callback.onNoUpdate();
				}
				break;
			case 7:
				if (callback != null) {
					callback.onAppUpdateRequired();
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		};
	};
	
	private DataUpdateManager() {
		context = AppContext.getInstance().getContext();
	}
	
	/**
	 * Lazily created with no locking, so it relies on being called from one thread.
	 */
	public static DataUpdateManager getInstance(){
		if (instance == null) {
			instance = new DataUpdateManager();
		}
		return instance;
	}
	
	public void setSuccessListener(CacheBase successListener) {
		this.successListener = successListener;
	}
	
	/**
	 * If a download is marked as running, it only reopens the progress dialog; otherwise it asks
	 * the server for update info.
	 */
	public static void start2(Context c){
		appContext = c;
		instance = DataUpdateManager.getInstance();
		if (instance.isDownloading()) {
			instance.showProgressDialog();
		} else {
			instance.requestUpdateInfo();
		}
	}
	
	/**
	 * The callback is set before start2 so that the replies and handler messages triggered by
	 * start2 can reach it.
	 */
	public static void init(Context c,UpdateCallback back){
		DataUpdateManager instance = DataUpdateManager.getInstance();
		if(instance != null) {
			instance.callback = back;
		}
		DataUpdateManager.start2(c);
	}
	
	public boolean isDownloading() {
		return downloading;
	}
	
	protected boolean hasEnoughSpace() {
		boolean flag = true;
		// The threshold is 1024 * 1024 * 20 = 20,971,520 in whatever unit getAvailableSize
		// returns; below it a toast is shown and requestUpdateInfo skips the update.
		if (FileSizeUtils.getAvailableSize() < 1024 * 1024 * 20) {
			Log.d(TAG, "space:" + FileSizeUtils.getAvailableSize());
			flag = false;
			ToastUtils.showLong(context, "设备内部存储空间不足，请清理后重试！");
		}
		return flag;
	}
	
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			// Nulling the field lets later handler cases and calls tell that no dialog is open.
			progressDialog = null;
		}
	}
	private void showUpdateDialog() {
		 try {
			// If appContext is not a FragmentActivity the cast throws; the catch below only logs,
			// and no prompt appears.
			SimpleDialogFragment2.Builder builder = ((SimpleDialogFragment2.Builder)SimpleDialogFragment2.create(context, ((FragmentActivity) appContext).getSupportFragmentManager()).setTheme(78)
					 .setTitle("数据更新")
					 .setMessage(Html.fromHtml("数据版本:" + remoteVersion + "<br/>" + intro))
					 .setPositiveButton("更新")
					 .setButtonListener(new DialogButtonListener() {
		
		                public void onPositiveButtonClicked(int requestCode, Params data) {
		                	startDownload(downloadUrl);
		            		showProgressDialog();
		                }
		
		                public void onNegativeButtonClicked(int requestCode, Params data) {
		
		                }
		
		                public void onNeutralButtonClicked(int requestCode, Params data) {
		                }
		            })
					 .setCancelable(!forceUpdate));
			
			if(!forceUpdate){
				builder.setNegativeButton("取消");
			}
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("wtu_123","a===="+e.toString());
		}
	}
	
	public void showProgressDialog(){
		// A new dialog is built on each call, and its bar and text are kept in fields so that
		// code-2 messages can update them.
		View layout = LayoutInflater.from(appContext).inflate(R.layout.data_update_progress_dialog, null);
		progressBar = (ProgressBar) layout.findViewById(R.id.data_update_progress_bar);
		progressText = (TextView) layout.findViewById(R.id.data_update_progress_text);
		
		progressDialog = new AlertDialog.Builder(appContext).setTitle("下载中...")
				.setView(layout)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only raises the flag; the button closes the dialog, and the download
						// loop stops at its next chunk.
						cancelled = true;
					}
				}).create();
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	private void updateProgress(int completeSize, int size) {
		// size is 0 when the content length is unknown (-1 / 1024 = 0) or under 1 KB, and then
		// nothing is drawn. For example, 512 of 2048 KB gives 512 * 100 / 2048 = 25%.
		if(size != 0) {
			if (progressBar != null && progressBar != null) {
				progressBar.setProgress(completeSize * 100 / size);
				progressText.setText(completeSize + "KB/" + size + "KB");
			}
		}
	}
	
	
	public void startDownload(final String url) {
		try {
			// A repeat request for the URL already pending re-shows the prompt instead of starting
			// a second thread.
			if ( !isDownloading() && !url.equals(pendingUrl)) {
				pendingUrl = url;
				Runnable ds = new Runnable() {
					public void run() {
						try {
							downloadFile(url);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				};
				Thread downloadThread = new Thread(ds);
				downloadThread.start();
			} else {
				showUpdateDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 下载数据包并保存到本地
	private void downloadFile(String url) throws Exception {
		// A non-network URL is only logged and no code 3 is posted, so the callback never hears of
		// it.
		if (!URLUtil.isNetworkUrl(url)) {
			Log.i(TAG, "It's a wrong URL!");
		} else {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response;
			try {
				response = client.execute(get);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
					return;
				}
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				if (is != null) {
					cancelled = false;
					// 创建目录、文件
					String filePath = AppConfig.dataDir + dataFileName;
					File file = new File(filePath);
					// File.getPath drops a trailing separator. When dataDir ends in one, as the
					// filePath concatenation implies, the partial file sits beside the directory
					// rather than inside it, so it survives the clearDir call below.
					File part = new File(new File(AppConfig.dataDir).getPath() + "." + dataFileName);
					if(part.exists()) {
						part.delete();
					}
					
					File temp = new File(AppConfig.dataDir);
					temp.mkdirs();
					
					// Records the final archive path for deleteTempFile.
					this.tempFilePath = file.getAbsolutePath();

					// 创建FileOutputStream对象
					FileOutputStream fos = new FileOutputStream(part);
					byte[] buf = new byte[1024]; // 根据实际情况调整大小
					int len = 0;
					long total = 0;

					// Reads 1 KB per pass and posts one progress message per chunk.
					while ((len = is.read(buf, 0, buf.length)) != -1) {
						if (!cancelled) {
							fos.write(buf, 0, len);
							total += len;
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.arg1 = (int) (total / 1024);
							msg.arg2 = (int) (length / 1024);
							handler.sendMessage(msg);
						} else {
							break;
						}
					}
					fos.flush();
					if (fos != null) {
						fos.close();
						fos = null;
					}
					
					pendingUrl = "";
					downloading = false;
					Log.i(TAG, "Download finish...");
					// After a cancel no message is posted, so the callback is not told, and the
					// partial file stays until the next download deletes it.
					if(!cancelled) {
						// Old data is wiped before the new archive is moved in and extracted over
						// it.
						FileSizeUtils.clearDir(AppConfig.dataDir);
						Message msg = handler.obtainMessage();
						// A successful rename moves on to extraction (code 4); a failed rename
						// reports failure (code 3).
						msg.what = part.renameTo(file) ? 4 : 3;
						handler.sendMessage(msg);
					}
				}
			} catch (ClientProtocolException e) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (IOException e) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				pendingUrl = "";
				downloading = false;
			}
		}
	}

	public void deleteTempFile() {
		Log.i(TAG, "The TempFile(" + tempFilePath + ") was deleted.");
		File file = new File(tempFilePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The result matches the message posted (true with 5, false with 3); the thread that calls it
	 * ignores the result.
	 */
	private boolean extract() {
		String sourceDir = AppConfig.dataDir + dataFileName;
		String outDir = AppConfig.dataDir;
		boolean extractStatus = false;
		int extractRet = -1;
		try {
			// Unpacks into the same directory that holds the archive.
			ArchiveUtils.extract(sourceDir, outDir);
			extractRet = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Message msg = handler.obtainMessage();
		if (extractRet != 0) {
			msg.what = 3;
		} else {
			msg.what = 5;
		}
		handler.sendMessage(msg);
		if (extractRet == 0) {
			extractStatus = true;
		}
		return extractStatus;
	}
	
	private void requestUpdateInfo() {
		// Without a network it shows a toast and returns without posting a message, so the
		// callback is not called.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtils.show(context, context.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("api", "guidedata.pushdata");
		// Sends the local data version so that the server decides whether an update is needed.
		params.put("params[databagVersion]",BitmapUtil.getDataVersion(context));
		HttpRequester.request(params, "DATAUPDATE", new ResponseCallbacks.SuccessListener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("wtu_123","response==="+response);
				DataUpdateBean bean = (DataUpdateBean) BaseDao.parseJsonObject(response,DataUpdateBean.class);
				// Any reply other than needUpdate "1", including one that fails to parse, posts
				// code 6 (no update).
				if(bean!=null&&bean.getData()!=null&&bean.getData().getNeedUpdate()!=null&&bean.getData().getNeedUpdate().equals("1")){
					DataUpdateBean.DataBean dataPkg = bean.getData().getDataPkg();
					// With needUpdate "1" but no package or no version, nothing is posted and the
					// callback stays silent.
					if(dataPkg != null && !TextUtils.isEmpty(dataPkg.getVersion())) {
						// An app-update flag takes precedence and skips the data download
						// entirely.
						if(!TextUtils.isEmpty(dataPkg.getIsUpdateApp()) && dataPkg.getIsUpdateApp().equals("1")) {
							//发送APP需要升级的提示给主页面
							Message msg = handler.obtainMessage();
							msg.what = 7;
							handler.sendMessage(msg);
						} else {
							if (!TextUtils.isEmpty(dataPkg.getForceUpdate()) && dataPkg.getForceUpdate().equals("1")) {
	                            forceUpdate = true;
	                        }
							try {
                              intro = dataPkg.getIntro() != null ? dataPkg.getIntro() : "";
                              remoteVersion = dataPkg.getVersion();
                              downloadUrl = dataPkg.getOssUrl();
                            } catch (Exception e1) {
                              e1.printStackTrace();
                            }
							if (hasEnoughSpace() && !TextUtils.isEmpty(downloadUrl)) {
								// pushWay "1" asks the user first; any other value starts the
								// download at once without opening the progress dialog.
								if(!TextUtils.isEmpty(dataPkg.getPushWay()) && dataPkg.getPushWay().equals("1")) {
									showUpdateDialog();
								} else {
									startDownload(downloadUrl);
								}
							}
						}
					}
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 6;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onStart() {

			}
		}, new ResponseCallbacks.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
