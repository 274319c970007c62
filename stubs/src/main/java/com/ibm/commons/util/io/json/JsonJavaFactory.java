// Stand-in for the maker's commons library (com.ibm.commons.util.io.json): the factory that makes JSON
// objects into JsonJavaObject maps.
package com.ibm.commons.util.io.json;

public class JsonJavaFactory {
	public static final JsonJavaFactory instanceEx = new JsonJavaFactory();
}
