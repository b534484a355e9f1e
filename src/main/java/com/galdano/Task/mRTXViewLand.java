/*
 * Shows a landscape background image, picked from files in the app's cache directory. Each of the
 * three constructors stores the context in mContext and then calls init, which calls loadImage.
 * loadImage is public, so a caller can run it again later to re-read the cache files.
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

public class mRTXViewLand extends ImageView {
    public Context mContext;

    public mRTXViewLand(Context context) {
        super(context);
        mContext=context;
        init(context);
    }

    public mRTXViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init(context);
    }

    public mRTXViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init(context);
    }

    /**
     * The context argument is ignored, and loadImage reads mContext instead, which is why every
     * constructor assigns mContext before calling init.
     */
    private void init(Context context) {
        loadImage();
    }

    public void loadImage() {
        try {
            File cacheDir = mContext.getCacheDir();

            File oldFile = new File(cacheDir, "old_image1.jpg");
            File imageFile = new File(cacheDir, "image1.jpg");

            // old_image1.jpg takes precedence over image1.jpg. With neither file in the cache
            // directory, or with the chosen one not decodable (decodeFile gives null), the bundled
            // landscape drawable is shown.
            if (oldFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(oldFile));
                setImageBitmap(Objects.requireNonNull(myBitmap));
            } else if (imageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(imageFile));
                setImageBitmap(Objects.requireNonNull(myBitmap));
            } else {
                setImageResource(R.drawable.background_land);
            }
        } catch (Exception e) {
            // Catching Exception means any failure in getCacheDir or the decode leaves the bundled
            // drawable in place instead of propagating out of a constructor.
            setImageResource(R.drawable.background_land);
        }
    }

}
