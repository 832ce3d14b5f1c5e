/*
 * Memoizes screen-to-screen bookmark steps from NativeLib in one shared list of maps, each holding
 * a "bookmark" and the "next" screen after it. getNextScreenBookmark searches by "bookmark", and
 * getPreviousScreenBookmark searches by "next". Both fall back to NativeLib under a lock on its
 * singleton and store the pair found. If getNext("A") gets "B" from NativeLib, a later
 * getPrevious("B") returns "A" from the list without a native call.
 */
package br.com.evridor.ereader.andr;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkCache {

	ArrayList cache = new ArrayList();

	static private BookmarkCache instance = null;

	static public BookmarkCache createInstance() {
		if (instance == null) {
			instance = new BookmarkCache();
		}
		return instance;
	}

	static public BookmarkCache getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public void clear() {
		cache.clear();
	}

	public String getNextScreenBookmark(String bookmark) {
		String retorno = null;
		if (bookmark != null) {
			for (int i = 0; i < cache.size(); i++) {
				HashMap hash = (HashMap) cache.get(i);
				if (((String) hash.get("bookmark")).equals(bookmark)) {
					Log.i("BOOKMARK", "CACHE GET N: " + bookmark + " - " + hash.get("next"));
					return (String) hash.get("next");
				}
			}
			synchronized (NativeLib.getInstance()) {
				retorno = NativeLib.getInstance().getNextScreenBookmark(bookmark);
				// If NativeLib answers with the same bookmark, it is asked once more and that
				// second answer is kept.
				if (retorno != null && retorno.equals(bookmark)) {
					Log.i("BOOKMARK", "SHOULD NOT HAPPEN");
					retorno = NativeLib.getInstance().getNextScreenBookmark(bookmark);
				}
				Log.i("BOOKMARK", "NEXT SCREEN OF " + bookmark + " IS " + retorno);
				if (bookmark != null) {
					add(bookmark, retorno);
				}
			}
		}
		return retorno;
	}

	public String getPreviousScreenBookmark(String bookmark) {
		String retorno = null;
		if (bookmark != null) {
			for (int i = 0; i < cache.size(); i++) {
				HashMap hash = (HashMap) cache.get(i);
				if (((String) hash.get("next")).equals(bookmark)) {
					Log.i("BOOKMARK", "CACHE GET P: " + hash.get("next") + " - " + bookmark);
					return (String) hash.get("bookmark");
				}
			}
			synchronized (NativeLib.getInstance()) {
				retorno = NativeLib.getInstance().getPreviousScreenBookmark(bookmark);
				if (bookmark != null) {
					add(retorno, bookmark);
				}
			}
		}
		return retorno;
	}

	/**
	 * Pairs with a null end are skipped, so a missing neighbour is asked of NativeLib again next
	 * time. Duplicates are appended, and since lookups scan from index 0 the first match wins.
	 */
	public void add(String bookmarkInicial, String bookmarkFinal) {
		if (bookmarkInicial != null && bookmarkFinal != null) {
			Log.i("BOOKMARK", "CACHE ADD: " + bookmarkInicial + " - " + bookmarkFinal);
			HashMap map = new HashMap();
			map.put("bookmark", bookmarkInicial);
			map.put("next", bookmarkFinal);
			cache.add(map);
		}
	}

}
