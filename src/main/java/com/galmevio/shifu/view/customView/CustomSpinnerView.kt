/*
 * Builds a spinner whose entries are the hint followed by the names in Constants' citiesAvailable.
 * Cities without a name are skipped. Each selection is reported with its position and shown name.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner
import com.galmevio.shifu.R
import com.galmevio.shifu.view.utils.constants.Constants

/**
 * A spinner of the available cities; position 0 is the "choose a city" hint.
 */
class CustomSpinnerView(context: Context?, private val listener: OnCitySelectedListener) : FrameLayout(context!!) {

    fun interface OnCitySelectedListener {
        fun onCitySelected(position: Int, name: String)
    }

    init {
        // Because nameless cities are dropped, position 1 is the first named city, not necessarily
        // the first city in the list.
        val names = listOf(context!!.getString(R.string.choose_city)) +
            Constants.getInstance().citiesAvailable.mapNotNull { it.cityName }
        val spinner = Spinner(context)
        spinner.adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, names)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Spinner also reports its initial selection after layout, so the listener can hear
            // position 0, the hint, without any user action.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener.onCitySelected(position, names[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        addView(spinner)
    }
}
