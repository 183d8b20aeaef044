/*
 * Asks the user to confirm a reset action by typing the word shown on the positive button, which
 * stays disabled until the text matches it exactly. The chosen Reason fixes the title, the message
 * and that word. Every text change posts a check to the main looper that enables or dims the
 * button. Confirming passes the reason to the registered listener and dismisses. updateReason
 * reuses the dialog for another reason, rebuilding it if its buttons do not exist yet.
 */
package com.dordavio.blueprint.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.extensions.Extensions;

public class EnergyBridgeResetDialog extends AlertDialog implements TextWatcher {
    private Context mContext;
    private LayoutInflater mInflater;
    private EditText mEditText;
    private OnResetAcknowledgementListener mListener;
    private Reason mReason;
    private Handler mHander;

    /**
     * Both removal reasons share one confirmation word, so only the title and message tell them
     * apart.
     */
    public enum Reason {
        OptimizeNetwork("OPTIMIZE"),
        RemoveFromAcct("REMOVE"),
        RemoveAmrAdapter("REMOVE");

        private String removeString;

        Reason(String removeString) {
            this.removeString = removeString;
        }

        public String getRemoveString() {
            return removeString;
        }
    }

    public interface OnResetAcknowledgementListener {
        void onResetAcknowledged(Reason result);
    }

    /**
     * With no listener, the positive click calls nothing back, so one should be given here or
     * through setOnResetAcknowledgementListener before the user confirms.
     */
    public EnergyBridgeResetDialog(Context context, Reason reason) {
        super(context, R.style.AppTheme_Dialog_Alert);
        init(context, reason);
    }

    public EnergyBridgeResetDialog(Context context, Reason reason, OnResetAcknowledgementListener listener) {
        this(context, reason);
        mListener = listener;
    }

    public void setOnResetAcknowledgementListener(OnResetAcknowledgementListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the title, message and buttons and leaves an empty EditText, so any text typed
     * earlier is dropped.
     */
    public void updateReason(Context context, Reason reason) {
        Button removeButton = getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns null until the dialog has been created; in that case the full init
        // runs and inflates a fresh text field.
        if (removeButton == null) {
            init(context, reason);
            return;
        }
        setupForReason(context, reason);
        // The button already exists, so its label is also set on the view itself.
        removeButton.setText(reason.getRemoveString());
        mEditText.setText("");
        // Clearing the text also triggers afterTextChanged, which posts its own check; this direct
        // call disables the button at once.
        enableRemoveButtonIfAppropriate(null);
    }

    private void init(Context context, Reason reason) {
        setCancelable(true);
        setupForReason(context, reason);

        mInflater = LayoutInflater.from(getContext());
        View rootView = mInflater.inflate(R.layout.alert_dialog_edittext, null);
        mEditText = (EditText) rootView.findViewById(com.dteenergy.insight.R.id.edit);
        // The watcher is this dialog, so every edit reaches afterTextChanged.
        mEditText.addTextChangedListener(this);

        setView(rootView);
    }

    private void setupForReason(Context context, Reason reason) {
        mReason = reason;
        mContext = context;

        // A new main-looper Handler is made on each setup; afterTextChanged posts through the most
        // recent one.
        mHander = new Handler(Looper.getMainLooper());

        setTitle(mContext.getString(getTitleForResetReason(reason)));
        setMessage(mContext.getString(getMessageForResetReason(reason)));

        setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface dialog, int which) -> {
        });
        setButton(AlertDialog.BUTTON_POSITIVE, reason.getRemoveString(), (DialogInterface dialogInterface, int i) -> {
            // The reason captured is the one passed to this setup call, so after updateReason the
            // callback reports the new reason.
            if (mListener != null) {
                mListener.onResetAcknowledged(reason);
                dismiss();
            }
        });
    }

    private int getTitleForResetReason(Reason reason) {
        switch (reason) {
            case OptimizeNetwork:
                return R.string.eb_reset_optimize_zwave_network_dialog_title;
            case RemoveFromAcct:
                return R.string.eb_reset_remove_from_acct_dialog_title;
            case RemoveAmrAdapter:
                return R.string.eb_reset_remove_amr_adapter_dialog_title;
        }
        return -1;
    }

    private int getMessageForResetReason(Reason reason) {
        switch (reason) {
            case OptimizeNetwork:
                return R.string.eb_reset_optimize_zwave_network_dialog_message;
            case RemoveFromAcct:
                return R.string.eb_reset_remove_from_acct_dialog_summary;
            case RemoveAmrAdapter:
                return R.string.eb_reset_remove_amr_adapter_dialog_summary;
        }
        return -1;
    }

    @Override
    public void show() {
        super.show();
        Extensions.alertDialogButtonsToSpec(this);
        // Runs after super.show() because getButton returns null before then; passing null dims
        // and disables the button, so confirmation starts locked.
        enableRemoveButtonIfAppropriate(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Posted rather than run inline, so the button update happens on the main thread after the
        // current text change has finished dispatching.
        mHander.post(() -> {
            enableRemoveButtonIfAppropriate(s);
        });
    }

    private void enableRemoveButtonIfAppropriate(Editable s) {
        Button removeButton = getButton(AlertDialog.BUTTON_POSITIVE);

        // The comparison is exact and case-sensitive: for the removal reasons "remove" or "REMOVE
        // " leave the button disabled, and only "REMOVE" enables it.
        if (s != null && s.toString().equals(mReason.getRemoveString())) {
            removeButton.setTextColor(removeButton.getTextColors().withAlpha(255));
            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
            // Alpha 96 out of 255 dims the label to about 38% opacity; 255 restores it fully.
            removeButton.setTextColor(removeButton.getTextColors().withAlpha(96));
        }
    }
}
