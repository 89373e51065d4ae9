/*
 * Serves the platform's account requests for one account type by reading and writing
 * AccountManager's own store of accounts, passwords and already-stored tokens. Each operation
 * takes its inputs from the options bundle through getString, which tolerates a null bundle. It
 * answers with either accountResult's name-and-type bundle or error's code-and-message bundle,
 * always as the method's return value and never through the response object. Apart from the
 * Context, the class keeps no state.
 */
package com.elsania.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Authenticator for the app's account type, working on the accounts that AccountManager holds.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

	/**
	 * Kept only so each operation can call AccountManager.get with it; the manager itself is not
	 * cached.
	 */
	private final Context mContext;

	public AccountAuthenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		// The account type has no properties.
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		// A null options bundle, a missing key and an empty string all give an empty name here and
		// end in the error below.
		String name = getString(options, AccountManager.KEY_ACCOUNT_NAME);
		if (TextUtils.isEmpty(name)) {
			return error(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "No account name given");
		}
		Account account = new Account(name, accountType);
		// A false return is reported as an existing account, and the stored password is left
		// unchanged; a missing password key stores null as the password.
		if (!AccountManager.get(mContext).addAccountExplicitly(account,
				getString(options, AccountManager.KEY_PASSWORD), null)) {
			return error(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "The account exists already");
		}
		return accountResult(account);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
			Bundle options) {
		String password = getString(options, AccountManager.KEY_PASSWORD);
		Bundle result = new Bundle();
		// A null password never confirms, even when the stored password is null too, because the
		// null check comes before equals.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
				password != null && password.equals(AccountManager.get(mContext).getPassword(account)));
		return result;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		// Only a token already stored is read; none is fetched or requested, so a missing token
		// becomes an error result.
		String token = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
		if (token == null) {
			return error(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, "No token held for " + authTokenType);
		}
		Bundle result = accountResult(account);
		result.putString(AccountManager.KEY_AUTHTOKEN, token);
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		// The label shown for a token type is the type string itself.
		return authTokenType;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		// The token type is ignored; with null options or no password key, null is stored as the
		// password.
		AccountManager.get(mContext).setPassword(account, getString(options, AccountManager.KEY_PASSWORD));
		return accountResult(account);
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
			String[] features) {
		// The account type has no features, so only an empty request is met.
		Bundle result = new Bundle();
		// A null or empty feature list gives true; any requested feature gives false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
		return result;
	}

	private static String getString(Bundle options, String key) {
		return options == null ? null : options.getString(key);
	}

	private static Bundle accountResult(Account account) {
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		return result;
	}

	/**
	 * Returned as an ordinary result bundle, so callers tell a failure by the presence of
	 * KEY_ERROR_CODE.
	 */
	private static Bundle error(int code, String message) {
		Bundle result = new Bundle();
		result.putInt(AccountManager.KEY_ERROR_CODE, code);
		result.putString(AccountManager.KEY_ERROR_MESSAGE, message);
		return result;
	}
}
