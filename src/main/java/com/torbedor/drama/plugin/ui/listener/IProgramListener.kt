/*
 * Callback that receives a nullable list of nullable program results.
 */
package com.torbedor.drama.plugin.ui.listener

import com.torbedor.tv.bean.ProgramResultBean

import java.util.ArrayList

interface IProgramListener {
    fun setListData(result: ArrayList<ProgramResultBean?>?)
}
