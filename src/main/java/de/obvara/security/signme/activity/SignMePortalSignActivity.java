/*
 * Drives one remote signature process through the session, from creation to the collected
 * signatures. signPrepare must run first: it creates the process, stores it in signatureProcess
 * and builds the certificate path, and most later calls read the process id from that field.
 * signUpdate then uploads one digest item per task. enterConsentInteraction either authorizes a
 * sealing process at once by signing a server challenge, or waits for the caller to report user
 * consent. After consent, checkSignatureProcessState polls the items and finishes with one
 * signature per item. Cancellation and failed consent both cancel the remote process.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.ECDSAChallengeSigner;
import de.bdr.signme.api.v2.gen.AccessTokenGrant;
import de.bdr.signme.api.v2.gen.AuthenticationTokenSelector;
import de.bdr.signme.api.v2.gen.Certificate;
import de.bdr.signme.api.v2.gen.ItemProcessingResult;
import de.bdr.signme.api.v2.gen.ItemToBeProcessed;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.SignMeException;
import de.bdr.signme.api.v2.gen.SignatureProcess;
import de.bdr.signme.api.v2.gen.SignatureState;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.common.AuthenticationCanceled;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signature.common.SignatureTask;
import de.obvara.security.signme.common.SignMeSignatureFormat;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.activity.IInteraction;
import de.obvara.tools.activity.SimpleInteraction;
import de.obvara.tools.exception.ExceptionTools;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Stream;

/**
 * An activity to execute using a SignMe signature server.
 * 
 * 
 */
