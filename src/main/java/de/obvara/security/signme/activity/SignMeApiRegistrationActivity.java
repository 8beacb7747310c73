/*
 * Registers a new person with SignMe from the inherited registration properties and username.
 * doRegistration runs validate, which checks the base rules and then each required field in turn,
 * and only then sends a RegisterIdentity through the session. Success calls ok, failure becomes a
 * localized message, and either way the caches are cleared afterwards so a later identity lookup
 * sees the new account.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.gen.Person;
import de.bdr.signme.api.v2.gen.RegisterIdentity;
import de.bdr.signme.api.v2.gen.RegisterIdentityResponse;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.string.StringTools;

/**
 * An activity to register a new SignMe user for a login.
 */
public class SignMeApiRegistrationActivity<P extends IActivity<?>> extends
		SignMeCommonRegistrationActivity<P> {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Defaults to true and is copied into each RegisterIdentity request.
	 */
	private boolean suppressConfirmationEmail = true;

	public SignMeApiRegistrationActivity() {
		super();
	}

	public SignMeApiRegistrationActivity(P parent) {
		super(parent);
	}

	public void doRegistration() {
		Log.trace("{} doRegistration", getLogLabel());
		if (validate()) {
			try {
				signMeRegisterIdentity();
				// ok runs only when registration returned without throwing; an exception from ok
				// itself is caught below too.
				ok();
				Log.debug("{} doRegistration finished", getLogLabel()); //$NON-NLS-1$
			} catch (Exception e) {
				// handleError maps the exception to a CommonSecurityException whose text goes into
				// the registrationFailed message.
				Exception tmpEx = SignMeTools.handleError(e);
				String error = ExceptionTools.getMessage(tmpEx);
				setMessage(Msg.getString("SignMeRegistrationActivity.error.registrationFailed", error)); //$NON-NLS-1$
				Log.debug("{} doRegistration failed ({})", getLogLabel(), error); //$NON-NLS-1$
			}
			// Clears identity and signer status after success and failure alike, so getIdentity
			// asks the server again.
			synchronizeState();
		} else {
			// validate has already stored the reason in message; it is only logged here.
			Log.debug("{} doRegistration validation failed {}", getLogLabel(), //$NON-NLS-1$
					getMessage());
		}
	}

	public boolean isSuppressConfirmationEmail() {
		return suppressConfirmationEmail;
	}

	public void setSuppressConfirmationEmail(boolean suppressConfirmationEmail) {
		this.suppressConfirmationEmail = suppressConfirmationEmail;
	}

	/**
	 * Copies every property and the username into a new Person with indoctrination set to true and
	 * preferred language German, sends it, and rethrows any failure as the exception handleError
	 * returns.
	 */
	protected RegisterIdentityResponse signMeRegisterIdentity()
			throws CommonSecurityException {
		try {
			RegisterIdentity registerIdentity = new RegisterIdentity();
			// controls whether confirmation emails are suppressed on registration
			registerIdentity.setSuppressConfirmationEmail(isSuppressConfirmationEmail());

			Person person = new Person();
			registerIdentity.setPerson(person);
			person.setFamilyNames(getProperties().getFamilynames());
			person.setGivenNames(getProperties().getGivennames());
			person.setEmailAddress(getProperties().getEmail());
			person.setMobilePhoneNumber(getProperties().getMobilePhoneNumber());
			person.setUsername(getUsername());
			person.setPasswd(getProperties().getPassword());
			person.setIndoctrination(true);
			person.setPreferredLanguage("de");
			return getSession().registerIdentity(registerIdentity);

		} catch (Exception e) {
			throw SignMeTools.handleError(e);
		}
	}

	@Override
	protected boolean validate() {
		if (!super.validate()) {
			return false;
		}
		// Checks run in a fixed order and stop at the first empty field, so only one message is
		// set even when several are missing.
		if (StringTools.isEmpty(getUsername())) {
			setMessage(Msg.getString("SignMeRegistrationActivity.error.usernameRequired")); //$NON-NLS-1$
			return false;
		}
		if (StringTools.isEmpty(getProperties().getPassword())) {
			setMessage(Msg.getString("SignMeRegistrationActivity.error.passwordRequired")); //$NON-NLS-1$
			return false;
		}
		if (StringTools.isEmpty(getProperties().getFamilynames())) {
			setMessage(Msg.getString("SignMeRegistrationActivity.error.familyNameRequired")); //$NON-NLS-1$
			return false;
		}
		if (StringTools.isEmpty(getProperties().getGivennames())) {
			setMessage(Msg.getString("SignMeRegistrationActivity.error.givenNameRequired")); //$NON-NLS-1$
			return false;
		}
		if (StringTools.isEmpty(getProperties().getEmail())) {
			setMessage(Msg.getString("SignMeRegistrationActivity.error.emailRequired")); //$NON-NLS-1$
			return false;
		}
		if (StringTools.isEmpty(getProperties().getMobilePhoneNumber())) {
			setMessage(Msg.getString("SignMeRegistrationActivity.error.mobilePhoneRequired")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
