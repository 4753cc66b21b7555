/*
 * A lazily created singleton that uses a camera's flash as a torch. prepare fetches CameraManager
 * and picks a camera once. turnOn and turnOff both go through setTorch, which calls prepare first,
 * so callers need no set-up order. release switches the torch off and clears the camera, so the
 * next use prepares again.
 */
package com.welrovan.sidebar.torch;

import android.app.AppGlobals;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Switches the camera's flash as a torch, through CameraManager. */
public final class FlashController {
    private static FlashController instance;
    private CameraManager cameraManager;
    private String cameraId;
    private boolean on;

    /**
     * Only creation is synchronized; the other methods take no lock.
     */
    public static synchronized FlashController getInstance() {
        if (instance == null) {
            instance = new FlashController();
        }
        return instance;
    }

    /** Finds the first camera with a flash. */
    public void prepare() {
        // A non-null manager means prepare already ran, even when it found no camera with a flash.
        if (cameraManager != null) {
            return;
        }
        cameraManager = (CameraManager) AppGlobals.getInitialApplication().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing characteristic (null) as "no flash". The
                // first camera in getCameraIdList order that has one wins.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOn() {
        return on;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        prepare();
        // The state is recorded before the camera check, so isOn reports the requested state even
        // when there is no flash.
        this.on = on;
        if (cameraId == null) {
            return;
        }
        try {
            // Failures, such as the camera being in use, are only printed, and on keeps the
            // requested value.
            cameraManager.setTorchMode(cameraId, on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts the flash out and forgets the camera. */
    public void release() {
        // The flash is switched off first, while cameraId is still set.
        if (on) {
            turnOff();
        }
        cameraManager = null;
        cameraId = null;
    }
}
