package de.obvara.security.standard.validation.commonpki;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.message.IMessageBundle;

/**
 * This enumeration defines 3 different levels. When validating certificate
 * paths, revocation information will be checked for differing depth in the
 * chain.
 * <ul>
 * <li>{@code eeOnly} means that only revocation information is checked for the
 * signer certificate.</li>
 * <li>{@code eeChain} means that revocation information is checked for all non
 * trust-anchor certificates.</li>
 * <li>{@code full} means that revocation information is checked for all
 * certificates in the chain. This may it necessary to perform OCSP requests for
 * trust-anchor certificates - even if an OCSP response is available. This is
 * necessary because without additional information, all OCSP protocol
 * components except the response signature need to be validated recursively and
 * that requires an OCSP response or request operation also for the trust-anchor
 * certificate.</li>
 * </ul>
 */
public class OCSPDepth extends EnumItem {

	/**
	 * This field hides an inherited Msg so that labels come from this package's bundle.
	 */
	@SuppressWarnings("hiding")
	static private final IMessageBundle Msg = PACKAGE.Messages;

	public static final EnumMeta META = getMeta(OCSPDepth.class);

	public static final OCSPDepth EE_ONLY = new OCSPDepth("eeOnly");

	public static final OCSPDepth EE_CHAIN = new OCSPDepth("eeChain");

	public static final OCSPDepth FULL = new OCSPDepth("full");

	static {
		// FULL is the default, so when no depth is chosen, revocation is checked for every
		// certificate in the chain.
		FULL.setDefault();
	}

	public OCSPDepth(String id) {
		// The label key is built from the id, e.g. "eeOnly" gives "OCSPDepth.Label_eeOnly". New
		// ids need a matching bundle entry.
		super(id, Msg.getMessage("OCSPDepth.Label_" + id));//$NON-NLS-1$
	}
}
