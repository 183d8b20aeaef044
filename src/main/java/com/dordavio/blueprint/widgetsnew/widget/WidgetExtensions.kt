/*
 * Static Java entry points for the shimmer start and end extensions, plus two chart helpers: one
 * finds the widest y-axis label, the other draws rows of labels from several arrays.
 */
package com.dordavio.blueprint.widgetsnew.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.util.Pair
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout

class WidgetExtensions {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun shimmerWith(from: View, to: DordavioShimmerLayout, callback: Runnable? = null) {
            from.shimmerWith(to, callback)
        }

        @JvmStatic
        @JvmOverloads
        fun endShimmerWith(from: DordavioShimmerLayout, fd: Long = 400, to: View, td: Long = 600, callback: Runnable? = null) {
            from.endWith(fd, to, td, callback)
        }

        @JvmStatic
        fun getLongestYLabelIndex(labels: Array<String>, paint: Paint): Pair<Int, Rect?> {
            var longestWidth: Int
            var longestIndex: Int = 0
            var longestBound: Rect? = null
            for (it in labels.indices) {
                val boundingRect = Rect()
                paint.getTextBounds(labels[it], 0, labels[it].length, boundingRect)
                longestWidth = boundingRect.width()
                if (longestBound == null || longestWidth > longestBound.width()) {
                    longestBound = boundingRect
                    longestIndex = it
                }
            }
            return Pair<Int, Rect?>(longestIndex, longestBound)
        }

        @JvmStatic
        fun drawDailyBarChartYLabels(canvas: Canvas, x: Float, y: FloatArray, vararg labels: Pair<Array<String>?, Paint?>) {
            for (it in 0 until (labels[0].first?.size
                    ?: 0)) {
                labels.forEach { pair ->
                    canvas.drawText(pair.first?.get(it)
                            ?: "", x, y[it], pair.second ?: Paint())
                }
            }
        }
    }
}
