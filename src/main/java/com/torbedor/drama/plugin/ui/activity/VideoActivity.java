/*
 * Hosts a single HotDramaFragment in a full-screen player screen with a transparent status bar,
 * and handles a "toufang" flow around it. When launched with the toufang extra it reports an
 * open-play event through a provider looked up by route and records that result in two static
 * fields. While the activity is alive it observes the "toufangObserve" bus channel: an Intent
 * naming a different play id raises a ToufangDialog, and a positive answer starts a new
 * VideoActivity for that play. Dialog display and clicks go through popupwindowEventReport, which
 * reads the launch time captured just before the dialog appears.
 */
package com.torbedor.drama.plugin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.torbedor.app.account.api.IAccountKt;
import com.torbedor.base.api.HoistConstant;
import com.torbedor.base.api.IToufangTrack;
import com.torbedor.drama.plugin.player.R;
import com.torbedor.drama.plugin.ui.dialog.ToufangDialog;
import com.torbedor.drama.plugin.ui.fragment.HotDramaFragment;
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM;
import com.torbedor.drama.plugin.utils.TrackUtils;
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.Router;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.livedatabus.LiveDataBus;

import java.util.Iterator;

import org.json.JSONObject;

public class VideoActivity extends AppCompatBaseActivityProxy {

    /**
     * Set from the incoming bus Intent just before any dialog report, so it is -1 when that Intent
     * carried no launch time extra.
     */
    private Long mLaunchTime;

    public static final String EXTRA_WATCH_DURATION = "watch_duration";
    public static final String EXTRA_WATCH_DURATION_PROGRESS = "watch_duration_progress";
    public static final String EXTRA_DRAMA_ID = "drama_id";
    public static final String EXTRA_EPISODE_ID = "episode_id";
    public static final String TASK_TOUFANG_POP_WINDOW = "pop_window";
    public static final String TASK_TOUFANG_CLICK_WINDOW = "click_window";
    /**
     * Static, so the value written during an open-play report stays visible to other code after
     * this instance is gone.
     */
    public static String toufangCurrent = "";
    public static String toufangStatus = "";

