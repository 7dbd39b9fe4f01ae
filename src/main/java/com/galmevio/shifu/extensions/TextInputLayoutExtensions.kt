/*
 * Marks a field as required by appending " *" to its current hint.
 */
package com.galmevio.shifu.extensions

import com.google.android.material.textfield.TextInputLayout

object TextInputLayoutExtensions {

    fun markRequired(textInputLayout: TextInputLayout) {
        textInputLayout.hint = "${textInputLayout.hint} *"
    }

}
