/*
 * Feeds a list of usage-target recommendations into an Android adapter view and shows each title
 * in a recycled row. getItem returns null, so callers read a chosen row's value and title by
 * position through getTargetVal and getSelectedRecommendation.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dordavio.blueprint.R

class UsageTargetRecommendationAdapter(
  val context: Context,
  private var recommendationList: List<UsageTargetRecommendation>
) : BaseAdapter() {

  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val holder: ItemRowHolder
    val view: View
    // A new row is inflated only when none is offered for reuse. Its holder is stored in the view
    // tag, so recycled rows skip the view lookup.
    if (convertView == null) {
      view = this.inflater.inflate(R.layout.spinner_recommended_budget, parent, false)
      holder = ItemRowHolder(view)
      view.tag = holder
    } else {
      view = convertView
      holder = convertView.tag as ItemRowHolder
    }

    holder.label.text = recommendationList[position].title

    return view
  }

  override fun getCount(): Int {
    return recommendationList.size
  }

  override fun getItem(position: Int): Any? {
    return null
  }

  override fun getItemId(position: Int): Long {
    return 0
  }

  /**
   * A position outside the list throws, as list indexing does.
   */
  fun getTargetVal(position: Int): Double? {
    return recommendationList[position].usageValue
  }

  fun getSelectedRecommendation(position: Int) = recommendationList[position].title

  private class ItemRowHolder(row: View?) {
    /**
     * Throws if row is null or lacks the text id, since the lookup result is cast to TextView.
     */
    val label: TextView = row?.findViewById(androidx.media.R.id.text) as TextView

  }
}
