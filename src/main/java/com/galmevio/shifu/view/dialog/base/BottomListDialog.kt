/*
 * Shows a bottom dialog with a list of strings and passes the tapped row's index to an optional
 * click listener, then closes itself. setItems builds the ListView and gives it to the base class
 * through super.setView. The overridden setView and setPositiveButton throw, so content comes only
 * through setItems.
 */
package com.galmevio.shifu.view.dialog.base

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.galmevio.shifu.R

class BottomListDialog(context: Context) : BottomBaseDialog(context) {

    @Deprecated("Use setItems", replaceWith = ReplaceWith("setItems"))
    override fun setView(view: View) {
        // setItems calls the base version directly through super, so this throw only stops outside
        // callers.
        throw IllegalAccessException()
    }

    @Deprecated("Do not use the method", replaceWith = ReplaceWith(""))
    override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) {
        throw IllegalAccessException()
    }

    fun setItems(items: List<String>, listener: DialogInterface.OnClickListener?) {
        val view = ListView(context)
        view.adapter = Adapter(items, listener)
        view.setDivider(AppCompatResources.getDrawable(context, R.drawable.divider_main))

        super.setView(view)
    }

    private inner class Adapter(val items: List<String>,
                                val listener: DialogInterface.OnClickListener?) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int): String = items[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            // Reused rows keep their old text and click handler, so both are set again on every
            // call.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_city, parent, false)
            view.findViewById<TextView>(R.id.name).text = getItem(pos)
            view.findViewById<TextView>(R.id.name).setOnClickListener {
                // The listener gets this dialog and the row position; tapping the third row passes
                // 2.
                listener?.onClick(this@BottomListDialog, pos)
                dismiss()
            }
            return view
        }

    }
}
