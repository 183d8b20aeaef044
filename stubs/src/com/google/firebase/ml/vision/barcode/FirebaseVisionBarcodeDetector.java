// Stand-in for Firebase ML Vision's barcode detector (see FirebaseVision): reads the frame's
// luminance with ZXing, for the formats asked for.
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionBarcodeDetector implements Closeable {

    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Only QR and Data Matrix are passed on to ZXing, and other requested formats are dropped.
     */
    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (options.formats.contains(FirebaseVisionBarcode.FORMAT_QR_CODE)) formats.add(BarcodeFormat.QR_CODE);
        if (options.formats.contains(FirebaseVisionBarcode.FORMAT_DATA_MATRIX)) formats.add(BarcodeFormat.DATA_MATRIX);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    /**
     * Decodes on the calling thread and returns an already finished task with at most one barcode,
     * unlike Firebase, which detects in the background and can report several.
     */
    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.luminance(), image.width(), image.height(),
                image.cropLeft(), image.cropTop(), image.cropWidth(), image.cropHeight(), false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            int format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE
                    ? FirebaseVisionBarcode.FORMAT_QR_CODE : FirebaseVisionBarcode.FORMAT_DATA_MATRIX;
            return Tasks.forResult(Collections.singletonList(new FirebaseVisionBarcode(format, result.getText())));
        } catch (NotFoundException e) {
            return Tasks.forResult(Collections.emptyList());
        } finally {
            reader.reset();
        }
    }

    @Override
    public void close() {
    }
}
