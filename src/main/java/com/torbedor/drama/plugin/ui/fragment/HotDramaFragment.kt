/*
 * Plays a drama's episodes in a paged short-video scene and keeps feeding it further dramas,
 * collected from a paged channel list, as the user scrolls past the end. onCreate reads the launch
 * arguments and seeds progressCache. initData loads the first drama through DramaViewModel and
 * then ProgramModel into appendItems, and loadMore walks dramaIdList, fetching ChannelListVM pages
 * once the list runs out. Player callbacks from the page view drive Duration timing, the coin and
 * single-task view models, keep-screen-on, progress caching and tracking events. Both the title
 * back button and system back go through showStayDialog before the activity finishes.
 */
package com.torbedor.drama.plugin.ui.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.HoistConstant
import com.torbedor.base.api.IToufangTrack
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.bean.PageInfoBean
import com.torbedor.drama.plugin.bean.SimpleBean
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem
import com.torbedor.drama.plugin.player.scenekit.data.page.Book
import com.torbedor.drama.plugin.player.scenekit.model.GetFeedStreamApi
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoSceneView
import com.torbedor.drama.plugin.receiver.NetworkChangeReceiver
import com.torbedor.drama.plugin.ui.SlideWatcher
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.drama.plugin.ui.listener.IBottomSlide
import com.torbedor.drama.plugin.ui.listener.IDramaListener
import com.torbedor.drama.plugin.ui.listener.IPlayingCallback
import com.torbedor.drama.plugin.ui.listener.IProgramListener
import com.torbedor.drama.plugin.ui.toast.CustomToast
import com.torbedor.drama.plugin.ui.view.TitleLayout
import com.torbedor.drama.plugin.ui.view.dialog.CoinTaskCompleteView
import com.torbedor.drama.plugin.ui.view.dialog.CoinTaskStayView
import com.torbedor.drama.plugin.ui.view.dialog.SingleTaskRemindView
import com.torbedor.drama.plugin.ui.view.floatView.AvatarFloatView
import com.torbedor.drama.plugin.ui.view.floatView.BaseFloatView
import com.torbedor.drama.plugin.ui.view.floatView.floatManager.FloatManager
import com.torbedor.drama.plugin.ui.viewmodel.ChannelListVM
import com.torbedor.drama.plugin.ui.viewmodel.CoinTaskViewModel
import com.torbedor.drama.plugin.ui.viewmodel.DurationReportViewModel
import com.torbedor.drama.plugin.ui.viewmodel.SingleTaskViewModel
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM
import com.torbedor.drama.plugin.utils.Duration
import com.torbedor.drama.plugin.utils.TrackUtils
import com.torbedor.modulep.base.PluginFragment
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import com.torbedor.tv.ChooseBean
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.PositionInfo
import com.torbedor.tv.bean.ProgramBean
import com.torbedor.tv.bean.ProgramResultBean
import com.torbedor.tv.viewModel.DramaViewModel
import com.torbedor.tv.viewModel.ProgramModel
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.livedatabus.LiveDataBus
import org.json.JSONObject
import kotlin.math.abs

/**
 * 热门剧场——视频播放器
 */
class HotDramaFragment : PluginFragment(), IPlayingCallback, ITrackPage , IBottomSlide {
    private val TAG = "HotDramaFragment"
    /**
     * Milliseconds passed to duration.playEvent when the coin task progress reaches 90, giving 3 *
     * 1000 = 3000.
     */
    private val DURATION_BUFFER = 3 * 1000L
    private val mBook = Book<VideoItem>(8)

    /**
     * 记录上次播放进度
     */
    private var lastDuration = 0L
    /**
     * Launch progress as a digit string: the last two characters are seconds, the two before them
     * minutes, and the rest hours. onCreate turns it into lastDuration.
     */
    private var progressTime: String? = null

    private var mSceneView: ShortVideoSceneView? = null
    private var dramaId: String? = null
    private var eposideId: String? = null
    private var mRemoteApi: GetFeedStreamApi? = null
    private lateinit var mEmptyView: View
    private var dramaModel: DramaViewModel? = null
    private var videoItem: VideoItem? = null
    private var mFloatView: AvatarFloatView? = null
    private var floatManager: FloatManager? = null
    /**
     * Fetched from ViewModelProvider(this), so every use inside this fragment gets the same
     * instance.
     */
    private val coinTaskViewModel: CoinTaskViewModel? by lazy {
        ViewModelProvider(this)[CoinTaskViewModel::class.java]
    }

