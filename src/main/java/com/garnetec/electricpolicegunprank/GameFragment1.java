/*
 * Simulates a stun gun with limited charges. Holding the fire area loops a random zap sound, and a
 * 500 ms tick alternately lights the camera torch and vibrates while swapping random gun images.
 * Each release spends one of ten charges, and the first shot of a round starts a second 500 ms
 * tick. That tick shows a countdown, returns one charge a minute and refills all ten when the
 * countdown runs out. Charges, countdown state, ads mode and bonus flags are kept in the
 * activity's preferences, and onResume turns time away since onDestroy into extra charges.
 */
package com.garnetec.electricpolicegunprank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class GameFragment1 extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener{

    /**
     * Set on fire-down and cleared on release, or by fireTick when energy is zero; fireTick reads
     * it to decide whether to flash, vibrate and animate.
     */
    private boolean isFirePressed;
    /**
     * Set when the back button is released and never cleared here, so fireTick stops its effects
     * for the rest of this fragment's life.
     */
    private boolean exit;
    /**
     * Opened afresh by every switchFlash call and released by the next call or by onDestroy.
     */
    Camera camera;
    Camera.Parameters params;
    /**
     * True while no charges are left: fire-down is then ignored and fire-up asks the host for
     * screen 4. Persisted under "isAdsMode".
     */
    private boolean isAdsMode;
    /**
     * At most two sounds from the pool play at once.
     */
    final int MAX_STREAMS = 2;
    final String LOG_TAG = "myLogs";
    SoundPool sp;
    int soundIdStart;
    /**
     * Keeps the once-a-minute charge refund from running twice, since the 500 ms tick sees the
     * same zero second on about two ticks.
     */
    private boolean block;
    /**
     * The looping shot sound, created on each fire-down and released on fire-up.
     */
    MediaPlayer mp;
    MediaPlayer mp1;
    SharedPreferences shared;
    /**
     * Ten plus the shots fired in the current round; each shot adds one minute to the countdown
     * shown.
     */
    private int timerHolder;
    /**
     * True when no countdown round is running, so the next shot starts one.
     */
    private boolean endTime = true;
    /**
     * Wall-clock start of the current round in ms; zero when none has been started or after an ad
     * refill, which makes onResume skip restarting the energy tick.
     */
    private long time;
    /**
     * When onDestroy last ran, used on resume to measure time away.
     */
    long timeExit;
    Handler fireHandler;
    Runnable fireTick;
    Handler energyHandler;
    Runnable energyTick;
    /**
     * Charges left, 0 to 10 once energyChecker has capped it.
     */
    private int energy;
    /**
     * These ten flags each mark a time-away bonus tier already paid, so a tier pays once until the
     * countdown ends or an ad refill clears them all.
     */
    private boolean forFirstMinute;
    private boolean forSecondMinute;
    private boolean forThirdMinute;
    private boolean forFourthMinute;
    private boolean forFivesMinute;
    private boolean for6,for7,for8,for9,for10;
    private long timeVibrate;
    /**
     * Flips on every firing tick, so the torch is lit for one 500 ms tick and dark for the next.
     */
    private boolean switcher = true;
    FrameLayout buttonFire;
    ImageView imageViewBack;
    ImageView imageViewEnergy;
    ImageView imageViewMode;
    /**
     * 1 or 2, choosing the sound set and gun images; it is read in onCreateView, so it must be set
     * before the view is created.
     */
    private int game_mode;
    private boolean isAdsWatched;
    TextView textViewTime;
    AnimationDrawable animDraw;
    private FirebaseAnalytics mFirebaseAnalytics;




    public GameFragment1() {
    }

    public void setGame_mode(int game_mode) {
        this.game_mode = game_mode;
    }


    public void setAdsWatched(boolean isAdsWatched) {
        this.isAdsWatched = isAdsWatched;
    }

    /**
     * Writes the round state and charges with apply(), which stores asynchronously; getPreferences
     * gives a file private to the hosting activity, so an attached activity is required.
     */
    void saveTime() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putInt("timerHolder", timerHolder);
        ed.putInt("energy", energy);
        ed.putLong("time", time);
        ed.putBoolean("endTime", endTime);
        ed.apply();

    }

    /**
     * Each read defaults to the field's current value, so a missing key leaves the in-memory value
     * as it is.
     */
    void loadTime() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        timerHolder = shared.getInt("timerHolder", timerHolder);
        energy = shared.getInt("energy", energy);
        time = shared.getLong("time", time);
        endTime = shared.getBoolean("endTime", endTime);
    }

    void saveTimeExit() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putLong("timeExit", timeExit);
        ed.apply();
    }

    /**
     * Falls back to the round start time when no exit time was ever saved.
     */
    void loadTimeExit() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        timeExit = shared.getLong("timeExit", time);
    }

    void saveAdsMode() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putBoolean("isAdsMode", isAdsMode);
        ed.apply();
    }

    void loadAdsMode() {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        isAdsMode = shared.getBoolean("isAdsMode", isAdsMode);
    }

    /**
     * Stores the bonus-tier flags so a tier paid before a restart is not paid again.
     */
    void saveTimeReturnEnergy()
    {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        ed.putBoolean("forFirstMinute",forFirstMinute);
        ed.putBoolean("forSecondMinute",forSecondMinute);
        ed.putBoolean("forThirdMinute",forThirdMinute);
        ed.putBoolean("forFourthMinute",forFourthMinute);
        ed.putBoolean("forFivesMinute",forFivesMinute);
        ed.putBoolean("for6",for6);
        ed.putBoolean("for7",for7);
        ed.putBoolean("for8",for8);
        ed.putBoolean("for9",for9);
        ed.putBoolean("for10",for10);
        ed.apply();
    }
    /**
     * Same defaulting as loadTime: absent keys keep the current flags.
     */
    void loadTimeReturnEnergy()
    {
        shared = getActivity().getPreferences(Context.MODE_PRIVATE);
        forFirstMinute = shared.getBoolean("forFirstMinute",forFirstMinute);
        forSecondMinute = shared.getBoolean("forSecondMinute",forSecondMinute);
        forThirdMinute = shared.getBoolean("forThirdMinute",forThirdMinute);
        forFourthMinute = shared.getBoolean("forFourthMinute",forFourthMinute);
        forFivesMinute = shared.getBoolean("forFivesMinute",forFivesMinute);
        for6 = shared.getBoolean("for6",for6);
        for7 = shared.getBoolean("for7",for7);
        for8 = shared.getBoolean("for8",for8);
        for9 = shared.getBoolean("for9",for9);
        for10 = shared.getBoolean("for10",for10);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_game_1, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null);
        ((OnSelect) getActivity()).onAnalytics("GameScreen");
        // Loaded before the fire tick starts, since that tick cuts firing when energy is zero.
        loadAdsMode();
        loadTime();
        loadTimeReturnEnergy();
        // Pool only for the back-button click; loading is asynchronous and its completion is just
        // logged.
        sp = new SoundPool(MAX_STREAMS,AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewEnergy = rootView.findViewById(R.id.imageViewEnergy);
        imageViewMode = rootView.findViewById(R.id.imageViewShock);
        buttonFire = rootView.findViewById(R.id.buttonFire);
        textViewTime = rootView.findViewById(R.id.textViewTime);
        // The mode picks the idle gun image; any other value keeps the layout's default image.
        if (game_mode == 2) {
            imageViewMode.setImageResource(R.drawable.gun_2_off);
        }
        if (game_mode == 1) {
            imageViewMode.setImageResource(R.drawable.gun_1_off);
        }
        // The fire tick starts now and runs for the view's whole life, doing visible work only
        // while fire is held.
        timerInit();
        // Hidden until a shot starts a countdown round.
        textViewTime.setVisibility(View.INVISIBLE);

        // Both views are handled by onTouch below.
        imageViewBack.setOnTouchListener(this);
        buttonFire.setOnTouchListener(this);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stamped before anything is released so the next onResume can credit the time away.
        timeExit = System.currentTimeMillis();
        saveTimeExit();
        if (sp != null) {
            sp.release();
        }
        if (mp != null) {
            mp.release();
        }
        if (mp1 != null) {
            mp1.release();
        }
        // Preview callback and preview are stopped before the camera is released.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera=null;
        }
        // Pending ticks are removed so neither runnable keeps running after the fragment is
        // destroyed.
        if (fireHandler!=null)
        {
            fireHandler.removeCallbacks(fireTick);
        }
        if (energyHandler!=null)
        {
            energyHandler.removeCallbacks(energyTick);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Screens come by fragment transactions, not a pager, so the hint is given here.
        setUserVisibleHint(true);

        // These serve as loadTime's defaults when nothing is stored yet, so a first run starts
        // full.
        timerHolder = 10;
        energy = 10;
        loadTimeExit();
        loadTime();
        // A non-zero start time restarts the energy tick and pays the away bonus; post() queues
        // the first tick, so energyCheckerOnResume runs before it. After a finished round
        // timerHolder is back at 10, so that tick gets a minute of at most 10 - 11 = -1 and only
        // repeats the reset.
        if (time!=0)
        {
            timerInitforEnergy();
            energyCheckerOnResume();
        }
        // Set through setAdsWatched() before the fragment resumes. It refills energy, ends any
        // countdown and clears every bonus flag, and then the flag is cleared so this happens only
        // once.
        if (isAdsWatched)
        {
            textViewTime.setVisibility(View.INVISIBLE);
            timerHolder = 10;
            energy = 10;
            energyChecker();
            time=0;
            isAdsMode = false;
            saveAdsMode();
            saveTime();
            forFirstMinute = false;
            forSecondMinute = false;
            forThirdMinute = false;
            forFourthMinute = false;
            forFivesMinute = false;
            for6 = false;
            for7 = false;
            for8 = false;
            for9 = false;
            for10 = false;
            saveTimeReturnEnergy();
            isAdsWatched = false;
        }
    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The host activity must implement OnSelect, or this cast throws.
        OnSelect listener = (OnSelect) getActivity();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {

                    case R.id.imageViewBack:
                        // Plays the click and shows the pressed back image until release.
                        sp.play(soundIdStart,1, 1, 0, 0, 1);
                        imageViewBack.setImageResource(R.drawable.btn_back_2);
                        break;
                    case R.id.buttonFire:
                        // In ads mode a fire-down does nothing; the matching release navigates
                        // instead.
                        if (!isAdsMode) {
                            isFirePressed = true;
                            timeVibrate = System.currentTimeMillis();
                            soundInit();
                        }
                        break;
                }
                break;
            // A fire press that is taken away ends like a release; other cancels do nothing.
            case MotionEvent.ACTION_CANCEL:
                if (view.getId() != R.id.buttonFire || isAdsMode) {
                    break;
                }
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.buttonFire:
                        // Out of charges, a release asks the host for screen 4.
                        if (isAdsMode) {
                            listener.onGameFragment(4);
                        }
                        if (!isAdsMode) {
                            // Restores the idle gun image, spends a charge and stops the looping
                            // sound made on fire-down.
                            if (game_mode == 1) {
                                imageViewMode.setImageResource(R.drawable.gun_1_off);
                            }
                            if (game_mode == 2) {
                                imageViewMode.setImageResource(R.drawable.gun_2_off);
                            }
                            energyTouch();
                            isFirePressed = false;
                            mp.release();
                        }
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_back_1);
                        // Setting exit first stops the fire tick's effects before the host is
                        // asked for screen 0.
                        exit=true;
                        listener.onGameFragment(0);

                        break;
                }
                break;

        }


        // Returning true claims the gesture, which is what lets the later UP and CANCEL events
        // reach this listener.
        return true;
    }

    /**
     * Spends one charge and adds a minute to the round. Starting a round at 10 charges, three
     * shots leave energy 7 and timerHolder 13, so the countdown reads 2:xx at first.
     */
    private void energyTouch() {
        timerHolder++;
        --energy;
        // Reaching zero turns on ads mode and persists it at once.
        if (energy == 0) {
            isAdsMode = true;
            saveAdsMode();
        }
        energyChecker();
        textViewTime.setVisibility(View.VISIBLE);
        // Only the first shot of a round stamps the start time and starts the energy tick; later
        // shots only lengthen it through timerHolder.
        if (endTime) {
            time = System.currentTimeMillis();
            timerInitforEnergy();
            endTime = false;
        }
        saveTime();
    }
    
    /**
     * Mode 1 picks one of two clips and mode 2 one of four, each equally likely.
     */
    private void soundInit() {
        if (game_mode == 1) {
            Random random = new Random();
            switch (random.nextInt(2)) {
                case 0:
                    mp = MediaPlayer.create(getActivity(), R.raw.shock_1);
                    break;
                case 1:
                    mp = MediaPlayer.create(getActivity(), R.raw.shock_2);
                    break;
            }
        }
        if (game_mode == 2) {
            Random random = new Random();
            switch (random.nextInt(4)) {
                case 0:
                    mp = MediaPlayer.create(getActivity(), R.raw.stun_1);
                    break;
                case 1:
                    mp = MediaPlayer.create(getActivity(), R.raw.stun_2);
                    break;
                case 2:
                    mp = MediaPlayer.create(getActivity(), R.raw.stun_3);
                    break;
                case 3:
                    mp = MediaPlayer.create(getActivity(), R.raw.stun_4);
                    break;
            }
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        // Looping keeps the sound going for as long as fire is held; the release in onTouch ends
        // it.
        mp.setLooping(true);
        mp.start();
    }



    /**
     * The handler's callback handles no messages; it only schedules fireTick every 500 ms on the
     * thread that runs onCreateView.
     */
    private void timerInit() {
        fireHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {

                return false;
            }
        });
        fireTick = new Runnable() {
            public void run() {
                // With no charges left, firing is cut off even while the button is still held.
                if (energy==0)
                {
                    isFirePressed=false;
                }
                // Torch on plus a vibration on one tick, torch off on the next: a one-second cycle
                // while fire is held.
                if (isFirePressed && !exit) {
                    if (switcher) {
                        flashInitOn();


                        vibrateInit();

                        switcher = false;

                    } else {
                        flashInitOff();
                        switcher = true;
                    }
                }
                // While not firing, switchFlash(false) runs on every tick, opening the camera each
                // time.
                if (isFirePressed==false)
                {
                    flashInitOff();
                }

                // Each firing tick shows one of four random lit frames for the current mode.
                if (isFirePressed && !exit) {
                    Random rnd = new Random();

                    if (game_mode==1) {
                        switch (rnd.nextInt(4)) {
                            case 0:
                                imageViewMode.setImageResource(R.drawable.gun_1_on_1);
                                break;
                            case 1:
                                imageViewMode.setImageResource(R.drawable.gun_1_on_2);
                                break;
                            case 2:
                                imageViewMode.setImageResource(R.drawable.gun_1_on_3);
                                break;
                            case 3:
                                imageViewMode.setImageResource(R.drawable.gun_1_on_4);
                                break;
                        }
                    }

                    if (game_mode==2) {
                        switch (rnd.nextInt(4)) {
                            case 0:
                                imageViewMode.setImageResource(R.drawable.gun_2_on_1);
                                break;
                            case 1:
                                imageViewMode.setImageResource(R.drawable.gun_2_on_2);
                                break;
                            case 2:
                                imageViewMode.setImageResource(R.drawable.gun_2_on_3);
                                break;
                            case 3:
                                imageViewMode.setImageResource(R.drawable.gun_2_on_4);
                                break;
                        }
                    }
                }

                // Reschedules itself; only onDestroy removes it.
                fireHandler.postDelayed(this, 500);
            }
        };
        fireHandler.post(fireTick);
    }

    /**
     * Removing the old handler's pending tick first keeps a single countdown chain running when
     * this is called again from onResume or a new round.
     */
    private void timerInitforEnergy() {
        if (energyHandler != null) {
            energyHandler.removeCallbacks(energyTick);
        }
        energyHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {

                return false;
            }
        });
        energyTick = new Runnable() {
            public void run() {

                textViewTime.setVisibility(View.VISIBLE);
                // second counts 59 down to 0 within each minute, and minute is timerHolder - 11
                // minus whole minutes elapsed. With timerHolder 13, 75 s after the start: second =
                // 59 - 15 = 44, minute = 13 - 11 - 1 = 1, shown as "1:44".
                long seconds = (System.currentTimeMillis() - time) / 1000;
                int second = 59 - (int) seconds % 60;
                int minute = (int) (seconds);
                minute = timerHolder - 11 - minute / 60 % 60;
                // Ads mode follows the charge count on each tick, but is not saved here.
                if (energy == 0) {
                    isAdsMode = true;
                }
                if (energy != 0) {
                    isAdsMode = false;
                }

                // At second zero one charge comes back and is saved; block keeps this to once per
                // minute.
                if (second == 0 && !block) {
                    block = true;
                    energy++;
                    energyChecker();
                    saveTime();
                }
                // Second 59 starts a new minute, so the refund is allowed again.
                if (second == 59) {
                    block = false;
                }

                textViewTime.setText(String.format("%d:%02d", minute, second));

                // A negative minute means the round is over: the bonus flags are cleared, charges
                // refill to 10, ads mode ends and the next shot starts a new round. With
                // timerHolder 11, at 60 s minute = 11 - 11 - 1 = -1.
                if (minute < 0) {
                    forFirstMinute = false;
                    forSecondMinute = false;
                    forThirdMinute = false;
                    forFourthMinute = false;
                    forFivesMinute = false;
                    for6 = false;
                    for7 = false;
                    for8 = false;
                    for9 = false;
                    for10 = false;
                    saveTimeReturnEnergy();
                    endTime = true;
                    timerHolder = 10;
                    energy = 10;
                    energyChecker();
                    saveTime();
                    isAdsMode = false;
                    saveAdsMode();
                    textViewTime.setVisibility(View.INVISIBLE);
                    textViewTime.setText(String.format("%d:%02d", 0, 0));
                }
                // Keeps ticking even after the reset; only onDestroy or the next
                // timerInitforEnergy call stops it.
                energyHandler.postDelayed(this, 500);


            }
        };
        energyHandler.post(energyTick);
    }



    private void flashInitOn() {
        switchFlash(true);
    }
    private void flashInitOff() {
        switchFlash(false);
    }
    /**
     * Buzzes 300 ms on each torch-on tick, so once a second while firing.
     */
    private void vibrateInit() {
        Vibrator vibro = (Vibrator)this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibro.vibrate(300);
    }

    /**
     * Caps energy at 10, then maps 0..10 to a battery image.
     */
    private void energyChecker() {
        energy = Math.min(energy, 10);
        // A negative value matches no case and leaves the last battery image shown.
        switch (energy) {
            case 0:
                imageViewEnergy.setImageResource(R.drawable.battary_empty_1);
                break;
            case 1:
                imageViewEnergy.setImageResource(R.drawable.battary_01);
                break;
            case 2:
                imageViewEnergy.setImageResource(R.drawable.battary_02);
                break;
            case 3:
                imageViewEnergy.setImageResource(R.drawable.battary_03);
                break;
            case 4:
                imageViewEnergy.setImageResource(R.drawable.battary_04);
                break;
            case 5:
                imageViewEnergy.setImageResource(R.drawable.battary_05);
                break;
            case 6:
                imageViewEnergy.setImageResource(R.drawable.battary_06);
                break;
            case 7:
                imageViewEnergy.setImageResource(R.drawable.battary_07);
                break;
            case 8:
                imageViewEnergy.setImageResource(R.drawable.battary_08);
                break;
            case 9:
                imageViewEnergy.setImageResource(R.drawable.battary_09);
                break;
            case 10:
                imageViewEnergy.setImageResource(R.drawable.battary_10);
                break;
        }
    }

    /**
     * Tier n, for n from 1 to 10, adds n charges once n minutes have passed since onDestroy, and
     * every tier reached is paid in the same call. Away 3.5 minutes with no tier yet paid gives 1
     * + 2 + 3 = 6 charges, then energyChecker caps the total at 10. Charges added here are written
     * only at the next saveTime call.
     */
    private void energyCheckerOnResume() {
        // A non-negative gap redraws the battery even when no tier pays; a clock that moved
        // backwards skips the redraw.
        if (System.currentTimeMillis() - timeExit >= 0) {
            energyChecker();
        }
        if (System.currentTimeMillis() - timeExit >= 60000 && !forFirstMinute) {
            energy += 1;
            forFirstMinute = true;
            saveTimeReturnEnergy();
            energyChecker();

        }
        if (System.currentTimeMillis() - timeExit >= 120000 && !forSecondMinute) {
            energy += 2;
            forSecondMinute = true;
            saveTimeReturnEnergy();
            energyChecker();

        }
        if (System.currentTimeMillis() - timeExit >= 180000 && !forThirdMinute) {
            energy += 3;
            forThirdMinute = true;
            saveTimeReturnEnergy();
            energyChecker();
        }
        if (System.currentTimeMillis() - timeExit >= 240000 && !forFourthMinute) {
            energy += 4;
            forFourthMinute = true;
            saveTimeReturnEnergy();
            energyChecker();

        }
        if (System.currentTimeMillis() - timeExit >= 300000 && !forFivesMinute) {
            forFivesMinute = true;
            energy += 5;
            energyChecker();
            saveTimeReturnEnergy();
        }
        if (System.currentTimeMillis() - timeExit >= 360000 && !for6) {
            for6 = true;
            energy += 6;
            energyChecker();
            saveTimeReturnEnergy();

        }
        if (System.currentTimeMillis() - timeExit >= 420000 && !for7) {
            for7 = true;
            energy += 7;
            energyChecker();
            saveTimeReturnEnergy();
        }
        if (System.currentTimeMillis() - timeExit >= 480000 && !for8) {
            for8 = true;
            energy += 8;
            energyChecker();
            saveTimeReturnEnergy();
        }
        if (System.currentTimeMillis() - timeExit >= 540000 && !for9) {
            for9 = true;
            energy += 9;
            energyChecker();
            saveTimeReturnEnergy();
        }
        if (System.currentTimeMillis() - timeExit >= 600000 && !for10) {
            for10 = true;
            energy += 10;
            energyChecker();
            saveTimeReturnEnergy();
        }
    }

    /**
     * Shows a short toast and needs an attached context.
     */
    public void alert(String txt) {
        Toast toast = Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Each call releases any held camera and opens the default camera again. It then sets the
     * torch on with the preview running, or the flash off with the preview stopped. A failure to
     * open or configure comes as a RuntimeException and is shown as a toast; an IOException from
     * setPreviewTexture is printed and shown too.
     */
    public void switchFlash(boolean on) {


        if (camera != null) {
            camera.release();
            camera = null;
        }

        try {
            camera = Camera.open();
            params = camera.getParameters();
            // 1. фиктивная SurfaceTexture, которая не используется для отрисовки
            SurfaceTexture surfaceTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);


            // 2. определяем варианты вспышки
            List <String> flashModes = params.getSupportedFlashModes();


            if(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if(flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                // нет вспышки
                camera.release();
                camera = null;
            }
            // The requested state sets the final flash mode, whichever mode the check above
            // picked.
            if (on) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                camera.setParameters(params);
                camera.startPreview();


            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);

                camera.stopPreview();


            }
        } catch (RuntimeException re) {
            alert("Ошибка открытия камеры!");
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            alert("Ошибка превью!");
        }
    }

    /**
     * Locks the host to landscape whenever this screen is shown; the null check covers calls made
     * before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }



    /**
     * Only logs the result; the click in onTouch plays without waiting for it.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d(LOG_TAG, "onLoadComplete, sampleId = " + sampleId + ", status = " + status);
    }




}
