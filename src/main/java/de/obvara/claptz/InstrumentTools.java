package de.obvara.claptz;

/**
 * Helpers for extension points.
 */
public final class InstrumentTools {

	/**
	 * Install each extension of the extension point with <code>handler</code>.
	 * 
	 * @throws InstrumentRegistryException
	 *             if the handler fails on an extension; the later ones are not installed
	 */
	public static void installExtensions(InstrumentRegistry registry, String extensionPointId,
			IExtensionPointHandler handler) throws InstrumentRegistryException {
		for (IExtension extension : registry.getExtensions(extensionPointId)) {
			try {
				handler.install(extension);
			} catch (RuntimeException e) {
				throw new InstrumentRegistryException("error installing extension of '" + extensionPointId + "'", e);
			}
		}
	}

	private InstrumentTools() {
	}
}
