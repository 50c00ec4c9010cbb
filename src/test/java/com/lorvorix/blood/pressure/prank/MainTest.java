/*
 * Robolectric tests that drive the scanner screen through real touch events and a simulated main
 * looper. They check the status button's text and colour, which sound resource Audio is playing,
 * which activity starts next and how many interstitials the ad stub logged. Each test opens Main
 * through the launcher intent and then advances time in two ways: idleFor moves the looper's fake
 * clock for animations, and waitForTimer sleeps in real time for the scan timer. setUp clears
 * Audio's static player so that one test's sound cannot leak into the next.
 */
package com.lorvorix.blood.pressure.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        // The host's fake media: every clip is one second long and ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Audio keeps its player in static fields that outlive a test's activity, so they are
        // reset here; otherwise playing() could read a player released by an earlier test.
        Audio.mediaPlayer = null;
        Audio.isAudioPlaying = false;
    }

    /**
     * The cast holds only while the manifest names Main as the launcher activity; otherwise this
     * throws ClassCastException.
     */
    private static Main launch() throws Exception {
        return (Main) StartApp.launch();
    }

    /**
     * Sends one synthetic event of the given action at (10, 10) straight to the scanner view, so
     * its touch handling runs before this returns.
     */
    private static void touch(Main main, int action) {
        main.findViewById(R.id.scanner).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private static Button status(Main main) {
        return main.findViewById(R.id.btn_result);
    }

    /**
     * Counts ads actually shown: the InterstitialAd stub logs one "Interstitial shown" line under
     * tag "Ads" per show of a ready ad, and this prefix filter drops the banner's "Banner loaded"
     * lines.
     */
    private static long interstitials() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("Interstitial")).count();
    }

    /**
     * Gives the resource id the current player was created from, which tells scan, end_sound and
     * abborted_sound apart.
     */
    private static int playing() {
        return shadowOf(Audio.mediaPlayer).getSourceResId();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sleeps 3.5 s of real time instead of moving the looper's fake clock, so a timer that runs on
     * wall-clock time can fire; the idle afterwards runs whatever it posted to the main thread.
     */
    private static void waitForTimer() throws InterruptedException {
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensScannerScreenAndShowsFirstInterstitial() throws Exception {
        Main main = launch();
        assertEquals("Waiting for your Finger to Scan", status(main).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.thumb_image).getVisibility());
        // One interstitial is already shown during launch, so the other tests compare against a
        // before count instead of zero.
        assertEquals(1, interstitials());
    }

    @Test
    public void fingerHeldToThirdTickCompletesScanAndResultShowsReading() throws Exception {
        Main main = launch();
        touch(main, MotionEvent.ACTION_DOWN);
        assertEquals("Scanning in progress. . .", status(main).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.thumb_image).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.up_down_line).getVisibility());
        assertEquals(R.raw.scan, playing());

        // The 3000 ms on the fake clock lets the scan-line animation run out, and waitForTimer
        // then lets the timer reach its third tick, which completes the scan.
        idleFor(3000);
        waitForTimer();

        assertEquals("Scanning Complete", status(main).getText().toString());
        assertEquals(Color.rgb(0, 64, 0), status(main).getCurrentTextColor());
        assertEquals(R.raw.end_sound, playing());
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        int systolic = result.getIntExtra("systolic", 0), diastolic = result.getIntExtra("diastolic", 0);
        // Main's reading must fall in 100..169 systolic and 75..109 diastolic, both ends included.
        assertTrue(systolic >= 100 && systolic <= 169);
        assertTrue(diastolic >= 75 && diastolic <= 109);
        // Main finishes itself once Result has been started.
        assertTrue(main.isFinishing());
        // The captured intent is launched for real, so Result's views are checked against the same
        // extras Main sent.
        Result screen = StartApp.start(result);
        assertEquals("Systolic: " + systolic + " mmHg", ((TextView) screen.findViewById(R.id.systolic)).getText().toString());
        assertEquals("Diastolic: " + diastolic + " mmHg", ((TextView) screen.findViewById(R.id.diastolic)).getText().toString());

        // Lifting the finger after the scan is complete keeps the result.
        touch(main, MotionEvent.ACTION_UP);
        assertEquals("Scanning Complete", status(main).getText().toString());
    }

    @Test
    public void fingerLiftedEarlyAbortsScan() throws Exception {
        Main main = launch();
        touch(main, MotionEvent.ACTION_DOWN);
        touch(main, MotionEvent.ACTION_UP);

        assertEquals("Finger not Detected", status(main).getText().toString());
        assertEquals(Color.RED, status(main).getCurrentTextColor());
        assertEquals(R.raw.abborted_sound, playing());
        // Animation.cancel leaves a start time of Long.MIN_VALUE, so this shows the scan animation
        // was cancelled and not just hidden.
        assertEquals(Long.MIN_VALUE, main.anim_sequence.getStartTime());
        assertEquals(View.GONE, main.findViewById(R.id.thumb_image).getVisibility());

        // The stopped timer must not finish the scan later on.
        waitForTimer();
        assertEquals("Finger not Detected", status(main).getText().toString());
        assertEquals(R.raw.abborted_sound, playing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void fingerLiftedAfterScanLineEndsStartsOneResult() throws Exception {
        Main main = launch();
        touch(main, MotionEvent.ACTION_DOWN);
        // Here the finger lifts after the 3000 ms animation but before the timer's third tick, and
        // the lift itself starts Result.
        idleFor(3000);
        touch(main, MotionEvent.ACTION_UP);
        assertEquals(Result.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The timer's third tick must not start a second result.
        waitForTimer();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareOpensChooserAndShowsInterstitialOnlyTheFirstTime() throws Exception {
        Main main = launch();
        long before = interstitials();
        main.findViewById(R.id.btn_share).performClick();
        assertEquals(before + 1, interstitials());
        // The ad loaded again after the tap waits for the next call instead of showing at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, interstitials());

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Fingerprint Blood Pressure Detector", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must end with this app's package as the id query parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.lorvorix.blood.pressure.prank"));

        before = interstitials();
        main.findViewById(R.id.btn_share).performClick();
        // A second share shows nothing even though the idle above made a new ad ready, so Main
        // shows the share interstitial only on its first use.
        assertEquals(before, interstitials());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksBeforeExitAndNoShowsBackPressInterstitial() throws Exception {
        Main main = launch();
        // Two rounds show that answering No brings an interstitial back every time, unlike share.
        for (int i = 0; i < 2; i++) {
            // A sound is started first so the check below proves that answering No stops it.
            Audio.playAudio(main, R.raw.scan);
            long before = interstitials();
            main.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The idle runs the reload the stub posts, so the next round has a ready interstitial
            // to show.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before + 1, interstitials());
            assertFalse(Audio.IsAudioPlaying());
            assertFalse(main.isFinishing());
        }

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyFourthTouchShowsInterstitialAndRestartsCount() throws Exception {
        Main main = launch();
        long before = interstitials();
        for (int i = 0; i < 3; i++) {
            touch(main, MotionEvent.ACTION_DOWN);
            touch(main, MotionEvent.ACTION_UP);
        }
        assertEquals(before, interstitials());
        assertEquals(3, main.touch_adv_count);

        // The fourth press shows the ad on ACTION_DOWN itself, before any lift.
        touch(main, MotionEvent.ACTION_DOWN);
        assertEquals(before + 1, interstitials());
        assertEquals(0, main.touch_adv_count);
    }

    @Test
    public void audioPlaysReportsPositionAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        Audio.playAudio(context, R.raw.end_sound);
        MediaPlayer player = Audio.mediaPlayer;
        assertTrue(Audio.IsAudioPlaying());
        assertTrue(player.isPlaying());

        idleFor(300);
        // setUp made every clip 1000 ms long and ready at once, so 300 ms of fake looper time puts
        // playback at exactly 300.
        assertEquals(300, Audio.CurrentPosition());

        Audio.stopAudio();
        assertFalse(Audio.IsAudioPlaying());
        assertNull(Audio.mediaPlayer);
        // END is the shadow state after release(), so stopAudio releases the player and does more
        // than stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
