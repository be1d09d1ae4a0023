/*
 * Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning), whose native detector runs
 * only on a device. This one hands the work to zxing: it decodes the bitmap's pixels turned by the
 * image's rotation, limited to the format mask.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BarcodeScanner {
  /** The zxing format of ML Kit's format bit i (1 << i). */
  private static final List<BarcodeFormat> FORMATS = Arrays.asList(
      BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
      BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
      BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
      BarcodeFormat.AZTEC);
  private final int formats;

  BarcodeScanner(int formats) {
    this.formats = formats;
  }

  public Task<List<Barcode>> process(InputImage image) {
    Bitmap source = image.getBitmapInternal();
    Matrix rotation = new Matrix();
    rotation.postRotate(image.getRotationDegrees());
    Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, false);
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

    List<BarcodeFormat> possible = new ArrayList<>();
    for (int i = 0; i < FORMATS.size(); i++) {
      if (formats == Barcode.FORMAT_ALL_FORMATS || (formats & 1 << i) != 0) {
        possible.add(FORMATS.get(i));
      }
    }
    List<Barcode> barcodes = new ArrayList<>();
    try {
      Result result = new MultiFormatReader().decode(
          new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
          Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, possible));
      barcodes.add(new Barcode(result.getText(), result.getRawBytes(), 1 << FORMATS.indexOf(result.getBarcodeFormat())));
    } catch (NotFoundException e) {
      // nothing found: an empty list, as ML Kit gives
    }
    return Tasks.forResult(barcodes);
  }
}
