// Stand-in for com.google.caja.util (the Caja project's utilities, which Maven Central does not serve): only the members the program calls.
package com.google.caja.util;

import java.util.HashMap;

public final class Maps {
	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
