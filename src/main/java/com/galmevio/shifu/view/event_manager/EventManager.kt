/*
 * Wraps the process-wide default EventBus so that screens and adapters can announce UI actions and
 * data changes through one shared object, without holding references to each other. Each method
 * builds one event object from its arguments and posts it. The instance keeps no fields of its
 * own, so every call goes straight to the same default bus. Most events are plain posts, which
 * reach only the subscribers registered at that moment. The four promo-code methods post sticky
 * events, which also reach subscribers that register later. Callers reach the object through
 * EventManager.instance, which a private holder object creates lazily.
 */
package com.galmevio.shifu.view.event_manager

import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem
import com.galmevio.shifu.data.entities.Award
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.ProductGroupModifiers
import com.galmevio.shifu.domain.model.iiko.pojo.StreetsIiko.StreetsIiko
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.SelectedCategories
import com.galmevio.shifu.view.event_manager.callback.AwardClickEvent
import com.galmevio.shifu.view.event_manager.callback.BtnAllReviewsClickEvent
import com.galmevio.shifu.view.event_manager.callback.BtnApplyPromoCodeEvent
import com.galmevio.shifu.view.event_manager.callback.BtnDeletePromoCodeEvent
import com.galmevio.shifu.view.event_manager.callback.CheckBasket
import com.galmevio.shifu.view.event_manager.callback.CheckBranchLink
import com.galmevio.shifu.view.event_manager.callback.DeleteSaveAddress
import com.galmevio.shifu.view.event_manager.callback.EditSaveAddress
import com.galmevio.shifu.view.event_manager.callback.EnablePromoCodeInputEvent
import com.galmevio.shifu.view.event_manager.callback.EventCategoriesId
import com.galmevio.shifu.view.event_manager.callback.EventClearBusket
import com.galmevio.shifu.view.event_manager.callback.EventFAB
import com.galmevio.shifu.view.event_manager.callback.EventModiffire
import com.galmevio.shifu.view.event_manager.callback.EventNavigateToNavItem
import com.galmevio.shifu.view.event_manager.callback.EventPositiveButtonClick
import com.galmevio.shifu.view.event_manager.callback.EventProductAdded
import com.galmevio.shifu.view.event_manager.callback.EventShowAlert
import com.galmevio.shifu.view.event_manager.callback.EventToFabric
import com.galmevio.shifu.view.event_manager.callback.EventTotalSumHasChanged
import com.galmevio.shifu.view.event_manager.callback.HideTabBar
import com.galmevio.shifu.view.event_manager.callback.ItemClickEvent
import com.galmevio.shifu.view.event_manager.callback.NewNotificationsAvailableEvent
import com.galmevio.shifu.view.event_manager.callback.SetPromotions
import com.galmevio.shifu.view.event_manager.callback.ShowAdditionalFragmentGalereya
import com.galmevio.shifu.view.event_manager.callback.ShowTabBar
import com.galmevio.shifu.view.event_manager.callback.Streets

import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so the only instance is the one built in SingletonHolder and
 * returned by instance.
 */
class EventManager private constructor() {

    /**
     * A plain post: a subscriber that registers after this call never receives it, so the hidden
     * state is not replayed to late listeners.
     */
    fun hideTabBar() {
        EventBus.getDefault().post(HideTabBar())
    }

    fun showTabBar() {
        EventBus.getDefault().post(ShowTabBar())
    }

    fun sendPositiveButtonClickEvent() {
        EventBus.getDefault().post(EventPositiveButtonClick())
    }

    fun notifyTotalSumHasChanged() {
        EventBus.getDefault().post(EventTotalSumHasChanged())
    }

    fun notifyCheck() {
        EventBus.getDefault().post(CheckBasket())
    }

    fun setStreets(streetsIiko: List<StreetsIiko>) {
        EventBus.getDefault().post(Streets(streetsIiko))
    }

    fun notifyThatProductAdded() {
        EventBus.getDefault().post(EventProductAdded())
    }

    /**
     * The position travels in the same event as the selection, so a subscriber always receives the
     * two together.
     */
    fun setCategoriesId(categoriesId: SelectedCategories, position: Int) {
        EventBus.getDefault().post(EventCategoriesId(categoriesId, position))
    }

