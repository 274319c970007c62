// Stand-in for com.google.caja.util (the Caja project's utilities, which Maven Central does not serve): only the members the program calls.
package com.google.caja.util;

import java.util.Collection;
import java.util.HashSet;

public final class Sets {
	public static <T> HashSet<T> newHashSet(Collection<? extends T> items) {
		return new HashSet<T>(items);
	}
}
