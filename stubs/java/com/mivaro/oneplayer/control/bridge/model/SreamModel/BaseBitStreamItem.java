// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

public class BaseBitStreamItem {
    private final int ft;
    private final String ftn;

    public BaseBitStreamItem(int ft, String ftn) {
        this.ft = ft;
        this.ftn = ftn;
    }

    public int getFt() {
        return ft;
    }

    public String getFtn() {
        return ftn;
    }
}
