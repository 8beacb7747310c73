/*
 * Maps each signature format to its sign-me id, which is the name followed by "_1", and marks the
 * basic CMS formats.
 */
package de.obvara.security.signme.common;

public enum SignMeSignatureFormat {

	/**
	 * Only CMS_BASIC and CMS_BASIC_T start out with basic set to true.
	 */
	CMS_BASIC("CMS_BASIC_1", true),

	CMS_BASIC_T("CMS_BASIC_T_1", true),

	CMS_PKCS7("CMS_PKCS7_1", false),

	CMS4PDF("CMS4PDF_1", false),

	CADES("CADES_1", false),

	CADES_T("CADES_T_1", false),

	CADES4PADES("CADES4PADES_1", false),

	CADES4PADES_T("CADES4PADES_T_1", false),

	CADES4PADES_LT("CADES4PADES_LT_1", false);

	private String id;

	private boolean basic;

	private SignMeSignatureFormat(String id, boolean basic) {
		this.id = id;
		this.basic = basic;
	}

	public String getId() {
		return id;
	}

	public boolean isBasic() {
		return basic;
	}

	/**
	 * Changes the shared enum constant, so the new value is seen by all users in the JVM.
	 */
	public void setBasic(boolean basic) {
		this.basic = basic;
	}

}
