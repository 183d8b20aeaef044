package com.dordavio.blueprint.commons.identification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dordavio.blueprint.commons.logger.Log;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Actions;

public class IdentificationLoader implements IdentificationManager {

  private Context mContext;
  private SharedPreferences mPrefs;

  public IdentificationLoader(Context ctx) {
    mContext = ctx;
    // The identifier is cached in a private preferences file named "ID".
    mPrefs = ctx.getSharedPreferences("ID", Context.MODE_PRIVATE);
  }

  @Override
  public Single<String> getAdvertisingIdentifier() {
    // if the advertising identifier does not currently exist, go fetch and save it
    return Single.fromCallable(doesIdentityExist())
                 .flatMap(entryExists -> {
                   // when the sharedPref does exist, return the existing identifier without further network calls.
                   if (!entryExists) {
                     // The fetch runs on the background scheduler and completes before the stored
                     // id is read and emitted.
                     return Single.fromCallable(() -> {
                       retrieveAndStoreUniqueIdentifier();
                       return mPrefs.getString(UNIQUE_ID, null);
                     }).subscribeOn(BackgroundScheduler.instance());
                   }
                   return Single.fromCallable(getUniqueIdentifier());
                 });
  }

  private void retrieveAndStoreUniqueIdentifier() {
    Single.create(new Single.OnSubscribe<String>() {
      @Override
      public void call(SingleSubscriber<? super String> subscriber) {
        try {
          // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread; this
          // is why the caller runs the work on the background scheduler.
          AdvertisingIdClient.Info myAdvertisingIdInfo =
              AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());

          // A null info stores nothing, so the next call fetches again.
          if (myAdvertisingIdInfo != null) {
            saveUniqueIdentity(myAdvertisingIdInfo.getId());
          }
        } catch (IOException | IllegalStateException |
            GooglePlayServicesNotAvailableException |
            GooglePlayServicesRepairableException e) {
          // Failures store nothing; a later call retries the fetch.
          e.printStackTrace();
        }
      }
    }).subscribe(Actions.empty(), (Throwable err) -> Log.e("IdentificationLoader", err.getMessage()));
  }

  private Callable<Boolean> doesIdentityExist() {
    return () -> mPrefs.getString(UNIQUE_ID, null) != null;
  }

  private Callable<String> getUniqueIdentifier() {
    return () -> mPrefs.getString(UNIQUE_ID, null);
  }

  private void saveUniqueIdentity(String id) {
    mPrefs.edit().putString(UNIQUE_ID, id).apply();
  }
}
