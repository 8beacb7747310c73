/*
 * Checks that FileKeyValueStore keeps nodes in files under its folder, so a second store on the
 * same folder sees them. Each step uses a new store instance, so the values must come from disk
 * rather than memory.
 */
package de.obvara.tools.keyvalue.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obvara.tools.keyvalue.api.IKeyValueNode;

import java.io.File;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileKeyValueStoreTest {

	private static FileKeyValueStore store(File dir) {
		FileKeyValueStore store = new FileKeyValueStore();
		store.setPath(dir.getPath());
		return store;
	}

	@Test
	void valuesSurviveANewStoreOnTheSameFolder(@TempDir File dir) throws Exception {
		IKeyValueNode node = store(dir).load("user/1");
		// A key never saved loads as an empty node, not null.
		assertEquals(0, node.size());
		node.put("name", "Anna");
		node.put("count", 3);
		node.put("gone", true);
		// A key removed before saving does not reach the stored file.
		node.remove("gone");
		store(dir).save("user/1", node);

		IKeyValueNode loaded = store(dir).load("user/1");
		assertEquals(Set.of("name", "count"), loaded.keys());
		assertEquals("Anna", loaded.get("name"));
		// The number comes back as an Integer.
		assertEquals(3, loaded.get("count"));
		assertNull(store(dir).load("user/2").get("name"));
	}
}
