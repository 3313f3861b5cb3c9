/*
 * Feeds synthetic sound through Robolectric's AudioRecord into a real VocalService and checks
 * which sounds open VocalAlert. Each test plugs a Microphone, starts the service and waits until
 * the sound is used up or an activity starts. It then reads the started activity, the SharedPref
 * flag and the stopped service. Samples are 8000 Hz, so a clap at 6.1 s begins at sample 48800.
 */
package com.eldetec.clapphonefinderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest extends HostTest {
    private ServiceController<VocalService> service;

    @After
    public void destroyService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts VocalService with the microphone hearing mic; returns the activity it opened. */
    private Intent listen(Microphone mic) throws InterruptedException {
        // The source provider must be set before the service creates its AudioRecord, or the
        // recorder would not read these samples.
        mic.plug();
        service = Robolectric.buildService(VocalService.class).create().startCommand(0, 1);
        mic.play();
        // Twenty seconds caps the wait so a detector that never finishes reading cannot hang the
        // test.
        long end = System.currentTimeMillis() + 20000;
        while (!mic.played() && shadowOf(app).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The detector stops the service right after it opens the alert.
        Thread.sleep(100);
        // Returns null when no activity started, which is how tests assert that nothing was
        // detected.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertAlertOpened(Intent started) {
        assertEquals(VocalAlert.class.getName(), started.getComponent().getClassName());
        // The read default is true, so the assertion only passes if false was actually stored.
        assertFalse(SharedPref.read("isMyServiceRunning", true));
        assertEquals(VocalService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startedServiceRecordsAndPostsTapToStopUntilDestroyed() throws InterruptedException {
        Microphone mic = new Microphone(1);
        // One second of silence opens nothing; the test uses listen only to get the service
        // running with a recorder.
        assertNull(listen(mic));
        assertEquals(8000, mic.record.getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, mic.record.getAudioFormat());
        assertEquals(1, mic.record.getChannelCount());
        assertTrue(SharedPref.read("isMyServiceRunning", false));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("stop", tap.getStringExtra("data"));

        service.destroy();
        // Cleared so @After does not destroy the service a second time.
        service = null;
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Destroying the service schedules an alarm aimed at AlarmReceiver, which ReceiversTest
        // shows restarting detection.
        Intent wake = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), wake.getComponent().getClassName());
    }

    @Test
    public void aSecondStartLetsGoOfTheFirstRecorder() throws InterruptedException {
        Microphone mic = new Microphone(1);
        assertNull(listen(mic));
        AudioRecord first = mic.record;
        // A second start with startId 2 must release the first AudioRecord; a released recorder
        // reports STATE_UNINITIALIZED.
        service.startCommand(0, 2);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
    }

    @Test
    public void twoClapsAfterQuietOpenTheAlert() throws InterruptedException {
        // Eight seconds of silence, then two 20 ms claps half a second apart, at samples 48800 and
        // 52800.
        Intent started = listen(new Microphone(8).clap(6.1, 0.8).clap(6.6, 0.8));
        assertAlertOpened(started);
    }

    @Test
    public void silenceSteadyToneAndALoneLateClapOpenNothing() throws InterruptedException {
        assertNull(listen(new Microphone(8)));
        // Each later listen replaces the field, so the previous service is destroyed here by hand.
        service.destroy();
        // A steady 443 Hz tone at half scale must not count as a clap.
        assertNull(listen(new Microphone(8).tone(443, 0.5)));
        service.destroy();
        assertNull(listen(new Microphone(9).clap(6.1, 0.8)));
    }

    @Test
    public void sensitivityComesFromThePassScore() throws InterruptedException {
        SharedPref.write("whistlePassScore", 20);
        // The same faint claps over the same noise open nothing at pass score 20 but do open the
        // alert at 100. A higher stored score therefore makes detection more sensitive.
        assertNull(listen(new Microphone(8).noise(0.02).clap(6.1, 0.13).clap(6.6, 0.13)));
        service.destroy();
        SharedPref.write("whistlePassScore", 100);
        assertAlertOpened(listen(new Microphone(8).noise(0.02).clap(6.1, 0.13).clap(6.6, 0.13)));
    }

    @Test
    public void clapsAtTheEdgesOfABlockOpenTheAlertAtTheSettingsDefault() throws InterruptedException {
        // Blocks are 2000 samples (0.25 s): one clap starts a block, the other starts 0.03 s
        // before a block ends.
        SharedPref.write("whistlePassScore", 30);
        // 6.0 s is sample 48000, exactly 24 blocks of 2000. 6.47 s is sample 51760, so its 160
        // samples end at 51919, inside the block that ends at 52000.
        assertAlertOpened(listen(new Microphone(8).noise(0.005).clap(6.0, 0.6).clap(6.47, 0.6)));
    }
}
