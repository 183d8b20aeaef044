// Stand-in for androidx.camera (CameraX), used in place of the served 1.5.x, whose androidx core
// resources the build's aapt cannot read. The camera is a device: no frames come from it here.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
