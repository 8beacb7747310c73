/*
 * Provides the element view of the Spring environment. After injection, init builds a root
 * SpringPropertiesElementAdapter with empty path and name using the current canonicalizer.
 * getRootElement returns null until init has run.
 */
package de.obvara.spring.tools;

import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurationProvider;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * An {@link IElementConfigurationProvider} that offers access to the Spring
 * configuration.
 */
public class SpringPropertiesElementConfigurationProvider implements IElementConfigurationProvider {

	@Autowired
	private ConfigurableEnvironment environment;

	private IElement rootElement;

	private IPathCanonicalizer canonicalizer;

	public SpringPropertiesElementConfigurationProvider() {
		this.canonicalizer = new PathCanonicalizer(false, false, false);

	}

	public SpringPropertiesElementConfigurationProvider(IPathCanonicalizer pathCanonicalizer) {
		this.canonicalizer = pathCanonicalizer;
	}

	public IPathCanonicalizer getCanonicalizer() {
		return canonicalizer;
	}

	@Override
	public IElement getRootElement() {
		return rootElement;
	}

	@PostConstruct
	public void init() {
		// The adapter keeps the canonicalizer passed here, so a later setCanonicalizer call does
		// not affect the existing root element.
		rootElement = new SpringPropertiesElementAdapter(environment, canonicalizer, "", "");
	}

	public void setCanonicalizer(IPathCanonicalizer canonicalizer) {
		this.canonicalizer = canonicalizer;
	}

}
