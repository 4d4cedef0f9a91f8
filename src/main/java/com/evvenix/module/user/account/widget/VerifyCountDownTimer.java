/*
 * Built only through newInstance with the total time and tick interval in milliseconds. It
 * forwards each tick and the finish of the CountDownTimer to the listener.
 */
package com.evvenix.module.user.account.widget;

import android.os.CountDownTimer;

/**
 * The resend countdown of a code button: ticks to its listener until the time is up.
 */
public class VerifyCountDownTimer extends CountDownTimer {

    public interface CountDownListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    /**
     * This may be left null or replaced while running. Both callbacks check it, so ticks arriving
     * without a listener are dropped.
     */
    private CountDownListener listener;

    private VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static VerifyCountDownTimer newInstance(long millisInFuture, long countDownInterval) {
        return new VerifyCountDownTimer(millisInFuture, countDownInterval);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
