package com.galmevio.shifu

import android.app.Application
import com.galmevio.shifu.di.KodeinX

class ShifuApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        KodeinX.init(this)
    }
}
