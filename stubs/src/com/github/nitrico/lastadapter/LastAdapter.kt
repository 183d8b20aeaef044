// A stand-in for the LastAdapter library (com.github.nitrico.lastadapter), not served by the registry:
// the members the app calls. A RecyclerView adapter whose rows are data-binding layouts: each item's
// type (from the TypeHandler) names the layout, and the item is set as the given binding variable.
package com.github.nitrico.lastadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

interface StableId {
    val stableId: Long
}

interface TypeHandler {
    fun getItemType(item: Any, position: Int): AbsType<*>?
}

class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

abstract class AbsType<B : ViewDataBinding>(val layout: Int) {
    internal var bindAction: ((Holder<B>) -> Unit)? = null
}

open class Type<B : ViewDataBinding>(layout: Int) : AbsType<B>(layout) {
    fun onBind(action: (Holder<B>) -> Unit): Type<B> {
        bindAction = action
        return this
    }
}

/**
 * An ObservableList given here is not watched, so its changes do not reach the rows, unlike
 * LastAdapter, which registers a list-changed callback on it.
 */
class LastAdapter(private val list: List<Any>, private val variable: Int) : RecyclerView.Adapter<Holder<ViewDataBinding>>() {

    private var handler: TypeHandler? = null
    private val types = mutableListOf<AbsType<*>>()

    fun handler(handler: TypeHandler): LastAdapter {
        this.handler = handler
        return this
    }

    fun into(recyclerView: RecyclerView): LastAdapter {
        recyclerView.adapter = this
        return this
    }

    private fun typeOf(position: Int): AbsType<*> = handler?.getItemType(list[position], position)
            ?: throw IllegalStateException("No type for item at position $position")

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val type = typeOf(position)
        val index = types.indexOf(type)
        if (index >= 0) return index
        types.add(type)
        return types.size - 1
    }

    override fun getItemId(position: Int): Long =
            if (hasStableIds()) (list[position] as? StableId)?.stableId ?: position.toLong() else RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<ViewDataBinding> {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), types[viewType].layout, parent, false)
        return Holder(binding)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder<ViewDataBinding>, position: Int) {
        holder.binding.setVariable(variable, list[position])
        (typeOf(position).bindAction as ((Holder<ViewDataBinding>) -> Unit)?)?.invoke(holder)
        holder.binding.executePendingBindings()
    }
}
