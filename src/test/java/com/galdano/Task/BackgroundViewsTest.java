/*
 * Drives two ImageView subclasses under Robolectric by writing JPEGs into the app's cache
 * directory and calling loadImage, and tells the shown file apart by bitmap width alone. The
 * landscape view is built from a context and reads index 1. The portrait view goes through the
 * layout constructor with an empty attribute set and reads index 2.
 */
package com.galdano.Task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.xtream.playtvs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BackgroundViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void writeJpeg(String name, int width) throws IOException {
        // Height stays 10, so callers must give each file a distinct width.
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "jpg", new File(context.getCacheDir(), name));
    }

    private static int shownWidth(ImageView view) {
        // Throws ClassCastException if the view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** The bundled drawable first, then imageN.jpg once added, then old_imageN.jpg before it. */
    private void assertShowsCacheBeforeDrawable(ImageView view, Runnable loadImage, String n, int drawable)
            throws IOException {
        // Before any cache file exists, the view shows the resource, which Robolectric's shadow
        // records.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
        writeJpeg("image" + n + ".jpg", 40);
        loadImage.run();
        assertEquals(40, shownWidth(view));
        // imageN.jpg stays in place, so a width of 30 proves old_imageN.jpg wins when both exist.
        writeJpeg("old_image" + n + ".jpg", 30);
        loadImage.run();
        assertEquals(30, shownWidth(view));
    }

    @Test
    public void landViewShowsOldImageThenImageThenBundledDrawable() throws IOException {
        mRTXViewLand view = new mRTXViewLand(context);
        assertShowsCacheBeforeDrawable(view, view::loadImage, "1", R.drawable.background_land);
    }

    @Test
    public void portraitViewFromLayoutShowsOldImageThenImageThenBundledDrawable() throws IOException {
        mRTXViewPortrait view = new mRTXViewPortrait(context, Robolectric.buildAttributeSet().build());
        assertShowsCacheBeforeDrawable(view, view::loadImage, "2", R.drawable.background_potrait);
    }
}
