/*
 * Drives MainActivity as the launcher starts it and checks its menu, the intents each button
 * sends, the stop request and the microphone prompt. launch resolves the package's launcher
 * intent, so a manifest that stops pointing at MainActivity fails every test. tap clicks the
 * menu's child view at an index and returns the next activity the home screen started, or null
 * when there is none.
 */
package com.eldetec.clapphonefinderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nightonke.boommenu.BoomMenuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HostTest {

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry is no longer MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private Intent tap(Activity home, int index) {
        BoomMenuButton bmb = home.findViewById(R.id.bmb);
        // Relies on the menu's children being the buttons in the order their builders were added.
        bmb.getChildAt(index).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheFourMenuButtons() {
        Activity home = launch();
        BoomMenuButton bmb = home.findViewById(R.id.bmb);
        assertEquals(4, bmb.getChildCount());
        // Index 1 is labelled "start" but opens the settings screen, as
        // menuButtonsStartTheirIntents checks. Index 2 shows R.string.notext under the rate image.
        int[] texts = {R.string.share, R.string.start, R.string.notext, R.string.more};
        int[] images = {R.drawable.share, R.drawable.play, R.drawable.rate, R.drawable.moregames};
        for (int i = 0; i < 4; i++) {
            TextView button = (TextView) bmb.getChildAt(i);
            assertEquals(home.getString(texts[i]), button.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, where the image sits above the
            // text.
            assertEquals(images[i], shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }

    @Test
    public void menuButtonsStartTheirIntents() {
        Activity home = launch();
        String page = "details?id=" + app.getPackageName();

        Intent chooser = tap(home, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is checked on the
        // inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

        assertEquals(SettingsActivity.class.getName(), tap(home, 1).getComponent().getClassName());

        Intent rate = tap(home, 2);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating link must be the store scheme followed by the same details path the share
        // text ends with.
        assertEquals("market://" + page, rate.getDataString());

        Intent more = tap(home, 3);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void tapToStopStopsDetection() {
        // Stands for detection already running before the home screen opens.
        SharedPref.write("isMyServiceRunning", true);
        launch();
        assertTrue(SharedPref.read("isMyServiceRunning", false));
        // A plain launch with no "data" extra must neither clear the flag nor stop the service.
        assertNull(shadowOf(app).getNextStoppedService());

        Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("data", "stop")).setup();
        assertFalse(SharedPref.read("isMyServiceRunning", true));
        assertEquals(VocalService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void asksForTheMicrophoneOnlyUntilGranted() {
        // Permissions start ungranted in each test, so the first launch must request RECORD_AUDIO.
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A freshly built activity has no request recorded, so null means the granted case asked
        // for nothing.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }
}
