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
     * Static, so each make() replaces it. setText on any instance writes into the most recently
     * made view.
     */
    private static IndeterminateProgressSnackbarViewBinding mBinding;

    public static IndeterminateProgressSnack make(@NonNull ViewGroup parent, @Duration int duration) {
        // attachToRoot is false because the view is handed to the bar instead of being added to
        // parent here.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.indeterminate_progress_snackbar_view, parent, false);

        ContentViewCallback callback = new ContentViewCallback(mBinding.getRoot());
        IndeterminateProgressSnack snack = new IndeterminateProgressSnack(parent, mBinding.getRoot(), callback);
        snack.setDuration(duration);
        return snack;
    }

    @Override
    public IndeterminateProgressSnack setText(@NonNull CharSequence message) {
        mBinding.snackbarText.setText(message);
        return this;
    }
}
