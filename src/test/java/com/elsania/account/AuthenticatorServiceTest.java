/*
 * Drives the app's account authenticator the way the system does. Setup finds the authenticator
 * service declared for the app by its intent action, creates it with Robolectric and wraps its
 * onBind binder as IAccountAuthenticator. Each test then calls through that interface and reads
 * the answer that mResponse stores in mResult. It also checks the side effects in AccountManager.
 * Because the binder lives in the same process, the calls run synchronously, so mResult is filled
 * by the time each call returns.
 */
package com.elsania.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorServiceTest {

	/**
	 * Passed as the account type to addAccount, so the created account carries it and the
	 * AccountManager lookups find it under it.
	 */
	private static final String TYPE = "com.elsania";

	private Application mApp;
	private AccountManager mAccountManager;
	private IAccountAuthenticator mAuthenticator;
	/**
	 * The last bundle given to onResult; error results built by the authenticator also arrive
	 * here, as bundles holding KEY_ERROR_CODE.
	 */
	private Bundle mResult;

	private final IAccountAuthenticatorResponse mResponse = new IAccountAuthenticatorResponse.Stub() {
		@Override
		public void onResult(Bundle value) {
			mResult = value;
		}

		@Override
		public void onRequestContinued() {
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			// Cleared so a test that reads mResult after an error sees no result instead of an
			// earlier one.
			mResult = null;
		}
	};

	@Before
	@SuppressWarnings("unchecked")
	public void bindAsTheSystemDoes() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// The system holds this permission when it calls the authenticator's binder.
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		mAccountManager = AccountManager.get(mApp);

		// setPackage limits the lookup to this app's own services; if the manifest declares none,
		// resolveService gives null and the next line fails.
		Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(mApp.getPackageName());
		ResolveInfo info = mApp.getPackageManager().resolveService(intent, 0);
		// The service class is loaded by the name the manifest declares rather than referenced
		// directly.
		Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
		// create() runs onCreate before onBind is called on the next line.
		Service service = Robolectric.buildService(serviceClass, intent).create().get();
		// asInterface gives back the local stub for an in-process binder, so calls are plain Java
		// calls with no parcelling.
		mAuthenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
	}

	private Bundle addAccount(String name, String password) throws Exception {
		Bundle options = new Bundle();
		options.putString(AccountManager.KEY_ACCOUNT_NAME, name);
		options.putString(AccountManager.KEY_PASSWORD, password);
		// Reset before each call so a step that produced no answer returns null rather than the
		// previous bundle.
		mResult = null;
		mAuthenticator.addAccount(mResponse, TYPE, null, null, options);
		return mResult;
	}

	private Bundle passwordOptions(String password) {
		Bundle options = new Bundle();
		options.putString(AccountManager.KEY_PASSWORD, password);
		return options;
	}

	@Test
	public void accountAddedThroughTheBoundServiceIsInAccountManager() throws Exception {
		Bundle result = addAccount("ann", "secret");

		assertEquals("ann", result.getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(TYPE, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
		// The account must be in AccountManager's own store under TYPE, not just echoed in the
		// result.
		assertArrayEquals(new Account[] { new Account("ann", TYPE) }, mAccountManager.getAccountsByType(TYPE));
		assertEquals("secret", mAccountManager.getPassword(new Account("ann", TYPE)));
	}

	@Test
	public void emptyOrExistingNameIsRefused() throws Exception {
		// An empty name is refused before anything is stored, so no account of the type exists
		// afterwards.
		Bundle result = addAccount("", "secret");
		assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, result.getInt(AccountManager.KEY_ERROR_CODE));
		assertEquals(0, mAccountManager.getAccountsByType(TYPE).length);

		addAccount("ann", "secret");
		// A second add under the same name fails, and the password "other" is not applied.
		result = addAccount("ann", "other");
		assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, result.getInt(AccountManager.KEY_ERROR_CODE));
		assertEquals("secret", mAccountManager.getPassword(new Account("ann", TYPE)));
	}

	@Test
	public void tokenIsHandedOutOnlyWhenHeld() throws Exception {
		addAccount("ann", "secret");
		Account account = new Account("ann", TYPE);

		// No token is stored yet, so the authenticator answers with an error bundle and no token.
		mAuthenticator.getAuthToken(mResponse, account, "read", new Bundle());
		assertEquals(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, mResult.getInt(AccountManager.KEY_ERROR_CODE));
		assertNull(mResult.getString(AccountManager.KEY_AUTHTOKEN));

		// Once AccountManager holds a token for the type, the same call returns it together with
		// the account's name and type.
		mAccountManager.setAuthToken(account, "read", "token-1");
		mAuthenticator.getAuthToken(mResponse, account, "read", new Bundle());
		assertEquals("token-1", mResult.getString(AccountManager.KEY_AUTHTOKEN));
		assertEquals("ann", mResult.getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(TYPE, mResult.getString(AccountManager.KEY_ACCOUNT_TYPE));
	}

	@Test
	public void credentialsAreConfirmedAndUpdated() throws Exception {
		addAccount("ann", "secret");
		Account account = new Account("ann", TYPE);

		// A wrong password gives false; the right one gives true.
		mAuthenticator.confirmCredentials(mResponse, account, passwordOptions("wrong"));
		assertFalse(mResult.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
		mAuthenticator.confirmCredentials(mResponse, account, passwordOptions("secret"));
		assertTrue(mResult.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));

		// A null token type is accepted; the new password replaces the old, so "secret" no longer
		// confirms and "changed" does.
		mAuthenticator.updateCredentials(mResponse, account, null, passwordOptions("changed"));
		assertEquals("ann", mResult.getString(AccountManager.KEY_ACCOUNT_NAME));
		mAuthenticator.confirmCredentials(mResponse, account, passwordOptions("secret"));
		assertFalse(mResult.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
		mAuthenticator.confirmCredentials(mResponse, account, passwordOptions("changed"));
		assertTrue(mResult.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
	}
}
