/*
 * Presents three image buttons, never, rate and later, with the same press handling as the other
 * dialogs. A touch-down shows the pressed image, and a touch-up restores the normal image and
 * hands 1, 2 or 3 to the host's onDialogRatingSelected. The views are looked up once in
 * onCreateView, and this fragment is the touch listener for all three, telling them apart by id.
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

/**окно оценки: 1 больше не спрашивать, 2 оценить, 3 позже**/


public class DialogRaitingFragment extends Fragment implements View.OnTouchListener {
    ImageView imageViewNever, imageViewRate, imageViewLater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.layout_dialog_rating, container, false);
        imageViewNever = rootView.findViewById(R.id.imageViewNever);
        imageViewRate = rootView.findViewById(R.id.imageViewRate);
        imageViewLater = rootView.findViewById(R.id.imageViewLater);
        imageViewNever.setOnTouchListener(this);
        imageViewRate.setOnTouchListener(this);
        imageViewLater.setOnTouchListener(this);
        return rootView;
    }

    //здесь функции кнопочек
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Cast per event, so a host that is not an OnSelect fails with ClassCastException.
        OnSelect listener = (OnSelect) getActivity();
        switch (event.getActionMasked()) {
            // DOWN only shows the pressed image; the actions run on UP.
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewNever:
                        imageViewNever.setImageResource(R.drawable.btn_never_2);
                        break;
                    case R.id.imageViewRate:
                        imageViewRate.setImageResource(R.drawable.btn_rate_2);
                        break;
                    case R.id.imageViewLater:
                        imageViewLater.setImageResource(R.drawable.btn_later_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Once the DOWN is consumed, the rest of the gesture goes to the same view, so
                // lifting the finger off the button still counts as choosing it.
                switch (view.getId()) {
                    case R.id.imageViewNever:
                        imageViewNever.setImageResource(R.drawable.btn_never_1);
                        listener.onDialogRatingSelected(1);
                        break;
                    case R.id.imageViewRate:
                        imageViewRate.setImageResource(R.drawable.btn_rate_1);
                        listener.onDialogRatingSelected(2);
                        break;
                    case R.id.imageViewLater:
                        imageViewLater.setImageResource(R.drawable.btn_later_1);
                        listener.onDialogRatingSelected(3);
                        break;
                }
                break;
        }
        // Returning true on DOWN is what makes the later UP arrive at this listener.
        return true;
    }
}
