/*
 * Holds a sign-me API client built from an endpoint address, user and password. The setters must
 * run before init, which the container calls after construction through @PostConstruct and which
 * builds the client once through createSignMeApi. getSignMeApi returns null until init has run.
 */
package de.obvara.csc.v0.service.bdr.signme.impl;

import de.bdr.signme.api.v2.SignMeApiV2Client;
import de.bdr.signme.api.v2.SignMeApiV2Ext;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignMeApiHolder {

	private SignMeApiV2Ext signMeApi;

	private final Logger log = LoggerFactory.getLogger(getClass());

	private String endpointAddress;

	private String endpointUser;

	private String endpointPassword;

	/**
	 * Subclasses can override this. It logs the holder through toString rather than the
	 * credentials.
	 */
	protected SignMeApiV2Ext createSignMeApi() {
		this.log.info("{} connect endpoint", this);
		return SignMeApiV2Client.get(getEndpointAddress(), getEndpointUser(), getEndpointPassword());
	}

	public String getEndpointAddress() {
		return endpointAddress;
	}

	public String getEndpointPassword() {
		return endpointPassword;
	}

	public String getEndpointUser() {
		return endpointUser;
	}

	public SignMeApiV2Ext getSignMeApi() {
		return signMeApi;
	}

	@PostConstruct
	public void init() {
		signMeApi = createSignMeApi();
	}

	public void setEndpointAddress(String endpointAddress) {
		this.endpointAddress = endpointAddress;
	}

	public void setEndpointPassword(String endpointPassword) {
		this.endpointPassword = endpointPassword;
	}

	public void setEndpointUser(String endpointUser) {
		this.endpointUser = endpointUser;
	}

}
