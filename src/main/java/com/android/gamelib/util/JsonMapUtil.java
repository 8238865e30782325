/*
 * Converts between flat JSON objects and string maps used as call parameters; the map holds
 * top-level keys only.
 */
package com.android.gamelib.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象与字符串Map的转换
 */
public class JsonMapUtil {

	/**
	 * JSON字符串转为Map，null或错误的JSON得到空Map
	 */
	public static Map<String, String> jsonToMap(String json) {
		try {
			return jsonToMap(new JSONObject(json));
		} catch (Exception e) {
			return new HashMap<String, String>();
		}
	}

	public static Map<String, String> jsonToMap(JSONObject obj) throws JSONException {
		// Each call returns a new HashMap, so callers may change it freely.
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getString coerces non-string values, so {"productQuantity":1} gives "1" and a nested
			// object becomes its JSON text.
			map.put(key, obj.getString(key));
		}
		return map;
	}

	/**
	 * Map转为JSON对象，null得到空对象
	 */
	public static JSONObject mapToJson(Map<String, String> map) {
		// The JSONObject constructor takes the map's entries, so every value appears in the JSON
		// as a string.
		return map == null ? new JSONObject() : new JSONObject(map);
	}
}
