/*
 * Reuses DialogFragment's touch handling with layout_dialog_2, sending each choice to
 * onDialogSelect2 instead of onDialogSelect.
 */
package com.garnetec.electricpolicegunprank;

/**окно пополнения энергии: 1 смотреть видео, 2 закрыть**/


public class DialogFragment2 extends DialogFragment {
    @Override
    int layoutId() {
        return R.layout.layout_dialog_2;
    }

    @Override
    void onDialogSelect(OnSelect listener, int buttonIndex) {
        listener.onDialogSelect2(buttonIndex);
    }
}
