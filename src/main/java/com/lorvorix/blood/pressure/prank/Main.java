/*
 * Runs a pretend fingerprint scan. Pressing the pad starts the line and thumb animations, the scan
 * sound and a timer; after three ticks with the finger still down, random systolic and diastolic
 * values are drawn and the result screen opens. Lifting early stops the timer and shows an aborted
 * message unless the line animation already reports ended. The touch handler and the timer
 * coordinate through Release_Finger, end_timer and anim_stop, all changed on the main thread.
 * Interstitials show on first load, on the first share, on every fourth touch and when the exit
 * dialog is declined.
 */
package com.lorvorix.blood.pressure.prank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements Animation.AnimationListener{

    ImageView ScanPad;
    ImageView up_down_line;
    ImageView thumbPic;
    Button btn_Result,btn_Share;
    Animation anim_sequence,anim_blink,first_anim_sequence;
    /**
     * Result of the last hasEnded call; the release handler reads it to pick the completed or
     * aborted path.
     */
    boolean anim_stop = false;
    int counter = 0;
    /**
     * Set true at release when the timer had not finished; the third tick ends the scan only while
     * it is false.
     */
    boolean Release_Finger = false;
    /**
     * Set on the timer's third tick while the finger is down; the release handler then skips its
     * own end steps and clears it.
     */
    boolean end_timer = false;
    RelativeLayout layout_relative;
    TimerTask Task_timer;
    Timer timer = new Timer();
    Handler handler = new Handler();
    MediaPlayer myPlayer;
    SoundPool soundPool;
    Vibrator shake;
    /**
     * Timer ticks since the current touch began; reset by DoTime_task.
     */
    int num_counter;
    AdRequest adRequest;
    public static String package_name;
    private InterstitialAd interstitialAd,BackpressAd;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    boolean ads = false,adv_onShare = false;
    /**
     * Touch-downs since the last touch ad; CallAds shows an ad and resets it at four.
     */
    int touch_adv_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //get package name
        package_name = getApplicationContext().getPackageName();

        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);

        //Create ad request.
        adRequest = new AdRequest.Builder().build();

        //call ads after it is loaded.
        interstitialAd.setAdListener(new AdListener(){
            // Belongs to this listener instance, so only its first load shows an ad immediately.
            boolean first_load = true;
            @Override
            public void onAdLoaded() {
                // Only the first interstitial is shown as soon as it loads, so one appears when the
                // screen opens; the next one is loaded then and kept for share or the fourth touch.
                if(first_load == true){
                    first_load = false;
                    interstitialAd.show();
                    interstitialAd.loadAd(adRequest);
                }
                ads = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        //start loading ads.
        interstitialAd.loadAd(adRequest);

         //banner ads on activity
        AdView adView = this.findViewById(R.id.adView);
        AdRequest banner_adRequest = new AdRequest.Builder().build();
        adView.loadAd(banner_adRequest);

        BackpressAd = new InterstitialAd(this);
        BackpressAd.setAdUnitId(AD_UNIT_ID);
        // Replaces the shared request; the listener and CallAds read the field when they reload,
        // so they use this one.
        adRequest = new AdRequest.Builder().build();
        BackpressAd.loadAd(adRequest);


        ScanPad = findViewById(R.id.scanner);
        up_down_line = findViewById(R.id.up_down_line);
        thumbPic = findViewById(R.id.thumb_image);
        thumbPic.setVisibility(View.GONE);
        btn_Result = findViewById(R.id.btn_result);
        btn_Share = findViewById(R.id.btn_share);
        anim_sequence = AnimationUtils.loadAnimation(this.getApplicationContext(),R.anim.sequential);
        first_anim_sequence = AnimationUtils.loadAnimation(this.getApplicationContext(),R.anim.sequential1);
        btn_Result.setText("Waiting for your Finger to Scan");
        // Both animations report to this activity, whose onAnimationEnd resets them and blanks the
        // line image.
        anim_sequence.setAnimationListener(this);
        anim_blink = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.blink);
        anim_blink.setAnimationListener(this);

        //check touch event on image.
        ScanPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 // Down starts a scan and up ends or aborts it; other actions are consumed without
                 // effect.
                 if(event.getAction() == MotionEvent.ACTION_DOWN){
                   //checks if application is playing alarm sound and also counts ads
                     Chk_player();touch_adv_count++;

                     //change image visibility and then runs animation on them.
                     up_down_line.startAnimation(anim_sequence);
                     up_down_line.setImageResource(R.drawable.line);
                     thumbPic.setVisibility(View.VISIBLE);
                     thumbPic.startAnimation(anim_blink);
                     btn_Result.setText("Scanning in progress. . .");

                     up_down_line.setVisibility(View.VISIBLE);
                     DoTime_task();

                     //plays the scan sound
                     Audio.playAudio(Main.this,R.raw.scan);

                     // The counter was raised above, so the fourth touch-down shows an ad.
                     CallAds(touch_adv_count);

                 }else if(event.getAction() == MotionEvent.ACTION_UP) {
                     //if touch is release, stops animation
                     thumbPic.clearAnimation();
                     thumbPic.setVisibility(View.GONE);
                     up_down_line.setVisibility(View.GONE);
                     // end_timer is still false when the finger lifts before the third tick;
                     // hasEnded then opens the result only if the line animation already reports
                     // ended.
                     if(end_timer == false) {
                         Release_Finger = true;
                         hasEnded();
                         //Checks if application is playing alarm sound and end it before playing new alarm sound
                         Chk_player();
                         //play end sound
                         Audio.playAudio(Main.this, R.raw.end_sound);
                     }

                     // anim_stop holds the last hasEnded result, from this release or from the
                     // timer's third tick; false means the scan did not finish and is reported as
                     // aborted.
                     if(anim_stop == true){
                         Release_Finger = false;
                         end_timer = false;
                         stopTask();
                     }else{
                         Release_Finger = false;
                         end_timer = false;
                         stopTask();
                         Chk_player();
                         btn_Result.setText("Finger not Detected");
                         btn_Result.setTextColor(Color.RED);
                         Audio.playAudio(Main.this, R.raw.abborted_sound);
                         anim_sequence.cancel();
                     }
                 }
                return true;
            }
        });

        btn_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first share in this activity shows an interstitial.
                if(adv_onShare == false){
                    adv_onShare = true;
                    interstitialAd.show();
                    interstitialAd.loadAd(adRequest);
                }

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Fingerprint Blood Pressure Detector");
                // Builds the store listing address from this app's package name.
                String shareBody = "https://play.google.com/store/apps/details?id=" +package_name;
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        shareBody);
               Main.this.startActivity(Intent.createChooser(
                        sharingIntent, "Share via"));
            }

        });


    }

    public void CallAds(int adsCounter){

        // Example: touches one to three only raise the count; the fourth shows the ad, resets the
        // count to zero and reloads for the next.
        if(adsCounter == 4){
            touch_adv_count = 0;
            interstitialAd.show();
            interstitialAd.loadAd(adRequest);
        }

    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Resetting both lets the next touch-down start them again from the beginning.
        if(animation != null){
            anim_sequence.reset();
            anim_blink.reset();
        }
        // Swaps in a transparent image so the scan line disappears when either animation ends.
        up_down_line.setImageResource(R.drawable.transparent_line);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
    //check if animation has ended
    public boolean hasEnded(){
        anim_stop = anim_sequence.hasEnded();
        // When the line animation reports ended, counts the scan, draws readings and opens the
        // result screen.
        if(anim_stop == true){
            btn_Result.setText("Scanning Complete");
            btn_Result.setTextColor(Color.rgb(0,64,0));

            counter++;

            //Generates random number for blood pressure
            int Systolic = new Random().nextInt(70) + 100;
            int Diastolic = new Random().nextInt(35)  + 75;
            // Systolic is 100 to 169 from nextInt(70) plus 100 and diastolic 75 to 109 from
            // nextInt(35) plus 75; for example, draws of 20 and 10 give 120 over 85.
            showResult(Systolic,Diastolic);

        }

        return anim_stop;
    }

    public void showResult(int systolic, int diastolic){

        Intent result = new Intent(this, Result.class);
        result.putExtra("systolic", systolic);
        result.putExtra("diastolic",diastolic);
        startActivity(result);
        // finish removes the scan screen, so going back from the result does not return to it.
        finish();
    }
    //do time task
    public void DoTime_task(){
        // Restarts the count so each touch needs its own three ticks.
        num_counter = 0;
        Task_timer = new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer's thread; posting through the handler, created
                // on the main thread, keeps view changes and flag checks on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        num_counter++;
                        if(num_counter == 3){
                            num_counter = 0;
                            // Cancelling stops further ticks once the scan is decided.
                            Task_timer.cancel();

                            // Release_Finger false means no early release was handled, so the
                            // finger is treated as still down and the scan is completed here.
                            if(Release_Finger == false){
                                end_timer = true;
                                Chk_player();
                                Audio.playAudio(Main.this, R.raw.end_sound);
                                hasEnded();
                            }else{

                                Release_Finger = false;
                                end_timer = false;
                            }
                        }

                    }
                });
            }
        };

        // First tick after 500 ms, then every 1300 ms, so the third tick lands at 500 + 2 × 1300 =
        // 3100 ms after touch-down.
        timer.schedule(Task_timer,500,1300);

    }

    //stop timer task
    public void stopTask(){

        // Task_timer is null until the first touch-down creates a task.
        if(Task_timer != null){

            Task_timer.cancel();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //ends the timer's thread with the activity
        timer.cancel();
    }
    //check if a sound is playing and stops it before playing a new alarm sound
    public void Chk_player(){
        // stopAudio calls stop and release on the player, so it is only called while the flag says
        // a sound is playing.
        if(Audio.IsAudioPlaying()){

            Audio.stopAudio();

        }
    }

    public void showAdv(){

        BackpressAd.show();
        // A new instance is created and loaded after showing so the next declined exit has an ad
        // ready; adRequest is replaced here too, and later interstitial reloads use it.
        BackpressAd = new InterstitialAd(this);
        BackpressAd.setAdUnitId(AD_UNIT_ID);
        adRequest = new AdRequest.Builder().build();
        BackpressAd.loadAd(adRequest);
        if(ads == true){
            ads = false;
        }

        // Stops any scan sound still playing when the user chooses to stay.
        Chk_player();
    }

    @Override
    public void onBackPressed() {

        // Yes finishes the activity; No keeps it open and goes through showAdv.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        Main.this.finish();


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        showAdv();

                    }
                }).show();

    }

}
