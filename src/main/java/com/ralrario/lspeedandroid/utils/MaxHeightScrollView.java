/*
 * A NestedScrollView that caps its own measured height at maxHeight pixels, so longer content
 * scrolls within that cap. The cap is read once from the layout attributes when the view is
 * inflated from XML.
 */
package com.ralrario.lspeedandroid.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.ralrario.lspeedandroid.R;

/**
 * NestedScrollView whose height is capped by the max height read from its style attributes.
 */

public class MaxHeightScrollView extends NestedScrollView {

    /**
     * Height cap in pixels; it stays 0 when the view is built in code, built without attributes,
     * or shown in the layout editor preview.
     */
    public int maxHeight = 0;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readStyleAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            readStyleAttributes(context, attrs);
        }
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // Index 0 is the first attribute of the styleable; 200 pixels is used when the layout
            // leaves it unset.
            maxHeight = typedArray.getDimensionPixelSize(0, 200);
            // The TypedArray must be recycled once the value is read.
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always limited to maxHeight
        int adaptedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, adaptedHeightMeasureSpec);
    }
}
