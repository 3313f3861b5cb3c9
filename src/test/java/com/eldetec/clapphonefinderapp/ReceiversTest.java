/*
 * Checks when AlarmReceiver and BootCompleteReceiver start VocalService, using the SharedPref
 * flags "isMyServiceRunning" and "catchAlarmReceiver" and the host's list of running services.
 * receive calls onReceive directly and returns the next started service, or null when none
 * started. Together the tests pin the start rule: the flag set, no earlier failed start recorded,
 * the service not already running, and for boot the boot-completed action.
 */
package com.eldetec.clapphonefinderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends HostTest {

    private Intent receive(BroadcastReceiver receiver, String action) {
        // Calls the receiver directly, without broadcasting, so no looper time is needed to see
        // its effect.
        receiver.onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theAlarmOfADestroyedServiceStartsItAgain() {
        SharedPref.write("isMyServiceRunning", true);
        // With the flag set, destroying the service schedules the wake-up alarm fired below.
        Robolectric.buildService(VocalService.class).create().destroy();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // The alarm's broadcast is delivered on the main looper, so time must pass before the
        // receiver runs.
        elapse(10);
        assertEquals(VocalService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alarmReceiverStartsOnlyWhenDetectionShouldRunAndIsNotRunning() {
        // The flag is unset at first, so nothing starts.
        assertNull(receive(new AlarmReceiver(), null));
        SharedPref.write("isMyServiceRunning", true);
        SharedPref.write("catchAlarmReceiver", true);
        // A recorded failed start blocks the restart even while detection should run.
        assertNull(receive(new AlarmReceiver(), null));
        SharedPref.write("catchAlarmReceiver", false);
        // The host now lists VocalService as running, so a second start is skipped.
        detectionRuns();
        assertNull(receive(new AlarmReceiver(), null));
    }

    @Test
    public void aFailedStartBlocksLaterStarts() {
        SharedPref.write("isMyServiceRunning", true);
        Context refusing = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                // Mimics a platform that forbids starting a service from the background.
                throw new IllegalStateException("Not allowed to start service");
            }
        };
        // The test goes on past this line only if the receiver catches the refusal instead of
        // letting it escape.
        new AlarmReceiver().onReceive(refusing, new Intent());
        // The failure is remembered in "catchAlarmReceiver", which the next receive then honours.
        assertTrue(SharedPref.read("catchAlarmReceiver", false));
        assertNull(receive(new AlarmReceiver(), null));
    }

    @Test
    public void bootStartsDetectionOnlyOnBootCompletedWhileItShouldRun() {
        assertNull(receive(new BootCompleteReceiver(), Intent.ACTION_BOOT_COMPLETED));
        SharedPref.write("isMyServiceRunning", true);
        // Other actions, such as a package replacement, are ignored even with the flag set.
        assertNull(receive(new BootCompleteReceiver(), Intent.ACTION_MY_PACKAGE_REPLACED));
        // Sent as a real broadcast, so it also checks that the receiver is registered for this
        // action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        elapse(10);
        assertEquals(VocalService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        SharedPref.write("catchAlarmReceiver", true);
        assertNull(receive(new BootCompleteReceiver(), Intent.ACTION_BOOT_COMPLETED));
        SharedPref.write("catchAlarmReceiver", false);
        detectionRuns();
        assertNull(receive(new BootCompleteReceiver(), Intent.ACTION_BOOT_COMPLETED));
    }
}
