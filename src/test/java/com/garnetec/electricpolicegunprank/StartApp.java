/*
 * Uses a single Robolectric test method as a launcher. The view listing recurses from the window's
 * decor view, and the screenshot draws that same view into an ARGB bitmap.
 */
package com.garnetec.electricpolicegunprank;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches MainActivity in Robolectric, the host here, after the
 * device's part, then prints what the start screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Permission dialog asks for: "
                + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        Device.grantPermissions(activity);
        // Runs the work the grant queued, so the printed tree and the image show its result.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        // NATIVE graphics mode gives real pixels. The size comes from the layout pass that setup()
        // ran, and createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so quality 100 is ignored; the target folder must exist or the
            // stream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view hides its whole subtree, so the listing stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The >0 test skips NO_ID (-1); an id with no resource entry would make
        // getResourceEntryName throw.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
