package com.galmevio.shifu.extensions

import com.galmevio.shifu.view.utils.constants.Constants
import java.util.Locale

object TranslationExtensions {
    /**
     * The value for the phone's language, else for the brand's default language, else the first
     * one; null for an empty map.
     */
    fun Map<String, String>.getTranslationOrNull(): String? =
        get(Locale.getDefault().language) ?: get(Constants.getInstance().defaultLanguage) ?: values.firstOrNull()
}
