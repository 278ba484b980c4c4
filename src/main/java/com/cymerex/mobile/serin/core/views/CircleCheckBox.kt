/*
 * A tap inverts isChecked, whose setter redraws the view and notifies the single listener only on
 * a real change. onMeasure asks for 24 dp, and onDraw draws one circle with a 2 dp stroke inside
 * the smaller side, using the paint's default colour.
 */
package com.cymerex.mobile.serin.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A circle that toggles on tap: an outline when unchecked, filled when checked.
 */
class CircleCheckBox(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: CircleCheckBox, isChecked: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnCheckedChangeListener? = null

    var isChecked = false
        set(value) {
            // Assigning the current value returns here, so a listener that sets the same value
            // does not loop.
            if (field == value) return
            field = value
            invalidate()
            listener?.onCheckedChanged(this, value)
        }

    init {
        setOnClickListener { isChecked = !isChecked }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    // 24 dp unless the layout sets a size.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2.0 this is 48 px; resolveSize keeps 48 when unspecified, takes the given
        // size when exact and the smaller of the two under AT_MOST.
        val size = (24 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = 2 * resources.displayMetrics.density
        paint.strokeWidth = stroke
        paint.style = if (isChecked) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
        // Subtracting the stroke keeps its outer half inside the view: a 48 px view with a 4 px
        // stroke gets radius 22.
        canvas.drawCircle(width / 2f, height / 2f, (Math.min(width, height) - stroke) / 2f, paint)
    }
}
