package com.evvenix.module.sns;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.component.core.ComponentManager;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the community tests share: the stand-in with pictures loading as the app sets them up, a host for a tab fragment, and looking into lists. */
final class SnsSupport {
    private SnsSupport() {
    }

    /**
     * Starts the stand-in; the app starts afresh too: nobody logged in, no recent post or comment to
     * wait after.
     */
    static StubServer start(String seed) throws IOException {
        // The component manager is set up with the test application before the server starts and
        // before anything reaches AppContext.
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Both send limits, 0 and 1, are cleared so that a send in an earlier test does not make
        // this test wait.
        SendTimeLimitHelper.getInstance().resetLimitTime(0);
        SendTimeLimitHelper.getInstance().resetLimitTime(1);
        StubServer server = TestServer.start(seed);
        // The logout comes after the server starts, so every test begins logged out and logs in
        // itself through TestServer.loginAs.
        AppContext.getInstance().getNetManager().logout();
        return server;
    }

    /** Shows the fragment as the tab host does: added to a running activity, without arguments. */
    static FragmentActivity host(Fragment fragment) {
        // setup() creates, starts and resumes the activity, so the fragment is added to a running
        // activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only queues the transaction; executing it here means the fragment's views exist
        // when this method returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The first view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first. The method returns null when no view of the type is
        // found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's own adapter, without its header and footer rows. */
    static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // With header or footer views, ListView hands out a HeaderViewListAdapter. Unwrapping it
        // keeps counts and positions to the list's own items.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // This count includes header and footer rows, so the window below covers every row.
        int total = list.getAdapter().getCount();
        // First visible row 0, with as many rows visible as there are in total, means the last row
        // is on screen. The idle state change then triggers the page load.
        pull.onScroll(list, 0, total, total);
        pull.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits for a question (not a progress dialog) and answers it with its positive button. */
    static void confirm() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog. Without the second check, a loading dialog
        // would pass the wait and its positive button would be clicked.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps the item at position among the list's own items. */
    static void tap(ListView list, int position) {
        // performItemClick takes a position counted with header rows. For example, item 11 under
        // one header is row 12.
        int row = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
