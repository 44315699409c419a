/*
 * Base class for a bottom-sheet dialog fragment that builds its own dialog and content in
 * onCreateDialog in a fixed order: view model, dialog and tracker, sheet behavior, height,
 * subclass observers, shared views, subclass views and listeners, then the first page load. Paging
 * comes only from load-more on the refresh layout, which is routed to the abstract onLoadMore;
 * subclasses then close the footer through the finish helpers. Sheet slides and state changes go
 * through overridable hooks to SlideWatcher. Dismissing the dialog removes the fragment and
 * finishes the host activity, and a network-error layout is inflated on demand with a retry that
 * reloads page one.
 */
package com.torbedor.tv.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.app.device.api.device
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.bean.SheetBean
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.SlideWatcher
import com.torbedor.drama.plugin.ui.adapter.SheetAdapter
import com.torbedor.drama.plugin.ui.holder.SheetHolder
import com.torbedor.tv.bean.PositionInfo
import com.torbedor.ui.smartrefresh.SmartRefreshLayout
import com.torbedor.ui.smartrefresh.api.RefreshLayout
import com.torbedor.ui.smartrefresh.footer.common.DarkCommonRefreshFooter
import com.torbedor.ui.smartrefresh.listener.OnLoadMoreListener
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

/**
 * The concrete subclass must extend this class directly with concrete type arguments, because
 * getVmClazz reads them from its generic superclass.
 */
abstract class AbsSheetFragment<VM : ViewModel, AD : SheetAdapter<out SheetHolder, out SheetBean>> : BottomSheetDialogFragment(), ITrackable, ITrackPage, OnLoadMoreListener {
    protected lateinit var mBehavior: BottomSheetBehavior<FrameLayout>
    protected var mDialog: Dialog? = null
    protected lateinit var mCloseView: View
    protected lateinit var mTitleView: TextView
    protected lateinit var mContentView: View
    protected lateinit var viewModel: VM
    protected lateinit var mAdapter: AD
    protected lateinit var mRefreshLayout: SmartRefreshLayout
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mLayoutEmpty: View
    protected lateinit var mViewRetry: View
    protected lateinit var mRetryView: View
    protected var mBundle: Bundle? = null
    protected var mErrorLayout: View? = null
    protected lateinit var mViewStub: ViewStub
    /**
     * Pages are numbered from 1; mPage starts there.
     */
    @JvmField protected val PAGE_ONE = 1
    protected var mPage = PAGE_ONE

    private var isClickError: Boolean = false

    /**
     * Assigned in initDialog, so it is ready before onResume uses it.
     */
    lateinit var mViewTrack: IViewTrack

    abstract fun getLayoutId(): Int

    /** Resolves the first generic type argument of the concrete subclass (the ViewModel class). */
    @Suppress("UNCHECKED_CAST")
    fun <VM> getVmClazz(obj: Any): VM {
        // For class X : AbsSheetFragment<FooViewModel, FooAdapter>, this returns the Class of
        // FooViewModel; initViewModel infers the result as the class to pass to ViewModelProvider.
        return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
    }

