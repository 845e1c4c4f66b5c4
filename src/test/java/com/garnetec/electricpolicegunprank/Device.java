package com.garnetec.electricpolicegunprank;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part in a Robolectric run, for the start command and the tests alike: media sources
 * that play, a camera with a torch, and a person's answer to the permission dialog.
 */
final class Device {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE};

    static void prepare() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        shadowOf(params).setSupportedFlashModes("off", "torch");
        camera.setParameters(params);
        camera.release();
    }

    /** Grants the permissions and answers the request that MainActivity made under code 10. */
    static void grantPermissions(MainActivity activity) {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[PERMISSIONS.length]);
    }
}
