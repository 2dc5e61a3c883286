/*
 * ViewPager subclass whose constructors take a nullable Context but throw NullPointerException if
 * it is null.
 */
package gr.mivilin.controls.treemodellibrary

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class PBViewPager : ViewPager {
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?) : super(context!!)
}
