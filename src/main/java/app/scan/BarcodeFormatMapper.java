/*
 * Maps a ZXing barcode format back to the app's code type, the reverse of the mapping in
 * BarcodeAnalyzer's constructor, and returns null for formats the app does not handle.
 */
package app.scan;

import app.barcode.CodeType;

import com.google.zxing.BarcodeFormat;

public final class BarcodeFormatMapper {

  public static final CodeType toScanFormat(final BarcodeFormat format) {

    // Aztec, Code 93 and any format without a case return null, which BarcodeAnalyzer treats as an
    // invalid result and ignores.
    switch (format) {
      case AZTEC:
        return null; // not supported
      case CODABAR:
        return CodeType.CODABAR;
      case CODE_128:
        return CodeType.CODE_128;
      case CODE_39:
        return CodeType.CODE_39;
      case CODE_93:
        return null; // not supported
      case DATA_MATRIX:
        return CodeType.DATA_MATRIX;
      case EAN_13:
        return CodeType.EAN_13;
      case EAN_8:
        return CodeType.EAN_8;
      case ITF:
        return CodeType.ITF;
      case MAXICODE:
        return CodeType.MAXICODE;
      case PDF_417:
        return CodeType.PDF_417;
      case QR_CODE:
        return CodeType.QR_CODE;
      case RSS_14:
        return CodeType.RSS_14;
      case RSS_EXPANDED:
        return CodeType.RSS_EXPANDED;
      case UPC_A:
        return CodeType.UPC_A;
      case UPC_E:
        return CodeType.UPC_E;
      case UPC_EAN_EXTENSION:
        return CodeType.UPC_EAN_EXTENSION;
      default:
        return null;
    }
  }
}
