/*
 * Declares one operation per remote-signing endpoint, each taking a single BE request object and
 * returning a BE response, or nothing in the case of authRevoke and credentialsSendOtp. Every
 * method declares RemoteSigningException, so an implementation reports failures through that
 * exception or its subclasses, each carrying an error code and an HTTP status exposed by
 * getStatusCode. The interface itself declares no call order and no shared state between
 * operations.
 */
package de.obvara.rsig.backend;

import de.obvara.rsig.backend.auth.BELoginRequest;
import de.obvara.rsig.backend.auth.BELoginResponse;
import de.obvara.rsig.backend.auth.BERevokeRequest;
import de.obvara.rsig.backend.credentials.BEAuthorizeRequest;
import de.obvara.rsig.backend.credentials.BEAuthorizeResponse;
import de.obvara.rsig.backend.credentials.BECredentialsInfoRequest;
import de.obvara.rsig.backend.credentials.BECredentialsInfoResponse;
import de.obvara.rsig.backend.credentials.BECredentialsListRequest;
import de.obvara.rsig.backend.credentials.BECredentialsListResponse;
import de.obvara.rsig.backend.credentials.BEExtendTransactionRequest;
import de.obvara.rsig.backend.credentials.BEExtendTransactionResponse;
import de.obvara.rsig.backend.credentials.BESendOtpRequest;
import de.obvara.rsig.backend.info.BEInfoRequest;
import de.obvara.rsig.backend.info.BEInfoResponse;
import de.obvara.rsig.backend.oauth2.BETokenRequest;
import de.obvara.rsig.backend.oauth2.BETokenResponse;
import de.obvara.rsig.backend.signatures.BESignDocRequest;
import de.obvara.rsig.backend.signatures.BESignDocResponse;
import de.obvara.rsig.backend.signatures.BESignHashRequest;
import de.obvara.rsig.backend.signatures.BESignHashResponse;
import de.obvara.rsig.backend.signatures.BETimestampRequest;
import de.obvara.rsig.backend.signatures.BETimestampResponse;

public interface RemoteSigningBackend {

	BEInfoResponse info(BEInfoRequest request) throws RemoteSigningException;

	BELoginResponse authLogin(BELoginRequest request) throws RemoteSigningException;

	/**
	 * Returns nothing, so success is signalled only by returning without throwing.
	 */
	void authRevoke(BERevokeRequest request) throws RemoteSigningException;

	BEAuthorizeResponse credentialsAuthorize(BEAuthorizeRequest request) throws RemoteSigningException;

	BEExtendTransactionResponse credentialsExtendTransaction(BEExtendTransactionRequest request)
			throws RemoteSigningException;

	BECredentialsInfoResponse credentialsInfo(BECredentialsInfoRequest request) throws RemoteSigningException;

	BECredentialsListResponse credentialsList(BECredentialsListRequest request) throws RemoteSigningException;

	/**
	 * Like authRevoke, it completes silently on success and reports any problem as a
	 * RemoteSigningException.
	 */
	void credentialsSendOtp(BESendOtpRequest request) throws RemoteSigningException;

	BETokenResponse oauth2Token(BETokenRequest request) throws RemoteSigningException;

	/**
	 * signaturesSignHash, signaturesSignDoc and signaturesTimestamp follow the same contract: one
	 * request goes in, and either one response comes out or a RemoteSigningException is thrown.
	 */
	BESignHashResponse signaturesSignHash(BESignHashRequest request) throws RemoteSigningException;

	BESignDocResponse signaturesSignDoc(BESignDocRequest request) throws RemoteSigningException;

	BETimestampResponse signaturesTimestamp(BETimestampRequest request) throws RemoteSigningException;

}
