package com.galmevio.shifu.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object ActivityExtensions {

    /**
     * Puts the screen's first fragment into the container (not on the back stack).
     */
    fun FragmentActivity.setBaseFragment(@IdRes containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }
}
