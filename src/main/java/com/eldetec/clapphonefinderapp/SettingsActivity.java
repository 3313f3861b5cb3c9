/*
 * Lets the user pick a detection sensitivity, toggle output options and an alarm tone, and start
 * or stop VocalService, writing the choices to SharedPref under string keys. onCreate must bind
 * views, initialise SharedPref and build the dot timer before getIfServiceOn, which rebuilds the
 * screen for whichever state the service is in. Two panels swap places: relSensitiv holds the
 * sensitivity bar, and relSettings holds the switches and the start/stop buttons. While the
 * service runs, several CountDownTimers poll the stored level, animate dots and show a demo image,
 * and some of them restart themselves until the stop button or onDestroy cancels them. When the
 * service is stopped, a looping background colour transition runs instead.
 */
package com.eldetec.clapphonefinderapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.Random;

/**
 * Keeps view references, timer handles and MediaPlayer handles in fields so that the start and
 * stop handlers and onDestroy can cancel or release what other methods created.
 */
public class SettingsActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private RelativeLayout r1, relSettings, relSensitiv;
    private ImageView checkimg, imgvolume, imgvibrate, imgsound, imgFlash, imgBtnsound, imgmusicalarm;
    private Switch sw, sw2, sw3, sw4;
    private ImageView bStartSensitiv, bStopSensitiv, bStart, bStop;
    private TextView txtflash, txtBtnsound, txtsound, txtVolume, txtvibrate, textStopped, textStarted, tTextSeek, textStartedPoint, txtsensyvity, txtWhistle;
    private SeekBar seekBarSensivity;
    private ImageView imgwhistleforce;
    private ImageView whistledemoimg;
    /**
     * Window size in pixels, filled by getDimsScreen and divided by resizeImg; it is zero until
     * getDimsScreen runs, so resize must come after it.
     */
    private int widthScreen;
    private int heightScreen;

    /**
     * Transition length in ms, rewritten by changeColorBackGround1 (2000) and
     * changeColorBackGround2 (1000); animatecolorbackground reads it when it builds its timer.
     */
    int duration = 2000;
    /**
     * Records which colour transition ran last; it is flipped each time the colour timer finishes
     * and never reset, so a restarted loop continues from the stored phase.
     */
    private boolean colortrasition = false;
    CountDownTimer countDownTimerresize;
    /**
     * Both start as null and are null-checked before cancelling, because the stop paths can run
     * before either loop was created.
     */
    CountDownTimer countDownTimerPointText = null, CountDownTimerupdateTextWhistle = null;
    CountDownTimer countDownTimerDemo;
    /**
     * Sensitivity bar value; it follows the bar as it moves, but is written to SharedPref only
     * when bStartSensitiv confirms the sensitivity panel.
     */
    private int whistlePassScore;
    /**
     * 0 during the first 20 seconds after detection starts and 1 afterwards; updateTextWhistle
     * uses it to decide how a zero level is drawn.
     */
    int sCount = 0;

    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    CountDownTimer countDownTimercolor;
    /**
     * Dots shown after the started label; it starts as one dot, and the dot loop and the stop
     * paths reset it to empty.
     */
    private String point = ".";


    private AdView adView;
    /**
     * Set once the delayed button sound has played, so later resize calls do not play it again for
     * this activity instance.
     */
    boolean boolsoundButtonAnim = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // A failure to initialise the ad SDK is only logged, so the settings screen still opens.
        try {
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBanner();
        // Default divisor for the one-argument resizeImg; it must be set before resize runs at the
        // end of onCreate.
        paramResizeImg=15;
        // View lookups come first because every later step in onCreate dereferences these fields.
        findViewById();
        // SharedPref must be initialised before initControls and the steps after it, which all
        // read stored values.
        SharedPref.init(this);
        initControls();
        getDimsScreen();
        visibleInvisible();
        setOnClickListner();
        // Builds the dot timer without starting it; getIfServiceOn starts it when the service is
        // already running, so this call must come first.
        countDownTimerPointTextFuntion();
        initWhistlePassScore();
        getIfServiceOn();
        SharedPref.write("getBestSampleRate",getValidSampleRates());
        resize();
    }

    /**
     * Creates a fixed-height banner, adds it to the layout's banner container and requests an ad;
     * onDestroy destroys it.
     */
    private void loadBanner() {

        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_containerSettings);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

    }


    /**
     * Plays the bounce animation resource on a button, reshaped by MyBounceInterpolator; resize's
     * timer calls this for each control in turn.
     */
    public void didTapButton(ImageView myButton)
    {

        // Only a visible button bounces; invisible or gone ones are left alone.
        if(myButton.getVisibility()==View.VISIBLE){
            myButton.setVisibility(View.VISIBLE);
            final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

// Use custom animation interpolator to achieve the bounce effect
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            myAnim.setInterpolator(interpolator);

            myButton.startAnimation(myAnim);
        }

    }


    /**
     * Damped cosine easing: the output starts at 0, overshoots and oscillates around 1, and
     * settles as time grows.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/amplitude)·cos(frequency·t); with 0.2 and 20, t=0 gives 0 and t=1
            // gives about 1 - 0.0067·0.408 ≈ 0.997.
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }



    /**
     * Alternates two frames on whistledemoimg every 500 ms for 5 seconds, then hides the image;
     * the handle is kept so the stop paths can cancel it early.
     */
    private void showWhistleDemo() {
        countDownTimerDemo = new CountDownTimer( 5000, 500) {
            int count = 0;
            @Override
            public void onTick(long millisUntilFinished) {

                // count cycles 0,1,0,1, so even ticks show clap1 and odd ticks show clap2.
                if (count > 1) {
                    count = 0;
                }
                if (count == 0) {
                    whistledemoimg.setImageResource(R.drawable.clap1);
                }
                if (count == 1) {
                    whistledemoimg.setImageResource(R.drawable.clap2);
                }
                count++;

            }

            public void onFinish() {
                whistledemoimg.setVisibility(View.INVISIBLE);
            }
        };

        countDownTimerDemo.start();
    }


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST = 123;

    /**
     * On a grant, FlashPerm becomes 1 and the flash switch is turned on; on a denial or an empty
     * result from a cancelled request, both are turned off. setChecked fires the switch listener
     * only when the state actually changes, and that listener also rewrites switchflash.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SharedPref.write("FlashPerm", 1);
                    sw.setChecked(true);

                } else {
                    sw.setChecked(false);
                    SharedPref.write("FlashPerm", 0);
                }
            }
        }

    }

    /**
     * Asks for the camera permission only when it is not yet held; the answer arrives later in
     * onRequestPermissionsResult, and nothing is written here when the permission is already
     * granted.
     */
    private void checkFlashPermission() {

    if(ContextCompat.checkSelfPermission(this ,Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED){
        ActivityCompat.requestPermissions(this,new String[]
                {Manifest.permission.CAMERA}, CAMERA_REQUEST);
    }
    }


    /**
     * Starts two timers: a one-shot 20-second timer that ends the start-up window by setting
     * sCount to 1, and the polling loop below.
     */
    private void updateTextWhistle() {
        new CountDownTimer( 20000, 1000) {

            @Override
            public void onFinish() {
                sCount=1;
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();


        // Polls the stored level every 10 ms. onFinish restarts this same instance, so it runs
        // until the stop handler or onDestroy cancels it.
        CountDownTimerupdateTextWhistle = new CountDownTimer(20000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

                int level = SharedPref.read("txtwhistlepercent", 0);
                // rest is the part of the bar range above the pass score; it is forced to at least
                // 1 so the division below never divides by zero.
                int rest = seekBarSensivity.getMax() - SharedPref.read("whistlePassScore", 80);
                if (rest <= 0) {
                    rest = 1;
                }
                int barMax = seekBarSensivity.getMax();
                // Scales the stored level with integer maths to the range above the pass score:
                // with a bar max of 100 and a pass score of 80, rest is 20, so a level of 10 shows
                // 10·100/20 = 50%.
                int percent = level * barMax / rest;

                textStarted.setText(getResources().getString(R.string.detectionStarted) + " " + percent + "%");

                // A zero level during the first 20 seconds draws a random value from 0 to 20
                // (nextInt's bound of 21 is exclusive); after that window, a zero level is drawn
                // as zero.
                if(percent==0) {
                    if(sCount==0){
                        int min = 0;
                        int max = 20;
                        int b = new Random().nextInt(max - min + 1);

                        updateProgressIndicator(min+b);

                    }else{
                        updateProgressIndicator( percent);
                    }

                }else{

                    updateProgressIndicator( percent);
                }


            }

            @Override
            public void onFinish() {

                CountDownTimerupdateTextWhistle.start();
            }
        }.start();

    }

    /**
     * Maps a percentage to one of eleven images in steps of 10: 57 picks p50, anything below 10
     * (negatives included) picks p0, and 100 or more picks p100.
     */
    private void updateProgressIndicator(int percentinthisfun) {

        // Context.getDrawable(int) exists only from API 21, so older versions use setImageResource
        // with the same thresholds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (percentinthisfun < 10) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p0));
            }
            if (percentinthisfun >= 10 && percentinthisfun < 20) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p10));

            }
            if (percentinthisfun >= 20 && percentinthisfun < 30) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p20));

            }
            if (percentinthisfun >= 30 && percentinthisfun < 40) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p30));

            }
            if (percentinthisfun >= 40 && percentinthisfun < 50) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p40));

            }
            if (percentinthisfun >= 50 && percentinthisfun < 60) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p50));

            }
            if (percentinthisfun >= 60 && percentinthisfun < 70) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p60));

            }
            if (percentinthisfun >= 70 && percentinthisfun < 80) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p70));

            }
            if (percentinthisfun >= 80 && percentinthisfun < 90) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p80));

            }
            if (percentinthisfun >= 90 && percentinthisfun < 100) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p90));

            }
            if (percentinthisfun >= 100) {
                imgwhistleforce.setImageDrawable(getDrawable(R.drawable.p100));

            }
        }else{
            if (percentinthisfun < 10) {
                imgwhistleforce.setImageResource(R.drawable.p0);

            }
            if (percentinthisfun >= 10 && percentinthisfun < 20) {

                imgwhistleforce.setImageResource(R.drawable.p10);
            }
            if (percentinthisfun >= 20 && percentinthisfun < 30) {

                imgwhistleforce.setImageResource(R.drawable.p20);
            }
            if (percentinthisfun >= 30 && percentinthisfun < 40) {

                imgwhistleforce.setImageResource(R.drawable.p30);
            }
            if (percentinthisfun >= 40 && percentinthisfun < 50) {

                imgwhistleforce.setImageResource(R.drawable.p40);
            }
            if (percentinthisfun >= 50 && percentinthisfun < 60) {

                imgwhistleforce.setImageResource(R.drawable.p50);
            }
            if (percentinthisfun >= 60 && percentinthisfun < 70) {

                imgwhistleforce.setImageResource(R.drawable.p60);
            }
            if (percentinthisfun >= 70 && percentinthisfun < 80) {

                imgwhistleforce.setImageResource(R.drawable.p70);
            }
            if (percentinthisfun >= 80 && percentinthisfun < 90) {

                imgwhistleforce.setImageResource(R.drawable.p80);
            }
            if (percentinthisfun >= 90 && percentinthisfun < 100) {

                imgwhistleforce.setImageResource(R.drawable.p90);
            }
            if (percentinthisfun >= 100) {

                imgwhistleforce.setImageResource(R.drawable.p100);
            }

        }

    }

    /**
     * Shows a single-choice list of eight tones; picking one stores its index under alarm, flashes
     * the check mark and plays a preview, while Cancel closes the list without writing anything.
     */
    private void selectAlarm() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setIcon(R.drawable.alarm);
        builder.setTitle(getResources().getString(R.string.selecttone));


        // The order of these entries defines the stored index and must stay aligned with the
        // switch in testAlarm.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(SettingsActivity.this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Science fiction air raid alarm");
        arrayAdapter.add("Emergency Siren Air Raid");
        arrayAdapter.add("Alarm Bell");
        arrayAdapter.add("Car Alarm");
        arrayAdapter.add("Clock Alarm");
        arrayAdapter.add("Digital Alarm");
        arrayAdapter.add("Invasion Alarm");
        arrayAdapter.add("Alarm Fatal");

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is stored before the preview starts, so the choice is kept even if
                // playback does not start.
                SharedPref.write("alarm", which);
                checkimgAnim();
                testAlarm( which);

            }
        });

        builder.show();

    }

    /**
     * Plays about two seconds of the tone for the given index, then stops and releases the player;
     * an index outside 0 to 7 falls back to the digital alarm.
     */
    private void testAlarm(final int value) {
        int file;
        switch (value) {
            case 0:
                file = R.raw.sciencefictionairraid;
                break;
            case 1:
                file = R.raw.emergencysirenairraid;
                break;
            case 2:
                file = R.raw.alarmbell;
                break;
            case 3:
                file = R.raw.carlarm;
                break;
            case 4:
                file = R.raw.alarm;
                break;
            case 5:
                file = R.raw.digitalalarm;
                break;
            case 6:
                file = R.raw.invasionalarm;
                break;
            case 7:
                file = R.raw.alarmfatal;
                break;
            default:
                file = R.raw.digitalalarm;
        }

        final MediaPlayer mySong = MediaPlayer.create(SettingsActivity.this, file);
        mySong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mySong.start();

        // One-shot timer that only enforces the 2-second cutoff; errors thrown by stop or release
        // are ignored.
        new CountDownTimer( 2000, 2000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    mySong.stop();
                    mySong.release();
                } catch (Exception e) {
                }
            }
        }.start();
    }




    ////////////////// animatecolorbackground  //////////////////////////////


    void animatecolorbackground() {

        // Each colour timer restarts itself, so the old loop is cancelled first to keep only one
        // running.
        if (countDownTimercolor != null) {
            countDownTimercolor.cancel();
        }


        // Runs the first transition, white to grey over 2000 ms, right away; it also sets duration
        // to 2000 before the timer below reads it.
        changeColorBackGround1();


        // The period is fixed at 2000 ms when the timer is built, and later changes to duration
        // only shorten the fade; the grey-to-white fade therefore lasts 1 s and then holds white
        // for 1 s.
        countDownTimercolor = new CountDownTimer(duration, duration) {

            public void onTick(long millisUntilFinished) {

            }

            // Alternates the two transitions and restarts the same timer, so the loop runs until
            // functionStart, getIfServiceOn or onDestroy cancels it.
            public void onFinish() {

                if (colortrasition) {
                    colortrasition = false;
                    changeColorBackGround1();
                } else {
                    colortrasition = true;
                    changeColorBackGround2();
                }
                countDownTimercolor.start();

            }
        };
        countDownTimercolor.start();

    }


    ////////////////////////////////////////////  change Color BackGround 1 ///////////////////////////////////

    void changeColorBackGround1() {
        // A TransitionDrawable cross-fades from layer 0 to layer 1 when startTransition is called;
        // replacing r1's background each time drops the previous fade.
        duration = 2000;
        ColorDrawable color1 = new ColorDrawable();
        color1.setColor(Color.WHITE);
        ColorDrawable color2 = new ColorDrawable();
        color2.setColor(0xFF505050);
        Drawable[] drawable = {color1, color2};
        TransitionDrawable transition = new TransitionDrawable(drawable);
        r1.setBackground(transition);
        transition.startTransition(duration);

    }

    ////////////////////////////////////////////  change Color BackGround 2 ///////////////////////////////////

    void changeColorBackGround2() {
        // Uses the reverse layer order of changeColorBackGround1 with a 1000 ms fade, so the pair
        // brings the background back to white.
        duration = 1000;
        ColorDrawable color1 = new ColorDrawable();
        color1.setColor(0xFF505050);
        ColorDrawable color2 = new ColorDrawable();
        color2.setColor(Color.WHITE);
        Drawable[] drawable = {color1, color2};
        TransitionDrawable transition = new TransitionDrawable(drawable);
        r1.setBackground(transition);
        transition.startTransition(duration);

    }


    /**
     * Shows the check mark briefly: API 23 and up get a one-second scale-up that hides the view
     * when it ends, and older versions get a plain show; either way, the timer hides it after one
     * second.
     */
    private void checkimgAnim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AnimscaleView(checkimg, 1f, 1.1f, 1000, false, 0, true);
        } else {
            checkimg.setVisibility(View.VISIBLE);
        }

        new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                checkimg.setVisibility(View.INVISIBLE);
            }
        }.start();
    }


    /**
     * Sizes icons and buttons from the screen, runs the staggered bounce sequence and restyles the
     * labels; it runs at start-up and again from the start, stop and cancel handlers.
     */
    private void resize() {



        resizeImg(imgvolume);
        resizeImg(imgvibrate);
        resizeImg(imgsound);
        resizeImg(imgFlash);
        resizeImg(imgBtnsound);
        resizeImg(imgmusicalarm);
        // Smaller divisors give larger views: the force indicator takes a fifth and the main
        // buttons a quarter of each screen dimension, while the sensitivity buttons take a tenth.
        resizeImg(imgwhistleforce,5);
        resizeImg(bStart,4);
        resizeImg(bStop,4);
        resizeImg(bStartSensitiv,10);
        resizeImg(bStopSensitiv,10);

        // Bounce the buttons one after another
        if (countDownTimerresize != null) {
            countDownTimerresize.cancel();
        }

        // Ticks every 200 ms, and each listed tick bounces the next control, so the sequence
        // finishes within about two seconds; tick 4 does nothing, and the rest of the 7 seconds
        // passes idle.
        countDownTimerresize = new CountDownTimer( 7000, 200) {
            int tick = 0;

            public void onTick(long millisUntilFinished) {
                tick++;

                if (tick == 1) {

                    didTapButton(bStartSensitiv);

                }
                if (tick == 2) {

                    didTapButton(bStopSensitiv);
                    // The button sound plays only on the first resize of this activity, even
                    // though resize runs again after each start and stop.
                    if (!boolsoundButtonAnim) {
                        boolsoundButtonAnim = true;
                        soundButtonAnim();
                    }

                }
                if (tick == 3) {

                    didTapButton(bStart);

                }
                if (tick == 5) {

                    didTapButton(imgFlash);

                }
                if (tick == 6) {

                    didTapButton(imgsound);

                }
                if (tick == 7) {

                    didTapButton(imgBtnsound);

                }

                if (tick == 8) {

                    didTapButton(imgvibrate);

                }

                if (tick == 9) {

                    didTapButton(imgvolume);

                }

                if (tick == 10) {

                    didTapButton(imgmusicalarm);

                }


            }

            // tick is reset but the timer is not restarted, so the sequence runs once per resize
            // call; a new resize call cancels an unfinished run first.
            public void onFinish() {
                tick = 0;
            }
        };
        countDownTimerresize.start();

        resizeTxt(txtflash);
        resizeTxt(txtBtnsound);
        resizeTxt(txtsensyvity);
        resizeTxt(txtsound);
        resizeTxt(textStarted);
        resizeTxt(textStopped);
        resizeTxt(txtVolume);
        resizeTxt(txtvibrate);
        resizeTxt(tTextSeek);
        resizeTxt(textStartedPoint);
        resizeTxt(txtWhistle);

    }

    /**
     * The default sensitivity depends on the API level (70 up to API 23, 30 above), and a stored
     * value replaces it. setProgress goes through the bar listener registered earlier in onCreate,
     * which writes the value back into whistlePassScore when it differs from the bar's current
     * progress.
     */
    private void initWhistlePassScore() {
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
            whistlePassScore = 70;
        }else {
            whistlePassScore = 30;
        }
        whistlePassScore = SharedPref.read("whistlePassScore", whistlePassScore);
        tTextSeek.setText(whistlePassScore + " %");
        seekBarSensivity.setProgress(whistlePassScore);
    }

    /**
     * Divides the window size with integer division: on a 1080×1920 window with divisor 15, the
     * view becomes 72 wide and 128 high. Only the layout params change, so the new size takes
     * effect when the view is next laid out.
     */
    private void resizeImg(ImageView btn) {
        btn.getLayoutParams().height = heightScreen/paramResizeImg;
        btn.getLayoutParams().width = widthScreen/paramResizeImg;

    }
    private void resizeImg(ImageView btn,int param) {
        btn.getLayoutParams().height = heightScreen/param;
        btn.getLayoutParams().width = widthScreen/param;

    }

    /**
     * Tries each rate in increasing order and keeps the last one for which getMinBufferSize
     * returns a positive size. The result is the highest supported rate in the list, or 8000 if
     * none is supported, because getMinBufferSize reports unsupported settings with negative error
     * codes.
     */
    public int getValidSampleRates() {
        int best = 8000;    // if nothing else is supported, we'll just return 8000
        for (int rate : new int[]{8000, 11025, 16000, 22050, 44100}) {  // add the rates you wish to check against
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                best = rate;
            }
        }
        return best;
    }



    /**
     * Divisor used by the one-argument resizeImg; it is 0 until onCreate sets it to 15 before
     * resize reads it.
     */
    private int paramResizeImg;

    /**
     * Sets 20 sp bold text and then applies the app font; Resources.getFont needs API 26, so older
     * versions go through ResourcesCompat with a different font resource.
     */
    private void resizeTxt(TextView btn) {


        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn.setTypeface(null, Typeface.BOLD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            btn.setTypeface(getResources().getFont(R.font.font1));
        } else {
            btn.setTypeface(ResourcesCompat.getFont(this, R.font.acm));
        }

    }

    private void resizeTxt2(TextView btn) {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        btn.setTextSize((float) (width * (0.1)));
        btn.setTypeface(null, Typeface.BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            btn.setTypeface(getResources().getFont(R.font.font1));

        } else {
            btn.setTypeface(ResourcesCompat.getFont(this, R.font.acm));

        }

    }

    /**
     * Rebuilds the screen for the service's current state when the activity is created: the
     * running layout with dots, level polling and the demo image, or the stopped layout with the
     * colour loop and the sensitivity panel.
     */
    private void getIfServiceOn() {
        if (isMyServiceRunning(VocalService.class)) {

            if (countDownTimercolor != null) {
                countDownTimercolor.cancel();
            }
            setlinearVisible(false);
            bStop.setVisibility(View.VISIBLE);
            bStart.setVisibility(View.INVISIBLE);
            textStarted.setVisibility(View.VISIBLE);
            setEnableDisable(false);
            // Relies on countDownTimerPointTextFuntion having created this timer earlier in
            // onCreate.
            countDownTimerPointText.start();
            updateTextWhistle();
            // A solid black background replaces the cancelled colour loop while detection runs.
            r1.setBackgroundColor(getResources().getColor(R.color.black));

            if (relSettings.getVisibility() == View.INVISIBLE) {
                relSettings.setVisibility(View.VISIBLE);
            }
            if (relSensitiv.getVisibility() == View.VISIBLE) {
                relSensitiv.setVisibility(View.INVISIBLE);
            }

            if (imgwhistleforce.getVisibility() == View.INVISIBLE) {
                imgwhistleforce.setVisibility(View.VISIBLE);
            }
            if (whistledemoimg.getVisibility() == View.INVISIBLE) {
                whistledemoimg.setVisibility(View.VISIBLE);
            }
            ///////////////////// whistle anim ///////////////

            showWhistleDemo();

        } else {
            setlinearVisible(true);

            if (countDownTimerPointText != null) {
                countDownTimerPointText.cancel();
                // point is cleared only when the dot timer exists, so the next run starts without
                // leftover dots.
                point = "";
            }

            if (countDownTimerDemo != null) {
                countDownTimerDemo.cancel();
            }

            textStartedPoint.setText("");
            setEnableDisable(true);
            bStop.setVisibility(View.INVISIBLE);
            bStart.setVisibility(View.VISIBLE);
            textStarted.setVisibility(View.INVISIBLE);
            animatecolorbackground();


            if (relSettings.getVisibility() == View.VISIBLE) {
                relSettings.setVisibility(View.INVISIBLE);
            }
            if (relSensitiv.getVisibility() == View.INVISIBLE) {
                relSensitiv.setVisibility(View.VISIBLE);
            }
            if (imgwhistleforce.getVisibility() == View.VISIBLE) {
                imgwhistleforce.setVisibility(View.INVISIBLE);
            }
            if (whistledemoimg.getVisibility() == View.VISIBLE) {
                whistledemoimg.setVisibility(View.INVISIBLE);
            }

        }


    }

    /**
     * true shows the switch rows and the label and hides the force indicator; false does the
     * opposite, which gives the running layout.
     */
    private void setlinearVisible(boolean b) {
        int toVisible;
        int toInvisible;

        if (b) {
            toVisible = View.VISIBLE;
            toInvisible = View.INVISIBLE;
        } else {
            toVisible = View.INVISIBLE;
            toInvisible = View.VISIBLE;
        }
        txtWhistle.setVisibility(toVisible);
        linearLayoutflash.setVisibility(toVisible);
        linearLayoutsoundphone.setVisibility(toVisible);
        linearLayoutsoundboutton.setVisibility(toVisible);
        linearLayoutvibrate.setVisibility(toVisible);
        linearLayoutvolume.setVisibility(toVisible);
        imgwhistleforce.setVisibility(toInvisible);


    }

    /**
     * Builds, without starting, a loop that adds a dot every 500 ms for 2.5 seconds, then clears
     * the text and restarts itself, so it runs until cancelled.
     */
    private void countDownTimerPointTextFuntion() {
        countDownTimerPointText = new CountDownTimer( 2500, 500) {
            public void onTick(long millisUntilFinished) {
                point = point + ".";
                textStartedPoint.setText(point);
            }

            public void onFinish() {
                point = "";
                textStartedPoint.setText("");
                countDownTimerPointText.start();

            }
        };
    }

    /**
     * Registers the click and change listeners. It must run after findViewById, and before
     * initWhistlePassScore so that its setProgress updates whistlePassScore through the bar
     * listener.
     */
    private void setOnClickListner() {

        imgmusicalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClick();
                selectAlarm();
            }
        });


        // An endless 4-second spin about the icon's centre; setAnimation attaches it so it runs
        // when the view is drawn instead of starting it at once.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(4000);
        anim.setRepeatCount(Animation.INFINITE);

        imgmusicalarm.setAnimation(anim);


        // Confirms the sensitivity: saves the bar value as whistlePassScore and swaps to the
        // settings panel. On API 23 and up, when the flash switch is stored as on, the camera
        // permission is checked first.
        bStartSensitiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(SharedPref.read("switchflash", 1) == 1) {
                        checkFlashPermission();
                    }

                }
                soundClick();
                relSensitiv.setVisibility(View.INVISIBLE);
                relSettings.setVisibility(View.VISIBLE);
                bStart.setVisibility(View.VISIBLE);
                SharedPref.write("whistlePassScore", whistlePassScore);
                // The start button pulses only while detection is idle.
                if (!isMyServiceRunning(VocalService.class)) {
                    AnimscaleView(bStart, 1f, 1.3f, 1000, false, 50, false);
                }
                checkimgAnim();





            }
        });

        // Cancels the sensitivity edit by restoring the bar and its label from the stored score;
        // setProgress goes through the bar listener, so whistlePassScore returns to the stored
        // value as well.
        bStopSensitiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(SharedPref.read("switchflash", 1) == 1) {
                        checkFlashPermission();
                    }

                }
                soundClick();
                relSensitiv.setVisibility(View.INVISIBLE);
                relSettings.setVisibility(View.VISIBLE);
                bStart.setVisibility(View.VISIBLE);
                AnimscaleView(bStart, 1f, 1.3f, 1000, false, 50, false);
                seekBarSensivity.setProgress(SharedPref.read("whistlePassScore", whistlePassScore));
                tTextSeek.setText(SharedPref.read("whistlePassScore",whistlePassScore) + "%");
                resize();

            }
        });
        bStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionStart();
            }
        });
        // Stops detection: clears the running flag in SharedPref, cancels the dot, polling and
        // demo timers, stops VocalService if it is found running, and restores the stopped layout
        // with the colour loop and the sensitivity panel.
        bStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPref.write("isMyServiceRunning", false);

                soundClick();
                setlinearVisible(true);
                animatecolorbackground();

                if (countDownTimerPointText != null) {
                    countDownTimerPointText.cancel();
                    point = "";
                }

                if (CountDownTimerupdateTextWhistle != null) {
                    CountDownTimerupdateTextWhistle.cancel();
                }
                if (countDownTimerDemo != null) {
                    countDownTimerDemo.cancel();
                }
                textStartedPoint.setText("");
                setEnableDisable(true);

                if (isMyServiceRunning(VocalService.class)) {
                    stopService(new Intent(getBaseContext(), VocalService.class));
                }
                bStart.setVisibility(View.VISIBLE);
                bStop.setVisibility(View.INVISIBLE);
                seekBarSensivity.setVisibility(View.VISIBLE);
                textStopped.setVisibility(View.VISIBLE);
                textStarted.setVisibility(View.INVISIBLE);

                relSensitiv.setVisibility(View.VISIBLE);
                relSettings.setVisibility(View.INVISIBLE);

                if(whistledemoimg.getVisibility()==View.VISIBLE){
                    whistledemoimg.setVisibility(View.INVISIBLE);
                }

                resize();


                AnimscaleView(bStop, 0f, 0f, 0, false, 0, true);
                AnimscaleView(bStart, 1f, 1.3f, 0, false, 0, true);





            }
        });
        seekBarSensivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every bar move updates the field, but nothing is saved until bStartSensitiv is
                // pressed; at a progress of 0 the field keeps 0 while the label reads 1 %.
                whistlePassScore = progress;
                if (whistlePassScore > 0) {
                    tTextSeek.setText(whistlePassScore + " %");
                } else {
                    tTextSeek.setText("1 %");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Starts detection: resets catchAlarmReceiver, stops the colour loop, starts VocalService if
     * it is not running, and switches the screen to the running layout with dots and level
     * polling.
     */
    private void functionStart() {
        SharedPref.write("catchAlarmReceiver", false);
        if (countDownTimercolor != null) {
            countDownTimercolor.cancel();
        }
        soundClick();

        // Reopens the 20-second window in which a zero level shows a random indicator value.
        sCount =0;

        setlinearVisible(false);

        // Cancels whichever scale animation AnimscaleView started last.
        if (anim != null) {
            anim.cancel();
        }


        if (!isMyServiceRunning(VocalService.class)) {
            startService(new Intent(getBaseContext(), VocalService.class));
        }

        seekBarSensivity.setVisibility(View.INVISIBLE);
        bStop.setVisibility(View.VISIBLE);
        textStarted.setVisibility(View.VISIBLE);
        textStopped.setVisibility(View.INVISIBLE);
        setEnableDisable(false);
        countDownTimerPointText.start();
        updateTextWhistle();
        r1.setBackgroundColor(getResources().getColor(R.color.black));


        // The demo runs only if its image is currently hidden.
        if (whistledemoimg.getVisibility() == View.INVISIBLE) {
            whistledemoimg.setVisibility(View.VISIBLE);
            showWhistleDemo();
        }
        bStart.setVisibility(View.INVISIBLE);
        if (checkimg.getVisibility() == View.VISIBLE) {
            checkimg.setVisibility(View.INVISIBLE);
        }
        // Shrinks bStart to zero with hide set, so it stays hidden once the zero-length animation
        // ends.
        AnimscaleView(bStart, 0f, 0f, 0, false, 0, true);
        resize();

    }


    /**
     * Sets the initial layout: the sensitivity panel is shown and the settings panel and demo
     * image are hidden; getIfServiceOn may change this right after.
     */
    private void visibleInvisible() {
        if (whistledemoimg.getVisibility() == View.VISIBLE) {
            whistledemoimg.setVisibility(View.INVISIBLE);
        }
        if (relSettings.getVisibility() == View.VISIBLE) {
            relSettings.setVisibility(View.INVISIBLE);
        }
        if (relSensitiv.getVisibility() == View.INVISIBLE) {
            relSensitiv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Back first leaves the settings panel for the sensitivity panel, but only while detection is
     * idle; otherwise it opens MainActivity with CLEAR_TOP and closes this task's activities with
     * finishAffinity.
     */
    private void setInvisibleOrBack() {
        if (relSettings.getVisibility() == View.VISIBLE && !isMyServiceRunning(VocalService.class)) {
            relSettings.setVisibility(View.INVISIBLE);
            if (relSensitiv.getVisibility() == View.INVISIBLE) {
                relSensitiv.setVisibility(View.VISIBLE);
            }
        } else {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finishAffinity();
        }
    }

    /**
     * Reads the default display's size in pixels for the current rotation into the fields that
     * resize divides.
     */
    private void getDimsScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;
        heightScreen = size.y;
    }

    /**
     * Compares the class's full name with each running service that ActivityManager reports;
     * Integer.MAX_VALUE asks for the whole list, and the loop returns on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    /**
     * Binds the music volume bar and the four switches to SharedPref keys. The switch listeners
     * are registered before the stored states are applied, so when a stored state differs from the
     * layout's, the setChecked calls below write it back and may request the camera permission.
     */
    private void initControls() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The bar's range is the device's maximum for the music stream; the stored vol,
            // defaulting to half of that, is applied to both the bar and the stream at start-up.
            volumeSeekbar.setMax(
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(SharedPref.read("vol", volumeSeekbar.getMax()/2));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,SharedPref.read("vol",volumeSeekbar.getMax()/2), 0);

            // Registered after the initial setProgress, so start-up neither rewrites vol nor shows
            // the label; later moves change the stream at once and save the value.
            volumeSeekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                            txtVolume.setVisibility(View.VISIBLE);
                            txtVolume.setText(getResources().getString(R.string.volume) + " " + progress);
                            SharedPref.write("vol", progress);
                        }
                    });


        } catch (Exception e) {
            // A failure in the volume setup is only logged, and the switch setup below still runs.
            e.printStackTrace();
        }

