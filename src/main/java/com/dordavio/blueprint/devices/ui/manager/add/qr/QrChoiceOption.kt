/*
 * Pairs a QR choice with icon, title and subtitle resource ids for a list row, plus a DiffUtil
 * callback used when diffing lists of these options.
 */
package com.dordavio.blueprint.devices.ui.manager.add.qr

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil

data class QrChoiceOption(
        val choice: QrChoice,
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        @StringRes val subtitle: Int)  {

    companion object {
        val DIFFER = object : DiffUtil.ItemCallback<QrChoiceOption>() {
            override fun areItemsTheSame(oldItem: QrChoiceOption, newItem: QrChoiceOption): Boolean {
                // Identity rests on choice alone, so one choice with new text counts as the same
                // row with changed contents.
                return oldItem.choice == newItem.choice
            }

            override fun areContentsTheSame(oldItem: QrChoiceOption, newItem: QrChoiceOption): Boolean {
                return oldItem == newItem
            }
        }
    }
}
