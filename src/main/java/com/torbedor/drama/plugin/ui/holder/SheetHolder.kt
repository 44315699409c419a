/*
 * Open base view holder that only wraps an item view so subclasses can extend it.
 */
package com.torbedor.drama.plugin.ui.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class SheetHolder(item: View) : RecyclerView.ViewHolder(item)
