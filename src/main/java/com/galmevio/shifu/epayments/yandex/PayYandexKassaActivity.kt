package com.galmevio.shifu.epayments.yandex

import androidx.appcompat.app.AppCompatActivity

@Suppress("DEPRECATION")
class PayYandexKassaActivity : AppCompatActivity()
