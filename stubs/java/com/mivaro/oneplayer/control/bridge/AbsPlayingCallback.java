// Stand-in for the player SDK.
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;

import java.util.ArrayList;

/** Player events, all on the main thread. Statuses: 3 prepared, 4 playing, 5 paused, 6 stopped. */
public abstract class AbsPlayingCallback {
    public void onStartPlay(PlayCallBackInfo info) {
    }

    public void onCompletion(PlayCallBackInfo info) {
    }

    public void onError(ArrayList<ErrMsg> errArray) {
    }

    public void onFtChanged(int ft) {
    }

    public void onSeekComplete() {
    }

    public void onStatusChanged(int state) {
    }

    public void onStreamingDataUpdate(BaseStreamData streamData) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onFirstFramePrepare(int ft, SNStatsStartPlayParams params) {
    }

    public void onFtFinalPlay(int ft) {
    }

    public void onStartIndeed() {
    }

    public void onStartAndShowIndeed() {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onGotPlayerUrl(String url, long i) {
    }

    public void onSkipTitlesOrTrailers(int type, boolean status) {
    }

    public boolean onInfo(int what, int extra) {
        return false;
    }
}
