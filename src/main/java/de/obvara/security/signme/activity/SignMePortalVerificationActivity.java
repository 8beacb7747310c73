/*
 * Checks whether a user can sign now and, where the status allows, runs an identity verification
 * interaction. execute fetches the signer status once. checkVerify turns the status into a
 * message, a validation exception and the inlinePossible flag, and ok marks success when signing
 * is already possible. enterIdentityVerificationInteraction repeats the check. If inline handling
 * is allowed, it reuses the server's active verification process or creates a new one. It then
 * returns an interaction whose completion marks the activity ok. A username containing "+fail."
 * followed by a tag forces the matching failure branch.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.gen.IdentityVerificationProcess;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.SignerStatus;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.common.IdentityVerificationType;
import de.obvara.security.signme.common.Messages;
import de.obvara.security.signme.common.SignMeSignatureLevel;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.activity.IInteraction;
import de.obvara.tools.activity.SimpleInteraction;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import java.util.concurrent.CompletableFuture;

/**
 * An activity to verify if signing using SignMe, including all necessary auxiliary steps is possible.
 * <p>
 * This activity checks the SignMe registration, optionally runs an identification process
 * 
 * 
 */
public class SignMePortalVerificationActivity<P extends IActivity<?>> extends
		SignMeActivity<Void, P> {
	private static final ILogger Log = PACKAGE.Log;

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set by checkVerify; true only for an active verification URL or for a signer who needs
	 * identification and token creation.
	 */
	private boolean inlinePossible = false;

	/**
	 * When true and the status already names an active verification process, that process is
	 * reused instead of a new one being created.
	 */
	private boolean reuseVerificationProcess = true;

	/**
	 * Extra email confirmation check for levels other than BASIC; BASIC always checks.
	 */
	private boolean checkConfirmationEmail = false;

	/**
	 * Raw URL from the status or the new process; the getter wraps it with createInteractionUrl.
	 */
	private String identityVerificationInteractionUrl;

	/**
	 * Its name is sent as the type when a verification process is created.
	 */
	private IdentityVerificationType identityVerificationType = IdentityVerificationType.FT_E_ID;

	/**
	 * Result of the last checkVerify; null means nothing blocks signing or inline verification.
	 */
	private CommonSecurityException validationException;

	private String identityVerificationProcessId;

	public SignMePortalVerificationActivity() {
		super();
	}

	public SignMePortalVerificationActivity(P parent) {
		super(parent);
	}

	/**
	 * The first matching branch wins, so the order decides which problem is reported. The message
	 * is always set. The validation exception stays null on the success and inline branches. The
	 * password, balance and terms branches clear inlinePossible.
	 */
	protected void checkVerify(SignerStatus status) {
		CommonSecurityException tmpException = null;
		String tmpMessage;
		try {
			// check if in correct state
			if (status == null) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signerNotExisting.label");
				tmpException = new SignerNotExisting(tmpMessage);
			} else if (status.isSigningPossible() && !isForceFail("")) {
				inlinePossible = false;
				tmpMessage = Msg.getString("SignMeVerificationActivity.verificationFinished");
			} else if (!status.isSignerExisting() || isForceFail("signerNotExisting")) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signerNotExisting.label");
				tmpException = new SignerNotExisting(tmpMessage);
			} else if (status.getActiveIdentityVerficationProcessURL() != null) {
				inlinePossible = true;
				tmpMessage = Msg.getString("SignMeVerificationActivity.activeIdentityVerficationProcessURL.label");
			} else if ((isCheckConfirmationEmail()
					|| getSignatureLevel() == SignMeSignatureLevel.BASIC)
					&& status.isSignerEmailAddressNeedsConfirmation()
					|| isForceFail("signerEmailAddressNeedsConfirmation")) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signerEmailAddressNeedsConfirmation.label");
				tmpException = new SignerStatusInsufficient(tmpMessage);
			} else if (status.isSignerPasswordNeedsReset()
					|| isForceFail("signerPasswordNeedsReset")) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signerPasswordNeedsReset.label");
				tmpException = new SignerStatusInsufficient(tmpMessage);
			} else if (status.isSignerPasswordNeedsChangeOfInitPassword()
					|| isForceFail("signerPasswordNeedsChangeOfInitPassword")) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signerPasswordNeedsChangeOfInitPassword.label");
				tmpException = new SignerStatusInsufficient(tmpMessage);
			} else if (!status.isCoinBalanceSufficient()
					|| isForceFail("coinBalanceInsufficient")) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.coinBalanceInsufficient.label");
				tmpException = new SignerStatusInsufficient(tmpMessage);
			} else if (status.isSignerNeedsToAgreeToTermsAndConditions()
					|| isForceFail("signerNeedsToAgreeToTermsAndConditions")) {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signerNeedsToAgreeToTermsAndConditions.label");
				tmpException = new SignerStatusInsufficient(tmpMessage);
			} else if (status.isSignerNeedsIdentificationAndTokenCreation()) {
				inlinePossible = true;
				tmpMessage = Msg.getString("SignMeVerificationActivity.signerNeedsIdentificationAndTokenCreation.label");
			} else {
				inlinePossible = false;
				tmpMessage = Messages.getString("Error.signingNotPossibleOther.label");
				tmpException = new SignerStatusInsufficient(tmpMessage);
			}
		} catch (Exception e) {
			inlinePossible = false;
			tmpException = SignMeTools.handleError(e);
			tmpMessage = ExceptionTools.getMessage(tmpException);
		}
		setMessage(tmpMessage);
		setValidationException(tmpException);
		Log.debug("{} checkVerify ({})",
				getLogLabel(), getMessage());
	}

	/**
	 * Order of outcomes: an activity that is already done returns its result; a validation
	 * exception fails the interaction; a status that allows signing completes it after ok; a
	 * status that does not allow inline handling fails with the current message; otherwise the
	 * caller completes the returned future when verification ends.
	 */
	public IInteraction<Void, Void> enterIdentityVerificationInteraction() {
		try {
			ensureValid();
			if (isDone()) {
				try {
					return SimpleInteraction.completed(null,
							this.get());
				} catch (Exception e) {
					return SimpleInteraction.failed(null, e);
				}
			}
			SignerStatus tmpStatus = getSignerStatus();
			checkVerify(tmpStatus);
			if (getValidationException() != null) {
				// State is synchronized before each early return, just as the stage below does on
				// completion.
				synchronizeState();
				return SimpleInteraction.failed(null,
						getValidationException());
			}
			if (tmpStatus.isSigningPossible()) {
				synchronizeState();
				ok();
				return SimpleInteraction.completed(get(),
						null);
			}

			if (!isInlinePossible()) {
				synchronizeState();
				return SimpleInteraction.failed(null, new SignerStatusInsufficient(
						getMessage()));
			}

			identityVerificationInteractionUrl = tmpStatus.getActiveIdentityVerficationProcessURL();
			// With reuse on and an active URL present, both the URL and the process id come from
			// the status; with reuse off, a new process is created even if one is active.
			if (!isReuseVerificationProcess() || StringTools
					.isEmpty(identityVerificationInteractionUrl)) {
				IdentityVerificationProcess verificationProcess = signMeCreateIdentityVerificationProcess();
				identityVerificationProcessId = verificationProcess.getIdentityVerificationProcessId();
				identityVerificationInteractionUrl = verificationProcess.getIdentityVerificationProcessURL();
			} else {
				identityVerificationProcessId = tmpStatus
						.getActiveIdentityVerficationProcessId();
			}

			CompletableFuture<Void> completable = new CompletableFuture<>();
			CompletableFuture<Void> stage = completable
					.whenComplete((result, ex) -> {
						synchronizeState();
					})
					.thenAccept((ignore) -> {
						Log.debug(
								"{} verification interaction finished",
								getLogLabel());
						ok();
					})
					.exceptionally((e) -> {
						Exception tmpEx = SignMeTools.handleError(e);
						String error = ExceptionTools.getMessage(tmpEx);
						Log.debug(
								"{} verification interaction failed {}",
								getLogLabel(), error);
						setMessage(Msg.getString("SignMeVerificationActivity.error.verificationFailed",
								error));
						// The original error is rethrown so the stage stays exceptional after the
						// message is set.
						throw SignMeTools.rethrowable(e);
					});
			return new SimpleInteraction<>(null, completable, stage);
		} catch (Exception e) {
			CommonSecurityException tmpEx = SignMeTools.handleError(e);
			setMessage(ExceptionTools.getMessage(tmpEx));
			return SimpleInteraction.failed(null, tmpEx);
		}
	}

	/**
	 * A single non-interactive check: ok is called only when the status allows signing; inline
	 * cases stay open for enterIdentityVerificationInteraction, and errors only set the message.
	 */
	@Override
	protected void execute() throws Exception {
		super.execute();
		try {
			SignerStatus tmpStatus = getSignerStatus();
			checkVerify(tmpStatus);
			if (getValidationException() == null && tmpStatus != null && tmpStatus.isSigningPossible()) {
				ok();
			}
		} catch (Exception e) {
			Exception tmpEx = SignMeTools.handleError(e);
			setMessage(Msg.getString("SignMeVerificationActivity.error.verificationFailed",
					ExceptionTools.getMessage(tmpEx)));
		}
	}

	public String getIdentityVerificationInteractionUrl() {
		return createInteractionUrl(identityVerificationInteractionUrl);
	}

	public String getIdentityVerificationProcessId() {
		return identityVerificationProcessId;
	}

	public IdentityVerificationType getIdentityVerificationType() {
		return identityVerificationType;
	}

	public CommonSecurityException getValidationException() {
		return validationException;
	}

	public boolean isCheckConfirmationEmail() {
		return checkConfirmationEmail;
	}

	/**
	 * Example: tag "signerPasswordNeedsReset" matches a username containing
	 * "+fail.signerPasswordNeedsReset".
	 */
	private boolean isForceFail(String tag) {
		return getUsername().contains("+fail." + tag);
	}

	public boolean isInlinePossible() {
		return inlinePossible;
	}

	public boolean isReuseVerificationProcess() {
		return reuseVerificationProcess;
	}

	public void setCheckConfirmationEmail(boolean checkConfirmationEmail) {
		this.checkConfirmationEmail = checkConfirmationEmail;
	}

	public void setIdentityVerificationProcessId(String verificationProcessId) {
		this.identityVerificationProcessId = verificationProcessId;
	}

	public void setIdentityVerificationType(IdentityVerificationType identityVerificationType) {
		this.identityVerificationType = identityVerificationType;
	}

	public void setReuseVerificationProcess(boolean reuseVerificationProcess) {
		this.reuseVerificationProcess = reuseVerificationProcess;
	}

	public void setValidationException(CommonSecurityException validationException) {
		this.validationException = validationException;
	}

	/**
	 * Uses the configured verification type name, the current username and fresh redirect URLs.
	 */
	protected IdentityVerificationProcess signMeCreateIdentityVerificationProcess()
			throws CommonSecurityException {
		try {
			RedirectURLs redirectURLs = createRedirectUrls();
			return getSession()
					.createIdentityVerificationProcess(
							getIdentityVerificationType().getName(),
							getUsername(),
							redirectURLs);
		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}
}
