/*
 * Base for DAOs that load a JSON list from the first location where a file with the configured
 * name exists. read opens that file through lookupResource, parses it with a fresh Jackson mapper
 * that accepts comments, and closes the stream. Any failure, including not finding the file
 * anywhere, comes back as a DAOException. Subclasses must set the filename and supply
 * getDataPathProperty, and the Spring environment must be injected before read is called.
 */
package de.obvara.csc.bdr.signme.data.file;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.csc.bdr.signme.model.common.DAOException;
import de.obvara.tools.exception.ExceptionTools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public abstract class FileBasedDAO {

	@Autowired
	private Environment environment;

	private String filename;

	/**
	 * Built from getClass(), so the logger is named after the concrete subclass.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	protected ObjectMapper createObjectMapper() {
		final JsonFactory factory = new JsonFactory();
		factory.enable(JsonParser.Feature.ALLOW_COMMENTS);

		return new ObjectMapper(factory);
	}

	protected abstract String getDataPathProperty();

	public Environment getEnvironment() {
		return environment;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Searches four places in order: the directory named by the subclass's property, the
	 * directories named by the properties built from the family user and shared config
	 * placeholders, and finally /data/<filename> on the classpath. A directory whose file is
	 * missing is skipped silently, and only a classpath miss ends in FileNotFoundException.
	 * Example: with data.account.path=/etc/app, FileAccountDAO opens /etc/app/accounts.json. The
	 * caller owns the returned stream and must close it.
	 */
	protected InputStream lookupResource() throws IOException {
		String property = getDataPathProperty();
		String path = environment.getProperty(property);
		log.debug("{} check property {} with path {}", this, property, path);
		if (path != null) {
			try {
				String target = path + "/" + getFilename();
				FileInputStream is = new FileInputStream(target);
				log.info("{} load from {}", this, target);
				return is;
			} catch (FileNotFoundException e) {
			}
		}
		property = environment.resolvePlaceholders("${de.obvara.application.family}.config.user");
		path = environment.getProperty(property);
		log.debug("{} check property {} with path {}", this, property, path);
		if (path != null) {
			try {
				String target = path + "/" + getFilename();
				FileInputStream is = new FileInputStream(target);
				log.info("{} load from {}", this, target);
				return is;
			} catch (FileNotFoundException e) {
			}
		}
		property = environment.resolvePlaceholders("${de.obvara.application.family}.config.shared");
		path = environment.getProperty(property);
		log.debug("{} check property {} with path {}", this, property, path);
		if (path != null) {
			try {
				String target = path + "/" + getFilename();
				FileInputStream is = new FileInputStream(target);
				log.info("{} load from {}", this, target);
				return is;
			} catch (FileNotFoundException e) {
			}
		}
		log.debug("{} check classpath", this);
		InputStream is;
		String target = "/data/" + getFilename();
		try {
			is = getClass().getResourceAsStream(target);
		} catch (Exception e) {
			throw new FileNotFoundException(getFilename() + " not found");
		}
		if (is == null) {
			throw new FileNotFoundException(getFilename() + " not found");
		}
		log.info("{} load from {}", this, target);
		return is;
	}

	protected <T> List<T> read(TypeReference<List<T>> valueType) throws DAOException {
		try (InputStream is = lookupResource()) {
			return createObjectMapper().readValue(is, valueType);
		} catch (Exception e) {
			throw new DAOException(ExceptionTools.getMessage(e), e);
		}
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
