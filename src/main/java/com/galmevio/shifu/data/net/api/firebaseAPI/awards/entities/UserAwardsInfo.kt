/*
 * Every constructor parameter has a default, so Kotlin also gives each class a no-argument
 * constructor, which Firebase needs to build them by class.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities

class UserAwardsInfo(var balance: Int = 0, var counts: List<UserAwardInfo> = emptyList())

class UserAwardInfo(val id: String = "", val type: String = "", val count: Int = 0, val lastUsedOrderDate: Long = 0)
