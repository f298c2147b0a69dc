/*
 * Launches the app from its package's launch intent, so the first activity is whatever the
 * manifest marks as the launcher. The activity is built, set up and made visible. Its view tree is
 * then walked to print every shown text, with empty fields showing their hint in brackets. Finally
 * the whole window is drawn into an ARGB bitmap and saved as a PNG.
 */
package com.valsaza.midolo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaza.midolo.globaldefine.GlobalApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would, from the manifest's launcher, against the server stand-in: prints
 * the texts on the screen and writes a picture of it to target/start-screen.png. Run by the
 * README's start command, not by the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHarness {

    @Test
    public void start() throws Exception {
        Context context = GlobalApp.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Server stand-in: " + server.url() + ", launching " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The decor view has a real size only after visible(), and native graphics mode makes the
        // drawing produce actual pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }

    /**
     * Depth-first walk that prints a shown TextView, including subclasses such as Button and
     * EditText, then visits any children. isShown also hides views whose parents are hidden.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
