package com.elsania.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes a drawable resource into a Bitmap.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
