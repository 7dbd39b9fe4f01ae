/*
 * Supplies a fixed two-page set to a ViewPager2, creating each page from the Kodein
 * Int-to-Fragment factory with its own argument. A matching title is given for each position.
 * Positions outside 0..1 throw IllegalArgumentException with the tab count in the message.
 */
package com.galmevio.shifu.view.screens.contacns

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.github.salomonbrys.kodein.factory
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX

class ContactsFragmentStatePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private companion object {
        private const val CONTACTS_SCREEN_TAB_COUNT = 2
    }

    private fun createIllegalPositionMsg(position: Int): String =
        "Illegal position $position. Tab count is $CONTACTS_SCREEN_TAB_COUNT"

    override fun getItemCount(): Int = CONTACTS_SCREEN_TAB_COUNT

    // The factory argument selects which screen fragment Kodein builds
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> KodeinX.kodein.factory<Int, Fragment>().invoke(41)
        1 -> KodeinX.kodein.factory<Int, Fragment>().invoke(48)
        else -> throw IllegalArgumentException(createIllegalPositionMsg(position))
    }

    /**
     * Titles must stay aligned with createFragment by position. TabLayoutMediator asks only for
     * positions below getItemCount, so the throwing branch covers direct misuse.
     */
    fun getTitle(context: Context, position: Int): String = when (position) {
        0 -> context.getString(R.string.all_tab_item_map_title)
        1 -> context.getString(R.string.all_tab_item_list_title)
        else -> throw IllegalArgumentException(createIllegalPositionMsg(position))
    }
}
