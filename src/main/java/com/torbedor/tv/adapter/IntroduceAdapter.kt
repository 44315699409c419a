/*
 * Drives a list whose first row is a header describing one drama from IntroduceBean, with each
 * later row showing one ClassifyBean entry. setIntroduce fills the header. setData and addData
 * replace or append the entries after removing the one whose id equals the id given to setCurrId,
 * so setCurrId has to run before either of them. getItemViewType gives the header layout only to
 * position 0, and onBindViewHolder shifts every other position down by one to index mClassify.
 * Taps on entry rows are passed to the IClassify set through setIClassify.
 */
package com.torbedor.tv.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qihoo360.replugin.RePlugin
import com.torbedor.app.image.api.loadImage
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.adapter.SheetAdapter
import com.torbedor.drama.plugin.ui.holder.SheetHolder
import com.torbedor.drama.plugin.ui.listener.IClassify
import com.torbedor.drama.plugin.ui.view.ExpandText
import com.torbedor.tv.bean.ClassifyBean
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.view.ClassifyHolder
import com.torbedor.tv.view.IntroduceHeadHolder
import com.torbedor.utils.extension.getDp

class IntroduceAdapter : SheetAdapter<SheetHolder, ClassifyBean>() {

    private lateinit var mContext: Context
    private var VIEWTYPE_HEAD = 0
    private val VIEWTYPE_CONTENT = 1
    private var mClassify: MutableList<ClassifyBean>? = arrayListOf()
    private var mIntroduceBean: IntroduceBean? = null
    private var mIClassify: IClassify? = null
    /**
     * Read by removeSame, so setCurrId must be called before setData or addData; reading a
     * lateinit property before it is assigned throws.
     */
    private lateinit var mCurrId: String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetHolder {
        val view: View
        val holder: SheetHolder
        val mLayoutInflater: LayoutInflater
        mContext = parent.context
        mLayoutInflater = LayoutInflater.from(mContext)
        if (viewType == VIEWTYPE_HEAD) {
            view = mLayoutInflater.inflate(R.layout.item_introduce_head, parent, false)
            holder = IntroduceHeadHolder(view)

        } else {
            view = mLayoutInflater.inflate(R.layout.item_introduce, parent, false)
            holder = ClassifyHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: SheetHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == VIEWTYPE_HEAD) {
            holder as IntroduceHeadHolder
            holder.nameTv.text = mIntroduceBean?.name
            // A null header bean also takes the else branch, because a null work_state is not
            // equal to 0.
            if (mIntroduceBean?.work_state == 0) {
                holder.countTv.text = "更新至" + mIntroduceBean?.current_count + "集"
            } else {
                holder.countTv.text = "${mIntroduceBean?.series_number}集全"
            }
            val desc = mIntroduceBean?.description
            if (desc.isNullOrEmpty()) {
                holder.introduceTv.visibility = View.GONE
                holder.descTv.visibility = View.GONE
            } else {
                ExpandText().buildExpandText(holder.descTv, 3, mIntroduceBean?.description ?: "")
                holder.introduceTv.visibility = View.VISIBLE
                holder.descTv.visibility = View.VISIBLE
            }
            // Only the first content tag is shown; an empty or missing tag list hides the tag
            // view.
            val itemTag = mIntroduceBean?.content_tags?.getOrNull(0)
            val tag: String? = itemTag?.name
            if (tag != null) {
                holder.tagTv.text = tag
                holder.tagTv.visibility = View.VISIBLE
            } else {
                holder.tagTv.visibility = View.GONE
            }
            // The header cover uses the shared 90x120 dp block, while content rows below build a
            // larger 158x210.67 dp request inline.
            loadImage(holder.coverIv, mIntroduceBean?.cover_url, introduceAdapterImageBlock)
            return
        }
        // The head occupies position 0, so list items are shifted by one
        val item = mClassify?.get(position - 1)
        holder as ClassifyHolder
        holder.nameTv.text = item?.name
        if (item?.work_state == 0) {
            holder.countTv.text = "更新至" + item?.current_count + "集"
        } else {
            holder.countTv.text = "${item?.series_number}集全"
        }
        if (item?.recommend?.isNotEmpty() == true) {
            holder.recommendTv.text = item?.recommend
            holder.recommendTv.visibility = View.VISIBLE
        } else {
            holder.recommendTv.visibility = View.GONE
        }
        holder.nameTv.text = item?.name
        loadImage(holder.coverIv, item?.cover_url) {
            error(ColorDrawable(RePlugin.getPluginContext().resources.getColor(R.color.color_E4E4E4)))
            placeholder(ColorDrawable(RePlugin.getPluginContext().resources.getColor(R.color.color_E4E4E4)))
            size(getDp(158f).toInt(), getDp(210.67f).toInt())
            radius(getDp(6f).toInt())
        }
        // Each bind sets a new listener, so a tap reports the item bound to this holder most
        // recently.
        holder.itemView.setOnClickListener {
            mIClassify?.onClick(item)
        }

    }

    /**
     * The extra 1 is the header row, so a null or empty list still yields one row.
     */
    override fun getItemCount(): Int = (mClassify?.size ?: 0) + 1

    override fun getItemViewType(position: Int) =
        if (position == 0) VIEWTYPE_HEAD else VIEWTYPE_CONTENT

    fun setIntroduce(introduceBean: IntroduceBean?) {
        mIntroduceBean = introduceBean
        notifyDataSetChanged()
    }

    fun setIClassify(iClassify: IClassify) {
        mIClassify = iClassify
    }

    override fun setData(list: List<ClassifyBean>?) {
        // A null list leaves the current entries and the display unchanged.
        list ?: return
        mClassify = removeSame(list)
        notifyDataSetChanged()
    }

    override fun addData(list: List<ClassifyBean>?) {
        list ?: return
        val filterList = removeSame(list)
        // itemCount is read before appending and already counts the header, so it equals the
        // position of the first new row: with 3 entries it is 4, and the new rows start at
        // position 4.
        val start = itemCount
        mClassify?.addAll(filterList)
        notifyItemRangeInserted(start, filterList.size)
    }

    // Drops the entry whose id matches the current one
    private fun removeSame(list: List<ClassifyBean>): MutableList<ClassifyBean> {
        // Only the first matching entry is removed, because find stops at the first hit and remove
        // drops a single equal element.
        val temp = list.toMutableList()
        val curr = list.find { TextUtils.equals(it.id, mCurrId) }
        curr?.apply {
            temp.remove(this)
        }
        return temp
    }

    fun setCurrId(currId: String) {
        this.mCurrId = currId
    }
}
