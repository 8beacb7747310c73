/*
 * Measures each written response entity by wrapping the output stream in a byte counter, timing
 * the rest of the writer chain, and logging bytes and milliseconds at info level.
 */
package de.obvara.tools.jaxrs.filter;

import com.google.common.base.Stopwatch;
import com.google.common.io.CountingOutputStream;

import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

public class ExecutionCostProvider implements WriterInterceptor {
	private static final ILogger Log = PACKAGE.Log;

	@Override
	public void aroundWriteTo(WriterInterceptorContext writerContext)
			throws IOException {
		CountingOutputStream outputStream = new CountingOutputStream(writerContext.getOutputStream());
		// The counter must replace the stream before proceed, so that later interceptors and the
		// entity writer write through it.
		writerContext.setOutputStream(outputStream);
		Stopwatch sw = Stopwatch.createStarted();
		writerContext.proceed();
		sw.stop();
		long responseCount = outputStream.getCount();
		// Reached only if proceed returns normally; a failed write logs nothing.
		Log.info("ExecutionCostProvider: size {}, duration {}", responseCount, sw.elapsed(TimeUnit.MILLISECONDS));
	}
}