public class SignMePortalSignActivity<P extends IActivity<?>> extends
		SignMeActivity<List<byte[]>, P> {
	/**
	 * Authentication token type put in the selector when a sealing process is authorized.
	 */
	private static final String AUTH_TOKEN_ADMINISTER = "SIDTK";

	/**
	 * Role passed with the sealing authorization request.
	 */
	private static final String ROLE_PARTNER = "PARTNER";

	/**
	 * Null until signPrepare stores the created process; getLogLabel prints "undefined" and
	 * cancellation does nothing while it is null.
	 */
	private SignatureProcess signatureProcess;

	/**
	 * Used with the signature level to pick the signature type; the getter falls back to CMS_BASIC
	 * if this is set to null.
	 */
	private SignMeSignatureFormat signatureFormat = SignMeSignatureFormat.CMS_BASIC;

	/**
	 * Signs the server challenge in sealing authorization; authorizeProcess fails at once if this
	 * was never set.
	 */
	private ECDSAChallengeSigner challengeSigner;

	/**
	 * Built by signPrepare: the process certificate at index 0, followed by the certificates
	 * fetched for its issuer.
	 */
	private IX509PublicKeyCertificate[] certificatePath;

	public SignMePortalSignActivity() {
		super();
	}

	public SignMePortalSignActivity(P parent) {
		super(parent);
	}

	/**
	 * Two-step authorization for sealing: step one asks for an access grant as partner for this
	 * process, selecting the user's token; the server must demand step two and supply the
	 * challenge as the first authentication data entry; the signed challenge is sent back as the
	 * only entry of step two.
	 */
	protected void authorizeProcess() throws SignMeException {
		Log.debug("{} entered sealing authorize process", getLogLabel());
		if (getChallengeSigner() == null) {
			throw new SignMeException("no authorization token available");
		}
		Log.trace("{} authorize sealing process for access token grant started",
				getLogLabel());
		AuthenticationTokenSelector authenticationTokenSelector = new AuthenticationTokenSelector();
		authenticationTokenSelector.setAuthenticationTokenType(
				AUTH_TOKEN_ADMINISTER);
		authenticationTokenSelector.setUsername(getUsername());

		AccessTokenGrant accessTokenGrant = getSession().authorizeProcess(
				ROLE_PARTNER, authenticationTokenSelector,
				getSignatureProcess().getSignatureProcessId());
		// A grant that needs no second step is treated as an error, because this flow always
		// depends on the challenge being signed.
		if (!accessTokenGrant.isNeedsStep2()) {
			throw new SignMeException("sealing authorization challenge signing expected");
		}
		Log.trace("{} authorize sealing process for access token grant finished",
				getLogLabel());
		byte[] challenge = accessTokenGrant.getAuthenticationData().get(0);

		Log.trace("{} authorize sealing process challenge signing started",
				getLogLabel());
		byte[] signedChallenge = getChallengeSigner().sign(challenge);
		List<byte[]> authenticationDataStep2 = new ArrayList<>();
		authenticationDataStep2.add(signedChallenge);
		getSession().authorizeProcessStep2(authenticationDataStep2);
		Log.trace("{} authorize sealing process challenge signing finished",
				getLogLabel());
	}

	/**
	 * One poll only, so callers repeat it until the activity is done; a finished process is
	 * fetched again with content and passed to finish, while any error, including a failed or
	 * cancelled item, goes to fail.
	 */
	public void checkSignatureProcessState() {
		if (isDone()) {
			return;
		}
		try {
			boolean finished = signMeGetSignatureProcessIsFinished();
			if (finished) {
				List<byte[]> result = signMeGetSignatureProcessResult();
				finish(result);
			}
		} catch (Exception e) {
			fail(SignMeTools.handleError(e));
		}
	}

	/**
	 * Only the encoded digest of the data to be signed is uploaded, under the task name as trimmed
	 * by SignMeTools.
	 */
	protected void createItemToBeProcessed(
			List<ItemToBeProcessed> itemsToBeProcessed, SignatureTask task)
			throws CommonSecurityException {
		ItemToBeProcessed itemToBeProcessed = new ItemToBeProcessed();
		itemToBeProcessed.setName(SignMeTools.trimItemName(task.name));
		itemToBeProcessed.setContent(task.toBeSignedData.getEncodedDigest());
		itemsToBeProcessed.add(itemToBeProcessed);
	}

	/**
	 * Sealing needs no user, so authorization runs here and the interaction comes back already
	 * completed or failed. Otherwise the caller completes the returned future when the user has
	 * given consent, and the stage then polls the process state.
	 */
	public IInteraction<Void, Void> enterConsentInteraction() {
		if (isSealing()) {
			try {
				authorizeProcess();
				Log.debug("{} sealing authorization process finished",
						getLogLabel());
				return SimpleInteraction.completed(null, null);
			} catch (SignMeException e) {
				return SimpleInteraction.failed(null, e);
			}
		}
		CompletableFuture<Void> completable = new CompletableFuture<>();
		CompletableFuture<Void> stage = completable.thenAccept((ignore) -> {
			Log.debug("{} consent interaction finished",
					getLogLabel());
			checkSignatureProcessState();
		}).exceptionally((e) -> {
			Exception tmpEx = SignMeTools.handleError(e);
			String error = ExceptionTools.getMessage(tmpEx);
			Log.debug("{} consent interaction failed {}",
					getLogLabel(), error);
			// The remote process is cancelled before the activity is failed, and the error is
			// rethrown so the stage itself also ends exceptionally.
			signMeCancelSignatureProcess();
			fail(tmpEx);
			throw SignMeTools.rethrowable(tmpEx);
		});
		return new SimpleInteraction<>(null, completable, stage);
	}

	public IX509PublicKeyCertificate[] getCertificatePath() {
		return certificatePath;
	}

	public ECDSAChallengeSigner getChallengeSigner() {
		return challengeSigner;
	}

	/**
	 * Needs signPrepare first, since the URL comes from the stored process.
	 */
	public String getConsentInteractionUrl() {
		return createInteractionUrl(getSignatureProcess().getSignatureProcessURL());
	}

	/**
	 * Adds the process id so log lines can be matched to the remote process, for example "<base
	 * label>, process undefined" before signPrepare.
	 */
	@Override
	public String getLogLabel() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.getLogLabel());
		sb.append(", process ");
		if (getSignatureProcess() == null) {
			sb.append("undefined");
		} else {
			sb.append(getSignatureProcess().getSignatureProcessId());
		}
		return sb.toString();
	}

	public SignMeSignatureFormat getSignatureFormat() {
		return signatureFormat == null?
				SignMeSignatureFormat.CMS_BASIC : signatureFormat;
	}

	public SignatureProcess getSignatureProcess() {
		return signatureProcess;
	}

	protected boolean isSealing() {
		return getSignatureLevel().isSealing();
	}
	/**
	 * Besides the base cancellation, the remote process is cancelled so it does not stay open on
	 * the server.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		signMeCancelSignatureProcess();
	}
	public void setCertificatePath(IX509PublicKeyCertificate[] certificatePath) {
		this.certificatePath = certificatePath;
	}

	public void setChallengeSigner(ECDSAChallengeSigner challengeSigner) {
		this.challengeSigner = challengeSigner;
	}

	public void setSignatureFormat(SignMeSignatureFormat signatureFormat) {
		this.signatureFormat = signatureFormat;
	}

	public void setSignatureProcess(SignatureProcess signatureProcess) {
		this.signatureProcess = signatureProcess;
	}

	/**
	 * Best effort: a missing process is a no-op and a failure is only logged, so the cancel and
	 * failure paths that call this continue.
	 */
	protected void signMeCancelSignatureProcess() {
		try {
			if (getSignatureProcess() == null) {
				return;
			}
			getSession().cancelSignatureProcess(
					getSignatureProcess().getSignatureProcessId());
		} catch (Exception e) {
			CommonSecurityException tmpEx = SignMeTools.handleError(e);
			// ignore
			Log.warn("{} signMeCancelSignatureProcess failed ({})",
					getLogLabel(), ExceptionTools.getMessage(tmpEx));
		}
	}

	/**
	 * The process is created with an empty item list; the items are added later by signUpdate. The
	 * type string comes from the signature level and the format, which defaults to CMS_BASIC.
	 */
	protected SignatureProcess signMeCreateSignatureProcess()
			throws CommonSecurityException {
		RedirectURLs redirectURLs = createRedirectUrls();
		String signatureType = SignMeTools.getSignatureTypeDigest(
				getSignatureLevel(), getSignatureFormat());
		String signerUsername = getUsername();
		try {
			return getSession().createSignatureProcess(
					signatureType, null,
					signerUsername, null, new ArrayList<>(),
					redirectURLs, true);
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	/**
	 * Called with the issuer id of the process certificate to fetch the rest of the chain.
	 */
	protected List<Certificate> signMeGetCertificates(String id) throws CommonSecurityException {
		try {
			return getSession().getCertificate(id,
					true);
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	/**
	 * Fetches the process with the first flag false and scans its items in order. The first
	 * REQUESTED item returns false at once, so items [REQUESTED, CANCELLED] give false and the
	 * cancel is only seen on a later poll. An error or timeout state throws SignMeTimeout,
	 * CANCELLED throws AuthenticationCanceled, and other states keep scanning. True means no item
	 * is still pending, which also holds for an empty list.
	 */
	protected boolean signMeGetSignatureProcessIsFinished()
			throws CommonSecurityException {
		String processId = getSignatureProcess().getSignatureProcessId();
		try {
			SignatureProcess process = getSession().getSignatureProcess(
					processId, false, false, false);
			List<ItemProcessingResult> items = process
					.getItemsAndTheirProcessingResults();
			for (ItemProcessingResult item : items) {
				SignatureState signatureState = item.getSignatureState();
				switch (signatureState) {
				case REQUESTED:
					return false;
				case NOK_ERROR:
				case NOK_TIMEOUT:
					throw new SignMeTimeout(
							"Signature " + processId + " failed");
				case CANCELLED:
					throw new AuthenticationCanceled();
				default:
					// continue looking for errors
				}
			}
			return true;
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	/**
	 * Fetched again with the first flag true; the result holds one entry per item, in the order
	 * the server lists them.
	 */
	protected List<byte[]> signMeGetSignatureProcessResult()
			throws CommonSecurityException {
		String processId = getSignatureProcess().getSignatureProcessId();
		try {
			SignatureProcess process = getSession().getSignatureProcess(
					processId, true, false, false);
			List<ItemProcessingResult> itemProcessingResults = process
					.getItemsAndTheirProcessingResults();
			List<byte[]> signatures = new ArrayList<>();
			for (ItemProcessingResult item : itemProcessingResults) {
				signatures.add(item.getContentOrSignedContent());
			}
			return signatures;
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	/**
	 * All items are built before the single update call, so if any task fails, nothing is sent.
	 */
	protected void signMeUpdateSignatureProcess(List<SignatureTask> tasks)
			throws CommonSecurityException {
		try {
			List<ItemToBeProcessed> itemsToBeProcessed = new LinkedList<>();
			for (SignatureTask task : tasks) {
				createItemToBeProcessed(itemsToBeProcessed, task);
			}
			getSession().updateSignatureProcess(
					getSignatureProcess().getSignatureProcessId(),
					itemsToBeProcessed);
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	/**
	 * Example: a process certificate plus two issuer certificates gives a path of three, with the
	 * signer certificate first and the fetched ones after it in server order.
	 */
	public SignatureProcess signPrepare() throws CommonSecurityException {
		Log.trace("{} signPrepare",
				getLogLabel());
		try {
			setSignatureProcess(signMeCreateSignatureProcess());
			Certificate certificate = getSignatureProcess().getCertificateV2();
			List<Certificate> path = signMeGetCertificates(
					certificate.getIssuerCertificateId());
			IX509PublicKeyCertificate[] tempPath = Stream.concat(Stream.of(certificate), path.stream())
					.map((cert) -> cert.getCertificate())
					.map((bytes) -> {
						try {
							return X509CertificateFactory.get().createCertificate(new ByteArrayInputStream(bytes));
						} catch (CertificateException e) {
							// A checked exception cannot leave the lambda, so it is wrapped here;
							// the outer catch then converts it through handleError.
							throw new CompletionException(e);
						}
					})
					.toArray(IX509PublicKeyCertificate[]::new);
			Log.debug("{} signPrepare finished",
					getLogLabel());
			// The path is stored only after every certificate has parsed, so a parse failure
			// leaves the earlier value in place.
			setCertificatePath(tempPath);
			return getSignatureProcess();
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	/**
	 * Needs the process from signPrepare; errors are converted again by handleError on top of the
	 * conversion in signMeUpdateSignatureProcess.
	 */
	public void signUpdate(List<SignatureTask> tasks) throws CommonSecurityException {
		Log.trace("{} signUpdate",
				getLogLabel());
		try {
			signMeUpdateSignatureProcess(tasks);
			Log.debug("{} signUpdate finished",
					getLogLabel());
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}

	}
}
