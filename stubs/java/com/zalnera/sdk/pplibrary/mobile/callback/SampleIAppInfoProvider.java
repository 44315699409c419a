// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.mobile.callback;

import java.util.Collections;
import java.util.Map;

public class SampleIAppInfoProvider {
    public boolean disableCarrierCheck() {
        return false;
    }

    public long[] position() {
        return null;
    }

    public Map<String, String> getSnsStatisticsMap() {
        return Collections.emptyMap();
    }

    public int getPreInvalidateReason() {
        return 0;
    }

    public boolean videoCanPlay() {
        return true;
    }
}
