/*
 * onCreate loads the bind config and asks the server for the bound role. onSuccess keeps the first
 * role in bindInfo and builds one row per config field. Chosen values (SelectDialog,
 * ServerChooseActivity) are written straight into bindInfo. Typed values are copied in only at
 * save, which checks required fields in config order and then sends every key of bindInfo.
 * bindInfo and rows are the shared state, and rows is valid only after showFields has run.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.helper.GameConfigManager;
import com.evvenix.module.user.templet.SelectDialog;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色绑定：the user's bound role, one row per field of the bind config
 * (config/gameUserInfoBindConfig.json). A field with a templet is chosen in SelectDialog, the
 * field with gototemplate "ServerChoose" in ServerChooseActivity (with plat and channel), the
 * others are typed. Saving sends every value with user.addgamebindinfo.
 */
public class GameBindActivity extends BaseActivity implements ResponseListener {
    public static final String tag = "GameBindActivity";
    /** gototemplate of the field chosen in ServerChooseActivity. */
    public static final String SERVER_CHOOSE = "ServerChoose";
    /**
     * Request codes let onSuccess and onError tell the load reply from the save reply.
     * REQUEST_SERVER is the activity request code instead.
     */
    private static final int REQUEST_BIND_INFO = 100;
    private static final int REQUEST_SAVE = 101;
    private static final int REQUEST_SERVER = 1;

