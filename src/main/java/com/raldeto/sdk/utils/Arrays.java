package com.raldeto.sdk.utils;

public class Arrays {

	/**
	 * Whether the array holds the value (compared with equals).
	 */
	public static <T> boolean contain(T[] arr, T value) {
		for (T item : arr) {
			if (item == null ? value == null : item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
