/*
 * A real-time dial renderer that only forwards its arguments to BetterDialRenderer; its
 * package-private constructor limits creation to this package.
 */
package com.dordavio.widget.energydial.renderer;

import android.content.Context;
import android.os.Bundle;

public class BetterDialRealTimeRenderer extends BetterDialRenderer {
	
	BetterDialRealTimeRenderer(final Context context, final Bundle extras, final float refreshRate, final float speedFilter, final float scalingFactor) {
		super(context, extras, refreshRate, speedFilter, scalingFactor);
	}

}
