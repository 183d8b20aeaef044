/*
 * Shows a transient bottom bar whose content is the indeterminate progress layout. make inflates
 * that layout with data binding, gives its root a fade-in and fade-out callback, sets the duration
 * and keeps the binding so setText can reach the text view.
 */
package com.dordavio.blueprint.widgetsnew.snack;

import com.dordavio.blueprint.R;
import androidx.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.blueprint.databinding.IndeterminateProgressSnackbarViewBinding;

public class IndeterminateProgressSnack extends Snack {

    private IndeterminateProgressSnack(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Per instance, so setText writes into the view made for this bar.
     */
    private IndeterminateProgressSnackbarViewBinding mBinding;

    public static IndeterminateProgressSnack make(@NonNull ViewGroup parent, @Duration int duration) {
        IndeterminateProgressSnackbarViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.indeterminate_progress_snackbar_view, parent, false);

        ContentViewCallback callback = new ContentViewCallback(binding.getRoot());
        IndeterminateProgressSnack snack = new IndeterminateProgressSnack(parent, binding.getRoot(), callback);
        snack.setDuration(duration);
        snack.mBinding = binding;
        return snack;
    }

    @Override
    public IndeterminateProgressSnack setText(@NonNull CharSequence message) {
        // make assigns mBinding right after construction and the constructor is private, so every
        // instance that reaches this line has a binding.
        mBinding.snackbarText.setText(message);
        return this;
    }
}
