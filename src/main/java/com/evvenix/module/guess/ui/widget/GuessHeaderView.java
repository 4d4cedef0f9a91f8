/*
 * Base class for a vertical header that holds an optional info view, built by the subclass, above
 * a BetEntryView. The constructor reads two XML flags that decide whether each part is shown, then
 * builds both parts. load stores the related type and id, asks the subclass to fetch its own data,
 * then starts the bet-entry request.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.module.guess.R;

public abstract class GuessHeaderView extends LinearLayout {
    protected boolean needBaseInfo;
    protected boolean needBetEntry;
    protected BetEntryView betEntryView;
    protected Context context;
    protected String relatedId;
    protected String relatedType;
    protected View headerView;
    /**
     * Only calls super, so context, headerView and betEntryView stay null and no children are
     * added.
     */
    public GuessHeaderView(Context context) {
        super(context);
    }


    public GuessHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GuessHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be set before readAttributes, because createHeaderView in subclasses
        // inflates with it.
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Both flags default to true when the attribute is absent. The TypedArray is recycled before
     * the views are built.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuessHeaderView, 0, 0);
        needBaseInfo = a.getBoolean(R.styleable.GuessHeaderView_needBaseInfo, true);
        needBetEntry = a.getBoolean(R.styleable.GuessHeaderView_needBetEntry, true);
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // Called during construction, before subclass constructor bodies run.
        headerView = createHeaderView();
        if(headerView != null) {
            headerView.setVisibility(needBaseInfo ? View.VISIBLE : View.GONE);
            addView(headerView);
        }
        betEntryView = new BetEntryView(context);
        betEntryView.inflateLayout(R.layout.bet_entry_layout);
        betEntryView.setEntryVisible(needBetEntry);
        addView(betEntryView);
    }

    /**
     * The type and id are stored before loadData, since subclasses read them there.
     */
    public void load(Activity activity,String relatedType, String relatedId) {
        this.relatedType = relatedType;
        this.relatedId = relatedId;
        loadData();
        betEntryView.loadBetEntry(activity, relatedType, relatedId);
    }

    public void releaseBetEntry() {
        if(betEntryView != null) {
            betEntryView.release();
        }
    }

    public BetEntryView getBetEntryView() {
        return betEntryView;
    }

    protected abstract View createHeaderView();

    protected abstract void loadData();

}
