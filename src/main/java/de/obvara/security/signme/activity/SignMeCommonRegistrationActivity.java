/*
 * Shared base for SignMe registration activities: it keeps the form input in one
 * RegistrationProperties instance and, when executed, counts registration as done once an identity
 * lookup for the username finds a person. If the lookup returns null, ok is not called and the
 * message set by createIdentity remains; exceptions become a registrationFailed message instead.
 * Here validate accepts everything, and subclasses override it.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.gen.Person;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.message.IMessageBundle;

/**
 * An activity to register a new SignMe user for a login.
 */
public abstract class SignMeCommonRegistrationActivity<P extends IActivity<?>> extends
		SignMeActivity<Void, P> {

	/**
	 * Plain holder for the registration form values; as an inner class each instance belongs to
	 * its activity.
	 */
	public class RegistrationProperties {
		private String familynames;
		private String givennames;
		private String mobilePhoneNumber;
		private String email;
		private String password;

		public String getEmail() {
			return email;
		}

		public String getFamilynames() {
			return familynames;
		}

		public String getGivennames() {
			return givennames;
		}

		public String getMobilePhoneNumber() {
			return mobilePhoneNumber;
		}

		public String getPassword() {
			return password;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setFamilynames(String familyname) {
			this.familynames = familyname;
		}

		public void setGivennames(String givenname) {
			this.givennames = givenname;
		}

		public void setMobilePhoneNumber(String mobilePhoneNumber) {
			this.mobilePhoneNumber = mobilePhoneNumber;
		}

		public void setPassword(String password) {
			this.password = password;
		}

	}

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private final RegistrationProperties properties = new RegistrationProperties();

	public SignMeCommonRegistrationActivity() {
		super();
	}

	public SignMeCommonRegistrationActivity(P parent) {
		super(parent);
	}

	@Override
	protected void execute() throws Exception {
		// The superclass step runs first; getIdentity then throws IllegalStateException when no
		// session is set, which the catch below turns into a message.
		super.execute();
		try {
			Person person = getIdentity();
			if(person != null) {
				ok();
				Log.debug("{} SignMeRegistrationActivity finished", getLogLabel()); //$NON-NLS-1$				
			}
		} catch (Exception e) {
			CommonSecurityException tmpEx = SignMeTools.handleError(e);
			setMessage(Msg.getString("SignMeRegistrationActivity.error.registrationFailed", ExceptionTools.getMessage(tmpEx))); //$NON-NLS-1$
			Log.debug("{} SignMeRegistrationActivity failed ({})", getLogLabel(), getMessage()); //$NON-NLS-1$
		}
	}

	public RegistrationProperties getProperties() {
		return this.properties;
	}

	/**
	 * Accepts any input; SignMeApiRegistrationActivity overrides it with its field checks.
	 */
	protected boolean validate() {
		return true;
	}
}
