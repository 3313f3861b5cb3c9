package com.eldetec.clapphonefinderapp;

import android.app.Application;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;

/**
 * Base of the tests: a fresh store for SharedPref (whose instance outlives a test) and a media
 * player that knows every sound of the app.
 */
abstract class HostTest {
    Application app;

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
    }
}
