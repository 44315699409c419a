// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.mobile.player;

import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.PlayerParam;

public class PlayerInitialize {
    /** Adds the player's view on top of the container's children. */
    public static PlayerBridge initialize(ViewGroup container, PlayerParam param) {
        return new PlayerBridge(container, param);
    }
}