    /**
     * One event type covers both directions, and subscribers read the show flag to decide which
     * one applies.
     */
    fun showOrHideFABDelivery(show: Boolean) {
        EventBus.getDefault().post(EventFAB(show))
    }

    fun clearBasket() {
        EventBus.getDefault().post(EventClearBusket())
    }

    fun showAlert(flag: Boolean) {
        EventBus.getDefault().post(EventShowAlert(flag))
    }

    fun eventToFabric() {
        EventBus.getDefault().post(EventToFabric())
    }

    fun checkBranchLink() {
        EventBus.getDefault().post(CheckBranchLink())
    }

    fun setPromotions(mDiscountProductList: List<Product>) {
        EventBus.getDefault().post(SetPromotions(mDiscountProductList))
    }

    fun editSavedAddress(saveAddressItem: SaveAddressItem) {
        EventBus.getDefault().post(EditSaveAddress(saveAddressItem))
    }

    fun deleteSavedAddress(saveAddressItem: SaveAddressItem) {
        EventBus.getDefault().post(DeleteSaveAddress(saveAddressItem))
    }

    fun selectModifire(productGroupModifiers: ProductGroupModifiers) {
        EventBus.getDefault().post(EventModiffire(productGroupModifiers))
    }

    fun showAdditionalFragmentGalereya() {
        EventBus.getDefault().post(ShowAdditionalFragmentGalereya())
    }

    fun onBtnAllReviewsClick(product: Product) {
        EventBus.getDefault().post(BtnAllReviewsClickEvent(product))
    }

    fun onItemClick(product: Product) {
        EventBus.getDefault().post(ItemClickEvent(product))
    }

    fun onAwardClick(award: Award) {
        EventBus.getDefault().post(AwardClickEvent(award))
    }

    /**
     * The target is fixed to the R.id.menu resource id, so EventNavigateToNavItem subscribers
     * always receive that id from this method.
     */
    fun navigateToMenu() {
        EventBus.getDefault().post(EventNavigateToNavItem(R.id.menu))
    }

    /**
     * The defaults let callers pass only the state they need. For example,
     * showPromoCodeInput(progress = true) posts enable = true, no current code, not activated,
     * progress on and no error.
     */
    fun showPromoCodeInput(
        currentPromoCode: String? = null,
        promoCodeActivated: Boolean = false,
        progress: Boolean = false,
        error: Boolean = false
    ) {
        // postSticky makes the bus keep this event as the latest of its type, replacing any
        // earlier EnablePromoCodeInputEvent. A subscriber that registers later with sticky
        // delivery still receives the current input state.
        EventBus.getDefault().postSticky(
            EnablePromoCodeInputEvent(
                enable = true,
                currentPromoCode = currentPromoCode,
                promoCodeActivated = promoCodeActivated,
                progress = progress,
                error = error
            )
        )
    }

    /**
     * This method uses the same event type as showPromoCodeInput, so its sticky post overwrites
     * the stored shown state, and every other field takes its constructor default.
     */
    fun hidePromoCodeInput() {
        EventBus.getDefault().postSticky(EnablePromoCodeInputEvent(enable = false))
    }

    /**
     * This post is also sticky, so the last submitted code stays stored on the bus until another
     * BtnApplyPromoCodeEvent replaces it or a subscriber removes it.
     */
    fun btnApplyPromoCodeClick(promoCode: String) {
        EventBus.getDefault().postSticky(BtnApplyPromoCodeEvent(promoCode))
    }

    fun btnDeletePromoCodeClick() {
        EventBus.getDefault().postSticky(BtnDeletePromoCodeEvent())
    }

    /**
     * The count is passed through without any check, so zero or negative values reach subscribers
     * exactly as given.
     */
    fun notifyThatNewNotificationsAvailable(count: Int) {
        EventBus.getDefault().post(NewNotificationsAvailableEvent(count))
    }

    /**
     * A Kotlin object is initialized on first access, so the EventManager is built only when
     * instance is first read, and JVM class initialization prevents it from being built twice.
     */
    private object SingletonHolder {
        internal val INSTANCE = EventManager()
    }

    companion object {
        val instance: EventManager
            get() = SingletonHolder.INSTANCE
    }

}
