/*
 * Mutable request bean holding a state string and an outcome string, both null until set, which
 * PPRequestPrivateResumeSerializer writes out.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

public class RequestPrivateResume {

	private String state;

	private String outcome;

	public String getOutcome() {
		return outcome;
	}

	public String getState() {
		return state;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public void setState(String state) {
		this.state = state;
	}

}
