/*
 * Builds screen fragments from integer ids and swaps fragments into an activity's container view.
 * The companion resolves one shared factory from the Kodein container on first access and then
 * keeps returning that cached object. Callers get the factory through `instance`, call
 * `createFragment` for a new fragment, and either hand it to `loadFragment` or place it
 * themselves. `loadFragment` checks the object's type and passes it to `loadSupportFragment`,
 * which attaches the arguments and replaces the container's content in a single transaction.
 */
package com.galmevio.shifu.view.fragment.impl.factory

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.exceptions.IncompatibleClassType
import com.galmevio.shifu.view.fragment.impl.AdditionalSalesFragment
import com.galmevio.shifu.view.fragment.impl.BasketProductsRecyclerFragment
import com.galmevio.shifu.view.fragment.impl.EnterConfirmationCodeFragment
import com.galmevio.shifu.view.fragment.impl.MapDeliveryFragment
import com.galmevio.shifu.view.fragment.impl.MenuFragment
import com.galmevio.shifu.view.fragment.impl.MyOrdersFragment
import com.galmevio.shifu.view.fragment.impl.OrderAcceptedFragment
import com.galmevio.shifu.view.fragment.impl.OrdersBasketFragment
import com.galmevio.shifu.view.fragment.impl.PromotionsFragment
import com.galmevio.shifu.view.fragment.impl.PushNotificationsFragment
import com.galmevio.shifu.view.fragment.impl.RegistrationFragment
import com.galmevio.shifu.view.fragment.impl.SendConfirmationCodeFragment
import com.galmevio.shifu.view.fragment.impl.SettingsFragment
import com.galmevio.shifu.view.fragment.impl.SplashLoading
import com.galmevio.shifu.view.fragment.impl.UserProfileFragment
import com.galmevio.shifu.view.screens.contacns.ContactsFragment
import com.galmevio.shifu.view.screens.contacns.ContactsListFragment
import com.galmevio.shifu.view.screens.contacns.ContactsMapFragment
import com.galmevio.shifu.view.screens.referral.InviteFriendsFragment

open class FragmentFactory {
    companion object {
        /**
         * Stays null until `instance` is first read, and is never reset after that.
         */
        private var sInstance: FragmentFactory? = null

        val instance: FragmentFactory
            get() {
                if (sInstance == null) {
                    // Whatever the container binds for `FragmentFactory` becomes the shared
                    // object; because the class and `createFragment` are open, that binding may be
                    // a subclass with its own mapping.
                    sInstance = KodeinX.kodein.instance<FragmentFactory>()
                }
                // The cast is needed because `sInstance` is a nullable mutable property, which
                // Kotlin will not smart-cast.
                return sInstance as FragmentFactory
            }
    }


    /**
     * Every call builds a new fragment; for example, id 6 returns an `OrdersBasketFragment`. Any
     * id with no branch here, such as `FILTERS_FRAGMENT` (50), falls through to
     * `SendConfirmationCodeFragment`.
     */
    open fun createFragment(fragmentId: Int): Fragment {
        return when (fragmentId) {
            FragmentId.SEND_CONFIRMATION_CODE_FRAGMENT -> SendConfirmationCodeFragment()
            FragmentId.REGISTRATION_FRAGMENT -> RegistrationFragment()
            FragmentId.USER_PROFILE_FRAGMENT -> UserProfileFragment()
            FragmentId.ORDERS_BASKET_FRAGMENT -> OrdersBasketFragment()
            FragmentId.INVITE_FRIENDS_FRAGMENT -> InviteFriendsFragment()
            FragmentId.NAVIGATION_DRAWER_FRAGMENT -> MenuFragment()
            FragmentId.PUSH_NOTIFICATION_FRAGMENT -> PushNotificationsFragment()
            FragmentId.PROMOTIONS_FRAGMENT -> PromotionsFragment()
            FragmentId.SOUS_SALES_FRAGMENT -> SousSalesFragment()
            FragmentId.ADDITIONAL_SALES_FRAGMENT -> AdditionalSalesFragment()
            FragmentId.ENTER_CONFIRMATION_CODE_FRAGMENT -> EnterConfirmationCodeFragment()
            FragmentId.MY_ORDERS -> MyOrdersFragment()
            FragmentId.SETTINGS_FRAGMENT -> SettingsFragment()
            FragmentId.ORDER_ACCEPTED -> OrderAcceptedFragment()
            FragmentId.MAP_DELIVERY_FRAGMENT -> MapDeliveryFragment()
            FragmentId.SPLASH_LOADING_FRAGMENT -> SplashLoading()
            FragmentId.BASKET_PRODUCTS_RECYCLER -> BasketProductsRecyclerFragment()
            FragmentId.CONTACTS_FRAGMENT -> ContactsFragment()
            FragmentId.CONTACTS_MAP_FRAGMENT -> ContactsMapFragment()
            FragmentId.CONTACTS_LIST_FRAGMENT -> ContactsListFragment()
            else -> SendConfirmationCodeFragment()
        }
    }

    /**
     * Takes `Any` so the type check happens at run time, and a non-Fragment argument raises
     * `IncompatibleClassType`; the annotation declares that exception for Java callers.
     */
    @Throws(IncompatibleClassType::class)
    fun loadFragment(activity: FragmentActivity, newFragment: Any, containerId: Int, addToBack: Boolean, args: Bundle?) {
        if (newFragment is Fragment) {
            loadSupportFragment(
                activity,
                newFragment as Fragment,
                containerId,
                addToBack,
                args
            )
        } else {
            throw IncompatibleClassType("Object must be an instance Of Fragment")
        }
    }

    /**
     * `args` is attached before the transaction commits, so the fragment can read its arguments in
     * its own lifecycle callbacks.
     */
    private fun loadSupportFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int, addToBack: Boolean, args: Bundle?) {
        val fm = activity.supportFragmentManager
        val ft = fm.beginTransaction()
        if (addToBack)
            // Uses the fragment's class name as the back-stack entry name, so pressing Back
            // reverses this replace.
            ft.addToBackStack(fragment::class.java.name)
        // A null `args` leaves any arguments the fragment already has in place.
        if (args != null) {
            fragment.arguments = args
        }
        ft.replace(containerId, fragment)
        // Unlike `commit`, this does not throw when the activity's state has already been saved,
        // but this change can then be lost if the activity is restored.
        ft.commitAllowingStateLoss()
    }
}
