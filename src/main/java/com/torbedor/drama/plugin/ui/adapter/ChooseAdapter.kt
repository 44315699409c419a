/*
 * Binds a list of ChooseBean items to grid cells that show each item's num. The cell whose
 * position matches the selected number gets the selected state, a looping "playing.json" animation
 * and an accent text color. Taps are forwarded to the registered IChooseEpisode listener.
 * setSelected and setHor only store values: the selection is read at bind time, and the layout
 * flag is read when a holder is created, so both must be set before the adapter is attached.
 */
package com.torbedor.drama.plugin.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.airbnb.lottie.LottieDrawable
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.listener.IChooseEpisode
import com.torbedor.drama.plugin.utils.Util
import com.torbedor.tv.ChooseBean
import com.torbedor.tv.view.ChooseHolder

class ChooseAdapter : SheetAdapter<ChooseHolder, ChooseBean>() {
    /**
     * The default 0 maps to position -1, so no cell is highlighted until setSelected is called.
     */
    private var mSelectedId = 0
    /**
     * Assigned only in onCreateViewHolder, so reading it before the first holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    var mChooses: MutableList<ChooseBean>? = null
    private var mIChoose: IChooseEpisode? = null
    private var mIsHor = false

    override fun onBindViewHolder(holder: ChooseHolder, position: Int) {
        val choose = mChooses?.get(position)
        holder.tvName.text = choose?.num.toString()
        // selected id is a 1-based episode number
        if (position == mSelectedId - 1) {
            holder.itemView.isSelected = true
            holder.ivPlaying.visibility = View.VISIBLE
            holder.ivPlaying.setAnimation("playing.json")
            holder.ivPlaying.repeatCount = LottieDrawable.INFINITE
            holder.ivPlaying.playAnimation()
            holder.tvName.setTextColor(Color.parseColor("#ffeb5e2f"))
        } else {
            holder.itemView.isSelected = false
            holder.ivPlaying.visibility = View.GONE
            holder.tvName.setTextColor(Color.parseColor("#ffffffff"))
        }
        // The lambda captures the item bound at this moment, so a tap reports the item the cell
        // currently shows.
        holder.itemView.setOnClickListener {
            mIChoose?.onClick(choose)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so onBindViewHolder is never reached with a null list.
        return mChooses?.size ?: 0
    }

    fun setIChoose(iChoose: IChooseEpisode) {
        this.mIChoose = iChoose
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseHolder {
        mContext = parent.context
        val contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_choose_episode, parent, false)
        // The cell height is fixed before the holder is built: 51 is passed to dipToPixel2 when
        // the flag is set, and 57 otherwise.
        if (mIsHor) {
            contentView.layoutParams.height = Util.dipToPixel2(51)
        } else {
            contentView.layoutParams.height = Util.dipToPixel2(57)
        }
        return ChooseHolder(contentView)
    }

    override fun setData(list: List<ChooseBean>?) {
        // Stores a copy so that later addData calls never touch the caller's list, while null
        // clears the list to zero items.
        mChooses = list?.toMutableList()
        notifyDataSetChanged()
    }

    override fun addData(list: List<ChooseBean>?) {
        if (list == null) return
        // When no list has been set yet, mChooses is null and the appended items are silently
        // dropped.
        mChooses?.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelected(id: Int) {
        // No notify is issued, so the new value shows only on the next bind.
        mSelectedId = id
    }

    fun setHor(isHor: Boolean) {
        mIsHor = isHor
    }
}
