/*
 * Immutable record of an observation, assembled with a Builder and logged at info level by
 * publish. The Builder collects a source, a message and ordered properties. build copies the
 * properties, so later puts on the builder do not change observations already built.
 */
package de.obvara.tools.observation.api;

import de.obvara.tools.message.IMessage;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Something observed that the application reports (an authorization, a licence use...): its
 * source, a message and named values. Published observations are written to the log
 * "observation.&lt;source&gt;".
 */
public class Observation {

	/**
	 * Collects the parts of an observation.
	 */
	public static class Builder {
		private String source;

		private IMessage message;

		/**
		 * LinkedHashMap keeps insertion order, which the logged properties follow; putting an
		 * existing name replaces its value but keeps its first position.
		 */
		private final Map<String, Object> properties = new LinkedHashMap<>();

		public Observation build() {
			return new Observation(source, message, properties);
		}

		public Builder message(IMessage message) {
			this.message = message;
			return this;
		}

		public Builder put(String name, Object value) {
			properties.put(name, value);
			return this;
		}

		public Builder source(String source) {
			this.source = source;
			return this;
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	private final String source;

	private final IMessage message;

	private final Map<String, Object> properties;

	protected Observation(String source, IMessage message, Map<String, Object> properties) {
		this.source = source;
		this.message = message;
		// Copied before wrapping, so the caller's map and the observation stay independent, and
		// getProperties cannot be modified.
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
	}

	public IMessage getMessage() {
		return message;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public String getSource() {
		return source;
	}

	public void publish() {
		// A null source gives the logger name "observation.null".
		ILogger log = LogTools.getLogger("observation." + source);
		log.info("{} {} {}", message == null ? "" : message.getCode(), message == null ? "" : message.getString(),
				properties);
	}
}
