/*
 * Validator that warns when the current date is past the expiration date CryptoDates gives for a
 * signature algorithm's key size. RSA uses the RSA table, and EC and ECDSA share the ECDSA table.
 * The warning carries the algorithm name, the key bit size and the formatted date, under a code
 * that may be prefixed by a role.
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

public class WeakSignatureAlgorithmValidator extends CommonValidator<SignatureAlgorithm> {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

	private final String role;

	public WeakSignatureAlgorithmValidator() {
		this(null);
	}

	public WeakSignatureAlgorithmValidator(String role) {
		this.role = role;
	}

	@Override
	protected void basicValidate(ValidationResult result, SignatureAlgorithm target) {
		checkEncryptionAlgorithm(result, target);
	}

	protected void checkEncryptionAlgorithm(ValidationResult result, SignatureAlgorithm target) {
		// Targets whose encryption algorithm is undefined or unknown are skipped, since there is
		// no table to look them up in.
		if ((target == null) || (target.getEncryptionAlgorithm() == EncryptionAlgorithm.ALG_UNDEFINED)
				|| (target.getEncryptionAlgorithm() == EncryptionAlgorithm.ALG_UNKNOWN)) {
			return;
		}
		LocalDate expirationDate;
		if (target.getEncryptionAlgorithm() == EncryptionAlgorithm.ALG_RSA) {
			// The expiration depends only on the key bit size from the target, not on the digest
			// part of the signature algorithm.
			expirationDate = CryptoDates.getExpirationForRSAKeySize(target.getKeyBitSize());
		} else if ((target.getEncryptionAlgorithm() == EncryptionAlgorithm.ALG_ECDSA)
				|| (target.getEncryptionAlgorithm() == EncryptionAlgorithm.ALG_EC)) {
			expirationDate = CryptoDates.getExpirationForECDSAKeySize(target.getKeyBitSize());
		} else {
			// Encryption algorithms other than RSA, EC and ECDSA end the check without a warning.
			return;
		}
		Date now = DateEnvironment.get().now();
		LocalDate nowDate = DateTools.toLocalDate(now);
		// The comparison is strict: a key whose table date is today still passes, and the warning
		// appears from the next day.
		if (nowDate.isAfter(expirationDate)) {
			IMessage msg = Msg.getMessage("WeakSignatureAlgorithmValidator.WarningWeakSignatureAlgorithm", //$NON-NLS-1$
					target.getEncryptionAlgorithm().getName(), target.getKeyBitSize(),
					FORMATTER.format(expirationDate));
			// With the "certificate" role that AlgorithmTools passes, the code becomes
			// "certificate.weakSignatureAlgorithm".
			String code = StringTools.pathAppend(getRole(), ".", "weakSignatureAlgorithm"); //$NON-NLS-1$ //$NON-NLS-2$
			result.addWarning(new AliasMessage(code, msg));
		}
	}

	public String getRole() {
		return role;
	}

}
