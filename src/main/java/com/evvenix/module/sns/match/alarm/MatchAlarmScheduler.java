/*
 * Schedules, cancels and delivers match reminders. setAlarm registers a wake-up alarm at
 * remindTime and records it in MatchAlarmStore, cancelAlarm removes both, and onReceive posts the
 * notification and clears the record. The PendingIntent from alarm uses the match id's hash as its
 * request code, so setAlarm and cancelAlarm for one match address the same alarm.
 */
package com.evvenix.module.sns.match.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvenix.app.AppContext;
import com.evvenix.cache.MatchAlarmStore;
import com.evvenix.module.sns.R;

/**
 * Match reminders: an alarm (AlarmManager) five minutes before a match starts, kept in
 * MatchAlarmStore until it goes off or is cancelled. When it goes off, this receiver shows the
 * reminder as a notification.
 */
public class MatchAlarmScheduler extends BroadcastReceiver {
    /**
     * Five minutes, 300,000 ms.
     */
    private static final long LEAD_MILLIS = 5 * 60 * 1000L;
    private static final String CHANNEL = "match_remind";

    /** Whether the reminder of a match starting at timestamp (seconds) is already due. */
    public static boolean isExpired(long timestamp) {
        return remindTime(timestamp) <= System.currentTimeMillis();
    }

    public static void setAlarm(long timestamp, String matchId, String content) {
        Context context = AppContext.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device when the alarm goes
        // off.
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindTime(timestamp), alarm(context, matchId, content));
        // The store keeps the reminder time in milliseconds, not the start time.
        MatchAlarmStore.add(matchId, remindTime(timestamp));
    }

    public static void cancelAlarm(String matchId) {
        Context context = AppContext.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras take no part in PendingIntent matching, so building it with null content still
        // finds the alarm that setAlarm set.
        alarmManager.cancel(alarm(context, matchId, null));
        MatchAlarmStore.remove(matchId);
    }

    private static long remindTime(long timestamp) {
        // Seconds to milliseconds, less the lead. Example: 1,000 s gives 1,000,000 ms minus
        // 300,000, which is 700,000 ms.
        return timestamp * 1000 - LEAD_MILLIS;
    }

    private static PendingIntent alarm(Context context, String matchId, String content) {
        Intent intent = new Intent(context, MatchAlarmScheduler.class).putExtra("match_id", matchId).putExtra("content", content);
        // FLAG_UPDATE_CURRENT makes a second setAlarm for the same match replace the stored
        // content; Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(context, matchId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String matchId = intent.getStringExtra("match_id");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from API 26; creating one that already exists does not make
        // a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "赛事提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.match_alarm).setContentTitle("赛事提醒")
                .setContentText(intent.getStringExtra("content")).setAutoCancel(true);
        // The match id's hash is also the notification id, so a later reminder for the same match
        // replaces the earlier one.
        manager.notify(matchId.hashCode(), builder.build());
        // Once shown, the reminder is no longer pending, so its record is removed.
        MatchAlarmStore.remove(matchId);
    }
}
