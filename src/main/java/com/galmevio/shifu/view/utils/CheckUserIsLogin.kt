package com.galmevio.shifu.view.utils

import android.app.Activity
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance

/**
 * The user counts as signed in while a phone number is stored.
 */
class CheckUserIsLogin private constructor() {

    fun checkUserIsLogin(activity: Activity) {
        val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
        preferencesManager.isAuthentication = preferencesManager.userNumber.isNotEmpty()
    }

    companion object {
        private val INSTANCE = CheckUserIsLogin()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
