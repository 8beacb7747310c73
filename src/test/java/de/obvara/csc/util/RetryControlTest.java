/*
 * Checks that RetryControl counts failed actions under a key in a file-backed store, that a
 * success resets the count, and that once the limit of two is reached it refuses before running
 * the action, also for a new instance on the same store.
 */
package de.obvara.csc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.tools.keyvalue.file.FileKeyValueStore;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RetryControlTest {

	@Test
	void failuresCountUntilTheLimitAndSuccessResets(@TempDir File dir) throws Exception {
		FileKeyValueStore store = new FileKeyValueStore();
		store.setPath(dir.getPath());
		RetryControl control = new RetryControl(store, "pin-alice", 2);
		// The action's own exception comes through unchanged; the count stands at one.
		assertThrows(IllegalStateException.class, () -> control.perform(() -> {
			throw new IllegalStateException("wrong pin");
		}));
		// Success returns the action's value and resets the count; without this reset the second
		// failure below would meet the limit earlier.
		assertEquals("ok", control.perform(() -> "ok"));
		for (int i = 0; i < 2; i++) {
			assertThrows(IllegalStateException.class, () -> control.perform(() -> {
				throw new IllegalStateException("wrong pin");
			}));
		}
		// the count is kept in the store, so a new control on it refuses at once
		RetryControl again = new RetryControl(store, "pin-alice", 2);
		// Refused with IllegalArgumentException before the action runs, because the stored count
		// already reached the limit.
		assertThrows(IllegalArgumentException.class, () -> again.perform(() -> "ok"));
		// reset clears the stored count, so the same key can be used again.
		again.reset();
		assertEquals("ok", again.perform(() -> "ok"));
	}
}
