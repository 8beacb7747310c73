/*
 * Models a user with an id, a password and a list of credential descriptions, created by Jackson
 * from the id, password and credentials properties. getCredential looks up a single credential in
 * that list by its id.
 */
package de.obvara.rsig.backend.core.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.rsig.backend.credentials.BECredentialInfo;

import java.util.List;

/**
 * A class representing a user.
 * <p>
 * Users have credentials.
 * 
 */
public class BEUser {

	@JsonCreator
	public BEUser(@JsonProperty("id") String id, @JsonProperty("password") String password, @JsonProperty("credentials") List<BECredentialInfo> credentials) {
		this.id = id;
		this.password = password;
		this.credentials = credentials;
	}

	private String id;

	private String password;

	private List<BECredentialInfo> credentials;
	
	public String getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}
	
	public List<BECredentialInfo> getCredentials() {
		return credentials;
	}
	
	/**
	 * Scans the list for a credential whose id equals the argument. Example: with credentials "a"
	 * and "b", getCredential("b") returns the second one and getCredential("c") returns null. If
	 * two credentials share an id, findAny may return either one. A null list fails, and a null id
	 * fails as soon as there is an element to compare.
	 */
	public BECredentialInfo getCredential(String id) {
		return credentials.stream().filter(credential -> id.equals(credential.getId())).findAny().orElse(null);
	}
}
