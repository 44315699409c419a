/*
 * Builds, entirely in code, one full-page item of a vertical short-drama feed: a video box holding
 * the player surface and its overlays, plus a progress row, an episode bar, drama info and a
 * resume prompt. init lays out the views, creates the player bridge through initVideoView and
 * starts a polling timer; bindData then fills the item for one VideoItem and list position.
 * startPlayback, pauseOrResume, seekTo and changeStreamFt drive the bridge, and player events come
 * back through ppPlayingCallback, which swaps overlays, records the play status and saves watch
 * history. The field initializers (callback, handlers, timer, observer, tracker) run before the
 * constructor bodies call init, and init depends on that.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAdStatusCallback;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerInitialize;
import com.zalnera.sdk.pplibrary.mobile.ppbox.Helpers;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.torbedor.app.device.api.IDeviceKt;
import com.torbedor.app.track.ITrackable;
import com.torbedor.app.track.TrackApiKt;
import com.torbedor.app.track.ViewTrack;
import com.torbedor.drama.mine.api.IMine;
import com.torbedor.drama.plugin.app.ConstantKt;
import com.torbedor.drama.plugin.app.LocalParam;
import com.torbedor.drama.plugin.bean.SimpleBean;
import com.torbedor.drama.plugin.player.R;
import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem;
import com.torbedor.drama.plugin.player.scenekit.ui.video.layer.FullScreenLayer;
import com.torbedor.drama.plugin.player.scenekit.utils.MenuUtil;
import com.torbedor.drama.plugin.player.scenekit.utils.TimeUtils;
import com.torbedor.drama.plugin.player.scenekit.utils.UIUtils;
import com.torbedor.drama.plugin.ui.activity.VideoActivity;
import com.torbedor.drama.plugin.ui.listener.IPlayingCallback;
import com.torbedor.drama.plugin.ui.view.PlayErrorLayout;
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM;
import com.torbedor.drama.plugin.utils.AudioFocusManager;
import com.torbedor.drama.plugin.utils.TimerManager;
import com.torbedor.router.api.Router;
import com.torbedor.tv.ChooseBean;
import com.torbedor.tv.bean.IntroduceBean;
import com.torbedor.tv.bean.PositionInfo;
import com.torbedor.tv.bean.Tag;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.extension.ZYKotlinExtensionKt;
import com.torbedor.utils.livedatabus.LiveDataBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Tracking events raised here, such as the seek-resume and menu-entry events, go through mTrack, a
 * ViewTrack bound to this view, and onTrackEvent is its handler.
 */
public class ShortVideoItemView extends FrameLayout implements ITrackable {

    private static String TAG = "PlaybackController";

    /** 播放器布局 margin top */
    public static int videoMarginTop = (int) ((int) (IDeviceKt.device().getDisplayHeight() * 0.513) - IDeviceKt.device().getDisplayWidth() / ConstantKt.CONSTANT_VIDEO_RATIO);
    private RatioFrameLayout videoLayout;
    private FrameLayout frameLayout;
    private ImageView pauseView;
    /** 剧名 */
    private TextView dramaName;
    private IntroduceBean introduceBean;
    /**
     * Cleared at every startPlayback that has a bridge and set only when onStatusChanged reports
     * state 3, so pauseOrResume ignores taps while a new play request is still preparing.
     */
    boolean isPrepared;
    private TextView duration;
    private TextView curDuration;
    private TextView qualityTipText;
    private PlayControlHView playControlHView;
    /**
     * Last state passed to onStatusChanged; isPause compares it with 5, the same state that shows
     * the resume prompt.
     */
    private int playStatus = 0;
    private TextView playText;
    /** 全屏 */
    private View fullWindow;
    private String tagId;
    private VideoItem videoItem;
    private LoadingView loadingLayout;
    private IPlayingCallback playingCallback;
    private MediaSeekBar progressBar;
    private TextView name;
    private TextView series;
    private TextView quality;
    private LinearLayout progressll;
    private TextView progressText;
    private TextView allProgressText;
    private PlayErrorLayout errorLayout;
    private View bottomlayout;

    /**
     * Stream quality code used for play requests and the quality menu. It is reloaded from the
     * SP_PLAYER_CURR_FT preference in startPlayback and bindData, and onFtFinalPlay writes it
     * back, so the chosen quality carries over to later items.
     */
    private int curFt = 1;

    /**
     * Position read by the last timer tick, clamped at 0; onStatusChanged passes it to the
     * listener and saveWatchRecord stores it as the watched duration.
     */
    private long mCurrent = 0;
    /**
     * Stays null until the first onStreamingDataUpdate with a bit list, so enterQualitySelect
     * opens nothing before the stream data arrives.
     */
    private ArrayList<BaseBitStreamItem> bitList;
    private TextView tagView;
    private PlayerCover playHCover;
    String curDurationTime, durationTime;
    /**
     * Set by onCompletion and cleared at the start of startPlayback(int); while it is true, seekTo
     * starts a new play request instead of seeking.
     */
    private boolean isCompletion = false;

    /**
     * Created in initVideoView during init; the null checks in the playback methods keep them
     * harmless if it is missing.
     */
    PlayerBridge mBridge;

    PlayerParam playerParam;
    private int position;
    private FullScreenLayer fullScreenLayer;
    int index = 0;

    /**
     * Each constructor builds the whole view tree and player bridge through init, so every
     * instance owns its own bridge.
     */
    public ShortVideoItemView(Context context) {
        super(context);
        init();
    }

    public ShortVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Pixel sizes are computed once from dp values with UIUtils and reused for the margins and
        // paddings below.
        int space2dp = (int) UIUtils.dip2Px(getContext(), 2);
        int space4dp = (int) UIUtils.dip2Px(getContext(), 4);
        int space6dp = (int) UIUtils.dip2Px(getContext(), 6);
        int space8dp = (int) UIUtils.dip2Px(getContext(), 8);
        int space10dp = (int) UIUtils.dip2Px(getContext(), 10);
        int space12dp = (int) UIUtils.dip2Px(getContext(), 12);
        int space16dp = (int) UIUtils.dip2Px(getContext(), 16);
        int space20dp = (int) UIUtils.dip2Px(getContext(), 20);
        int space24dp = (int) UIUtils.dip2Px(getContext(), 24);
        int space26dp = (int) UIUtils.dip2Px(getContext(), 26);
        int space28dp = (int) UIUtils.dip2Px(getContext(), 28);
        int space40dp = (int) UIUtils.dip2Px(getContext(), 40);
        int space60dp = (int) UIUtils.dip2Px(getContext(), 60);
        int space80dp = (int) UIUtils.dip2Px(getContext(), 80);
        int space97dp = (int) UIUtils.dip2Px(getContext(), 97);
        int space122dp = (int) UIUtils.dip2Px(getContext(), 122);
        int space106dp = (int) UIUtils.dip2Px(getContext(), 106);

        // A tap anywhere on the item toggles playback; the video frame and the resume prompt use
        // the same handler, so all three behave alike.
        setOnClickListener(v -> pauseOrResume());

        // 视频播放容器
        RatioFrameLayout videoLayout = new RatioFrameLayout(getContext());
        LayoutParams videoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The video box is pinned at videoMarginTop from the top; the other views are placed from
        // this offset or from the bottom edge.
        videoParams.topMargin = videoMarginTop;
        videoParams.gravity = Gravity.TOP;
        addView(videoLayout, videoParams);
        videoLayout.setRatio(ConstantKt.CONSTANT_VIDEO_RATIO);
        this.videoLayout = videoLayout;

