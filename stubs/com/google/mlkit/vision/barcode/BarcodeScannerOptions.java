/* Stand-in for ML Kit's BarcodeScannerOptions (com.google.mlkit:barcode-scanning): the format mask. */
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
  final int formats;

  private BarcodeScannerOptions(int formats) {
    this.formats = formats;
  }

  public static class Builder {
    private int formats = Barcode.FORMAT_ALL_FORMATS;

    /**
     * Unlike ML Kit, this takes no extra varargs formats.
     */
    public Builder setBarcodeFormats(int formats) {
      this.formats = formats;
      return this;
    }

    public BarcodeScannerOptions build() {
      return new BarcodeScannerOptions(formats);
    }
  }
}
