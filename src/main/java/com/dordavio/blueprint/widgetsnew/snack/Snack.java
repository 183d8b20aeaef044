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

/**
 * Bottom bar with its own layout, an optional action button and a fade in and out.
 */
public class Snack extends BaseTransientBottomBar<Snack> {

    protected Snack(ViewGroup parent, @NonNull View content, @NonNull ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Static and replaced by each make(), so setters act on the most recently inflated view
     * whichever instance they are called on.
     */
    private static SnackbarViewBinding mBinding;

    public static Snack make(@NonNull ViewGroup parent, @Duration int duration) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.snackbar_view, parent, false);

        ContentViewCallback callback = new ContentViewCallback(mBinding.getRoot());
        Snack snack = new Snack(parent, mBinding.getRoot(), callback);
        snack.setDuration(duration);
        return snack;
    }

    /**
     * Static, so one listener is shared by every snack and each set replaces it.
     */
    static OnClickListener mListener;

    public interface OnClickListener {
        void onClick();
    }

    public void setOnClickListener(@NonNull OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    public Snack setText(@NonNull CharSequence message) {
        mBinding.snackbarText.setText(message);
        return this;
    }

    public Snack setTextColor(@ColorInt int textColor) {
        mBinding.snackbarText.setTextColor(textColor);
        return this;
    }

    public Snack setAction(@NonNull CharSequence buttonText, @NonNull View.OnClickListener onClickListener) {
        mBinding.snackbarAction.setText(buttonText);
        mBinding.snackbarAction.setOnClickListener(onClickListener);
        // The action button is made visible only once an action is set.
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

    /**
     * Fades the content view in and out with the delay and duration passed in by the bar.
     */
    static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {

        private View content;

        ContentViewCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Alpha is set first so the fade always starts from fully transparent, whatever an
            // earlier animation left.
            ViewCompat.setAlpha(this.content, 0f);
            ViewCompat.animate(this.content).alpha(1f).setDuration(duration).setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            ViewCompat.setAlpha(this.content, 1f);
            ViewCompat.animate(this.content).alpha(0f).setDuration(duration).setStartDelay(delay);
        }
    }
}
