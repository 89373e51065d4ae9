/*
 * Android service that creates an AccountAuthenticator once it is created and returns that
 * authenticator's binder to every client that binds.
 */
package com.elsania.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

	private static final Object sLock = new Object();
	private AccountAuthenticator mAccountAuthenticator = null;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (sLock) {
			if (mAccountAuthenticator == null) {
				mAccountAuthenticator = new AccountAuthenticator(this);
			}
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Android calls onCreate before onBind, so the authenticator already exists here.
		return mAccountAuthenticator.getIBinder();

	}
}