        // The cover image is added first; initVideoView later hands this same frame to
        // PlayerInitialize, so the player view is hosted here next to the cover.
        frameLayout = new FrameLayout(getContext());
        playHCover = new PlayerCover(getContext());
        frameLayout.addView(playHCover);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoLayout.addView(frameLayout, containerParams);
        frameLayout.setOnClickListener(v -> pauseOrResume());

        pauseView = new ImageView(getContext());
        pauseView.setVisibility(GONE);
        pauseView.setImageResource(R.drawable.ic_pause);
        FrameLayout.LayoutParams pauseParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pauseParams.gravity = Gravity.CENTER;
        videoLayout.addView(pauseView, pauseParams);

        // 准备播放器控制面板
        playControlHView = new PlayControlHView(getContext());
        playControlHView.setVisibility(GONE);
        // Back from the landscape control panel, like back from the loading and error layouts
        // below, is handled by fullScreenLayer, and does nothing if it is missing.
        playControlHView.setOnCallBackListener(() -> {
            if (fullScreenLayer != null) {
                fullScreenLayer.onBackPressed();
            }
                });
        playControlHView.setOnPlayControlClickListener(() -> pauseOrResume());
        playControlHView.setOnSeekListener(seekPos -> seekTo(seekPos));
        // Asks for the next episode by posting a ChooseBean with orderId + 1 on the select-episode
        // bus; for episode 5 it posts 6. A VideoItem must be bound first.
        playControlHView.setOnNextEpisodeListener(() -> LiveDataBus.get().with(LocalParam.INSTANCE.getSelectEpisode()).postValue(new ChooseBean(videoItem.getOrderId() + 1, "", "")));
        playControlHView.setOnQualitySelectListener(() -> enterQualitySelect());
        // The landscape episode chooser opens only when the bound item has an IntroduceBean, which
        // supplies the episode count.
        playControlHView.setOnSelectEpisode(() -> {
            if (introduceBean != null) menuUtil.enterHChoose(introduceBean.getCurrent_count(), videoItem.getOrderId());
        });
        videoLayout.setPlayControlHView(playControlHView);
        videoLayout.addView(playControlHView);

        // 准备Loading页面
        loadingLayout = new LoadingView(getContext());
        loadingLayout.setVisibility(GONE);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setLoadingView(loadingLayout);
        loadingLayout.setBackListener(v -> {
            if (fullScreenLayer != null) {
                fullScreenLayer.onBackPressed();
            }
        });
        videoLayout.addView(loadingLayout, loadingParams);

        errorLayout = new PlayErrorLayout(getContext());
        errorLayout.setVisibility(GONE);
        // Retry hides the error view and restarts through startPlayback(), which resumes from the
        // listener's last saved progress when a listener is set.
        errorLayout.setRetryListener(v -> {
            errorLayout.setVisibility(GONE);
            startPlayback();
        });
        errorLayout.setBackListener(v -> {
            if (fullScreenLayer != null) {
                fullScreenLayer.onBackPressed();
            }
        });
        LayoutParams playHErrorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayout.setPlayErrorLayout(errorLayout);
        videoLayout.addView(errorLayout, playHErrorLayoutParams);

