/*
 * Keeps a small process-wide cache of page bitmaps keyed by a bookmark string, reached through a
 * lazily created singleton. Entries are kept in insertion order, so lookups scan the list from the
 * start and add evicts from the front.
 */
package br.com.evridor.ereader.andr;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenCache {

	private static ScreenCache instance = null;
	
	/**
	 * Each element is a HashMap holding a String under "bookmark" and a Bitmap under "bitmap";
	 * index 0 is the oldest entry.
	 */
	ArrayList cache = new ArrayList();
	
	public static ScreenCache createInstance() {
		if (instance == null) {
			instance = new ScreenCache();
		}
		return instance;
	}

	public static ScreenCache getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	public Bitmap getBitmap(String bookmark) {
		for (int i = 0; i < cache.size(); i++) {
			HashMap map = (HashMap)cache.get(i);
			if (((String)map.get("bookmark")).equals(bookmark)) {
				return (Bitmap)map.get("bitmap");
			}
		}
		return null;
	}

	public HashMap get(String bookmark) {
		Log.i("CACHE", "GET " + bookmark);
		for (int i = 0; i < cache.size(); i++) {
			HashMap map = (HashMap)cache.get(i);
			if (((String)map.get("bookmark")).equals(bookmark)) {
				return map;
			}
		}
		return null;
	}

	public void clear() {
		for (int i = 0; i < cache.size(); i++) {
			HashMap map = (HashMap)cache.get(i);
			Bitmap bitmap = (Bitmap)map.get("bitmap");
		}
		cache.clear();
	}

	public void add(String bookmark, Bitmap bitmap) {
		// keep at most four entries; drop the oldest
		if (cache.size() > 3 && get(bookmark) == null) {
			// Eviction only happens for a new bookmark: with four entries, adding a fifth removes
			// index 0 first, so the cache holds four again after the add.
			HashMap map = (HashMap)cache.get(0);
			Bitmap b = (Bitmap)map.get("bitmap");
			map.clear();
			cache.remove(0);
		}
		// An existing bookmark is skipped, so adding it again neither replaces its bitmap nor
		// moves it to the newest slot.
		if (get(bookmark) == null) {
			HashMap map = new HashMap();
			map.put("bookmark", bookmark);
			map.put("bitmap", bitmap);
			Log.i("CACHE", "ADD " + bookmark);
			cache.add(map);
		}
	}

}
