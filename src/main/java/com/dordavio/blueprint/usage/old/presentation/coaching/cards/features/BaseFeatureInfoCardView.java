/*
 * Card fragment that inflates the feature info layout through data binding. It exposes setters for
 * the title, message, image and call-to-action button, which subclasses use to describe a feature.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FeatureInfoCardviewBinding;
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.BaseCardView;

public abstract class BaseFeatureInfoCardView extends BaseCardView {

    /********* Volatile Properties **********/

    private FeatureInfoCardviewBinding mBinding;

    /********* Overrides **********/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.feature_info_cardview, container, false);
        return mBinding.getRoot();
    }

    /********* Util Methods **********/

    protected FeatureInfoCardviewBinding getBinding() {
        return mBinding;
    }

    public void setTitle(String title) {
        // The setters dereference mBinding, so they work only after onCreateView has run, for
        // example from onViewCreated.
        mBinding.title.setText(title);
    }

    public void setMessage(String message) {
        mBinding.message.setText(message);
    }

    public void setImage(int drawableResId) {
        mBinding.featureImage.setImageResource(drawableResId);
    }

    public void setCtaTitle(String title) {
        mBinding.cta.setText(title);
        // The button becomes visible only once a title is given; setting a listener alone does not
        // show it.
        mBinding.cta.setVisibility(View.VISIBLE);
    }

    public void setCtaOnClickListener(View.OnClickListener l) {
        mBinding.cta.setOnClickListener(l);
    }

}
