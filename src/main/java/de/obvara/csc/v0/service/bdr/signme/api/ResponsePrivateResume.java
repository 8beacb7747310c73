/*
 * Response bean pairing the ProcessStage reached on resume with a request id string, both plain
 * mutable fields.
 */
package de.obvara.csc.v0.service.bdr.signme.api;

import de.obvara.tools.process.stage.ProcessStage;

public class ResponsePrivateResume {

	private ProcessStage stage;

	private String requestId;

	public String getRequestId() {
		return requestId;
	}

	public ProcessStage getStage() {
		return stage;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setStage(ProcessStage stage) {
		this.stage = stage;
	}

}
