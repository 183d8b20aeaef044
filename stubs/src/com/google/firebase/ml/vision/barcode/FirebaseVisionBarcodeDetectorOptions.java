// Stand-in for Firebase ML Vision's detector options (see FirebaseVision).
package com.google.firebase.ml.vision.barcode;

import java.util.HashSet;
import java.util.Set;

public class FirebaseVisionBarcodeDetectorOptions {

    final Set<Integer> formats;

    private FirebaseVisionBarcodeDetectorOptions(Set<Integer> formats) {
        this.formats = formats;
    }

    public static class Builder {
        private final Set<Integer> formats = new HashSet<>();

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats.add(format);
            for (int f : moreFormats) formats.add(f);
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            // Options built here share this builder's set and see later setBarcodeFormats calls,
            // unlike the library's, which keep their formats.
            return new FirebaseVisionBarcodeDetectorOptions(formats);
        }
    }
}
