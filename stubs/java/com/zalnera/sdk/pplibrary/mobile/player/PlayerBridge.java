// Stand-in for the player SDK: no decoder, a black view, a clock on the main looper and the callbacks.
package com.zalnera.sdk.pplibrary.mobile.player;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipBitStreamData;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.zalnera.sdk.pplibrary.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * Call from the main thread; callbacks come on it. play() prepares 200 ms later: the stream list
 * (ft 0, 1, 2), status 3, onStartPlay, the first frame, status 4, then the clock runs from
 * request.seekTo. Every video lasts 60 s; at the end come status 6 and onCompletion. An empty or
 * "null" vid, or no network, gives onError instead and getCurrentState() STATE_ERROR.
 */
public class PlayerBridge {
    private static final long DURATION = 60_000;
    private static final long PREPARE_DELAY = 200;
    private static final long SWITCH_DELAY = 1000;
    private static final String[] FT_NAMES = {"流畅", "高清", "超清"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final AbsPlayingCallback callback;
    // 0 idle, 1 preparing, else the last status (3..6) or STATE_ERROR
    private int state;
    private String vid;
    private int ft = 1;
    private int nextFt;
    private long duration;
    // The position when the clock last started or stopped, and the uptime then
    private long base;
    private long since;

    private final Runnable prepare = this::prepare;
    private final Runnable end = this::complete;
    private final Runnable ftDone = this::switched;

    PlayerBridge(ViewGroup container, PlayerParam param) {
        view = new View(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        callback = param != null && param.playingCallback != null ? param.playingCallback : new AbsPlayingCallback() {};
    }

    public void play(VodRequest request) {
        stop();
        vid = request.vid;
        ft = request.ft >= 0 && request.ft < FT_NAMES.length ? request.ft : 1;
        base = Math.max(0, request.seekTo);
        duration = 0;
        state = 1;
        view.setBackgroundColor(Color.TRANSPARENT);
        handler.postDelayed(prepare, PREPARE_DELAY);
    }

    private void prepare() {
        boolean noVid = TextUtils.isEmpty(vid) || "null".equals(vid);
        if (noVid || !NetworkUtil.isNetworkAvailable(view.getContext())) {
            state = Constant.PlayState.STATE_ERROR;
            ArrayList<ErrMsg> errors = new ArrayList<>();
            errors.add(noVid ? new ErrMsg(404, "no video for vid " + vid) : new ErrMsg(1, "network unavailable"));
            callback.onError(errors);
            return;
        }
        duration = DURATION;
        base = Math.min(base, duration);
        ArrayList<BaseBitStreamItem> bits = new ArrayList<>();
        for (int i = 0; i < FT_NAMES.length; i++) bits.add(new MipBitStreamData(i, FT_NAMES[i]));
        callback.onStreamingDataUpdate(new MipStreamData(bits, duration));
        state = 3;
        callback.onStatusChanged(3);
        callback.onStartPlay(new PlayCallBackInfo());
        // A callback may have stopped or replaced this request
        if (state != 3) return;
        view.setBackgroundColor(Color.BLACK);
        callback.onFirstFramePrepare(ft, new SNStatsStartPlayParams());
        start();
        callback.onStatusChanged(4);
    }

    private void start() {
        state = 4;
        since = SystemClock.uptimeMillis();
        handler.postDelayed(end, duration - base);
    }

    private void complete() {
        base = duration;
        state = 6;
        callback.onStatusChanged(6);
        callback.onCompletion(new PlayCallBackInfo());
    }

    /** Status 6 only when it had reached 3, 4 or 5. */
    public void stop() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(end);
        handler.removeCallbacks(ftDone);
        int was = state;
        base = getCurrentPosition();
        if (was != 0) state = 6;
        if (was == 3 || was == 4 || was == 5) callback.onStatusChanged(6);
    }

    public boolean isPlaying() {
        return state == 4;
    }

    public void pause() {
        if (state != 4) return;
        base = getCurrentPosition();
        handler.removeCallbacks(end);
        state = 5;
        callback.onStatusChanged(5);
    }

    public void resume() {
        if (state != 5) return;
        start();
        callback.onStatusChanged(4);
    }

    /** Ignored unless preparing, playing or paused. */
    public void vodSeek(int ms) {
        if (state < 1 || state == 6) return;
        base = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        if (state == 4) {
            handler.removeCallbacks(end);
            start();
        }
        if (state != 1) callback.onSeekComplete();
    }

    /** Codes other than 0, 1, 2 keep the current one. While playing or paused it takes 1 s. */
    public void changeStreamFt(int ft) {
        nextFt = ft >= 0 && ft < FT_NAMES.length ? ft : this.ft;
        handler.removeCallbacks(ftDone);
        if (state == 4 || state == 5) {
            callback.onFtChanged(nextFt);
            handler.postDelayed(ftDone, SWITCH_DELAY);
        } else {
            this.ft = nextFt;
        }
    }

    private void switched() {
        ft = nextFt;
        callback.onFtFinalPlay(ft);
    }

    public void changeFitType(int fitType) {
    }

    public void setAdEnable(boolean enable) {
    }

    public void preLoadStart() {
    }

    public long getCurrentPosition() {
        return state == 4 ? Math.min(duration, base + SystemClock.uptimeMillis() - since) : base;
    }

    public long getDuration() {
        return duration;
    }

    public int getCurrentState() {
        return state;
    }
}
