/*
 * Full-screen alert that stops VocalService if it is running and then, according to stored int
 * switches, vibrates, loops an alarm sound and starts flash blinking. Meanwhile the background
 * color alternates and the bell image rocks. CountDownTimers restart themselves from onFinish to
 * form endless loops, and stopAll cancels them and stops vibration, flash and sound. Tapping stop
 * halts everything but keeps the screen open, revealing restart and quit. Restart, quit and Back
 * each call stopAll, open another activity and call finishAffinity.
 */
package com.eldetec.clapphonefinderapp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class VocalAlert extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener{
    private static final int CAMERA_REQUEST = 123;
    private Vibrator vibrator = null;
    private MediaPlayer mySong;
    private AdView adView;
    private TextView tAlert;
    private Animation anim;
    private ImageView bRestart, bReturn,alarmimg,restartimg,quitimg,stopimg;
    private RelativeLayout  linearLayout;
    /**
     * Set by countDownTimercolor: true after a red-to-0xffffff transition, false after one toward
     * red. boolFlash ensures flash() creates only one FlashlightProvider.
     */
    private boolean colortrasition = false,boolFlash;
    CountDownTimer countDownTimerAnim;
    CountDownTimer countDownTimer = null, countDownTimercolor = null, countDownTimerresize = null;
    FlashlightProvider flashlightProvider;
    /**
     * paramResizeImg is the divisor for the restart and quit buttons. On a 1080x2340 screen each
     * becomes 1080/12 = 90 wide and 2340/12 = 195 high.
     */
    private int heightScreen,widthScreen,paramResizeImg=12;
    View myView;
    /**
     * AnimscaleView stores its from scale in end and its to scale in start.
     */
    float start,end;
    public static Camera cam;
    /**
     * toright holds the bell's next swing direction. hasCameraFlash2 gates the torch methods
     * flashLightOn and flashLightOff.
     */
    boolean toright = true,hasCameraFlash = false, hasCameraFlash2=false,flashOn;
    /**
     * Each bell swing lasts duration milliseconds and moves between -deg and +deg degrees.
     */
    int duration= 1000,deg=30;
    MediaPlayer clicksound;
    Camera.Parameters parameters;
    CameraManager cameraManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.alertsong);

        // Ad SDK initialization errors are printed and ignored, so the alert still appears.
        try {
            AudienceNetworkAds.initialize(this);
        }catch(Exception e){e.printStackTrace();}
        // Must follow setContentView, because it adds the banner into banner_containerA from that
        // layout.
        loadBanner();

        linearLayout = (RelativeLayout)
                findViewById(R.id.line1);

        tAlert = (TextView)
                findViewById(R.id.tvAlert);

        alarmimg = (ImageView)
                findViewById(R.id.alarmIMG);

        restartimg= (ImageView)
                findViewById(R.id.restartButton);
        quitimg= (ImageView)
                findViewById(R.id.quitButton);
        stopimg= (ImageView)
                findViewById(R.id.stopButton);


        // Only the stop button shows at first. Restart and quit appear after stop is tapped.
        restartimg.setVisibility(View.INVISIBLE);
        quitimg.setVisibility(View.INVISIBLE);
        stopimg.setVisibility(View.VISIBLE);




        // Must come before the SharedPref.read calls below.
        SharedPref.init(VocalAlert.this);

        // Screen size must be known before resize(), which divides it.
        getDimsScreen();
        animateAlarmeImg();
        // Pulses the stop button from 1x to 1.3x around its center. The first run plus 500 repeats
        // at 1000 ms each lasts about 8 minutes.
        AnimscaleView(stopimg,1f,1.3f,1000,false,500,false);

        // Stopping the service triggers its onDestroy, which stops its detector thread while the
        // alert plays.
        if (isMyServiceRunning(VocalService.class))
            stopService(new Intent(getBaseContext(), VocalService.class));

        initialize();

        // Switches are stored as ints, and an absent key reads as 1, meaning on. So vibration,
        // sound and flash all run when nothing has been saved.
        if(SharedPref.read("switchVibrate",1)==1)
            vibrate();

        if(SharedPref.read("switchSound",1)==1)
            alarm();

        // The first transition goes toward red, and the timer below alternates from there.
        changeColorBackGround1();

        // Has a single 500 ms period and restarts itself in onFinish, so the background flips
        // every half second. cancelTimer ends the loop, because a cancelled timer never reaches
        // onFinish.
        countDownTimercolor = new CountDownTimer(500, 500) {

            public void onTick(long millisUntilFinished) {

            }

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
        resize();

        // No permission request is made here. Without CAMERA permission, or if this throws, the
        // alert simply runs without flash.
        try {
            if(SharedPref.read("switchflash",1)==1)
                checkFlashPermission();
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Matches by class name against getRunningServices. On Android 8 and later that call returns
     * only the caller's own services, which still includes VocalService.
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
     * Flash starts only when the CAMERA permission is granted and the FEATURE_CAMERA_FLASH system
     * feature is present.
     */
    private void checkFlashPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                hasCameraFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            } catch (Exception e) {
                hasCameraFlash =false;
            }
            if(hasCameraFlash)
                flash();
        }
    }


    /**
     * Scales the view about its center on both axes, and repeatCount extra runs follow the first.
     * When hide is true, the end listener hides whatever view the myView field holds at that
     * moment, so a later call that replaces the field changes which view is hidden.
     */
    public void AnimscaleView(View myView, float from, float to, int duration, boolean fillAfter, int repeatCount, final boolean hide) {
        this.end=from;
        this.start=to;

        this.myView=myView;
        anim = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setFillAfter(fillAfter);

        anim.setDuration(duration);
        anim.setRepeatCount(repeatCount);

        this.myView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationEnd(Animation animation) {
                if(hide){
                    animation.cancel();
                    VocalAlert.this.myView.setVisibility(View.INVISIBLE);
                }
            }
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Rocks the bell. The first swing goes 0 to +30 degrees. Each 1000 ms timer finish then
     * reverses: with toright starting true, the first finish swings +30 to -30 and sets toright
     * false, and the next swings -30 to +30.
     */
    private void animateAlarmeImg(){
        RotateView(alarmimg,duration,0,deg);

        countDownTimerAnim=new CountDownTimer(duration, duration) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if(!toright){
                    toright=true;
                    RotateView(alarmimg,duration,-deg,deg);
                }else{
                    toright=false;
                    RotateView(alarmimg,duration,deg,-deg);
                }
                countDownTimerAnim.start();
            }
        };
        countDownTimerAnim.start();
    }

    /**
     * Caches the display size in pixels for the resize helpers.
     */
    private void getDimsScreen(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthScreen = size.x;
        heightScreen = size.y;
    }

    /**
     * Integer division ties the shape to the screen's aspect ratio. With value 5 on a 1080x2340
     * screen, the view becomes 216 wide and 468 high.
     */
    private void resizeImg(View view,int value){
        view.getLayoutParams().height = heightScreen /value;
        view.getLayoutParams().width = widthScreen/value;
    }

    /**
     * Sets 20sp bold, then replaces the typeface: font1 via Resources.getFont on API 26 and later,
     * acm via ResourcesCompat otherwise.
     */
    private void resizeTxt(TextView view){
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        view.setTypeface(null, Typeface.BOLD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface custom_font = getResources().getFont(R.font.font1);
            view.setTypeface(custom_font);
        } else {
            Typeface typeface = ResourcesCompat.getFont(VocalAlert.this, R.font.acm);
            view.setTypeface(typeface);
        }
    }

    /**
     * Cancels any earlier bounce timer so repeated calls don't stack. CountDownTimer's first
     * onTick fires at start, so tick 2 (restart bounce) comes about 500 ms in and tick 3 (quit
     * bounce) about 1000 ms in.
     */
    private void resize(){
        resizeImg(restartimg);
        resizeImg(quitimg);
        resizeTxt(tAlert);
        resizeImg(stopimg,5);
        if(countDownTimerresize!=null )
            countDownTimerresize.cancel();

        countDownTimerresize = new CountDownTimer(2000, 500) {
            // Counter belongs to each timer instance, so every resize starts counting from zero.
            int tick=0;
            public void onTick(long millisUntilFinished) {
                tick++;
                if(tick==2)
                    didTapButton(restartimg);
                if(tick==3)
                    didTapButton(quitimg);
            }

            public void onFinish() {
                tick=0;
            }
        };
        countDownTimerresize.start();
    }

    /**
     * Bounces only a visible button. During the resize in onCreate, restart and quit are
     * invisible, so nothing bounces until stop is tapped.
     */
    public void didTapButton(ImageView button){
        if(button.getVisibility()==View.VISIBLE){
            button.setVisibility(View.VISIBLE);
            final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            // Amplitude 0.2 and frequency 20 give a fast wobble that dies out quickly.
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            myAnim.setInterpolator(interpolator);
            button.startAnimation(myAnim);
        }
    }

    private void resizeImg(View view){
        view.getLayoutParams().height = heightScreen /paramResizeImg;
        view.getLayoutParams().width = widthScreen/paramResizeImg;
    }

    /**
     * Reads the stored alarm index with default 4. Values 1 to 7 pick a sound, and any other value
     * keeps the initial one. onCompletion restarts the player, so the sound loops until stopAll
     * releases it.
     */
    private void alarm() {
        int sound = R.raw.sciencefictionairraid;
        int selectItem=SharedPref.read("alarm",4);
        switch (selectItem){
            case 1:
                sound = R.raw.emergencysirenairraid;
                break;
            case 2:
                sound = R.raw.alarmbell;
                break;
            case 3:
                sound = R.raw.carlarm;
                break;
            case 4:
                sound = R.raw.alarm;
                break;
            case 5:
                sound = R.raw.digitalalarm;
                break;
            case 6:
                sound = R.raw.invasionalarm;
                break;
            case 7:
                sound = R.raw.alarmfatal;
                break;
        }

        mySong = MediaPlayer.create(this, sound);
        mySong.setOnCompletionListener(this);
        mySong.start();
    }

    /**
     * Cross-fades the background from a 0xffffff ColorDrawable to red over 500 ms and turns the
     * text red. A TransitionDrawable shows only its first layer until startTransition runs.
     */
    void changeColorBackGround1() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(0xffffff);
        Drawable[] drawable = new Drawable[2];
        drawable[0] = colorDrawable;
        drawable[1] = new ColorDrawable(Color.RED);
        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
        linearLayout.setBackground(transitionDrawable);
        tAlert.setTextColor(getResources()
                .getColor(R.color.red));
        transitionDrawable.startTransition(500);

    }

    /**
     * Reverse of changeColorBackGround1: fades from red to 0xffffff and turns the text white.
     */
    void changeColorBackGround2() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.RED);
        Drawable[] drawable = new Drawable[2];
        drawable[0] = colorDrawable;
        drawable[1] = new ColorDrawable(0xffffff);
        TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
        linearLayout.setBackground(transitionDrawable);
        tAlert.setTextColor(getResources()
                .getColor(R.color.white));
        transitionDrawable.startTransition(500);

    }

    /**
     * Adds a 90-dp-high banner to the container and starts loading it. onDestroy destroys the
     * view.
     */
    private void loadBanner() {
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_containerA);
        adContainer.addView(adView);


        adView.loadAd();
    }

    /**
     * Pattern {0, 2000, 1000} means start at once, buzz 2 s, then pause 1 s. Repeat index 0 loops
     * the whole pattern until stopVibrate cancels it.
     */
    private void vibrate() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 2000, 1000};
        vibrator.vibrate(pattern, 0);
    }

    private void flash() {
        if(!boolFlash){
            boolFlash=true;
            flashlightProvider = new FlashlightProvider(VocalAlert.this);
            flashlightProvider.blink();
        }
    }

    /**
     * bReturn and bRestart are looked up from the same ids as quitimg and restartimg, so they
     * refer to the same views.
     */
    private void initialize() {
        bReturn = (ImageView) this.findViewById(R.id.quitButton);
        bRestart = (ImageView) this.findViewById(R.id.restartButton);

        stopimg.setOnClickListener(this);
        bReturn.setOnClickListener(this);
        bRestart.setOnClickListener(this);
    }

    /**
     * Every click first plays the optional click sound. Quit opens MainActivity and restart opens
     * SettingsActivity, each after stopAll.
     */
    @Override
    public void onClick(View view) {
        soundClick();
        switch (view.getId()) {
            case R.id.stopButton:
                stopAll();

                restartimg.setVisibility(View.VISIBLE);
                quitimg.setVisibility(View.VISIBLE);
                // A 1 ms rotation from 0 to 0 with fill-after replaces the rocking animation and
                // leaves the bell at zero degrees.
                RotateView(alarmimg,1,0,0,Animation.RELATIVE_TO_SELF,Animation.ABSOLUTE);
                try{
                    countDownTimerAnim.cancel();
                }catch (Exception e){
                }

                // Replaces the long pulse with a zero-length scale whose end listener hides
                // stopimg, which is the view held in myView.
                AnimscaleView(stopimg,0,0,0,false,0,true);
                stopimg.setVisibility(View.INVISIBLE);
                // Runs resize again so restart and quit, now visible, get their bounce.
                resize();
                tAlert.setVisibility(View.INVISIBLE);

                break;
            case R.id.quitButton:
                stopAll();
                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                // Finishes this activity and those below it in the task that share its affinity.
                finishAffinity();
                break;
            case R.id.restartButton:
                stopAll();
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finishAffinity();
                break;
        }
    }

    /**
     * Damped cosine f(t) = 1 - e^(-t/amplitude) * cos(frequency * t). f(0) = 0, and f settles
     * toward 1 in shrinking waves. With 0.2 and 20 at t = 1, e^-5 is about 0.0067 and cos(20) is
     * about 0.41, so f is about 0.997.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    /**
     * Rotates from offsetFrom to offsetTo degrees. Pivot 0.5f means the center for
     * RELATIVE_TO_SELF but half a pixel for ABSOLUTE.
     */
    public void RotateView(View view, int duration, int offsetFrom, int offsetTo,int type1, int type2) {
        final RotateAnimation rotateAnimation = new RotateAnimation(offsetFrom, offsetTo,  type1, 0.5f, type2, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(0);
        // Fill-after keeps the final angle between swings, so each swing starts where the previous
        // one ended.
        rotateAnimation.setFillAfter(true);
        view.setAnimation(rotateAnimation);
    }

    /**
     * The x pivot is the view's horizontal center and the y pivot is half a pixel from its top, so
     * the bell swings from its top edge.
     */
    public void RotateView(View view, int duration, int offsetFrom, int offsetTo) {
        final RotateAnimation rotateAnimation = new RotateAnimation(offsetFrom, offsetTo,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(true);
        view.setAnimation(rotateAnimation);
    }




    /**
     * vibrator stays null when the vibrate switch was off.
     */
    private void stopVibrate() {
        if (vibrator != null)
            vibrator.cancel();
    }

    /**
     * Uses the same switch as flash start. flashlightProvider is null when flash never started,
     * and the resulting exception is caught and printed.
     */
    private void stopFlash() {
        cancelTimer();
        if(SharedPref.read("switchflash",1)==1) {
            try {
                flashlightProvider.stop();
            } catch (Exception e) {e.printStackTrace();}
        }

    }

    /**
     * Restarting the player on completion turns the alarm sound into a loop.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * Stops the color and bell loops. Cancelled timers never reach onFinish, so neither loop
     * restarts.
     */
    void cancelTimer(){
        if (countDownTimercolor != null)
            countDownTimercolor.cancel();
        flashOn = false;
        if(countDownTimerAnim!=null)
        countDownTimerAnim.cancel();
    }

    /**
     * Writes the service-running flag as false before stopping timers, vibration, flash and sound.
     * Stop, quit, restart, Back and onDestroy all call it.
     */
    private void stopAll() {
        SharedPref.write("isMyServiceRunning",false);
        cancelTimer();
        stopVibrate();
        stopFlash();
        if (mySong != null) {
            mySong.release();
            mySong.release();
        }
    }

    /**
     * Behaves like the quit button.
     */
    @Override
    public void onBackPressed() {
        stopAll();
        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finishAffinity();
        super.onBackPressed();
    }


    /**
     * Turns the torch on through the legacy Camera API only when hasCameraFlash2 is set. Errors
     * are printed.
     */
    public void flashLightOn(View view) {
        flashOn = true;
        try{
            if(hasCameraFlash2) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(parameters);
                cam.startPreview();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Mirror of flashLightOn: sets the flash mode to off and stops the preview.
     */
    public void flashLightOff(View view){
        flashOn = false;
        try {
            if (hasCameraFlash2) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cam.setParameters(parameters);
                cam.stopPreview();
            }
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Runs only when switchBtnSound is 1, and it defaults to off. The previous click player is
     * stopped and released before a new one is created, so at most one is held. MediaPlayer.create
     * can return null, hence the check.
     */
    private void soundClick(){
        try {
            if(SharedPref.read("switchBtnSound",0)==1){
                if(clicksound!=null){
                    clicksound.stop();
                    clicksound.release();
                }
                clicksound = MediaPlayer.create(this, R.raw.click);
                if(clicksound!=null)
                    clicksound.start();
            }
        }catch(Exception e){}
    }


    /**
     * Destroys the banner, stops alert output and releases the click player before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if(adView!=null)
            adView.destroy();
        stopAll();
        if(clicksound!=null)
            clicksound.release();
        super.onDestroy();
    }

}
