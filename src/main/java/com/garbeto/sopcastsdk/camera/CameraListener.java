package com.garbeto.sopcastsdk.camera;

/**
 * Camera open/change events, delivered on the main thread.
 */
public interface CameraListener {
    void onOpenSuccess();

    void onOpenFail(int error);

    void onCameraChange();
}
