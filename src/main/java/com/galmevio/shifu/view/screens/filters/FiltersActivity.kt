/*
 * Builds one check box per active ingredient filter that has a name in the device language, and
 * preselects the boxes and the sort button from the stored preferences. The check boxes' texts are
 * what gets saved, so the stored list holds localized names. Apply writes both preferences and
 * closes the screen; reset only changes the on-screen choices, and leaving through the toolbar
 * stores nothing.
 */
package com.galmevio.shifu.view.screens.filters

import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.extensions.ViewExtensions.visible
import com.galmevio.shifu.view.screens.filters.entities.SortType
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import java.util.Locale

/**
 * The menu's filters: the ingredients a product must contain (the brand's active filters, named
 * in the user's language) and, when the brand offers it, the price sort. Apply stores them; the
 * menu applies them when it shows again.
 */
class FiltersActivity : AppCompatActivity() {

    private val pref: IPreferencesManager = KodeinX.kodein.instance()
    private val constants: Constants = KodeinX.kodein.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The language code picks the ingredient's name out of its name map; an ingredient with no
        // name under that key gets no check box.
        val language = Locale.getDefault().language.toLowerCase(Locale.ROOT)
        val filters = constants.productsFilters
        val container = findViewById<LinearLayout>(R.id.ingredients)
        val boxes = filters?.ingredients.orEmpty().filter { it.isActive }.mapNotNull { it.name[language] }.map { name ->
            CheckBox(this).apply {
                text = name
                isChecked = pref.ingredientsList.contains(name)
                container.addView(this)
            }
        }

        val sort = findViewById<RadioGroup>(R.id.sort)
        // Hiding the sort group does not clear its selection, so Apply still stores whatever sort
        // the stored preference preselected.
        findViewById<android.view.View>(R.id.sort_group).visible = filters?.isSortAvailable == true
        // This when lists every SortType, so a new constant needs a branch here and one in the
        // Apply mapping below.
        sort.check(when (pref.sortType) {
            SortType.DEFAULT -> R.id.sort_default
            SortType.ASCENDING -> R.id.sort_ascending
            SortType.DESCENDING -> R.id.sort_descending
        })

        findViewById<android.view.View>(R.id.btn_apply).setOnClickListener {
            pref.ingredientsList = boxes.filter { it.isChecked }.map { it.text.toString() }
            // Any id other than the two directional buttons, including nothing checked, maps to
            // DEFAULT.
            pref.sortType = when (sort.checkedRadioButtonId) {
                R.id.sort_ascending -> SortType.ASCENDING
                R.id.sort_descending -> SortType.DESCENDING
                else -> SortType.DEFAULT
            }
            finish()
        }
        findViewById<android.view.View>(R.id.btn_reset).setOnClickListener {
            boxes.forEach { it.isChecked = false }
            sort.check(R.id.sort_default)
        }
    }
}
