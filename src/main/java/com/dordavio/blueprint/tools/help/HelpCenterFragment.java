/*
 * Shows the customer-support screen with intro text, opening hours, a call row, chat or email
 * entry points, and the user's account number. onCreate reads the support texts once from network
 * feature config, and onCreateView binds them, hiding each row whose value is null. The account
 * number comes from the current site, or from the selected account's user data as a fallback. Taps
 * go to the dialer, the chat activity or EmailService, and the time between onResume and
 * onPageExit is reported to StatTracker.
 */
package com.dordavio.blueprint.tools.help;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.BaseFragment;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.databinding.FragmentHelpCenterBinding;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.support.chat.view.ChatActivity;
import com.dordavio.blueprint.tools.service.EmailService;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.zendesksupport.chat.ChatManager;

public class HelpCenterFragment extends BaseFragment implements View.OnClickListener {

    private static final String EVENT_TAG = "HelpCenter";
    private FragmentHelpCenterBinding mBinding;

    private String mSupportIntro;
    private String mSupportHours;
    private String mSupportPhone;
    private String mSupportEmail;

    /**
     * Set in onCreateView and read in onClick, so the start-chat button knows whether to open chat
     * or send email.
     */
    private boolean mChatEnabled;

    /**
     * Null means no visit is being timed. It is set in onResume and cleared in onPageExit, so an
     * exit without a new resume tracks nothing.
     */
    private Long startTime;

    public static HelpCenterFragment newInstance() {
        return new HelpCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are read once per fragment creation, so later config changes show only
        // after the fragment is recreated.
        mSupportIntro = NetworkFeatureConfigWrapper.getCustomerSupportIntroText();
        mSupportHours = NetworkFeatureConfigWrapper.getCustomerSupportHours();
        mSupportPhone = NetworkFeatureConfigWrapper.getCustomerSupportPhone();
        mSupportEmail = NetworkFeatureConfigWrapper.getCustomerSupportEmailRecipient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_help_center, container, false);

        String accountNumber = null;

        mBinding.supportCenterTvIntro.setText(mSupportIntro);
        // Chat is offered only when the chat manager has a key and the InAppChat feature check
        // passes.
        mChatEnabled = (ChatManager.getInstance().hasKey() && ChannelManager.getInstance().isFeatureEnabled(Feature.InAppChat, true));
        // The button always gets the click listener. When chat is off, onClick sends email
        // instead, which matches the relabel below.
        mBinding.supportCenterBtnStartChat.setOnClickListener(this);

        if (!mChatEnabled) {
            mBinding.supportCenterTvEmailOption.setVisibility(View.GONE);
            mBinding.supportCenterBtnStartChat.setText(R.string.live_chat_email);
        }

        // With no hours configured, both the hours text and the contact-us title are hidden.
        if (mSupportHours != null) {
            mBinding.supportCenterTvOpeningHours.setText(mSupportHours);
        } else {
            mBinding.supportCenterTvOpeningHours.setVisibility(View.GONE);
            mBinding.supportCenterTvContactUsTitle.setVisibility(View.GONE);
        }

        // When chat is not enabled, the help center goes from "Select which you prefer:
        // [Live Chat] or [Email us]" to "Choose one: [Email us]" the "Email us" is pretty much
        // the same as the "Live Chat" button, so we hide the email option here and have what
        // happens when you click [Live Chat] here
        if (mSupportEmail != null && mChatEnabled) {
            mBinding.supportCenterTvEmailOption.setOnClickListener(this);
        } else {
            // When chat is disabled this runs after the GONE above, and the option stays GONE
            // so it takes up no layout space.
            mBinding.supportCenterTvEmailOption.setVisibility(View.GONE);
        }

        if (mSupportPhone != null) {
            // The phone number is formatted for display and inserted into the "call" string
            // resource; mSupportPhone is non-null here.
            mBinding.supportCenterTvContactNumber.setText(getString(R.string.call, PhoneNumberUtils.formatNumber(mSupportPhone)));
            mBinding.supportCenterTvContactNumber.setOnClickListener(this);
        } else {
            mBinding.supportCenterTvContactNumber.setVisibility(View.GONE);
        }

        Account selectedAccount = AccountManagerHelper.getSelectedAccount(getContext());

        // The site's account number is preferred; the account manager value is used only when
        // there is no site number.
        if (DordavioApp.getSite() != null) {
            accountNumber = DordavioApp.getSite().getAccountNumber();
        }

        if (accountNumber == null && selectedAccount != null) {
            accountNumber = AccountManagerHelper.getUserDataValueFromAccount(getContext(), selectedAccount,
                    "dordavio_customer_account_number");
        }

        // isEmpty treats null and "" alike, so both cases hide the title and value.
        if (TextUtils.isEmpty(accountNumber)) {
            mBinding.supportCenterTvAccountNumberTitle.setVisibility(View.GONE);
            mBinding.supportCenterTvAccountNumber.setVisibility(View.GONE);
        } else {
            mBinding.supportCenterTvAccountNumberTitle.setVisibility(View.VISIBLE);
            mBinding.supportCenterTvAccountNumber.setVisibility(View.VISIBLE);
            mBinding.supportCenterTvAccountNumber.setText(accountNumber);
        }

        // The copy listener is set even when the views are hidden; hidden views receive no taps.
        mBinding.supportCenterTvAccountNumber.setOnClickListener(view ->
                ViewExtensions.copyTextViewToClipboard(
                        mBinding.supportCenterTvAccountNumber, "text", "Account Number"));

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        // Guards an exit that was not preceded by onResume.
        if (startTime != null) {
            StatTracker.trackTimed(EVENT_TAG, startTime, System.currentTimeMillis());
        }
        startTime = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.supportCenter_tv_contactNumber:
                StatTracker.track(EVENT_TAG, "call");
                Extensions.dialNumber(this, mSupportPhone);
                break;
            case R.id.supportCenter_btn_startChat:
                // With chat off, the button starts EmailService and returns before the chat
                // tracking call, so this path records no stat.
                if (!mChatEnabled) {
                    Intent intent = new Intent(getContext(), EmailService.class);
                    if (getActivity() != null) {
                        getActivity().startService(intent);
                    }
                    return;
                }

                StatTracker.track(EVENT_TAG, "chat_start_button");
                // getContext is null once the fragment is detached, and starting the activity is
                // skipped then.
                if (getContext() != null) {
                    startActivity(ChatActivity.newIntent(getContext()));
                }
                break;
            // Reachable only when an email recipient exists and chat is enabled, since only then
            // does this view get a listener.
            case R.id.supportCenter_tv_emailOption:
                Intent intent = new Intent(getContext(), EmailService.class);
                if (getActivity() != null) {
                    getActivity().startService(intent);
                }
                break;
            default:
                break;
        }
    }
}
