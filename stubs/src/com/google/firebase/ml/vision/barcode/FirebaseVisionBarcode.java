// Stand-in for Firebase ML Vision's barcode result (see FirebaseVision).
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {

    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_DATA_MATRIX = 16;

    private final int format;
    private final String rawValue;

    public FirebaseVisionBarcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }

    /**
     * Gives the raw value unchanged here, whereas Firebase may format the display value
     * differently.
     */
    public String getDisplayValue() {
        return rawValue;
    }
}
