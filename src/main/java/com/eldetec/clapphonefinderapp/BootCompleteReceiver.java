/*
 * Starts the listening service after the device boots if three things hold: the stored
 * "isMyServiceRunning" flag is set, the "catchAlarmReceiver" failure flag is not, and the service
 * is not already running. A failure recorded by the alarm receiver therefore also blocks restarts
 * here.
 */
package com.eldetec.clapphonefinderapp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.ctx = context;
        SharedPref.init(ctx);
        try {
            if (SharedPref.read("isMyServiceRunning", false)) {
                if (!SharedPref.read("catchAlarmReceiver", false)) {
                    // The constant sits on the left, so a null action compares false instead of
                    // throwing; other actions are ignored.
                    if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                        try {
                            if (!isMyServiceRunning(VocalService.class)) {
                                context.startService(new Intent(context, VocalService.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            SharedPref.write("catchAlarmReceiver", true);
        }
    }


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
