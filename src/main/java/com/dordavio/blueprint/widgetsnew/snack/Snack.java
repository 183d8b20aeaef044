/*
 * Provides a transient bottom bar with custom content, built from the snackbar layout by make. It
 * is also the base for the other snack types, which pass their own inflated view and fade callback
 * to the protected constructor. make stores the binding that the text, color and action setters
 * write into. Tap handling is split: setOnClickListener always records the listener in mListener,
 * and wires it to the root view only when this class's own binding is set. Subclasses read
 * mListener in their own click handlers.
 */
package com.dordavio.blueprint.widgetsnew.snack;

import com.dordavio.blueprint.R;
import androidx.databinding.DataBindingUtil;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import androidx.core.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.blueprint.databinding.SnackbarViewBinding;

public class Snack extends BaseTransientBottomBar<Snack> {

    protected Snack(ViewGroup parent, @NonNull View content, @NonNull ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Set by make() on each snack, so setters act on the view inflated for the instance
     * they are called on.
     */
    private SnackbarViewBinding mBinding;

    public static Snack make(@NonNull ViewGroup parent, @Duration int duration) {
        SnackbarViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.snackbar_view, parent, false);

        // The callback fades the same root view that is handed to the bar as its content.
        ContentViewCallback callback = new ContentViewCallback(binding.getRoot());
        Snack snack = new Snack(parent, binding.getRoot(), callback);
        snack.mBinding = binding;
        snack.setDuration(duration);
        return snack;
    }

    /**
     * Per snack, so each snack's tap goes to its own listener.
     */
    OnClickListener mListener;

    public interface OnClickListener {
        void onClick();
    }

    public void setOnClickListener(@NonNull final OnClickListener onClickListener) {
        mListener = onClickListener;
        // mBinding is private to Snack and set only by Snack.make, so for subclasses it stays null
        // and only mListener is updated here.
        if (mBinding != null) {
            mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick();
                }
            });
        }
    }

    public Snack setText(@NonNull CharSequence message) {
        mBinding.snackbarText.setText(message);
        return this;
    }

    public Snack setTextColor(@ColorInt int textColor) {
        mBinding.snackbarText.setTextColor(textColor);
        return this;
    }

    /**
     * Fills in the action button, attaches its listener and makes it visible; calling it again
     * replaces the text and listener.
     */
    public Snack setAction(@NonNull CharSequence buttonText, @NonNull View.OnClickListener onClickListener) {
        mBinding.snackbarAction.setText(buttonText);
        mBinding.snackbarAction.setOnClickListener(onClickListener);
        mBinding.snackbarAction.setVisibility(View.VISIBLE);
        return this;
    }

    public Snack setAction(@NonNull CharSequence buttonText, @ColorInt int textColor, @NonNull View.OnClickListener onClickListener) {
        mBinding.snackbarAction.setText(buttonText);
        mBinding.snackbarAction.setTextColor(textColor);
        mBinding.snackbarAction.setOnClickListener(onClickListener);
        mBinding.snackbarAction.setVisibility(View.VISIBLE);
        return this;
    }

    static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {

        private View content;

        ContentViewCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Alpha is reset to 0 first so the fade always starts from fully transparent, even if
            // an earlier animation left the view partly visible. The fade begins after delay ms
            // and lasts duration ms.
            ViewCompat.setAlpha(this.content, 0f);
            ViewCompat.animate(this.content).alpha(1f).setDuration(duration).setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            // Mirror of animateContentIn: starts fully opaque and fades to 0 over duration after
            // delay.
            ViewCompat.setAlpha(this.content, 1f);
            ViewCompat.animate(this.content).alpha(0f).setDuration(duration).setStartDelay(delay);
        }
    }
}
