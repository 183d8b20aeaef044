/*
 * Switch that applies the app's track, thumb and text styling right after each constructor, so
 * inflated instances and instances built in code look the same.
 */
package com.dordavio.blueprint.widgetsnew.widget;

import com.dordavio.blueprint.R;
import android.content.Context;
import android.content.res.ColorStateList;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.blueprint.commons.utils.SwitchCompatUtil;

public class SwitchCompat extends androidx.appcompat.widget.SwitchCompat {

	public SwitchCompat(Context context) {
		super(context);
		init();
	}

	public SwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		SwitchCompatUtil.updateTrackColor(this, ContextCompat.getColor(getContext(), R.color.switch_enabled_track), new float[] {
				0.1f, 1.0f, 1.0f});
		// ColorStateList.valueOf gives a single color for every state, so the thumb stays white
		// whether checked, unchecked or disabled.
		setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), android.R.color.white)));
		setSwitchTextAppearance(getContext(), R.style.SwitchCompat_TextAppearance);
	}
}
