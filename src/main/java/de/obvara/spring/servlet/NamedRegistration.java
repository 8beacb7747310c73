package de.obvara.spring.servlet;

/**
 * A registration of a servlet component under a name.
 */
public abstract class NamedRegistration extends Registration {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
