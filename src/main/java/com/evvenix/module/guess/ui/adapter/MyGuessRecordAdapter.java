/*
 * Binds a list of BetRecord objects to rows of listview_bet_record_item, one row per record.
 * setRecords swaps the backing list and triggers a redraw. getView reuses rows through a
 * ViewHolder kept in the view tag and hands each record to fillItem. fillItem picks a status label
 * from the numeric status string and builds a detail sentence whose colored spans are placed by
 * counting the fixed text pieces. Colors and the label size are resolved once in the constructor
 * and shared by all rows.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetRecord;
import com.evvenix.module.guess.util.TimeFormatUtils;
import com.evvenix.support.component.util.DisplayUtil;

import java.util.List;

/**
 * 我的猜友圈投注记录适配器.
 */
public class MyGuessRecordAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show only after
     * notifyDataSetChanged; may be null, which reads as an empty list.
     */
    private List< BetRecord> records;

    private Context context;

    /**
     * Foreground color of the option title and the odds in the detail line.
     */
    private int redColor;

    /**
     * Foreground color of the bet amount in the detail line.
     */
    private int themeColor;

    /**
     * Pixel size that AbsoluteSizeSpan applies to the first character of the win and payout
     * labels.
     */
    private int textSize;

    private LayoutInflater inflater;

    /**
     * 我的猜友圈投注记录适配器.
     * @param context context
     */
    public MyGuessRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        redColor = Color.parseColor("#ff3030");
        // The TypedArray must be recycled after reading. If the theme lacks the attribute, the
        // color falls back to -1, which as an ARGB int is opaque white.
        TypedArray array = context.obtainStyledAttributes(R.styleable.EvvenixTheme);
        themeColor = array.getColor(R.styleable.EvvenixTheme_t_7, -1);

        array.recycle();
        // dip2px is given 13, and its result is used as a pixel size.
        textSize = DisplayUtil.dip2px(this.context, 13);
    }

    /**
     * 设置投注列表.
     * @param recordList 投注列表
     */
    public void setRecords(List< BetRecord> recordList) {
        this.records = recordList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // Returns null instead of throwing when no list is set or the index is past the end.
        // fillItem then leaves the row untouched.
        return records == null || index >= records.size() ? null : records.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its five TextViews are looked up once. Recycled rows get
        // them back from the tag instead.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_bet_record_item, null);
            viewHolder = new ViewHolder();
            viewHolder.recordTitle = (TextView)view.findViewById(R.id.record_title);
            viewHolder.resultStatus = (TextView)view.findViewById(R.id.result_status);
            viewHolder.resultStatus1 = (TextView)view.findViewById(R.id.result_status_1);
            viewHolder.betOptionInfo = (TextView)view.findViewById(R.id.bet_option_info);
            viewHolder.betTime = (TextView)view.findViewById(R.id.bet_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        fillItem((BetRecord)getItem(index), viewHolder);
        return view;
    }

    private void fillItem(BetRecord record, ViewHolder holder) {
        if (record != null) {
            // A null or empty option shows as an empty title.
            holder.recordTitle.setText(TextUtils.isEmpty(record.getOption()) ? "" : record.getOption());
            try {
                String strResult;
                StringBuilder builder = new StringBuilder();
                String result = record.getResult();
                // Status 0 and 4 show a win label and 1 a payout label, all in resultStatus with
                // resultStatus1 hidden. Status 2 (betting) and 3 (drawing) show plain text in
                // resultStatus1 with resultStatus hidden. A status outside 0 to 4 changes neither
                // view.
                switch (Integer.valueOf(record.getStatus())) {
                    case 0:
                        builder.append("赢    ");
                        builder.append(result);
                        strResult = builder.toString();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(strResult);
                        // Only index 0, the 赢 character, gets textSize. The appended result keeps
                        // the TextView's own size.
                        spannable.setSpan(new AbsoluteSizeSpan(textSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.resultStatus.setVisibility(View.VISIBLE);
                        holder.resultStatus.setText(spannable);
                        holder.resultStatus.setBackgroundResource(R.drawable.bg_bet_win);
                        holder.resultStatus1.setVisibility(View.GONE);
                        break;
                    case 1:
                        builder.append("赔    ");
                        builder.append(result);
                        strResult = builder.toString();
                        SpannableStringBuilder spannable1 = new SpannableStringBuilder(strResult);
                        spannable1.setSpan(new AbsoluteSizeSpan(textSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.resultStatus.setVisibility(View.VISIBLE);
                        holder.resultStatus.setText(spannable1);
                        holder.resultStatus.setBackgroundResource(R.drawable.bg_bet_lose);
                        holder.resultStatus1.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.resultStatus.setVisibility(View.GONE);
                        holder.resultStatus1.setVisibility(View.VISIBLE);
                        holder.resultStatus1.setText("投注中");
                        holder.resultStatus1.setBackgroundResource(R.drawable.bg_bet_wait);
                        break;
                    case 3:
                        holder.resultStatus.setVisibility(View.GONE);
                        holder.resultStatus1.setVisibility(View.VISIBLE);
                        holder.resultStatus1.setText("开奖中");
                        holder.resultStatus1.setBackgroundResource(R.drawable.bg_bet_draw);
                        break;
                    case 4:
                        // Uses the same win background as case 0, but with fixed text in place of
                        // the result value.
                        builder.append("赢   ");
                        builder.append("无收益");
                        strResult = builder.toString();
                        SpannableStringBuilder spannable2 = new SpannableStringBuilder(strResult);
                        spannable2.setSpan(new AbsoluteSizeSpan(textSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.resultStatus.setVisibility(View.VISIBLE);
                        holder.resultStatus.setText(spannable2);
                        holder.resultStatus.setBackgroundResource(R.drawable.bg_bet_win);
                        holder.resultStatus1.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A null or non-numeric status makes Integer.valueOf throw, and the label text and
                // background are then cleared.
                holder.resultStatus.setText("");
                holder.resultStatus.setBackgroundDrawable(null);
            }

            BetRecord.BetRecordDetail detail = record.getDetail();
            if (detail != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("投给 ");
                builder.append(TextUtils.isEmpty(detail.getTitle()) ? "" : detail.getTitle());
                builder.append(", 赔率 ");
                builder.append(TextUtils.isEmpty(detail.getOdds()) ? "" : detail.getOdds());
                builder.append(", 投注掌豆 ");
                builder.append(TextUtils.isEmpty(detail.getAmount()) ? "" : detail.getAmount());
                // Spans are placed by counting the fixed pieces: 投给 plus a space is 3, the comma
                // and space 2, 赔率 and a space 3, and the comma, space, 投注掌豆 and space 7. For title
                // A, odds 1.5 and amount 100, the text is 投给 A, 赔率 1.5, 投注掌豆 100, giving spans 3
                // to 4, 9 to 12 and 19 to 22.
                int index = 3;
                SpannableStringBuilder spannable = new SpannableStringBuilder(builder.toString());
                if (detail.getTitle() != null) {
                    spannable.setSpan(new ForegroundColorSpan(redColor), index, index + detail.getTitle().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index += detail.getTitle().length() + 2;
                } else {
                    // A null title appended nothing, so only the comma and space are skipped and
                    // the later offsets stay aligned.
                    index += 2;
                }
                index += 3;
                if (detail.getOdds() != null) {
                    spannable.setSpan(new ForegroundColorSpan(redColor), index, index + detail.getOdds().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index += detail.getOdds().length();
                }
                // A null odds value adds no length, so the amount offset still lines up.
                index += 7;
                if (detail.getAmount() != null) {
                    spannable.setSpan(new ForegroundColorSpan(themeColor), index, index + detail.getAmount().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.betOptionInfo.setText(spannable);
                // The time line shows detail.getResult() formatted by TimeFormatUtils with
                // format_all.
                holder.betTime.setText(TimeFormatUtils.formatSeconds(detail.getResult(), TimeFormatUtils.format_all));
            }
        }
    }

    /**
     * ViewHolder.
     */
    private static class ViewHolder {

        public TextView recordTitle;

        /**
         * Holds the win and payout labels.
         */
        public TextView resultStatus;

        /**
         * Holds the betting and drawing labels.
         */
        public TextView resultStatus1;

        public TextView betOptionInfo;

        public TextView betTime;

    }
}
