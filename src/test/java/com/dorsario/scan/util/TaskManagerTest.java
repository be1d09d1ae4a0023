/*
 * Runs TaskManager.scan end to end under Robolectric. Each test draws a real barcode with zxing,
 * saves it as a PNG and scans the file path with a chosen list of format numbers. It then checks
 * what the promise received, as "resolve ..." or "reject ...". The cases cover a file URI, the
 * format list, a turned code, very wide and very small images, a missing file, an image with
 * nothing found and a detector that fails. The main looper is idled after each scan so that queued
 * callbacks have run before the results are read.
 */
package com.dorsario.scan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.facebook.react.bridge.JavaOnlyArray;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pellelix.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

  /** Writes a code as a PNG under target/scan-test, turned by the given degrees; returns its path. */
  private static String image(BarcodeFormat format, String text, int width, int height, int degrees) throws Exception {
    BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
    int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
    for (int i = 0; i < pixels.length; i++) {
      // Pixels are stored row by row: index i sits at column i % width, row i / width. E.g. in a
      // 600-wide matrix, i = 1205 is column 5 of row 2. Set modules become opaque black, all
      // others opaque white.
      pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? 0xff000000 : 0xffffffff;
    }
    Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    Matrix turn = new Matrix();
    turn.postRotate(degrees);
    // A 90-degree turn swaps the sides, so an 1800x400 code becomes 400 wide and 1800 tall.
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, false);
    // Format, size and angle are in the name, so each distinct image gets its own file and reruns
    // overwrite it.
    File file = new File("target/scan-test/" + format + width + "x" + height + "-" + degrees + ".png");
    // Makes target/scan-test, relative to the working directory, on first use.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  private static String scan(String path, int... formats) {
    List<String> result = new ArrayList<>();
    JavaOnlyArray formatList = new JavaOnlyArray();
    for (int format : formats) {
      formatList.pushInt(format);
    }
    // Host.promise turns each resolve or reject into a string added to result; joining with "; "
    // would show a second settle.
    TaskManager.scan(path, formatList, Host.promise(result::add));
    ShadowLooper.idleMainLooper();
    return String.join("; ", result);
  }

  /** The scan resolved a map holding every part, with no corner points. */
  private static void assertResolves(String result, String... parts) {
    // Checks the prefix and the empty corner list first; each part is then looked for as a
    // substring.
    assertTrue(result, result.startsWith("resolve {") && result.contains("bounds={origin=[]}"));
    for (String part : parts) {
      assertTrue(result, result.contains(part));
    }
  }

  @Test
  public void scanResolvesTheQrCodeOfAFileUri() throws Exception {
    // on a device the process runs from "/", here from the project folder
    String path = "file:///" + image(BarcodeFormat.QR_CODE, "hello scan", 600, 600, 0);

    // The QR text comes back as data, together with a rawData entry and the type name.
    assertResolves(scan(path), "data=hello scan,", "rawData=40a68656c6c6f207363616e0ec11ec11ec11ec,", "type=QR_CODE");
  }

  @Test
  public void scanHonoursTheFormatMask() throws Exception {
    String qr = image(BarcodeFormat.QR_CODE, "qr", 600, 600, 0);

    // With 32 and 256 the QR code is found, but with 32 alone the scan rejects, so a code is
    // reported only when its format number is in the list; the Code 128 image resolves with the
    // list {1}.
    assertResolves(scan(qr, 32, 256), "data=qr,", "type=QR_CODE");
    assertEquals("reject can't get results", scan(qr, 32));
    assertResolves(scan(image(BarcodeFormat.CODE_128, "CODE-128", 1800, 400, 0), 1), "data=CODE-128,", "type=CODE_128");
  }

  @Test
  public void scanFindsACodeOnlyReadableWhenTurned() throws Exception {
    // The EAN-13 is drawn and then turned 90 degrees, and the scan must still decode it.
    String result = scan(image(BarcodeFormat.EAN_13, "5901234123457", 1800, 400, 90));

    assertResolves(result, "data=5901234123457,", "type=EAN_13");
    // Unlike the QR result, this result has no rawData entry.
    assertFalse(result, result.contains("rawData"));
  }

  @Test
  public void scanShrinksLargeAndEnlargesSmallImages() throws Exception {
    // An image 4400 wide and one only 200x60 must both decode.
    assertResolves(scan(image(BarcodeFormat.CODE_128, "BIG", 4400, 300, 0)), "data=BIG,");
    assertResolves(scan(image(BarcodeFormat.CODE_128, "small", 200, 60, 0)), "data=small,");
  }

  @Test
  public void scanRejectsAMissingFileAndAnImageWithoutCode() throws Exception {
    // With no file at the path, the rejection names a null bitmap.
    assertEquals("reject scanBitmap==null!", scan("file:///target/scan-test/missing.png"));
    // A Code 128 image scanned with only 256 in the list finds nothing and gives the same
    // rejection as an unlisted format.
    assertEquals("reject can't get results", scan(image(BarcodeFormat.CODE_128, "blank", 1800, 400, 0), 256));
  }

  /** A detector whose every pass fails, as ML Kit's does while its module is not on the device. */
  @Implements(value = BarcodeScanner.class, isInAndroidSdk = false)
  public static class ShadowFailingScanner {
    @Implementation
    protected Task<List<Barcode>> process(InputImage image) {
      // An already failed task, so the failure path runs whatever the image holds.
      return Tasks.forException(new IllegalStateException("detector unavailable"));
    }
  }

  @Test
  @Config(shadows = ShadowFailingScanner.class)
  public void scanRejectsWhenTheDetectorFails() throws Exception {
    // The rejection carries the failed task's exception message.
    assertEquals("reject detector unavailable", scan(image(BarcodeFormat.QR_CODE, "qr", 600, 600, 0)));
  }
}
