package de.obvara.security.app.validation.common;

import de.obvara.security.app.validation.ISignatureContainerEntryDefaultStateFactory;

/**
 * The initial states of entries that may carry timestamps.
 */
public class TimestampEntryDefaultStateFactory implements ISignatureContainerEntryDefaultStateFactory {
}
