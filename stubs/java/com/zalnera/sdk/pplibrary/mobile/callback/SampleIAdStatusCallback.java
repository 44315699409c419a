// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.mobile.callback;

import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

public class SampleIAdStatusCallback {
    public void onAdPlayerPrepared() {
    }

    public void onCountDown(AdCountDownMsg msg) {
    }
}
