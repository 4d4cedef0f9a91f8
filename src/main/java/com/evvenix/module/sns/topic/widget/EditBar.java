/*
 * A comment input bar that inflates widget_editbar into itself, hands its text field and its face,
 * more and send buttons to callers through getters, and switches the whole bar between an enabled
 * look and a closed look. Callers attach their own listeners to the returned views. setEnableMore
 * is read only by setEditEnable(true), so it must be called before that call to take effect.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.module.sns.R;

public class EditBar extends RelativeLayout {
	private EditText mEditText;
	private Button mFaceBtn, mMoreBtn, mSendBtn;
	private TextView mClosedIcon;
	private String mEditHint;
	/**
	 * When false, setEditEnable(true) leaves the more button's visibility as it was instead of
	 * hiding it.
	 */
	private boolean mIsEnableMore = true;

	public EditBar(Context context) {
		super(context);
		init();
	}

	public EditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setEnableMore(boolean isEnable) {
		mIsEnableMore = isEnable;
	}

	private void init() {
		// The default hint is stored here, but the field only shows it after setEditHint or
		// setEditEnable(true).
		mEditHint = getContext().getString(R.string.comments_hint);
		// Inflating with this bar as root adds the layout's views as its children, so the lookups
		// below search this bar.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_editbar, this);
		mEditText = (EditText) this.findViewById(R.id.comment_edittext);
		mFaceBtn = (Button) this.findViewById(R.id.menu_emoticon);
		mMoreBtn = (Button) this.findViewById(R.id.menu_more);
		mSendBtn = (Button) this.findViewById(R.id.comments_send);
		mClosedIcon = (TextView)this.findViewById(R.id.closed_icon);

	}

	public Button getMoreBtn() {

		return this.mMoreBtn;
	}

	public Button getFaceBtn() {

		return this.mFaceBtn;
	}

	public Button getSendBtn() {

		return this.mSendBtn;
	}

	public EditText getEditText() {

		return this.mEditText;
	}

	public void setEditHint(int res) {
		mEditHint = this.getContext().getString(res);
		mEditText.setHint(mEditHint);
	}
	
	public void setEditEnable(boolean enable) {
		mEditText.setEnabled(enable);
		mSendBtn.setEnabled(enable);
		
		// A null attribute set makes the array hold values from the context theme. It is recycled
		// at the end of this method.
		TypedArray typedArray = this.getContext().obtainStyledAttributes(null,R.styleable.EvvenixTheme);
		if (enable) {
			if(mIsEnableMore) {
				mMoreBtn.setVisibility(View.VISIBLE);
			}
			mFaceBtn.setVisibility(View.VISIBLE);
			mClosedIcon.setVisibility(View.GONE);
			mEditText.setHint(mEditHint);
			mEditText.setBackgroundResource(R.drawable.edittext_bg);
			mSendBtn.setBackgroundResource(R.drawable.global_comments_send_selector);
			setBackgroundColor(typedArray.getColor(R.styleable.EvvenixTheme_b_2, R.color.b_2));
		}else {
			mMoreBtn.setVisibility(View.GONE);
			mFaceBtn.setVisibility(View.GONE);
			mClosedIcon.setVisibility(View.VISIBLE);
			// In the closed state the hint is cleared but mEditHint is kept, so enabling the bar
			// again restores it.
			mEditText.setHint("");
			mEditText.setBackgroundResource(R.drawable.edittext_bg_d);
			mSendBtn.setBackgroundResource(R.drawable.global_comments_send_p);
			setBackgroundColor(typedArray.getColor(R.styleable.EvvenixTheme_b_5, R.color.b_5));
		}
		typedArray.recycle();
	}
}
