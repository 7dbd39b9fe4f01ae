/*
 * A Toolbar that runs the normal layout and then widens its title view. It moves the first child
 * whose class is exactly View to the left edge. It then extends that child's right edge by the
 * width of the ActionMenuView.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.galmevio.shifu.extensions.ViewGroupExtensions

class CollapseLayoutCenteredTitleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val children = with(ViewGroupExtensions) { children() }
        // The class must match exactly, so subclasses such as TextView are not picked.
        val titleTextView = children.firstOrNull { it.javaClass == View::class.java }
        titleTextView?.let {
            // Width is 0 when there is no ActionMenuView.
            val sizeRightIcons: Int = (children.firstOrNull { it.javaClass == ActionMenuView::class.java })
                    .let { view -> view?.let { view.right - view.left } ?: 0 }
            it.left =  0
            // With a 120 px menu, a title spanning 40..300 ends up at 0..420.
            it.right += sizeRightIcons
        }
    }

}
