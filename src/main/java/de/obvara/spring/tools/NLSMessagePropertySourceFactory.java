/*
 * Hands Spring a new message property source whatever name or resource the declaration supplies,
 * so the resource itself is never read.
 */
package de.obvara.spring.tools;

import java.io.IOException;

import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

public class NLSMessagePropertySourceFactory implements PropertySourceFactory {

	@Override
	public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
		return new NLSMessagePropertySource();
	}

}
