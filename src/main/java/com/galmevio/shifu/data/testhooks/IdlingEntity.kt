/*
 * Mutable holder of an increment amount and a reset flag.
 */
package com.galmevio.shifu.data.testhooks

data class IdlingEntity(var incrementValue: Int = 0, var resetValue: Boolean = false)
