/*
 * Validator that adds a warning, never an error, when the current date is past the expiration date
 * the CryptoDates table gives for a digest algorithm's name. Any optional role becomes the prefix
 * of the warning code.
 */
package de.obvara.security.algorithm.common;

import de.obvara.security.standard.validation.commonpki.CryptoDates;
import de.obvara.tools.date.DateEnvironment;
import de.obvara.tools.date.DateTools;
import de.obvara.tools.message.AliasMessage;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.validation.CommonValidator;
import de.obvara.tools.validation.ValidationResult;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;

public class WeakDigestAlgorithmValidator extends CommonValidator<DigestAlgorithm> {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

	private final String role;

	public WeakDigestAlgorithmValidator() {
		this(null);
	}

	public WeakDigestAlgorithmValidator(String role) {
		this.role = role;
	}

	@Override
	protected void basicValidate(ValidationResult result, DigestAlgorithm target) {
		checkDigestAlgorithm(result, target);
	}

	protected void checkDigestAlgorithm(ValidationResult result, DigestAlgorithm target) {
		// A null target or a target without a name is skipped and adds nothing to the result.
		if ((target == null) || (target.getName() == null)) {
			return;
		}
		// The current time comes from DateEnvironment, not the system clock, so whatever that
		// environment returns decides the outcome.
		Date now = DateEnvironment.get().now();
		LocalDate nowDate = DateTools.toLocalDate(now);
		LocalDate expirationDate = CryptoDates.getExpirationForDigestAlgorithm(target.getName());
		// The comparison is strict, so on the expiration date itself no warning is added; it
		// starts the day after.
		if (nowDate.isAfter(expirationDate)) {
			IMessage msg = Msg.getMessage("WeakDigestAlgorithmValidator.WarningWeakDigestAlgorithm", //$NON-NLS-1$
					target.getName(), FORMATTER.format(expirationDate));
			// The warning code is the role joined with "weakDigestAlgorithm" by a dot.
			String code = StringTools.pathAppend(getRole(), ".", "weakDigestAlgorithm"); //$NON-NLS-1$ //$NON-NLS-2$
			result.addWarning(new AliasMessage(code, msg));
		}
	}

	public String getRole() {
		return role;
	}

}
