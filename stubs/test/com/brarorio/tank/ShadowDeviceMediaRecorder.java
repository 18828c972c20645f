package com.brarorio.tank;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's MediaRecorder in place of Robolectric's: the framework's own code
 * runs, so prepare opens the output file and fails on a path that can't be written, and stop
 * throws IllegalStateException unless a clip was started.
 */
@Implements(MediaRecorder.class)
public class ShadowDeviceMediaRecorder {
    private boolean started;

    @Implementation
    protected void start() {
        // start only sets a flag, unlike MediaRecorder, which begins capturing audio.
        started = true;
    }

    @Implementation
    protected void stop() {
        if (!started) {
            throw new IllegalStateException("stop() called before start()");
        }
        started = false;
    }
}
