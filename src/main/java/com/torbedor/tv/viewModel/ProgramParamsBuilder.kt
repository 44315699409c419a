/*
 * Acts as a function that, when invoked, hands an IHttpBuilder one parameter map holding the
 * bean's id as series id and the given program order ids.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.drama.plugin.app.RqParam
import com.torbedor.tv.bean.IntroduceBean

class ProgramParamsBuilder(
    private val bean: IntroduceBean, private val orderIds: String
) :
    (IHttpBuilder) -> Unit {
    override fun invoke(httpGeneric: IHttpBuilder) {
        httpGeneric.setParams(
            mutableMapOf(
                RqParam.SERIES_ID to bean.id,
                RqParam.PROGRAM_ORDER_IDS to orderIds
            )
        )
    }
}
