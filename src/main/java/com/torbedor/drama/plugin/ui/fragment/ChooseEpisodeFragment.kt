/*
 * Shows a five-column sheet of episodes, marks the current one and publishes a tapped episode on
 * the LiveDataBus. initView reads the current episode from mBundle, preselects it in the adapter
 * and scrolls to it. initViewModel passes the episode count to the view model, and loadData asks
 * the view model to build the list. The observer hands each result to the adapter and immediately
 * marks the list as having no more data. Load-more is switched off, so the whole list arrives in
 * one load.
 */
package com.torbedor.drama.plugin.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.adapter.ChooseAdapter
import com.torbedor.drama.plugin.ui.listener.IChooseEpisode
import com.torbedor.drama.plugin.ui.view.Decoration.ChooseItemDecoration
import com.torbedor.drama.plugin.ui.viewmodel.ChooseEpisodeVM
import com.torbedor.drama.plugin.utils.Util
import com.torbedor.tv.ChooseBean
import com.torbedor.tv.fragment.AbsSheetFragment
import com.torbedor.ui.smartrefresh.api.RefreshLayout
import com.torbedor.utils.livedatabus.LiveDataBus

class ChooseEpisodeFragment : AbsSheetFragment<ChooseEpisodeVM, ChooseAdapter>() {
    /**
     * A 1-based episode number, matching the adapter's selected id.
     */
    private var mCurrEpisode = 0
    private val columnCount = 5
    /**
     * Item width given to the grid decoration; it uses the same 57 passed to dipToPixel2 as the
     * adapter's cell height when setHor is false.
     */
    private val mItemsWidth = Util.dipToPixel2(57)
    private lateinit var mGridLayoutManager: GridLayoutManager
    override fun getLayoutId(): Int {
        return R.layout.layout_choose_episode
    }

    override fun initView() {
        mGridLayoutManager = GridLayoutManager(context, columnCount)
        mRecyclerView = mContentView.findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = mGridLayoutManager
        mRecyclerView.addItemDecoration(ChooseItemDecoration(columnCount, mItemsWidth))
        mAdapter = ChooseAdapter()
        // Bundle.getInt returns 0 for a missing key, which leaves no cell highlighted.
        mCurrEpisode = mBundle?.getInt(LocalParam.currEpisode) ?: 0
        // Set before the adapter is attached so that the first bind already highlights the current
        // episode.
        mAdapter.setSelected(mCurrEpisode)
        // false selects the 57 cell height in onCreateViewHolder.
        mAdapter.setHor(false)
        mRecyclerView.adapter = mAdapter
        // Converts the episode number to a position: for example, episode 12 scrolls to position
        // 11.
        mRecyclerView.scrollToPosition(mCurrEpisode - 1)
        mRefreshLayout.apply {
            setEnableAutoLoadMore(false) // 设置列表是否吧滚动到脚部 自动加载更多的机制
            setEnableNestedScroll(false) // 是否同时支持嵌套滚动 当支持嵌套滚动的时候列表的滚动也能够拖动刷新
            setEnableLoadMore(false) // 启用加载更多
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        // A missing count becomes 0 through getInt's default.
        val eCount = mBundle?.getInt(LocalParam.episodeCount) ?: 0
        viewModel.totalCount = eCount
    }

    override fun loadData(page: Int) {
        viewModel.loadChoose(page)
    }

    override fun initListener() {
        mAdapter.setIChoose(object : IChooseEpisode {
            override fun onClick(bean: ChooseBean?) {
                bean ?: return
                // Tapping the episode already playing does nothing, and the sheet stays open.
                if (bean.num == mCurrEpisode) return
                // The sheet is closed before the choice is published.
                onClickClose()
                LiveDataBus.get().with(LocalParam.selectEpisode).value = bean
            }
        })
    }

    override fun initObserver() {
        viewModel.chooses.observe(this) {
            onLoadSuccess(it)
        }
    }

    private fun onLoadSuccess(it: List<ChooseBean>?) {
        mAdapter.setData(it)
        finishRefreshLoadmore()
        // Called after every result, because the full list comes in a single load.
        finishLoadMoreWithNoMoreData()
    }

    override fun getPageName(): String {
        return "选集页"
    }

    override fun getPageType(): String {
        return "selection"
    }

    /**
     * Left empty because load-more is disabled in initView.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }
}
