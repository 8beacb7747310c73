package de.obvara.tools.streaming;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Stream helpers.
 */
public final class StreamingTools {

	/**
	 * The stream, or if it is empty, the stream of the supplier (which is not called otherwise).
	 */
	public static <T> Stream<T> concatIfEmpty(Stream<T> stream, Supplier<Stream<T>> other) {
		Iterator<T> iterator = stream.iterator();
		if (!iterator.hasNext()) {
			return other.get();
		}
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED), false);
	}

	private StreamingTools() {
	}
}