    private var singleTaskRemindView : SingleTaskRemindView ?= null
    private val singleTaskViewModel : SingleTaskViewModel? by lazy {
        ViewModelProvider(this)[SingleTaskViewModel::class.java]
    }
    //当前播放 时长记录
    private var duration: Duration? = null
    /**
     * Built in onCreate as dramaId + "---" + eposideId and compared only in isShowSeekStart. A
     * null part appears as the text "null" because of Kotlin string concatenation.
     */
    private var dramaEposideId: String? = null
    /**
     * Set in onStop and cleared in onResume and onBottomSheetResume. While it is true, episode and
     * quality selections from LiveDataBus are ignored.
     */
    private var isStop: Boolean = false
    private var mTitleLayout: TitleLayout? = null
    /**
     * Set after an episode is chosen. The next onStartPlay or onError consumes it, sending one
     * click_selection_content event and clearing it.
     */
    private var hasChoose = false
    /**
     * Index in dramaIdList of the next drama that loadMore will load. It is reset to 0 whenever a
     * new channel page is requested.
     */
    var indexDrama = 0
    /**
     * True after onResume or onStop, so that the next status 4 passes a forced sync to
     * videoStartPlay. onStatusChanged then clears it.
     */
    private var forceSyncDuration = true //当没播放的时候，进行 Duration 的同步

    private var networkChangeReceiver: NetworkChangeReceiver? = null
    /**
     * Actions are added in onCreate. The receiver is registered with this filter in onResume and
     * unregistered in onPause.
     */
    private val filter = IntentFilter()

