/*
 * DodRequest passes onSuccess a JSONObject and passes onFail the thrown exception.
 */
package com.galrodex.utilities;

public interface RequestCallback {
    void onSuccess(Object o);

    void onFail(Object o);
}
