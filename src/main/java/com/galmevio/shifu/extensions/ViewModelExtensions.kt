package com.galmevio.shifu.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ViewModelExtensions {

    /**
     * The fragment's own view model, created on first use and kept across configuration changes
     * (what fragment-ktx's viewModels() does).
     */
    inline fun <reified VM : ViewModel> Fragment.viewModels(): Lazy<VM> =
        lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(VM::class.java) }
}
