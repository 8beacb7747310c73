/*
 * Mutable request bean that carries a user name, account id, client id, callback URL and an
 * untyped clientData value through plain accessors without any checks.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

public class RequestPrivateIdentify {

	private String userName;

	private String accountId;

	private String clientId;

	private String callbackUrl;

	/**
	 * Typed as Object so any client payload can ride along; PPRequestPrivateIdentifySerializer
	 * does not write this field.
	 */
	private Object clientData;

	public String getAccountId() {
		return accountId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public Object getClientData() {
		return clientData;
	}

	public String getClientId() {
		return clientId;
	}

	public String getUserName() {
		return userName;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setClientData(Object clientData) {
		this.clientData = clientData;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
