package com.dordavio.blueprint.rewrite.dr.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.dordavio.blueprint.rewrite.dr.model.DrEvent;

/**
 * Written in the form that Epoxy's annotation processor generates for {@link DrEventEpoxyModel}.
 */
public interface DrEventEpoxyModelBuilder {
  DrEventEpoxyModelBuilder drEvent(DrEvent drEvent);

  DrEventEpoxyModelBuilder onDrEventCTAListener(OnDrEventCTAListener onDrEventCTAListener);

  DrEventEpoxyModelBuilder id(long id);

  DrEventEpoxyModelBuilder id(@Nullable CharSequence key);
}
