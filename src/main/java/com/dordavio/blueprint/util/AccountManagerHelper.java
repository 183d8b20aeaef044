/*
 * Stores and reads per-customer values as encrypted AccountManager user data, keeping decrypted
 * copies in a process-wide cache. init must run first, since every encrypt and decrypt goes
 * through the static helper and would otherwise throw NullPointerException. The selected account
 * is the first account of the configured type. storePersonalData clears the cache and creates the
 * account with an encrypted password and fields. The read methods decrypt on a cache miss and fill
 * the cache, and saveValueToAccount writes through to both.
 */
package com.dordavio.blueprint.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData;
import com.dordavio.blueprint.apiclient.models.access.Site;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.securestorage.EncryptionHelper;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import java8.util.Maps;
import java8.util.stream.StreamSupport;

public class AccountManagerHelper {
    /**
     * Plaintext values keyed only by user-data key, not by account, shared across threads; only
     * storePersonalData clears it.
     */
    private static final ConcurrentMap<String, String> cache = new ConcurrentHashMap<>();

    private static EncryptionHelper helper;

    public static void init(Context context) {
        helper = EncryptionHelper.create(context);
    }

    public static Account getSelectedAccount(Context context) {

        if (context == null)
            return null;

        AccountManager mAccountManager = AccountManager.get(context);
        // The first element is taken as the selected account; with several accounts of the type,
        // the rest are ignored.
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.account_type));

        if (accounts.length == 0) {
            return null;
        }

        return accounts[0];
    }

    /**
     * Returns the removal result, or null when there is no account or one of the caught exceptions
     * occurs; either branch blocks the calling thread up to five seconds.
     */
    public static Boolean removeSelectedAccount(Activity activity, Context context) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account account = getSelectedAccount(context);

        if (account != null) {
            try {
                // From API 22 the Activity overload is used, which yields a Bundle; its boolean
                // result is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Bundle result = AccountLeakHandler.safeRemoveAccount(mAccountManager, account, activity, future -> {
                        future.cancel(true);
                    }, null).getResult(5, TimeUnit.SECONDS);
                    return result != null && result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                } else {
                    // Before API 22 the overload without an Activity is used, whose future yields
                    // the Boolean directly.
                    return AccountLeakHandler.safeRemoveAccount(mAccountManager, account, future -> {
                        future.cancel(true);
                    }, null).getResult(5, TimeUnit.SECONDS);
                }
            } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static void storePersonalData(String password, CustomerLookupData data, int customerId, AccountManager manager, Account account) {
        try {
            // Clean up the cache
            cache.clear();

            Bundle bundle = new Bundle();

            String address = data.getAddress();
            String address2 = data.getAddress2();
            String city = data.getCity();
            String state = data.getState();
            String zipCode = data.getZipCode();

            // If any of address, city, state or zip is null, all five address fields are replaced
            // from the primary site, including ones that were present. If no site matches
            // primarySiteId, the original values, nulls included, are kept.
            if (data.getAddress() == null || data.getCity() == null || data.getState() == null || data.getZipCode() == null) {
                int primarySiteId = data.getPrimarySiteId();
                Site site = StreamSupport.stream(data.getSites()).filter(it -> it.getId() == primarySiteId).findFirst().orElse(null);

                if (site != null) {
                    address = site.getAddress();
                    address2 = site.getAddress2();
                    city = site.getCity();
                    state = site.getState();
                    zipCode = site.getZipCode();
                }
            }

            Passthrough passthrough = Passthrough.create(data);

            // Creating the passthrough can fail; account setup continues regardless.
            if (passthrough != null) {
                passthrough.cache();
            }

            // Each value is encrypted on its own; null values are skipped, so their keys are
            // absent from the bundle. A per-field encryption failure drops only that field.
            assertPutInBundle(bundle, PowerCore.apiClient().getAccountCustomerIdKey(), String.valueOf(customerId));
            assertPutInBundle(bundle, "dordavio_customer_first_name", data.getFirstName());
            assertPutInBundle(bundle, "dordavio_customer_last_name", data.getLastName());
            assertPutInBundle(bundle, "dordavio_customer_address", address);
            assertPutInBundle(bundle, "dordavio_customer_address_2", address2);
            assertPutInBundle(bundle, "dordavio_customer_city", city);
            assertPutInBundle(bundle, "dordavio_customer_state", state);
            assertPutInBundle(bundle, "dordavio_customer_zipcode", zipCode);
            assertPutInBundle(bundle, PowerCore.apiClient().getAccountCustomerSiteIdKey(), String.valueOf(data.getPrimarySiteId()));
            assertPutInBundle(bundle, "dordavio_customer_account_number", String.valueOf(data.getClientId()));

            // If encrypting the password throws, the account is never added and the exception is
            // only printed.
            manager.addAccountExplicitly(account, helper.encrypt(password), bundle);
        } catch (EncryptionHelper.EncryptionFailedException e) {
            e.printStackTrace();
        }
    }

    private static void assertPutInBundle(Bundle bundle, String key, String value) {
        if (value != null) {
            try {
                bundle.putString(key, helper.encrypt(String.valueOf(value)));
            } catch (EncryptionHelper.EncryptionFailedException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getUserDataValueFromAccount(Context context, Account selectedAccount, String key) {
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());

        try {
            String value;

            // A cache hit skips both AccountManager and decryption; a miss reads the stored
            // ciphertext and decrypts it.
            if (cache.containsKey(key)) {
                value = cache.get(key);
            } else {
                value = helper.decrypt(accountManager.getUserData(selectedAccount, key));
            }

            if (value != null) {
                // putIfAbsent keeps any entry another thread stored first; null results are never
                // cached, so they are looked up again each time.
                Maps.putIfAbsent(cache, key, value);
            }

            return value;
        } catch (EncryptionHelper.DecryptionFailedException e) {
            e.printStackTrace();
        }

        // Decryption failure yields the empty string, while the overload below yields null when no
        // account exists; callers must handle both.
        return "";
    }

    public static String getUserDataValueFromAccount(Context context, String key) {
        Account selectedAccount = getSelectedAccount(context);

        if (selectedAccount == null) {
            return null;
        }

        return getUserDataValueFromAccount(context, selectedAccount, key);
    }

    /**
     * Returns false for a null key or value, no selected account, or an encryption failure. The
     * cache is updated only after setUserData succeeds.
     */
    public static boolean saveValueToAccount(Context context, String key, String value) {
        if (key == null || value == null)
            return false;

        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        Account selectedAccount  = getSelectedAccount(context);

        if (selectedAccount == null)
            return false;

        try {
            accountManager.setUserData(selectedAccount, key, helper.encrypt(value));

            cache.put(key, value);

            return true;
        } catch (EncryptionHelper.EncryptionFailedException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getAccountPassword(Context context) {
        // With no selected account, null is passed on; the catch below includes
        // IllegalArgumentException, so such a failure also ends in null.
        return getAccountPassword(context, getSelectedAccount(context));
    }

    public static String getAccountPassword(Context context, Account account) {
        try {
            return helper.decrypt(AccountManager.get(context).getPassword(account));
        } catch (EncryptionHelper.DecryptionFailedException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }
}
