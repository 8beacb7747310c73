/*
 * Coordinates registration, identity verification and signing by handing each step to a child
 * activity that is built lazily by its get*Activity method and kept until resetState drops it.
 * Each child is set up from this activity's session, redirect settings and username at creation
 * time. Registration and verification children report failures back through ForwardFailure, and
 * the sign child reports its end through ForwardTermination. The registration and verification
 * entry methods wrap the child's interaction so that synchronizeState runs when it completes.
 * Redirect parameters, the challenge signer and the signature format are pushed into children that
 * already exist, while other settings only reach children created later.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.ECDSAChallengeSigner;
import de.bdr.signme.api.v2.gen.IdentityVerificationState;
import de.bdr.signme.api.v2.gen.Person;
import de.bdr.signme.api.v2.gen.SignatureProcess;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signature.common.SignatureTask;
import de.obvara.security.signme.common.IdentityVerificationType;
import de.obvara.security.signme.common.SignMeSignatureFormat;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.activity.IInteraction;
import de.obvara.tools.activity.StagedInteraction;
import de.obvara.tools.concurrent.ForwardFailure;
import de.obvara.tools.concurrent.ForwardTermination;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.message.IMessageBundle;

import java.util.List;
import java.util.concurrent.CompletionStage;

/**
 * The portal implementation of the guarded sign activity. Registration,
 * identity verification and signing are delegated to lazily created sub
 * activities.
 * 
 * @param <P>
 *            The enclosing activity type.
 */
