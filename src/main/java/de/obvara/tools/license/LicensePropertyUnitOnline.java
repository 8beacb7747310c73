/*
 * Meters tokens per account against a limit, where each save first resolves a withdraw endpoint
 * and a query template from the license property's options. A withdraw loads the account, tries
 * one extra save when the balance is exhausted, then adds the value and saves again.
 */
package de.obvara.tools.license;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.string.StringTools;

public class LicensePropertyUnitOnline extends LicensePropertyUnit {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	private static final String DefaultPathWithdraw = "http://www.accounting.example/service/accounting/withdraw";

	private static final String DefaultQueryWithdraw = "property=${property.name}?amount=${account.spent}?owner=${license.owner}?product=${license.productId}?key=${license.key}";

	public LicensePropertyUnitOnline() {
		super();
	}

	@Override
	public String getId() {
		return "online";
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitOnline.Label"); //$NON-NLS-1$
	}

	protected void requestWithdraw(String path, String query,
			LicenseAccount account) {
	}

	@Override
	protected void save(LicenseAccount account) {
		LicenseProperty licenseProperty = account.getLicenseProperty();
		String path = licenseProperty.getOption("path"); //$NON-NLS-1$
		// Empty or missing "path" and "query" options fall back to the defaults above.
		if (StringTools.isEmpty(path)) {
			path = DefaultPathWithdraw;
		}
		String query = licenseProperty.getOption("query"); //$NON-NLS-1$
		if (StringTools.isEmpty(query)) {
			query = DefaultQueryWithdraw;
		}
		requestWithdraw(path, query, account);
		super.save(account);
	}

	@Override
	protected void withdraw(LicenseAccount account, int value)
			throws LicenseException {
		load(account);
		int maxTokens = getLimit(account);
		if (maxTokens >= 0) {
			float spentTokens = getSpentTokens(account);
			// The extra save runs requestWithdraw and the base save, after which spent tokens are
			// read again; the handler runs only if they are still at or above the limit. A
			// negative limit skips the check entirely.
			if (spentTokens >= maxTokens) {
				save(account);
				if (getSpentTokens(account) >= maxTokens) {
					// still too high after saving
					handleRestrictionExceeded(account, maxTokens,
							getSpentTokens(account));
				}
			}
		}
		setSpentTokens(account, getSpentTokens(account) + value);
		super.withdraw(account, value);
		save(account);
	}

}
