// Stand-in for the Umeng analytics SDK's MobclickAgent: keeps events, pages and sessions in memory.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One recorded event: its id, and the label or the attributes it was given (else null). */
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, String> attributes;

        Event(String id, String label, Map<String, String> attributes) {
            this.id = id;
            this.label = label;
            this.attributes = attributes == null ? null
                    : Collections.unmodifiableMap(new HashMap<String, String>(attributes));
        }
    }

    /** One page that was shown, from onPageStart to onPageEnd. */
    public static final class PageView {
        public final String page;
        public final long durationMillis;

        PageView(String page, long durationMillis) {
            this.page = page;
            this.durationMillis = durationMillis;
        }
    }

    private static final List<Event> events = new ArrayList<Event>();
    private static final List<PageView> pageViews = new ArrayList<PageView>();
    private static final Map<String, Long> openPages = new LinkedHashMap<String, Long>();
    private static int resumedSessions;

    public static void onEvent(Context context, String eventId) {
        record(new Event(eventId, null, null));
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(new Event(eventId, label, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(new Event(eventId, null, attributes));
    }

    public static synchronized void onPageStart(String page) {
        openPages.put(page, SystemClock.uptimeMillis());
    }

    /** Ends a page started under the same name; a page that was never started is not counted. */
    public static synchronized void onPageEnd(String page) {
        Long start = openPages.remove(page);
        if (start != null) {
            pageViews.add(new PageView(page, SystemClock.uptimeMillis() - start));
        }
    }

    public static synchronized void onResume(Context context) {
        resumedSessions++;
    }

    public static synchronized void onPause(Context context) {
        if (resumedSessions > 0) {
            resumedSessions--;
        }
    }

    /** There are no online parameters to fetch here: nothing changes. */
    public static void updateOnlineConfig(Context context) {
    }

    private static synchronized void record(Event event) {
        events.add(event);
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }

    public static synchronized List<PageView> getPageViews() {
        return new ArrayList<PageView>(pageViews);
    }

    /** Number of onResume calls not yet matched by onPause. */
    public static synchronized int getResumedSessions() {
        return resumedSessions;
    }

    public static synchronized void clear() {
        events.clear();
        pageViews.clear();
        openPages.clear();
        resumedSessions = 0;
    }
}
