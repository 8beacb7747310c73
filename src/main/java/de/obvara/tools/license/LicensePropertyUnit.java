package de.obvara.tools.license;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.concurrent.ThreadTools;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.progress.IProgressMonitor;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Capture the semantics of a license property unit.
 * 
 * A license property is characterized by a value. The semantics (unit) of this
 * value is not hard coded, but an extension point open for registration of new
 * units.
 * 
 * <p>
 * This is the base class for all license property units. In theory all derived
 * class implementations are implicitly synchronized, as multiple access to
 * {@link LicenseProperty}'s may occur in different threads. On the other hand
 * each property unit deal with attributes of the property it is connected to
 * and these are only accessed by one unit type. So properties are synchronized
 * automatically and each property unit can be kept stateless.
 * 
 * @see LicenseProperty#getUnit()
 */
public abstract class LicensePropertyUnit {

	/**
	 * Static fields initialize in textual order. The units map must stay declared before the unit
	 * constants, which register into it through create.
	 */
	private static final ILogger Log = PACKAGE.Log;

	/**
	 * the epoch tick when the property was last saved to preference store
	 */
	private static final Attribute ATTR_LASTSAVE = new Attribute("lastSave"); //$NON-NLS-1$

	/**
	 * the amount of tokens already spent
	 */
	private static final Attribute ATTR_SPENTTOKENS = new Attribute(
			"spentTokens"); //$NON-NLS-1$

	private static final String DefaultLogMessageWithdraw = "time=${system.time};action=withdraw;property=${property.name};amount=${transaction.amount};owner=${license.owner};product=${license.productId};key=${license.key}"; //$NON-NLS-1$

	/**
	 * Instantiates the class by name with its no-arg constructor and registers it. Any failure,
	 * including a duplicate id, yields an unregistered deny unit instead of an exception.
	 */
	protected static LicensePropertyUnit create(String name) {
		LicensePropertyUnit unit;
		try {
			unit = (LicensePropertyUnit) Class.forName(name).newInstance();
			registerLicensePropertyUnit(unit);
		} catch (Throwable t) {
			Log.log(Level.INFO, "can't register license property unit " + name); //$NON-NLS-1$
			unit = new LicensePropertyUnitDeny(name);
		}
		return unit;
	}

	/**
	 * The epoch value for this property encoded into
	 * {@link #setLastSave(IAttributeSupport, long)}.
	 * 
	 * @param as
	 * @return Returns the millis since 1 January 1970, 00:00:00.000 GMT
	 */
	protected static long getLastSave(IAttributeSupport as) {
		// A missing or non-numeric attribute reads as 0, so a fresh account starts with epoch 0.
		Object result = as.getAttribute(ATTR_LASTSAVE);
		if (result == null) {
			return 0;
		}
		if (result instanceof Number) {
			return ((Number) result).longValue();
		}
		// unparseable attribute
		return 0L;
	}

	/**
	 * The number of spent tokens encoded into
	 * {@link #setSpentTokens(IAttributeSupport, int)}.
	 * 
	 * @param as
	 * @return the amount of tokens spent for this license property
	 */
	protected static int getSpentTokens(IAttributeSupport as) {
		// A missing or non-numeric attribute reads as 0, so a fresh account starts with no spent
		// tokens.
		Object result = as.getAttribute(ATTR_SPENTTOKENS);
		if (result == null) {
			return 0;
		}
		if (result instanceof Number) {
			return ((Number) result).intValue();
		}
		// unparseable attribute
		return 0;
	}

	/**
	 * 
	 * @param id
	 * @return the license property for this id (or
	 *         {@link LicensePropertyUnitDeny}) if resolution failed.
	 */
	public final static LicensePropertyUnit getUnit(String id) {
		// An unknown id gets a new deny unit on every call. It is never added to the map.
		LicensePropertyUnit unit = units.get(id);
		if (unit == null) {
			return new LicensePropertyUnitDeny(id);
		} else {
			return unit;
		}
	}

	public static void registerLicensePropertyUnit(LicensePropertyUnit unit) {
		// Ids are unique: a second registration under the same id throws and keeps the first.
		if (units.get(unit.getId()) != null) {
			throw new IllegalArgumentException("can't re-register unit '" //$NON-NLS-1$
					+ unit.getId() + "'"); //$NON-NLS-1$
		}
		units.put(unit.getId(), unit);
	}

