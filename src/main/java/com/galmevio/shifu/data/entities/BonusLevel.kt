/*
 * Read-only values for one bonus level, with its lock and current flags.
 */
package com.galmevio.shifu.data.entities

class BonusLevel(
    val id: String,
    val name: String,
    val value: Int,
    val percent: Int,
    val isLocked: Boolean,
    val isCurrent: Boolean
)
