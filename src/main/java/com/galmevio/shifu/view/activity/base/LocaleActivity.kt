/*
 * Applies the language chosen in preferences by wrapping the base context before any subclass
 * resource is read. The preference is read through Kodein at the moment the context is attached.
 */
package com.galmevio.shifu.view.activity.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance
import java.util.Locale

/**
 * Shows the activity in the language chosen in the settings (appLanguage); with none chosen, in
 * the phone's language.
 */
open class LocaleActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val language: String? = KodeinX.kodein.instance<IPreferencesManager>().appLanguage
        // With no language set, the context is left unchanged.
        if (language.isNullOrEmpty()) {
            super.attachBaseContext(newBase)
            return
        }
        val locale = Locale(language)
        // This also changes the process-wide default locale, which later formatting and new
        // contexts use.
        Locale.setDefault(locale)
        // Works on a copy, so the incoming context's configuration is left untouched.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }
}
