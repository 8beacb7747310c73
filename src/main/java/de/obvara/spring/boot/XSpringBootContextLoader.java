/*
 * Test contexts are built from a default XSpringApplicationBuilder instead of a plain
 * SpringApplication.
 */
package de.obvara.spring.boot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootContextLoader;

public class XSpringBootContextLoader extends SpringBootContextLoader {

	@Override
	protected SpringApplication getSpringApplication() {
		return new XSpringApplicationBuilder().build();
	}

}
