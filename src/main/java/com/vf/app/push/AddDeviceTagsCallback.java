/*
 * Receives the result of adding device tags and ignores both success and error.
 */
package com.vf.app.push;

import re.notifica.NotificareCallback;
import re.notifica.NotificareError;

public class AddDeviceTagsCallback implements NotificareCallback {

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(NotificareError notificareError) {

    }
}
