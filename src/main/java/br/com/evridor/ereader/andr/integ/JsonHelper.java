package br.com.evridor.ereader.andr.integ;

import com.google.gson.Gson;

/**
 * JSON of the REST messages: the keys are the field names of the message classes.
 */
public class JsonHelper {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object o) {
		return gson.toJson(o);
	}
}
