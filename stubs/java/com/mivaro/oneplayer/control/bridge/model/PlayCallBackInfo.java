// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.model;

public class PlayCallBackInfo {
    public boolean isTry() {
        return false;
    }
}
