/*
 * After the legacy shadow records a path, the path's Java2D shape is widened by the paint's stroke
 * width. Every bitmap pixel whose centre falls inside that outline is then set to 0, which is
 * fully transparent. A test can therefore read the scratched area back from the bitmap's pixels.
 */
package com.cyvitia.solitaire.support

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.util.ReflectionHelpers
import java.awt.BasicStroke
import java.awt.Shape

/**
 * Robolectric's legacy canvas (the only one on Arm) keeps the paths drawn on a bitmap but paints none. This one
 * also clears the pixels under a stroke drawn with a transfer mode (a scratch card's finger), as a device does.
 */
@Implements(Canvas::class)
class ScratchingCanvas : ShadowLegacyCanvas() {
    @Implementation
    override fun drawPath(path: Path, paint: Paint) {
        super.drawPath(path, paint)
        val bitmap = ReflectionHelpers.getField<Bitmap?>(this, "targetBitmap")
        if (bitmap == null || paint.xfermode == null) return
        val line = ReflectionHelpers.callInstanceMethod<Shape>(Shadow.extract(path), "getJavaShape")
        // The paint's style, cap and join are not read: the path is always widened with round ends
        // and corners. For example, a width-10 line from (5,5) to (25,5) clears pixel (0,5), whose
        // centre lies 4.53 from the end point, but keeps (0,0), whose centre lies 6.36 away.
        val stroke = BasicStroke(paint.strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(line)
        val b = stroke.bounds
        for (x in maxOf(0, b.x) until minOf(bitmap.width, b.x + b.width + 1))
            for (y in maxOf(0, b.y) until minOf(bitmap.height, b.y + b.height + 1))
                if (stroke.contains(x + 0.5, y + 0.5)) bitmap.setPixel(x, y, 0)
    }
}
