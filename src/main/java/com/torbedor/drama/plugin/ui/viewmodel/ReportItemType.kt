/*
 * Captures BaseResult<String> as a runtime type so http calls can deserialize responses.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken
import com.torbedor.drama.plugin.coinTask.bean.BaseResult

class ReportItemType : TypeToken<BaseResult<String>>() {}
