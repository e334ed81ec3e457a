package moe.quarovio.Reader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that view_pager.xml inflates for PagerView.
 */
public class KPViewPager extends ViewPager {
    public KPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
