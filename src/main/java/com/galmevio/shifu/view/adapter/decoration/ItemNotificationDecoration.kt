package com.galmevio.shifu.view.adapter.decoration

/**
 * Thin gap between notification rows.
 */
class ItemNotificationDecoration : BaseItemDecoration(1)
