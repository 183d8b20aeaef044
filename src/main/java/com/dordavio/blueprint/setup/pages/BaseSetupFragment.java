package com.dordavio.blueprint.setup.pages;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.BaseFragment;
import com.dordavio.blueprint.util.OnBackPressedListener;

/**
 * Base of the setup pages. The hosting activity calls {@link #jumpTo(boolean)} when the page is
 * shown; the page then does its task in {@link #tryResume(boolean)}.
 */
public abstract class BaseSetupFragment extends BaseFragment implements OnBackPressedListener {

    /**
     * Called by the host when this page is selected.
     * @param updateUi whether the host asked the page to refresh its views.
     */
    public void jumpTo(boolean updateUi) {
        tryResume(canResume());
    }

    /** True when the app may use the phone's location, which Bluetooth and Wi-Fi scans need. */
    protected boolean hasFineLocationPermissions() {
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
