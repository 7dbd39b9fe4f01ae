/*
 * Splash-style screen built on BaseFragment that shows the logo and a fading-in login button. init
 * loads the logo through Glide with both caches bypassed, so each load decodes the drawable again.
 * It then starts the fade and sets a click listener on the button that opens RegistrationActivity.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galmevio.shifu.R
import com.galmevio.shifu.data.utils.IdlingUtil
import com.galmevio.shifu.glide.GlideApp
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.customView.RoundedCornersButton
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.utils.AnimationManager

class LogInFragment : BaseFragment() {

    @BindView(R.id.logo)
    lateinit var mLogo: AppCompatImageView

    @BindView(R.id.logInButton)
    lateinit var mLoginButton: RoundedCornersButton

    @OnClick(R.id.logInButton)
    fun onClick() {
        // Increments the IdlingUtil counter, then starts MainActivity in a new task with the old
        // one cleared, so back does not return here.
        IdlingUtil.increase()
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun setLayoutRes(): Int = R.layout.splash_fragment

    /**
     * Nothing is injected here.
     */
    override fun inject() {
    }

    override fun init(v: View) {
        GlideApp.with(requireActivity())
            .load(R.drawable.logo)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .fitCenter()
            .into(mLogo)

        AnimationManager.runFadeInAnimation(mLoginButton)

        mLoginButton.setOnClickListener {
            startActivity(Intent(activity, RegistrationActivity::class.java))
        }
    }
}
