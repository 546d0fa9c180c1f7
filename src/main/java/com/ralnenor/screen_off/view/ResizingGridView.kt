/*
 * Overrides only measuring; layout and adapter behave as in GridView.
 */
package com.ralnenor.screen_off.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A grid that takes the full height of all its rows, so that it can sit in a scrolling layout.
 */
class ResizingGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST with the largest size a MeasureSpec can hold in its 30 bits lets the grid report
        // every row's height; the width spec passes through untouched.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
