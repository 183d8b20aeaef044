// Stand-in for Firebase ML Vision's image (see FirebaseVision): the luminance (Y) plane of a
// camera frame and its crop rectangle.
package com.google.firebase.ml.vision.common;

import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

public class FirebaseVisionImage {

    private final byte[] luminance;
    private final int width;
    private final int height;
    private final Rect crop;

    private FirebaseVisionImage(byte[] luminance, int width, int height, Rect crop) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.crop = crop;
    }

    /**
     * The rotation argument is ignored and only the first plane is copied as luminance, whereas
     * Firebase turns the image by the given rotation.
     */
    public static FirebaseVisionImage fromMediaImage(Image image, int rotation) {
        Image.Plane y = image.getPlanes()[0];
        ByteBuffer buffer = y.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        int stride = y.getRowStride();
        byte[] data = new byte[width * height];
        for (int row = 0; row < height; row++) {
            buffer.position(row * stride);
            buffer.get(data, row * width, width);
        }
        Rect crop = new Rect(0, 0, width, height);
        Rect cropRect = image.getCropRect();
        if (cropRect != null) crop.intersect(cropRect);
        return new FirebaseVisionImage(data, width, height, crop);
    }

    public byte[] luminance() { return luminance; }
    public int width() { return width; }
    public int height() { return height; }
    public int cropLeft() { return crop.left; }
    public int cropTop() { return crop.top; }
    public int cropWidth() { return crop.width(); }
    public int cropHeight() { return crop.height(); }
}
