/*
 * Logs a banner text at context initialization. Three candidate names are built from the
 * application family and name, each is resolved and turned into a classpath resource, and the
 * first one that exists is read as UTF-8 and written line by line to the info log. If none exists,
 * nothing is logged.
 */
package de.obvara.spring.tools;

import de.obvara.tools.yalf.api.ILogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Logs the first banner file found on the classpath, line by line.
 */
public class PrintBanner extends CommonApplicationContextInitializer<ConfigurableApplicationContext> {

	private static final ILogger Log = PACKAGE.Log;

	@Override
	public void initialize(ConfigurableApplicationContext context) {
		super.initialize(context);

		// Most specific first: family "acme" and name "shop" give "acme.shop.banner.txt", then
		// "acme.banner.txt", then "banner.txt".
		Stream<String> sources = Stream.of(this.getApplicationFamily() + "." + this.getApplicationName() + ".banner.txt",
				this.getApplicationFamily() + ".banner.txt", "banner.txt");
		// The stream is lazy, so findFirst stops checking existence at the first hit.
		Optional<ClassPathResource> source = sources.map(path -> this.resolve(context, path)).map(ClassPathResource::new)
				.filter(Resource::exists).findFirst();

		source.ifPresent(this::printBanner);
	}

	private void printBanner(Resource resource) {
		// The try-with-resources block closes the reader chain even if logging a line fails.
		try (InputStream input = resource.getInputStream();
				InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
				BufferedReader bufferedReader = new BufferedReader(reader)) {

			bufferedReader.lines().forEach(Log::info);

		} catch (IOException exception) {
			// A read failure only warns, so a broken banner never stops context startup.
			Log.warn("Failed to read banner from {}", resource, exception);
		}
	}

	@Override
	public String toString() {
		return "banner printer";
	}
}
