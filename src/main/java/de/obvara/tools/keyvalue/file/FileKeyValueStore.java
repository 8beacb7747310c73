package de.obvara.tools.keyvalue.file;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.keyvalue.api.IKeyValueNode;
import de.obvara.tools.keyvalue.api.IKeyValueStore;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An {@link IKeyValueStore} that uses the file system as data storage.
 * 
 * Each key value store gets a folder, and each key value node is stored in a file
 * with the key that identifies it as file name. The file data itself is a JSON
 * representation of the key-value data structure.
 * 
 */
public class FileKeyValueStore implements IKeyValueStore {

	private ObjectMapper mapper = new ObjectMapper();

	/**
	 * Must be set before load or save. Otherwise new File receives a null path and throws
	 * NullPointerException.
	 */
	private String path;

	protected ILocator createLocator(String key) {
		File folder = new File(getPath());
		// The key, after FileTools.trimPath, becomes the file name with a .json suffix. Keys that
		// trim to the same name share one file.
		String name = FileTools.trimPath(key) + ".json";
		File file = new File(folder, name);
		return new FileLocator(file);
	}

	public String getPath() {
		return path;
	}

	@Override
	public IKeyValueNode load(String key) throws IOException {
		ILocator locator = createLocator(key);
		try (InputStream is = locator.getInputStream()) {
			JsonParser par = mapper.createParser(is);
			return par.readValueAs(FileKeyValueNode.class);
		} catch (FileNotFoundException e) {
			return new FileKeyValueNode();
		}
	}

	@Override
	public void save(String key, IKeyValueNode value) throws IOException {
		ILocator locator = createLocator(key);
		try (OutputStream os = locator.getOutputStream()) {
			JsonGenerator gen = mapper.createGenerator(os);
			gen.writeObject(value);
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

}
