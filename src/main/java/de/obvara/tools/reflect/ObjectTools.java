/*
 * Reflective helpers that create instances through public constructors and run their
 * @PostConstruct methods. Failures of both become ObjectCreationException.
 * InvocationTargetException is unwrapped, so the cause is the exception that the constructor or
 * method itself threw.
 */
package de.obvara.tools.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;

/**
 * Object helpers.
 */
public final class ObjectTools {

	public static <T> T createObject(Class<T> expectedType, Class<?> clazz) throws ObjectCreationException {
		// Uses the public no-argument constructor.
		return createObject(expectedType, clazz, new Class<?>[0], new Object[0]);
	}

	/**
	 * A new instance of the class (which must be of the expected type) by the constructor of the
	 * parameter types.
	 */
	public static <T> T createObject(Class<T> expectedType, Class<?> clazz, Class<?>[] parameterTypes,
			Object[] args) throws ObjectCreationException {
		if (!expectedType.isAssignableFrom(clazz)) {
			throw new ObjectCreationException("class '" + clazz.getName() + "' is no " + expectedType.getName());
		}
		try {
			// getConstructor finds only public constructors; a missing one, an abstract class or
			// wrong arguments all end as ObjectCreationException.
			return expectedType.cast(clazz.getConstructor(parameterTypes).newInstance(args));
		} catch (InvocationTargetException e) {
			throw new ObjectCreationException("can't create '" + clazz.getName() + "'", e.getCause());
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new ObjectCreationException("can't create '" + clazz.getName() + "'", e);
		}
	}

	/**
	 * Calls the {@link PostConstruct} methods of the object, those of its superclasses first.
	 */
	public static void initObject(Object object) throws ObjectCreationException {
		initObject(object, object.getClass());
	}

	private static void initObject(Object object, Class<?> clazz) throws ObjectCreationException {
		// Ends the upward recursion; Object contributes no methods to run.
		if (clazz == null || clazz == Object.class) {
			return;
		}
		// Superclass first, so for B extends A, the @PostConstruct methods of A run before those
		// of B.
		initObject(object, clazz.getSuperclass());
		for (Method method : clazz.getDeclaredMethods()) {
			// Only parameterless methods qualify; others are skipped silently. setAccessible lets
			// private methods run, and the first failure stops the remaining ones.
			if (method.isAnnotationPresent(PostConstruct.class) && method.getParameterCount() == 0) {
				try {
					method.setAccessible(true);
					method.invoke(object);
				} catch (InvocationTargetException e) {
					throw new ObjectCreationException("can't initialize " + clazz.getName(), e.getCause());
				} catch (ReflectiveOperationException | RuntimeException e) {
					throw new ObjectCreationException("can't initialize " + clazz.getName(), e);
				}
			}
		}
	}

	private ObjectTools() {
	}
}
