/*
 * A cyclic string wheel with three visible rows, built on WheelPicker. setItems replaces the list
 * with a copy and notifies the wheel. The inner adapter reads the picker's live items field rather
 * than the list it was built with, so its count and labels always follow the latest setItems call.
 * Colors, spacing and text size come from app resources in init.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import com.github.florent37.singledateandtimepicker.widget.WheelPicker
import com.galmevio.shifu.R

class StringWheelPicker(context: Context) : WheelPicker<String>(context) {
    lateinit var items: ArrayList<String>

    override fun init() {
        items = ArrayList()
        adapter = Adapter(ArrayList(items))
        itemTextColor = context.resources.getColor(R.color.grey_3)
        selectedItemTextColor = context.resources.getColor(R.color.black)
        itemSpace = context.resources.getDimension(R.dimen.space_item_string_wheel_picker).toInt()
        itemTextSize = context.resources.getDimension(R.dimen.text_size_headline).toInt()
        visibleItemCount = 3
        isCyclic = true
    }

    override fun generateAdapterValues(): ArrayList<String> {
        return items
    }

    fun setItems(items: List<String>) {
        // Copies the list, so later changes to the caller's list do not reach the wheel.
        this.items = ArrayList(items)
        notifyDatasetChanged()
    }

    override fun getDefaultItemPosition(): Int {
        // Returns -1 when defaultValue is not in the current items.
        return items.indexOf(defaultValue)
    }

    override fun initDefault(): String {
        return ""
    }

    private inner class Adapter internal constructor(data: ArrayList<String>) : WheelPicker.Adapter<String>(data) {

        override fun getItemCount(): Int {
            // Reads the outer items field, not the data passed to the constructor.
            return items.size
        }

        override fun getItem(position: Int): String {
            // Returns the position as text; the shown label comes from getItemText.
            return position.toString() + ""
        }

        override fun getItemText(position: Int): String {
            return items[position]
        }
    }
}
