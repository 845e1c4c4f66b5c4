/*
 * Hosts the app's screens as fragments in one container and serves as their OnSelect callback. The
 * start screen leads to mode selection and then to the game, and overlay dialogs are added to a
 * second container: one to unlock mode 2, one for a reward video in the game, and one for rating.
 * Unlock flags and a rating counter persist in shared preferences and are read in onCreate before
 * any screen calls back. Banner, interstitial, Appache and Unity ads are set up in onCreate; the
 * show methods use the counters countADS and ads, which the navigation callbacks also raise, to
 * space out full-screen ads. Camera, storage and vibrate permissions gate entry to mode selection.
 */
package com.garnetec.electricpolicegunprank;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

public class MainActivity extends AppCompatActivity
        implements OnSelect {
    /**
     * Name of the preferences file that holds mCountShowRaiting; the unlock flags are kept in the
     * activity's own getPreferences file instead.
     */
    public static final String APP_PREFERENCES = "mysettings" ;
    /**
     * sPref and sPref1 are both reassigned from getPreferences on every save or load call, so they
     * point to the same activity-private file.
     */
    SharedPreferences sPref; //транзитные настройки(пре-настройки)
    SharedPreferences sPref1; //транзитные настройки(пре-настройки)
    private SharedPreferences mSettings; //настройки настоящие

    private InterstitialAd mInterstitialAd;
    AdsDialog appacheADS;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Becomes true once all three permissions are known to be granted; the start button checks it
     * and requests the permissions again while it is false.
     */
    boolean isPermission = false;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA = 10;

    /**
     * Passed to SelectFragment.setOpenMode2, so true removes the lock from mode 2.
     */
    private boolean AdVideo1; //инфо о видео1
    /**
     * Read from "locked2" in onCreate; it is false when that key was never written.
     */
    private boolean AdVideo2; //инфо о видео2
    /**
     * Mode passed by the last onSelectFragment call; onDialogSelect uses it to unlock only when
     * the dialog was opened for mode 2.
     */
    private int game_mode; // 1 или 2 мод игры
    /**
     * Counts ad checks toward the rating dialog and is persisted under the same key. It is reset
     * to 0 when the dialog is shown and set to -1 by rating-dialog button 1 or 2, which stops the
     * >= 0 increments for good.
     */
    private int mCountShowRaiting;

    //инфо о разблокировке 1
    void saveLocked() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked1", true);
        // commit writes synchronously, so the unlock is stored before the method returns.
        ed.commit();
    }
    void loadLocked() {
        sPref = getPreferences(MODE_PRIVATE);
        // A missing key reads as false, so mode 2 starts locked until the flag is saved.
        AdVideo1 = sPref.getBoolean("locked1",false);
    }

    //инфо о разблокировке 2
    void saveLocked_2() {
        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("locked2", true);
        ed.commit();
    }
    void loadLocked_2() {
        sPref1 = getPreferences(MODE_PRIVATE);
        // Same pattern as loadLocked, using the "locked2" key.
        AdVideo2 = sPref1.getBoolean("locked2",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Устанавливаем тему после WelcomeActivity
        setTheme(R.style.AppTheme_Launcher);
        // setTheme runs before this and before setContentView, so the inflated views take that
        // theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // The unlock flags are loaded before any fragment is created, because onStartFragment
        // passes AdVideo1 to SelectFragment.
        loadLocked(); // загружаем инфо о первой разблокировке
        loadLocked_2(); //загружаем инфо 2 разблокировки
        //запускаем счетчик оценки
        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // Defaults to 0 on the first run; a stored -1 means rating prompts are finished.
        mCountShowRaiting = mSettings.getInt("mCountShowRaiting", 0);

        //Конфигурируем рекламу Google 1
        AdView mAdView = findViewById(R.id.adView);
        // Devices listed here receive test ads rather than live ones; requestNewInterstitial
        // builds the same list.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();
        mAdView.loadAd(adRequest);
        // функция гугл реклама (полно экранное)
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // Each close reloads the interstitial, so isLoaded can be true again by the next showADS
        // or showGoogleADS check.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // First load; until it finishes, isLoaded stays false and the show methods skip the
        // interstitial.
        requestNewInterstitial();
        //конфигурируем  рекламу Appache
        appacheADS = new AdsDialog();
        // Closing the Appache dialog loads the next ad, in the same way the interstitial listener
        // does.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onFailed() {
            }
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
            }
        });
        requestNewAppacheADS();
        // инициализация UnityADS
        UnityAds.initialize(this, getString(R.string.Unity_ID), null);
        //Firebase фиксация посещений
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
/***загрузить фрагмент*******************************/
        // On a recreate the fragment manager brings back the saved screens itself.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            StartFragment startFragment = new StartFragment();
            fragmentTransaction.add(R.id.layout, startFragment,
                    "start_fragment");
            fragmentTransaction.commit();
        }
        //проверка разрешений
        CheckPermissionsAndStart();
    }

    //Проверяем разрешения и запрашиваем недостающие
    public void  CheckPermissionsAndStart(){
        // If all three permissions are already granted, no system prompt is shown. If any is
        // missing, all three are requested together and the answer arrives in
        // onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)&&(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&(ContextCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED))
            isPermission = true;
        else
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.VIBRATE}, MY_PERMISSIONS_REQUEST_CAMERA);
    }
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        Log.i("3201", reqCode + " reqCode");
        switch (reqCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // isPermission becomes true only when all three results are granted, in the
                // requested order camera, storage, vibrate. A denial leaves it false, so the next
                // start tap asks again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
                    isPermission = true;
                break;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    // посылаем запрос в Firebase сколько пользователи были на каких экранах
    protected void onStop() {
        super.onStop();
        // page holds the last screen name a fragment reported through onAnalytics, so the exit
        // event records the screen the user left from.
        Bundle params = new Bundle();
        params.putString("screen_name", page);
        mFirebaseAnalytics.logEvent("exit_app", params);
    }

    private void requestNewAppacheADS() {
        appacheADS.LoadAd(getString(R.string.AppacheAd),getApplicationContext());
    }

    // чередуем полноэкранную рекламу Google и Appache
    public void showADS() {
        // The rating counter grows only while it is non-negative; -1 leaves it frozen.
        if ((mCountShowRaiting) >= 0) {
            this.mCountShowRaiting++;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
        }


        // Starting from countADS 1 and ads 1, the first call only raises countADS to 2. The second
        // call sees 2 > 1, takes the odd ads branch (Appache), resets countADS to 0, sets ads to 2
        // and then leaves countADS at 1. The fourth call takes the Google branch. An ad that is
        // not yet loaded is skipped but still uses up its turn.
        if (countADS>1) {
            if (ads % 2 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else{
                if(appacheADS.isLoaded()) {
                    appacheADS.show(getSupportFragmentManager(),"tag");
                }
            }
            countADS = 0;
            ads++;
        }
        countADS++;
    }
    /**
     * Shared ad counters: countADS counts events since the last ad slot and is also raised by
     * navigation callbacks, while ads picks the network by its parity in showADS.
     */
    int ads = 1,countADS = 1;

    private void requestNewInterstitial() {
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();
        mInterstitialAd.loadAd(adRequestI);

    }
        /**
         * Unlike showADS, this method resets the counter only when an interstitial is actually
         * shown. While none is loaded, countADS keeps growing, and the next loaded ad shows at
         * once.
         */
        public void showGoogleADS() {
            if ((mCountShowRaiting) >= 0) {
                this.mCountShowRaiting++;
                SharedPreferences.Editor e = mSettings.edit();
                e.putInt("mCountShowRaiting", mCountShowRaiting);
                e.apply();
            }

            if (mInterstitialAd.isLoaded()) {
                if (countADS>1) {
                    mInterstitialAd.show();
                    countADS = 0;

                }
            }
            countADS++;
        }
/*************************LISTENERS**********************************/
    @Override
    public void onStartFragment(int buttonIndex) {
        // Button codes from the start screen: 1 opens mode selection, and 2 and 3 open external
        // pages.
        switch(buttonIndex){// выбранная кнока
            case 1:
                if(isPermission) {
                    // The ad check runs first. The selection screen goes on the back stack, so
                    // Back returns to the start screen.
                    showGoogleADS();
        /*загрузчик фрагментов*/
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    SelectFragment selectFragment = new SelectFragment();
                    selectFragment.setOpenMode2(AdVideo1);               //убираем замочки
                    fragmentTransaction.replace(R.id.layout, selectFragment, "select_fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else {
                    // Without permission, the tap only re-requests it; nothing navigates after the
                    // grant, so the user must tap again.
                    CheckPermissionsAndStart();
                }
                break;
            case 2:
                // Leaving for an external page counts toward the next ad slot, as case 3 does too.
                countADS++;
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(getString(R.string.developin)));
                startActivity(intent1);
                break;
            case 3:
                countADS++;
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent2);
                break;
        }
    }
    // переход из выбора режима (режим1 или Режим2 или диалог открытия режима2)
    @Override
    public void onSelectFragment(int buttonIndex,int mode) {
        // Stored before the switch so that onDialogSelect later knows which mode asked for the
        // unlock dialog.
        game_mode = mode;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GameFragment1 gameFragment1 = new GameFragment1();
        DialogFragment dialogFragment = new DialogFragment();
        switch(buttonIndex){
            case 0:
                // On-screen back buttons go through onBackPressed, so open dialogs are closed and
                // the ad check runs just as it does for the system Back key.
                onBackPressed();
                break;
            case 1:
            {
                // countADS is always at least 1 between calls, so after this increment
                // showGoogleADS sees it above 1, and an already loaded interstitial shows on every
                // game start.
                countADS++;
                showGoogleADS();
                // Both show methods raise this counter, so the dialog appears once the total
                // passes 3, for example after four checks starting from 0; a stored -1 never
                // passes. The dialog is added in the same transaction as the game screen, so it
                // joins that back-stack entry.
                if ((mCountShowRaiting) > 3) {
                    this.mCountShowRaiting = 0;
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putInt("mCountShowRaiting", mCountShowRaiting);
                    e.apply();
                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "dialog_rating");
                }
                gameFragment1.setGame_mode(game_mode);
                fragmentTransaction.replace(R.id.layout, gameFragment1, "game_fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;}
            case 2:
                countADS++;
                // The unlock dialog is added over the selection screen without a back-stack entry;
                // onBackPressed and onDialogSelect remove it by its tag.
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"dialog_fragment");
                fragmentTransaction.commit();
                break;
        }
    }
    @Override
    public void onDialogSelect(int buttonIndex){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex){
            case 0:
                onBackPressed();
                break;
            case 1:
            {
                // Only a ready Unity video lets the dialog proceed; otherwise the dialog stays
                // open and a wait toast is shown.
                if (UnityAds.isInitialized() & UnityAds.isReady()) {
                    UnityAds.show(this);
                    SelectFragment selectFragment = (SelectFragment) fragmentManager.findFragmentByTag("select_fragment");
                    // The unlock is saved and passed to the current selection screen right after
                    // show is called, and only when the dialog was opened for mode 2. Later
                    // SelectFragment instances receive AdVideo1 from onStartFragment.
                    if (game_mode == 2){
                        AdVideo1=true;
                        saveLocked();
                        selectFragment.setOpenMode2(AdVideo1);}
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this,getString(R.string.wait),Toast.LENGTH_SHORT).show();
                }
                break;}
            case 2:
            {
                // Button 2 closes the dialog with mode 2 still locked.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;}
        }
    }
    @Override
    public void onDialogSelect2(int buttonIndex){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex){
            case 0:
                onBackPressed();
                break;
            case 1:
            {
                if (UnityAds.isInitialized() & UnityAds.isReady()) {
                    UnityAds.show(this);
                    GameFragment1 game1 = (GameFragment1) fragmentManager.findFragmentByTag("game_fragment");
                    // Tells the running game screen that the reward video was shown, right after
                    // show is called.
                    game1.setAdsWatched(true);
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment_2"));
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this,getString(R.string.wait),Toast.LENGTH_SHORT).show();
                }
                break;}
            case 2:
            {
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment_2"));
                fragmentTransaction.commit();
                break;}
        }
    }
    @Override
    public void onGameFragment(int buttonIndex){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (buttonIndex){
            case 0:
                onBackPressed();
                break;
            case 4:
                // Code 4 from the game opens the reward dialog over it, without a back-stack
                // entry, under the tag that onDialogSelect2 and onBackPressed look up.
                DialogFragment2 dialogFragment2 = new DialogFragment2();
                countADS++;
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment2,"dialog_fragment_2");
                fragmentTransaction.commit();
                break;
        }
    }
    @Override
    public void onDialogRatingSelected(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 1:
                // Codes 1 and 2 store -1, which stops the counting in both show methods for good.
                // Any other code only closes the dialog, and the counter keeps going from where it
                // is.
                this.mCountShowRaiting = -1;
                SharedPreferences.Editor e = mSettings.edit();
                e.putInt("mCountShowRaiting", mCountShowRaiting);
                e.apply();
                break;
            case 2:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent2);
                this.mCountShowRaiting = -1;
                SharedPreferences.Editor e1 = mSettings.edit();
                e1.putInt("mCountShowRaiting", mCountShowRaiting);
                e1.apply();
                break;
            default:
                break;
        }
        // The rating dialog is removed for every code, including the default case.
        fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
        fragmentTransaction.commit();
    }

    //текущий экран для аналитики Firebase
    private String page;
    /**
     * Screens call this when they build their view, for example SelectFragment in onCreateView;
     * only onStop reads the stored value.
     */
    @Override
    public void onAnalytics(String page) {
        this.page = page;
    }

    @Override
    public void onBackPressed() { //Нужно проверить загружены ли дополнительные окошки, если да, то по Back удаляем все окошки
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //Ищем окна
        DialogFragment dialogFragment =  (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");
        DialogFragment2 dialogFragment2 =  (DialogFragment2) fragmentManager.findFragmentByTag("dialog_fragment_2");
        //Если которое-нибудь есть, то по Back закрываем все окна.
        if (dialogFragment != null && dialogFragment.isVisible()){
            fragmentTransaction.remove(dialogFragment);
            fragmentTransaction.commit();
        }
        if (dialogFragment2 != null && dialogFragment2.isVisible()){
            fragmentTransaction.remove(dialogFragment2);
            fragmentTransaction.commit();
        }
        //Если окон нет, то выходим из Activity.
        if (dialogFragment == null && dialogFragment2 == null){
            // Back pops the stack or finishes only when neither dialog tag is found at all, so a
            // dialog that exists but is hidden also takes the press. The ad check runs only when a
            // back-stack entry will be popped, not when Back finishes the activity from the start
            // screen.
            if (fragmentManager.getBackStackEntryCount()!=0)
               showADS();
            super.onBackPressed();
        }
    }
}
