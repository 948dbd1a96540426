/*
 * Keeps an ongoing low-priority notification up as a foreground service, with title, text and
 * channel name taken from intent extras. Callers use the static startForegroundService and
 * stopForegroundService, which need instance set to a Context first. Start sends the three strings
 * as extras, and onStartCommand copies them into static fields and builds the notification from
 * them. serviceIsLive marks the span from start to destroy, so a second start is skipped. Tapping
 * the notification opens Client, reusing an instance already at the top instead of stacking a new
 * one.
 */
package com.netease.XY2Pocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class ForegroundService extends Service {
    private final static String TAG = "ForegroundService";

    private final static int NOTIFICATION_ID = 1000;
    /**
     * Set in onStartCommand and cleared in onDestroy; startForegroundService reads it to avoid
     * sending a start while running.
     */
    public static boolean serviceIsLive = false;
    /**
     * Must be set by other code before either static helper works; both log and return while it is
     * null.
     */
    public static Context instance = null;
    public static String contentTitle = "";
    public static String contentText = "";
    /**
     * These initial values are replaced on every start, with "Default Channel" when no extra is
     * given.
     */
    public static String channelName = "Foreground Service Notification";

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIsLive = true;
        // Each missing extra falls back to a default, so the notification never gets a null title,
        // text or channel name. A sticky restart brings a null intent, which has no extras.
        if (intent == null)
            intent = new Intent();
        contentTitle = intent.getStringExtra("contentTitle");
        contentTitle = (contentTitle != null) ? contentTitle : "Default Title";
        contentText = intent.getStringExtra("contentText");
        contentText = (contentText != null) ? contentText : "Default Text";
        channelName = intent.getStringExtra("channelName");
        channelName = (channelName != null) ? channelName : "Default Channel";
        Notification notification = createForegroundNotification();
        // On Android 8.0 and later, a service started with startForegroundService must call
        // startForeground soon, so the notification is built and posted on each start.
        startForeground(NOTIFICATION_ID, notification);

        // The base result lets the system restart the service after it is killed, which is when
        // the null intent above arises.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        serviceIsLive = false;
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel ID is fixed while the name may change; creating a channel whose ID already
        // exists updates its name.
        String notificationChannelID = "foreground_notification_channel_id_01";
        // 适配Android8.0版本，创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelID, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("前台服务通知");
            channel.enableLights(false);
            channel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelID);
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setWhen(System.currentTimeMillis());
        // Priority matters only before Android 8.0; from then on the channel importance applies.
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setOngoing(true);

        Intent intentForLaunch = new Intent(this, Client.class);
        intentForLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent;

        // Android 12 添加FLAG_IMMUTABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 1 with FLAG_UPDATE_CURRENT makes each rebuild update the same pending
            // intent; from Android 12 a mutability flag is required.
            pendingIntent = PendingIntent.getActivity(this, 1, intentForLaunch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1, intentForLaunch,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    public static void startForegroundService(String inTitle, String inText, String inChannelName) {
        // A call while serviceIsLive is true is ignored, so new title or text apply only after a
        // stop and a new start.
        if (!serviceIsLive) {
            if (instance == null) {
                Log.e(TAG, "instance is not initialized");
                return;
            }
            Intent foregroundService = new Intent(instance, ForegroundService.class);
            foregroundService.putExtra("contentTitle", inTitle);
            foregroundService.putExtra("contentText", inText);
            foregroundService.putExtra("channelName", inChannelName);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.0 this call lets the service start in the foreground, and
                // onStartCommand then calls startForeground.
                instance.startForegroundService(foregroundService);
            } else {
                instance.startService(foregroundService);
            }
        }
    }

    public static void stopForegroundService() {
        if (instance == null) {
            Log.e(TAG, "instance is not initialized");
            return;
        }
        Intent foregroundService = new Intent(instance, ForegroundService.class);
        // Stopping a service that is not running has no effect; when it does stop, onDestroy
        // clears serviceIsLive.
        instance.stopService(foregroundService);
    }
}
