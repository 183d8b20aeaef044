/*
 * Shows a transient bottom bar for one of a fixed set of problems, each with its own background
 * color, message and icon. make inflates the issue layout with data binding, wraps its root in the
 * shared fade callback and keeps the binding. It also routes taps anywhere on the bar to the
 * listener stored by Snack.setOnClickListener. setIssue then styles the bar through setText and
 * setImage, which write into this instance's binding, and records the issue so getIssue can report
 * which one is shown.
 */
package com.dordavio.blueprint.widgetsnew.snack;

import com.dordavio.blueprint.R;
import androidx.databinding.DataBindingUtil;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.blueprint.databinding.IssueSnackbarViewBinding;

public class IssueSnack extends Snack {

    private IssueSnack(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Set by make() for each instance, so the setters act on this instance's own inflated view.
     */
    private IssueSnackbarViewBinding mBinding;

    public static IssueSnack make(@NonNull ViewGroup parent, @Duration int duration) {
        IssueSnackbarViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.issue_snackbar_view, parent, false);

        ContentViewCallback callback = new ContentViewCallback(binding.getRoot());
        IssueSnack snack = new IssueSnack(parent, binding.getRoot(), callback);
        // Assigned before any setter can run, since setIssue, setText and setImage all dereference
        // it.
        snack.mBinding = binding;
        // Forwards clicks to the listener set on this snack through Snack.setOnClickListener. A
        // click before any listener is set does nothing.
        binding.getRoot().setOnClickListener(view -> {
            if (snack.mListener != null) snack.mListener.onClick();
        });
        snack.setDuration(duration);
        return snack;
    }

    @Override
    public IssueSnack setText(@NonNull CharSequence message) {
        mBinding.snackbarText.setText(message);
        return this;
    }

    @Override
    public IssueSnack setTextColor(@ColorInt int textColor) {
        mBinding.snackbarText.setTextColor(textColor);
        return this;
    }

    /**
     * Sets the icon from a drawable resource; setIssue calls this for each issue.
     */
    public IssueSnack setImage(@DrawableRes int imageResId) {
        mBinding.snackbarImage.setImageResource(imageResId);
        return this;
    }

    /**
     * Stored per instance, like the binding of the view it styles.
     */
    private Issue mIssue;

    /**
     * issue must not be null: a switch on a null enum throws NullPointerException, and mIssue has
     * already been stored by then.
     */
    public IssueSnack setIssue(@NonNull Issue issue) {
        mIssue = issue;
        // Each value of Issue has its own case. PHONE_NO_INTERNET and EB_OFFLINE use the urgent
        // color, while the three meter and energy-source cases use the warn color and share one
        // meter icon, differing only in their message.
        switch (mIssue) {
            case PHONE_NO_INTERNET:
                // getView is the bar's outer layout from BaseTransientBottomBar, so the color
                // fills the whole bar and not only the text.
                getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.issue_snackbar_urgent));
                setText(getContext().getString(R.string.issue_snackbar_phone_no_internet));
                setImage(R.drawable.ic_issue_snackbar_phone_no_internet);
                break;
            case EB_OFFLINE:
                getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.issue_snackbar_urgent));
                setText(getContext().getString(R.string.issue_snackbar_eb_no_internet));
                setImage(R.drawable.ic_issue_snackbar_eb_no_internet);
                break;
            case AMI_METER_ISSUE:
                getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.issue_snackbar_warn));
                setText(getContext().getString(R.string.issue_snackbar_ami_smart_meter_issue));
                setImage(R.drawable.ic_issue_snackbar_meter_issue);
                break;
            case AMR_METER_ISSUE:
                getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.issue_snackbar_warn));
                setText(getContext().getString(R.string.issue_snackbar_amr_gas_meter_issue));
                setImage(R.drawable.ic_issue_snackbar_meter_issue);
                break;
            case ENERGY_SOURCE_NO_CONNECTION:
                getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.issue_snackbar_warn));
                setText(getContext().getString(R.string.issue_snackbar_energy_source_no_connection));
                setImage(R.drawable.ic_issue_snackbar_meter_issue);
                break;
        }

        return this;
    }

    /**
     * Returns null until setIssue has been called.
     */
    public Issue getIssue() {
        return mIssue;
    }

    public enum Issue {
        PHONE_NO_INTERNET, EB_OFFLINE, AMI_METER_ISSUE, AMR_METER_ISSUE, ENERGY_SOURCE_NO_CONNECTION
    }
}
