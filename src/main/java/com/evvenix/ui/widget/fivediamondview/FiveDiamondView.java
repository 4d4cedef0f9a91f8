/*
 * Wraps a MyFiveView pentagon chart and five text labels in an inflated layout. Scores can be set
 * before or after initView. setScores stores them and forwards them only when the chart exists,
 * and initView forwards whatever scores are stored at that point. Either order leaves the chart
 * with the latest scores. initView needs an Activity, fills the five label views clockwise from
 * the fixed labels array, and adds the inflated layout as a child.
 */
package com.evvenix.ui.widget.fivediamondview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.R;

/**
 * 五边形View封装
 * 
 */
@SuppressLint("NewApi")
public class FiveDiamondView extends LinearLayout {

    private MyFiveView fiveView;

    private double scoreOne;

    private double scoreTwo;

    private double scoreThree;

    private double scoreFour;

    private double scoreFive;

    private double extraValueF;

    private double extraValueG;

    private double extraValueH;

    private double extraValueI;

    private double extraValueJ;

    private double extraValueK;

    private double extraValueL;

    private double extraValueM;

    private double extraValueN;

    private double extraValueO;

    private View rootView;

    private Activity activity;

    private int heroType = 0;

    private TextView nameOneView;

    private TextView nameTwoView;

    private TextView nameThreeView;

    private TextView nameFourView;

    private TextView nameFiveView;

    // 标签
    private String[] labels = {"多面能力", "参战能力", "打钱能力", "辅助能力", "推他能力"};

    /**
     * The constructors inflate nothing. The content exists only after initView is called.
     */
    public FiveDiamondView(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    public FiveDiamondView(Context context) {
        super(context);
    }

    public FiveDiamondView(Context context, AttributeSet attrset, int arg) {
        super(context, attrset, arg);
    }

    /**
     * 设置五个标签,顺时针方向（当前不生效）
     * 
     * @param labels
     */
    public void setLabels(String[] labels) {
    }

    /** 设置数据,顺时针方向 */
    public void setScores(double scoreOne, double scoreTwo, double scoreThree, double scoreFour, double scoreFive) {
        this.scoreOne = scoreOne;
        this.scoreTwo = scoreTwo;
        this.scoreThree = scoreThree;
        this.scoreFour = scoreFour;
        this.scoreFive = scoreFive;
        // Before initView, fiveView is null, so the scores are only stored and are passed on later
        // by initView.
        if (fiveView != null) {
            this.fiveView.setData(activity, this.scoreOne, this.scoreTwo, this.scoreThree, this.scoreFour,
                    this.scoreFive);
        }
    }

    /**
     * 初始化视图
     * 
     * @param activity
     */
    public void initView(Activity activity) {
        this.activity = activity;
        // Because the layout is inflated with a null parent, its root layout attributes are
        // dropped. addView at the end then supplies LinearLayout's default params.
        rootView = LayoutInflater.from(activity).inflate(R.layout.five_diamond_view, null);
        nameOneView = (TextView) rootView.findViewById(R.id.name_one);
        nameTwoView = (TextView) rootView.findViewById(R.id.name_two);
        nameThreeView = (TextView) rootView.findViewById(R.id.name_three);
        nameFourView = (TextView) rootView.findViewById(R.id.name_four);
        nameFiveView = (TextView) rootView.findViewById(R.id.name_five);

        fiveView = (MyFiveView) rootView.findViewById(R.id.five_view);

        // This sends the stored scores, which stay 0.0 if setScores has not been called yet.
        fiveView.setData(activity, scoreOne, scoreTwo, scoreThree, scoreFour, scoreFive);

        // The length check guards the five fixed indices read below.
        if (labels != null && labels.length >= 5) {
            nameOneView.setText(labels[0]);
            nameTwoView.setText(labels[1]);
            nameThreeView.setText(labels[2]);
            nameFourView.setText(labels[3]);
            nameFiveView.setText(labels[4]);
        }
        addView(rootView);
    }

}
