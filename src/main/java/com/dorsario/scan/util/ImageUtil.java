package com.dorsario.scan.util;

import android.graphics.Bitmap;

public class ImageUtil {

  /**
   * The bitmap scaled by the factor on both sides, filtered.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
    int width = Math.round(bitmap.getWidth() * scale);
    int height = Math.round(bitmap.getHeight() * scale);
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }
}
