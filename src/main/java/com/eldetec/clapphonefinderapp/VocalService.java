/*
 * Started service that runs a DetectorThread and shows a notification while detection is on. Each
 * start command initializes SharedPref, replaces any running detector with a new one, stores
 * isMyServiceRunning as true and posts a notification whose tap opens MainActivity with extra
 * data=stop. On API 26 and later a channel is created and each notification takes a new id. Older
 * versions reuse a fixed id. onDestroy cancels the notifications, schedules an AlarmManager
 * broadcast to AlarmReceiver, stops the detector and resets selectedDetection.
 */
package com.eldetec.clapphonefinderapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import java.util.Objects;

public class VocalService extends Service {
    public static final int DETECT_NONE = 0;
    public static final int DETECT_WHISTLE = 1;
    private static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
    private static final String REPLY_ACTION = "REPLY_ACTION";
    private static final String KEY_REPLY = "KEY_REPLY";
    private static final int NOTIFICATION_Id = 1;
    private DetectorThread detectorThread;
    /**
     * Starts at 1500 and rises by one per notification on API 26 and later. A second start posts
     * 1501 beside 1500 instead of replacing it.
     */
    private int notificationId = 1500;
    boolean serviceStarted = true;
    AlarmManager manager;    //Declare AlarmManager
    PendingIntent pendingIntent;
    /**
     * Static, so it is shared across the process. onDestroy resets it to DETECT_NONE.
     */
    public static int selectedDetection = DETECT_NONE;

    NotificationManagerCompat mNotificationManager;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every startService call. SharedPref.init must come first because startDetection
     * writes a preference.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPref.init(VocalService.this);
        startDetection();
        // START_STICKY asks the system to recreate the service after killing it. The intent is not
        // read here, so a null intent on restart is fine.
        return START_STICKY;
    }

    /**
     * Notification failures are printed, so detection keeps running without a notification.
     */
    private void showNotif() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                createNotificationChannel();
                showNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                initNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The action carries a RemoteInput keyed KEY_NOTIFICATION_ID and labelled with the tap-to-stop
     * string. stopNotif later uses the NotificationManagerCompat stored here.
     */
    public void showNotification() {
            String replyLabel = getResources().getString(R.string.taptostop);
            RemoteInput remoteInput = new RemoteInput.Builder(KEY_NOTIFICATION_ID)
                    .setLabel(replyLabel)
                    .build();
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(R.drawable.smallic,
                            replyLabel, null)
                            .addRemoteInput(remoteInput)
                            .build();
            // NOTIFICATION BUILDER
        Intent intent1 = new Intent(VocalService.this, MainActivity.class);
        intent1.putExtra("data", "stop");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and refreshes
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(VocalService.this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.smallic)
                            .setContentTitle(getResources().getString(R.string.detection))
                            .setContentText(getResources().getString(R.string.detectionison))
                            .setShowWhen(true)
                            .addAction(action);

                notificationBuilder.setContentIntent(pendingIntent);
            mNotificationManager = NotificationManagerCompat.from(this);
            mNotificationManager.notify(notificationId++, notificationBuilder.build());

    }

    /**
     * Creating a channel with an existing id only updates its name and description, so calling
     * this on each start does not duplicate it.
     */
    private void createNotificationChannel() {

        // Create the NotificationChannel, but only on API 26+

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, "Notification channel name", importance);
            mChannel.setDescription("Notification channel description");
            NotificationManager notificationManager = Objects
                    .requireNonNull(getSystemService(NotificationManager.class));
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Pre-API-26 path. The fixed id NOTIFICATION_Id makes repeated starts replace one
     * notification, which stopNotification cancels by that id.
     */
    public void initNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.smallic)
                        .setContentTitle(getResources().getString(R.string.detection))
                        .setContentText(getResources().getString(R.string.detectionison));

        Intent intent1 = new Intent(VocalService.this, MainActivity.class);
        intent1.putExtra("data", "stop");
        PendingIntent pendingIntent = PendingIntent.getActivity(VocalService.this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = mBuilder.build();

        mNotificationManager.notify(NOTIFICATION_Id, notification);
    }

    /**
     * If building or starting the detector throws, SettingsActivity opens and the service stops
     * itself. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    public void startDetection() {
            try {
                // A second start replaces the running detector, so the old one lets go of the
                // microphone first.
                if (detectorThread != null) {
                    detectorThread.stopDetection();
                }
                detectorThread = new DetectorThread(this);
                detectorThread.start();
                // Written only after the thread starts. VocalAlert.stopAll sets it back to false.
                SharedPref.write("isMyServiceRunning",true);
                showNotif();
            } catch (Exception e) {
                Intent intent1 = new Intent(getApplicationContext(), SettingsActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                this.stopSelf();
            }
    }

    /**
     * Notifications go first. Alarm scheduling errors are caught so the detector is still stopped
     * and selectedDetection reset.
     */
    @Override
    public void onDestroy() {
        stopAllNotif();
        try {
            alarmReceiver();
        }catch (Exception e){e.printStackTrace();}
        if (detectorThread != null) {
            detectorThread.stopDetection();
            detectorThread = null;
        }
        VocalService.selectedDetection = VocalService.DETECT_NONE;

        super.onDestroy();
    }

    /**
     * Cancels by the same route used to post: cancelAll on API 26 and later, the fixed id below
     * that.
     */
    private void stopAllNotif(){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopNotif();
        } else {
            stopNotification();
        } }

        /**
         * Sets an inexact repeating RTC_WAKEUP alarm starting now with a 5 ms interval, then
         * startAlar sets a one-shot on the same PendingIntent. AlarmManager cancels an earlier
         * alarm for a matching PendingIntent, so the one-shot replaces the repeating alarm.
         */
        private void alarmReceiver() {
        manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);    //Get Alarmmanager system service.
        Intent alarmIntent = new Intent(VocalService.this, AlarmReceiver.class);                    //Set intent to Alarmreceiver.
        pendingIntent = PendingIntent.getBroadcast(VocalService.this, 0, alarmIntent, 0);            //Set pendingIntent to broadcast alarmIntent.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),5, pendingIntent);    //Initialise alarm
        startAlar();
    }

    /**
     * Relies on manager and pendingIntent set by alarmReceiver. Trigger times of 0 and 5 ms since
     * the epoch are in the past, so the alarm fires immediately.
     */
    private void startAlar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {           // Marshmallow and newer
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, 0, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    // Kit Kat and newer
                manager.setExact(AlarmManager.RTC_WAKEUP, 5, pendingIntent);
            } else {                                     // Pre Kit Kat
                manager.set(AlarmManager.RTC_WAKEUP, 5, pendingIntent);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Errors are printed so onDestroy continues.
     */
    public void stopNotification() {
        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NOTIFICATION_Id);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * mNotificationManager is assigned only in showNotification. If that never ran, this call
     * throws and the exception is caught and printed.
     */
    public void stopNotif(){
        try {
            mNotificationManager.cancelAll();
        }catch (Exception e){e.printStackTrace();}
    }



}
