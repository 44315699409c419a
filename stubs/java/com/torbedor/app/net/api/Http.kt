// Stand-in for the host's network API: real HTTP (HttpURLConnection) to the host path, JSON by Gson.
package com.torbedor.app.net.api

import com.google.gson.Gson
import com.torbedor.app.account.api.account
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

enum class Method { GET, POST }

class HttpResponseException(val code: Int) : RuntimeException("http $code")

class HttpParseException(val code: Int, message: String) : RuntimeException(message)

class GenericResult<T>(val body: T?, val code: String?, val msg: String?)

class ResponseBody(val string: String)

class HttpResponse(val code: Int, val body: ResponseBody)

interface IHttpFetcher {
    fun fetch(block: IHttpBuilder.() -> Unit): HttpResponse
}

class HttpBuilder : IHttpBuilder {
    private var url: String = ""
    private var params: Map<String, *>? = null
    private var method: Method = Method.GET
    private var postBody: Map<String, String>? = null
    private var contentType: String = "application/x-www-form-urlencoded"

    override fun getUrl() = url
    override fun setUrl(url: String) { this.url = url }
    override fun getParams() = params
    override fun setParams(params: Map<String, *>?) { this.params = params }
    override fun getMethod() = method
    override fun setMethod(method: Method) { this.method = method }
    override fun setPostBody(body: Map<String, String>, contentType: String) {
        postBody = body
        this.contentType = contentType
        method = Method.POST
    }

    private fun encode(map: Map<String, *>?) = map.orEmpty().entries.filter { it.value != null }
        .joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8") }

    fun execute(): HttpResponse {
        val query = encode(params)
        var target = if (method == Method.GET && query.isNotEmpty()) url + (if ('?' in url) "&" else "?") + query else url
        // The host signs each request with its user.
        val user = account().getName()
        if (user.isNotEmpty() && "user_name=" !in target && postBody?.containsKey("user_name") != true) {
            target += (if ('?' in target) "&" else "?") + "user_name=" + URLEncoder.encode(user, "UTF-8")
        }
        val conn = URL(target).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 10000
        conn.requestMethod = method.name
        if (method == Method.POST) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", contentType)
            conn.outputStream.use { it.write((if (postBody != null) encode(postBody) else query).toByteArray()) }
        }
        try {
            val code = conn.responseCode
            val stream = if (code < 400) conn.inputStream else conn.errorStream
            return HttpResponse(code, ResponseBody(stream?.bufferedReader()?.use { it.readText() } ?: ""))
        } finally {
            conn.disconnect()
        }
    }
}

class HttpService {
    private val gson = Gson()

    /** The server's base URL: the setting `drama.host`, without a trailing slash. */
    fun getHostPath(): String = System.getProperty("drama.host", "http://localhost").trimEnd('/')

    /** Parameters the host adds to its URLs; `drama.p29` etc. */
    fun getUrlParam(name: String): String = System.getProperty("drama.$name", "")

    fun <T> parseObject(json: String?, type: Type): T? = gson.fromJson<T>(json, type)

    fun request(block: IHttpBuilder.() -> Unit): HttpResponse {
        val response = HttpBuilder().apply(block).execute()
        if (response.code !in 200..299) throw HttpResponseException(response.code)
        return response
    }

    fun <T> parse(response: HttpResponse, type: Type): T = try {
        gson.fromJson<T>(response.body.string, type) ?: throw HttpParseException(response.code, "empty body")
    } catch (e: RuntimeException) {
        throw e as? HttpParseException ?: HttpParseException(response.code, e.message ?: "parse error")
    }
}

private val service = HttpService()

fun http(): HttpService = service

private val fetcher = object : IHttpFetcher {
    override fun fetch(block: IHttpBuilder.() -> Unit) = HttpBuilder().apply(block).execute()
}

fun httpFetcher(): IHttpFetcher = fetcher

fun <T> String.http(type: Type, block: IHttpBuilder.() -> Unit): Result<T> = runCatching {
    val url = this
    http().parse<T>(http().request { setUrl(url); block() }, type)
}

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> String.httpGeneric(noinline block: IHttpBuilder.() -> Unit): Result<GenericResult<T>> =
    http<GenericResult<T>>(TypeToken.getParameterized(GenericResult::class.java, typeOf<T>().javaType).type, block)
