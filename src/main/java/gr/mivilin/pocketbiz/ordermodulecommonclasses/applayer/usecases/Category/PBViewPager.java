/*
 * ViewPager subclass with no behavior of its own; its two constructors let it be created in code
 * or inflated from XML layout attributes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PBViewPager extends ViewPager {
    public PBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBViewPager(Context context) {
        super(context);
    }
}
