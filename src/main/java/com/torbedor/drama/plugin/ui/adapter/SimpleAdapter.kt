/*
 * Lists SimpleBean texts, colours the row whose id matches the selected id and reports taps
 * through ISimple. The row layout is chosen from mIsHor when each holder is created, so setHor
 * should come before the list is first laid out. setSelected triggers no refresh, so it only
 * affects rows bound later.
 */
package com.torbedor.drama.plugin.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.bean.SimpleBean
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.holder.SimpleHolder
import com.torbedor.drama.plugin.ui.listener.ISimple

class SimpleAdapter : RecyclerView.Adapter<SimpleHolder>() {

    private var mContext: Context? = null

    private val mList: MutableList<SimpleBean> = mutableListOf()

    private var mISimple: ISimple? = null

    /**
     * With this default, the item whose id is 1 is highlighted until setSelected is called.
     */
    private var mSelectedId = 1

    var mIsHor: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
        // Captured from the parent; hilightText does nothing while this is still null.
        mContext = parent.context
        val view = LayoutInflater.from(mContext)
            .inflate(if (mIsHor) R.layout.item_hor_select else R.layout.item_select, parent, false)
        return SimpleHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleHolder, position: Int) {
        val simpleBean = mList[position]
        holder.textTv.text = simpleBean.text
        hilightText(mSelectedId == simpleBean.id, holder)

        holder.itemView.setOnClickListener {
            // Only the tapped row is recoloured and mSelectedId stays unchanged, so other rows
            // keep their colour until rebound.
            hilightText(true, holder)
            mISimple?.onClick(simpleBean)
        }
    }

    private fun hilightText(isHighLight: Boolean, holder: SimpleHolder) {
        if (isHighLight) {
            mContext?.getColor(R.color.EB5E2F)?.let {
                holder.textTv.setTextColor(it)
            }
        } else {
            mContext?.getColor(com.torbedor.modulep.R.color.white)?.let {
                holder.textTv.setTextColor(it)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: List<SimpleBean>) {
        // Appends rather than replaces, so calling it twice with three items each shows six rows.
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun setISimple(iSimple: ISimple) {
        mISimple = iSimple
    }

    fun setSelected(id: Int) {
        mSelectedId = id
    }

    fun setHor(isHor: Boolean) {
        mIsHor = isHor
    }
}
