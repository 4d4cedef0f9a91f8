/*
 * Builds and places a small popup offering delete, copy and report actions for one comment.
 * buildCommentDialog inflates the popup at a fixed 45dp height and records that height in the
 * static DIALOG_HEIGHT. It wires the caller's single click listener to each action that applies
 * and hides delete and copy when they do not apply. showCommentDialog then centres the returned
 * window horizontally on screen and places it just above the tapped view, choosing the background
 * to match. DIALOG_HEIGHT is shared state, so showCommentDialog's fallback height is zero until a
 * build with valid arguments has run.
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.ui.BaseActivity;

/**
 * Description: A helper class to build and show the comment dialog.<br/>
 */
public class CommentDialogHelper {
    /**
     * Holds the popup height in pixels; stays 0 until buildCommentDialog takes its non-null path.
     */
    private static int DIALOG_HEIGHT = 0;

    /**
     * Returns false for a null comment or when nobody is logged in. Returns true for an admin on
     * any comment. Otherwise it returns true only for the comment's own author, and only when the
     * popup is not opened from the topic detail page.
     */
    private static boolean isDeletable(CommentBean commentBean, boolean fromTopicDetail) {
        if (commentBean == null || !AppContext.getInstance().getNetManager().isLogin()) {
            return false;
        }
        if (AppContext.getInstance().getNetManager().isAdmin()) {
            return true;
        }
        if (!fromTopicDetail && AppContext.getInstance().getNetManager().getUserId().equals(commentBean.getUser_id())) {
            return true;
        }
        return false;
    }

    /**
     * Build a new comment dialog with the callback from the comment item.
     * 
     * @param reply
     *            the comment bean
     */
    public static PopupWindow buildCommentDialog(BaseActivity activity, CommentBean reply, View viewParent, View.OnClickListener clickListener, boolean fromTopicDetail) {
        PopupWindow window = null;
        // If any argument is null, the method returns a bare PopupWindow with no content view, and
        // showCommentDialog returns at once for such a window.
        if (activity == null || reply == null || viewParent == null || clickListener == null) {
            window = new PopupWindow();
        } else {
            DIALOG_HEIGHT = DisplayUtil.dip2px(activity, 45f);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_news_communicat, null);
            // Width wraps the content, but the height is pinned to DIALOG_HEIGHT pixels.
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, DIALOG_HEIGHT);
            window.setFocusable(true);
            final TextView mDelTV = (TextView) contentView.findViewById(R.id.delete);
            if (isDeletable(reply, fromTopicDetail)) {
                // All three actions share the one listener, which gets the clicked TextView and
                // has to tell them apart by it.
                mDelTV.setOnClickListener(clickListener);
            } else {
                mDelTV.setVisibility(View.GONE);
            }
            TextView mCopyTV = (TextView) contentView.findViewById(R.id.copy);
            if (isCopiable(reply)) {
                mCopyTV.setOnClickListener(clickListener);
            } else {
                mCopyTV.setVisibility(View.GONE);
            }
            final TextView mReportTV = (TextView) contentView.findViewById(R.id.report);
            // Report is offered for every comment, with no login or ownership check.
            mReportTV.setOnClickListener(clickListener);
        }
        return window;
    }

    private static boolean isCopiable(CommentBean reply) {
        // The caller has already rejected a null reply, so only empty or null content hides the
        // copy action.
        return !TextUtils.isEmpty(reply.getContent());
    }

    /**
     * Show a PopupWindow object built by
     * buildCommentDialog(BaseActivity activity, CommentBean reply, View viewParent,
     * View.OnClickListener clickListener, boolean fromTopicDetail).
     * 
     * @param viewParent
     *            the view the popupWindow is positioned against
     */
    public static void showCommentDialog(BaseActivity activity, PopupWindow window, View viewParent, int listViewHeight) {
        if (activity == null || window == null || window.getContentView() == null || viewParent == null) {
            return;
        }

        // Both sizes read 0 until the content view has been laid out, which is the case before its
        // first showing.
        int dialogHeight = window.getContentView().getHeight();
        int dialogWidth = window.getContentView().getWidth();

        // fall back to the default size when the content view has not been measured yet
        if (dialogHeight <= 0) {
            dialogWidth = DisplayUtil.dip2px(activity, 145f);
            dialogHeight = DIALOG_HEIGHT;
        }

        int[] position = new int[2];
        viewParent.getLocationOnScreen(position);
        int viewParentHeight = viewParent.getHeight();

        // Puts the popup's bottom edge at the vertical middle of the view. For example, a view
        // whose top is at 800px with height 200, and a dialog 135px high, gives 800 - 135 + 100 =
        // 765, so the popup spans 765 to 900.
        int yCoordinate = position[1] - dialogHeight + viewParentHeight / 2;
        // Near the top of the screen the popup is pushed down to at least the action bar height
        // plus 25dp and gets the up-pointing background. For example, y 50 with a 168px bar and
        // 75px padding becomes 243.
        if (yCoordinate < dialogHeight) {
            yCoordinate = Math.max(activity.getSupportActionBar().getHeight() + DisplayUtil.dip2px(activity, 25f), yCoordinate);
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popuwindow_comment_up));
        } else {
            // Keeps the popup's bottom at or above listViewHeight. For example, a limit of 1500
            // with y 1400 and height 135 gives y 1365.
            if (yCoordinate + dialogHeight > listViewHeight) {
                yCoordinate = listViewHeight - dialogHeight;
            }
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popuwindow_comment_down));
        }

        // The x offset centres the popup on the screen. For example, a 1080px screen and a 435px
        // popup give (1080 - 435) / 2 = 322.
        window.showAtLocation(viewParent, Gravity.NO_GRAVITY, (DisplayUtil.getScreenWidth(activity) - dialogWidth) / 2, yCoordinate);
    }
}
