/*
 * Limits how often an action may be attempted, using a counter kept in a key-value store node
 * under one key. perform rejects the call once the stored count reaches maxRetries, saves the
 * incremented count before running the supplier and resets it to zero only after a normal return,
 * so failures accumulate across calls until reset.
 */
package de.obvara.csc.util;

import de.obvara.tools.function.Throwing;
import de.obvara.tools.keyvalue.api.IKeyValueNode;
import de.obvara.tools.keyvalue.api.IKeyValueStore;

public class RetryControl {

	private static final String KEY_RETRIES = "retries";

	private final IKeyValueStore keyValueStore;

	private final String key;

	private final int maxRetries;

	public RetryControl(IKeyValueStore keyValueStore, String key,
			int maxRetries) {
		super();
		this.keyValueStore = keyValueStore;
		this.key = key;
		this.maxRetries = maxRetries;
	}

	public String getKey() {
		return key;
	}

	public IKeyValueStore getKeyValueStore() {
		return keyValueStore;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public <T> T perform(Throwing.Specific.Supplier<T, Exception> s) throws Exception {
		IKeyValueNode kvNode = keyValueStore.load(getKey());
		int retryCount = toInteger(kvNode.get(KEY_RETRIES));
		// With maxRetries 3, stored counts 0 to 2 proceed; count 3 throws before the supplier
		// runs.
		if (retryCount >= maxRetries) {
			throw new IllegalArgumentException("retry count exceeded for '"
					+ getKey() + "'");
		}
		// preserve retry information before processing
		kvNode.put(KEY_RETRIES, retryCount + 1);
		keyValueStore.save(getKey(), kvNode);
		// perform the retryable action
		T result = s.get();
		// reset the retry counter
		kvNode.put(KEY_RETRIES, 0);
		keyValueStore.save(getKey(), kvNode);
		return result;
	}

	public void reset() throws Exception {
		IKeyValueNode kvNode = keyValueStore.load(getKey());
		kvNode.put(KEY_RETRIES, 0);
		keyValueStore.save(getKey(), kvNode);
	}

	/**
	 * Missing values count as zero; a non-numeric string throws NumberFormatException.
	 */
	protected int toInteger(Object object) {
		if (object == null) {
			return 0;
		}
		if (object instanceof Number n) {
			return n.intValue();
		}
		if (object instanceof String s) {
			return Integer.valueOf(s);
		}
		throw new IllegalArgumentException("NAN");
	}

}
