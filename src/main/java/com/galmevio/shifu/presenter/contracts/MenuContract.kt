/*
 * Menu screen view: categories, banners, phone numbers, a spinner title that may be null, a custom
 * category by id, and the delivery terminals with a selected one that may be null.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal

interface MenuContract {
    fun showMenu(items: List<Category>)
    fun showBanners(items: List<Banner>)
    fun showPhones(items: List<String>)
    fun showSpinnerTitle(title: String?)
    fun showCustomCategory(customCategoryId: String)
    fun showSpots(selectedDeliveryTerminal: DeliveryTerminal?, deliveryTerminalsList: List<DeliveryTerminal>)
}