    private GameBindDao gameBindDao;
    private GameBindBean gameBindBean;
    /**
     * This starts empty, so a user with no bound role sees blank rows. Keys are the fields'
     * bindinputfield and showfield names plus "plat" and "channel".
     */
    private JSONObject bindInfo = new JSONObject();
    /**
     * showValue and save look rows up by the same field objects that showFields iterated, so they
     * depend on showFields having run for this config.
     */
    private Map<GameBindBean.GameBindData, View> rows = new HashMap<GameBindBean.GameBindData, View>();
    /**
     * Remembers which field opened ServerChooseActivity, because the result intent does not name
     * the field.
     */
    private GameBindBean.GameBindData serverField;
    private ViewGroup fieldsLayout;
    private View retryView;
    private View saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.game_bind_title);
        setContentView(R.layout.activity_game_bind);
        setActionBar();
        fieldsLayout = (ViewGroup) findViewById(R.id.fields);
        retryView = findViewById(R.id.global_retry_loading);
        saveButton = findViewById(R.id.save);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBindInfo();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // With no config, showFields and save both return early, leaving an empty form that sends
        // nothing.
        gameBindBean = GameConfigManager.loadBindConfig();
        gameBindDao = new GameBindDao();
        gameBindDao.setListener(this);
        loadBindInfo();
    }

    private void loadBindInfo() {
        retryView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<String, String>();
        gameBindDao.getGameBindData(params, tag, REQUEST_BIND_INFO, false);
    }

    /**
     * One row per config field, filled from the bound role.
     */
    private void showFields() {
        // Clearing first keeps a reload from adding a second set of rows.
        fieldsLayout.removeAllViews();
        rows.clear();
        if (gameBindBean == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final GameBindBean.GameBindData field : gameBindBean.getData()) {
            View row = inflater.inflate(R.layout.game_bind_item, fieldsLayout, false);
            row.setTag(field.getAlias());
            ((TextView) row.findViewById(R.id.name)).setText(field.getName());
            EditText input = (EditText) row.findViewById(R.id.input);
            TextView value = (TextView) row.findViewById(R.id.value);
            // A field with no gototemplate is typed. Any other field is chosen by tapping its row.
            if (TextUtils.isEmpty(field.getGototemplate())) {
                value.setVisibility(View.GONE);
                input.setHint(field.getInputtips());
                if ("number".equals(field.getInputtype())) {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if (!TextUtils.isEmpty(field.getInputlen())) {
                    // An inputlen of "12" caps input at 12 characters. A non-numeric inputlen
                    // makes parseInt throw.
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(field.getInputlen()))});
                }
                // fastjson's getString gives null for a missing key, and the field then shows
                // empty.
                input.setText(bindInfo.getString(field.getBindinputfield()));
            } else {
                input.setVisibility(View.GONE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(field);
                    }
                });
            }
            rows.put(field, row);
            fieldsLayout.addView(row);
            // This runs for typed rows too. Their value view is hidden, so only chosen rows
            // visibly change.
            showValue(field);
        }
    }

    private void showValue(GameBindBean.GameBindData field) {
        // showfield wins when set. For example, the server field stores the id under
        // bindinputfield and the name under showfield, so the row shows the name while the id is
        // saved.
        String key = TextUtils.isEmpty(field.getShowfield()) ? field.getBindinputfield() : field.getShowfield();
        ((TextView) rows.get(field).findViewById(R.id.value)).setText(bindInfo.getString(key));
    }

    private void choose(final GameBindBean.GameBindData field) {
        if (SERVER_CHOOSE.equals(field.getGototemplate())) {
            serverField = field;
            ActivityNavigator.startActivityForResult(this, ServerChooseActivity.class, REQUEST_SERVER);
            return;
        }
        // The dialog gets the field's currently stored value along with the callback.
        new SelectDialog(this).open(field, bindInfo.getString(field.getBindinputfield()), new SelectDialog.OnSelectListener() {
            @Override
            public void onSelected(String key, String value, String desc) {
                bindInfo.put(field.getBindinputfield(), value);
                if (!TextUtils.isEmpty(field.getShowfield())) {
                    bindInfo.put(field.getShowfield(), desc);
                }
                showValue(field);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ServerChooseActivity answers 100 with the chosen server, its plat and channel.
        if (requestCode == REQUEST_SERVER && resultCode == 100 && data != null && serverField != null) {
            // plat and channel go under fixed keys beside the field's own values. Because save
            // sends every key of bindInfo, they travel with the save request.
            ServerBean.ServerListBean.ServerMasterBean server = data.getParcelableExtra("server");
            bindInfo.put(serverField.getBindinputfield(), server.getId());
            if (!TextUtils.isEmpty(serverField.getShowfield())) {
                bindInfo.put(serverField.getShowfield(), server.getName());
            }
            bindInfo.put("plat", data.getStringExtra("plat"));
            bindInfo.put("channel", data.getStringExtra("channel"));
            showValue(serverField);
        }
    }

    /**
     * Fields are checked in config order. The first required field that is empty shows its toast
     * and stops the save before any request.
     */
    private void save() {
        if (gameBindBean == null) {
            return;
        }
        for (GameBindBean.GameBindData field : gameBindBean.getData()) {
            if (TextUtils.isEmpty(field.getGototemplate())) {
                EditText input = (EditText) rows.get(field).findViewById(R.id.input);
                // Trimming makes an input of only spaces count as empty for the required check
                // below.
                bindInfo.put(field.getBindinputfield(), input.getText().toString().trim());
            }
            // This checks the stored value, so chosen fields pass once picked. A field is required
            // only when inputrequired is exactly "1".
            if ("1".equals(field.getInputrequired()) && TextUtils.isEmpty(bindInfo.getString(field.getBindinputfield()))) {
                ToastUtils.show(this, getString(R.string.game_bind_required, field.getName()));
                return;
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Every key is sent, including ones from the loaded role that no row shows. For example,
        // {"server":"12","plat":"a"} becomes params[server]=12 and params[plat]=a.
        for (String key : bindInfo.keySet()) {
            params.put("params[" + key + "]", bindInfo.getString(key));
        }
        gameBindDao.bindGameData(params, tag, REQUEST_SAVE);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (requestCode == REQUEST_BIND_INFO) {
            GameBindInfoBean info = (GameBindInfoBean) bean;
            // Only the first bound role is used. Empty or missing data keeps the current bindInfo.
            if (info.getData() != null && info.getData().size() > 0) {
                bindInfo = info.getData().getJSONObject(0);
            }
            // Rows and the save button appear only after the role has loaded.
            showFields();
            saveButton.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_SAVE) {
            // Only code "200" counts as saved. Any other reply shows its message and keeps the
            // screen open.
            if (bean != null && "200".equals(bean.getCode())) {
                ToastUtils.show(this, getString(R.string.game_bind_saved));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show(this, bean == null ? getString(R.string.network_error) : bean.getMessage());
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == REQUEST_BIND_INFO) {
            // A failed load hides save, so nothing can be sent without the loaded role, and the
            // retry view loads again.
            fieldsLayout.removeAllViews();
            saveButton.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show(this, getString(R.string.network_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests sent under tag before the activity goes away.
        gameBindDao.cancelRequest(tag);
        super.onDestroy();
    }
}
