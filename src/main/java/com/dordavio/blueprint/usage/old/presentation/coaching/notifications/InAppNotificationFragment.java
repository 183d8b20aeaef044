/*
 * Base notification fragment that inflates the in-app notification layout through data binding and
 * lets subclasses set its icon and title. It also defines the bundle keys that notification
 * broadcasts use for the event id and the notification type.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.InAppNotificationBinding;
import com.trello.rxlifecycle.components.support.RxFragment;

public class InAppNotificationFragment extends RxFragment {
    /**
     * Holds the same string as DemandResponseNotificationFragment.EXTRA_EVENT_ID, so both
     * constants address the same bundle entry.
     */
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_NOTIFICATION_TYPE = "notificationType";

    private InAppNotificationBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the root to the container.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.in_app_notification, container, false);
        return mBinding.getRoot();
    }

    /********* Util Methods **********/

    protected InAppNotificationBinding getBinding() {
        return mBinding;
    }

    public void setIcon(int iconId) {
        // The setters dereference mBinding, so call them after onCreateView; onViewCreated
        // qualifies, as the subclass relies on.
        mBinding.icon.setImageResource(iconId);
    }

    public void setTitle(final String text) {
        mBinding.title.setText(text);
    }
}
