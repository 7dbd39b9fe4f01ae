package com.galmevio.shifu.view.screens.referral

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.TextHelper
import com.github.salomonbrys.kodein.instance

/**
 * Invite a friend: shares a link to the app that carries the user's phone as the referral.
 */
class InviteFriendsFragment : Fragment(R.layout.fragment_invite_friends) {

    private val mPreferences: IPreferencesManager = KodeinX.kodein.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val link = "https://play.google.com/store/apps/details?id=${requireContext().packageName}" +
            "&referrer=" + TextHelper.formatPhoneNumber(mPreferences.userNumber)
        view.findViewById<TextView>(R.id.inviteLink).text = link
        view.findViewById<View>(R.id.btnShare).setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_text, link))
            startActivity(Intent.createChooser(share, getString(R.string.invite_friend)))
        }
    }
}
