/*
 * Three theme values, AUTO, LIGHT and DARK, with no other data.
 */
package com.galmevio.shifu.data.entities

enum class ColorTheme {
    AUTO, LIGHT, DARK
}
