// Stand-in for the host's plug-in base library: a view model with the application.
package com.torbedor.modulep.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel(application: Application) : AndroidViewModel(application)
