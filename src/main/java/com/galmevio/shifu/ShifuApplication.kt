/*
 * At process start it initialises Firebase first, then the KodeinX container, with this
 * Application.
 */
package com.galmevio.shifu

import android.app.Application
import com.galmevio.shifu.di.KodeinX
import com.google.firebase.FirebaseApp

class ShifuApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        KodeinX.init(this)
    }
}
