/*
 * Edits the push-notification action of a rule being built, keeping a shared rule component from
 * the base fragment in step with two text fields, title and message body. Every edit to either
 * field writes the trimmed-to-null value into the component, then rebuilds the list summary and
 * re-runs the save check. After the view exists, an existing push-notification component fills the
 * fields; otherwise a new action component of that type is created. Saving is enabled only while
 * the title is non-empty.
 */
package com.dordavio.blueprint.devices.rules.nre.actions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.logger.Log;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionPushNotificationBinding;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.BaseAddRuleFragment;
import com.dordavio.blueprint.devices.rules.nre.RuleComponent;

import java.util.Locale;

public class ActionPushNotificationFragment extends BaseAddRuleFragment {

    private static final String TAG = "ActionPushNotifications";

    private FragmentAddRuleActionPushNotificationBinding mBinding;

    public ActionPushNotificationFragment() {
        // Required empty public constructor
    }

    public static ActionPushNotificationFragment newInstance () {
        return new ActionPushNotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding must exist before onViewCreated runs, since setUpRuleComponent and every
        // helper below read the fields through it.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_rule_action_push_notification, container, false);

        mBinding.title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is stored as null rather than an empty string, which is why
                // setUpRuleComponent null-checks before restoring text.
                if (TextUtils.isEmpty(s.toString())) {
                    getRuleComponent().setPushNotificationTitle(null);
                } else {
                    getRuleComponent().setPushNotificationTitle(s.toString());
                }
                // Runs on every keystroke, so the summary and save state always reflect the
                // current text.
                updateRuleComponent();
            }
        });

        // Enter in the title moves focus to the message body
        mBinding.title.setOnKeyListener((view, i, keyEvent) -> {
            // Only the key-up of Enter is consumed; the key-down returns false and reaches the
            // field's default handling.
            if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                mBinding.messageBody.requestFocus();
                return true;
            }
            return false;
        });

        mBinding.messageBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    getRuleComponent().setPushNotificationMessage(null);
                } else {
                    getRuleComponent().setPushNotificationMessage(s.toString());
                }
                updateRuleComponent();
            }
        });

        // A new SelectActionFragment instance is handed to the base toolbar setup along with this
        // screen's title string.
        setUpToolbarForSubsection(mBinding.toolbar, getString(R.string.add_rule_action_push_notification), SelectActionFragment.newInstance());

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView so the text watchers are already attached;
        // setText below then fires afterTextChanged, which writes the same value back and
        // refreshes the summary.
        setUpRuleComponent();
    }

    private void setUpRuleComponent() {
        // A component already typed as a push notification is reused; any other type, including a
        // different action, is replaced by a fresh one.
        if (getRuleComponent().getType() == AddRuleActivity.TYPE_ACTION_PUSH_NOTIFICATION) {
            Log.d(TAG, "found existing rule of same type. Update UI!");
            if (getRuleComponent().getPushNotificationTitle() != null) {
                mBinding.title.setText(getRuleComponent().getPushNotificationTitle());
            }

            if (getRuleComponent().getPushNotificationMessage() != null) {
                mBinding.messageBody.setText(getRuleComponent().getPushNotificationMessage());
            }

            updateRuleComponent();
        } else {
            Log.d(TAG, "no existing rule. Create new!");
            getRuleComponent().createNewRuleComponent(RuleComponent.CATEGORY_ACTION, AddRuleActivity.TYPE_ACTION_PUSH_NOTIFICATION);
            // A fresh component has an empty title, so canSave disables saving here.
            saveChanges(canSave());
        }
    }

    private void updateRuleComponent () {
        getRuleComponent().setUiTitleInList("Push Notification");
        // With title "Door" and an empty message the summary is "title: Door"; a message "Open"
        // makes it "title: Door, message: Open". An empty title still yields "title: ".
        String valueListUi = String.format(Locale.getDefault(), "title: %s", getTitle());
        if (!getMessage().isEmpty()) {
            valueListUi = valueListUi.concat(String.format(Locale.getDefault(), ", message: %s", getMessage()) );
        }
        getRuleComponent().setUiValueInList(valueListUi);
        saveChanges(canSave());
    }

    private String getTitle () {
        return mBinding.title.getText().toString();
    }

    private String getMessage () {
        return mBinding.messageBody.getText().toString();
    }

    /**
     * Besides returning the verdict, this toggles the toolbar's save control and records a
     * rationale when the title is empty, so callers rely on its side effects too.
     */
    private boolean canSave () {
        boolean saveAllowed = true;
        if (TextUtils.isEmpty(mBinding.title.getText().toString())) {
            saveAllowed = false;
            disableSave(mBinding.toolbar);
            setInvalidRuleRationale(106);
        } else {
            enableSave(mBinding.toolbar);
        }

        return saveAllowed;
    }
}
