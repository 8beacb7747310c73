package de.obvara.tools.requestmeta.model;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Basis information about a request on a server.
 */
public class RequestMetaData {

	/**
	 * Shared across all instances, so ids start at 1 and rise across requests. They wrap to
	 * negative after Integer.MAX_VALUE.
	 */
	private static AtomicInteger counter = new AtomicInteger();

	private static MemoryMXBean memBean = ManagementFactory
			.getMemoryMXBean();

	private static ThreadMXBean threadBean = ManagementFactory
			.getThreadMXBean();

	private final long startElapsed;

	private final long startCPU;

	private long elapsedTime;

	private long cpuTime;

	private MemoryUsage heapMemoryUsage;

	private MemoryUsage nonHeapMemoryUsage;

	private final int id;

	public RequestMetaData() {
		super();

		startElapsed = System.nanoTime();
		// Measures CPU time of the current thread only. stop() must run on the constructing
		// thread, or the difference is meaningless.
		startCPU = threadBean.getCurrentThreadCpuTime();
		id = counter.incrementAndGet();
	}

	public long getCpuTime() {
		return cpuTime;
	}

	/**
	 * Get the elapsed time till stop().
	 * 
	 * @return The elapsed time (in ns)
	 */
	public long getElapsedTime() {
		return elapsedTime;
	}

	/**
	 * Get the heap memory usage observed at stop()
	 * 
	 * @return The heapMemoryUsage
	 */
	public MemoryUsage getHeapMemoryUsage() {
		return heapMemoryUsage;
	}

	public int getId() {
		return id;
	}

	/**
	 * Get the non heap memory usage observed at stop()
	 * 
	 * @return The nonHeapMemoryUsage
	 */
	public MemoryUsage getNonHeapMemoryUsage() {
		return nonHeapMemoryUsage;
	}

	public void setHeapMemoryUsage(MemoryUsage heapMemoryUsage) {
		this.heapMemoryUsage = heapMemoryUsage;
	}

	public void setNonHeapMemoryUsage(MemoryUsage nonHeapMemoryUsage) {
		this.nonHeapMemoryUsage = nonHeapMemoryUsage;
	}

	/**
	 * Stop collection and freeze the observed values
	 */
	public void stop() {
		// Until stop() is called, the elapsed and CPU times stay 0 and both memory usages stay
		// null.
		elapsedTime = System.nanoTime() - startElapsed;
		cpuTime = threadBean.getCurrentThreadCpuTime() - startCPU;
		// Heap and non-heap figures are JVM-wide snapshots at stop(), not the memory used by this
		// request.
		heapMemoryUsage = memBean.getHeapMemoryUsage();
		nonHeapMemoryUsage = memBean.getNonHeapMemoryUsage();
	}
}
