/*
 * The barcode symbologies a scan may ask for; their positions are the contract with the scanner's
 * format mapping.
 */
package app.barcode;

/**
 * The code types the app scans. ScannerFragment maps them to ZXing formats by ordinal, so the
 * order stays as it is.
 */
public enum CodeType {
    QR_CODE,
    CODABAR,
    CODE_128,
    CODE_39,
    DATA_MATRIX,
    EAN_13,
    EAN_8,
    ITF,
    MAXICODE,
    PDF_417,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION
}
