/*
 * Declares a historical dial renderer that adds nothing of its own: its public constructor passes
 * every argument unchanged to BetterDialRenderer.
 */
package com.dordavio.widget.energydial.renderer;

import android.content.Context;
import android.os.Bundle;

public class BetterDialHistoricalRenderer extends BetterDialRenderer {

	public BetterDialHistoricalRenderer(final Context context, final Bundle extras, final float refreshRate, final float speedFilter, final float scalingFactor) {
		super(context, extras, refreshRate, speedFilter, scalingFactor);
	}

}
