/*
 * Start screen with three image buttons, start, more and rate, each giving a click sound.
 * onCreateView reports the screen to Firebase Analytics and to the host's onAnalytics, creates a
 * SoundPool and loads the click into it, then wires the buttons to this listener; onDestroyView
 * releases the pool. A touch-down plays the click and shows the pressed image. A touch-up restores
 * the image and passes 1, 2 or 3 to the host's onStartFragment. The host activity must implement
 * OnSelect, since onCreateView and every touch cast it.
 */
package com.garnetec.electricpolicegunprank;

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

/**стартовый экран: 1 старт, 2 страница разработчика, 3 оценить приложение**/


public class StartFragment extends Fragment implements View.OnTouchListener {
    ImageView imageViewStart, imageViewMore, imageViewRate;
    private FirebaseAnalytics mFirebaseAnalytics;
    SoundPool sp;
    int soundIdClick;
    /**
     * At most five clicks play at once; past that, SoundPool stops a stream by priority to make
     * room.
     */
    final int MAX_STREAMS = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_start, container, false);

        //Firebase фиксация открытого окна
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Passing null as the class override lets Firebase use the activity's class name for this
        // screen.
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"StartScreen",null);
        ((OnSelect)getActivity()).onAnalytics("StartScreen");

        sp = new SoundPool(MAX_STREAMS,AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous, and until it finishes play fails and returns 0, so a tap made
        // very soon after the view appears can be silent.
        soundIdClick = sp.load(getContext(), R.raw.click_1, 1);

        imageViewStart = rootView.findViewById(R.id.imageViewStart);
        imageViewMore = rootView.findViewById(R.id.imageViewMore);
        imageViewRate = rootView.findViewById(R.id.imageViewRate);
        imageViewStart.setOnTouchListener(this);
        imageViewMore.setOnTouchListener(this);
        imageViewRate.setOnTouchListener(this);
        return rootView;
    }

    // The next onCreateView builds a new SoundPool, so this view's one is released.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sp.release();
    }

    //здесь функции кнопочек
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        OnSelect listener = (OnSelect) getActivity();
        switch (event.getActionMasked()) {
            // DOWN only shows the pressed image and plays a sound; the actions run on UP.
            case MotionEvent.ACTION_DOWN:
                // Full volume on left and right, priority 0, no loop, normal rate 1.
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                switch (view.getId()) {
                    case R.id.imageViewStart:
                        imageViewStart.setImageResource(R.drawable.btn_start_2);
                        break;
                    case R.id.imageViewMore:
                        imageViewMore.setImageResource(R.drawable.btn_more_2);
                        break;
                    case R.id.imageViewRate:
                        imageViewRate.setImageResource(R.drawable.btn_rate_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release off the button still selects it, since the gesture stays with the view
                // that took the DOWN.
                switch (view.getId()) {
                    case R.id.imageViewStart:
                        imageViewStart.setImageResource(R.drawable.btn_start_1);
                        listener.onStartFragment(1);
                        break;
                    case R.id.imageViewMore:
                        imageViewMore.setImageResource(R.drawable.btn_more_1);
                        listener.onStartFragment(2);
                        break;
                    case R.id.imageViewRate:
                        imageViewRate.setImageResource(R.drawable.btn_rate_1);
                        listener.onStartFragment(3);
                        break;
                }
                break;
        }
        // Returning true consumes DOWN, which is needed for the matching UP to arrive here.
        return true;
    }
}
