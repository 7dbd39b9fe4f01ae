/*
 * Two units an amount can be measured in: servings or grams.
 */
package com.galmevio.shifu.domain.model.shifu

enum class MeasureUnit {
    SERVING, GRAM
}
