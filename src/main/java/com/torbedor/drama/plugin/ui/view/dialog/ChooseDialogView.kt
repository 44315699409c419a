/*
 * Episode picker dialog that builds numbered items from the shared total and lays them out in a
 * five-column grid. A picked episode goes to a one-shot listener and to the LiveDataBus
 * selectEpisode channel. mTotalCount and the inherited mSelectedId should be set before
 * onDialogSet runs, because the list is built on first use and the selection and scroll position
 * come from them.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.adapter.ChooseAdapter
import com.torbedor.drama.plugin.ui.listener.IChooseEpisode
import com.torbedor.drama.plugin.ui.view.Decoration.ChooseItemDecoration
import com.torbedor.drama.plugin.utils.Util
import com.torbedor.tv.ChooseBean
import com.torbedor.utils.livedatabus.LiveDataBus

class ChooseDialogView(context: Context) : AbsSimpleDialogView(context) {
    companion object {
        /**
         * Shared by all instances and read by each instance only once, when its mList is first
         * accessed.
         */
        var mTotalCount = 0
        private val mItemsWidth = Util.dipToPixel2(51)
        private val columnCount = 5
    }

    protected var mAdapter: ChooseAdapter? = null
    private var mIChooseEpisode: IChooseEpisode? = null
    /**
     * Items are numbered from 1 to mTotalCount; a count of 0 or less gives an empty list.
     */
    val mList: ArrayList<ChooseBean> by lazy {
        val list = ArrayList<ChooseBean>()

        for (i in 1..mTotalCount) {
            list.add(ChooseBean(i, "", ""))
        }
        list
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        mAdapter = ChooseAdapter()
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, columnCount)
        mRecyclerView.addItemDecoration(ChooseItemDecoration(columnCount, mItemsWidth))
        mRecyclerView.adapter = mAdapter
        mAdapter?.setIChoose(object : IChooseEpisode {
            override fun onClick(bean: ChooseBean?) {
                bean ?: return
                // Tapping the episode that is already selected does nothing and keeps the dialog
                // open.
                if (bean.num == mSelectedId) {
                    return;
                }
                dismiss()
                mIChooseEpisode?.onClick(bean)
                LiveDataBus.get().with(LocalParam.selectEpisode).value = bean
                // Cleared after the first forward, so the listener fires at most once until
                // setIChooseEpisode is called again.
                mIChooseEpisode = null
            }


        })
    }



    override fun getLayoutId(): Int = R.layout.layout_hor_simple_dialog
    override fun onDialogSet(dialog: BaseDialog?) {
        mAdapter?.setSelected(mSelectedId)

        mAdapter?.setData(mList)

        mAdapter?.setHor(true)

        // Episode numbers start at 1, so number n sits at adapter index n - 1; episode 3 scrolls
        // to index 2.
        mRecyclerView.scrollToPosition(mSelectedId - 1)
        // The adapter is filled before the base class hides the titles and sizes the window.
        super.onDialogSet(dialog)
    }

    fun setIChooseEpisode(iChoose: IChooseEpisode) {
        mIChooseEpisode = iChoose
    }


}
