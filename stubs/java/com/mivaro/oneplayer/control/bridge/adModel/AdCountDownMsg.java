// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.adModel;

public class AdCountDownMsg {
    public int getLeftTime() {
        return 0;
    }
}
