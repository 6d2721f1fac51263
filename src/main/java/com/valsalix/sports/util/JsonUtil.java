/*
 * Converts JSON text either into nested HashMaps and Lists using org.json or into a typed object
 * using Gson.
 */
package com.valsalix.sports.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class JsonUtil {
	/**
	 * json字符串转Map
	 * 
	 * @param json
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap<String, Object> parseJsonToMap(String json) {
		// The map is created inside the try, before parsing, so text that is not a JSON object is
		// logged and yields an empty map rather than null.
		HashMap hashMap = null;
		try {
			hashMap = new HashMap<String, Object>();
			JSONObject JSON = new JSONObject(json);
			Iterator it = JSON.keys();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = JSON.get(key.toString());
				// Arrays become Lists. Elements that are objects are converted recursively, while
				// other elements, including nested arrays, are kept as org.json values.
				if (value instanceof JSONArray) {
					List list = new ArrayList();
					JSONArray jsonArray = (JSONArray) value;
					for (int i = 0; i < jsonArray.length(); i++) {
						Object element = jsonArray.get(i);
						if (element instanceof JSONObject) {
							
							list.add(parseJsonToMap(element.toString()));
						}else {
							list.add(element);
						}
					}
					hashMap.put(key.toString(), list);
				} else if (value instanceof JSONObject) {
					hashMap.put(key, parseJsonToMap(value.toString()));
				} else {
					hashMap.put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * json字符串转对象
	 * 
	 * @param <T>
	 * @param json
	 * @param clazz
	 *            对象类型
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		// A new Gson instance is built on each call.
		return new Gson().fromJson(json, clazz);
	}


}
