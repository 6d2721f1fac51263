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
		HashMap hashMap = null;
		try {
			hashMap = new HashMap<String, Object>();
			JSONObject JSON = new JSONObject(json);
			Iterator it = JSON.keys();
			while (it.hasNext()) {
				Object key = it.next();
				Object o1 = JSON.get(key.toString());
				if (o1 instanceof JSONArray) {
					List list = new ArrayList();
					JSONArray jsonArray = (JSONArray) o1;
					for (int i = 0; i < jsonArray.length(); i++) {
						Object o2 = jsonArray.get(i);
						if (o2 instanceof JSONObject) {
							
							list.add(parseJsonToMap(o2.toString()));
						}else {
							list.add(o2);
						}
					}
					hashMap.put(key.toString(), list);
				} else if (o1 instanceof JSONObject) {
					hashMap.put(key, parseJsonToMap(o1.toString()));
				} else {
					hashMap.put(key, o1);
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
		return new Gson().fromJson(json, clazz);
	}


}
