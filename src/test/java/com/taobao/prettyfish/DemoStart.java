/*
 * Draws the started activity's decor view into a bitmap of the same size, then goes through the
 * extra windows that AppHost.windows() lists. It prints each window and draws the shown ones onto
 * the same canvas at their clamped position, so the PNG holds the activity with those windows over
 * it. print walks a view tree depth first and prints only shown TextViews that have text. The
 * NATIVE graphics mode is what lets draw produce real pixels under Robolectric.
 */
package com.taobao.prettyfish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The README's start command, {@code mvn -B test -Dtest=DemoStart}: starts the demo app through
 * AppHost, prints what the screen shows and writes it to target/start.png. Its name is no test's,
 * so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

    @Test
    public void start() throws IOException {
        Activity activity = AppHost.start().get();
        View screen = activity.getWindow().getDecorView();
        // One ARGB bitmap the size of the decor view receives all the drawing below; the windows
        // are drawn after the activity, so they land on top.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        System.out.println("Screen " + screen.getWidth() + "x" + screen.getHeight() + ", activity "
                + activity.getComponentName().getShortClassName() + ":");
        print(screen);
        for (View window : AppHost.windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // A full-width window starts at 0. Any other keeps its x, but no further right than
            // fits: a 200-wide window at x 1000 on a 1080-wide screen is drawn at 880. The next
            // line does the same for y.
            int x = params.width == ViewGroup.LayoutParams.MATCH_PARENT ? 0 : Math.min(params.x, screen.getWidth() - window.getWidth());
            int y = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? 0 : Math.min(params.y, screen.getHeight() - window.getHeight());
            System.out.println("Board window " + window.getClass().getSimpleName() + " at " + x + "," + y + " size "
                    + window.getWidth() + "x" + window.getHeight() + (window.isShown() ? ":" : " (hidden)"));
            // Hidden windows are listed but neither printed nor drawn.
            if (window.isShown()) {
                print(window);
                // save and restore keep each window's translation from carrying over to the next
                // window.
                canvas.save();
                canvas.translate(x, y);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // Resolved against the working directory; the target folder must already exist, as
        // FileOutputStream creates no folders.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    /**
     * Recurses through ViewGroups and prints a TextView only when it is shown and has text, with
     * the same indent at every depth.
     */
    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