////////////////////////////////////////////sw //////////////////////////////////////////////
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPref.write("switchflash", 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkFlashPermission();
                    }
                } else {
                    SharedPref.write("switchflash", 0);
                }
            }
        });

        ////////////////////////////////////////////sw2 //////////////////////////////////////////////
        sw2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SharedPref.write("switchSound", 1);

                } else {
                    SharedPref.write("switchSound", 0);
                }
            }
        });

        ////////////////////////////////////////////sw3 //////////////////////////////////////////////
        sw3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SharedPref.write("switchVibrate", 1);

                } else {
                    SharedPref.write("switchVibrate", 0);

                }
            }
        });

        sw4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked) {
                    SharedPref.write("switchBtnSound", 1);
                } else {
                    SharedPref.write("switchBtnSound", 0);
                }
            }
        });

        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClick();
            }
        });

        sw2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClick();
            }
        });
        sw3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClick();
            }
        });
        sw4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClick();
            }
        });


        // Flash, sound and vibrate default to on (1) when nothing is stored.
        if (SharedPref.read("switchflash", 1) == 1) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
        if (SharedPref.read("switchSound", 1) == 1) {
            sw2.setChecked(true);
        } else {
            sw2.setChecked(false);
        }
        if (SharedPref.read("switchVibrate", 1) == 1) {
            sw3.setChecked(true);
        } else {
            sw3.setChecked(false);
        }

        // The button sound defaults to off (0), unlike the other three switches.
        if (SharedPref.read("switchBtnSound", 0) == 1) {
            sw4.setChecked(true);
        } else {
            sw4.setChecked(false);
        }

    }

    /**
     * Locks or unlocks the four switches and the volume bar; detection start passes false so these
     * settings cannot change while it runs.
     */
    private void setEnableDisable(boolean b) {
        sw.setEnabled(b);
        sw2.setEnabled(b);
        sw3.setEnabled(b);
        sw4.setEnabled(b);
        volumeSeekbar.setEnabled(b);
    }


    private Animation anim;
    float end, start;
    View myView;


    /**
     * Scales v from scale from to scale to on both axes over duration ms, with repeat extra runs.
     * The animation is kept in anim so functionStart can cancel it.
     */
    public void AnimscaleView(View v, float from, float to, int duration, boolean fillAfter, int repeat, final boolean hide) {
        this.end = from;
        this.start = to;
        myView = v;
        // Pivots at 0.5 relative to the view itself, so the view scales about its centre.
        anim = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(fillAfter);
        anim.setDuration(duration);
        anim.setRepeatCount(repeat);
        myView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With hide set, myView becomes invisible once the scale finishes; a duration of 0
                // turns this into an immediate hide.
                if (hide) {
                    animation.cancel();
                    myView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Looks up every view field from activity_settings; the calls that pass an id resolve to
     * Activity.findViewById, because this no-argument method only shares the name.
     */
    private void findViewById() {
        linearLayoutflash = (LinearLayout) findViewById(R.id.Lflash);
        linearLayoutsoundphone = (LinearLayout) findViewById(R.id.linearLayoutsound);
        linearLayoutsoundboutton = (LinearLayout) findViewById(R.id.linearLayoutBtnsound);
        linearLayoutvibrate = (LinearLayout) findViewById(R.id.LVibrate);
        linearLayoutvolume = (LinearLayout) findViewById(R.id.LVolume);
        imgwhistleforce = (ImageView) this.findViewById(R.id.imgWhistleForce);
        r1 = (RelativeLayout) findViewById(R.id.activity_action_bar);
        relSettings = (RelativeLayout) findViewById(R.id.r_layout);
        relSensitiv = (RelativeLayout) findViewById(R.id.r_layoutSens);
        seekBarSensivity = (SeekBar) this.findViewById(R.id.seekBar);
        volumeSeekbar = (SeekBar) findViewById(R.id.seekBarVolume);

        textStartedPoint = (TextView) findViewById(R.id.textstartedpoint);
        sw = (Switch) findViewById(R.id.switchflash);
        sw2 = (Switch) findViewById(R.id.switchSound);
        sw3 = (Switch) findViewById(R.id.switchVibrate);
        sw4 = (Switch) findViewById(R.id.switchBtnSound);
        whistledemoimg = (ImageView) findViewById(R.id.whistledemo);


        checkimg = (ImageView) findViewById(R.id.check);
        imgmusicalarm = (ImageView) findViewById(R.id.musicalarm);
        imgFlash = (ImageView) findViewById(R.id.flashlightimg);
        imgsound = (ImageView) findViewById(R.id.imgSound);
        imgvibrate = (ImageView) findViewById(R.id.imgVibrate);
        imgvolume = (ImageView) findViewById(R.id.imgVolume);
        bStartSensitiv = (ImageView) findViewById(R.id.startSens);
        bStopSensitiv = (ImageView) findViewById(R.id.stopSens);
        bStart = (ImageView) findViewById(R.id.start);
        bStop = (ImageView) findViewById(R.id.stop);
        imgBtnsound = (ImageView) findViewById(R.id.imgBtnSound);
        txtflash = (TextView) findViewById(R.id.txtFlash);
        txtBtnsound = (TextView) findViewById(R.id.txtBtnSound);

        txtsensyvity = (TextView) findViewById(R.id.TXTsensyvity);
        txtsound = (TextView) findViewById(R.id.txtSound);
        txtvibrate = (TextView) findViewById(R.id.txtVibrate);
        txtVolume = (TextView) findViewById(R.id.textVolume);
        textStopped = (TextView) findViewById(R.id.textstopped);
        textStarted = (TextView) findViewById(R.id.textstarted);
        tTextSeek = (TextView) findViewById(R.id.textseekbar);
        txtWhistle = (TextView) findViewById(R.id.tvAlert);

    }
    private LinearLayout linearLayoutflash ,linearLayoutsoundphone ,linearLayoutsoundboutton ,linearLayoutvibrate ,linearLayoutvolume ;

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.start();

    }

    MediaPlayer clicksound;


    /**
     * Plays the click only when switchBtnSound is 1. The previous player is stopped and released
     * before a new one is created, so at most one click player is held, and any error is ignored.
     */
    private void soundClick() {
        try {
            if (SharedPref.read("switchBtnSound", 0) == 1) {
                if (clicksound != null) {
                    clicksound.stop();
                    clicksound.release();

                }

                clicksound = MediaPlayer.create(this, R.raw.click);

                if (clicksound != null) {
                    clicksound.start();
                }


            }

        } catch (Exception e) {

        }
    }

    MediaPlayer soundbuttonanim;

    /**
     * Follows the same pattern as soundClick with a different sound and its own player field,
     * which onDestroy releases.
     */
    private void soundButtonAnim() {
        try {
            if (SharedPref.read("switchBtnSound", 0) == 1) {
                if (soundbuttonanim != null) {
                    soundbuttonanim.stop();
                    soundbuttonanim.release();

                }

                soundbuttonanim = MediaPlayer.create(this, R.raw.button09);

                if (soundbuttonanim != null) {
                    soundbuttonanim.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void getsamplerate() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        String sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        String framesPerBuffer = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        SharedPref.write("rate", Integer.parseInt(sampleRate));
        SharedPref.write("size", Integer.parseInt(framesPerBuffer));
    }


    /**
     * Back goes through setInvisibleOrBack instead of simply finishing the activity.
     */
    @Override
    public void onBackPressed() {
        setInvisibleOrBack();
    }


    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The self-restarting loops and the button sound players end with the screen.
        if (countDownTimercolor != null) {
            countDownTimercolor.cancel();
        }
        if (countDownTimerPointText != null) {
            countDownTimerPointText.cancel();
        }
        if (CountDownTimerupdateTextWhistle != null) {
            CountDownTimerupdateTextWhistle.cancel();
        }
        if (clicksound != null) {
            clicksound.release();
        }
        if (soundbuttonanim != null) {
            soundbuttonanim.release();
        }
        super.onDestroy();
    }
}
