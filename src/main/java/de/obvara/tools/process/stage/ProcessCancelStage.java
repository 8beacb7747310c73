/*
 * Marks a process as cancelled: a stage that carries only the Cancel scheme and optional client
 * data, and is always final.
 */
package de.obvara.tools.process.stage;

public class ProcessCancelStage extends ProcessStage {

	public static final String SCHEME = "urn:obvara:names:conversation:1.0:schemes:Cancel";

	public ProcessCancelStage() {
		super(SCHEME);
	}

	public ProcessCancelStage(Object clientData) {
		this();
		setClientData(clientData);
	}

	@Override
	public boolean isFinal() {
		return true;
	}

}
