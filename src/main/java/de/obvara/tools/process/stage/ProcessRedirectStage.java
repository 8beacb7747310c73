/*
 * Tells the client to continue at a URL; unlike the result, error and cancel stages it keeps the
 * inherited non-final isFinal, so the process goes on.
 */
package de.obvara.tools.process.stage;

public class ProcessRedirectStage extends ProcessStage {

	public static final String SCHEME = "urn:obvara:names:conversation:1.0:schemes:HttpRedirect";

	private String url;

	public ProcessRedirectStage() {
		super(SCHEME);
	}

	public ProcessRedirectStage(Object clientData, String url) {
		this();
		setClientData(clientData);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
