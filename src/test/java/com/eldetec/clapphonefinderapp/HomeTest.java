package com.eldetec.clapphonefinderapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nightonke.boommenu.BoomMenuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launchShowsTheFourMenuButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        BoomMenuButton bmb = activity.findViewById(R.id.bmb);
        assertEquals(4, bmb.getChildCount());
        int[] texts = {R.string.share, R.string.start, R.string.notext, R.string.more};
        int[] images = {R.drawable.share, R.drawable.play, R.drawable.rate, R.drawable.moregames};
        for (int i = 0; i < 4; i++) {
            TextView button = (TextView) bmb.getChildAt(i);
            assertEquals(activity.getString(texts[i]), button.getText().toString());
            assertEquals(images[i], shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }
}
