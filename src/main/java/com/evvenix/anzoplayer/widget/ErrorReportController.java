/*
 * Shows a popup that lists error reasons as radio buttons, with the first one checked. Submitting
 * closes the popup and passes the checked reason's code and text to the listener.
 * BaseController.initWindow calls bindViews, so the buttons and the anchor exist only after
 * initWindow has run. showReport then centres the popup over that anchor.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvenix.anzoplayer.R;

/**
 * 视频报错：列出错误原因，提交时把所选原因（代码从101起）交给监听者
 */
public class ErrorReportController extends BaseController {
    /** Code of the first reason; the others follow in the order of error_report_reasons. */
    public static final int FIRST_CODE = 101;

    private RadioGroup reasonGroup;
    private OnFeedbackSubmitListener feedbackListener;

    public ErrorReportController(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        this.layoutName = "mediacontroller_error_report";
    }

    @Override
    public void bindViews(View view) {
        reasonGroup = (RadioGroup) view.findViewById(R.id.error_report_reasons);
        String[] reasons = getResources().getStringArray(R.array.error_report_reasons);
        for (int i = 0; i < reasons.length; i++) {
            RadioButton button = new RadioButton(context);
            // Each button's id is also its reason code: the third reason in the array gets 103.
            button.setId(FIRST_CODE + i);
            button.setText(reasons[i]);
            button.setTextColor(getResources().getColor(R.color.white));
            reasonGroup.addView(button);
        }
        // If the array is empty, no button has this id, so findViewById below returns null and the
        // listener is not called.
        reasonGroup.check(FIRST_CODE);
        view.findViewById(R.id.error_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int code = reasonGroup.getCheckedRadioButtonId();
                RadioButton checked = (RadioButton) reasonGroup.findViewById(code);
                // The popup is closed before the listener runs, and it is closed even when nothing
                // is passed on.
                dismiss();
                if (feedbackListener != null && checked != null) {
                    feedbackListener.onFeedbackSubmit(code, checked.getText().toString());
                }
            }
        });
    }

    /**
     * Shows the reasons over the video.
     */
    public void showReport() {
        // Before initWindow has run there is no window, so showAt does nothing.
        showAt(Gravity.CENTER, 0, 0, anchor);
    }

    public void setOnFeedbackSubmitListener(OnFeedbackSubmitListener listener) {
        this.feedbackListener = listener;
    }

    public interface OnFeedbackSubmitListener {
        void onFeedbackSubmit(Integer code, String reason);
    }
}
