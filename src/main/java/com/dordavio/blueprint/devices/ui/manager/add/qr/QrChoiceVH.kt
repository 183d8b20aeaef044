/*
 * Holds one inflated choice row; assigning entity fills its icon and texts and wires a tap to
 * report that option's choice.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.R
import kotlinx.android.synthetic.main.qr_segueway_choice_item.view.*

class QrChoiceVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var onClick: ((QrChoice) -> Unit)? = null
    var entity: QrChoiceOption? = null
        set(value) {
            field = value
            value?.apply {
                itemView.choiceIcon.setImageResource(icon)
                itemView.choiceTitle.setText(title)
                itemView.choiceSubtitle.setText(subtitle)
                // onClick is read at tap time, so a callback set after binding still fires; a null
                // entity leaves the previous content and listener in place.
                itemView.setOnClickListener { onClick?.invoke(choice) }
            }
        }

    companion object {
        fun create(parent: ViewGroup, viewType: Int): QrChoiceVH {
            return QrChoiceVH(LayoutInflater.from(parent.context).inflate(R.layout.qr_segueway_choice_item, parent, false))
        }
    }
}
