/*
 * Shows a two-column, paged list of items for a tag, titled from the bundle, with the current
 * series id passed to the adapter. Tapping an item opens the player page for that item's id
 * through a plugin router provider. loadData checks the network and then asks ClassifyVM for a
 * page. The observer sends a non-null list to onLoadSuccess and null to onLoadError. onLoadMore
 * increments mPage before loading, and onLoadError steps it back, so a failed page is requested
 * again on the next load-more. The first page replaces the data, and later pages append to it.
 */
package com.torbedor.drama.plugin.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.zalnera.sdk.pplibrary.utils.NetworkUtil
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.listener.IClassify
import com.torbedor.drama.plugin.utils.Util
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import com.torbedor.tv.adapter.ClassifyAdapter
import com.torbedor.tv.bean.ClassifyBean
import com.torbedor.tv.fragment.AbsSheetFragment
import com.torbedor.tv.view.ClassifyItemDecoration
import com.torbedor.tv.viewModel.ClassifyVM
import com.torbedor.ui.smartrefresh.api.RefreshLayout

class ClassifyFragment : AbsSheetFragment<ClassifyVM, ClassifyAdapter>() {
    private val columnCount = 2
    private val mItemsWidth = Util.dipToPixel2(158)
    private lateinit var mGridLayoutManager: GridLayoutManager
    override fun getLayoutId(): Int {
        return R.layout.layout_classify
    }

    override fun initView() {
        mGridLayoutManager = GridLayoutManager(context, columnCount)
        mRecyclerView = mContentView.findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = mGridLayoutManager
        mRecyclerView.addItemDecoration(ClassifyItemDecoration(columnCount, mItemsWidth))
        mAdapter = ClassifyAdapter()
        mRecyclerView.adapter = mAdapter
        // Falls back to an empty string so setCurrId always receives a non-null id.
        val currSdId = mBundle?.getString(LocalParam.seriesID)?:""
        // Falls back to "分类" when the bundle has no name, so the title view is never left unset.
        val classifyName = mBundle?.getString(LocalParam.classifyName)?:"分类"
        mTitleView.text=classifyName
        mAdapter.setCurrId(currSdId)
    }

    override fun loadData(page: Int) {
        // When offline, no request is made and the load fails as onLoadError handles it.
        if (!NetworkUtil.isNetworkAvailable(context)){
            onLoadError()
            return
        }
        // May be null when the bundle lacks the key; it is passed on unchanged.
        val tagId = mBundle?.getString(LocalParam.tagID)
        viewModel.loadClassify(page,tagId)
    }

    override fun initListener() {
        mAdapter.setIClassify(object :IClassify{
            override fun onClick(bean: ClassifyBean?) {
                Router.getInstance()
                val provider = PluginRouterClient.getProvider(
                    "pluginwebdiff_tv_player",
                    "/plugin/pluginwebdiff_tv_player/player/provider"
                )
                // The `as` cast throws if the provider is null or does not implement
                // IPlayerProvider.
                val iPlayerProvider = provider as IPlayerProvider
                // Nothing happens when the bean or its id is null; otherwise the id is passed with
                // an empty string and null.
                bean?.id?.let { iPlayerProvider.gotoPlayPage(it, "", null) }
            }
        })
    }

    override fun initObserver() {
        viewModel.classifyList.observe(this){
            // A null list is treated as a failed request.
            if (it != null) {
                onLoadSuccess(it)
            }else{
                onLoadError()
            }
        }
    }

    fun onLoadError(){
        finishRefreshLoadmore()
        // The net error view is shown only for the first page; failures on later pages only end
        // the loading state.
        if (mPage == PAGE_ONE){
            showNetError()
        }
        // For example, load-more raises mPage from 2 to 3, and a failure returns it to 2, so the
        // next load-more asks for page 3 again.
        if (mPage > PAGE_ONE) {
            mPage -= 1
        }
    }

    private fun onLoadSuccess(it: List<ClassifyBean>?) {
        // The first page replaces the list and clears any error view, while later pages are
        // appended.
        if (mPage == PAGE_ONE){
            mAdapter.setData(it)
            hideNetError()
        }else{
            mAdapter.addData(it)
            finishRefreshLoadmore()
        }
        // An empty page means the end of the data, so load-more stops.
        if (it?.size==0){
            finishLoadMoreWithNoMoreData()
        }
    }

    override fun getPageName(): String {
        return ("分类页")
    }

    override fun getPageType(): String {
        return ("classify")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before loading so loadData requests the next page, and onLoadError undoes
        // this on failure.
        mPage ++
        loadData(mPage)
    }
}
