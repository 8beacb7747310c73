package de.obvara.tools.requestmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the {@link RequestMetaData} of finished requests until they are fetched.
 */
public class RequestMetaDataStore {

	private static final RequestMetaDataStore ACTIVE = new RequestMetaDataStore();

	public static RequestMetaDataStore getActive() {
		return ACTIVE;
	}

	private final List<RequestMetaData> metaData = new ArrayList<>();

	public synchronized void add(RequestMetaData data) {
		metaData.add(data);
	}

	/**
	 * The data collected since the last fetch, oldest first; the store is empty afterwards.
	 */
	public synchronized List<RequestMetaData> fetch() {
		List<RequestMetaData> result = new ArrayList<>(metaData);
		metaData.clear();
		return result;
	}
}
