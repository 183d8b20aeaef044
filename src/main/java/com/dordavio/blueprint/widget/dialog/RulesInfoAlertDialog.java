/*
 * Shows a rule's name with Delete and Close buttons, adding a detailed rule description only when
 * development features are enabled. Delete opens a second Yes/No dialog, and Yes reports the rule
 * through the confirmation listener if one is set.
 */
package com.dordavio.blueprint.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.util.SettingsHelper;

/**
 * An {@link AlertDialog} that displays additional rule info to the user.
 */
public class RulesInfoAlertDialog extends AlertDialog {

    private OnConfirmationListener mListener;
    private Rule mRule;
    private Activity mActivity;
    private Site mSite;

    public interface OnConfirmationListener {
        void onDeleteConfirmed(Rule rule);
    }

    public RulesInfoAlertDialog(Activity activity, Site site, Rule rule) {
        super(activity, R.style.AppTheme_Dialog_Alert);
        mActivity = activity;
        mRule = rule;
        mSite = site;
        init();
    }

    private void init() {
        setTitle(mRule.getName());

        // Make sure our rule knows who its devices are
        mRule.setSiteDevices(mSite.getDevices());

        // Without development features the dialog has no message, only the title and the buttons.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            // Appends priority, active flag and UUID below the rule's own description; the "UUID:"
            // label has no space before its value, unlike the others.
            setMessage(mRule.toSpannable(mActivity)
                    .append("\n\n")
                    .append("Priority: ")
                    .append(String.valueOf(mRule.getPriority()))
                    .append("\n")
                    .append("Active: ")
                    .append(String.valueOf(mRule.isActive()))
                    .append("\n")
                    .append("UUID:")
                    .append(String.valueOf(mRule.getUuid()))
            );
        }

        // Handle delete and close button clicks
        setButton(AlertDialog.BUTTON_NEGATIVE, "Delete", (DialogInterface dialog, int which) -> showDeleteConfirmation(mRule));
        setButton(AlertDialog.BUTTON_POSITIVE, "Close", (DialogInterface dialog, int which) -> dismiss());
    }

    /**
     * Can be set after construction, since the Yes handler reads mListener only when clicked.
     */
    public void setOnConfirmationListener(OnConfirmationListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();

        // Styling follows super.show(), once the buttons exist.
        Extensions.alertDialogButtonsToSpec(this);
    }

    /**
     * Builds a new confirmation dialog on every Delete click; "No" has no handler, so it only
     * closes the confirmation.
     */
    private void showDeleteConfirmation(final Rule rule) {
        // Setup confirmation dialog

        AlertDialog deleteDialog = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Alert)
                .setTitle("Delete Rule")
                .setMessage("Are you sure you want to delete the " + rule.getName() + " rule?")
                .setPositiveButton("Yes", (DialogInterface dialog, int which) -> {
                    if (mListener != null) {
                        mListener.onDeleteConfirmed(rule);
                    }
                })
                .setNegativeButton("No", null)
                .create();

        if (deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        deleteDialog.show();

        // Styled after show so its buttons exist.
        Extensions.alertDialogButtonsToSpec(deleteDialog);
    }
}
