/*
 * Contract for parameter and result objects that read from and write to JSON strings.
 */
package com.android.gamelib.common;

import org.json.JSONException;

/**
 * 以JSON字符串传递的参数与结果
 */
public interface JsonParmBase {
	void fromJson(String json) throws JSONException;

	String toJson() throws JSONException;
}
