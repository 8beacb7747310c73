package de.obvara.claptz;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The extensions of the application by extension point id.
 */
public class InstrumentRegistry {

	private static InstrumentRegistry Active = new InstrumentRegistry();

	public static InstrumentRegistry get() {
		return Active;
	}

	private final Map<String, List<IExtension>> extensions = new ConcurrentHashMap<>();

	/**
	 * The extensions of the extension point in the order of registration.
	 */
	public List<IExtension> getExtensions(String extensionPointId) {
		return extensions.getOrDefault(extensionPointId, List.of());
	}

	public void registerExtension(String extensionPointId, IExtension extension) {
		extensions.computeIfAbsent(extensionPointId, id -> new CopyOnWriteArrayList<>()).add(extension);
	}
}
