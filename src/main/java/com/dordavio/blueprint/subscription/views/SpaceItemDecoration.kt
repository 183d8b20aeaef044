package com.dordavio.blueprint.subscription.views

import androidx.recyclerview.widget.RecyclerView

/**
 * Index of the final item; -1 when the adapter is empty.
 */
val RecyclerView.Adapter<*>.lastPosition: Int
    get() = itemCount - 1
