/*
 * Lets the user switch the app between three environment tags, "0", "1" and "2", chosen in a radio
 * group. initViews shows the current tag from AppFlags. The Change button requires a selection and
 * then asks for confirmation. On confirm, the tag is saved under "api_type" in the "API_TYPE"
 * preferences, the app cache is cleared, a restart is scheduled when GameApplication names a
 * restart activity, and BaseActivity.exit() is called. switchServer separately maps the current
 * tag to a server name from the appConfig.json asset.
 */
package com.evvenix.corelib.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.AppFlags;
import com.evvenix.app.ServerManager;
import com.evvenix.bean.Params;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换环境<br>
 */
public class ChangeEnvironmentActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DialogButtonListener {

    private TextView changeButton;// 切换Button
    private TextView currentEnvView;// 显示当前环境
    private RadioGroup environmentGroup;// RadioGroup 控制单选
    private String currentEnv;// 存储当前环境
    private String currentEnvName;// 当前环境的名字
    /**
     * Null until a radio button is checked; after that it holds one of the tags "0", "1" or "2"
     * that initViews compares against.
     */
    private String selectedEnv;// 选择切换的环境


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.change_enviroment));
        setContentView(R.layout.activity_change_enviroment);
        setActionBar();
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        currentEnv = AppFlags.getTag();
        changeButton = (TextView) findViewById(R.id.change);
        currentEnvView = (TextView) findViewById(R.id.current_environment);
        // Only these three tags map to a name. Any other tag leaves currentEnvName null, which the
        // concatenation below prints as "null".
        if ("0".equals(currentEnv)) {
            currentEnvName = getResources().getString(R.string.test_enviro);
        } else if ("1".equals(currentEnv)) {
            currentEnvName = getResources().getString(R.string.prepare_enviro);
        } else if ("2".equals(currentEnv)) {
            currentEnvName = getResources().getString(R.string.formal_enviro);
        }
        currentEnvView.setText(getResources().getString(R.string.current_enviro) + currentEnvName);
        changeButton.setOnClickListener(this);

        environmentGroup = (RadioGroup) findViewById(R.id.change_enviro_radiogroup);
        environmentGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityNavigator.finishActivity(this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change) {
            // TextUtils.isEmpty covers both null and empty, so no dialog opens before a choice is
            // made.
            if (TextUtils.isEmpty(selectedEnv)) {
                ToastUtils.show(this, "请选择切换版本！");
            } else {
                // The dialog reports back to this activity's DialogButtonListener methods below.
                SimpleDialogFragment.create(this, getSupportFragmentManager()).setMessage(R.string.change_environment_talk).setPositiveButton(R.string.positive_button)
                        .setNegativeButton(R.string.cancel).setTag("").show();
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to the same tag values that initViews compares against.
        if (checkedId == R.id.enviro_id_01) {
            // 选择测试版
            selectedEnv = "0";
        } else if (checkedId == R.id.enviro_id_02) {
            // 选择预发布版
            selectedEnv = "1";
        } else if (checkedId == R.id.enviro_id_03) {
            // 选择正式版
            selectedEnv = "2";
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // 保存选择到SharedPreferences
        SharedPreferences.Editor editor = this.getSharedPreferences("API_TYPE", MODE_PRIVATE).edit();
        // commit writes synchronously, so the choice is stored before the cache is cleared and the
        // app exits.
        editor.putString("api_type", selectedEnv);

        editor.commit();
        // 清楚本地缓存
        FileSizeUtils.clearAppCache(this);

        // Without a restart activity, the app exits and no relaunch is scheduled.
        if (GameApplication.restartActivity != null) {
            // 重启
            Intent intent = new Intent(GameApplication.appContext, GameApplication.restartActivity);
            PendingIntent restartIntent = PendingIntent.getActivity(GameApplication.appContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) GameApplication.appContext.getSystemService(Context.ALARM_SERVICE);
            // The RTC alarm fires 1000 ms after the current wall-clock time; BaseActivity.exit()
            // below is called before then.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        }

        BaseActivity.exit();
    }

    /**
     * Cancel and neutral leave everything unchanged.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    public void switchServer() {

        String data = FileSizeUtils.readAsset(this, "appConfig.json");
        try {
            JSONObject recommendObject = new JSONObject(data);
            // optString returns an empty string for a missing key, so an absent entry sets an
            // empty server name. Tag "0" uses server_name_test, "1" uses server_name and "2" uses
            // server_name_publish. For any other tag no server is set, yet the success toast still
            // shows. Unparsable JSON prints the stack trace and shows no toast.
            String serverName = recommendObject.optString("server_name");
            String testServerName = recommendObject.optString("server_name_test");
            String publishServerName = recommendObject.optString("server_name_publish");
            // 根据tag值，获取对应的服务地址
            if ("0".equals(AppFlags.getTag())) {
                ServerManager.setServer(testServerName);
            } else if ("1".equals(AppFlags.getTag())) {
                ServerManager.setServer(serverName);
            } else if ("2".equals(AppFlags.getTag())) {
                ServerManager.setServer(publishServerName);
            }
            ToastUtils.show(this, "切换成功！");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