public class SignMePortalGuardedSignActivity<P extends IActivity<?>> extends
		SignMeActivity<List<byte[]>, P> {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private SignMePortalRegistrationActivity<?> registrationActivity;
	private SignMePortalVerificationActivity<?> verificationActivity;
	/**
	 * Tri-state cache: null means not yet computed. isRegistrationConfirmed fills it and
	 * resetCache clears it.
	 */
	private Boolean registrationConfirmed;
	private SignMePortalSignActivity<?> signActivity;
	private IdentityVerificationType identityVerificationType;

	/**
	 * Read only when the verification child is created, so changing it later does not affect an
	 * existing child.
	 */
	private boolean checkConfirmationEmail = false;

	private SignMeSignatureFormat signatureFormat;

	private String queryStringVerification;
	private String queryStringRegistration;

	private ECDSAChallengeSigner challengeSigner;

	public SignMePortalGuardedSignActivity() {
		super();
	}

	public SignMePortalGuardedSignActivity(P parent) {
		super(parent);
	}

	public void checkSignatureProcessState() {
		ensureValid();
		// Creates the sign activity on first use, so this can run before any signing has started.
		getSignActivity().checkSignatureProcessState();
	}

	/**
	 * Builds and enters the registration child. No exception escapes: on any failure a message is
	 * set on this activity and the child is failed. The caller therefore always gets an activity
	 * object back and must check its state rather than catch an exception.
	 */
	protected SignMePortalRegistrationActivity createRegistrationActivity() {
		SignMePortalRegistrationActivity<?> activity = new SignMePortalRegistrationActivity();
		try {
			// Added before any other setup, so the callback is already in place when activity.fail
			// runs in the catch block below.
			activity.addTaskCallback(new ForwardFailure(this));
			activity.setSession(getSession());
			// The registration child gets its own query string, not the general one used by the
			// sign child.
			activity.setQueryString(getQueryStringRegistration());
			activity.setRedirectUriProvider(getRedirectUriProvider());
			activity.setRedirectParamValue(getRedirectParamValue());
			activity.setRedirectParamName(getRedirectParamName());
			activity.setUsername(getUsername());
			activity.setIdentity(getIdentity());
			activity.enter();
			Log.debug("{} createRegistrationActivity finished", getLogLabel());
		} catch (Exception e) {
			Exception tmpEx = SignMeTools.handleError(e);
			String error = ExceptionTools.getMessage(tmpEx);
			setMessage(Msg.getString(
					"SignMeRegistrationActivity.error.registrationFailed",
					error));
			Log.debug("{} createRegistrationActivity failed ({})",
					getLogLabel(), error);
			activity.fail(tmpEx);
		}
		return activity;
	}

	/**
	 * Tell if the registration has already been confirmed, i.e. the identity
	 * verification state is known and not unverified.
	 * 
	 * @return {true} if the user identity was confirmed.
	 */
	protected Boolean createRegistrationConfirmed() {
		// A missing identity or a CommonSecurityException both yield false, so a lookup failure
		// reads as not confirmed. That false is then cached by isRegistrationConfirmed until
		// resetCache runs.
		try {
			Person identity = getIdentity();
			if (identity == null) {
				return false;
			}
			IdentityVerificationState state = identity
					.getIdentityVerificationState();
			Log.debug("{} createRegistrationConfirmed result {}", getLogLabel(),
					state);
			// A null state counts as not confirmed. Every non-null state other than UNVERIFIED
			// counts as confirmed.
			return state != null
					&& !state.equals(IdentityVerificationState.UNVERIFIED);
		} catch (CommonSecurityException e) {
			Exception tmpEx = SignMeTools.handleError(e);
			String error = ExceptionTools.getMessage(tmpEx);
			Log.debug("{} createRegistrationConfirmed failed ({})",
					getLogLabel(), error);
			return false;
		}
	}

	/**
	 * Unlike the other two children, this one is not entered here and has no error handling. It
	 * uses the general query string and forwards termination instead of failure.
	 */
	protected SignMePortalSignActivity<?> createSignActivity() {
		SignMePortalSignActivity<?> activity = new SignMePortalSignActivity();
		activity.addTaskCallback(new ForwardTermination(this));
		activity.setSession(getSession());
		activity.setQueryString(getQueryString());
		activity.setRedirectUriProvider(getRedirectUriProvider());
		activity.setRedirectParamValue(getRedirectParamValue());
		activity.setRedirectParamName(getRedirectParamName());
		activity.setUsername(getUsername());
		activity.setSignatureFormat(getSignatureFormat());
		activity.setChallengeSigner(getChallengeSigner());
		activity.setSignatureLevel(getSignatureLevel());
		return activity;
	}

	protected SignMePortalVerificationActivity createVerificationActivity() {
		SignMePortalVerificationActivity<?> activity = new SignMePortalVerificationActivity();
		try {
			activity.setCheckConfirmationEmail(isCheckConfirmationEmail());
			activity.addTaskCallback(new ForwardFailure(this));
			activity.setSession(getSession());
			// Only overrides the child's type when one was set, so a null here leaves the child's
			// own default in place.
			if (getIdentityVerificationType() != null) {
				activity.setIdentityVerificationType(getIdentityVerificationType());
			}
			activity.setQueryString(getQueryStringVerification());
			activity.setRedirectUriProvider(getRedirectUriProvider());
			activity.setRedirectParamValue(getRedirectParamValue());
			activity.setRedirectParamName(getRedirectParamName());
			activity.setUsername(getUsername());
			activity.setSignatureLevel(getSignatureLevel());
			activity.setSignerStatus(getSignerStatus());
			activity.enter();
			Log.debug("{} createVerificationActivity finished", getLogLabel());
		} catch (Exception e) {
			Exception tmpEx = SignMeTools.handleError(e);
			String error = ExceptionTools.getMessage(tmpEx);
			setMessage(Msg.getString(
					"SignMeVerificationActivity.error.verificationFailed",
					error));
			Log.debug("{} createVerificationActivity failed ({})",
					getLogLabel(), error);
			activity.fail(tmpEx);
		}
		return activity;
	}

	public IInteraction<Void, Void> enterConsentInteraction() {
		ensureValid();
		// Creates the sign activity if needed. ensureValid runs first, so an invalid activity
		// never reaches the child.
		return getSignActivity().enterConsentInteraction();
	}

	public IInteraction<Void, Void> enterRegistrationInteraction() {
		ensureValid();
		IInteraction<Void, Void> interaction = getRegistrationActivity()
				.enterRegistrationInteraction();
		CompletionStage<Void> stage = interaction.getStage();
		// whenComplete runs synchronizeState on both success and failure. The resulting stage
		// still carries the child's original result or exception.
		CompletionStage<Void> nextStage = stage.whenComplete((result, ex) -> {
			synchronizeState();
		});
		return StagedInteraction.wrap(interaction, nextStage);
	}

	public IInteraction<Void, Void> enterVerificationInteraction() {
		ensureValid();
		IInteraction<Void, Void> interaction = getVerificationActivity()
				.enterIdentityVerificationInteraction();
		CompletionStage<Void> stage = interaction.getStage();
		// The wrapped interaction completes only after synchronizeState has run, whether the
		// verification succeeded or failed.
		CompletionStage<Void> nextStage = stage.whenComplete((result, ex) -> {
			synchronizeState();
		});
		return StagedInteraction.wrap(interaction, nextStage);
	}

	/**
	 * @return The certificate chain for the document signature, or null if no
	 *         sign activity exists yet
	 */
	public IX509PublicKeyCertificate[] getCertificatePath() {
		// Reads the field directly, so asking for the path never creates a sign activity.
		return signActivity == null ? null : signActivity.getCertificatePath();
	}

	public ECDSAChallengeSigner getChallengeSigner() {
		return challengeSigner;
	}

	public String getConsentInteractionUrl() {
		// Unlike enterConsentInteraction there is no ensureValid here. The sign activity is
		// created if it does not exist yet.
		return getSignActivity().getConsentInteractionUrl();
	}

	public String getIdentityVerificationInteractionUrl() {
		return getVerificationActivity()
				.getIdentityVerificationInteractionUrl();
	}

	public String getIdentityVerificationProcessId() {
		// Checks the field rather than the getter, so no verification child is created and entered
		// just to answer this.
		if (verificationActivity == null) {
			return null;
		}
		return verificationActivity.getIdentityVerificationProcessId();
	}

	public IdentityVerificationType getIdentityVerificationType() {
		return identityVerificationType;
	}

	public String getQueryStringRegistration() {
		return queryStringRegistration;
	}

	public String getQueryStringVerification() {
		return queryStringVerification;
	}

	public SignMePortalRegistrationActivity<?> getRegistrationActivity() {
		// The create method also enters the child, so the first call to this getter starts
		// registration on the session.
		if (registrationActivity == null) {
			registrationActivity = createRegistrationActivity();
		}
		return registrationActivity;
	}

	public String getRegistrationInteractionUrl() {
		return getRegistrationActivity().getRegistrationInteractionUrl();
	}

	public SignMeCommonRegistrationActivity.RegistrationProperties getRegistrationProperties() {
		return getRegistrationActivity().getProperties();
	}

	protected SignMePortalSignActivity<?> getSignActivity() {
		if (signActivity == null) {
			signActivity = createSignActivity();
		}
		return signActivity;
	}

	/**
	 * @return The signature process, or null if no sign activity exists yet
	 */
	public SignatureProcess getSignatureProcess() {
		// Guards on the field so that calling this never creates the sign activity. After the
		// check, getSignActivity only returns the existing one.
		if (signActivity == null) {
			return null;
		}
		return getSignActivity().getSignatureProcess();
	}

	public SignMeSignatureFormat getSignatureFormat() {
		return signatureFormat;
	}

	public SignMePortalVerificationActivity<?> getVerificationActivity() {
		if (verificationActivity == null) {
			verificationActivity = createVerificationActivity();
		}
		return verificationActivity;
	}

	public String getVerificationInteractionUrl() {
		// Returns the same value as getIdentityVerificationInteractionUrl.
		return getVerificationActivity()
				.getIdentityVerificationInteractionUrl();
	}

	public boolean isCheckConfirmationEmail() {
		return checkConfirmationEmail;
	}

	public boolean isRegistered() {
		// May create and enter the registration child. A child whose creation failed is failed and
		// counts as done.
		return getRegistrationActivity().isDone();
	}

	/**
	 * Tell if the identity of this is confirmed. The result is cached until
	 * {@link #resetCache()}.
	 * 
	 * @return {true} if the user identity was confirmed.
	 */
	public boolean isRegistrationConfirmed() {
		// Computed once and then served from the cache. Changes to the identity are not seen until
		// resetCache sets this back to null.
		if (registrationConfirmed == null) {
			registrationConfirmed = createRegistrationConfirmed();
		}
		return registrationConfirmed;
	}

	public boolean isVerified() {
		return getVerificationActivity().isDone();
	}

	@Override
	protected void resetCache() {
		super.resetCache();
		Log.debug("{} resetCache", getLogLabel());
		// Cleared so that the next isRegistrationConfirmed call reads the identity again. Only the
		// children that currently exist are reset as well.
		registrationConfirmed = null;
		if (registrationActivity != null) {
			registrationActivity.resetCache();
		}
		if (verificationActivity != null) {
			verificationActivity.resetCache();
		}
		if (signActivity != null) {
			signActivity.resetCache();
		}
	}

	@Override
	protected void resetState() {
		super.resetState();
		Log.debug("{} resetState", getLogLabel());
		// Dropping the children makes the next access rebuild them from the current settings.
		// Because the fields are already null, the resetCache call below resets no children.
		registrationActivity = null;
		signActivity = null;
		verificationActivity = null;
		resetCache();
	}

	public void setChallengeSigner(ECDSAChallengeSigner challengeSigner) {
		this.challengeSigner = challengeSigner;
		// Pushed into an existing sign child, because it copied the signer only when it was
		// created.
		if (signActivity != null) {
			signActivity.setChallengeSigner(challengeSigner);
		}
	}

	public void setCheckConfirmationEmail(boolean value) {
		this.checkConfirmationEmail = value;
	}

	public void setIdentityVerificationType(IdentityVerificationType identityVerificationType) {
		this.identityVerificationType = identityVerificationType;
	}

	public void setQueryStringRegistration(String queryStringRegistration) {
		this.queryStringRegistration = queryStringRegistration;
	}

	public void setQueryStringVerification(String queryStringVerification) {
		this.queryStringVerification = queryStringVerification;
	}

	@Override
	public void setRedirectParamName(String value) {
		// Each existing child copied this value when it was created, so it is updated here as
		// well. Children created later pick it up from the getter.
		super.setRedirectParamName(value);
		if (signActivity != null) {
			signActivity.setRedirectParamName(value);
		}
		if (registrationActivity != null) {
			registrationActivity.setRedirectParamName(value);
		}
		if (verificationActivity != null) {
			verificationActivity.setRedirectParamName(value);
		}
	}

	@Override
	public void setRedirectParamValue(String value) {
		super.setRedirectParamValue(value);
		if (signActivity != null) {
			signActivity.setRedirectParamValue(value);
		}
		if (registrationActivity != null) {
			registrationActivity.setRedirectParamValue(value);
		}
		if (verificationActivity != null) {
			verificationActivity.setRedirectParamValue(value);
		}
	}

	public void setSignatureFormat(SignMeSignatureFormat signatureFormat) {
		this.signatureFormat = signatureFormat;
		// Passed on so that an existing sign child uses the new format.
		if (signActivity != null) {
			signActivity.setSignatureFormat(getSignatureFormat());
		}
	}

	public SignatureProcess signPrepare() throws CommonSecurityException {
		// Creates the sign activity if needed. No ensureValid runs here, unlike the entry methods.
		return getSignActivity().signPrepare();
	}

	public void signUpdate(List<SignatureTask> tasks) throws CommonSecurityException {
		getSignActivity().signUpdate(tasks);
	}
}
