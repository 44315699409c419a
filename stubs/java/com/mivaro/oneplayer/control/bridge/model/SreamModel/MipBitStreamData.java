// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

public class MipBitStreamData extends BaseBitStreamItem {
    public MipBitStreamData(int ft, String ftn) {
        super(ft, ftn);
    }
}
