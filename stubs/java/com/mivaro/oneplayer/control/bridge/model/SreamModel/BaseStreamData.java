// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

import java.util.ArrayList;

public class BaseStreamData {
    private final ArrayList<BaseBitStreamItem> bitList;

    public BaseStreamData(ArrayList<BaseBitStreamItem> bitList) {
        this.bitList = bitList;
    }

    public ArrayList<BaseBitStreamItem> getBitList() {
        return bitList;
    }
}
