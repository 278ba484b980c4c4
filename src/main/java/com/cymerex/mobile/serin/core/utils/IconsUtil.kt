/*
 * Renders a drawable resource, such as a vector, into a bitmap-backed map marker icon.
 */
package com.cymerex.mobile.serin.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object IconsUtil {

    /**
     * Draws the drawable at its intrinsic size into a bitmap, since map markers take bitmaps only.
     */
    fun bitmapDescriptorFromVector(context: Context, resId: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        // Bounds must be set before draw; a drawable with no bounds paints nothing.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // ARGB_8888 keeps the transparent parts; a drawable with no intrinsic size (-1) makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
