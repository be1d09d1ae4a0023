/*
 * Decodes an image file, resizes it into a working size range and searches it for a barcode with
 * ML Kit. The result answers a React Native promise as a map built from a ZXing Result. Scans run
 * at 0, 90, 180 and 270 degrees. Each pass starts only from the success callback of the previous
 * pass, and only when that pass found nothing, so the passes never overlap. The first barcode of
 * the first successful pass resolves the promise through serializeEventData.
 */
package com.dorsario.scan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Formatter;
import java.util.List;

public class TaskManager {

  /**
   * An image over 4000 pixels on either side is shrunk, and one under 1500 on either side is
   * enlarged. These same bounds also end the resizing loops.
   */
  private static int BIGGESTWIDTH = 4000;
  private static int BIGGESTHEIGHT = 4000;
  private static int SMALLESTWIDTH = 1500;
  private static int SMALLESTHEIGHT = 1500;

  public static void scan(String scanPath, ReadableArray formatList, Promise promise) {

    BarcodeScannerOptions options = null;
    // A null or empty format list means every barcode format is accepted.
    if (formatList != null && formatList.size() > 0) {
      // 格式为位标志，合并所有请求的格式
      int formats = 0;
      for (int i =0;i < formatList.size(); i++) {
        // Example: requested flags 256 and 32 combine to 288, letting the scanner match either
        // format.
        formats |= formatList.getInt(i);
      }
      options = new BarcodeScannerOptions.Builder()
          .setBarcodeFormats(formats)
          .build();
    } else {
      options = new BarcodeScannerOptions.Builder()
          .setBarcodeFormats(
              Barcode.FORMAT_ALL_FORMATS)
          .build();
    }

    Bitmap scanBitmap = BitmapFactory.decodeFile(Utils.StringStartTrim(scanPath, "file:///"));
    if (scanBitmap == null) {
      promise.reject(new Throwable("scanBitmap==null!"));
      return;
    }
    /*
    根据实际情况，动态调整图片大小
     */
    if (scanBitmap.getWidth() > BIGGESTWIDTH || scanBitmap.getHeight() > BIGGESTHEIGHT) {
      // At most 11 steps with factor 0.5, ending once both sides are under 1500. If each step
      // halves, 6000x4500 goes to 3000x2250, then 1500x1125 (width not yet under 1500), then
      // 750x562 and stops.
      for (int i = 0; i < 11; i++) {
        scanBitmap = ImageUtil.scaleBitmap(scanBitmap,0.5f);
        if(scanBitmap.getWidth() < SMALLESTWIDTH && scanBitmap.getHeight() < SMALLESTHEIGHT){
          break;
        }
      }
    } else if(scanBitmap.getWidth() < SMALLESTWIDTH || scanBitmap.getHeight() < SMALLESTHEIGHT){
      // At most three steps with factor 1.5, ending early once either side passes 4000. If each
      // step scales by 1.5, 800x600 goes to 1200x900, 1800x1350 and finally 2700x2025.
      for (int i = 0; i < 3; i++) {
        scanBitmap = ImageUtil.scaleBitmap(scanBitmap,1.5f);
        if(scanBitmap.getWidth() > BIGGESTWIDTH || scanBitmap.getHeight() > BIGGESTHEIGHT){
          break;
        }
      }
    }
    // scanBitmap is reassigned above, so this final copy is what the anonymous listeners can
    // capture for the rotated passes.
    final Bitmap finalBitmap = scanBitmap;

    // 1.先扫描原始的图片
    BarcodeScanner scanner = BarcodeScanning.getClient(options);
    // A pass that fails rejects, so the promise is always answered.
    OnFailureListener onFailure = new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        promise.reject(e);
      }
    };
    // Only the rotation degrees given to InputImage change between passes; the same bitmap is
    // reused each time.
    InputImage image = InputImage.fromBitmap(scanBitmap, 0);
    scanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
      @Override
      public void onSuccess(List<Barcode> barcodes) {
        if (barcodes.size() > 0) {
          // Only the first detected barcode is reported, even when several are found.
          Barcode barcode  = barcodes.get(0);
          // Wraps the ML Kit barcode in a ZXing Result with an empty corner-point array.
          // codeTypeFormat supplies the ZXing BarcodeFormat for the ML Kit format code.
          Result result = new Result(barcode.getRawValue(), barcode.getRawBytes(), new ResultPoint[0],  Utils.codeTypeFormat(barcode.getFormat()));
          promise.resolve(serializeEventData(result));
        }
        else {
          // 2.图片旋转90度扫描
          InputImage image =
              InputImage.fromBitmap(finalBitmap, 90);
          scanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
            @Override
            public void onSuccess(List<Barcode> barcodes) {
              if (barcodes.size() > 0) {
                Barcode barcode  = barcodes.get(0);
                Result result = new Result(barcode.getRawValue(), barcode.getRawBytes(), new ResultPoint[0],  Utils.codeTypeFormat(barcode.getFormat()));
                promise.resolve(serializeEventData(result));
              }
              else {
                // 3.图片旋转180度扫描
                InputImage image  =
                    InputImage.fromBitmap(finalBitmap, 180);
                scanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                  @Override
                  public void onSuccess(List<Barcode> barcodes) {
                    if (barcodes.size() > 0) {
                      Barcode barcode  = barcodes.get(0);
                      Result result = new Result(barcode.getRawValue(), barcode.getRawBytes(), new ResultPoint[0],  Utils.codeTypeFormat(barcode.getFormat()));
                      promise.resolve(serializeEventData(result));
                    }
                    else {
                      // 4.图片旋转270度扫描
                      InputImage image =
                          InputImage.fromBitmap(finalBitmap, 270);

                      scanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                        @Override
                        public void onSuccess(List<Barcode> barcodes) {
                          if (barcodes.size() > 0) {
                            Barcode barcode  = barcodes.get(0);
                            Result result = new Result(barcode.getRawValue(), barcode.getRawBytes(), new ResultPoint[0],  Utils.codeTypeFormat(barcode.getFormat()));
                            promise.resolve(serializeEventData(result));
                          }
                          else {
                            // Reached only after all four rotations returned no barcode.
                            promise.reject(new Throwable("can't get results"));
                          }
                        }
                      }).addOnFailureListener(onFailure);
                    }
                  }
                }).addOnFailureListener(onFailure);
              }
            }
          }).addOnFailureListener(onFailure);
        }

      }
    }).addOnFailureListener(onFailure);
  }

  /**
   * Builds the map returned to JS: data holds the decoded text, rawData the raw bytes as lowercase
   * hex, type the ZXing format name, and bounds.origin the corner points with coordinates as
   * strings.
   */
  private static WritableMap serializeEventData(Result event) {
    WritableMap params = Arguments.createMap();
    WritableMap obj = Arguments.createMap();
    params.putString("data", event.getText());
    byte rawData[] = event.getRawBytes();
    // When the raw bytes are null or empty, the rawData key is left out entirely.
    if (rawData != null && rawData.length > 0) {
      Formatter formatter = new Formatter();
      for (byte b : rawData) {
        // Two hex digits per byte, so bytes 0x0A and 0xFF become 0aff; a negative byte prints as
        // its unsigned two-digit value.
        formatter.format("%02x", b);
      }
      params.putString("rawData", formatter.toString());
      formatter.close();
    }
    // the ToString methods of the various barcode formats return the expected constant strings
    params.putString("type", event.getBarcodeFormat().toString());
    // Raw bounds data is an array containing all of the barcode's cornerpoint locations
    WritableArray rawBounds = Arguments.createArray();
    ResultPoint[] resultPoints = event.getResultPoints();
    // Every caller in this class passes an empty point array, so origin is always an empty array
    // here.
    for (ResultPoint resultPoint : resultPoints) {
      if (resultPoint != null) {
        WritableMap pointMap = Arguments.createMap();
        pointMap.putString("x", String.valueOf(resultPoint.getX()));
        pointMap.putString("y", String.valueOf(resultPoint.getY()));
        rawBounds.pushMap(pointMap);
      }
    }
    obj.putArray("origin", rawBounds);
    params.putMap("bounds", obj);
    return params;
  }

}
