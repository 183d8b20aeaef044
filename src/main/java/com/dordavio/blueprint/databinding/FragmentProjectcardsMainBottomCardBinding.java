/*
 * Declares the typed handle for the bottom card of the main screen: three FrameLayout items (all,
 * completed, to-do), each paired with a number text and a savings text, plus a RecyclerView of
 * available tips. There are no nested bindings, so the constructor only stores the ten views it is
 * handed. The static inflate and bind overloads resolve to
 * R.layout.fragment_projectcards_main_bottom_card, the short ones supplying
 * DataBindingUtil.getDefaultComponent(). The main screen binding receives its instance through the
 * include mapping in its own constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentProjectcardsMainBottomCardBinding extends ViewDataBinding {

    /**
     * Only this object holds it; the main screen binding does not pass its typeface down to here.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    public abstract void setTypeface(TypefaceAdapter typeface);

    /**
     * Item containers are found by resource id in the subclass; the number and savings texts
     * inside them are the views it styles.
     */
    @NonNull
    public final FrameLayout allItem;
    @NonNull
    public final TextView allItemNum;
    @NonNull
    public final TextView allItemSavings;
    /**
     * Only the view is exposed; nothing in this binding sets an adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView availableTips;
    @NonNull
    public final FrameLayout completedItem;
    @NonNull
    public final TextView completedItemNum;
    @NonNull
    public final TextView completedItemSavings;
    @NonNull
    public final FrameLayout todoItem;
    @NonNull
    public final TextView todoItemNum;
    @NonNull
    public final TextView todoItemSavings;

    /**
     * Parameters follow field declaration order, not layout order; the subclass maps its slot
     * array onto them.
     */
    protected FragmentProjectcardsMainBottomCardBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout allItem, TextView allItemNum, TextView allItemSavings, RecyclerView availableTips, FrameLayout completedItem, TextView completedItemNum, TextView completedItemSavings, FrameLayout todoItem, TextView todoItemNum, TextView todoItemSavings) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allItem = allItem;
        this.allItemNum = allItemNum;
        this.allItemSavings = allItemSavings;
        this.availableTips = availableTips;
        this.completedItem = completedItem;
        this.completedItemNum = completedItemNum;
        this.completedItemSavings = completedItemSavings;
        this.todoItem = todoItem;
        this.todoItemNum = todoItemNum;
        this.todoItemSavings = todoItemSavings;
    }

    @NonNull
    public static FragmentProjectcardsMainBottomCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentProjectcardsMainBottomCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return ViewDataBinding.<FragmentProjectcardsMainBottomCardBinding>inflateInternal(inflater, R.layout.fragment_projectcards_main_bottom_card, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static FragmentProjectcardsMainBottomCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentProjectcardsMainBottomCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return ViewDataBinding.<FragmentProjectcardsMainBottomCardBinding>inflateInternal(inflater, R.layout.fragment_projectcards_main_bottom_card, null, false, _bindingComponent);
    }

    /**
     * Expects a view inflated from fragment_projectcards_main_bottom_card, the layout id handed to
     * the library call.
     */
    public static FragmentProjectcardsMainBottomCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated; use {@link #bind(View)}, which passes the default binding component.
     */
    @Deprecated
    public static FragmentProjectcardsMainBottomCardBinding bind(@NonNull View view,
                                              @Nullable Object bindingComponent) {
        return (FragmentProjectcardsMainBottomCardBinding) bind(bindingComponent, view, R.layout.fragment_projectcards_main_bottom_card);
    }
}
