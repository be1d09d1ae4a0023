/*
 * Two standalone helpers: one strips a leading prefix from a string, the other maps ML Kit barcode
 * format constants to zxing's BarcodeFormat.
 */
package com.dorsario.scan.util;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;

public class Utils {

  /**
   * The string without the prefix when it starts with it, otherwise unchanged.
   */
  public static String StringStartTrim(String stream, String trim) {
    if (stream != null && trim != null && stream.startsWith(trim)) {
      return stream.substring(trim.length());
    }
    return stream;
  }

  /**
   * ML Kit barcode format to the zxing format of the same symbology; null for an unknown format.
   */
  public static BarcodeFormat codeTypeFormat(int format) {
    // Thirteen formats are mapped, each to the zxing constant of the same symbology; ML Kit's
    // PDF417 becomes zxing's PDF_417.
    switch (format) {
      case Barcode.FORMAT_CODE_128:
        return BarcodeFormat.CODE_128;
      case Barcode.FORMAT_CODE_39:
        return BarcodeFormat.CODE_39;
      case Barcode.FORMAT_CODE_93:
        return BarcodeFormat.CODE_93;
      case Barcode.FORMAT_CODABAR:
        return BarcodeFormat.CODABAR;
      case Barcode.FORMAT_DATA_MATRIX:
        return BarcodeFormat.DATA_MATRIX;
      case Barcode.FORMAT_EAN_13:
        return BarcodeFormat.EAN_13;
      case Barcode.FORMAT_EAN_8:
        return BarcodeFormat.EAN_8;
      case Barcode.FORMAT_ITF:
        return BarcodeFormat.ITF;
      case Barcode.FORMAT_QR_CODE:
        return BarcodeFormat.QR_CODE;
      case Barcode.FORMAT_UPC_A:
        return BarcodeFormat.UPC_A;
      case Barcode.FORMAT_UPC_E:
        return BarcodeFormat.UPC_E;
      case Barcode.FORMAT_PDF417:
        return BarcodeFormat.PDF_417;
      case Barcode.FORMAT_AZTEC:
        return BarcodeFormat.AZTEC;
      // Callers must handle null for any other value.
      default:
        return null;
    }
  }
}
