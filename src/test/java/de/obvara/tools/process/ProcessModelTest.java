/*
 * Tests the process model in three parts. First, a completion chain binds ok, fail and cancel
 * operations to a state object; the chain is stored in a context under a key, restored by that key
 * and triggered by an outcome name. Second, an entry that is never restored expires from the map
 * persistence. Third, stage objects serialize to JSON tagged with a scheme URN and read back. The
 * context is given a persistence and installed before operations are defined or chains stored.
 */
package de.obvara.tools.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.tools.exception.EncodedRuntimeException;
import de.obvara.tools.process.model.ProcessCompletionChain;
import de.obvara.tools.process.model.ProcessContext;
import de.obvara.tools.process.model.ProcessMapPersistence;
import de.obvara.tools.process.model.ProcessOperation;
import de.obvara.tools.process.model.ProcessState;
import de.obvara.tools.process.stage.ProcessCancelStage;
import de.obvara.tools.process.stage.ProcessErrorStage;
import de.obvara.tools.process.stage.ProcessRedirectStage;
import de.obvara.tools.process.stage.ProcessResultStage;
import de.obvara.tools.process.stage.ProcessStage;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class ProcessModelTest {

	/**
	 * State subclass whose item field the operations read after the chain is restored.
	 */
	public static class Cart extends ProcessState {
		public String item;
	}

	/**
	 * Common prefix of every expected stage JSON; each assertion appends the last part of the
	 * scheme name.
	 */
	private static final String SCHEMES = "{\"scheme\":\"urn:obvara:names:conversation:1.0:schemes:";

	@Test
	void aStoredChainIsRestoredOnceAndTriggeredByTheOutcome() throws Exception {
		ProcessContext<ProcessState> context = new ProcessContext<>();
		context.setPersistence(new ProcessMapPersistence());
		context.install();
		// Each operation gets the bound state and an outcome value; for "fail" that value is cast
		// to a Throwable.
		ProcessOperation ok = context.define("ok", (s, r) -> new ProcessResultStage(null, "ok " + ((Cart) s).item));
		ProcessOperation fail = context.define("fail",
				(s, t) -> new ProcessResultStage(null, "fail " + ((Cart) s).item + ", " + ((Throwable) t).getMessage()));
		ProcessOperation cancel = context.define("cancel", (s, r) -> new ProcessCancelStage(((Cart) s).item));
		Cart cart = new Cart();
		cart.item = "apple";
		// All three outcomes are bound to the same cart, so each operation sees item "apple".
		ProcessCompletionChain chain = new ProcessCompletionChain().onOk(cart, ok).onFail(cart, fail).onCancel(cart,
				cancel);
		// the same chain stored three times
		String[] keys = { context.store(null, chain), context.store(null, chain), context.store(null, chain) };

		// Each assertion restores a different key because a key can be restored only once, as the
		// last assertion shows for keys[0].
		assertEquals("ok apple", ((ProcessResultStage) context.restore(keys[0]).trigger("ok")).getResult());
		// Triggered without a throwable, the failure message becomes "unknown error", giving "fail
		// apple, unknown error".
		assertEquals("fail apple, unknown error",
				((ProcessResultStage) context.restore(keys[1]).trigger("fail")).getResult());
		// The cancel stage carries the cart's item as its client data.
		assertEquals("apple", context.restore(keys[2]).trigger("cancel").getClientData());
		assertThrows(IllegalArgumentException.class, () -> context.restore(keys[0]));
	}

	@Test
	void anUnresumedChainExpires() throws Exception {
		ProcessMapPersistence persistence = new ProcessMapPersistence();
		// A short timeout of 100 is forced into the persistence; the 2500 ms sleep allows expiry
		// to run before the count and the restore are checked.
		ReflectionTestUtils.setField(persistence, "timeout", 100L);
		ProcessContext<ProcessState> context = new ProcessContext<>();
		context.setPersistence(persistence);
		context.install();
		String key = context.store(null, new ProcessCompletionChain());
		Thread.sleep(2500);
		assertEquals(0, persistence.getResourceCount());
		assertThrows(IllegalArgumentException.class, () -> context.restore(key));
	}

	@Test
	void stagesHaveTheirJsonForm() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		assertEquals(SCHEMES + "HttpRedirect\",\"url\":\"https://localhost/a\"}",
				mapper.writeValueAsString(new ProcessRedirectStage(null, "https://localhost/a")));
		assertEquals(SCHEMES + "Cancel\"}", mapper.writeValueAsString(new ProcessCancelStage()));

		String result = mapper.writeValueAsString(new ProcessResultStage(null, "done"));
		// The result value is written with its class under @class, which lets readValue rebuild it
		// as a String.
		assertEquals(SCHEMES + "Result\",\"result\":{\"@class\":\"java.lang.String\",\"value\":\"done\"}}", result);
		assertEquals("done", ((ProcessResultStage) mapper.readValue(result, ProcessStage.class)).getResult());

		String error = mapper.writeValueAsString(new ProcessErrorStage(Map.of("k", 1), new IllegalStateException("broken")));
		// An error is written as the exception's simple class name for its code, plus its message.
		// Reading it back yields an EncodedRuntimeException with that code and message, not the
		// original exception type.
		assertEquals(SCHEMES + "Error\",\"clientData\":{\"k\":1},"
				+ "\"error\":{\"code\":\"IllegalStateException\",\"message\":\"broken\"}}", error);
		EncodedRuntimeException e = (EncodedRuntimeException) ((ProcessErrorStage) mapper.readValue(error,
				ProcessStage.class)).getOrCreateThrowable();
		assertEquals("IllegalStateException: broken", e.getCode() + ": " + e.getMessage());
	}

}
