/*
 * Request object for backend info that adds an optional language to the BERequest built from the
 * servlet request.
 */
package de.obvara.rsig.backend.info;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

public class BEInfoRequest extends BERequest {

	private String lang;
	
	/**
	 * With this constructor lang stays null.
	 */
	public BEInfoRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}
	
	public BEInfoRequest(HttpServletRequest httpServletRequest, String lang) {
		super(httpServletRequest);
		this.lang = lang;
	}

	public String getLang() {
		return this.lang;
	}
	
}
