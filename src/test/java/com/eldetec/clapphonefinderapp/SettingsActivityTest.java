/*
 * Drives SettingsActivity through its two panels, a sensitivity panel and a detection panel. Each
 * test checks what the panel's controls save in SharedPref, what they do to VocalService, the
 * audio stream and the media player, and how back navigates. detectionRuns makes the host list
 * VocalService as running, which decides whether the screen opens in the running look. elapse
 * advances the main looper, where the screen's timers, media and view animations run. Permissions
 * start ungranted in each test.
 */
package com.eldetec.clapphonefinderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends HostTest {

    private Activity open() {
        // Robolectric's setup runs create, start, resume and the first layout.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static void tap(Activity settings, int id) {
        settings.findViewById(id).performClick();
    }

    private static int visibility(Activity settings, int id) {
        return settings.findViewById(id).getVisibility();
    }

    /**
     * Running look: only stop is offered, the demo shows, and sound and volume controls are locked
     * while detection runs.
     */
    private void assertRunningLook(Activity settings) {
        assertEquals(View.VISIBLE, visibility(settings, R.id.stop));
        assertEquals(View.INVISIBLE, visibility(settings, R.id.start));
        assertEquals(View.VISIBLE, visibility(settings, R.id.whistledemo));
        assertFalse(settings.findViewById(R.id.switchSound).isEnabled());
        assertFalse(settings.findViewById(R.id.seekBarVolume).isEnabled());
        // The started texts are filled by timed main-thread updates, so they are empty until time
        // passes.
        elapse(600);
        assertFalse(((TextView) settings.findViewById(R.id.textstartedpoint)).getText().toString().isEmpty());
        assertEquals("Detection started 0%", ((TextView) settings.findViewById(R.id.textstarted)).getText().toString());
    }

    @Test
    public void startShowsTheRunningLook() {
        Activity settings = open();
        // The start button lives on the detection panel, which startSens reveals; the short wait
        // lets that panel's change finish.
        tap(settings, R.id.startSens);
        elapse(100);
        tap(settings, R.id.start);
        assertEquals(VocalService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertRunningLook(settings);
    }

    @Test
    public void sensitivityIsShownSavedByOkAndPutBackByCancel() {
        Activity settings = open();
        SeekBar sensitivity = settings.findViewById(R.id.seekBar);
        TextView shown = settings.findViewById(R.id.textseekbar);
        sensitivity.setProgress(0);
        // Progress 0 is shown as 1 %, while 55 is shown as 55 %.
        assertEquals("1 %", shown.getText().toString());
        sensitivity.setProgress(55);
        assertEquals("55 %", shown.getText().toString());
        tap(settings, R.id.startSens);
        // Only startSens stores the score; moving the bar alone saves nothing.
        assertEquals(55, (int) SharedPref.read("whistlePassScore", 0));
        assertEquals(View.VISIBLE, visibility(settings, R.id.r_layout));
        assertEquals(View.INVISIBLE, visibility(settings, R.id.r_layoutSens));

        sensitivity.setProgress(80);
        // Cancel puts the bar back to the last stored score, 55, and leaves the store as it was.
        tap(settings, R.id.stopSens);
        assertEquals(55, sensitivity.getProgress());
        assertEquals(55, (int) SharedPref.read("whistlePassScore", 0));
    }

    @Test
    public void switchesSaveTheirChoiceAndFlashNeedsTheCamera() {
        // Stored off first, so the click below turns flash on and triggers the camera request.
        SharedPref.write("switchflash", 0);
        Activity settings = open();
        int[] switches = {R.id.switchSound, R.id.switchVibrate, R.id.switchBtnSound};
        String[] keys = {"switchSound", "switchVibrate", "switchBtnSound"};
        for (int i = 0; i < switches.length; i++) {
            Switch option = settings.findViewById(switches[i]);
            option.performClick();
            // Each click flips the switch and stores 1 for on or 0 for off, checked in both
            // directions.
            assertEquals(option.isChecked() ? 1 : 0, (int) SharedPref.read(keys[i], -1));
            option.performClick();
            assertEquals(option.isChecked() ? 1 : 0, (int) SharedPref.read(keys[i], -1));
        }

        Switch flash = settings.findViewById(R.id.switchflash);
        flash.performClick();
        assertEquals(1, (int) SharedPref.read("switchflash", 0));
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // A denied camera request with code 123 must turn flash off again in both the switch and
        // the store.
        settings.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(flash.isChecked());
        assertEquals(0, (int) SharedPref.read("switchflash", 1));
        // The default read is 1, so 0 proves a denial was stored.
        assertEquals(0, (int) SharedPref.read("FlashPerm", 1));
    }

    @Test
    public void volumeSliderSetsTheMusicVolume() {
        SharedPref.write("vol", 3);
        Activity settings = open();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Opening the screen applies the stored volume to STREAM_MUSIC.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) settings.findViewById(R.id.seekBarVolume)).setProgress(5);
        // Moving the slider sets the music stream and stores the new level.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, (int) SharedPref.read("vol", 0));
    }

    @Test
    public void aPickedToneIsSavedAndPlayedForTwoSeconds() {
        Activity settings = open();
        tap(settings, R.id.musicalarm);
        AlertDialog tones = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists eight tones; item 3 plays R.raw.carlarm.
        assertEquals(8, shadowOf(tones).getAdapter().getCount());
        shadowOf(tones).clickOnItem(3);
        assertEquals(3, (int) SharedPref.read("alarm", 0));
        assertTrue(player(R.raw.carlarm).isPlaying());
        elapse(2000);
        // The media info in HostTest gives every sound 2000 ms, and the preview player is expected
        // to be released by the time that much has passed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(R.raw.carlarm)).getState());
    }

    @Test
    public void stopShowsTheIdleLook() {
        // The host reports the service running and the flag is set, so the screen opens in the
        // running look.
        detectionRuns();
        SharedPref.write("isMyServiceRunning", true);
        Activity settings = open();
        tap(settings, R.id.stop);
        assertFalse(SharedPref.read("isMyServiceRunning", true));
        assertEquals(VocalService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, visibility(settings, R.id.start));
        assertEquals(View.INVISIBLE, visibility(settings, R.id.stop));
        assertEquals(View.VISIBLE, visibility(settings, R.id.r_layoutSens));
        // Stopping unlocks the sound switch that the running look disables.
        assertTrue(settings.findViewById(R.id.switchSound).isEnabled());
    }

    @Test
    public void leavingTheScreenEndsItsIdleAndRunningLoops() {
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy();
        elapse(30000);
        // Duration.ZERO here is taken to mean nothing is left queued, so neither the idle nor the
        // running updates keep rescheduling after destroy.
        assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
        detectionRuns();
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy();
        elapse(30000);
        assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void reopenedWhileDetectionRunsShowsTheRunningLook() {
        detectionRuns();
        assertRunningLook(open());
    }

    @Test
    public void backReturnsToSensitivityWhileStoppedElseToHome() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity settings = open();
        tap(settings, R.id.startSens);
        // While stopped, the first back leaves the detection panel for the sensitivity panel and
        // starts nothing.
        settings.onBackPressed();
        assertEquals(View.VISIBLE, visibility(settings, R.id.r_layoutSens));
        assertEquals(View.INVISIBLE, visibility(settings, R.id.r_layout));
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The second back goes home and finishes the screen.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        detectionRuns();
        settings = open();
        // While detection runs, one back goes straight home.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
