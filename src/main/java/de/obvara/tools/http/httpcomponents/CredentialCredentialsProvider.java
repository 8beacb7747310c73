/*
 * Adapter that lets the HTTP client look up credentials from an ICredentialProvider. The client's
 * AuthScope is turned into an HttpCredentialScope with the canonical host name, and the credential
 * found is converted to a client Credentials object. A missing or unusable credential yields null.
 * Only lookup is supported; clear and setCredentials throw UnsupportedOperationException.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.aaa.authenticate.api.CredentialProvider;
import de.obvara.aaa.authenticate.api.ICredential;
import de.obvara.aaa.authenticate.api.ICredentialProvider;
import de.obvara.aaa.authenticate.impl.NTCredential;
import de.obvara.aaa.authenticate.impl.UserPasswordCredential;
import de.obvara.tools.crypto.CryptoTools;
import de.obvara.tools.http.authenticate.HttpCredentialScope;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;

public class CredentialCredentialsProvider implements CredentialsProvider {

	private static final ILogger Log = PACKAGE.Log;

	private final ICredentialProvider credentialProvider;

	public CredentialCredentialsProvider() {
		this(null);
	}

	public CredentialCredentialsProvider(ICredentialProvider credentialProvider) {
		this.credentialProvider = credentialProvider;
	}

	public void clear() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Without a provider given at construction, the globally registered one is fetched on every
	 * call, so a later change to it is seen. CredentialCleanupResponseInterceptor also goes
	 * through this method, so both work on the same provider.
	 */
	public ICredentialProvider getCredentialProvider() {
		if (credentialProvider == null) {
			return CredentialProvider.get();
		}
		return credentialProvider;
	}

	public Credentials getCredentials(AuthScope authscope) {
		String host = authscope.getHost();
		try {
			host = InetAddress.getByName(host).getCanonicalHostName();
		} catch (UnknownHostException e) {
			// keep the host name as given
		}
		String scheme = authscope.getScheme();
		HttpCredentialScope scope = new HttpCredentialScope(host, authscope.getPort(), authscope.getRealm(), scheme);
		ICredential credential = getCredentialProvider().getCredential(scope);
		return mapCredential(credential, scheme);
	}

	/**
	 * Only UserPasswordCredential and its subtypes are mapped; any other type, or a password that
	 * cannot be decrypted, is logged and gives null. An NTCredential keeps its domain, while a
	 * plain one becomes NTCredentials with an empty domain only when the scheme is NTLM in any
	 * case. For example, scheme "ntlm" yields NTCredentials(user, password, "", "") and scheme
	 * "Basic" yields UsernamePasswordCredentials.
	 */
	protected Credentials mapCredential(ICredential credential, String scheme) {
		if (credential == null) {
			return null;
		}
		if (credential instanceof UserPasswordCredential) {
			UserPasswordCredential userPwCredential = (UserPasswordCredential) credential;
			String user = userPwCredential.getUser();
			String password;
			try {
				password = CryptoTools.getString(userPwCredential.getPassword());
			} catch (GeneralSecurityException e) {
				Log.log(Level.SEVERE, "cannot decrypt password for credential '" + credential.getClass() + "'");
				return null;
			}
			String host = "";
			boolean nt;
			String domain;
			if (credential instanceof NTCredential) {
				nt = true;
				NTCredential ntCredential = (NTCredential) credential;
				domain = ntCredential.getDomain();
			} else {
				nt = "NTLM".equalsIgnoreCase(scheme);
				domain = "";
			}
			if (nt) {
				return new NTCredentials(user, password, host, domain);
			}
			return new UsernamePasswordCredentials(user, password);
		}
		Log.log(Level.SEVERE, "unsupported credential '" + credential.getClass() + "'");
		return null;
	}

	public void setCredentials(AuthScope authscope, Credentials credentials) {
		throw new UnsupportedOperationException();
	}

}
