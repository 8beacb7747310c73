/*
 * Starts a registration process on the session and exposes it as an interaction whose completion
 * finishes or fails this activity. When the activity is not done, enterRegistrationInteraction
 * creates the process and returns an interaction backed by a future the caller completes. When it
 * is already done, the interaction is returned already settled with the activity's result.
 * getRegistrationInteractionUrl returns null until a process exists.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.gen.Person;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.RegistrationProcess;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.activity.IInteraction;
import de.obvara.tools.activity.SimpleInteraction;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.string.StringTools;

import java.util.concurrent.CompletableFuture;

/**
 * The portal implementation of the registration activity.
 */
public class SignMePortalRegistrationActivity<P extends IActivity<?>> extends
		SignMeCommonRegistrationActivity<P> {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Null until enterRegistrationInteraction or the setter provides one. The interaction URL
	 * depends on it.
	 */
	private RegistrationProcess registrationProcess;

	public SignMePortalRegistrationActivity() {
	}

	public SignMePortalRegistrationActivity(P parent) {
		super(parent);
	}

	public IInteraction<Void, Void> enterRegistrationInteraction() {
		try {
			ensureValid();
			if (!isDone()) {
				// A new process is created on every call while the activity is not done, replacing
				// any earlier one.
				registrationProcess = signMeCreateRegistrationProcess();
				// The caller completes this future. The chain built on it is the stage that
				// finishes or fails this activity.
				CompletableFuture<Void> completable = new CompletableFuture<>();
				// completing the interaction finishes or fails this activity
				CompletableFuture<Void> stage = completable.whenComplete(
						(command, e) -> {
							// Runs first on both success and failure, so the state is synchronized
							// before ok or the error handling runs.
							synchronizeState();
						}).thenAccept(
						(ignore) -> {
							Log.debug("{} registration interaction finished",
									getLogLabel());
							// Reached only on normal completion, which marks this activity as
							// successful.
							ok();
						}).exceptionally(
						(e) -> {
							Exception tmpEx1 = SignMeTools.handleError(e);
							String error = ExceptionTools.getMessage(tmpEx1);
							Log.debug("{} registration interaction failed {}",
									getLogLabel(), error);
							setMessage(Msg
									.getString(
											"SignMeRegistrationActivity.error.registrationFailed",
											error));
							// Rethrown so the stage stays exceptionally completed after the
							// message has been set.
							throw SignMeTools.rethrowable(e);
						});
				return new SimpleInteraction((Void) null, completable, stage);
			} else {
				try {
					// get() throws if the activity ended in failure, and that exception becomes a
					// failed interaction.
					return SimpleInteraction.completed(null, get());
				} catch (Exception e) {
					return SimpleInteraction.failed(null, e);
				}
			}
		} catch (Exception e) {
			// Failures from ensureValid or from creating the process are not thrown. They become a
			// message and a failed interaction.
			Exception tmpEx = SignMeTools.handleError(e);
			setMessage(ExceptionTools.getMessage(tmpEx));
			return SimpleInteraction.failed(null, tmpEx);
		}
	}

	public String getRegistrationInteractionUrl() {
		if (getRegistrationProcess() == null) {
			return null;
		}
		return createInteractionUrl(getRegistrationProcess()
				.getRegistrationProcessURL());
	}

	public RegistrationProcess getRegistrationProcess() {
		return registrationProcess;
	}

	public void setRegistrationProcess(RegistrationProcess registrationProcess) {
		this.registrationProcess = registrationProcess;
	}

	protected RegistrationProcess signMeCreateRegistrationProcess()
			throws CommonSecurityException {
		try {
			RedirectURLs redirectURLs = createRedirectUrls();
			Person person = new Person();
			person.setFamilyNames("");
			person.setGivenNames("");
			// Falls back to the username as the email address when the email property is empty.
			person.setEmailAddress(StringTools.isEmpty(getProperties()
					.getEmail()) ? getUsername() : getProperties().getEmail());
			return getSession()
					.createRegistrationProcess(redirectURLs, person);
		} catch (Exception e) {
			// Every exception leaves this method through SignMeTools.handleError.
			throw SignMeTools.handleError(e);
		}
	}

	@Override
	protected boolean validate() {
		return super.validate();
	}
}
