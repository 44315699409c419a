/*
 * Abstract RecyclerView adapter that pairs a SheetHolder subtype with a SheetBean subtype.
 * Subclasses implement creation, binding and count, plus setData and addData, both of which accept
 * a null list.
 */
package com.torbedor.drama.plugin.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.bean.SheetBean
import com.torbedor.drama.plugin.ui.holder.SheetHolder

abstract class SheetAdapter<VH : SheetHolder, B : SheetBean> : RecyclerView.Adapter<VH>() {

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract override fun onBindViewHolder(holder: VH, position: Int)

    abstract override fun getItemCount(): Int

    abstract fun setData(list: List<B>?)

    abstract fun addData(list: List<B>?)

}
