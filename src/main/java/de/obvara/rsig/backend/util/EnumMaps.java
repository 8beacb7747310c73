package de.obvara.rsig.backend.util;

import java.util.EnumMap;
import java.util.Map;

/** Static utility methods pertaining to maps with {@link Enum} keys. */
public class EnumMaps {

    /**
     * Create a new map from each constant of the given source enum type to the constant of the
     * target enum type with the same name. Typically used for converting enum types based on
     * name semantics:
     *
     * <p><code>targetEnumValue.name() = sourceEnumValue.name()</code>
     *
     * @param <S> the source enum type
     * @param <T> the target enum type
     * @param sourceType the source enum type
     * @param targetType the target enum type
     */
    public static <S extends Enum<S>, T extends Enum<T>> Map<S, T> mapping(
            Class<S> sourceType, Class<T> targetType) {
        // EnumMap orders its keys by declaration order of the source type, whatever order they are
        // put in.
        Map<S, T> map = new EnumMap<>(sourceType);
        S[] sources = sourceType.getEnumConstants();
        for (S source : sources) {
            // Throws IllegalArgumentException if the target type has no constant with this name.
            // Target constants with no matching source name are never mapped.
            T target = Enum.valueOf(targetType, source.name());
            map.put(source, target);
        }
        return map;
    }

    // utility class
    private EnumMaps() {}
}
