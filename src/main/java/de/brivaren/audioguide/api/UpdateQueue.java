/*
 * A list of pending update items. Each item groups an entity's name, id and object with its own
 * file downloads and related models.
 */
package de.brivaren.audioguide.api;

import de.brivaren.audioguide.api.files.DownloadManager;
import de.brivaren.audioguide.persistence.Model;

import java.util.LinkedList;
import java.util.List;

public class UpdateQueue<T extends Model> extends LinkedList<UpdateQueue.Item<T>> {

	public static class Item<T> {

		public String name;

		public long id;

		public T object;

		/**
		 * Each item gets its own empty queue and list when it is constructed.
		 */
		public DownloadManager.Queue files = new DownloadManager.Queue();

		public List<Model> relatedObjects = new LinkedList<Model>();
	}

}
