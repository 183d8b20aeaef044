/*
 * Shows QrChoiceOption rows, diffing submitted lists with QrChoiceOption.DIFFER and forwarding
 * taps.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

class QrCodeChoiceAdapter : ListAdapter<QrChoiceOption, QrChoiceVH>(QrChoiceOption.DIFFER) {

    var onChoiceSelected: ((QrChoice) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QrChoiceVH {
        val vh = QrChoiceVH.create(parent, viewType)
        // Copied once per holder, so onChoiceSelected must be set before holders are created;
        // later changes skip existing holders.
        vh.onClick = onChoiceSelected
        return vh
    }

    override fun onBindViewHolder(holder: QrChoiceVH, position: Int) {
        holder.entity = getItem(position)
    }
}
