/*
 * Immutable holder for the backend info data, filled once through the constructor and read through
 * getters. PPBEInfoResponseSerializer writes it out.
 */
package de.obvara.rsig.backend.info;

import de.obvara.rsig.backend.common.BEResponse;

import java.util.List;

public class BEInfoResponse extends BEResponse {
	
	/**
	 * There are no setters, so these fields hold whatever the constructor was given.
	 */
	private String specs;
	private String name;
	private String logo;
	private String region;
	private String lang; 
	private String description;
	/**
	 * The authentication types come from the BEAuthType enum, while methods is a list of plain
	 * strings.
	 */
	private List<BEAuthType> authTypes;
	private String oauth2;
	private List<String> methods;
	
	/**
	 * All arguments are stored as given, null included. The two lists are kept as the caller's own
	 * references, so any later change to those lists shows through getAuthTypes and getMethods.
	 */
	public BEInfoResponse(String specs,
						  String name,
						  String logo,
						  String region,
						  String lang,
						  String description,
						  List<BEAuthType> authTypes,
						  String oauth2, 
						  List<String> methods) {
		this.specs = specs;
		this.name = name;
		this.logo = logo;
		this.region = region;
		this.lang = lang;
		this.description = description;
		this.authTypes = authTypes;
		this.oauth2 = oauth2;
		this.methods = methods;
	}

	public String getSpecs() {
		return specs;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLogo() {
		return logo;
	}

	public String getRegion() {
		return region;
	}

	public String getLang() {
		return lang;
	}

	public String getDescription() {
		return description;
	}

	public List<BEAuthType> getAuthTypes() {
		return authTypes;
	}

	/**
	 * The getter name uses the spelling OAuth2, while the field and its output key are spelled
	 * oauth2.
	 */
	public String  getOAuth2() {
		return oauth2;
	}

	public List<String> getMethods() {
		return methods;
	}
	
}
