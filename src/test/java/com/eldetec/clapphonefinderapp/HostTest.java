package com.eldetec.clapphonefinderapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests: a fresh store for SharedPref (whose instance outlives a test), a media player
 * that knows every sound of the app, and view animations that run only as the clock goes on.
 */
abstract class HostTest {
    Application app;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void resetHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field store = SharedPref.class.getDeclaredField("mSharedPref");
        store.setAccessible(true);
        store.set(null, null);
        SharedPref.init(app);
        ShadowChoreographer.setPaused(true);
        ShadowView.setUseRealViewAnimations(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The last player made for the raw sound, or null. */
    MediaPlayer player(int raw) {
        DataSource sound = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
        MediaPlayer found = null;
        for (MediaPlayer player : players) {
            if (sound.equals(shadowOf(player).getDataSource())) {
                found = player;
            }
        }
        return found;
    }

    /** Makes the host report VocalService as running. */
    void detectionRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VocalService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    /** Lets the time pass on the main thread: timers, media and frames run. */
    static void elapse(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
