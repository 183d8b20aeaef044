/*
 * Android Service that creates one DordavioAuthenticator in onCreate and returns its binder from
 * onBind. Android calls onCreate before onBind, so the field is already set there.
 */
package com.dordavio.blueprint.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
    
    private DordavioAuthenticator mAuthenticator;
    
    @Override
    public void onCreate() {
        mAuthenticator = new DordavioAuthenticator(this);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
    
}
