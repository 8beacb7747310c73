package de.obvara.spring.jaxrs;

import java.util.List;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A feature like an extension, that allows configuring beans registered as
 * {@link Registration} via spring configuration.
 * 
 */
public class JaxrsConfigurationFeature implements Feature {
	/**
	 * Optional: with no Registration beans the list stays null and configure registers nothing.
	 */
	@Autowired(required = false)
	private List<Registration> registrations;

	@Override
	public boolean configure(FeatureContext context) {
		if (registrations != null) {
			for (Registration registration : registrations) {
				registration.configure(context);
			}
		}
		// The feature always reports itself as enabled.
		return true;
	}

}