        // The full-screen button sits 24dp below the bottom of the video box: videoMarginTop plus
        // the video height from PositionInfo plus 24dp. With a 1000 px top, a 600 px video and
        // 24dp = 72 px, it is at 1672 px.
        int fullTop = videoMarginTop + PositionInfo.INSTANCE.getVideoHeight() + space24dp;
        TextView fullTV = new TextView(getContext());
        fullWindow = fullTV;
        fullTV.setTextColor(0xFFFFFFFF);
        LayoutParams fullParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fullParams.topMargin = fullTop;
        fullParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(fullTV, fullParams);
        fullTV.setText("全屏");
        fullTV.setGravity(Gravity.CENTER);
        fullTV.setTextSize(14);
        fullTV.setPadding(space10dp, space4dp, space10dp, space4dp);
        // The icon is sized 16dp square by setBounds, which setCompoundDrawables needs, and is
        // placed to the left of the label.
        Drawable drawableTop = getResources().getDrawable(R.drawable.icon_full);
        drawableTop.setBounds(0, 0, space16dp, space16dp);
        fullTV.setCompoundDrawables(drawableTop, null, null, null);
        fullTV.setCompoundDrawablePadding(space2dp);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Util.dipToPixel2(16));
        background.setStroke(1, Color.parseColor("#A6FFFFFF"));
        fullTV.setBackgroundDrawable(background);
        fullTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering full screen also sets the coin float status to -1 on the activity's
                // VideoStatusVM, when one exists.
                fullScreenLayer.enterFullScreen(true);
                VideoStatusVM videoStatusVM = VideoStatusVM.Companion.getVideoStatusVM(getContext());
                if (videoStatusVM != null) {
                    videoStatusVM.setCoinFloatStatus(-1);
                }
            }
        });

        // The title sits 44dp (28 + 16) below the full-screen button's top; the resume prompt uses
        // the same top margin, so the two share one spot and onStatusChanged shows only one of
        // them.
        int dramNameMarginTop = fullTop  + space28dp + space16dp;
        // 视频名称
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dramNameMarginTop;
        addView(name, nameParams);
        this.name = name;

        // 选集布局
        LinearLayout bottomlayout = new LinearLayout(getContext());
        bottomlayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomlayout.setPadding(space12dp, 0, space16dp, 0);
        bottomlayout.setBackgroundDrawable(UIUtils.getShapeRoundBg(space20dp, 0xFF292929));
        // Tapping the episode bar opens the episode chooser, which needs menuUtil, a bound item
        // and an IntroduceBean.
        bottomlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShortVideoItemView.this.enterChoose();
            }
        });
        LayoutParams bottom_shape_params = new LayoutParams(LayoutParams.MATCH_PARENT, space40dp);
        bottom_shape_params.gravity = Gravity.BOTTOM;
        bottom_shape_params.leftMargin = space16dp;
        bottom_shape_params.rightMargin = space16dp;
        bottom_shape_params.bottomMargin = space16dp;
        this.bottomlayout = bottomlayout;
        addView(bottomlayout, bottom_shape_params);
        // bottom 底部信息
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.ic_catalogue);
        bottomlayout.addView(image);

        TextView seriesTV = new TextView(getContext());
        seriesTV.setTextColor(0xA6FFFFFF);
        seriesTV.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams series_shape_params = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
        series_shape_params.weight = 1;
        series_shape_params.leftMargin = space6dp;
        bottomlayout.addView(seriesTV, series_shape_params);
        this.series = seriesTV;

        ImageView image2 = new ImageView(getContext());
        image2.setImageResource(R.drawable.ic_arrow_top);
        bottomlayout.addView( image2);

        LinearLayout progressnorll = new LinearLayout(getContext());
        progressnorll.setGravity(Gravity.CENTER_VERTICAL);

        // The progress row is 26dp tall and 80dp above the bottom, so it clears the 40dp episode
        // bar, which spans 16dp to 56dp from the bottom, with a 24dp gap.
        LayoutParams progressnor_shape_params = new LayoutParams(LayoutParams.MATCH_PARENT, space26dp);
        progressnor_shape_params.gravity = Gravity.BOTTOM;
        progressnor_shape_params.leftMargin = space16dp;
        progressnor_shape_params.rightMargin = space16dp;
        progressnor_shape_params.bottomMargin = space80dp;
        addView(progressnorll, progressnor_shape_params);

        // 当前播放时间
        TextView curDurationTV = new TextView(getContext());
        curDurationTV.setText("00:00");
        curDurationTV.setGravity(Gravity.CENTER_VERTICAL);
        curDurationTV.setTextColor(0xA6FFFFFF);
        curDurationTV.setTextSize(11);
        LinearLayout.LayoutParams curDurationParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        progressnorll.addView(curDurationTV, curDurationParams);
        curDuration = curDurationTV;

        // 进度条
        MediaSeekBar progressBar = new MediaSeekBar(getContext());
        LinearLayout.LayoutParams seekbar_params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        seekbar_params.weight = 1;
        // While the user drags the seek bar, a large position overlay replaces the title, episode
        // bar, full-screen button and resume prompt; the position is applied only when the drag
        // ends.
        progressBar.setOnSeekListener(new MediaSeekBar.OnUserSeekListener() {
            @Override
            public void onUserSeekStart(long progress) {
                // The lower views are hidden as INVISIBLE rather than GONE, so onUserSeekStop can
                // tell which ones the drag hid and restore only those.
                if (progressText != null) progressText.setVisibility(View.VISIBLE);
                if (allProgressText != null) allProgressText.setVisibility(View.VISIBLE);
                if (progressll != null) progressll.setVisibility(View.VISIBLE);
                // When playback is paused, the pause icon appears over the video during the drag
                // so the overlay does not suggest that playback is running.
                if (pauseView != null && mBridge != null && !mBridge.isPlaying()) {
                    pauseView.setVisibility(View.VISIBLE);
                }
                if (playText.getVisibility() == View.VISIBLE) playText.setVisibility(View.INVISIBLE);
                if (name.getVisibility() == View.VISIBLE) name.setVisibility(INVISIBLE);
                if (bottomlayout.getVisibility() == View.VISIBLE) bottomlayout.setVisibility(INVISIBLE);
                if (fullWindow.getVisibility() == View.VISIBLE) fullWindow.setVisibility(INVISIBLE);
                // The seek-to-start button and its pending auto-hide are cleared as soon as the
                // user seeks by hand.
                hideSeekToStart();
            }

            @Override
            public void onUserSeekPeeking(long progress) {
                if (progressText != null) progressText.setVisibility(View.VISIBLE);
                // The overlay shows the drag position and the seek bar's total duration, both
                // formatted by TimeUtils.time2String.
                if (progressText != null) progressText.setText(""+TimeUtils.time2String(progress));
                if (allProgressText != null) allProgressText.setVisibility(View.VISIBLE);
                if (allProgressText != null) allProgressText.setText(TimeUtils.time2String(progressBar.getDuration()));
                if (progressll != null) progressll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUserSeekStop(long progress, long endPosition) {
                // endPosition is cast to int before seeking. seekTo turns 0 into 1.
                seekTo((int) endPosition);

                // Every overlay piece is removed with GONE, so the next drag start shows it again.
                if (progressText != null) progressText.setVisibility(View.GONE);
                if (allProgressText != null) allProgressText.setVisibility(View.GONE);
                if (progressll != null) progressll.setVisibility(View.GONE);
                if (pauseView != null) pauseView.setVisibility(View.GONE);
                // The resume prompt can be INVISIBLE only if the drag hid it, which means playback
                // was paused; it is shown again and the continue-play tracking event is sent.
                if (playText.getVisibility() == View.INVISIBLE) {
                    playText.setVisibility(View.VISIBLE);
                    eventPlay();
                }
                if (name.getVisibility() == View.INVISIBLE) {
                    name.setVisibility(View.VISIBLE);
                }
                if (bottomlayout.getVisibility() == View.INVISIBLE) {
                    bottomlayout.setVisibility(View.VISIBLE);
                }
                if (fullWindow.getVisibility() == View.INVISIBLE) fullWindow.setVisibility(VISIBLE);
            }
        });
        progressnorll.addView(progressBar, seekbar_params);
        this.progressBar = progressBar;

        // 总时长
        TextView durationTV = new TextView(getContext());
        durationTV.setText("00:00");
        durationTV.setGravity(Gravity.CENTER_VERTICAL);
        durationTV.setTextColor(0xA6FFFFFF);
        durationTV.setTextSize(11);
        LinearLayout.LayoutParams durationParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        progressnorll.addView(durationTV, durationParams);
        duration = durationTV;

        // 清晰度切换
        TextView speedTv = new TextView(getContext());
        speedTv.setText("高清");
        speedTv.setPadding(space10dp, 0, space10dp, 0);
        speedTv.setGravity(Gravity.CENTER);
        speedTv.setTextColor(0xA6FFFFFF);
        speedTv.setBackgroundDrawable(UIUtils.getShapeRoundBg(space16dp, 0xFF292929));
        LinearLayout.LayoutParams quality_shape_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        quality_shape_params.leftMargin = space16dp;
        progressnorll.addView(speedTv, quality_shape_params);
        speedTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                enterQualitySelect();
            }
        });
        quality = speedTv;

        // 简介
        RelativeLayout dramaDescLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams dramaDescLayoutLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dramaDescLayoutLP.gravity = Gravity.BOTTOM;
        dramaDescLayoutLP.leftMargin = space16dp;
        dramaDescLayoutLP.rightMargin = space16dp;
        dramaDescLayoutLP.bottomMargin = space122dp;
        addView(dramaDescLayout, dramaDescLayoutLP);

        // 简介标题
        TextView dramaName = new TextView(getContext());
        // Placeholder text; bindData replaces it with the IntroduceBean name when the item has
        // one.
        dramaName.setText("曾少年");
        dramaName.setTextColor(0xFFFFFFFF);
        dramaName.setId(R.id.id_name);
        dramaName.setTextSize(18);
        RelativeLayout.LayoutParams dramaNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dramaNameParams.bottomMargin = space16dp;
        dramaDescLayout.addView(dramaName, dramaNameParams);
        this.dramaName = dramaName;

        TextView dramaGoDesc = new TextView(getContext());
        dramaGoDesc.setText("简介");
        dramaGoDesc.setTextColor(0xA6FFFFFF);
        dramaGoDesc.setId(R.id.id_desc);
        dramaGoDesc.setTextSize(12);
        dramaGoDesc.setGravity(Gravity.CENTER_VERTICAL);

        Drawable drawableGoDesc = getResources().getDrawable(R.drawable.ic_arrow);
        drawableGoDesc.setBounds(0, 0, drawableGoDesc.getMinimumWidth(), drawableGoDesc.getMinimumHeight());
        dramaGoDesc.setCompoundDrawables(null, null, drawableGoDesc, null);
        RelativeLayout.LayoutParams dramaGoDescParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dramaGoDescParams.leftMargin = space12dp;
        // The intro link is placed right of the drama name and aligned to its top and bottom, so
        // it stays centred on the name's line.
        dramaGoDescParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_name);
        dramaGoDescParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_name);
        dramaGoDescParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_name);
        dramaDescLayout.addView(dramaGoDesc, dramaGoDescParams);
        dramaGoDesc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShortVideoItemView.this.enterIntroduce();
            }
        });

        // 简介标签
        TextView category = new TextView(getContext());
        // Placeholder; bindData sets the first content tag's name and tagId, and hideSeekToStart
        // shows this chip only while tagId is not null.
        category.setText("青春校园");
        category.setTextSize(12);
        category.setGravity(Gravity.CENTER);
        category.setTextColor(0xA6FFFFFF);
        category.setId(R.id.id_category);
        category.setPadding(space8dp, 0, space8dp, 0);
        category.setBackgroundDrawable(UIUtils.getShapeRoundBg(space20dp, 0xFF292929));
        RelativeLayout.LayoutParams category_shape_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, space20dp);
        category_shape_params.addRule(RelativeLayout.BELOW, R.id.id_name);
        dramaDescLayout.addView(category, category_shape_params);
        category.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ShortVideoItemView.this.enterClassy();
            }
        });
        this.tagView = category;

        // 来源播放源
        TextView cp = new TextView(getContext());
        cp.setText("PP视频");
        cp.setGravity(Gravity.CENTER_VERTICAL);
        cp.setId(R.id.id_cp);
        cp.setTextSize(12);
        cp.setTextColor(0xA6FFFFFF);
        RelativeLayout.LayoutParams cp_shape_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, space20dp);
        cp_shape_params.addRule(RelativeLayout.BELOW, R.id.id_name);
        // The source row is chained right to left through view ids: the source name at the right
        // edge, the icon left of it and the label left of the icon.
        cp_shape_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dramaDescLayout.addView(cp, cp_shape_params);

        // 播放源
        ImageView cpIcon = new ImageView(getContext());
        cpIcon.setId(R.id.id_cp_icon);
        cpIcon.setImageResource(R.drawable.ic_cp_pp);
        RelativeLayout.LayoutParams cpIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, space20dp);
        cpIconParams.addRule(RelativeLayout.BELOW, R.id.id_name);
        cpIconParams.addRule(RelativeLayout.LEFT_OF, R.id.id_cp);
        cpIconParams.leftMargin = space2dp;
        cpIconParams.rightMargin = space2dp;
        dramaDescLayout.addView(cpIcon, cpIconParams);

        TextView cpSource = new TextView(getContext());
        cpSource.setText("来自:");
        cpSource.setTextSize(10);
        cpSource.setGravity(Gravity.CENTER_VERTICAL);
        cpSource.setTextColor(0xA6FFFFFF);
        RelativeLayout.LayoutParams cpSourceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, space20dp);
        cpSourceParams.addRule(RelativeLayout.BELOW, R.id.id_name);
        cpSourceParams.addRule(RelativeLayout.LEFT_OF, R.id.id_cp_icon);
        dramaDescLayout.addView(cpSource, cpSourceParams);

        // 进度文本
        progressll = new LinearLayout(getContext());
        progressll.setBackgroundColor(Color.BLACK);
        progressll.setOrientation(LinearLayout.HORIZONTAL);
        progressll.setGravity(Gravity.CENTER);
        progressll.setVisibility(View.GONE);
        LayoutParams progressllParams = new LayoutParams(LayoutParams.MATCH_PARENT, space97dp);
        progressllParams.gravity = Gravity.BOTTOM;
        progressllParams.leftMargin = space16dp;
        progressllParams.rightMargin = space16dp;
        progressllParams.bottomMargin = space106dp;
        progressll.setPadding(0,0,0,space60dp);
        addView(progressll, progressllParams);

        TextView progressText = new TextView(getContext());
        progressText.getPaint().setFakeBoldText(true);
        progressText.setTextSize(25);
        progressText.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams progressTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressll.addView(progressText, progressTextParams);
        this.progressText = progressText;


        TextView slashTV = new TextView(getContext());
        slashTV.setText("/");
        slashTV.setTextSize(15);
        slashTV.setTextColor(0x99FFFFFF);
        LinearLayout.LayoutParams slashParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        slashParams.leftMargin = space6dp;
        progressll.addView(slashTV, slashParams);

        TextView allProgressText = new TextView(getContext());
        allProgressText.getPaint().setFakeBoldText(true);
        allProgressText.setTextSize(25);
        allProgressText.setTextColor(0x99FFFFFF);
        LinearLayout.LayoutParams allProgressTextLL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        allProgressTextLL.leftMargin = space6dp;
        progressll.addView(allProgressText, allProgressTextLL);
        this.allProgressText = allProgressText;
        //暂停文本
        TextView playText = new TextView(getContext());
        playText.setVisibility(GONE);
        playText.setOnClickListener(v -> pauseOrResume());
        playText.setText("继续播放");
        playText.setBackground(ZYKotlinExtensionKt.resToDrawable(R.drawable.shape_play_btn, getContext()));
        playText.setPadding(space16dp, space8dp, space16dp, space8dp);
        playText.setTextSize(16);
        playText.setTextColor(0xFFFFFFFF);
        playText.setCompoundDrawablePadding(space6dp);
        playText.setCompoundDrawablesWithIntrinsicBounds(ZYKotlinExtensionKt.resToDrawable(R.drawable.ic_play, getContext()), null, null, null);
        FrameLayout.LayoutParams playTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        playTextParams.topMargin = fullTop  + space28dp + space16dp;
        addView(playText, playTextParams);
        this.playText = playText;

        // 从头播放
        ImageView seekToStart = new ImageView(getContext());
        seekToStart.setVisibility(GONE);
        seekToStart.setOnClickListener(v -> {
            // Seeks to 1 rather than 0; seekTo would turn 0 into 1 anyway.
            seekTo(1);
            hideSeekToStart();
        });
        seekToStart.setImageResource(R.drawable.seek_tostart);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = space106dp;
        layoutParams.leftMargin = space16dp;
        addView(seekToStart,layoutParams);
        this.seekToStart = seekToStart;

        // The bridge is created only after frameLayout exists, and fullScreenLayer is bound to the
        // finished video box; the timer is started here, and attaching and detaching the view then
        // resume or pause it.
        initVideoView(this.frameLayout);
        timerManager.start();
        fullScreenLayer = new FullScreenLayer();
        fullScreenLayer.onBindVideoView(getVideoLayout());

        // 切换清晰度提示文
        TextView qualityTipTV = new TextView(getContext());
        qualityTipTV.setTextColor(Color.WHITE);
        LayoutParams qualityTipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The portrait quality tip sits 66dp below the status bar, at the left margin, hidden
        // until setQualityTip shows it.
        qualityTipParams.topMargin = VideoActivity.mStatusBarHeight + ((int) dip2Px(getContext(), 66));
        qualityTipParams.leftMargin = (int) dip2Px(getContext(), 16);
        qualityTipParams.gravity = Gravity.LEFT;
        addView(qualityTipTV, qualityTipParams);
        qualityTipTV.setText("");
        qualityTipTV.setTextSize(12);
        qualityTipTV.setVisibility(View.GONE);
        qualityTipText = qualityTipTV;
        // Must run last in init, because MenuUtil is built on the video box created above.
        initData();
    }

    /**
     * Sends the continue-play tracking event for the bound episode; any failure, including an
     * unbound videoItem, is caught and logged.
     */
    private void eventPlay(){
        try {
            JSONObject jo = new JSONObject();
            jo.put("yingshiju_name", videoItem.getName());
            jo.put("yingshiju_id", videoItem.getId());
            jo.put("juji_name", videoItem.getTitle());
            jo.put("juji_id", "" + videoItem.getVid());

            jo.put("position", "continueplay");
            TrackApiKt.doTrackEvent(mTrack, "get_tvplay_content",jo);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    void initData(){
        menuUtil = new MenuUtil(getContext(), getVideoLayout());
    }
    /**
     * Converts dp to pixels, adding 0.5 before the int cast so callers round to nearest: 11dp at
     * density 1.5 gives 16.5 + 0.5 = 17 px, not 16. A null context yields 0.
     */
    public static float dip2Px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (dpValue * scale + 0.5f);
        } else {
            return 0;
        }
    }

    /**
     * Resumes from the listener's last saved progress for this item, cast from long to int, or
     * from 0 when no listener is set.
     */
    public void startPlayback() {
        if (playingCallback != null) {
            startPlayback((int) playingCallback.getLastProgress(videoItem));
        } else {
            startPlayback(0);
        }
    }

    /**
     * Shows the loading view even when no bridge exists; the play request itself is sent only with
     * a bridge.
     */
    public void startPlayback(int seekTo) {
        Log.i(TAG, "startPlayback " + this);
        isCompletion = false;
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (mBridge != null) {
            isPrepared = false;
            // The shared ThreadPool is shut down, then a new ThreadPool instance is built by
            // reflection and its executorService field set to a fixed pool of twice the processor
            // count, so 16 threads on 8 cores. Reflection errors are printed and playback
            // continues.
            ThreadPool.shutdown();
            Class<?> threadPool;
            try {
                threadPool = Class.forName("com.mivaro.oneplayer.utils.executor.ThreadPool");
                Constructor<?> constructor = threadPool.getDeclaredConstructor();

                constructor.setAccessible(true);
                Object threadPoolInstance = constructor.newInstance();
                Field executorServiceField = ThreadPool.class.getDeclaredField("executorService");
                executorServiceField.setAccessible(true);
                executorServiceField.set(threadPoolInstance, Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // The P2P engine is started before each play request.
            Helpers.startP2PEngine(getContext());
            VodRequest request = new VodRequest();
            request.vid = videoItem.getThirdId();
            // The stored quality must parse as an integer; onFtFinalPlay writes it as curFt + "",
            // and the default is "1".
            curFt = Integer.parseInt(SPHelperTemp.getInstance().getString(ConstantKt.SP_PLAYER_CURR_FT, "1"));
            setQualityText(getQualityString(curFt));
            request.ft = curFt;
            request.seekTo = seekTo;

            // Cancels any delayed error display from a previous onError, so an old failure cannot
            // cover this new attempt; handlerSeekToStart is a separate handler and is not
            // affected.
            handler.removeCallbacksAndMessages(null);
            mBridge.play(request);
        }
    }

    private void setQualityText(String str){
        playControlHView.setQuality(str);
        quality.setText(str);
    }

    /**
     * Shows the restart button in place of the tag chip and schedules its hide after 3000 ms; any
     * earlier pending hide is cancelled first, so only the latest call counts.
     */
    private void showSeekToStart(){
        seekToStart.setVisibility(VISIBLE);
        tagView.setVisibility(GONE);
        handlerSeekToStart.removeCallbacksAndMessages(null);
        handlerSeekToStart.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSeekToStart();
            }
        },3000);
    }

    /**
     * Restores the tag chip, when the item has a tag, and cancels the pending auto-hide. This is
     * called on bindData, on each drag start and whenever no resume prompt is wanted.
     */
    private void hideSeekToStart(){
        tagView.setVisibility(tagId != null ? VISIBLE : GONE);
        seekToStart.setVisibility(GONE);
        handlerSeekToStart.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the bridge but leaves the overlays as they are; bindData resets them when the view is
     * reused.
     */
    public void stopPlayback() {
        Log.i(TAG, "stopPlayback " + this);
        if (mBridge != null) {
            mBridge.stop();
        }
    }

    public boolean isPlaying(){
        Log.i(TAG, "stopPlayback " + this);
        if (mBridge != null) {
            return mBridge.isPlaying();
        }
        return false;
    }
    /**
     * True only while the last reported state is 5.
     */
    public boolean isPause(){
        Log.i(TAG, "isPause " + playStatus);
        return playStatus == 5;
    }
    /**
     * Taps do nothing until the player has reported state 3 for the current request; after that
     * the bridge's playing flag chooses pause or resume.
     */
    public void pauseOrResume() {
        if(mBridge == null){
            return;
        }
        if (!isPrepared) {
            return;
        }
        if (mBridge.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }
    public void pausePlayback() {
        Log.i(TAG, "pausePlayback " + this);
        if (mBridge != null) {
            mBridge.pause();
        }
    }

    /**
     * Audio focus is requested after every resume; the log attaches a Throwable so the caller's
     * stack trace is printed.
     */
    public void resumePlayback() {
        Log.i(TAG, "resumePlayback " + this, new Throwable());
        if (mBridge != null) {
            mBridge.resume();
            AudioFocusManager.Companion.getInstance().requestAudioFocus();
        }
    }

    /**
     * A target of 0 becomes 1. After completion, the seek becomes a new play request from that
     * position, which also clears isCompletion; otherwise the bridge seeks in place.
     */
    public void seekTo(int seekTo) {
        if(seekTo == 0)
            seekTo = 1;
        if (mBridge != null) {
            if (isCompletion) {
                startPlayback(seekTo);
            } else {
                mBridge.vodSeek(seekTo);
            }
        }
    }

    /**
     * The bridge switch is requested first; then the label and a visible switching tip are set for
     * codes 0 to 4. Any other code still goes to the bridge but leaves the label unchanged.
     */
    public void changeStreamFt(int ft) {
        Log.i(TAG, "stopPlayback " + this);
        if (mBridge != null) {
            mBridge.changeStreamFt(ft);

            switch (ft) {
                case 1:
                    setQualityText("高清");
                    setQualityTip("正在切换至 高清",false);
                    break;
                case 2:
                    setQualityText("超清");
                    setQualityTip("正在切换至 超清",false);
                    break;
                case 3:
                    setQualityText("蓝光");
                    setQualityTip("正在切换至 蓝光",false);
                    break;
                case 4:
                    setQualityText("原画");
                    setQualityTip("正在切换至 原画",false);
                    break;
                case 0:
                    setQualityText("流畅");
                    setQualityTip("正在切换至 流畅",false);
                    break;
            }
        }
    }

    /**
     * Configures the player once per view: player and view types, fit mode, codec and
     * ppPlayingCallback as the event sink. ppPlayingCallback is a field initializer, so it is
     * already set when init calls this.
     */
    public void initVideoView(ViewGroup viewGroup) {
        PlayerParam.Builder paramBuilder = PlayerSDKHelper.getPlayerParamBuilder();
        paramBuilder.playerType(2);
        paramBuilder.viewType(1);
        paramBuilder.fitType(Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT);
        paramBuilder.codec(1);
        paramBuilder.playingCallback(ppPlayingCallback);

        // App info for the player SDK: the context comes from the host group, the ad flags below
        // return true, and the other overrides defer to SampleIAppInfoProvider.
        paramBuilder.outerInfoProvider(new SampleIAppInfoProvider() {
            public Context getContext() {
                return viewGroup.getContext();
            }

            /**
             * 运营商校验开关
             */
            @Override
            public boolean disableCarrierCheck() {
                return super.disableCarrierCheck();
            }

            /**
             * 当前视频在工程中的位置
             */
            @Override
            public long[] position() {
                return super.position();
            }

            /**
             * 正片中间的广告控制
             * @return true 开启， false关闭
             */
            public boolean midAdEnable() {
                return true;
            }

            public boolean preAdEnable() {
                return true;
            }

            public boolean pauseAdEnable() {
                return true;
            }

            public boolean endAdEnable() {
                return true;
            }

            /**
             * 返回一个区域用于展示中插广告
             */
            public ViewGroup getMidAdParent() {
                // Returns a new FrameLayout on each call, not attached to any parent here; the
                // same holds for the pause-ad parent below.
                return new FrameLayout(viewGroup.getContext());
            }

            /**
             * 返回一个区域用于展示暂停广告
             */
            public ViewGroup getPauseAdParent() {
                return new FrameLayout(viewGroup.getContext());
            }

            /**
             * 跳过片头片尾
             */
            public boolean skipTitlesAndTrailers() {
                return false;
            }


            /**
             * 获取SN上报以外的其他配置参数
             */
            @Override
            public Map<String,String> getSnsStatisticsMap() {
                return super.getSnsStatisticsMap();
            }

            /**
             * 多视频依赖控制是否执行预请求
             */
            @Override
            public int getPreInvalidateReason() {
                return super.getPreInvalidateReason();
            }

            /**
             * 判断视频什么情况下可以播放
             */
            @Override
            public boolean videoCanPlay() {
                return super.videoCanPlay();
            }
        });

        // The pre-roll ad callback only logs the countdown time left; the end-ad callback keeps
        // the base behaviour.
        paramBuilder.preAd(new SampleIAdStatusCallback() {

            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }

            @Override
            public void onCountDown(AdCountDownMsg adCountDownMsg) {
                super.onCountDown(adCountDownMsg);
                Log.i(TAG, "onCountDown: " + adCountDownMsg.getLeftTime());
            }

        });

        paramBuilder.endAd(new SampleIAdStatusCallback() {
            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }
        });
        // Build, create the bridge on the given group, switch it to crop fit, turn ads off and
        // start preloading, in that order, all on the new bridge.
        playerParam = paramBuilder.build();
        mBridge = PlayerInitialize.initialize(viewGroup, playerParam);
        mBridge.changeFitType(Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT_CROP);//填充画面而不变形，截取中间部分
        mBridge.setAdEnable(false);//开关广告
        mBridge.preLoadStart();//预加载
    }
    /**
     * The progress timer runs only while the view is attached, so a detached view is not kept
     * alive by it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timerManager.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timerManager.pause();
    }

    /**
     * The tip text has a label after its first space, and that part is set at 14dp; in "switching
     * to X" style prompts the span covers just the quality name. With no space indexOf gives -1,
     * and the span covers the whole text.
     */
    public void setQualityTip(String txt, boolean autoHide){
        SpannableStringBuilder ss = new SpannableStringBuilder(txt);
        int start = txt.indexOf(" ");
        int end = txt.length();
        ss.setSpan(new AbsoluteSizeSpan(Util.dipToPixel2(14)), start+1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Portrait uses the tip label on this item; any other orientation uses the label inside
        // the landscape control panel.
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            refreshQualityTip(qualityTipText, autoHide, ss);
        }else {
            refreshQualityTip(playControlHView.getQualityTipTv(), autoHide, ss);
        }
    }
    private Runnable hideQualityTip;
    /**
     * With autoHide, the text is replaced but visibility is not changed. The label stays visible
     * only if an earlier non-auto-hide call showed it, and it is hidden 3 s later. Each call
     * cancels the hide still pending from the call before.
     */
    private void refreshQualityTip(TextView qualityTipTv, boolean autoHide, SpannableStringBuilder ss){
        qualityTipTv.setText(ss);
        qualityTipTv.removeCallbacks(hideQualityTip);
        if(autoHide){
            qualityTipTv.postDelayed(hideQualityTip = new Runnable() {
                @Override
                public void run() {
                    qualityTipTv.setVisibility(GONE);
                }
            }, 3000);
        }else {
            qualityTipTv.setVisibility(VISIBLE);
        }
    }
    /**
     * Starts as portrait and changes only in onConfigurationChanged, so setQualityTip targets the
     * portrait label until the first configuration change.
     */
    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation requested by the top activity in ActivityStack rather than the
        // value in newConfig.
        orientation = ActivityStack.getInstance().getTopActivity().getRequestedOrientation();
    }
    private MenuUtil menuUtil;
    /**
     * Each tick, run on the UI thread, polls the bridge and pushes position and duration to both
     * the portrait seek bar and the landscape control panel. State 4 resumes it; states 5 and 6
     * pause it.
     */
    private TimerManager timerManager = new TimerManager(new Runnable() {
        @Override
        public void run() {
            HandlerUtil.runOnUiThread(() -> {
                if (mBridge != null) {
                    mCurrent = mBridge.getCurrentPosition();
                    long totalDuration = mBridge.getDuration();
                    // Negative values from the bridge are clamped to 0, so the labels show 00:00
                    // rather than a negative time.
                    if (mCurrent < 0) {
                        mCurrent = 0;
                    }
                    if (totalDuration < 0) {
                        totalDuration = 0;
                    }
                    curDurationTime = TimeUtils.time2String(mCurrent);
                    durationTime = TimeUtils.time2String(totalDuration);

                    if (curDuration != null) curDuration.setText(curDurationTime);
                    if( duration != null){
                        // The duration label is rewritten only when its text changes, while the
                        // position label is set on every tick.
                        if(!durationTime.equals(duration.getText())){
                            duration.setText(durationTime);
                        }
                    }
                    if (progressBar != null) {
                        progressBar.setDuration(totalDuration);
                        progressBar.setCurrentPosition(mCurrent);
                    }
                    if (playControlHView != null) {
                        playControlHView.setSeekBarProgress(totalDuration, mCurrent);
                        playControlHView.setDuration(curDurationTime, durationTime);
                    }
                }
            });
        }
    },0,500);

    /**
     * Codes outside 0 to 4 fall back to the label for 1, the default quality.
     */
    private String getQualityString(int ft){
        switch (ft){
            case 0:
                return "流畅";
            case 2:
                return "超清";
            case 3:
                return "蓝光";
            case 4:
                return "原画";
            case 1:
            default:
                return "高清";
        }
    }
    /**
     * Receives every player event: it tracks start, completion, errors and status for overlays and
     * the listener, keeps the bit list for the quality menu and saves the final quality.
     */
    AbsPlayingCallback ppPlayingCallback = new AbsPlayingCallback() {

        // Player state captured when the last error arrived; the delayed error task compares
        // against it.
        int errorState = Constant.PlayState.STATE_ERROR;
        @Override
        public void onStartPlay(PlayCallBackInfo playCallBackInfo) {
            super.onStartPlay(playCallBackInfo);
            Log.d(TAG, "onStartPlay: " + mBridge.getCurrentPosition());
            Log.d(TAG, "onStartPlay: " + playCallBackInfo.isTry());
            // The restart button is offered only when a listener exists, the saved progress is
            // non-zero and the listener allows it for the key "id---orderId", for example
            // "12---3"; otherwise any earlier button is cleared.
            if(playingCallback != null && playingCallback.getLastProgress(videoItem) != 0
                            && playingCallback.isShowSeekStart(videoItem.getId() + "---" + videoItem.getOrderId())) {
                showSeekToStart();
            } else {
                hideSeekToStart();
            }
            if (playingCallback != null) {
                playingCallback.onStartPlay(videoItem);
            }
        }

        @Override
        public void onCompletion(PlayCallBackInfo playCallBackInfo) {
            super.onCompletion(playCallBackInfo);
            Log.i(TAG, "onCompletion: " + playCallBackInfo.toString());
            // Sets the flag that makes the next seekTo start a new play request.
            isCompletion = true;
            if (playingCallback != null) {
                playingCallback.onCompletion(videoItem);
            }
        }

        @Override
        public void onError(ArrayList<ErrMsg> errArray) {
            super.onError(errArray);
            // Only the latest error gets a display: earlier pending tasks are removed, and after
            // 500 ms the error view appears only if the player is still in the state captured
            // here; a recovery in between cancels it.
            handler.removeCallbacksAndMessages(null);
            if(mBridge!=null)errorState = mBridge.getCurrentState();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mBridge!=null && mBridge.getCurrentState() != errorState){
                        return;
                    }
                    if(loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if(errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                        if(fullScreenLayer != null) {
                            // The error view's back button is shown only in full screen, where
                            // back leaves full screen.
                            errorLayout.setBackVisibility(fullScreenLayer.isFullScreen() ? View.VISIBLE : View.GONE);
                        }
                    }
                    if (playingCallback != null) {
                        // The listener gets code 2 and the error list as text, or an empty string
                        // when the list is null.
                        playingCallback.onError(2, errArray == null ? "" : errArray.toString());
                    }
                }
            }, 500);
        }

        @Override
        public void onFtChanged(int ft) {
            super.onFtChanged(ft);
            TLog.d("ft=" + ft);
            Log.d(TAG, "onFtChanged: " + mBridge.getCurrentPosition());
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            Log.d(TAG, "onSeekComplete: ");
        }

        @Override
        public void onStatusChanged(int state) {
            super.onStatusChanged(state);
            // The listener receives each state together with the last polled position, before this
            // view reacts to it.
            playStatus = state;
            Log.d(TAG, "onStatusChanged: " + state);
            Log.d(TAG, "onStatusChanged: " + state);
            if (playingCallback != null) {
                playingCallback.onStatusChanged(state, mCurrent);
            }
            // State 3 marks the current request prepared; pauseOrResume starts to respond only
            // from here.
            if(state == 3){
                isPrepared = true;
            }
            VideoStatusVM videoStatusVM = VideoStatusVM.Companion.getVideoStatusVM(getContext());
            switch (state) {
                // State 4 saves history, clears the error, resume and loading overlays, shows the
                // title, restarts polling, reports playing on VideoStatusVM and cancels any
                // pending error display.
                case 4:
                    saveWatchRecord();
                    if(errorLayout != null) errorLayout.setVisibility(GONE);
                    if(playText != null) playText.setVisibility(GONE);
                    if(loadingLayout != null) loadingLayout.setVisibility(GONE);
                    name.setVisibility(VISIBLE);
                    timerManager.resume();
                    if(videoStatusVM != null) {
                        videoStatusVM.getVideoPlayStatus().postValue(true);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                // State 5 shows the resume prompt in the title's place and reports not playing,
                // then falls through into state 6, so both save history, send the continue-play
                // event, stop polling and cancel pending error display.
                case 5:
                    if(playText != null) playText.setVisibility(VISIBLE);
                    name.setVisibility(GONE);
                    if(videoStatusVM != null) {
                        videoStatusVM.getVideoPlayStatus().postValue(false);
                    }
                    // 暂停时继续执行停止的处理
                case 6:
                    saveWatchRecord();
                    eventPlay();
                    timerManager.pause();
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        }

        @Override
        public void onStreamingDataUpdate(BaseStreamData streamData) {
            super.onStreamingDataUpdate(streamData);
            if(streamData instanceof MipStreamData) {
                MipStreamData mipStreamData = (MipStreamData) streamData;
                Log.d(TAG, "onStreamingDataUpdate: isNeedToPay=" + mipStreamData.isNeedToPay());
                Log.d(TAG, "onStreamingDataUpdate: getTrialWatchDuration=" + mipStreamData.getTrialWatchDuration());
                Log.d(TAG, "onStreamingDataUpdate: duration=" + mipStreamData.getDuration());
            }
            // A null stream or bit list keeps the previous list, so the quality menu still offers
            // the last known streams.
            if (null != streamData && null != streamData.getBitList()) {
                bitList = streamData.getBitList();
                for (BaseBitStreamItem baseBitStreamItem : bitList) {
                    Log.d(TAG, "" + baseBitStreamItem.getFtn() + ", ft=" + baseBitStreamItem.getFt());
                }
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            super.onBufferingUpdate(percent);
            Log.d(TAG, "onBufferingUpdate: percent=" + percent);
        }

        @Override
        public void onFirstFramePrepare(int ft, SNStatsStartPlayParams snStatsStartPlayParams) {
            super.onFirstFramePrepare(ft, snStatsStartPlayParams);
            Log.d(TAG, "onFirstFramePrepare: " + mBridge.getCurrentPosition());
            if (playingCallback != null) playingCallback.onFirstFramePrepare(videoItem);
        }

        @Override
        public void onFtFinalPlay(int ft) {
            super.onFtFinalPlay(ft);
            TLog.d("ft=" + ft);
            Log.d(TAG, "onFtFinalPlay: " + mBridge.getCurrentPosition());
            // The final quality is persisted so that later play requests and bindData start with
            // it; the label is updated and an auto-hiding confirmation tip is set.
            curFt = ft;
            SPHelperTemp.getInstance().setString(ConstantKt.SP_PLAYER_CURR_FT, curFt + "");
            String qualityString = getQualityString(ft);
            setQualityText(qualityString);
            setQualityTip("已切换至 " + qualityString, true);
        }

        @Override
        public void onStartIndeed() {
            super.onStartIndeed();
            Log.d(TAG, "onStartIndeed: ");
        }

        @Override
        public void onStartAndShowIndeed() {
            super.onStartAndShowIndeed();
            Log.d(TAG, "onStartAndShowIndeed: ");
        }

        public void onGrabDisPlayShot(boolean bSucc) {
            Log.d(TAG, "onGrabDisPlayShot: ");
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
            Log.d(TAG, "onVideoSizeChanged: ");
        }

        @Override
        public void onGotPlayerUrl(String url, long i) {
            super.onGotPlayerUrl(url, i);
            Log.d(TAG, "onGotPlayerUrl: ");
        }

        @Override
        public void onSkipTitlesOrTrailers(int type, boolean status) {
            super.onSkipTitlesOrTrailers(type, status);
            Log.d(TAG, "onSkipTitlesOrTrailers: ");
        }

        @Override
        public boolean onInfo(int what, int extra) {
            // Codes 401 and 402 are only logged, as buffering start and end; the result is left to
            // the base class.
            if(what == 401) {
                Log.d(TAG, "onInfo: buffering_start");
            } else if(what == 402) {
                Log.d(TAG, "onInfo: buffering_end");
            }
            return super.onInfo(what, extra);
        }
    };

    /**
     * Called when this view is bound to a list position; it rebinds the page observer, fills text
     * from the item, and resets the overlays and time labels for a fresh start.
     */
    public void bindData(VideoItem source, int position) {
        menuUtil.setCurrentPosition(position);
        VideoStatusVM videoStatusVM = VideoStatusVM.Companion.getVideoStatusVM(getContext());
        if(videoStatusVM != null && getContext() instanceof VideoActivity) {
            VideoActivity activity = (VideoActivity) getContext();
            // Removing before observing keeps one registration when the same view is bound again;
            // this happens only when the context is a VideoActivity and a VideoStatusVM exists.
            videoStatusVM.getOnPageSelected().removeObserver(observer);
            videoStatusVM.getOnPageSelected().observe(activity, observer);
        }
        fullScreenLayer.selectEpisodeEnterFullScreen();

        this.position = position;
        videoItem = source;
        if(source != null) {
            playHCover.setImage(source.getCover());
            introduceBean = source.getIntroduceBean();
            name.setText(source.getTitle());
            name.setTextColor(Color.WHITE);
            getPlayControlHView().setTitle(source.getTitle());
            // The quality label comes from the saved preference, the same value startPlayback will
            // send.
            curFt = Integer.parseInt(SPHelperTemp.getInstance().getString(ConstantKt.SP_PLAYER_CURR_FT, "1"));
            setQualityText(getQualityString(curFt));
            if(introduceBean != null) {
                // Builds the episode bar text from the totals; for example, 80 episodes with 40
                // released gives 共80集更新至40集, while 80 of 80 gives just 共80集.
                StringBuffer tv = new StringBuffer();
                tv.append("共");
                tv.append(introduceBean.getSeries_number());
                tv.append("集");
                if (introduceBean.getCurrent_count() < introduceBean.getSeries_number()) {
                    tv.append("更新至");
                    tv.append(introduceBean.getCurrent_count());
                    tv.append("集");
                }
                series.setText(tv.toString());
                dramaName.setText(introduceBean.getName());
                // Only the first content tag is used; an empty or missing list clears tagId and
                // hides the chip.
                if (introduceBean.getContent_tags() != null && introduceBean.getContent_tags().size() > 0) {
                    Tag tag = introduceBean.getContent_tags().get(0);
                    if (tag != null) {
                        tagView.setText(tag.getName());
                        tagId = tag.getId();
                        tagView.setVisibility(VISIBLE);
                    }
                } else {
                    tagId = null;
                    tagView.setVisibility(GONE);
                }
            }
        }
        // Overlays from the previous item are cleared here whether or not source is null.
        if(errorLayout != null) errorLayout.setVisibility(GONE);
        if(playText != null) playText.setVisibility(GONE);
        if(name != null) name.setVisibility(VISIBLE);
        if(pauseView != null) pauseView.setVisibility(GONE);
        if(curDuration != null) curDuration.setText(TimeUtils.time2String(0));
        if(duration != null) duration.setText(TimeUtils.time2String(0));
        hideSeekToStart();
    }
    public void setPlayingCallback(IPlayingCallback playingCallback) {
        this.playingCallback = playingCallback;
    }

    public RatioFrameLayout getVideoLayout() {
        return videoLayout;
    }

    public PlayControlHView getPlayControlHView() {
        return playControlHView;
    }

    /**
     * Opens the episode chooser only with a menu, a bound item and an IntroduceBean; the tracking
     * event is sent first, and its failure does not stop the menu.
     */
    public void enterChoose() {
        if (menuUtil == null) return;
        if (videoItem == null) return;
        if (introduceBean == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("position", "jujientry");
            jo.put("yingshiju_name", videoItem.getName());
            jo.put("yingshiju_id", videoItem.getId());
            jo.put("juji_name", videoItem.getTitle());
            jo.put("juji_id", "" + videoItem.getVid());
            TrackApiKt.doTrackEvent(mTrack, "click_tvplay_content",jo);
        } catch (Exception e) {
            LOG.e(e);
        }
        menuUtil.enterChoose(introduceBean.getCurrent_count(), videoItem.getOrderId());
    }

    /**
     * Sends the tracking event, then opens the intro with the current tagId; any Throwable from
     * the menu is caught and logged.
     */
    public void enterIntroduce() {
        if (menuUtil == null) return;
        if (videoItem == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("position", "brief");
            jo.put("yingshiju_name", videoItem.getName());
            jo.put("yingshiju_id", videoItem.getId());
            jo.put("juji_name", videoItem.getTitle());
            jo.put("juji_id", "" + videoItem.getVid());
            TrackApiKt.doTrackEvent(mTrack, "click_tvplay_content",jo);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            menuUtil.enterIntroduce(tagId, videoItem.getIntroduceBean());
        }catch (Throwable e){
            LOG.e(e);
        }
    }

    /**
     * Sends the category tracking event, then opens the category page with tagId, the item id and
     * the chip's current text.
     */
    public void enterClassy() {
        if (menuUtil == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("yingshiju_name", videoItem.getName());
            jo.put("yingshiju_id", videoItem.getId());
            jo.put("juji_name", videoItem.getTitle());
            jo.put("juji_id", "" + videoItem.getVid());
            jo.put("position", "categoryentry");
            TrackApiKt.doTrackEvent(mTrack, "click_tvplay_content",jo);
        } catch (Exception e) {
            LOG.e(e);
        }
        menuUtil.enterClassy(tagId, videoItem.getId(), tagView.getText().toString());
    }

    /**
     * Offers only streams with codes 1, 2 and 0, in bit-list order; others in the list are
     * skipped. The current code is passed so the menu can mark it.
     */
    public void enterQualitySelect() {
        if (menuUtil == null) return;
        if (bitList == null) return;
        ArrayList<SimpleBean> simpleBeans = new ArrayList<>();
        for (BaseBitStreamItem baseBitStreamItem : bitList) {
            switch (baseBitStreamItem.getFt()) {
                case 1:
                    simpleBeans.add(new SimpleBean(1, "高清 480P"));
                    break;
                case 2:
                    simpleBeans.add(new SimpleBean(2, "超清 720P"));
                    break;
                case 0:
                    simpleBeans.add(new SimpleBean(0, "流畅 360P"));
                    break;
            }
        }
        menuUtil.enterQualitySelect(curFt, false, simpleBeans);
    }

    /**
     * Returns true when back was used to leave full screen, so the caller can stop handling it.
     */
    public boolean onBackPressed() {
        if (fullScreenLayer != null && fullScreenLayer.isFullScreen()) {
            fullScreenLayer.toggle(true);
            return true;
        }
        return false;
    }
    /**
     * Reacts to page selection: other pages leave full screen and hide the landscape panel, while
     * this page's own position enters episode full screen and resets the coin float status to 0.
     * Every change is forwarded to menuUtil.
     */
    Observer<Integer> observer = new Observer<Integer>() {
        @Override
        public void onChanged(Integer position) {
            if(position != ShortVideoItemView.this.position) {
                if(fullScreenLayer != null) {
                    fullScreenLayer.selectEpisodeExitFullScreen();
                    playControlHView.hide();
                }
            }
            if(position == ShortVideoItemView.this.position) {
                fullScreenLayer.selectEpisodeEnterFullScreen();
                VideoStatusVM videoStatusVM = VideoStatusVM.Companion.getVideoStatusVM(getContext());
                if(videoStatusVM != null) {
                    videoStatusVM.setCoinFloatStatus(0);
                }
            }
            menuUtil.setPagePosition(position);
        }
    };

    /**
     * Posts the delayed error display. It is kept apart from handlerSeekToStart, so clearing error
     * tasks never cancels the restart-button hide, and the reverse.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Handler handlerSeekToStart = new Handler(Looper.getMainLooper());
    private ImageView seekToStart;

    /*track ==========================================================================================*/
    private ITrackable mTrack = new ViewTrack(this, (trackable, eventName, eventData) -> {
        return onTrackEvent(trackable, eventName, eventData);
    });

    public boolean onTrackEvent(ITrackable iTrackable, String s, JSONObject jsonObject) {
        return false;
    }

    /**
     * Saves a watch-history entry through the mine provider found by router path. The episode
     * defaults to 1 without a bound item, nothing is saved without both the provider and an
     * IntroduceBean, and the duration is the last polled position.
     */
    private void saveWatchRecord() {
        try {
            IMine mine = (IMine) Router.getInstance().getProvider("/plugin/pluginwebdiff_tv_mine/mine/provider");
            int episodeNum = 1;
            if(videoItem != null){
                episodeNum = videoItem.getOrderId();
            }
            if(mine != null && introduceBean != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",introduceBean.getId());
                jsonObject.put("name",introduceBean.getName());
                jsonObject.put("description",introduceBean.getDescription());
                jsonObject.put("recommend",introduceBean.getRecommend());
                jsonObject.put("episodeNum","" + episodeNum);
                jsonObject.put("duration",mCurrent);
                jsonObject.put("cover",introduceBean.getCover_url());
                jsonObject.put("hor_cover",introduceBean.getHor_cover());
                jsonObject.put("sourceUrl",introduceBean.getSource());
                // The provider call runs on a new background thread, so the status callback that
                // saves history returns at once.
                new Thread(()->{
                    mine.addWatchHistoryWithJava(jsonObject);
                }).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
