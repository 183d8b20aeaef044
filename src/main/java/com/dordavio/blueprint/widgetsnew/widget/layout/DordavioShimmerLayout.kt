/*
 * A shimmer layout whose shimmer color is set from the app's shimmer color resource when it is
 * constructed.
 */
package com.dordavio.blueprint.widgetsnew.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dordavio.blueprint.R
import io.supercharge.shimmerlayout.ShimmerLayout

class DordavioShimmerLayout : ShimmerLayout {

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors for Java and XML
     * inflation.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        setShimmerColor(ContextCompat.getColor(context, R.color.shimmer))
    }
}
