/*
 * Describes one authentication token whose file name and organisation name fall back to values
 * derived from its id when they are not configured.
 */
package de.obvara.csc.bdr.signme.model.account;

import de.obvara.tools.string.StringTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthenticationToken implements IAuthenticationToken {

	/**
	 * Captures everything before the first underscore, which must be at least one character.
	 */
	private static Pattern OrgNamePattern = Pattern.compile("([^_]+)_.*");

	private String id;

	private String fileName;

	private String userName;

	private String orgName;

	protected String deriveFileName(String value) {
		return value + ".p12";
	}

	/**
	 * Example: "acme_alice" gives "acme"; "acme" and "_alice" do not match and come back
	 * unchanged.
	 */
	protected String deriveOrgName(String value) {
		Matcher matcher = OrgNamePattern.matcher(value);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		return value;
	}

	@Override
	public String getFileName() {
		if (StringTools.isEmpty(fileName)) {
			// Example: with no configured file name and id "acme_alice", the result is
			// "acme_alice.p12".
			return deriveFileName(getId());
		}
		return fileName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getOrgName() {
		if (StringTools.isEmpty(orgName)) {
			return deriveOrgName(getId());
		}
		return orgName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


}
