/*
 * Builds and sends a report about a target item. The screen shows the reported name followed by
 * the item's title or text, lets the user pick one of five reasons and add remarks, and submits
 * them through TopicDao as request 109. The reason index pos is set by onCheckedChanged and must
 * be set before commit is accepted. Both onSuccess and onError close the screen and show a toast.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ReporterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ResponseListener {
    private RadioGroup report_radioGroup;
    private TextView content;
    private EditText mRemarksText;

    protected TopicDao mTopicDao;
    private Intent intent;
    private String report_name;
    private String report_content;
    private String report_title;
    private String targetId;
    private int imagesize;
    private String type;
    /**
     * -1 means no reason picked; onCheckedChanged maps report_id_01 to report_id_05 onto 0 to 4.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.global_report));
        setContentView(R.layout.activity_report);

        setActionBar();

        initViews();
    }

    private void initViews() {
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        intent = getIntent();
        type = getIntent().getStringExtra("type");
        targetId = intent.getStringExtra("targetId");
        report_title = intent.getStringExtra("report_title");
        report_content = intent.getStringExtra("report_content");
        // Null becomes "" so that the concatenation and the isEmpty check below work. The regex
        // strips markup tags, e.g. "<b>hi</b>" becomes "hi".
        report_content = report_content == null ? "" :  report_content.replaceAll("<[^>]+>","");
        report_name = intent.getStringExtra("report_name");
        imagesize = intent.getIntExtra("imagesize", -1);
        report_radioGroup = (RadioGroup) findViewById(R.id.report_radiogroup);
        report_radioGroup.setOnCheckedChangeListener(this);
        content = (TextView) findViewById(R.id.report_nameandcontent);
        mRemarksText = (EditText) findViewById(R.id.report_remarks);

        String contentStr = report_name + "：";
        // For type "3" the title is shown instead of the text.
        if("3".equals(type)){
            contentStr += report_title;
        }else{
            contentStr += report_content;
        }
        // Theme colours: style1 colours the name and style2 the text that follows it.
        TypedArray ta = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int style1 = ta.getColor(R.styleable.EvvenixTheme_t_5, R.color.t_5);
        int style2 = ta.getColor(R.styleable.EvvenixTheme_t_3, R.color.t_3);
        ta.recycle();

        // With no text but attached images, one report_pic string is appended per image; e.g.
        // imagesize 3 appends it three times.
        if (imagesize > 0 && StringUtils.isEmpty(report_content)){
            for (int i=0; i<imagesize; i++){
                contentStr += getString(R.string.report_pic);
            }

        }

        Log.i("ReporterActivity","contentStr:" + contentStr);
        SpannableString spannableString = new SpannableString(contentStr);
        // Covers the name plus the separator character; e.g. name "Ann" colours indices 0 to 4,
        // "Ann：".
        spannableString.setSpan(
                new ForegroundColorSpan(style1), 0,
                report_name.length() + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Skipped when nothing follows past that index, so the span start never reaches the string
        // end.
        if (contentStr.length() > report_name.length() + 2) {
            spannableString.setSpan(
                    new ForegroundColorSpan(style2),
                    report_name.length() + 2,
                    contentStr.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        content.setText(spannableString);
        // The keyboard stays hidden on entry, and the layout resizes when it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_menu_commit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int i = item.getItemId();
        if (i == android.R.id.home) { //点击home
            com.evvenix.support.component.util.ActivityNavigator.finishActivity(this);
        } else if (i == R.id.menu_commit) { //提交
            // Commit is refused with a toast until a reason is picked.
            if (pos == -1) {
                ToastUtils.show(getApplicationContext(),
                        getString(R.string.report_empty));
            } else {
                Map<String, String> params = new HashMap<>();
                // The reason is sent as the decimal text of pos, e.g. "2" for report_id_03.
                params.put("params[reason]", pos + "");
                params.put("params[target_id]", targetId);
                params.put("params[type]", type);
                // An empty remarks field still sends the remarks key, with an empty value.
                if (StringUtils.isEmpty((CharSequence) mRemarksText.getText().toString())) {
                    params.put("params[remarks]", "");
                } else {
                    params.put("params[remarks]", mRemarksText
                            .getText().toString());
                }
                // Request id 109 is the one onSuccess matches to close the screen.
                mTopicDao.sendReport(params, 109);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.report_id_01) {
            pos = 0;
        } else if (checkedId == R.id.report_id_02) {
            pos = 1;
        } else if (checkedId == R.id.report_id_03) {
            pos = 2;
        } else if (checkedId == R.id.report_id_04) {
            pos = 3;
        } else if (checkedId == R.id.report_id_05) {
            pos = 4;
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean response) {
        switch (requestId) {
            case 109:
                // finish runs before the toast, so the success message stays visible over the
                // previous screen.
                finish();
                Toast.makeText(this,
                        getResources().getString(R.string.report_success),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Any error on any request closes the screen with the commit-failed toast.
        finish();
        Toast.makeText(this,
                getResources().getString(R.string.global_commit_fail),
                Toast.LENGTH_LONG).show();
    }

}
