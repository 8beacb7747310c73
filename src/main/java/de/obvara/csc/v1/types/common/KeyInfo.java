package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collection;

/**
 * Information about a key
 *
 */
public class KeyInfo {
	/**
	 * The key status
	 */
	private EKeyStatus status;

	/**
	 * The supported algorithms
	 */
	private Collection<String> algo;

	/**
	 * The key length
	 */
	private int len;
	/**
	 * The curve, if any
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String curve;

	/**
	 * Returns the stored collection itself; null when unset. Only curve is left out of the JSON
	 * when null.
	 */
	public Collection<String> getAlgo() {
		return algo;
	}

	public String getCurve() {
		return curve;
	}

	/**
	 * Primitive int, so a missing length reads as 0 and cannot be told apart from 0.
	 */
	public int getLen() {
		return len;
	}

	/**
	 * @return the key status
	 */
	public EKeyStatus getStatus() {
		return status;
	}

	/**
	 * @param algo the algo to set
	 */
	public void setAlgo(Collection<String> algo) {
		this.algo = algo;
	}

	/**
	 * @param curve the curve to set
	 */
	public void setCurve(String curve) {
		this.curve = curve;
	}

	/**
	 * @param len the len to set
	 */
	public void setLen(int len) {
		this.len = len;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(EKeyStatus status) {
		this.status = status;
	}

}
