package de.obvara.tools.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Creates the SSL contexts of outgoing connections: TLS with the JDK's default key and trust
 * managers.
 */
public class SslContextProvider {

	private static final SslContextProvider Instance = new SslContextProvider();

	public static SslContextProvider get() {
		return Instance;
	}

	public SSLContext createSslContext() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
		context.init(null, null, null);
		return context;
	}
}
