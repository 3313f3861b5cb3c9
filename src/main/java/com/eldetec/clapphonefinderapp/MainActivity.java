/*
 * Builds the home screen's four-button boom menu and routes each button's click to a share
 * chooser, the settings screen, the store's rating page or the publisher search. onCreate also
 * stops detection when opened with "data" = "stop". The stop clears the "isMyServiceRunning" flag
 * before stopping VocalService, and the receivers shown in ReceiversTest read that flag before
 * restarting the service. The activity asks for the microphone only while that permission is not
 * yet granted.
 */
package com.eldetec.clapphonefinderapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;

/**
 * Home screen: the menu of share, start, rate and more. Opened from VocalService's notification
 * with "data" = "stop", it stops detection.
 */
public class MainActivity extends AppCompatActivity implements OnBMClickListener {
    /**
     * Request code sent with the microphone request; this class does not read it back.
     */
    private static final int RECORD_AUDIO_REQUEST = 124;
    private static final String PUBLISHER = "Eldetec";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the SharedPref.write below, which needs the store prepared.
        SharedPref.init(this);

        // Builders must be requested in order 0..3 so that each image matches its text.
        BoomMenuButton bmb = (BoomMenuButton) findViewById(R.id.bmb);
        // Builder i's listener gets click index i, so the loop's 0..3 order is what ties each
        // button to its case in onBoomButtonClick.
        for (int i = 0; i < 4; i++) {
            bmb.addBuilder(BuilderManager.getTextOutsideCircleButtonBuilder(i).listener(this));
        }

        // Calling equals on the constant gives false, not an exception, when the extra is absent,
        // as on a launcher start.
        if ("stop".equals(getIntent().getStringExtra("data"))) {
            // The flag is cleared first, so receivers that restart detection only while it is true
            // leave the stopped service alone.
            SharedPref.write("isMyServiceRunning", false);
            stopService(new Intent(getBaseContext(), VocalService.class));
        }

        // DetectorThread records from the microphone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
        }
    }

    @Override
    public void onBoomButtonClick(int index) {
        // Only indices 0 to 3 exist because onCreate adds four builders; any other index falls
        // through and does nothing.
        switch (index) {
            case 0:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the store page for this package, so it follows the
                // application id.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                break;
            case 1:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case 2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case 3:
                // Search by publisher name, so it lists every app under that name rather than this
                // one.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
                break;
        }
    }
}
