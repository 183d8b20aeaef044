/*
 * Declares the operations of a dial controller: lifecycle callbacks, setting and removing data,
 * freezing and unfreezing, dial button press and release, registering child views and listeners,
 * and queries about data, animation state, interaction readiness, weather support and whether
 * disaggregation anomalies are shown.
 */
package com.dordavio.widget.energydial;

import android.os.Bundle;

interface BetterDialInterface {

    void setBitmapHolder(RotatingBitmapListener listener);


    boolean hasData();

    boolean shouldShowDisaggregationAnomalies();

    boolean isAbleToShowWeather();


    boolean isUserInteractionEnabled();

    void performInitialAnimation();

    void setMagnifyingGlass(MagnifyingGlassListener listener);

    void setData(Bundle data);

    void addViews(AbsBetterDialView... views);

    void setStatus(BetterDial.Status status);

    boolean isInteractionReady();

    boolean isAnimating();

    void freeze();

    void unfreeze();

    void onDialButtonPressDown();

    void onDialButtonRelease();

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onCreateView();

    void onDestroyView();

    void removeData();
}
