/*
 * Shows the settings screen inside a container that owns its own toolbar. onCreateView inflates a
 * data-bound layout and titles the toolbar from the settings section. onViewCreated then places a
 * new SettingsFragment in the contents area through the child fragment manager.
 */
package com.dordavio.blueprint.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.BaseFragment;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentSettingsContainerBinding;
import com.dordavio.blueprint.domain.Section;

public class SettingsContainerFragment extends BaseFragment {

    private FragmentSettingsContainerBinding mBinding;

    public static SettingsContainerFragment newInstance() {
        return new SettingsContainerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_container, container, false);
        mBinding.toolbar.setTitle(Section.SETTINGS.getNameResource());
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SettingsFragment fragment = SettingsFragment.newInstance();
        // The child fragment manager ties the nested settings fragment to this fragment's
        // lifecycle, and replace swaps in a fresh instance each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.contents, fragment).commit();
    }
}
