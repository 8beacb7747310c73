/*
 * In-memory persistence that serializes completion chains to JSON with a context-aware mapper and
 * keeps them in a concurrent map under a key. store saves a chain under the supplied key or a
 * random UUID and wakes the expiration watchdog. restore removes the entry, so each key can be
 * restored at most once, and rebuilds the chain from the JSON. expire removes a given entry, and
 * the resource-holder methods expose the entries to the watchdog.
 */
package de.obvara.tools.process.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.tools.component.ExpirationWatchdog;
import de.obvara.tools.component.ExpireTimeout;
import de.obvara.tools.component.IExpirationSupport;
import de.obvara.tools.process.serialization.ProcessModule;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;

public class ProcessMapPersistence extends ProcessPersistence implements
		ExpirationWatchdog.IResourceHolder {

	/**
	 * A WatchDog resource holding the serialized chain and the expiration timestamp
	 */
	class RegisteredChain implements IExpirationSupport {

		/**
		 * Built from the outer timeout when the entry is created, so each stored chain gets its
		 * own timer.
		 */
		private final ExpireTimeout expiration = new ExpireTimeout(timeout);
		private final String chain;

		public RegisteredChain(String completionChain) {
			this.chain = completionChain;

		}

		public String getChain() {
			return chain;
		}

		public ExpireTimeout getExpiration() {
			return expiration;
		}

		@Override
		public boolean isExpired() {
			return expiration.isExpired();
		}

		public void touch() {
			expiration.touch();
		}

	}

	/**
	 * The property fallback and the field initializer both give 3600000 ms, which is one hour.
	 */
	@Value("${process.persistence.timeout:3600000}")
	private long timeout = 60 * 60 * 1000; // One hour

	private ObjectMapper objectMapper;

	/**
	 * The watchdog is created with this instance as its resource holder during field
	 * initialization.
	 */
	private final ExpirationWatchdog watchdog = new ExpirationWatchdog(this);

	private final Map<String, RegisteredChain> chains = new ConcurrentHashMap<>();

	protected ProcessCompletionChain deserializeCompletionChain(String value)
			throws IOException {
		return objectMapper.readValue(value, ProcessCompletionChain.class);
	}

	@Override
	public void expire(IExpirationSupport resource) {
		// The resource carries no key, so it is removed through the values view; RegisteredChain
		// does not override equals, so only that same instance matches.
		chains.values().remove(resource);
	}

	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	@Override
	public int getResourceCount() {
		return chains.size();
	}

	@Override
	public List<IExpirationSupport> getResources() {
		// Returns a snapshot copy, so the caller can iterate over it while entries are added or
		// removed.
		return new ArrayList<>(chains.values());
	}

	@Override
	public ProcessCompletionChain restore(String state) throws IOException {
		// A state string that StringTools treats as empty yields null instead of an error.
		if (StringTools.isEmpty(state)) {
			return null;
		}
		// Uses remove, not get, so a key restores only once and a second call throws
		// IllegalArgumentException.
		RegisteredChain registered = chains.remove(state);
		if (registered == null) {
			throw new IllegalArgumentException("unknown state");
		}
		String stateString = registered.getChain();
		return deserializeCompletionChain(stateString);
	}

	protected String serialize(ProcessCompletionChain callback)
			throws IOException {
		return objectMapper.writeValueAsString(callback);
	}

	@Override
	public void setContext(ProcessContext context) {
		super.setContext(context);
		// The mapper is rebuilt every time a context is set, because ProcessModule needs the
		// context; store and restore fail until setContext has run.
		objectMapper = new ObjectMapper();
		objectMapper.registerModule(new ProcessModule(getContext()));

	}

	@Override
	public String store(String key, ProcessCompletionChain chain)
			throws IOException {
		// Without a preset key we simply generate a random UUID
		String stateKey = StringTools.isEmpty(key) ? UUID.randomUUID()
				.toString() : key;
		String stateString = serialize(chain);
		// An existing entry under the same key is replaced, and the new entry brings a fresh
		// timer.
		chains.put(stateKey, new RegisteredChain(stateString));
		watchdog.wake();
		return stateKey;
	}

}