    private String mPlayId;
    /**
     * Static and overwritten by every onCreate with the height ImmersionBar measures for the
     * latest instance.
     */
    public static int mStatusBarHeight;
    private Context context;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button runs the same path as the system back key, so the fragment gets
        // first chance to consume it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView install the
        // content, otherwise the request is rejected.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ImmersionBar
                .with(this)
                .statusBarColorInt(0x00000000)
                .statusBarDarkFont(false)
                .navigationBarColorInt(0xFF000000)
                .navigationBarDarkIcon(true)
                .init();
        // Measured after ImmersionBar.init so it reflects the window configured above.
        mStatusBarHeight = ImmersionBar.getStatusBarHeight(this);
        mPlayId = getIntent().getStringExtra(EXTRA_DRAMA_ID);
        context = this;
        final Bundle args = getIntent().getExtras();
        setContentView(R.layout.activity_video);
        // TextUtils.equals tolerates a missing extra, so launches without the toufang marker
        // simply skip the report.
        if (TextUtils.equals(args.getString(HoistConstant.EXTRA_TOUFANG), "toufang")) {
            Router.getInstance();
            IToufangTrack toufangTrack = (IToufangTrack) PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack");
            // When no provider is registered for the route, the report and the two static status
            // fields are left untouched.
            if (toufangTrack != null) {
                toufangCurrent = HoistConstant.TASK_TOUFANG_OPENPLAY;
                toufangStatus = "success";
                toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_OPENPLAY, args.getString(HoistConstant.EXTRA_PLAYID), args.getString(HoistConstant.EXTRA_PLAYNAME), args.getString(HoistConstant.EXTRA_EPISODEID), args.getString(HoistConstant.EXTRA_EPISODENAME), "", "success");

            }
        }
        // Tag lookup lets a fragment restored by the FragmentManager after recreation be reused
        // instead of adding a second copy.
        String fragmentTag = getTag(0);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        if (null == fragment) {
            fragment = createFragment(args);
            fm.beginTransaction().add(com.torbedor.modulep.R.id.container, fragment, fragmentTag).commit();
        } else {
            // A restored fragment is already in the manager, so it is only attached rather than
            // added again.
            fm.beginTransaction().attach(fragment).commit();
        }
        try {
            // Passing this activity as the LifecycleOwner means callbacks arrive only while it is
            // active and stop when it is destroyed.
            LiveDataBus.get().with("toufangObserve").observe(this, new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    if (value instanceof Intent) {
                        Intent intent = (Intent) value;
                        // Only a play different from the one on screen triggers the dialog; two
                        // missing play ids compare equal and are ignored.
                        if (!TextUtils.equals(args.getString(HoistConstant.EXTRA_PLAYID), intent.getStringExtra(HoistConstant.EXTRA_PLAYID))) {
                            ToufangDialog dialog = new ToufangDialog(context);
                            dialog.setInfo(intent.getStringExtra(HoistConstant.EXTRA_PLAYNAME), intent.getStringExtra(HoistConstant.EXTRA_PLAYCOVER));
                            // Must be captured before the reports below, since
                            // popupwindowEventReport puts this field into every payload.
                            mLaunchTime = intent.getLongExtra(HoistConstant.EXTRA_LAUNCHTIME, -1L);
                            dialog.setOnButtonClickListener(new ToufangDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(boolean isGood) {
                                    if (isGood) {
                                        popupwindowEventReport(TASK_TOUFANG_CLICK_WINDOW, intent.getStringExtra(HoistConstant.EXTRA_PLAYID), intent.getStringExtra(HoistConstant.EXTRA_PLAYNAME), intent.getStringExtra(HoistConstant.EXTRA_EPISODEID), intent.getStringExtra(HoistConstant.EXTRA_EPISODENAME), "是");
                                        Intent playIntent = new Intent(context, VideoActivity.class);
                                        // Copies all incoming extras first, then sets the drama
                                        // and episode ids this activity and its fragment read,
                                        // taken from the play id and episode number extras.
                                        playIntent.putExtras(intent.getExtras());
                                        playIntent.putExtra(EXTRA_DRAMA_ID, intent.getStringExtra(HoistConstant.EXTRA_PLAYID));
                                        playIntent.putExtra(EXTRA_EPISODE_ID, intent.getStringExtra(HoistConstant.EXTRA_EPISODENO));
                                        // Required because the launch goes through a stored
                                        // Context rather than startActivity on this activity
                                        // directly.
                                        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(playIntent);

                                    } else {
                                        popupwindowEventReport(TASK_TOUFANG_CLICK_WINDOW, intent.getStringExtra(HoistConstant.EXTRA_PLAYID), intent.getStringExtra(HoistConstant.EXTRA_PLAYNAME), intent.getStringExtra(HoistConstant.EXTRA_EPISODEID), intent.getStringExtra(HoistConstant.EXTRA_EPISODENAME), "否");
                                    }
                                }
                            });
                            dialog.show();
                            // The pop-up event is reported after show, once per matching bus
                            // Intent.
                            popupwindowEventReport(TASK_TOUFANG_POP_WINDOW, intent.getStringExtra(HoistConstant.EXTRA_PLAYID), intent.getStringExtra(HoistConstant.EXTRA_PLAYNAME), intent.getStringExtra(HoistConstant.EXTRA_EPISODEID), intent.getStringExtra(HoistConstant.EXTRA_EPISODENAME), "");
                        }
                    }
                }
            });
        } catch (Exception e) {
            LOG.e("播放页监听网络变化异常");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Fragment createFragment(Bundle arguments) {
        Fragment fragment = new HotDramaFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Every index maps to the same tag, the fragment class name, so this lookup and the one in
     * onBackPressed find the instance added in onCreate.
     */
    private String getTag(int index) {
        return HotDramaFragment.class.getName();
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getTag(0));
        // A non-HotDramaFragment or a false return from the fragment falls through to default back
        // handling, which finishes the activity.
        if (!(fragment instanceof HotDramaFragment) || !((HotDramaFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.D("VideoActivity", "onConfigurationChanged");
        // Reads the requested orientation of whichever activity is on top of ActivityStack, not
        // necessarily this one.
        final int state = ActivityStack.getInstance().getTopActivity().getRequestedOrientation();
        VideoStatusVM videoStatusVM = VideoStatusVM.Companion.getVideoStatusVM(this);
        // Only an explicit portrait request shows the coin float (1); landscape, sensor or
        // unspecified orientations all post 0.
        if (state == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (videoStatusVM != null)
                videoStatusVM.getShowCoinFloat().postValue(1);
        } else {
            if (videoStatusVM != null)
                videoStatusVM.getShowCoinFloat().postValue(0);
        }
    }

    /**
     * 投放页上报
     */
    private void popupwindowEventReport(String type, String dramaId, String dramaName, String episodeNo, String episodeName, String msg) {
        // The common fields are built first so the same payload serves both the fallback report
        // below and the TrackUtils call at the end.
        JSONObject jo = new JSONObject();
        try {
            jo.put("page", "eventName");
            jo.put("page_type", "tvplay");
            jo.put("position", "投放弹窗");
            jo.put("window_name", "投放弹窗");
            jo.put("window_type", "other");
            // Empty or null values are left out of the payload rather than sent as blank strings.
            if (!TextUtils.isEmpty(dramaId)) {
                jo.put("duanju_id", dramaId);
            }
            if (!TextUtils.isEmpty(dramaName)) {
                jo.put("duanju_name", dramaName);
            }
            if (!TextUtils.isEmpty(episodeNo)) {
                jo.put("juji_id", episodeNo);
            }
            if (!TextUtils.isEmpty(episodeName)) {
                jo.put("juji_name", episodeName);
            }
            if (!TextUtils.isEmpty(msg)) {
                jo.put("content", msg);
            }
            jo.put("launch_time", mLaunchTime);

            //未登录保存不通过主应用上报
            if (TextUtils.isEmpty(IAccountKt.account().getName())) {
                JSONObject toufangEvent = new JSONObject();
                toufangEvent.put("eventName", type);
                // Copies every key from jo so toufangEvent carries the same fields plus eventName,
                // without changing jo itself.
                Iterator<String> iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jo.get(key);
                    toufangEvent.put(key, value);
                }
                Router.getInstance();
                IToufangTrack toufangTrack = (IToufangTrack) PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack");
                if (toufangTrack != null) {
                    toufangTrack.toufangEventBuchang(toufangEvent);
                }
            }
            // Runs whether or not the fallback above fired, so signed-out users produce both
            // reports.
            TrackUtils.INSTANCE.track(mViewTrack, type, jo);
        } catch (Exception e) {
            // Any JSON or provider failure is logged and the report is dropped.
            LOG.E("DeliveryManager", e.getMessage());
        }
    }
}
