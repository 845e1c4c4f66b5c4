/*
 * Mode-selection screen: two gun buttons pick mode 1 or 2, a next button starts the chosen mode,
 * and a back button leaves, all reporting to the host activity through OnSelect. Touch handling
 * swaps button images on press and acts on release, with click sounds from a SoundPool built for
 * each view. Mode 2 stays locked until the host calls setOpenMode2 with true; tapping it while
 * locked asks the host for the unlock dialog instead of selecting it. Building the screen records
 * it in Firebase Analytics and reports its name to the host, and showing it locks the orientation
 * to portrait.
 */
package com.garnetec.electricpolicegunprank;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**выбор режима игры**/


public class SelectFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener{
    /**
     * Views found in onCreateView; imageViewMark is the next button, hidden until a mode is
     * pressed.
     */
    ImageView imageViewBack, imageViewMode1, imageViewMode2, imageViewLock,imageViewMark,imageViewSelector1, imageViewSelector2;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Lock state for mode 2, set by the host before the screen is committed or while it is shown;
     * onResume and touches read it to choose images.
     */
    private boolean isOpenMode2 = false;

    public void setOpenMode2(boolean isOpen) {
        // Only the flag changes here; the images pick it up on the next onResume or touch.
        isOpenMode2 = isOpen;
    }

    /**
     * Stays -1 until a mode button is released; the next button does nothing while mode is not
     * positive.
     */
    private int mode = -1;
    //переменные для работы с соундпулом
    SoundPool sp;
    int soundIdStart, soundIdClick;
    /**
     * Up to five sounds can play at once.
     */
    final int MAX_STREAMS = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.layout_select, container, false);

        //Firebase фиксация открытого окна
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The screen is recorded in Firebase, and its name is passed to the host for the exit
        // event. The host must implement OnSelect, or the cast fails.
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"SelectScreen",null);
        ((OnSelect)getActivity()).onAnalytics("SelectScreen");

        // The pool is built for each view and released in onDestroyView; load returns the ids that
        // play uses later.
        sp = new SoundPool(MAX_STREAMS,AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdClick = sp.load(getContext(), R.raw.click_2, 1);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewMode1 = rootView.findViewById(R.id.imageViewMode1);
        imageViewMode2 = rootView.findViewById(R.id.imageViewMode2);
        imageViewMark = rootView.findViewById(R.id.imageViewMark);
        // The next button starts hidden, so no mode can be started before one is picked.
        imageViewMark.setVisibility(View.INVISIBLE);
        imageViewMark.setOnTouchListener(this);
        imageViewMode1.setOnTouchListener(this);
        imageViewMode2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        return rootView;
    }
    //если второй режим открыт, показываем его без замка
    @Override
    public void onResume() {
        super.onResume();
        // Screens come by fragment transactions, not a pager, so the hint is given here.
        setUserVisibleHint(true);
        // Restores the unlocked image after the view is rebuilt, for example when returning from
        // the game by Back.
        if(isOpenMode2) {imageViewMode2.setImageResource(R.drawable.btn_gun_2_1);
        }
    }
    // The next onCreateView builds a new SoundPool, so this view's one is released.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sp.release();
    }
    //соупул поиск загрузки
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
    //здесь функции кнопочек
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        OnSelect listener = (OnSelect) getActivity();
        // ACTION_MASK drops the pointer index bits, so only plain down and up are matched here.
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        switch(action)
        {
            // Press phase: play a click and show the pressed image; the action itself happens on
            // release.
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        imageViewBack.setImageResource(R.drawable.btn_back_2);
                        break;
                    case R.id.imageViewMode1:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        imageViewMode1.setImageResource(R.drawable.btn_gun_1_2);
                        // Pressing mode 1 returns an unlocked mode 2 to its plain image and shows
                        // the next button.
                        if (isOpenMode2)imageViewMode2.setImageResource(R.drawable.btn_gun_2_1);
                        imageViewMark.setVisibility(View.VISIBLE);
                        break;
                    case R.id.imageViewMode2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        imageViewMode1.setImageResource(R.drawable.btn_gun_1_1);
                        // Pressing a locked mode 2 only resets mode 1's image; the next button is
                        // not shown.
                        if(isOpenMode2) {
                            imageViewMode2.setImageResource(R.drawable.btn_gun_2_2);
                            imageViewMark.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.imageViewMark:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        // The next button shows its pressed image only when a mode has been
                        // chosen.
                        if (mode > 0) {
                            imageViewMark.setImageResource(R.drawable.btn_next_2);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_back_1);
                        // Code 0 makes the host run its back handling.
                        listener.onSelectFragment(0,0);
                        break;
                    case R.id.imageViewMode1:
                        mode=1;
                        imageViewMode1.setImageResource(R.drawable.btn_gun_1_selected);
                        break;
                    case R.id.imageViewMode2:
                    {
                        // mode becomes 2 even while locked. Hiding the next button then prevents
                        // starting mode 2 until the user presses mode 2 again after unlocking.
                        mode=2;
                        if(isOpenMode2)imageViewMode2.setImageResource(R.drawable.btn_gun_2_selected);
                        if(!isOpenMode2){
                            // режим 2 закрыт - показываем диалог его открытия
                            imageViewMark.setVisibility(View.INVISIBLE);
                            // Code 2 asks the host to open the unlock dialog.
                            listener.onSelectFragment(2, mode);
                        }
                        break;
                    }
                    case R.id.imageViewMark:
                        // Logs which mode was started, then code 1 tells the host to open the game
                        // with that mode.
                        if (mode > 0) {
                            imageViewMark.setImageResource(R.drawable.btn_next_2);
                            if(mode == 1) {
                                Bundle params1 = new Bundle();
                                params1.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_1");
                                params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_1");
                                params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);
                            }
                            if(mode == 2) {
                                Bundle params2 = new Bundle();
                                params2.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_2");
                                params2.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_2");
                                params2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params2);
                            }
                            listener.onSelectFragment(1, mode);
                        }
                        break;
                }
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture, so
        // ACTION_UP arrives after ACTION_DOWN.
        return true;
    }
    //функция ориентация
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            Activity activity = getActivity();
            // getActivity is null when the hint arrives before the fragment is attached, so the
            // orientation call is skipped in that case.
            if(activity != null)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
