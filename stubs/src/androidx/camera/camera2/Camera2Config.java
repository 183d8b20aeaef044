// Stand-in for androidx.camera (CameraX), used in place of the served 1.5.x, whose androidx core
// resources the build's aapt cannot read. The camera is a device: no frames come from it here.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}
