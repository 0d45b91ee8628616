package com.youai.sdk;

import android.content.Intent;

/**
 * The SDK's callback: a result code (LorrevioSDK's *_CODE values) and the data that comes with it.
 */
public interface YouaiSDKEventsListener {

    /**
     * The tests read extras from data, such as the share screen's action_code.
     */
    void onEventDispatch(int code, Intent data);
}
