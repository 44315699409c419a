/*
 * Binds ClassifyBean items to ClassifyHolder rows, showing name, episode count, an optional
 * recommend tag and a cover image, and passes taps to an IClassify listener. setData replaces the
 * list and addData appends to it, and both drop the item whose id matches mCurrId. setCurrId must
 * run before either, since mCurrId is lateinit and removeSame reads it.
 */
package com.torbedor.tv.adapter

import android.annotation.SuppressLint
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
import com.torbedor.drama.plugin.ui.listener.IClassify
import com.torbedor.tv.bean.ClassifyBean
import com.torbedor.tv.view.ClassifyHolder
import com.torbedor.utils.extension.dp

class ClassifyAdapter : SheetAdapter<ClassifyHolder, ClassifyBean>() {

    private var mIClassify: IClassify? = null;
    var mClassify: MutableList<ClassifyBean>? = null;
    lateinit var mContext: Context
    private lateinit var mCurrId: String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassifyHolder {
        mContext = parent.context;
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_classfy, parent, false);
        return ClassifyHolder(view);
    }

    override fun onBindViewHolder(holder: ClassifyHolder, @SuppressLint("RecyclerView") position: Int) {

        val bean = mClassify?.get(position)
        holder.nameTv.setText(bean?.name)

        val work_state = bean?.work_state;
        // work_state 0 shows the current episode count (更新至N集); any other value, including a null
        // bean, shows the total (N集全).
        if (work_state == 0) {
            holder.countTv.setText("更新至${bean?.current_count}集")
        } else {
            holder.countTv.setText("${bean?.series_number}集全")
        }

        val recommend = bean?.recommend;
        // Visibility is set in both branches because a recycled holder may carry the previous
        // row's state.
        if (recommend.isNullOrEmpty()) {
            holder.recommendTv.visibility = View.GONE
        } else {
            holder.recommendTv.setText(recommend)
            holder.recommendTv.visibility = View.VISIBLE
        }
        holder.nameTv.setText(bean?.name)
        // The same grey drawable serves as placeholder and error image, with a 158 by 210.67 dp
        // target and 6 dp corners.
        holder.coverIv.loadImage(bean?.cover_url) {
            placeholder(
                ColorDrawable(
                    RePlugin.getPluginContext().getResources().getColor(R.color.color_E4E4E4)
                )
            )
            error(
                ColorDrawable(
                    RePlugin.getPluginContext().getResources().getColor(R.color.color_E4E4E4)
                )
            )
            size(158.dp.toInt(), 210.67f.dp.toInt())
            radius(6.dp.toInt())
        }

        // The listener is read at click time, so setting it after binding still works; bean may be
        // null.
        holder.itemView.setOnClickListener {
            mIClassify?.onClick(bean);
        }

    }

    fun setIClassify(iClassify: IClassify) {
        mIClassify = iClassify;
    }

    override fun getItemCount(): Int {
        return mClassify?.size ?: 0;
    }

    /**
     * A null list is ignored and keeps the old data, while an empty list clears it.
     */
    override fun setData(dramaList: List<ClassifyBean>?) {
        if (null == dramaList) {
            return;
        }
        mClassify = removeSame(dramaList)
        notifyDataSetChanged();
    }

    override fun addData(dramaList: List<ClassifyBean>?) {
        if (null == dramaList) {
            return;
        }
        val ls = removeSame(dramaList)
        // Start is taken before adding: with 5 items and 3 new ones, the insert covers positions 5
        // to 7.
        val start = itemCount
        // If setData never ran, mClassify is null, nothing is added and the inserted range is
        // empty.
        mClassify?.addAll(ls);
        notifyItemRangeInserted(start, itemCount - start);
    }

    /**
     * Copies the list and removes only the first item whose id equals mCurrId; TextUtils.equals
     * treats two null ids as equal.
     */
    private fun removeSame(dramaList: List<ClassifyBean>): MutableList<ClassifyBean> {
        val ls = dramaList.toMutableList()
        val old = dramaList.find {
            TextUtils.equals(it.id, mCurrId)
        }
        old?.let {
            ls.remove(old)
        }
        return ls
    }


    fun setCurrId(currId: String) {
        this.mCurrId = currId;
    }


}
