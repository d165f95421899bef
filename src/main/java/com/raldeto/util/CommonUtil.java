package com.raldeto.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The game shell's settings: param.conf's values (channelKey, apiUrl, gameUrl) and the channel
 * data fetched at start.
 */
public class CommonUtil {

	public static final String GAME_TAG = "YAGame";

	private static Map<String, String> params = new HashMap<String, String>();
	private static String initDatas = "";

	public static void setParams(Map<String, String> values) {
		params = values;
	}

	/** A value of param.conf, or "" when it has none. */
	public static String getValueByKey(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	public static String getApiUrl() {
		return getValueByKey("apiUrl");
	}

	public static String getGameUrl() {
		return getValueByKey("gameUrl");
	}

	/** The channel data (channel.json) the page asks for through initData. */
	public static void setInitDatas(String json) {
		initDatas = json;
	}

	public static String getInitDatas() {
		return initDatas;
	}
}
