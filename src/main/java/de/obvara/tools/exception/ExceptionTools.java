package de.obvara.tools.exception;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

/**
 * Exception helpers.
 */
public final class ExceptionTools {

	public static IOException createIOException(String message, Throwable cause) {
		return new IOException(message, cause);
	}

	/**
	 * A readable message of the exception and its causes: "message (cause message)".
	 */
	public static String getMessage(Throwable t) {
		if (t == null) {
			return "";
		}
		String msg = getMessageShort(t);
		Throwable cause = t.getCause();
		if (cause != null && cause != t && !msg.contains(getMessageShort(cause))) {
			msg = msg + " (" + getMessage(cause) + ")";
		}
		return msg;
	}

	/**
	 * The message of the exception alone, its class name where it has none.
	 */
	public static String getMessageShort(Throwable t) {
		if (t == null) {
			return "";
		}
		String msg = t.getLocalizedMessage();
		return msg == null || msg.isEmpty() ? t.getClass().getSimpleName() : msg;
	}

	public static boolean isCancellation(Throwable t) {
		return unwrap(t) instanceof CancellationException || t instanceof InterruptedException;
	}

	/**
	 * <code>true</code> if an exception of the class named is the exception or one of its causes.
	 */
	public static boolean isInChain(Throwable t, String className) {
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (c.getClass().getName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The exception as args: "type" and "message", optionally the "cause" (recursively) and the
	 * "stackTrace".
	 */
	public static IArgs toArgs(Throwable t, boolean withCause, boolean withStackTrace) {
		IArgs args = Args.create();
		args.put("type", t.getClass().getName());
		args.put("message", t.getMessage());
		if (withCause && t.getCause() != null && t.getCause() != t) {
			args.put("cause", toArgs(t.getCause(), true, withStackTrace));
		}
		if (withStackTrace) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element : t.getStackTrace()) {
				sb.append(element).append('\n');
			}
			args.put("stackTrace", sb.toString());
		}
		return args;
	}

	/**
	 * Strips the wrappers (completion, execution, invocation) to the exception that caused them.
	 */
	public static Throwable unwrap(Throwable t) {
		while ((t instanceof CompletionException || t instanceof ExecutionException
				|| t instanceof InvocationTargetException) && t.getCause() != null) {
			t = t.getCause();
		}
		return t;
	}

	/**
	 * The exception as an unchecked one.
	 */
	public static RuntimeException wrap(Throwable t) {
		if (t instanceof RuntimeException) {
			return (RuntimeException) t;
		}
		return new RuntimeException(getMessageShort(t), t);
	}

	private ExceptionTools() {
	}
}
