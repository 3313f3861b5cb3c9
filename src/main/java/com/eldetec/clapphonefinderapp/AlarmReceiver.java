/*
 * Restarts the listening service when this broadcast arrives, but only if the stored
 * "isMyServiceRunning" flag is set and the service is not already among the running services. Any
 * failure sets "catchAlarmReceiver" to true, and once that flag is set no later broadcast tries
 * again.
 */
package com.eldetec.clapphonefinderapp;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    PendingIntent pendingIntent;
    AlarmManager manager;
    boolean alertIsRunning;
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPref.init(context);
        // ctx must be set before isMyServiceRunning runs, because that method looks up the
        // activity service through it.
        ctx = context;
        //Start the service
        try {
            if (!isMyServiceRunning(VocalService.class) && SharedPref.read("isMyServiceRunning", false)) {
                if (!SharedPref.read("catchAlarmReceiver", false)) {
                    try {
                        ctx.startService(new Intent(ctx, VocalService.class));
                    } catch (Exception e) {
                        SharedPref.write("catchAlarmReceiver", true);
                    }
                }
            }
        } catch (Exception e) {
            SharedPref.write("catchAlarmReceiver", true);
        }
    }

    /**
     * Scans every running service the ActivityManager reports and matches by fully qualified class
     * name; it returns false when none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
