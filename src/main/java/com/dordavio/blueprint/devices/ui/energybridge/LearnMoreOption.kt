/*
 * Data for one learn-more row; a null or empty intro hides the intro view.
 */
package com.dordavio.blueprint.devices.ui.energybridge

import android.graphics.drawable.Drawable

open class LearnMoreOption(var intro: String?, var title: String, var description: String, var image: Drawable?) : LearnMoreOptionsAdapter.EbOptionInterface {

}
