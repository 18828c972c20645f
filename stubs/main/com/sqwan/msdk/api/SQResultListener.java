package com.sqwan.msdk.api;

import android.os.Bundle;

/** Stand-in for the SQwan channel SDK's result callback (the SDK can't be had here). */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String message);
}
