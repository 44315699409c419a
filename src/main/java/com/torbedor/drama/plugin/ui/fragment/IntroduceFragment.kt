/*
 * Shows a series introduction sheet with a full-width header followed by a three-column grid of
 * related items that loads page by page. loadData asks IntroduceVM for the header on page one and
 * for items on every page. initObserver sends each item result to onLoadSuccess, or to onLoadError
 * when it is null, and these two adjust mPage and the refresh footer. Tapping an item opens its
 * play page through a plugin provider and logs a tracking event.
 */
package com.torbedor.drama.plugin.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.zalnera.sdk.pplibrary.utils.NetworkUtil
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.listener.IClassify
import com.torbedor.drama.plugin.utils.Util
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import com.torbedor.tv.adapter.IntroduceAdapter
import com.torbedor.tv.bean.ClassifyBean
import com.torbedor.tv.fragment.AbsSheetFragment
import com.torbedor.tv.view.IntroduceItemDecoration
import com.torbedor.tv.viewModel.IntroduceVM
import com.torbedor.ui.smartrefresh.api.RefreshLayout
import com.torbedor.utils.ToastUtil
import org.json.JSONObject

class IntroduceFragment : AbsSheetFragment<IntroduceVM,IntroduceAdapter>() {
    /**
     * Item width in pixels (105 dp), passed with the column count to IntroduceItemDecoration.
     */
    private val mItemsWidth: Int = Util.dipToPixel2(105)//item宽度
    private lateinit var mGridLayoutManager: GridLayoutManager
    private val columnCount = 3

    override fun getLayoutId(): Int =R.layout.layout_introduce
    override fun getPageName(): String {
        return "简介页"
    }

    override fun getPageType(): String {
        return "introduction"
    }

    override fun initView() {
        // With the span lookup below, position 0 takes all three spans, so positions 1 to 3 form
        // the first item row.
        mGridLayoutManager = GridLayoutManager(context, columnCount)
        mRecyclerView = mContentView.findViewById(R.id.recyclerView)
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // 简介头部占满一行，其余条目各占一列
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) columnCount else 1
            }
        }
        mRecyclerView.layoutManager = mGridLayoutManager
        mRecyclerView.addItemDecoration(IntroduceItemDecoration(columnCount,mItemsWidth))
        mAdapter = IntroduceAdapter()
        mRecyclerView.adapter = mAdapter
        // A missing bundle or key yields an empty string, so setCurrId never receives null.
        val currId = mBundle?.getString(LocalParam.seriesID).orEmpty()
        mAdapter.setCurrId(currId)
    }

    override fun onResume() {
        super.onResume()
        // The header values are read at resume time and are null until the first header load
        // finishes.
        mViewTrack.doTrackEvent("enter_introduction_page",JSONObject().apply {
            putIfAbsent("page",getPageName())
            putIfAbsent("page_type",getPageType())
            putIfAbsent("yingshiju_name",viewModel.introduce.value?.name)
            putIfAbsent("yingshiju_id",viewModel.introduce.value?.id)
        })
    }

    override fun loadData(page: Int) {
        // When offline, onLoadError also rolls back the page number that onLoadMore had already
        // advanced.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNetError()
            onLoadError()
            return
        }
        if (PAGE_ONE==page){
            viewModel.loadHead(mBundle)
        }
        val tagID=mBundle?.getString(LocalParam.tagID)
        viewModel.loadClassify(page,tagID)
    }

    override fun initListener() {
        mAdapter.setIClassify(object :IClassify{
            override fun onClick(bean: ClassifyBean?) {
                Router.getInstance()
                val provider = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/plugin/pluginwebdiff_tv_player/player/provider") as IPlayerProvider
                // A bean without an id opens nothing, but the click is still tracked below.
                bean?.id?.let { id ->
                    provider.gotoPlayPage(series_id = id, f = "", params = null)
                }
                mViewTrack.doTrackEvent("click_introduction_content",JSONObject().apply {
                    putIfAbsent("position","推荐内容")//内容位置
                    putIfAbsent("yingshiju_name",bean?.name)//点击内容短剧名称
                    putIfAbsent("yingshiju_id",bean?.id)//点击内容短剧id
                    putIfAbsent("main_yingshiju_name",viewModel.introduce.value?.name)//剧集页面的主的短剧名称
                    putIfAbsent("main_yingshiju_id",viewModel.introduce.value?.id)//剧集页面的主短剧ID
                })
            }

        })
    }

    private fun onLoadError(){
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again; for example, a failure on page 3 sets mPage back to 2.
        if (mPage>PAGE_ONE){
            mPage--
        }
        ToastUtil.showShort("加载失败")
        finishRefreshLoadmore()
    }
    private fun onLoadSuccess(it: List<ClassifyBean>?){
        // Page one replaces the data and hides the network error view, while later pages append
        // and close the load-more footer.
        if (mPage== PAGE_ONE){
            mAdapter.setData(it)
            hideNetError()
        }else{
            mAdapter.addData(it)
            finishRefreshLoadmore()
        }
        // An empty list ends paging.
        if (it!=null&&it.size==0){
            finishLoadMoreWithNoMoreData()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPage+=1
        loadData(mPage)
    }

    override fun initObserver() {
        viewModel.introduce.observe(this) { itemBean ->
            mAdapter.setIntroduce(itemBean)
        }
        viewModel.classifyList.observe(this) { list ->
            if (list!=null){
                onLoadSuccess(list)
            }else{
                onLoadError()
            }
        }
    }

}
