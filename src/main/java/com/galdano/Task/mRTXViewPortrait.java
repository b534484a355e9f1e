/*
 * Shows a portrait background image taken from the app's cache directory. Each constructor saves
 * the context to mContext and calls init, which calls loadImage. loadImage is public, so it can be
 * called again to refresh the view after the cached files change.
 */
package com.galdano.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xtream.playtvs.R;

import java.io.File;
import java.util.Objects;

public class mRTXViewPortrait extends ImageView {
    public Context mContext;

    public mRTXViewPortrait(Context context) {
        super(context);
        mContext=context;
        init(context);
    }

    public mRTXViewPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init(context);
    }

    public mRTXViewPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init(context);
    }

    /**
     * The parameter goes unused, and loadImage depends on mContext, so every constructor must set
     * mContext before this call.
     */
    private void init(Context context) {
        loadImage();
    }

    public void loadImage() {
        try {
            File cacheDir = mContext.getCacheDir();
            File oldFile = new File(cacheDir, "old_image2.jpg");
            File imageFile = new File(cacheDir, "image2.jpg");

            // old_image2.jpg takes precedence over image2.jpg. With neither file in the cache
            // directory, or with the chosen one not decodable (decodeFile gives null), the bundled
            // portrait drawable is shown.
            if (oldFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(oldFile));
                setImageBitmap(Objects.requireNonNull(myBitmap));
            } else if (imageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(imageFile));
                setImageBitmap(Objects.requireNonNull(myBitmap));
            } else {
                setImageResource(R.drawable.background_potrait);
            }
        } catch (Exception e) {
            // Any exception thrown in the try block, whether from reading the cache directory or
            // from decoding, ends with the bundled portrait drawable instead of escaping the
            // constructor.
            setImageResource(R.drawable.background_potrait);
        }
    }
}
