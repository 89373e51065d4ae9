package com.elsania.widget.pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ViewPager: the support library's, with a PageTransformer of its own that the
 * transformers in com.elsania.widget.pager.transformers implement.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PageTransformer extends android.support.v4.view.ViewPager.PageTransformer {
    }
}
