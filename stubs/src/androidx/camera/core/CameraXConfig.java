// Stand-in for androidx.camera (CameraX), used in place of the served 1.5.x, whose androidx core
// resources the build's aapt cannot read. The camera is a device: no frames come from it here.
package androidx.camera.core;

public class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
