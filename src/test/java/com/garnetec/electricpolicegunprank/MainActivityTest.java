/*
 * Robolectric tests of the app's screens, run through MainActivity. Each test launches the
 * activity, sends synthetic touches straight to views found by id, and runs the main looper after
 * every step. It then checks the tagged fragments that are added or resumed, the drawable each
 * image view was made from, the requested orientation, started intents, toasts, logs and shared
 * preferences. wait moves the paused looper's clock forward, so timers and countdowns finish in
 * moments. openGame, restart and playAgain chain these steps into the paths the tests reuse.
 */
package com.garnetec.electricpolicegunprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appache.appacheads.AdsDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives MainActivity as a person would: touches (DOWN, then UP), Back, the permission answer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle, as restart and recreate do; after recreate, activity
     * must be read from it again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Robolectric resets the environment for each test, so the media and camera setup is repeated
     * every time.
     */
    @Before
    public void setUp() {
        Device.prepare();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs work queued during startup, such as fragment transactions, before a test looks
        // anything up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int millis) {
        // Advances the looper's clock by millis and runs each task that falls due, so wait(60000)
        // runs a minute of timers at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void press(int id) {
        dispatch(id, MotionEvent.ACTION_DOWN);
    }

    private void release(int id) {
        dispatch(id, MotionEvent.ACTION_UP);
    }

    private void dispatch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and the point is 0,0; the handlers shown act on the action and view
        // id only. Sent to the view directly, the event skips the parent's hit test and visibility
        // check, and a view missing from the current layout gives a NullPointerException.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle();
    }

    /**
     * Each half idles the looper, so work posted on DOWN runs before UP arrives.
     */
    private void touch(int id) {
        press(id);
        release(id);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean opened(String tag) {
        // A fragment kept on the back stack can still be found by tag without being added, so both
        // checks are made.
        return fragment(tag) != null && fragment(tag).isAdded();
    }

    private int imageOf(int id) {
        // Compares by the resource id Robolectric records for a drawable, which tests match
        // against R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Launch, the permission answer, Start and Next in mode 1: the game is on screen. */
    private GameFragment1 openGame() {
        launch();
        Device.grantPermissions(activity);
        touch(R.id.imageViewStart);
        touch(R.id.imageViewMode1);
        touch(R.id.imageViewMark);
        // Tests later read this fragment's mp and camera fields directly, which works because it
        // shares the package.
        return (GameFragment1) fragment("game_fragment");
    }

    private void restart() {
        // Only persisted state carries into the new activity; the looper clock and the preferences
        // are not reset.
        controller.pause().stop().destroy();
        launch();
        Device.grantPermissions(activity);
        touch(R.id.imageViewStart);
    }

    @Test
    public void launchShowsStartScreenAndAsksForPermissions() {
        launch();
        assertTrue(fragment("start_fragment") instanceof StartFragment);
        assertTrue(activity.findViewById(R.id.imageViewStart).isShown());
        assertTrue(activity.findViewById(R.id.imageViewMore).isShown());
        assertTrue(activity.findViewById(R.id.imageViewRate).isShown());
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void startAsksAgainWithoutPermissionsAndOpensModeSelectOnceGranted() {
        launch();
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        touch(R.id.imageViewStart);
        // assertNotSame shows that Start made a new request instead of opening mode select.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(fragment("select_fragment"));

        Device.grantPermissions(activity);
        touch(R.id.imageViewStart);
        assertTrue(fragment("select_fragment").isResumed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        controller.recreate(); // a configuration change rebuilds the activity from saved state
        activity = controller.get();
        idle();
        assertTrue(fragment("select_fragment").isResumed());
        // There is no start button in the rebuilt activity, so the saved state brought back mode
        // select rather than the start screen.
        assertNull(activity.findViewById(R.id.imageViewStart));
    }

    @Test
    public void developerAndRateButtonsOpenTheirPages() {
        launch();
        touch(R.id.imageViewMore);
        Intent developer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals(activity.getString(R.string.developin), developer.getDataString());
        touch(R.id.imageViewRate);
        // Rate opens the store page built from the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetec.electricpolicegunprank",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void modeOneNextStartsTheGameAndBackReturnsToStart() {
        launch();
        Device.grantPermissions(activity);
        touch(R.id.imageViewStart);
        View next = activity.findViewById(R.id.imageViewMark);
        // Next is INVISIBLE, not GONE, until a mode is chosen. The touch below still reaches it
        // because direct dispatch ignores visibility, so what is checked is that MainActivity
        // ignores Next when no mode is chosen.
        assertEquals(View.INVISIBLE, next.getVisibility());
        touch(R.id.imageViewMark); // no mode chosen yet
        assertNull(fragment("game_fragment"));
        touch(R.id.imageViewBack);
        assertTrue(fragment("start_fragment").isResumed());

        touch(R.id.imageViewStart);
        touch(R.id.imageViewMode1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewMark).getVisibility());
        touch(R.id.imageViewMark);
        assertTrue(fragment("game_fragment").isResumed());
        assertEquals(R.drawable.gun_1_off, imageOf(R.id.imageViewShock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        touch(R.id.imageViewBack);
        assertTrue(fragment("select_fragment").isResumed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void watchingTheVideoUnlocksModeTwoForGood() {
        launch();
        Device.grantPermissions(activity);
        wait(1000); // the first video loads
        touch(R.id.imageViewStart);
        touch(R.id.imageViewMode2);
        // Locked mode 2 opens the unlock dialog and leaves Next hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewMark).getVisibility());
        assertTrue(opened("dialog_fragment"));
        touch(R.id.imageViewWatch);
        assertFalse(opened("dialog_fragment"));

        touch(R.id.imageViewMode2);
        assertEquals(R.drawable.btn_gun_2_selected, imageOf(R.id.imageViewMode2));
        touch(R.id.imageViewMark);
        assertTrue(fragment("game_fragment").isResumed());
        assertEquals(R.drawable.gun_2_off, imageOf(R.id.imageViewShock));
        // Fire is held without a release; after 500 ms any of the four firing frames may be
        // showing, depending on timing.
        press(R.id.buttonFire);
        wait(500);
        int gun = imageOf(R.id.imageViewShock);
        assertTrue(gun == R.drawable.gun_2_on_1 || gun == R.drawable.gun_2_on_2
                || gun == R.drawable.gun_2_on_3 || gun == R.drawable.gun_2_on_4);
        release(R.id.buttonFire);
        assertEquals(R.drawable.gun_2_off, imageOf(R.id.imageViewShock));

        restart();
        // After a restart, mode 2 shows its plain, unselected image and no dialog opens, so the
        // unlock was persisted.
        assertEquals(R.drawable.btn_gun_2_1, imageOf(R.id.imageViewMode2));
        touch(R.id.imageViewMode2);
        assertFalse(opened("dialog_fragment"));
    }

    @Test
    public void unlockWaitsForTheVideoAndCloseKeepsModeTwoLocked() {
        launch();
        Device.grantPermissions(activity);
        touch(R.id.imageViewStart);
        touch(R.id.imageViewMode2);
        touch(R.id.imageViewWatch); // no video has loaded yet
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertTrue(opened("dialog_fragment"));

        touch(R.id.imageViewClose);
        assertFalse(opened("dialog_fragment"));
        touch(R.id.imageViewMode2);
        assertTrue(opened("dialog_fragment"));
        activity.onBackPressed(); // Back closes the dialog and stays on the screen
        idle();
        assertFalse(opened("dialog_fragment"));
        assertTrue(fragment("select_fragment").isResumed());
    }

    @Test
    public void holdingFireStrobesTheTorchAndReleasingSpendsEnergy() {
        GameFragment1 game = openGame();
        press(R.id.buttonFire);
        // The player starts and loops on the press itself, before any time passes.
        assertTrue(game.mp.isPlaying() && game.mp.isLooping());
        wait(500);
        // Checked half a second apart, the torch is first on with the preview running, then off
        // with the preview stopped.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, game.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(game.camera).isPreviewing());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // 300 is the length the shadow recorded for the last vibrate call.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        int gun = imageOf(R.id.imageViewShock);
        assertTrue(gun == R.drawable.gun_1_on_1 || gun == R.drawable.gun_1_on_2
                || gun == R.drawable.gun_1_on_3 || gun == R.drawable.gun_1_on_4);
        wait(500);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, game.camera.getParameters().getFlashMode());
        assertFalse(shadowOf(game.camera).isPreviewing());

        release(R.id.buttonFire);
        assertEquals(R.drawable.gun_1_off, imageOf(R.id.imageViewShock));
        // Releasing spends one level, from 10 to 9, and shows the recharge countdown, here 0:59.
        assertEquals(R.drawable.battary_09, imageOf(R.id.imageViewEnergy));
        TextView time = activity.findViewById(R.id.textViewTime);
        assertTrue(time.isShown());
        assertEquals("0:59", time.getText().toString());

        press(R.id.buttonFire);
        dispatch(R.id.buttonFire, MotionEvent.ACTION_CANCEL); // the press is taken away
        wait(500);
        assertEquals(R.drawable.gun_1_off, imageOf(R.id.imageViewShock));
        // END is the state after release(), so cancelling ends the shot and frees the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.mp).getState());
    }

    @Test
    public void countdownGivesOneEnergyAMinuteThenResetsToTen() {
        openGame();
        touch(R.id.buttonFire);
        touch(R.id.buttonFire);
        // Two shots leave 8. The first minute gives back one, making 9, and the next 61 s another,
        // making 10, after which the countdown text hides.
        assertEquals(R.drawable.battary_08, imageOf(R.id.imageViewEnergy));
        wait(60000);
        assertEquals(R.drawable.battary_09, imageOf(R.id.imageViewEnergy));
        wait(61000);
        assertEquals(R.drawable.battary_10, imageOf(R.id.imageViewEnergy));
        assertFalse(activity.findViewById(R.id.textViewTime).isShown());

        touch(R.id.buttonFire); // a new countdown
        touch(R.id.imageViewBack);
        // Nothing is asserted here; the test passes if the minute runs without an exception.
        wait(60000); // no ticker is left to touch the closed game
    }

    @Test
    public void energySurvivesLeavingAndRestartAndAwayTimeIsCredited() {
        openGame();
        for (int shot = 0; shot < 10; shot++) {
            touch(R.id.buttonFire);
        }
        assertEquals(R.drawable.battary_empty_1, imageOf(R.id.imageViewEnergy));
        touch(R.id.imageViewBack);
        touch(R.id.imageViewMode1);
        touch(R.id.imageViewMark);
        assertEquals(R.drawable.battary_empty_1, imageOf(R.id.imageViewEnergy));

        restart();
        touch(R.id.imageViewMode1);
        touch(R.id.imageViewMark);
        assertEquals(R.drawable.battary_empty_1, imageOf(R.id.imageViewEnergy));
        touch(R.id.buttonFire); // ads mode survived: the refill dialog opens
        assertTrue(opened("dialog_fragment_2"));
        // Back closes the refill dialog and leaves the game showing, so its own Back button can be
        // touched.
        activity.onBackPressed();
        idle();

        touch(R.id.imageViewBack);
        wait(180000); // three minutes away: 1 + 2 + 3 energy
        touch(R.id.imageViewMode1);
        touch(R.id.imageViewMark);
        // Empty plus the 6 credited for the time away gives battary_06.
        assertEquals(R.drawable.battary_06, imageOf(R.id.imageViewEnergy));
    }

    @Test
    public void emptyEnergyOpensRefillDialogAndTheVideoFillsItUp() {
        GameFragment1 game = openGame();
        for (int shot = 0; shot < 10; shot++) {
            touch(R.id.buttonFire);
        }
        // An eleventh shot, with no energy left, opens the refill dialog.
        touch(R.id.buttonFire);
        assertTrue(opened("dialog_fragment_2"));
        touch(R.id.imageViewWatch); // no video has loaded yet
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        touch(R.id.imageViewClose);
        assertFalse(opened("dialog_fragment_2"));
        touch(R.id.buttonFire);
        assertTrue(opened("dialog_fragment_2"));

        // After a second the video is ready, and this time Watch closes the dialog.
        wait(1000);
        touch(R.id.imageViewWatch);
        assertFalse(opened("dialog_fragment_2"));
        controller.pause().resume(); // the video screen comes and goes
        idle();
        // The video refills energy to 10, and the next shot spends one, leaving 9.
        assertEquals(R.drawable.battary_10, imageOf(R.id.imageViewEnergy));
        press(R.id.buttonFire);
        assertTrue(game.mp.isPlaying());
        release(R.id.buttonFire);
        assertEquals(R.drawable.battary_09, imageOf(R.id.imageViewEnergy));
    }

    /**
     * Uses the same file and mode that MainActivity reads, so a value written before launch seeds
     * the app's state.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Back from the game to mode select, then mode 1 and Next: two ad turns. */
    private void playAgain() {
        touch(R.id.imageViewBack);
        touch(R.id.imageViewMode1);
        touch(R.id.imageViewMark);
    }

    @Test
    public void ratingOpensAfterThreeAdTurnsAndRateNowOpensTheStoreForGood() {
        // Seeded at 3, the counter is at its showing point: once the game opens, the rating dialog
        // is up and the stored count is back to 0.
        settings().edit().putInt("mCountShowRaiting", 3).commit();
        openGame();
        assertTrue(opened("dialog_rating"));
        assertEquals(0, settings().getInt("mCountShowRaiting", 0));
        touch(R.id.imageViewRate);
        assertFalse(opened("dialog_rating"));
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetec.electricpolicegunprank",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Rate now sets the count to -1, which the other rating test shows stops the dialog for
        // good.
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
    }

    @Test
    public void ratingLaterComesBackAfterMoreAdTurnsAndNeverStopsItForGood() {
        settings().edit().putInt("mCountShowRaiting", 3).commit();
        openGame();
        touch(R.id.imageViewLater);
        assertFalse(opened("dialog_rating"));
        // One playAgain after Later is not enough, and a second one brings the dialog back.
        playAgain();
        assertFalse(opened("dialog_rating"));
        playAgain();
        assertTrue(opened("dialog_rating"));

        touch(R.id.imageViewNever);
        assertFalse(opened("dialog_rating"));
        restart();
        touch(R.id.imageViewMode1);
        touch(R.id.imageViewMark);
        playAgain();
        playAgain();
        assertFalse(opened("dialog_rating"));
        // Never leaves -1 stored, and later play after a restart shows no dialog.
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
    }

    @Test
    public void backGoesBackAScreenTakingAdTurnsThatAlternateAndLeavesFromStart() {
        launch();
        Device.grantPermissions(activity);
        touch(R.id.imageViewStart);
        activity.onBackPressed();
        idle();
        assertTrue(fragment("start_fragment").isResumed());
        // The AdsDialog is looked up under the fragment tag "tag".
        AdsDialog appacheAd = (AdsDialog) fragment("tag");
        assertTrue(appacheAd.isVisible());
        appacheAd.dismiss();
        idle();
        assertTrue(appacheAd.isLoaded()); // closing it loads the next one

        touch(R.id.imageViewStart);
        activity.onBackPressed();
        idle();
        // The second Back takes the other kind of ad turn, with no AdsDialog and one
        // InterstitialAd log line, so the two kinds alternate.
        assertNull(fragment("tag"));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Records the events that the app logs; screen reports go through the real SDK. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Joins the name and the Bundle's toString, so asserts can match text such as
            // item_id=mode_game_1.
            events.add(name + " " + params);
        }
    }

    @Test
    @Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void screensAreReportedAndModeChoiceAndExitAreLogged() {
        // VERBOSE lets the SDK's screen messages under the FA tag reach ShadowLog.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        openGame();
        touch(R.id.imageViewBack);
        touch(R.id.imageViewBack);
        controller.pause().stop();
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.startsWith("Setting current screen")) {
                // The third piece after splitting on ": " or ", " is where the screen name sits in
                // that message.
                screens.add(item.msg.split(": |, ")[2]);
            }
        }
        assertEquals(Arrays.asList("SelectScreen", "GameScreen", "SelectScreen", "StartScreen"), screens);
        // Two events: first the mode choice as select_content, then exit_app once the activity
        // pauses and stops on the start screen.
        assertEquals(2, ShadowFirebaseAnalytics.events.size());
        assertTrue(ShadowFirebaseAnalytics.events.get(0).startsWith("select_content "));
        assertTrue(ShadowFirebaseAnalytics.events.get(0).contains("item_id=mode_game_1"));
        assertEquals("exit_app Bundle[{screen_name=StartScreen}]", ShadowFirebaseAnalytics.events.get(1));
    }
}
