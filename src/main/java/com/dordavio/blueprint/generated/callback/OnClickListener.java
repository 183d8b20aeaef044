/*
 * Adapts View.OnClickListener to one Listener callback. Each click passes the source id fixed at
 * construction along with the clicked view, so one Listener can tell many views apart.
 */
package com.dordavio.blueprint.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public interface Listener {
        void _internalCallbackOnClick(int i, View view);
    }

    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg0) {
        this.mListener._internalCallbackOnClick(this.mSourceId, callbackArg0);
    }
}