    open fun initViewModel() {
        // The provider is scoped to this fragment, so the view model lives as long as the fragment
        // does.
        viewModel = ViewModelProvider(this).get(getVmClazz(this))
        mBundle = arguments?.getBundle(LocalParam.sheetBundle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Order matters: initDialog sets mDialog and mContentView, which initBehavior,
        // setContentHeight and initCommon need. initView runs after initCommon so subclasses can
        // use mRefreshLayout and mTitleView. loadData comes last, once observers and views exist.
        initViewModel()
        initDialog(savedInstanceState)
        initBehavior()
        setContentHeight()
        initObserver()
        initCommon()
        initView()
        initListener()
        loadData(PAGE_ONE)
        return mDialog as Dialog
    }

    private fun initCommon() {
        mCloseView = mContentView.findViewById(R.id.close_iv)
        mTitleView = mContentView.findViewById(R.id.title_tv)
        mCloseView.setOnClickListener {
            onClickClose()
        }
        mViewStub = mContentView.findViewById(R.id.view_stub)
        mRefreshLayout = mContentView.findViewById(R.id.refresh_layout)
        mRefreshLayout.apply {
            // The footer uses the plugin context, like the content view, so plugin resources
            // resolve.
            setRefreshFooter(DarkCommonRefreshFooter(RePlugin.getPluginContext()))
            setOnLoadMoreListener(onLoadMoreListener())
            // Pull-to-refresh is off, so load-more is the only paging path. It fires automatically
            // near the list end.
            setEnableRefresh(false)
            setEnableAutoLoadMore(true)
            setEnableNestedScroll(false)
            setEnableScrollContentWhenLoaded(true)
        }
    }

    /**
     * Wraps the abstract onLoadMore so the subclass implementation receives every load-more event.
     */
    private fun onLoadMoreListener(): OnLoadMoreListener {
        return object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@AbsSheetFragment.onLoadMore(refreshLayout)
            }

        }
    }

    private fun setContentHeight() {
        // The sheet fills the space below the video. For example, a 2340 px display and a 720 px
        // video give 1620 px, which is also stored in PositionInfo.distance.
        PositionInfo.distance = device().displayHeight - PositionInfo.videoHeight
        mContentView.layoutParams.height = PositionInfo.distance
    }

    private fun initBehavior() {
        // BottomSheetDialogFragment's onCreateDialog returns a BottomSheetDialog, so mBehavior is
        // assigned before the callback is added.
        if (mDialog is BottomSheetDialog) {
            mBehavior = (mDialog as BottomSheetDialog).behavior
        }
        // Both callbacks go to open hooks, so subclasses can change them; by default they only
        // notify SlideWatcher.
        mBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onSlideStateChanged(bottomSheet, newState)
                Log.i("abc", "" + newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.i("abc", "slideOffset=$slideOffset" + "state=" + mBehavior.state)
                onSliding(bottomSheet, slideOffset)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateDialog, so mDialog exists. Any dismiss, including one from
        // onClickClose, notifies SlideWatcher and then tears down the fragment and the activity.
        mDialog?.setOnDismissListener {
            SlideWatcher.notifyStartDismiss()
            finish()
        }
    }

    abstract override fun onLoadMore(refreshLayout: RefreshLayout)

    private fun notifyLastChanged() {
        if (mRecyclerView.adapter != null) {
            (mRecyclerView.adapter)?.notifyItemChanged((mRecyclerView.adapter?.itemCount ?: PAGE_ONE) - 1)
        }
    }

    /**
     * Subclasses call this after a page loads, and there may be more pages.
     */
    protected fun finishRefreshLoadmore() {
        mRefreshLayout.finishLoadMore()
    }

    protected fun finishLoadMoreWithNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
        // Keeps the footer following the content once the last page has loaded.
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
    }

    override fun onPause() {
        super.onPause()
    }

    abstract fun initObserver()

    abstract fun initView()

    abstract fun initListener()

    open fun onSlideStateChanged(bottomSheet: View, newState: Int) {
        SlideWatcher.notifySlideStateChanged(newState)
    }

    open fun onSliding(bottomSheet: View, slideOffset: Float) {
        SlideWatcher.notifySliding(bottomSheet, slideOffset)
    }

    /**
     * With no activity attached, every step is skipped. Otherwise the fragment is removed, then
     * the host activity is finished.
     */
    fun finish() {
        val fragmentManager = activity?.supportFragmentManager
        val ft: FragmentTransaction? = fragmentManager?.beginTransaction()
        ft?.remove(this)
        ft?.commit()
        activity?.finish()
    }

    protected fun isClickError(): Boolean {
        return isClickError
    }

    protected fun setClickError(isClickError: Boolean) {
        this.isClickError = isClickError
    }

    protected fun getPAGE_ONE(): Int {
        return PAGE_ONE
    }

    fun onClickClose() {
        // Cancelling also dismisses, so the dismiss listener set in onActivityCreated runs finish.
        mDialog?.cancel()
    }

    open fun getPageName(): String? {
        return null
    }

    open fun getPageType(): String? {
        return null
    }

    override fun onResume() {
        super.onResume()
        SlideWatcher.notifyOnResume()
        if (this is ITrackPage) {
            // Sends the page-resume event through the tracker, where onTrackEvent adds the page
            // fields.
            mViewTrack.doTrackEvent("__event_page_on_resume", null)
        }
    }

    open fun createViewTrack(view: View): IViewTrack {
        // Every tracked event from the content view goes through onTrackEvent before it is
        // reported.
        return PageTrack(this, view, trackListener = { trackable, event, params ->
            onTrackEvent(trackable, event, params)
        })
    }

    open fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        if (this is ITrackPage) {
            // Adds the page name and type only when these keys are missing. With null params
            // nothing is added, and the method still returns true.
            params?.putIfAbsent("page", getPageName())
            params?.putIfAbsent("page_type", getPageType())
        }
        return true
    }

    private fun initDialog(savedInstanceState: Bundle?) {
        mDialog = super.onCreateDialog(savedInstanceState)
        // Inflated with the plugin context and no parent, since the layout belongs to the plugin.
        mContentView = View.inflate(RePlugin.getPluginContext(), getLayoutId(), null)
        mDialog?.setContentView(mContentView)
        mViewTrack = createViewTrack(mContentView)
    }

    fun showNetError() {
        // A ViewStub can inflate only once, so the inflated layout and its retry listener are kept
        // and reused on later calls.
        if (mErrorLayout == null) {
            mErrorLayout = mViewStub.inflate()
            mRetryView = mErrorLayout?.findViewById(R.id.retry_bt)!!
            mRetryView.setOnClickListener {
                // Retry always restarts from the first page.
                loadData(PAGE_ONE)
            }
        }
        // The error layout and the refresh layout swap visibility; hideNetError reverses the swap.
        mErrorLayout?.visibility = View.VISIBLE
        mRefreshLayout.visibility = View.GONE
    }

    fun hideNetError() {
        mErrorLayout?.visibility = View.GONE
        mRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Called with PAGE_ONE when the dialog is created and again on retry.
     */
    abstract fun loadData(page: Int)
}
