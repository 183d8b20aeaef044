package com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that keeps the data binding of its item view.
 */
public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final T mBinding;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        mBinding = binding;
    }

    public T getBinding() {
        return mBinding;
    }

    /** Stops an animation running on the item view. */
    public void clearAnimation() {
        itemView.clearAnimation();
    }
}
