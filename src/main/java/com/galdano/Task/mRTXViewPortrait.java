package com.galdano.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xtream.playtvs.R;

import java.io.File;

public class mRTXViewPortrait extends ImageView {
    private static ImageView mImageView;
    public static Context mContext;

    public mRTXViewPortrait(Context context) {
        super(context);
        // Both fields are static, so each new instance replaces them and loadImage always draws
        // into the last constructed view.
        mContext=context;
        mImageView=this;
        init(context);
    }

    public mRTXViewPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mImageView=this;
        init(context);
    }

    public mRTXViewPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mImageView=this;
        init(context);
    }

    private void init(Context context) {
        loadImage();
    }

    public void loadImage() {
        try {
            File cacheDir = mContext.getCacheDir();
            File oldFile = new File(cacheDir, "old_image2.jpg");
            File DFile = new File(cacheDir, "image2.jpg");

            // old_image2.jpg takes precedence over image2.jpg. With neither file in the cache
            // directory, the bundled portrait drawable is shown.
            if (oldFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(oldFile));
                mImageView.setImageBitmap(myBitmap);
            } else if (DFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(DFile));
                mImageView.setImageBitmap(myBitmap);
            } else {
                mImageView.setImageResource(R.drawable.background_potrait);
            }
        } catch (Exception e) {
            mImageView.setImageResource(R.drawable.background_potrait);
        }
    }
}
