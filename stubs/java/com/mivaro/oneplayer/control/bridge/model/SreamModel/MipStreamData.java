// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

import java.util.ArrayList;

public class MipStreamData extends BaseStreamData {
    private final long duration;

    public MipStreamData(ArrayList<BaseBitStreamItem> bitList, long duration) {
        super(bitList);
        this.duration = duration;
    }

    public boolean isNeedToPay() {
        return false;
    }

    public long getTrialWatchDuration() {
        return 0;
    }

    /** In ms. */
    public long getDuration() {
        return duration;
    }
}
