/*
 * Shows a two-button screen, watch and close, made of image views that switch to a pressed image
 * on touch-down and back on touch-up. On touch-up the choice goes to the host activity as 1 for
 * watch or 2 for close. The layout and the reporting call both go through package-private hooks,
 * layoutId and onDialogSelect. A subclass overrides these to reuse the same touch handling with
 * other content.
 */
package com.garnetec.electricpolicegunprank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**окно открытия режима 2: 1 смотреть видео, 2 закрыть**/


public class DialogFragment extends Fragment implements View.OnTouchListener {
    ImageView imageViewWatch, imageViewClose;

    /**
     * DialogFragment2 shows the same buttons with its own text and callback.
     */
    int layoutId() {
        return R.layout.layout_dialog;
    }

    void onDialogSelect(OnSelect listener, int buttonIndex) {
        listener.onDialogSelect(buttonIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(layoutId(), container, false);
        imageViewWatch = rootView.findViewById(R.id.imageViewWatch);
        imageViewClose = rootView.findViewById(R.id.imageViewClose);
        imageViewWatch.setOnTouchListener(this);
        imageViewClose.setOnTouchListener(this);
        return rootView;
    }

    //здесь функции кнопочек
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The host is cast on every event, so an activity that does not implement OnSelect throws
        // ClassCastException on the first touch.
        OnSelect listener = (OnSelect) getActivity();
        switch (event.getActionMasked()) {
            // DOWN only shows the pressed image; the actions run on UP.
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewWatch:
                        imageViewWatch.setImageResource(R.drawable.btn_watch_2);
                        break;
                    case R.id.imageViewClose:
                        imageViewClose.setImageResource(R.drawable.btn_close_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewWatch:
                        imageViewWatch.setImageResource(R.drawable.btn_watch_1);
                        onDialogSelect(listener, 1);
                        break;
                    case R.id.imageViewClose:
                        imageViewClose.setImageResource(R.drawable.btn_close_1);
                        onDialogSelect(listener, 2);
                        break;
                }
                break;
        }
        // Other actions, such as MOVE, change nothing but are still consumed.
        return true;
    }
}
