/*
 * Full-screen dialog that lets the user choose one value for a GameBindData entry by hosting one
 * of the select templets. open stores the data, the preselected value and the callback, shows the
 * dialog, then builds the content. Data from a bundled asset feeds a simple or image grid at once,
 * while an API-backed entry creates a two-stage list that is bound when the network response
 * arrives. Every selection passes through forwarder, which relays it to the caller's callback and
 * closes the dialog.
 */
package com.evvenix.module.user.templet;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.bean.GameBindBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * 按模板类型选择，持有Activity对象
 */
public class SelectDialog extends Dialog {

	/**
	 * Given to every templet in place of the caller's listener, so a selection dismisses the
	 * dialog even when no callback was supplied.
	 */
	private OnSelectListener forwarder = new OnSelectListener() {
		@Override
		public void onSelected(String key, String value, String desc) {
			if (callback != null) {
				callback.onSelected(key, value, desc);
			}
			dismiss();
		}
	};

	private OnSelectListener callback = null;
	private Activity activity = null;
	private SelectTemplet templet = null;
	private GameBindBean.GameBindData gameData = null;

	public SelectDialog(Activity context) {
		super(context, R.style.FullScreenDialog);
		activity = context;
		initViews();
	}

	/**
	 * A null bindData is ignored and the dialog stays hidden. show runs before loadContent, and
	 * the network listener later binds data only while the dialog is still showing.
	 */
	public void open(GameBindBean.GameBindData bindData, String selectedValue, OnSelectListener listener) {
		if (bindData != null) {
			this.gameData = bindData;
			this.selectedKey = selectedValue;
			this.callback = listener;
			show();
			loadContent();
		}
	}

	private void initViews() {
		setContentView(R.layout.dialog_select);
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		getWindow().setLayout(-1, -1);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		titleView = (TextView) findViewById(R.id.title);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A tap anywhere on the root layout also closes the dialog, the same as the cancel button.
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	private String selectedKey;
	private ProgressBar progressBar;
	private TextView titleView;

	/**
	 * Content is built only when simpledata is empty. A non-empty datasourcetable picks a grid
	 * that is bound at once from an asset. Otherwise a non-empty apiname together with the
	 * two-stage template starts a request and adds an empty list, which is filled in onSuccess.
	 * Any other template name adds nothing.
	 */
	private void loadContent() {
		titleView.setText("选择" + gameData.getName());

		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.contentWrapper);

		if (TextUtils.isEmpty(gameData.getSimpledata())) {
			if (!TextUtils.isEmpty(gameData.getDatasourcetable())) {
				BaseBean bean = loadBean(gameData.getDatasourcetable());
				if (SelectTemplet.SIMPLE_GRID.equals(gameData.getGototemplate())) {
					templet = new SimpleGridTemplet(activity);
					templet.bind(gameData.getSourcekeyfield(), selectedKey, bean, forwarder);
				} else if (SelectTemplet.IMAGE_GRID.equals(gameData.getGototemplate())) {
					templet = new ImageGridTemplet(activity);
					templet.bind(gameData.getSourcekeyfield(), selectedKey, bean, forwarder);
				} else {
					return;
				}
				contentLayout.addView((ViewGroup) templet);
			} else if (!TextUtils.isEmpty(gameData.getApiname())) {
				GameBindDao dao = new GameBindDao();
				dao.setListener(dataListener);
				if (SelectTemplet.TWO_STAGE_LIST.equals(gameData.getGototemplate())) {
					templet = new TwoStageListTemplet(activity);
					dao.getGameServerData(new HashMap<String, String>(), "SelectDialog", 0, true);
					ViewGroup stageView = (ViewGroup) templet;
					// The list stays empty until the response arrives. This keeps it at least
					// 300dp tall, converted to pixels for the device.
					stageView.setMinimumHeight(DisplayUtil.dip2px(activity, 300.0F));
					contentLayout.addView(stageView);
				}
			}
		}
	}

	/**
	 * For table t this reads the asset guide/t/total/total.json and parses it as a
	 * GridTempletBean, whichever grid will show it.
	 */
	private BaseBean loadBean(String tableName) {
		String filename = "guide/" + tableName + "/total/total.json";
		String data = FileSizeUtils.readAsset(activity, filename);
		return BaseDao.parseJsonObject(data, GridTempletBean.class);
	}

	/**
	 * Responses that arrive after the dialog has closed are dropped. On success, the templet
	 * created in loadContent is bound with the response and the same forwarder.
	 */
	private ResponseListener dataListener = new ResponseListener() {
		@Override
		public void onSuccess(int requestType, BaseBean response) {
			if (isShowing()) {
				progressBar.setVisibility(View.GONE);
				templet.bind(gameData.getSourcekeyfield(), selectedKey, response, forwarder);
			}
		}

		@Override
		public void onStart(int requestType) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(VolleyError error, int requestType) {
			if (isShowing()) {
				progressBar.setVisibility(View.GONE);
				ToastUtils.show(activity, "网络错误");
			}
		}
	};

	public interface OnSelectListener {
		void onSelected(String key, String value, String desc);
	}
}
