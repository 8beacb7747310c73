/*
 * Pairs an algorithm with optional JCA parameters; both are final, so a spec cannot change after
 * construction.
 */
package de.obvara.security.algorithm.common;

import java.security.spec.AlgorithmParameterSpec;

/**
 * An algorithm and its parameters.
 */
public class AlgorithmSpec<T extends Algorithm> {

	private final T algorithm;

	private final AlgorithmParameterSpec parameterSpec;

	public AlgorithmSpec(T algorithm) {
		// Delegates with null parameters, so such a spec reports that the algorithm takes none.
		this(algorithm, null);
	}

	public AlgorithmSpec(T algorithm, AlgorithmParameterSpec parameterSpec) {
		this.algorithm = algorithm;
		this.parameterSpec = parameterSpec;
	}

	public T getAlgorithm() {
		return algorithm;
	}

	/**
	 * <code>null</code> if the algorithm takes no parameters.
	 */
	public AlgorithmParameterSpec getParameterSpec() {
		return parameterSpec;
	}
}
