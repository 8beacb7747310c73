/*
 * Base for activities that work against a SignMe ApiSession for one username: it looks up that
 * user's Person identity and signer status through SignMeTools only when first asked, and caches
 * both until resetCache clears them. A session must be set before either getter runs, and setting
 * the session or a different username drops the caches through the resetState hook. Lookups that
 * fail without an exception store a reason in message, which is passed to triggerChanged. It also
 * builds redirect URLs from a provider plus one optional query parameter, and interaction URLs by
 * appending an evaluated query template that may use the URL-encoded username.
 */
package de.obvara.security.signme.activity;

import de.bdr.signme.api.v2.ApiSession;
import de.bdr.signme.api.v2.gen.GetIdentityResponse;
import de.bdr.signme.api.v2.gen.Person;
import de.bdr.signme.api.v2.gen.RedirectURLs;
import de.bdr.signme.api.v2.gen.SignerStatus;
import de.obvara.security.common.CommonSecurityException;
import de.obvara.security.signme.common.ISignMeLevel;
import de.obvara.security.signme.common.SignMeSignatureFormat;
import de.obvara.security.signme.common.SignMeTools;
import de.obvara.tools.activity.CommonActivity;
import de.obvara.tools.activity.IActivity;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.lang.LangTools;
import de.obvara.tools.net.IUriProvider;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import java.net.URLEncoder;

import javax.ws.rs.core.UriBuilder;

