// Stand-in for the host's constants of a toufang (ad delivery) launch: the extras it puts in
// the play page's arguments and the funnel steps it reports.
package com.torbedor.base.api;

public class HoistConstant {
    public static final String EXTRA_TOUFANG = "extra_toufang";
    public static final String EXTRA_PLAYID = "extra_play_id";
    public static final String EXTRA_PLAYNAME = "extra_play_name";
    public static final String EXTRA_PLAYCOVER = "extra_play_cover";
    public static final String EXTRA_EPISODEID = "extra_episode_id";
    public static final String EXTRA_EPISODENAME = "extra_episode_name";
    public static final String EXTRA_EPISODENO = "extra_episode_no";
    public static final String EXTRA_LAUNCHTIME = "extra_launch_time";
    public static final String EXTRA_TOUFANGCLICKTIME = "extra_toufang_click_time";

    public static final String TASK_TOUFANG_OPENPLAY = "open_play";
    public static final String TASK_TOUFANG_GETPLAY = "get_play";
    public static final String TASK_TOUFANG_STARTPLAY = "start_play";
    public static final String TASK_TOUFANG_FISTFRAMEPLAY = "first_frame_play";
}
