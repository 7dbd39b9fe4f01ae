/*
 * Shows the strings of one resource array one at a time in a single text view, then starts
 * MainActivity as a fresh task.
 */
package com.galmevio.shifu.view.activity.impl

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import butterknife.ButterKnife
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.LocaleActivity

/**
 * The first-run introduction: its pages one after another, then the app.
 */
class OnBoardingActivity : LocaleActivity() {
    private var page = 0
    private lateinit var pages: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)
        ButterKnife.bind(this)
        pages = resources.getStringArray(R.array.on_boarding_pages)
        showPage()
    }

    fun onBtnNextClick() {
        // The index moves first: with three pages, Next on the third makes it 3, and the screen
        // leaves.
        if (++page < pages.size) showPage() else onBtnSkipClick()
    }

    fun onBtnSkipClick() {
        // Clearing the task removes this screen too, so no finish is needed.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun showPage() {
        // A layout without this view shows nothing rather than failing.
        findViewById<TextView>(R.id.tv_page)?.text = pages[page]
    }
}
