package com.vf.app.push;

import android.util.Log;

import com.vf.app.constants.LoggerConstants;

import java.util.ArrayList;
import java.util.List;

import re.notifica.Notificare;
import re.notifica.NotificareCallback;
import re.notifica.NotificareError;

/**
 * After a successful device registration, turns on location updates and tags the device "Android";
 * a registration error is ignored.
 */
public class RegisterDeviceCallback implements NotificareCallback {

    private static final String LOG_TAG = "RegisterDeviceCallback";

    @Override
    public void onSuccess(Object o) {
        // Enable location updates and tag the device.
        Log.i(LOG_TAG, LoggerConstants.REGISTERED_DEVICE_PUSH_FINISH);
        Notificare.shared().enableLocationUpdates();
        List<String> deviceTags = new ArrayList<>();
        deviceTags.add("Android");
        // The tagging result goes to AddDeviceTagsCallback, which ignores both outcomes.
        Notificare.shared().addDeviceTags(deviceTags, new AddDeviceTagsCallback());

    }
    @Override
    public void onError(NotificareError notificareError) {
    }

}
