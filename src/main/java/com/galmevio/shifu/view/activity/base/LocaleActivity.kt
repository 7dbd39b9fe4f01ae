package com.galmevio.shifu.view.activity.base

import androidx.appcompat.app.AppCompatActivity

open class LocaleActivity : AppCompatActivity()
