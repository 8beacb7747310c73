/*
 * Boots the sign-me service as a Spring Boot application, either standalone through main or
 * deployed as a servlet, with database and JPA auto-configuration left out. Both routes go through
 * configure, which activates the sign-me profile, adds a string converter to the environment and
 * runs NlsInitializer before beans are made. That initializer registers a message bundle factory
 * in the global ServiceLocator, and the class itself supplies the file-based key-value store and
 * process beans.
 */
package de.obvara.csc.application.bdr.signme;

import de.obvara.csc.v0.service.bdr.signme.impl.StringToIdentityVerificationTypeConverter;
import de.obvara.spring.tools.RuntimePlaceholderConfigurer;
import de.obvara.tools.keyvalue.api.IKeyValueStore;
import de.obvara.tools.keyvalue.file.FileKeyValueStore;
import de.obvara.tools.message.BasicMessageBundleFactory;
import de.obvara.tools.message.IMessageBundleFactory;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.message.NlsContextMessageBundleFactory;
import de.obvara.tools.process.model.ProcessContext;
import de.obvara.tools.process.model.ProcessMapPersistence;
import de.obvara.tools.process.model.ProcessPersistence;
import de.obvara.tools.servicelocator.ServiceLocator;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.annotation.Order;

@SpringBootApplication(//
		exclude = { DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class,
				HibernateJpaAutoConfiguration.class })
@ComponentScan(basePackages = { "de.obvara.csc" })
public class MainCscSignMe extends SpringBootServletInitializer {

	// Spring runs ordered context initializers in ascending order, and 101 sets where this one
	// falls among them.
	@Order(100 + 1)
	static class NlsInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {
		/** {@inheritDoc} */
		public void initialize(ConfigurableApplicationContext applicationContext) {
			IMessageBundleFactory messageBundleFactory = null;
			String familyName = applicationContext.getEnvironment().getProperty("de.obvara.application.family");
			// The i18n directory key is built from the family name: family "abc" reads
			// "abc.i18n.dir", and an unset family gives the key "null.i18n.dir".
			String propertyName = familyName + ".i18n.dir";
			String i18nDir = applicationContext.getEnvironment().getProperty(propertyName);
			try {
				ClassLoader classLoader = BasicMessageBundleFactory.createClassLoader(null, i18nDir);
				// A null class loader means no local resources were found for the directory, so
				// only the plain factory is registered below.
				if (classLoader != null) {
					NlsContextMessageBundleFactory i18nFactory = new NlsContextMessageBundleFactory();
					i18nFactory.setClassloader(classLoader);
					messageBundleFactory = MessageTools.combineFactory(messageBundleFactory, i18nFactory);
					Log.info("{} i18n resources loaded from {}", this, i18nDir);
				} else {
					Log.info("{} i18n no local resources at ({})", this, i18nDir);
				}
			} catch (IOException e) {
				// A lookup failure is logged but not rethrown, so startup continues with the plain
				// factory alone.
				Log.warn("{} i18n resources lookup failed for {}", this, i18nDir, e);
			}
			// fall back to the plain lookup after any local resources
			messageBundleFactory = MessageTools.combineFactory(messageBundleFactory, new NlsContextMessageBundleFactory());
			// Registers the result globally before any bean is created, so message lookups through
			// ServiceLocator can use it.
			ServiceLocator.get().put(IMessageBundleFactory.class, messageBundleFactory);
		}
	}

	private static final ILogger Log = PACKAGE.Log;

	public static void main(String[] args) {
		MainCscSignMe main = new MainCscSignMe();
		main.run(args);
	}

	// Falls back to a subfolder of the shared data directory: with is-csc.data.shared set to
	// /srv/data and no backend.keyValueStore, the path is /srv/data/key-value-store.
	@Value("${backend.keyValueStore:${is-csc.data.shared}/key-value-store}")
	private String keyValueStorePath;

	// Declared static so the configurer exists before this class's @Value fields are resolved,
	// since it handles placeholders such as the one above.
	@Bean
	public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
		return new RuntimePlaceholderConfigurer();
	}

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		return builder
				.profiles("sign-me")
				.initializers(new ApplicationContextInitializer<ConfigurableApplicationContext>() {
					@Override
					public void initialize(ConfigurableApplicationContext context) {
						context.getEnvironment().getConversionService()
								.addConverter(new StringToIdentityVerificationTypeConverter());
					}
				})
				.initializers(new NlsInitializer())
				.sources(MainCscSignMe.class);
	}

	@Bean
	public IKeyValueStore keyValueStore() {
		FileKeyValueStore store = new FileKeyValueStore();
		store.setPath(keyValueStorePath);
		return store;
	}

	@Bean
	public ProcessContext processContext() {
		return new ProcessContext();
	}

	@Bean
	public ProcessPersistence processPersistence() {
		return new ProcessMapPersistence();
	}

	public void run(String[] args) {
		// Reuses the servlet initializer's builder and configure, so a standalone start gets the
		// same profile, initializers and sources as a servlet deployment.
		SpringApplicationBuilder builder = createSpringApplicationBuilder();
		configure(builder);
		SpringApplication app = builder.build();
		app.run(args);
	}
}