    /**
     * 记录播放的进度
     * key=剧ID+单集序号
     * value=duration，播放进度
     */
    private var progressCache: HashMap<String, Long> = HashMap()
    /**
     * Drama ids gathered from the current channel page, which loadMore consumes in order through
     * indexDrama.
     */
    private var dramaIdList = ArrayList<String>()
    private var dramaCache: HashMap<String, Long> = HashMap()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Routes system back to showStayDialog. The callback is removed in onDestroy, or earlier
        // when showStayDialog finishes the activity directly.
        activity?.onBackPressedDispatcher?.addCallback(callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dramaId = arguments?.getString(VideoActivity.EXTRA_DRAMA_ID)
        eposideId = arguments?.getString(VideoActivity.EXTRA_EPISODE_ID)
        dramaEposideId = dramaId + "---" + eposideId
        arguments?.let {
            lastDuration = it.getLong(VideoActivity.EXTRA_WATCH_DURATION)
            progressTime = it.getString(VideoActivity.EXTRA_WATCH_DURATION_PROGRESS)
            // Worked example: "012345" gives ss "45", mm "23" and hh "01", so (1*3600 + 23*60 +
            // 45) * 1000 = 5025000 ms. Strings shorter than 6 characters are skipped. A parse
            // failure is logged and leaves the EXTRA_WATCH_DURATION value in place.
            if (progressTime != null && progressTime!!.length >= 6) {
                try {
                    val ss = progressTime!!.substring(progressTime!!.length - 2, progressTime!!.length)
                    val mm = progressTime!!.substring(progressTime!!.length - 4, progressTime!!.length - 2)
                    val hh = progressTime!!.substring(0, progressTime!!.length - 4)
                    val ss1 = ss.toInt()
                    val mm1 = mm.toInt()
                    val hh1 = hh.toInt()
                    lastDuration = (((hh1 * 60 * 60) + (mm1 * 60) + (ss1)) * 1000).toLong()
                } catch (t: Throwable) {
                    LOG.e(t)
                }
            }
            // Seeds the resume position for the starting episode. getLastProgress later looks it
            // up under item.id + item.orderId.
            if (eposideId != null && lastDuration > 0) {
                progressCache[dramaId + eposideId] = lastDuration
            }
        }
        mRemoteApi = GetFeedStreamApi()
        SlideWatcher.addListener(this)
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Only created here; registration follows the onResume/onPause pairing.
        networkChangeReceiver = NetworkChangeReceiver()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_video, container, false)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers for both task view models are attached before initData starts the first drama
        // load and the task loads.
        initCoinTaskViewModel()
        initSingleTaskVM()
        initData()
    }

    private fun initCoinTaskViewModel(){
        // The float view is created lazily on the first progress update, so it only appears once a
        // coin task reports progress.
        coinTaskViewModel?.taskProcess?.observe(this){
            if (mFloatView == null) {
                initCoinFloatView()
            }
            mFloatView?.setProgress(it.progress)
            mFloatView?.setCoinNum(it.coinNum)
            // This is an exact float comparison: only a progress value of exactly 90 triggers the
            // 3000 ms playEvent.
            if (it.progress == 90f) {
                //缓冲 3 秒
                duration?.playEvent(DURATION_BUFFER)
            }
        }

        coinTaskViewModel?.perCircleFinish?.observe(this){
            mFloatView?.goldCoinTaskComplete(it)

            perCircleComplete(it)
        }

        coinTaskViewModel?.allCircleFinish?.observe(this){
            if (mFloatView == null) {
                initCoinFloatView()
            }
            mFloatView?.allTaskFinish(it)

        }

        coinTaskViewModel?.allIsRewarded?.observe(this){
            if (it == true && mFloatView != null) {
                // Hides the float without dismissing it once every reward has been taken. The
                // check on mFloatView skips this when no float was ever created.
                floatManager?.tempForceHide()
            }
        }

        VideoStatusVM.getVideoStatusVM(context)?.showCoinFloat?.observe(this) {
            // Mapping: 1 shows the float, 0 hides it temporarily and -1 force-hides it. Any other
            // value is ignored. The orientation falls back to portrait when the activity is gone.
            when (it) {
                1 -> {
                    floatManager?.show(activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }

                0 -> {
                    floatManager?.tempHide(activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }

                -1 -> {
                    floatManager?.tempForceHide()
                }
            }
        }
    }

    private fun initSingleTaskVM(){
        singleTaskViewModel?.taskFinish?.observe(this){
            // (-1, -1) is the consumed marker. The value is set back to it after the dialog is
            // shown, so a later redelivery of the same LiveData value does not show the dialog
            // twice.
            if (it.first == -1 ){
                return@observe
            }
            activity?.let { it1 ->
                CoinTaskCompleteView(it1).apply {
                    setCoinTaskInfo(it.first,it.second ?: 0)
                    show()
                }
            }
            singleTaskViewModel?.taskFinish?.value = Pair(-1,-1)
        }

        //找到了提示获得金币的任务
        singleTaskViewModel?.findTask?.observe(this){
            // The reminder is kept in a field so that onStop can dismiss it.
            activity?.let { it1 ->
                singleTaskRemindView = SingleTaskRemindView(it1).setMessage(singleTaskViewModel?.getTaskInfo())
                singleTaskRemindView?.show()
            }
        }
    }


    /**
     * 创建金币浮标
     */
    private fun initCoinFloatView(){
        // No float is created once everything is rewarded. mFloatView then stays null, and later
        // updates call this method again and return here.
        if (coinTaskViewModel?.allIsRewarded?.value == true){
            return
        }
        activity?.let {
            mFloatView = AvatarFloatView(it)
            floatManager = FloatManager().with(it, mFloatView)
            // Showing is posted to the UI thread through HandlerUtil. The listener below is
            // attached right away because mFloatView is already assigned.
            HandlerUtil.runOnUiThread {
                floatManager?.show(it.requestedOrientation)
            }

        }


        mFloatView?.setOnFloatClickListener( object: BaseFloatView.OnFloatClickListener{
            override fun onClick(view: View) {
                // The coin task sheet is looked up through the router by path and shown as a child
                // fragment. The click is then tracked, and playEvent(0L) is sent to the Duration.
                val dialog = Router.getInstance().getFragment("/main/web/coinTask/") as BottomSheetDialogFragment
                dialog.show(childFragmentManager, "CoinTaskBottomSheetDialog")
                clickCoinFloat()
                duration?.playEvent(0L)
            }
        })

    }

    private fun initView(view: View) {
        mSceneView = view.findViewById(R.id.video_sceneview)
        mEmptyView = view.findViewById(R.id.ll_empty)
        // The page view receives this fragment's lifecycle, the activity and this fragment as its
        // IPlayingCallback. Through that callback the player events below reach the fragment.
        mSceneView?.pageView()?.setLifeCycle(lifecycle)
        mSceneView?.pageView()?.setActivity(activity)
        mSceneView?.pageView()?.setPlayingCallback(this)
        mSceneView?.setOnRefreshListener { refresh() }
        mSceneView?.setOnLoadMoreListener { loadMore() }

        mTitleLayout = view.findViewById(R.id.titleLayout)
        mTitleLayout?.setTitle(requireActivity(), "热门剧场")
        mTitleLayout?.setBackListener {
            showStayDialog()
        }

        // The status bar height is stored globally in PositionInfo and applied as top padding, so
        // the layout sits below the status bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(requireActivity())
        PositionInfo.statusBarHeight = statusBarHeight
        val root = view.findViewById<View>(com.torbedor.modulep.R.id.root)
        root?.setPadding(0, statusBarHeight, 0, 0)

        // Retries on the existing dramaModel. The listener registered earlier in loadDrama then
        // calls loadProgram with that call's position.
        mEmptyView.setOnClickListener({
            dramaModel?.loadDrama(dramaId)
        })
    }

    private fun initData() {

        // Each finished timing span from Duration arrives in onTrackTime, which tracks it and
        // reports it.
        duration = Duration()
        duration?.setTrackTimeListener { start_time, end_time, stay_time ->
            onTrackTime(
                start_time,
                end_time,
                stay_time
            )
        }

        // Uses position -1, so appendItems jumps to the episode given by eposideId.
        loadDrama(dramaId)
        // videoItem is still null here, so this only dismisses the refresh indicator.
        refresh()
        coinTaskViewModel?.loadAllVideoTask(duration?.todayReadDuration)
        singleTaskViewModel?.loadSingleVideoTask(dramaId)

        //选集
        LiveDataBus.get().with(LocalParam.selectEpisode, ChooseBean::class.java)
            .observe(viewLifecycleOwner, { messageBean: ChooseBean ->
                if (!isStop) {
                    val num = messageBean.num
                    if (this@HotDramaFragment.videoItem != null) {
                        val last = mSceneView?.pageView()?.currentItem!!
                        val lastOff = this@HotDramaFragment.videoItem?.orderId!!
                        mSceneView?.pageView()?.setCurrentItem(
                            last - lastOff + num, false
                        )
                    } else {
                        mSceneView?.pageView()?.setCurrentItem(num - 1, false)
                    }
                    hasChoose = true
                }
            })
        // Forwards the chosen stream id to the page view, unless the fragment is stopped.
        LiveDataBus.get().with(LocalParam.selectQuality, SimpleBean::class.java)
            .observe(viewLifecycleOwner, { simpleBean: SimpleBean ->
                if (!isStop) {
                    val id = simpleBean.id
                    mSceneView?.pageView()?.changeStreamFt(id)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        enterPage()
        forceSyncDuration = true
        LOG.D("时长" , "当天时长 " + duration?.todayReadDuration)
        isStop = false

        // Failures are swallowed, so a double registration or a missing context does not crash.
        // onPause undoes this.
        try {
            context?.registerReceiver(networkChangeReceiver, filter)
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        duration?.pause()
        try {
            context?.unregisterReceiver(networkChangeReceiver)
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        forceSyncDuration = true
        singleTaskRemindView?.dismiss()
        isStop = true
    }


    /**
     * Sends the longplay_time tracking event, then reports stay_time against the current item's
     * id. The report is skipped when nothing has played yet.
     */
    private fun onTrackTime(start_time: Long, end_time: Long, stay_time: Long) {
        trackTime(start_time, end_time)

        val durationReportViewModel = DurationReportViewModel()

        LOG.D("时长" ,"当天时长 onTrackTime " + stay_time)

        videoItem?.id?.let {
            durationReportViewModel.report(
                it, stay_time
            )
        }

    }

    /**
     * 根据drama Id加载剧集
     *
     * @param dramaId 短剧ID
     */
    private fun loadDrama(dramaId: String?) {
        loadDrama(dramaId, -1)
    }

    /**
     * An empty id ends the load-more state at once. ViewModelProvider(this) returns the same
     * DramaViewModel for every call in this fragment, and each call adds another listener to it.
     */
    private fun loadDrama(dramaId: String?, position: Int) {
        if (TextUtils.isEmpty(dramaId)) {
            mSceneView!!.finishLoadingMore(true)
            return
        }
        dramaModel = ViewModelProvider(this)[DramaViewModel::class.java]
        dramaModel!!.addListener(object : IDramaListener {
            override fun setData(resultBean: IntroduceBean?) {
                // A null result shows the empty view, which retries when tapped, and ends
                // load-more.
                if (resultBean == null) {
                    mEmptyView.visibility = View.VISIBLE
                    mSceneView!!.finishLoadingMore(true)
                    return
                }
                mEmptyView.visibility = View.GONE
                loadProgram(dramaId, resultBean, position)
            }
        })
        dramaModel!!.loadDrama(dramaId)
    }

    /**
     * 加载单集
     *
     * @param dramaId       短剧ID
     * @param introduceBean 短剧数据
     */
    private fun loadProgram(dramaId: String?, introduceBean: IntroduceBean, position: Int) {
        if (TextUtils.isEmpty(dramaId)) {
            return
        }
        val model = ProgramModel()
        model.addListener(object : IProgramListener {
            override fun setListData(result: ArrayList<ProgramResultBean?>?) {
                val items = ArrayList<VideoItem>()
                for (i in 0 until (result?.size ?: 0)) {
                    val bean = result?.get(i)
                    val list: List<ProgramBean?>? = bean?.series_programs_list ?: return
                    for (j in 0 until list!!.size) {
                        val item =
                            if (list[j] != null && list[j]!!.order_id?.toInt() != null) VideoItem.createUrlItem(
                                list[j]!!.id.toString(),
                                list[j]!!.name.toString(),
                                list[j]!!.third_program_id.toString(),
                                list[j]!!.order_id!!.toInt(),
                                "",
                                list[j]?.hor_cover_url ?: "",
                                0, introduceBean
                            ) else null
                        if (item != null) {
                            items.add(item)
                        }
                    }
                }
                appendItems(items, position)
                mSceneView!!.finishLoadingMore(true)
            }
        })
        model.loadProgram(introduceBean)
    }

    /**
     * 加载列表的数据
     *
     * @param list
     */
    fun appendItems(list: List<VideoItem>, position: Int) {
        mSceneView?.pageView()?.appendItems(list)
        try {
            if (position > 0) {
                mSceneView?.pageView()?.setCurrentItem(position, false)
                return
            }
            if (Integer.valueOf(eposideId!!) > 0) {
                mSceneView?.pageView()?.setCurrentItem(Integer.valueOf(eposideId!!) - 1, false)
                eposideId = "-1"
                return
            }
        } catch (t: Throwable) {
            LOG.e(t)
        }
    }

    /**
     * 每轮金币任务完成时的上报
     */
    fun perCircleComplete(coinNum : Int) {
        TrackUtils.track(
            mViewTrack, "get_tvplay_content", JSONObject().apply {
                putIfAbsent("position", "pendant")
                putIfAbsent("task_name", "duration_daily")
                putIfAbsent("content_id", "${coinTaskViewModel?.currentCircle}")
                putIfAbsent("content_number", "${coinNum}")
                putIfAbsent("task_status", "${coinTaskViewModel?.taskStatusCode}")
            }
        )
    }

    /**
     * 用户点击金币浮标的上报
     */
    fun clickCoinFloat() {
        TrackUtils.track(
            mViewTrack, "click_tvplay_content", JSONObject().apply {
                putIfAbsent("position", "pendant")
                putIfAbsent("task_name", "duration_daily")
                putIfAbsent("task_status", "${coinTaskViewModel?.taskStatusCode}")
                putIfAbsent("content_id", "${coinTaskViewModel?.currentCircle}")
                putIfAbsent("content_number", "${coinTaskViewModel?.currentCoinNum}")
                putIfAbsent("rockon_time", coinTaskViewModel?.currentThisCircleTime)
                putIfAbsent("yingshiju_name", videoItem?.name)
                putIfAbsent("yingshiju_id", "${videoItem?.id}")
                putIfAbsent("real_playtime", (coinTaskViewModel?.durationTime ?: 0L) / 1000)
            }
        )
    }

    /**
     * 进入此页面时的事件
     */
    fun enterPage() {
        TrackUtils.track(
            mViewTrack, "enter_tvplay_page", JSONObject().apply {
                putIfAbsent("yingshiju_id", videoItem?.id?.let { "$it" } ?: "$dramaId")
                putIfAbsent("yingshiju_name", videoItem?.name)
                putIfAbsent("juji_name", videoItem?.title)
                putIfAbsent("juji_id", "${videoItem?.vid}")
            }
        )
    }

    /**
     * 观看时长事件
     * yingshiju_name               影视剧名                          String
     * yingshiju_id                 影视剧ID                         String
     * juji_name                    剧集名                          String
     * juji_id                      剧集ID                         String
     * stay_time                    停留时间(ms                      String
     * end_time                     结束时间戳(ms              String
     * start_time                   开始时间戳(ms            String
     */
    fun trackTime(start_time: Long, end_time: Long) {
        val stay_time = end_time - start_time
        TrackUtils.track(
            mViewTrack, "longplay_time", JSONObject().apply {
                putIfAbsent("yingshiju_name", videoItem?.name)
                putIfAbsent("yingshiju_id", "${videoItem?.id}")
                putIfAbsent("juji_name", videoItem?.title)
                putIfAbsent("juji_id", "${videoItem?.vid}")
                putIfAbsent("stay_time", stay_time.toString())
                putIfAbsent("end_time", end_time.toString())
                putIfAbsent("start_time", start_time.toString())
            }
        )
    }

    /**
     * There is nothing earlier to load, so pull-to-refresh only shows a toast (once something has
     * played) and closes the indicator.
     */
    private fun refresh() {
        if (videoItem != null) {
            ToastUtil.centerShow("已是第一条视频")
        }
        mSceneView?.dismissRefreshing()
    }

    /**
     * The IBottomSlide callbacks fade the title in over 300 ms when the sheet starts to dismiss
     * and out when it starts to show.
     */
    override fun onStartDismiss() {
        ObjectAnimator.ofFloat(mTitleLayout, "alpha", 0F, 1F).setDuration(300).start()
    }

    override fun onStartShow() {
        ObjectAnimator.ofFloat(mTitleLayout, "alpha", 1F, 0F).setDuration(300).start()
    }

    /**
     * An offset of exactly 1 hides the title. Otherwise the alpha follows the absolute offset, so
     * -0.4 gives 0.4.
     */
    override fun onSliding(bottomSheet: View, slideOffset: Float) {
        if (slideOffset == 1F) {
            mTitleLayout?.alpha = 0F
        } else {
            mTitleLayout?.alpha = abs(slideOffset)
        }
    }

    override fun onBottomSheetResume() {
        isStop = false
    }

    /**
     * When the current item is the last one, itemCount is passed so the first newly appended item
     * becomes current. For example, itemCount 10 and currentItem 9 give loadMore(10). Otherwise -1
     * means no jump.
     */
    private fun loadMore() {
        val pageView: ShortVideoPageView? = mSceneView?.pageView()
        if (pageView != null) {
            if (pageView.itemCount == pageView.currentItem + 1) {
                loadMore(pageView.itemCount)
            } else {
                loadMore(-1)
            }
        } else {
            loadMore(-1)
        }
    }

    /**
     * page is the next channel page number, starting at 1 and incremented per request. pageInfo
     * holds the cursors from the last response, and hasNext records whether more pages follow.
     */
    var page: Int = 1
    var pageInfo: PageInfoBean? = null
    var hasNext = true
    /**
     * Keeps the requested position until the asynchronous channel page arrives.
     */
    private var channelPosition = -1

    /**
     * Order of sources: the next unread id in dramaIdList, then a new channel page while hasNext
     * holds, and finally appendAllItems once every page is exhausted.
     */
    private fun loadMore(position: Int) {
        if (indexDrama < dramaIdList.size) {
            loadDrama(dramaIdList[indexDrama], position)
            indexDrama++
        } else {
            if (hasNext) {
                dramaIdList.clear()
                indexDrama = 0
                channelPosition = position
                val channelListVM = ViewModelProvider(this)[ChannelListVM::class.java]

                // One observer, attached before the first request below, takes every page.
                if (channelListVM?.data?.hasObservers() == false)
                channelListVM.data.observe(this){values ->
                    if (values?.list == null) {
                        return@observe
                    }
                    try {
                        for (i in 0 until values.list.size) {
                            if ((values.list[i]?.tv_shows?.size ?: 0) > 0) {
                                for (j in 0 until (values.list[i]?.tv_shows?.size ?: 0)) {
                                    val id: String? = values.list[i]!!.tv_shows?.get(j)?.id
                                    if (id != null) {
                                        // The starting drama is skipped only when it is the first
                                        // id collected from a page, so it is not loaded twice in a
                                        // row.
                                        if (dramaIdList.size == 0 && id == dramaId) {
                                        } else {
                                            dramaIdList.add(id)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        LOG.e(t)
                    }

                    pageInfo = values?.page_info
                    // A missing pageInfo or a missing have_next_page flag keeps hasNext true; only
                    // an explicit false stops paging.
                    hasNext = pageInfo?.have_next_page != false
                    // indexDrama was reset to 0 before the request, so this loads the page's first
                    // drama. A page with no usable ids just ends load-more.
                    if (dramaIdList.size > indexDrama) {
                        loadDrama(dramaIdList[indexDrama], channelPosition)
                        indexDrama++
                    } else {
                        mSceneView!!.finishLoadingMore(true)
                    }
                }


                // Cursors come from the previous response, which is null on the first request.
                channelListVM?.getData(page, pageInfo?.start_cursor, pageInfo?.current_cursor)
                page++
            } else {
                mSceneView?.pageView()?.appendAllItems()
                mSceneView!!.finishLoadingMore(true)
            }
        }
    }

    /**
     * Clears the listener and the dialog reference before reporting and finishing, so the dialog
     * is not reused.
     */
    private val taskQuitListener: CoinTaskStayView.onTaskQuitListener = object : CoinTaskStayView.onTaskQuitListener {
        override fun onTaskQuit() {
            coinTaskStayView?.setOnTaskQuitListener(null)
            coinTaskStayView = null
            toufangBack()
            activity?.finish()
        }
    }

    /**
     * When no stay info exists, or its first value is -1, the method reports, removes the back
     * callback and finishes. A dialog that is already showing makes repeated back presses do
     * nothing.
     */
    private fun showStayDialog(){
        val stayInfo = singleTaskViewModel?.isNeedStayDialog()
        if(stayInfo == null || stayInfo.first == -1){
            toufangBack()
            callback.remove()
            activity?.finish()
            return
        }
        if(coinTaskStayView?.isShowing == true){
            return
        }
        activity?.let {
            coinTaskStayView = CoinTaskStayView(it).apply {
                setOnTaskQuitListener(taskQuitListener)
                setCoinInfo(stayInfo.first,stayInfo.second)
                show()
            }

        }
    }

    private var coinTaskStayView : CoinTaskStayView ?= null

    /**
     * Enabled from creation, so back is intercepted for as long as the callback is registered.
     */
    private val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
           showStayDialog()
        }
    }


    /**
     * Reports the task state, then disables and removes the back callback and detaches from
     * SlideWatcher, undoing the registrations made in onAttach and onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitPlayCoinTaskInfo()
        callback.isEnabled = false
        callback.remove()
        SlideWatcher.removeListener(this)
    }

    /**
     * 结束播放时上报任务状态
     */
    private fun exitPlayCoinTaskInfo(){
        // Skips only when isHasTaskDoing is false; a null view model still sends the event.
        // content_id is the current circle plus one.
        if(coinTaskViewModel?.isHasTaskDoing == false){return}
        TrackUtils.track(
            mViewTrack, "get_tvplay_content", JSONObject().apply {
                putIfAbsent("position", "pendant")
                putIfAbsent("task_name", "duration_daily")
                putIfAbsent("content_id", "${coinTaskViewModel?.currentCircle?.plus(1)}")
                putIfAbsent("content_number", "${coinTaskViewModel?.currentLottieNum}")
                putIfAbsent("task_status", "${coinTaskViewModel?.taskStatusCode}")
            }
        )
    }
    /**
     * back事件是否已经处理
     */
    fun onBackPressed(): Boolean {
        return mSceneView?.onBackPressed() == true
    }


    /**
     * Auto-advances to the next item when an item finishes.
     */
    override fun onCompletion(item: VideoItem) {
        mSceneView?.pageView()?.playNext()
    }

    override fun getLastProgress(item: VideoItem): Long {
        //上次退出时，保存的播放进度
        return progressCache[item.id + item.orderId] ?: 0
    }

    override fun onStartPlay(item: VideoItem) {
        // The toast appears when the previous item's orderId was above 1 and the new item belongs
        // to a different drama. Kotlin evaluates the Elvis before the comparison, so no previous
        // item yields -1 and no toast.
        if(this.videoItem?.orderId?:-1 > 1){
            if(!TextUtils.equals(item.id,videoItem?.id)){
                context?.let { CustomToast.initToast(it,"即将播放下一部剧")
                }
            }
        }
        videoItem = item
        //视频开始播放，对应toufang开始播放
        if (checkToufang(item))
        {
            Router.getInstance()
            val toufangTrack = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack") as IToufangTrack
            toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_STARTPLAY, item.id, item.name, item.vid, item.title, "", "success")

            VideoActivity.toufangCurrent = HoistConstant.TASK_TOUFANG_STARTPLAY
            VideoActivity.toufangStatus = "success"
            toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_GETPLAY, item.id, item.name, item.vid, item.title, "", "success")
        }
        // Sends the pending episode selection event with the episode that actually started.
        if (hasChoose) {//完成选集点击记录
            mViewTrack.doTrackEvent("click_selection_content", putChooseCommonEvent(JSONObject().apply {
                putIfAbsent("juji_name", item.title)
                putIfAbsent("juji_id", item.vid)
            }))
            hasChoose = false
        }
    }

    /**
     * Reports first-frame success for the launch item and stores the play id and click time in
     * SPHelperTemp.
     */
    override fun onFirstFramePrepare(item: VideoItem) {
        //当前首帧上报
        if (checkToufang(item))
        {
            Router.getInstance()
            val toufangTrack = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack") as IToufangTrack
            toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_FISTFRAMEPLAY, item.id, item.name, item.vid, item.title, "", "success")
            SPHelperTemp.getInstance().setString("EXTRA_PLAYID", item.id)
            SPHelperTemp.getInstance().setString("EXTRA_TOUFANGCLICKTIME", arguments?.getString(HoistConstant.EXTRA_TOUFANGCLICKTIME))
            VideoActivity.toufangCurrent = HoistConstant.TASK_TOUFANG_FISTFRAMEPLAY
            VideoActivity.toufangStatus = "success"
        }

    }

    /**
     * Error type 1 reports a start-play failure and type 2 a first-frame failure. Other types send
     * no report but still flush a pending selection event, which then has no episode fields.
     */
    override fun onError(type: Int, msg: String) {

        val videoItem = videoItem
        if (videoItem != null) {
            if (checkToufang(videoItem))
            {
                Router.getInstance()
                val toufangTrack = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack") as IToufangTrack
                if (type == 1)
                {
                    toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_STARTPLAY, videoItem.id, videoItem.name, videoItem.vid, videoItem.title, msg, "fail")
                    VideoActivity.toufangCurrent = HoistConstant.TASK_TOUFANG_STARTPLAY
                    VideoActivity.toufangStatus = "fail"
                }
                else if (type == 2)
                {
                    toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_FISTFRAMEPLAY, videoItem.id, videoItem.name, videoItem.vid, videoItem.title, msg, "fail")
                    VideoActivity.toufangCurrent = HoistConstant.TASK_TOUFANG_FISTFRAMEPLAY
                    VideoActivity.toufangStatus = "fail"
                }
            }
        }

        if (hasChoose) {//完成选集点击记录
            mViewTrack.doTrackEvent("click_selection_content", putChooseCommonEvent(JSONObject()))
            hasChoose = false
        }
    }

    /**
     * Lets the page view request more items for a given target position.
     */
    override fun loadMorePosition(position: Int) {
        loadMore(position)
    }

    /**
     * True only for a launch with the "toufang" argument when the id passed in equals the starting
     * "dramaId---eposideId" string.
     */
    override fun isShowSeekStart(dramaEposideId: String?): Boolean {
        return TextUtils.equals(arguments?.getString(HoistConstant.EXTRA_TOUFANG),"toufang") && TextUtils.equals(
            this.dramaEposideId,
            dramaEposideId
        )
    }

    //统一公参
    private fun putChooseCommonEvent(jsonObject: JSONObject): JSONObject {
        jsonObject.putIfAbsent("position", "selection")
        jsonObject.putIfAbsent("page", "选集页")
        jsonObject.putIfAbsent("page_type", "selection")
        jsonObject.putIfAbsent("from_page", pageName)
        jsonObject.putIfAbsent("from_page_type", pageType)
        if (videoItem != null) {
            jsonObject.putIfAbsent("yingshiju_name", videoItem?.name)
            jsonObject.putIfAbsent("yingshiju_id", videoItem?.id)
        }
        return jsonObject
    }

    override fun getPageName(): String {
        return "电视剧播放器"
    }

    override fun getPageType(): String {
        return "tvplay"
    }

    /**
     * Status 4 starts the task view models, the Duration and keep-screen-on. Statuses 5 and 6 stop
     * and pause them and store pos in progressCache under id + orderId, so getLastProgress can
     * resume there. Other statuses only log.
     */
    override fun onStatusChanged(status: Int, pos: Long) {
        LOG.D("CoinTaskViewModel","onStatusChanged : "+status)
        when(status){
            5, 6 -> {
                coinTaskViewModel?.videoStopPlay()
                singleTaskViewModel?.videoStopPlay()
            }
            4 -> {
                coinTaskViewModel?.videoStartPlay(this,duration?.todayReadDuration,forceSyncDuration)
                forceSyncDuration = false
                singleTaskViewModel?.videoStartPlay(this,dramaId)
            }
        }
        when(status){
            5, 6 -> duration?.pause()
            4 -> duration?.start()
        }
        when(status){
            5, 6 -> offScreenOn()
            4 -> setScreenOn()
        }
        if (status == 5 || status == 6) {
            if (this.videoItem != null) {
                val key: String =
                    videoItem?.id.toString() + videoItem?.orderId
                progressCache[key] = pos
            }
        }

    }

    override fun onPausePlay(item: VideoItem) {
    }

    /**
     * Matches only when the "toufang" flag, the play id and the episode id from the arguments all
     * equal the given item's values.
     */
    fun checkToufang(item: VideoItem): Boolean
    {
        return (TextUtils.equals(arguments?.getString(HoistConstant.EXTRA_TOUFANG),"toufang")) && TextUtils.equals(arguments?.getString(HoistConstant.EXTRA_PLAYID),item.id) && TextUtils.equals(arguments?.getString(HoistConstant.EXTRA_EPISODEID),item.vid)
    }

    /**
     * 外部物料跳转统一上报
     */
    fun toufangBack()
    {
        val arguments = arguments!!
        if (!(TextUtils.equals(arguments.getString(HoistConstant.EXTRA_TOUFANG), "toufang") && videoItem!=null))
        {
            return
        }
        val videoItem = this.videoItem!!
        if (TextUtils.equals(VideoActivity.toufangCurrent, HoistConstant.TASK_TOUFANG_STARTPLAY))
        {
            if (TextUtils.equals(VideoActivity.toufangStatus,"success"))
            {
                Router.getInstance()
                val toufangTrack = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack") as IToufangTrack
                toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_FISTFRAMEPLAY, videoItem.id, videoItem.name, videoItem.vid, videoItem.title, "用户主动退出播放页", "fail")
            }
            else
            {
                Router.getInstance()
                val toufangTrack = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack") as IToufangTrack
                toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_STARTPLAY, videoItem.id, videoItem.name, videoItem.vid, videoItem.title, "用户主动退出播放页", "fail")
            }
        }
        else if (TextUtils.equals(VideoActivity.toufangCurrent, HoistConstant.TASK_TOUFANG_OPENPLAY))
        {
            Router.getInstance()
            val toufangTrack = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/main/ToufangTrack") as IToufangTrack
            toufangTrack.eventReport(HoistConstant.TASK_TOUFANG_STARTPLAY, videoItem.id, videoItem.name, videoItem.vid, videoItem.title, "用户主动退出播放页", "fail")
        }
    }

    /**
     * Paired with setScreenOn: onStatusChanged clears keepScreenOn on status 5 or 6 and sets it on
     * status 4.
     */
    fun offScreenOn()
    {
        view?.keepScreenOn = false
    }

    fun setScreenOn()
    {
        view?.keepScreenOn = true
    }
}
