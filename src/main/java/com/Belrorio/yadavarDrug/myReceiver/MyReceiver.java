/*
 * Handles two broadcasts, the app's own alarm action and boot completion, and runs the same steps
 * for each. It holds a wake lock, copies the alarm details from the intent extras into fields,
 * then opens AlarmDisplay when the report extra equals a fixed value, or else posts a
 * notification. The fields are shared with createNotificationChannel, so they must be filled
 * before that method runs. That method also saves the alarm as inactive when the repeat extra
 * equals another fixed value, and announces this with a local "noti" broadcast. A database helper
 * is opened for each broadcast and closed at the end of its branch.
 */
package com.Belrorio.yadavarDrug.myReceiver;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Belrorio.yadavarDrug.Alarm;
import com.Belrorio.yadavarDrug.AlarmActivity;
import com.Belrorio.yadavarDrug.AlarmDisplay;
import com.Belrorio.yadavarDrug.R;
import com.Belrorio.yadavarDrug.database.SqliteDatabase;

public class MyReceiver extends BroadcastReceiver {

    /**
     * These fields hold the extras of the broadcast being handled; createNotificationChannel reads
     * them instead of taking them as parameters.
     */
    int id;
    int alarm_id;
    String title;
    String time;
    String date;
    String report;
    String repeat;
    private SqliteDatabase mDatabase;
    /**
     * This tag names the wake lock; the SuppressLint annotations where it is used silence lint's
     * check of the tag format.
     */
    public static final String LOCK_NAME_STATIC = "tag:com.Belrorio.yadavarDrug";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent.getAction().equals("com.Belrorio.yadavarDrug")) {

            // Acquire the wakelock
            final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns on the screen as well as
            // the CPU, so the alarm screen or notification can be seen.
            @SuppressLint("InvalidWakeLockTag") final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, LOCK_NAME_STATIC);
            // The lock is acquired with no timeout, so it stays held until the release call at the
            // end of this branch.
            wakeLock.acquire();

            //تماس با دیتابیس برای آپدیت کردن
            mDatabase = new SqliteDatabase(context);


            // گرفتن اطلاعات داخل اینتنت
            id = intent.getExtras().getInt("ALARM_ID");
            // "ALARM_ID" carries the row's _id and "ALARM_ID_" carries its alarm_id column;
            // Bundle.getInt returns 0 for a missing key.
            alarm_id = intent.getExtras().getInt("ALARM_ID_");
            title = intent.getExtras().getString("ALARM_TITLE");
            time = intent.getExtras().getString("ALARM_TIME");
            date = intent.getExtras().getString("ALARM_DATE");
            report = intent.getExtras().getString("ALARM_REPORT");
            repeat = intent.getExtras().getString("ALARM_REPEAT");

            // انجام ملزومات برای اعلان مناسب
            if ("\u0647\u0634\u062f\u0627\u0631".equals(report)) {
                final Intent go = new Intent(context, AlarmDisplay.class);
                // A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from here.
                go.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final Bundle bundle = new Bundle();
                // The same keys as the incoming extras are reused, so AlarmDisplay can read the
                // values back under the same names.
                bundle.putInt("ALARM_ID", id);
                bundle.putInt("ALARM_ID_",alarm_id);
                bundle.putString("ALARM_TITLE", title);
                bundle.putString("ALARM_DATE", date);
                bundle.putString("ALARM_TIME", time);
                bundle.putString("ALARM_REPEAT", repeat);
                bundle.putString("ALARM_REPORT", report);
                go.putExtras(bundle);
                context.startActivity(go);
            }
            else{
                // create notification channel
                createNotificationChannel(context, title);
            }

            // releases wakelock
            wakeLock.release();
            // Closing here comes after either path, including any database update made in
            // createNotificationChannel.
            mDatabase.close();

        }

        // If it has booted
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            // Acquire the wakelock
            final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            @SuppressLint("InvalidWakeLockTag") final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, LOCK_NAME_STATIC);
            wakeLock.acquire();
            mDatabase = new SqliteDatabase(context);

            // transfer data from intent to local variables
            id = intent.getExtras().getInt("ALARM_ID");
            alarm_id = intent.getExtras().getInt("ALARM_ID_");
            title = intent.getExtras().getString("ALARM_TITLE");
            time = intent.getExtras().getString("ALARM_TIME");
            date = intent.getExtras().getString("ALARM_DATE");
            report = intent.getExtras().getString("ALARM_REPORT");
            repeat = intent.getExtras().getString("ALARM_REPEAT");


            // انجام ملزومات برای اعلان مناسب
            if ("\u0647\u0634\u062f\u0627\u0631".equals(report)) {
                final Intent go = new Intent(context, AlarmDisplay.class);
                go.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final Bundle bundle = new Bundle();
                bundle.putInt("ALARM_ID", id);
                bundle.putInt("ALARM_ID_",alarm_id);
                bundle.putString("ALARM_TITLE", title);
                bundle.putString("ALARM_DATE", date);
                bundle.putString("ALARM_TIME", time);
                bundle.putString("ALARM_REPEAT", repeat);
                bundle.putString("ALARM_REPORT", report);
                go.putExtras(bundle);
                context.startActivity(go);
            }
            else{
                // create notification channel
                createNotificationChannel(context, title);
            }

            // releases wakelock
            wakeLock.release();
            mDatabase.close();
        }
    }


    /**
     * Besides creating the channel, this method marks a one-time alarm as inactive, then builds
     * and posts the notification; message becomes the notification text, and onReceive passes the
     * title.
     */
    private void createNotificationChannel(Context appContext,  String message) {
        // update sql database if alarm is not repeated
        if ("\u0628\u062f\u0648\u0646 \u062a\u06a9\u0631\u0627\u0631".equals(repeat)) {
            Alarm alarm =
                    new Alarm(this.id, this.title, this.date, this.time, this.repeat, this.report,this.alarm_id, 0);

            mDatabase.updateAlarm(alarm);

            // send broadcast so listeners know the alarm was deactivated
            final Intent intent = new Intent("noti");
            intent.putExtra("Message", "This is my message!");
            // A local broadcast reaches only receivers registered in this process through
            // LocalBroadcastManager for the "noti" action.
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // build the notification
        final Intent i = new Intent(appContext, AlarmActivity.class);
        // SINGLE_TOP reuses AlarmActivity when it is already on top instead of stacking a new
        // copy.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The builder and the channel use the same id; on API 26 and later a notification is shown
        // only if a channel with its id exists.
        String CHANNEL_ID = "1234";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(appContext, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(appContext.getResources().getString(R.string.app_name))
                        .setSound(alarmSound)
                        .setContentText(message)
                        .setContentIntent(PendingIntent.getActivity(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not make a duplicate, so repeating it on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "myNotification";
            String description = "test";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setDescription(description);

            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            // The fixed id 1234 means each new notification replaces the previous one instead of
            // adding another.
            notificationManager.notify(1234, notificationBuilder.build());
        } else {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(appContext);
            notificationManager.notify(1234, notificationBuilder.build());
        }
    }

}