	/**
	 * Save the epoch property.
	 * 
	 * @see #getLastSave(IAttributeSupport)
	 * @param as
	 * @param value
	 *            epoch value in millis
	 */
	protected static void setLastSave(IAttributeSupport as, long value) {
		as.setAttribute(ATTR_LASTSAVE, value);
	}

	/**
	 * Save the spent tokens property.
	 * 
	 * @see #getSpentTokens(IAttributeSupport)
	 * @param as
	 * @param value
	 */
	protected static void setSpentTokens(IAttributeSupport as, int value) {
		as.setAttribute(ATTR_SPENTTOKENS, value);
	}
	
	/**
	 * The known units.
	 */
	private static final Map<String, LicensePropertyUnit> units = new HashMap<String, LicensePropertyUnit>();

	/**
	 * property unit for unlimited permission per minute.
	 */
	public static final LicensePropertyUnit PER_MINUTE = create("de.obvara.tools.license.LicensePropertyUnitPerMinute"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per hour.
	 */
	public static final LicensePropertyUnit PER_HOUR = create("de.obvara.tools.license.LicensePropertyUnitPerHour"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per day.
	 */
	public static final LicensePropertyUnit PER_DAY = create("de.obvara.tools.license.LicensePropertyUnitPerDay"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per week.
	 */
	public static final LicensePropertyUnit PER_WEEK = create("de.obvara.tools.license.LicensePropertyUnitPerWeek"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per month.
	 */
	public static final LicensePropertyUnit PER_MONTH = create("de.obvara.tools.license.LicensePropertyUnitPerMonth"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per year.
	 */
	public static final LicensePropertyUnit PER_YEAR = create("de.obvara.tools.license.LicensePropertyUnitPerYear"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per unit of work
	 */
	public static final LicensePropertyUnit PER_WORKUNIT = create("de.obvara.tools.license.LicensePropertyUnitPerWorkUnit"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission per active modules/session
	 */
	public static final LicensePropertyUnit PER_SESSION = create("de.obvara.tools.license.LicensePropertyUnitPerSession"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission valid absolute (==forever).
	 */
	public static final LicensePropertyUnit ABSOLUTE = create("de.obvara.tools.license.LicensePropertyUnitAbsolute"); //$NON-NLS-1$

	/**
	 * property unit for unlimited permission valid at special URL's only.
	 */
	public static final LicensePropertyUnit ONLINE = create("de.obvara.tools.license.LicensePropertyUnitOnline"); //$NON-NLS-1$

	/**
	 * The default unit.
	 * <p>
	 * If unit isn't explicitly defined, this unit is used. It behaves like the
	 * {@link #ABSOLUTE} unit with no possibility to re-synchronize on an epoch
	 * time condition.
	 */
	public static final LicensePropertyUnit DEFAULT = create("de.obvara.tools.license.LicensePropertyUnitDefault"); //$NON-NLS-1$

	private static IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Delay the current thread for <code>delay</code> milliseconds, reporting
	 * the delay as an activity.
	 * 
	 * @param account
	 */
	protected void delay(LicenseAccount account, int maxTokens, int delay) {
		// Delays of 50 ms or less, including zero and negative ones, return immediately without
		// reporting.
		if (delay <= 50) {
			// delays of up to 50 ms are not applied at all
			return;
		}
		long delayInfo = delay;
		String delayInfoUnit;
		// The message uses the largest fitting unit with truncating division. For example 90000 ms
		// shows as 1 min and 5400000 ms as 1 h. The full delay is still slept.
		if (delay >= 86400000) {
			delayInfo = delay / 86400000;
			delayInfoUnit = Msg.getString(
					"LicensePropertyUnit.DelayMessageUnit.days"); //$NON-NLS-1$
		} else if (delay >= 3600000) {
			delayInfo = delay / 3600000;
			delayInfoUnit = Msg
					.getString("LicensePropertyUnit.DelayMessageUnit.h"); //$NON-NLS-1$
		} else if (delay >= 60000) {
			delayInfo = delay / 60000;
			delayInfoUnit = Msg
					.getString("LicensePropertyUnit.DelayMessageUnit.min"); //$NON-NLS-1$
		} else if (delay >= 1000) {
			delayInfo = delay / 1000;
			delayInfoUnit = Msg
					.getString("LicensePropertyUnit.DelayMessageUnit.s"); //$NON-NLS-1$
		} else {
			delayInfoUnit = Msg
					.getString("LicensePropertyUnit.DelayMessageUnit.ms"); //$NON-NLS-1$
		}
		Log.info("license restriction, delay {}", delay); //$NON-NLS-1$
		IMessage msg = Msg.getMessage(
				"LicensePropertyUnit.DelayMessage", delayInfo, delayInfoUnit); //$NON-NLS-1$
		// The activity is ended in finally, even if the sleep is interrupted.
		IProgressMonitor monitor = Reporter.get().reportActivityStart(msg, 1);
		try {
			ThreadTools.sleep(delay);
		} finally {
			monitor.end();
		}
	}

	/**
	 * Give back <code>amount</code> tokens withdrawn before.
	 * 
	 * @param account
	 * @param amount
	 */
	protected void deposit(LicenseAccount account, int amount) {
		setSpentTokens(account, getSpentTokens(account) - amount);
	}

	/**
	 * 
	 * @param account
	 * @return the number of withdraw requests allowable for this account in
	 *         this unit.
	 */
	protected int getBalance(LicenseAccount account) {
		// State is reloaded first. The result is clamped at 0, so limit 10 with 12 spent gives 0.
		load(account);
		return Math.max(0, getLimit(account) - getSpentTokens(account));
	}

	/**
	 * @param value
	 * @return the value clipped to the start of this calendar unit.
	 */
	public float getCanonicalValue(float value) {
		return value;
	}

	/**
	 * The message when the restriction has been exceeded.
	 * 
	 * @param account
	 * @param maxTokens
	 * @return exceeded message
	 */
	protected String getExceededMessage(LicenseAccount account, int maxTokens) {
		return Msg.getString("LicensePropertyUnit.Exceeded", //$NON-NLS-1$
				account.getProductId(), account.getPropertyName(), maxTokens,
				getLabel());
	}

	/**
	 * @return id
	 */
	abstract public String getId();

	abstract public String getLabel();

	/**
	 * 
	 * @param account
	 * @return Returns the integer value for the limit of tokens for this
	 *         account
	 */
	protected int getLimit(LicenseAccount account) {
		// The limit is the int value of the property, so non-integer values give 0.
		LicenseProperty property = account.getLicenseProperty();
		return property.getValueInt();
	}

	/**
	 * Calculate the next epoch reset time for this account properties
	 * 
	 * @param account
	 * @return Calculate the next epoch reset time for this account properties
	 */
	public Instant getNextReset(LicenseAccount account) {
		// null means this unit has no periodic reset. Subclasses may override it.
		return null;
	}

	/**
	 * The message for normal property withdrawals.
	 * 
	 * @param account
	 * @param amount
	 * @return withdraw message
	 */
	protected String getWithdrawMessage(LicenseAccount account, int amount) {
		return Msg.getString("LicensePropertyUnit.Withdraw", //$NON-NLS-1$
				account.getProductId(), account.getPropertyName(), amount);
	}

	/**
	 * Something exceeded by requesting this property. This method is called if
	 * the request is pending. On return the request is handled. If the request
	 * is just denied you can throw a {@link LicenseException} here.
	 * <P>
	 * The default implementation use parameter handling.
	 * 
	 * @param account
	 * @param maxTokens
	 *            the limit of tokens accessible for this property
	 * @param spentTokens
	 *            the number of spent tokens up to this time
	 * @throws LicenseException
	 */
	@SuppressWarnings("unused")
	protected void handleRestrictionExceeded(LicenseAccount account,
			int maxTokens, float spentTokens) throws LicenseException {
		// The warning is logged and reported before the outcome is chosen. onExceeded absent means
		// the default (throw). "fail" throws. An integer sleeps that many ms and then returns, so
		// the withdrawal proceeds. Any other text falls back to the default.
		String message = getExceededMessage(account, maxTokens);
		Log.log(Level.WARN, message);
		Reporter.get().reportStatus(message, 2);
		String onExceededOption = account.getOption("onExceeded"); //$NON-NLS-1$
		if (onExceededOption == null) {
			handleRestrictionExceededDefault(account, maxTokens, spentTokens);
		} else {
			if ("fail".equals(onExceededOption)) { //$NON-NLS-1$
				throw new LicenseException(
						getExceededMessage(account, maxTokens));
			} else {
				try {
					int delay = Integer.parseInt(onExceededOption);
					delay(account, maxTokens, delay);
				} catch (NumberFormatException e) {
					handleRestrictionExceededDefault(account, maxTokens,
							spentTokens);
				}
			}
		}
	}

	/**
	 * Default result of {@link #handleRestrictionExceeded(LicenseAccount, int, float)}. The default
	 * is to throw a {@link LicenseException}
	 *  
	 * @param account
	 * @param maxTokens
	 * @param spentTokens
	 * @throws LicenseException
	 */
	@SuppressWarnings("unused")
	protected void handleRestrictionExceededDefault(LicenseAccount account,
			int maxTokens, float spentTokens) throws LicenseException {
		throw new LicenseException(getExceededMessage(account, maxTokens));
	}

	/**
	 * Load internal state.
	 * 
	 * @param account
	 */
	protected void load(LicenseAccount account) {
		account.load(this);
	}

	/**
	 * Load internal state from a preferences node.
	 * 
	 * @param account
	 */
	protected void load(LicenseAccount account, IPreferences propertyNode) {
		// These keys must match the ones written in save, or counts reset to the values read here.
		setLastSave(account, propertyNode.getLong("lastSave")); //$NON-NLS-1$
		setSpentTokens(account, propertyNode.getInt("spentTokens")); //$NON-NLS-1$
	}

	/**
	 * Append a withdraw record to the product's license log file.
	 * 
	 * @param account
	 * @param amount
	 */
	protected void logWithdraw(LicenseAccount account, int amount) {
		LicenseProperty property = account.getLicenseProperty();
		// One append-only file per product id in the data directory. Each record ends with CRLF.
		String filename = account.getProductId() + ".liclog"; //$NON-NLS-1$
		File file = new File(FileEnvironment.get().getDataDir(), filename);
		Writer w = null;
		try {
			w = new FileWriter(file, true);
			// A "logmessage_withdraw" option overrides the default template. The template is
			// evaluated by the account's evaluator, with "transaction.amount" bound here.
			String message = property.getOption("logmessage_withdraw"); //$NON-NLS-1$
			if (StringTools.isEmpty(message)) {
				message = DefaultLogMessageWithdraw;
			}
			// Any failure while writing only warns, so logging never blocks a withdrawal.
			MapResolver transactionResolver = new MapResolver(true);
			transactionResolver.put("amount", amount); //$NON-NLS-1$
			Args args = Args.create();
			args.put("transaction", transactionResolver); //$NON-NLS-1$
			message = (String) account.getTemplateEvaluator()
					.evaluate(message, args);
			w.write(message);
			w.write("\r\n"); //$NON-NLS-1$
		} catch (Exception e) {
			// not fatal, just warn
			PACKAGE.Log.log(Level.WARN, "unable to log license transaction"); //$NON-NLS-1$
		} finally {
			StreamTools.close(w);
		}
	}

	/**
	 * Save internal state.
	 * 
	 * @param account
	 */
	protected void save(LicenseAccount account) {
		account.save(this);
	}

	/**
	 * Save internal state to a preferences node.
	 * 
	 * @param account
	 */
	protected void save(LicenseAccount account, IPreferences propertyNode) {
		propertyNode.put("lastSave", getLastSave(account)); //$NON-NLS-1$
		propertyNode.put("spentTokens", getSpentTokens(account)); //$NON-NLS-1$
	}

	/**
	 * Withdraw "amount" tokens from the pool. If not enough tokens are
	 * available at time this method is been called. This method can do things
	 * on an exception:
	 * <ul>
	 * <li>Deny access</li>
	 * <li>Run as "demo" mode, no need to withdraw anything</li>
	 * <li>Return without throwing an exception (this is the default).</li>
	 * </ul>
	 * 
	 * @param account
	 * @param amount
	 *            number of tokens to withdraw
	 * @throws LicenseException
	 *             if no tokens can be withdrawn, but a single one is necessary
	 */
	protected void withdraw(LicenseAccount account, int amount)
			throws LicenseException {
		// The base withdraw counts nothing. It logs, and writes the log file when a "log" option
		// is present with any value, even an empty one.
		Log.log(Level.INFO, getWithdrawMessage(account, amount));
		String logOption = account.getOption("log"); //$NON-NLS-1$
		if (logOption != null) {
			logWithdraw(account, amount);
		}
	}

}
