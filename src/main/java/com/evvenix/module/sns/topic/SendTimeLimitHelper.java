package com.evvenix.module.sns.topic;

import android.os.SystemClock;

/**
 * Keeps a user from sending too often: once a send of a kind starts (0 a post, 1 a comment), the
 * next of that kind is refused until its wait has passed, unless the send failed and the wait was
 * lifted.
 */
public class SendTimeLimitHelper {
    /** Wait after a post, and after a comment, in milliseconds. */
    public static final long[] LIMIT_MILLIS = {60 * 1000L, 15 * 1000L};

    private static SendTimeLimitHelper instance;
    /**
     * All zero at first, so the first send of each kind is allowed.
     */
    private final long[] mEnableTimes = new long[LIMIT_MILLIS.length];

    public static synchronized SendTimeLimitHelper getInstance() {
        if (instance == null) {
            instance = new SendTimeLimitHelper();
        }
        return instance;
    }

    /** Starts the wait of the kind. */
    public void countdownLimitTime(int type) {
        // elapsedRealtime does not move when the wall clock is set. type must be 0 or 1, or the
        // array index throws.
        mEnableTimes[type] = SystemClock.elapsedRealtime() + LIMIT_MILLIS[type];
    }

    /** Lifts the wait of the kind, after a send that failed. */
    public void resetLimitTime(int type) {
        // Zero is always in the past, so the next send of the kind goes through.
        mEnableTimes[type] = 0;
    }

    public boolean isSendTopicEnable() {
        return SystemClock.elapsedRealtime() >= mEnableTimes[0];
    }

    public boolean isTopicCommentEnable() {
        return SystemClock.elapsedRealtime() >= mEnableTimes[1];
    }
}
