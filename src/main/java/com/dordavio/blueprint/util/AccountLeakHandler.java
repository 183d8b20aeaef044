/*
 * Wraps AccountManager calls so that the caller's callback and Activity are held by a one-shot
 * wrapper, not handed straight to the platform. The getAuthToken wrapper passes a null activity to
 * the platform. If the returned Bundle carries an intent, the wrapper starts that intent itself
 * from the stored Activity. Otherwise it forwards the future to the original callback and drops
 * both references. The Boolean removal variant only forwards once and clears.
 */
package com.dordavio.blueprint.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralrofen.meizu.reflect.RInstance;

import java.util.concurrent.FutureTask;

public class AccountLeakHandler {

    /**
     * The supplied activity goes only into the wrapper callback, never to getAuthToken, so the
     * platform cannot launch anything from it.
     */
    public static AccountManagerFuture<Bundle> safeGetAuthToken(
            AccountManager am,
            Account account, String authTokenType,
            Bundle options,
            Activity activityContext,
            AccountManagerCallback<Bundle> callback,
            Handler handler) {
        return am.getAuthToken(
                account,
                authTokenType,
                options,
                null,
                new ResolveLeakAccountManagerBundleCallback(callback, activityContext),
                handler);
    }

    public static AccountManagerFuture<Bundle> safeRemoveAccount(
            AccountManager am,
            Account account, Activity activityContext,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // Unlike getAuthToken, this overload also gives the activity to the platform as well as to
        // the wrapper.
        return am.removeAccount(account, activityContext, new ResolveLeakAccountManagerBundleCallback(callback, activityContext), handler);
    }

    public static AccountManagerFuture<Boolean> safeRemoveAccount(
            AccountManager am,
            Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        return am.removeAccount(account, new ResolveLeakAccountManagerBooleanCallback(callback), handler);
    }


    /**
     * Holds the caller's callback and Activity until the future completes; each field is nulled
     * after the first forward.
     */
    static class ResolveLeakAccountManagerBundleCallback implements AccountManagerCallback<Bundle> {
        private AccountManagerCallback<Bundle> originalCallback;
        private Activity originalActivity;

        ResolveLeakAccountManagerBundleCallback(AccountManagerCallback<Bundle> originalCallback, Activity originalActivity) {
            this.originalCallback = originalCallback;
            this.originalActivity = originalActivity;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            Bundle bundle = null;
            try {
                // Exceptions from getResult are swallowed here; the original callback still
                // receives the same future and can call getResult to see the failure.
                bundle = future.getResult();
            } catch (Exception ignored) {
            }

            // Three outcomes lead to callAndClear: a failed or empty result, a Bundle without
            // KEY_INTENT, and an intent but no Activity. Only an intent with an Activity starts it
            // instead.
            if (bundle == null) {
                callAndClear(future);
            } else {
                Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);

                if (intent != null) {
                    if (this.originalActivity != null) {
                        // Set the state variable to undone
                        try {
                            // Resets the FutureTask's internal state field reflectively; any
                            // failure is ignored so the intent is still started.
                            RInstance rFutureTask = new RInstance(FutureTask.class, future);
                            rFutureTask.setValue("state", 0);
                        } catch (Exception ignored) {

                        }

                        // The original callback is not invoked on this path, and both references
                        // stay held for a later run.
                        this.originalActivity.startActivity(intent);
                    } else {
                        callAndClear(future);
                    }
                } else {
                    callAndClear(future);
                }
            }
        }

        /**
         * Forwards at most once: the callback is nulled after the run, so a repeated run does
         * nothing but clear the Activity.
         */
        private void callAndClear(AccountManagerFuture<Bundle> future) {
            if (this.originalCallback != null) {
                this.originalCallback.run(future);

                this.originalCallback = null;
            }

            this.originalActivity = null;
        }
    }

    static class ResolveLeakAccountManagerBooleanCallback implements AccountManagerCallback<Boolean> {
        private AccountManagerCallback<Boolean> originalCallback;

        ResolveLeakAccountManagerBooleanCallback(AccountManagerCallback<Boolean> originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            callAndClear(future);
        }

        /**
         * Same one-shot forwarding as the Bundle wrapper, minus the Activity handling.
         */
        private void callAndClear(AccountManagerFuture<Boolean> future) {
            if (this.originalCallback != null) {
                this.originalCallback.run(future);

                this.originalCallback = null;
            }
        }
    }
}
