package com.galmevio.shifu.extensions

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner

object FragmentManagerExtensions {

    /**
     * Listens on the manager for results under the pair's request key while the owner is started.
     */
    fun setFragmentResultListener(
        fragmentManager: FragmentManager,
        owner: LifecycleOwner,
        pair: Pair<String, FragmentResultListener>
    ) = fragmentManager.setFragmentResultListener(pair.first, owner, pair.second)
}