abstract public class SignMeActivity<R, P extends IActivity<?>> extends
		CommonActivity<R, P> {

	static protected final ILogger Log = PACKAGE.Log;

	/**
	 * Returns null for an empty target and the target unchanged for an empty template; otherwise
	 * evaluates the template with username bound to the UTF-8 URL-encoded userId and appends a
	 * non-empty string result after '?' or, if target already has a query, after '&'. For example
	 * target '/sign?a=1' and a result 'u=x' give '/sign?a=1&u=x'. A null userId with a non-empty
	 * template makes encode throw, and any exception leaves as IllegalStateException.
	 */
	public static String createInteractionUrl(String target, String templateUrl,
			String userId) {
		try {
			if (StringTools.isEmpty(target)) {
				return null;
			}
			if (StringTools.isEmpty(templateUrl)) {
				return target;
			}
			MapResolver resolver = new MapResolver(false);
			resolver.put("username", URLEncoder.encode(userId, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			IStringEvaluator evaluator = TaggedStringEvaluator
					.decorate(resolver);
			Object queryString = evaluator.evaluate(templateUrl, Args.create());
			if ((queryString instanceof String)
					&& !StringTools.isEmpty((String) queryString)) {
				String token;
				if (target.indexOf("?") >= 0) {
					token = "&";
				} else {
					token = "?";
				}
				target += token + queryString;
			}
			return target;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Needed by createSignerStatus; while null the signer status stays null.
	 */
	private ISignMeLevel signatureLevel;

	/**
	 * Must be non-null before getIdentity or getSignerStatus, both of which call ensureValid.
	 */
	private ApiSession session;

	private String username;

	/**
	 * Holds the last failure text shown to the user; set by createIdentity and by subclasses.
	 */
	private String message;
	private SignerStatus signerStatus;

	private IUriProvider redirectUriProvider;
	/**
	 * Query parameter name that createRedirectUrls uses when redirectParamValue is non-empty.
	 */
	private String redirectParamName = "state";
	private String redirectParamValue;

	private Person identity;

	/**
	 * Template handed to the static createInteractionUrl by the instance overload.
	 */
	private String queryString;

	public SignMeActivity() {
		super();
	}

	public SignMeActivity(P parent) {
		super(parent);
	}

	/**
	 * Returns null without a remote call when username is empty; a missing or empty response, or
	 * an organization, also yields null but sets a message saying why, so callers must read
	 * message when null comes back.
	 */
	protected Person createIdentity() throws CommonSecurityException {
		if (StringTools.isEmpty(getUsername())) {
			Log.trace("{} createIdentity username empty", getLogLabel()); //$NON-NLS-1$
			return null;
		}
		GetIdentityResponse response = SignMeTools.signMeGetIdentity(
				getSession(), getUsername());
		// no response or neither a person nor an organization
		if (response == null || (response.getPerson() == null && response.getOrganization() == null)) {
			Log.debug("{} createIdentity {} not found", getLogLabel(), //$NON-NLS-1$
					getUsername());
			setMessage("Der Benutzer " + getUsername() + " ist nicht registriert");
			return null;
		}
		if (response.getOrganization() != null) {
			Log.debug("{} createIdentity {} is an organization", getLogLabel(), //$NON-NLS-1$
					getUsername());
			setMessage("'" + getUsername() + "' ist eine registrierte Organisation");
			return null;
		}
		Log.debug("{} createIdentity {} found", getLogLabel(), //$NON-NLS-1$
				getUsername());
		return response.getPerson();
	}

	protected String createInteractionUrl(String target) {
		return SignMeActivity.createInteractionUrl(target, getQueryString(),
				getUsername());
	}

	protected RedirectURLs createRedirectUrls() {
		if (getRedirectUriProvider() == null || getRedirectUriProvider().getUri() == null) {
			// we cannot create a redirect if we do not know where to go
			return null;
		}
		UriBuilder uriBuilder = UriBuilder.fromUri(getRedirectUriProvider().getUri()); 
		// The parameter is added only when its value is non-empty, so a null or empty value gives
		// the bare provider URI.
		if(!StringTools.isEmpty(getRedirectParamValue())) {
			uriBuilder.queryParam(getRedirectParamName(), getRedirectParamValue());
		}		
		return SignMeTools.createRedirectUrls(uriBuilder);
	}

	/**
	 * Returns null without a remote call when username or signature level is missing; otherwise
	 * derives a signature type digest from the level and CAdES and asks the session for that
	 * user's status for that type.
	 */
	protected SignerStatus createSignerStatus() throws CommonSecurityException {
		if (StringTools.isEmpty(getUsername())) {
			Log.debug("{} createSignerStatus no username", getLogLabel());
			return null;
		}
		if (getSignatureLevel() == null) {
			Log.debug("{} createSignerStatus no signature level", getLogLabel());
			return null;
		}
		// the signature format is fixed to CAdES
		SignMeSignatureFormat signMeSignatureFormat = SignMeSignatureFormat.CADES;
		String signatureType = SignMeTools.getSignatureTypeDigest(
				getSignatureLevel(), signMeSignatureFormat);
		Log.debug("{} createSignerStatus user {}, type {}", getLogLabel(),
				getUsername(), signatureType);
		return SignMeTools.signMeGetSignerStatus(getSession(), getUsername(),
				signatureType);
	}

	/**
	 * Only the session is checked; an empty username is handled later by the create methods
	 * returning null.
	 */
	protected void ensureValid() {
		if (session == null) {
			throw new IllegalStateException("no session");
		}
	}

	public Person getIdentity() throws CommonSecurityException {
		ensureValid();
		// A null result is not cached, so each call after a failed lookup queries again and sets
		// the message again.
		if (identity == null) {
			identity = createIdentity();
		}
		return identity;
	}

	public String getMessage() {
		return message;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getRedirectParamName() {
		return this.redirectParamName;
	}

	public String getRedirectParamValue() {
		return this.redirectParamValue;
	}

	public IUriProvider getRedirectUriProvider() {
		return redirectUriProvider;
	}

	public ApiSession getSession() {
		return session;
	}

	public ISignMeLevel getSignatureLevel() {
		return signatureLevel;
	}

	public SignerStatus getSignerStatus() throws CommonSecurityException {
		ensureValid();
		// As with identity, a null status is fetched again on the next call.
		if (signerStatus == null) {
			signerStatus = createSignerStatus();
		}
		return signerStatus;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Clears both caches so the next getter call fetches again; message is left as it is.
	 */
	protected void resetCache() {
		Log.debug("{} resetCache", getLogLabel());
		identity = null;
		signerStatus = null;
	}

	/**
	 * Hook run when the session or username changes. Here it logs and clears the cached identity
	 * and status via resetCache.
	 */
	protected void resetState() {
		Log.debug("{} resetState", getLogLabel()); //$NON-NLS-1$
		resetCache();
	}

	/**
	 * Inject an identity from outside
	 * 
	 * @param identity
	 */
	public void setIdentity(Person identity) {
		// The injected value is kept until the next resetCache, so getIdentity returns it without
		// a lookup.
		this.identity = identity;
	}

	public void setMessage(String message) {
		Log.debug("{} set message {}", getLogLabel(), message);
		// The old value is taken before the assignment so triggerChanged receives both under the
		// name 'message'.
		Object oldValue = this.message;
		this.message = message;
		triggerChanged("message", oldValue, this.message); //$NON-NLS-1$
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public void setRedirectParamName(String value) {
		this.redirectParamName = value;
	}

	public void setRedirectParamValue(String value) {
		this.redirectParamValue = value;
	}

	public void setRedirectUriProvider(IUriProvider redirectUriProvider) {
		this.redirectUriProvider = redirectUriProvider;
	}

	public void setSession(ApiSession session) {
		this.session = session;
		// Resets every time, even when the same session is set again.
		resetState();
	}

	public void setSignatureLevel(ISignMeLevel signatureLevel) {
		this.signatureLevel = signatureLevel;
	}

	/**
	 * Inject a signerStatus from outside.
	 * 
	 * @param signerStatus
	 */
	public void setSignerStatus(SignerStatus signerStatus) {
		this.signerStatus = signerStatus;
	}

	public void setUsername(String username) {
		// An equal username keeps the caches; only a real change reaches resetState.
		if (LangTools.equals(getUsername(), username)) {
			return;
		}
		this.username = username;
		resetState();
	}

	public void synchronizeState() {
		// Calls resetCache directly, so overrides of resetState do not run here.
		resetCache();
	}
}
