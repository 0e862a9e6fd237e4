/*
 * Renders an activity's window to a PNG file for tests that want a picture of the screen. dir
 * finds the output folder from a resource the build places among the test classes; capture idles
 * the looper, measures and lays out the decor view at the display size, draws it over white and
 * writes the file into that folder.
 */
package com.solmevel.crossword_it;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: draws an activity's window into a PNG under the build directory's screens/ folder
 * (target/screens/ for the default build, target-X/screens/ for -Dbuild.dir=target-X). The test
 * class needs {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} so that drawing and PNG encoding are
 * real.
 */
public final class Screens {

    private Screens() {
    }

    /** The screens/ folder next to the test classes (found through the file the build writes
     * there for Robolectric, com/android/tools/test_config.properties). */
    public static File dir() {
        try {
            // Climbing four parents from the resource file leaves tools, android and com behind
            // and reaches the test classes folder.
            final URL config = Screens.class.getClassLoader()
                    .getResource("com/android/tools/test_config.properties");
            final File testClasses = new File(config.toURI()).getParentFile().getParentFile()
                    .getParentFile().getParentFile();
            // screens sits beside the test classes folder in the build directory; mkdirs does
            // nothing when it already exists.
            final File dir = new File(testClasses.getParentFile(), "screens");
            dir.mkdirs();
            return dir;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays out the activity's window at the display size, draws it and writes name.png. */
    public static File capture(Activity activity, String name) throws IOException {
        // Idling first runs pending posts, so the views show the latest state before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        final View root = activity.getWindow().getDecorView();
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels, height = metrics.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // A second idle runs work posted during layout before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The white fill gives transparent areas a solid background in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        final File file = new File(dir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the try closes the stream even
            // if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
