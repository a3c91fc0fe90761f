/*
 * Builds the launcher activity through its whole lifecycle with setup, prints the text of every
 * shown TextView in view-tree order, then draws the decor view into a bitmap and writes it out as
 * a PNG. NATIVE graphics mode makes the Canvas produce real pixels.
 */
package com.mivorio.dev759880.app852471;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the device would, on the manifest's launcher screen, prints the texts on the
 * screen and saves a picture of it as target/start-screen.png. Run it with the README's start
 * command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final activity_000 home = Robolectric.buildActivity(activity_000.class).setup().get();
        final View screen = home.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's size as laid out by setup; a zero width or height
        // would make createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        final File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    /**
     * Depth-first, so texts print in layout order; isShown also skips views under a hidden
     * ancestor, and TextView subclasses such as buttons print too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
