/*
 * Shows a dialog that lists SimpleBean options in a RecyclerView, picking a horizontal or vertical
 * layout from isHor. initView builds the adapter, and onDialogSet fills it with the title,
 * selected id, list and orientation, so set list and the title beforehand. A tap dismisses the
 * dialog, tells the registered ISimple, then posts the bean to the bus.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.bean.SimpleBean
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.adapter.SimpleAdapter
import com.torbedor.drama.plugin.ui.listener.ISimple
import com.torbedor.utils.livedatabus.LiveDataBus

open class SimpleDialogView : AbsSimpleDialogView {

    protected var mTitleTv: TextView? = null
    protected lateinit var mTitle: String

    var list = arrayListOf<SimpleBean>()
    protected lateinit var mAdapter: SimpleAdapter
    private var mISimple: ISimple? = null

    constructor(mContext: Context) : super(mContext)
    override fun initView(view: View) {
        super.initView(view)
        mTitleTv = view.findViewById(R.id.title_tv)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SimpleAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setISimple(object : ISimple {
            override fun onClick(bean: SimpleBean) {
                dismiss()
                mISimple?.onClick(bean)
                // Observers of selectQuality get the bean even when no ISimple was set.
                LiveDataBus.get().with(LocalParam.selectQuality).value = bean
                // Clearing the listener makes it fire at most once per setISimple call.
                mISimple = null
            }
        })
    }

    override fun getLayoutId(): Int {
        return if (isHor()) R.layout.layout_hor_simple_dialog else R.layout.layout_simple_dialog
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    override fun onDialogSet(dialog: BaseDialog?) {
        // Reading an uninitialized lateinit would throw, so a fixed default title is used when
        // setTitle was never called.
        mTitleTv?.text = if (::mTitle.isInitialized) mTitle else "清晰度"
        mAdapter.setSelected(mSelectedId)
        mAdapter.setData(list)
        mAdapter.setHor(isHor())
        super.onDialogSet(dialog)
    }

    fun setISimple(iSimple: ISimple) {
        mISimple = iSimple
    }
}
