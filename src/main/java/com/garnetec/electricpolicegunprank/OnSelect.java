/*
 * Callback contract that screens call on their host activity: the int methods pass a button code,
 * and onAnalytics passes the current screen name.
 */
package com.garnetec.electricpolicegunprank;

public interface OnSelect {
    void onStartFragment(int buttonIndex);

    void onSelectFragment(int buttonIndex,int mode);

    void onDialogSelect(int buttonIndex);

    void onDialogSelect2(int buttonIndex);

    void onGameFragment(int buttonIndex);

    void onDialogRatingSelected(int buttonIndex);

    void onAnalytics(String page);
}
