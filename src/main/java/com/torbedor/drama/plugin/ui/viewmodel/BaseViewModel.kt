/*
 * Base view model whose get builds a Fetch for a body type T taken from the reified type at the
 * call site. Fetch.data runs the request on the IO dispatcher, parses the response as a
 * GenericResult of that type and returns its body, or null when parsing gives null.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

open class BaseViewModel : ViewModel() {

    /**
     * A GET request built by [builder]; [data] runs it off the main thread and gives the body.
     */
    class Fetch<T>(private val builder: (IHttpBuilder) -> Unit, private val type: Type) {
        suspend fun data(): T? = withContext(Dispatchers.IO) {
            val response = httpFetcher().fetch { builder(this) }
            // Wrapping T's type in GenericResult lets T's own generic arguments, such as a list's
            // element type, reach the parser.
            val resultType = TypeToken.getParameterized(GenericResult::class.java, type).type
            http().parseObject<GenericResult<T>>(response.body.string, resultType)?.body
        }
    }

    /**
     * block is called once, when the Fetch is made; the builder it returns runs on every data()
     * call.
     */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> get(block: () -> (IHttpBuilder) -> Unit): Fetch<T> =
        Fetch(block(), typeOf<T>().javaType)
}
