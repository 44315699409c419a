// Stand-in for Tencent's MMKV (its native library does not load on the JVM): Parcelables as Base64 in SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.torbedor.utils.ContextUtils

class MMKV private constructor(private val sp: SharedPreferences) {

    fun encode(key: String, value: Parcelable) {
        val p = Parcel.obtain()
        value.writeToParcel(p, 0)
        sp.edit().putString(key, Base64.encodeToString(p.marshall(), Base64.NO_WRAP)).apply()
        p.recycle()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val bytes = Base64.decode(sp.getString(key, null) ?: return null, Base64.NO_WRAP)
        val p = Parcel.obtain()
        return try {
            p.unmarshall(bytes, 0, bytes.size)
            p.setDataPosition(0)
            (tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>).createFromParcel(p)
        } catch (e: Exception) {
            null
        } finally {
            p.recycle()
        }
    }

    companion object {
        /**
         * The mode is ignored in this stub, unlike MMKV, where it selects single- or multi-process
         * access.
         */
        @JvmStatic
        fun mmkvWithID(id: String, mode: Int) =
            MMKV(ContextUtils.getContext().getSharedPreferences(id, Context.MODE_PRIVATE))
    }
}
