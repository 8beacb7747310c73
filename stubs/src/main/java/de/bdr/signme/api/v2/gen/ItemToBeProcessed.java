/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

public class ItemToBeProcessed {

	private String name;

	private byte[] content;

	public byte[] getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}
}
