// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.mobile.init;

import com.mivaro.oneplayer.control.bridge.PlayerParam;

public class PlayerSDKHelper {
    public static PlayerParam.Builder getPlayerParamBuilder() {
        return new PlayerParam.Builder();
    }
}
