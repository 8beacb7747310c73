/*
 * Posts a DER-encoded OCSP request over HTTP and parses the reply into an OCSPResp. Timeouts and
 * the optional SSL context are set through the setters and read on each sendRequest call. Each
 * call builds its own HTTP client, so changed settings apply to the next request. Encoding,
 * transport, status and decoding failures are all reported as OCSPException.
 */
package de.obvara.security.app.validation.commonpki;

import de.obvara.tools.http.httpcomponents.StandardHttpClientBuilder;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;

public class OCSPClient {

	static private final ILogger Log = PACKAGE.Log;

	static private final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Default connect timeout, handed to the client builder's connect timeout on every request.
	 */
	private int connectTimeout = 5000;

	/**
	 * Default read timeout, handed to the builder as its socket timeout.
	 */
	private int readTimeout = 15000;

	/**
	 * Stays null unless set; it is passed to the builder as it is.
	 */
	private SSLContext sslContext;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	public OCSPResp sendRequest(OCSPReq request, String url)
			throws OCSPException {
		Log.log(Level.DEBUG, "Sending OCSP request to " + url); //$NON-NLS-1$
		byte[] requestData = null;
		try {
			// Encoding comes before any network work, so a request that cannot be encoded never
			// opens a connection.
			requestData = request.getEncoded();
		} catch (IOException e) {
			Log.log(Level.WARN,
					"Error encoding ocsp request: " + e.getMessage(), //$NON-NLS-1$
					e);
			throw new OCSPException(Msg.getString(
					"CommonPKIOCSPService.HTTPErrorEncodeData")); //$NON-NLS-1$
		}
		//
		StandardHttpClientBuilder clientBuilder = new StandardHttpClientBuilder()
				.setConnectTimeout(getConnectTimeout()).setSocketTimeout(
						getReadTimeout());
		clientBuilder.setSSLContext(getSslContext());
		//
		HttpEntity entity = null;
		OCSPResp resp;

		// Try-with-resources closes the per-call client on every exit path, including thrown
		// OCSPExceptions.
		try (CloseableHttpClient client = clientBuilder.build()) {
			//
			HttpPost method = new HttpPost(url);
			method.addHeader("Content-Type", "application/ocsp-request"); // NON-NLS-1$ //$NON-NLS-2$
			method.addHeader("Accept", "application/ocsp-response"); // NON-NLS-1$ //$NON-NLS-2$
			method.setEntity(new ByteArrayEntity(requestData));

			HttpResponse response = client.execute(method);
			entity = response.getEntity();
			// Only status 200 is accepted; any other code, even another 2xx, fails with the URL,
			// code and status line in the message.
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.log(Level.WARN, "OCSP request failed, RC="
						+ response.getStatusLine().getStatusCode()); //$NON-NLS-1$
				String responseMsg = response.getStatusLine().toString();
				throw new OCSPException(
						Msg.getString(
								"CommonPKIOCSPService.HTTPErrorbadResponse", //$NON-NLS-1$
								url, String.valueOf(response.getStatusLine()
										.getStatusCode()), responseMsg));
			}
			// The whole body is buffered before parsing, so a truncated body surfaces as a decode
			// error.
			byte[] responseData = EntityUtils.toByteArray(entity);
			try {
				resp = new OCSPResp(responseData);
			} catch (IOException e) {
				Log.log(Level.WARN,
						"Error decoding ocsp response: " + e.getMessage(), //$NON-NLS-1$
						e);
				throw new OCSPException(Msg.getString(
						"CommonPKIOCSPService.HTTPErrorDecodeData")); //$NON-NLS-1$
			}
		} catch (IOException e) {
			Log.log(Level.WARN,
					"Error requesting ocsp status info: " + e.getMessage(), e); //$NON-NLS-1$
			throw new OCSPException(e);
		} finally {
			// The entity is still null if execute throws; otherwise the response stream is
			// released even after a bad status.
			EntityUtils.consumeQuietly(entity);
		}
		return resp;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

}
