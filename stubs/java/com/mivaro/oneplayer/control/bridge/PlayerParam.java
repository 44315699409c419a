// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge;

import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAdStatusCallback;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;

/** Only the playing callback is kept; the other settings change nothing here. */
public class PlayerParam {
    public AbsPlayingCallback playingCallback;

    public static class Builder {
        private final PlayerParam param = new PlayerParam();

        public Builder playerType(int type) {
            return this;
        }

        public Builder viewType(int type) {
            return this;
        }

        public Builder fitType(int type) {
            return this;
        }

        public Builder codec(int codec) {
            return this;
        }

        public Builder playingCallback(AbsPlayingCallback callback) {
            param.playingCallback = callback;
            return this;
        }

        public Builder outerInfoProvider(SampleIAppInfoProvider provider) {
            return this;
        }

        public Builder preAd(SampleIAdStatusCallback callback) {
            return this;
        }

        public Builder endAd(SampleIAdStatusCallback callback) {
            return this;
        }

        public PlayerParam build() {
            return param;
        }
    }
}
