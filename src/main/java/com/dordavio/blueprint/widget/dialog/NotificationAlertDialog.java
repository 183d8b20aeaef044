/*
 * Shows a non-cancelable framework dialog built from a notification Bundle.
 * NotificationDialogExtensions converts the Bundle into a title, a message and up to two buttons.
 * processExtras(Bundle) stores the bundle and rebuilds the dialog, which is created only when the
 * converted info reports itself valid. A button click runs the option's callback, then the
 * listener with the info's event, then dismisses. dismiss clears the stored bundle, while show
 * reapplies the button color and text.
 */
package com.dordavio.blueprint.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.extensions.NotificationButtonOption;
import com.dordavio.blueprint.extensions.NotificationDialogExtensions;
import com.dordavio.blueprint.extensions.NotificationDialogInfo;

/**
 * An {@link AlertDialog} that handles notification actions.
 */
public class NotificationAlertDialog extends AlertDialog {

    private Bundle mExtras;
    /**
     * Read again at click time, so a button reports the event of the most recently processed
     * bundle.
     */
    private NotificationDialogInfo info;
    private Context mContext;
    private OnActionClickedListener mClickListener;

    public interface OnActionClickedListener {
        public void onActionClicked(NotificationButtonOption option, Bundle extras);
    }

    public NotificationAlertDialog(Context context) {
        this(context, null);
    }

    public NotificationAlertDialog(Context context, OnActionClickedListener listener) {
        super(context, R.style.AppTheme_Dialog_Alert);
        mContext = context;
        init();
        // Runs while mExtras is still null. Assigning the listener afterwards still works, because
        // the click handlers read mClickListener only when clicked.
        processExtras();
        mClickListener = listener;
    }

    /**
     * This is the public way to load a new notification; synchronized covers only the
     * store-and-rebuild pair.
     */
    public synchronized void processExtras(Bundle extras) {
        mExtras = extras;
        processExtras();
    }

    private void invalidateExtras() {
        mExtras = null;
    }

    private void init() {
        setCancelable(false);
    }

    private void processExtras() {
        info = NotificationDialogExtensions.bundleToDialogInfo(mExtras);
        if (info.getValid()) {
            setTitle(info.getTitle());
            setMessage(info.getMessage());

            final NotificationButtonOption positive = info.getPositiveButton();
            final NotificationButtonOption negative = info.getNegativeButton();
            if (positive != null) {
                // The button goes in the slot the option names, but the handler acts only when
                // that slot is BUTTON_POSITIVE; in any other slot the callback and listener are
                // skipped.
                setButton(positive.getWhich(), positive.getText(), (DialogInterface dialog, int which) -> {
                    if (which == BUTTON_POSITIVE) {
                        if (positive.getCallback() != null) {
                            // Callback first, listener second, then dismiss, which also clears
                            // mExtras.
                            positive.getCallback().invoke();
                        }
                        if (mClickListener != null) {
                            mClickListener.onActionClicked(positive, info.getEvent());
                        }
                        dismiss();
                    }
                });
            }

            if (negative != null) {
                setButton(negative.getWhich(), negative.getText(), (DialogInterface dialog, int which) -> {
                    if (which == BUTTON_NEGATIVE) {
                        if (negative.getCallback() != null) {
                            negative.getCallback().invoke();
                        }
                        if (mClickListener != null) {
                            mClickListener.onActionClicked(negative, info.getEvent());
                        }
                        dismiss();
                    }
                });
            }

            // Build the dialog with the above data
            create();
        }
    }

    @Override
    public void show() {
        super.show();

        // The null checks cover a show before any bundle produced info; the option's text and the
        // button color are set again on the live button.
        if (info != null && info.getNegativeButton() != null) {
            final Button negativeButton = getButton(BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.button_color));
            negativeButton.setText(info.getNegativeButton().getText());
        }

        if (info != null && info.getPositiveButton() != null) {
            final Button positiveButton = getButton(BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.button_color));
            positiveButton.setText(info.getPositiveButton().getText());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Only the bundle is dropped; info keeps the last converted values until processExtras
        // runs again.
        invalidateExtras();
    }
}
