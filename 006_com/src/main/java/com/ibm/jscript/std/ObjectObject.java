/*
 * Plain script object whose prototype is the shared Object prototype, compared by identity and
 * reporting its type as Object.
 */
package com.ibm.jscript.std;

import com.ibm.jscript.types.FBSDefaultObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ObjectObject extends FBSDefaultObject {

	public ObjectObject() {
		setPrototype (ObjectPrototype.getObjectPrototype());
	}

	/**
	 * Identity only: two distinct objects holding the same properties are never equal.
	 */
	public boolean equals(Object otherObject) {
		return (this == otherObject);
	}

	public String getTypeAsString() {
		return "Object";
	}

	public String getName() {
		return "Object";
	}

	public void readExternal(ObjectInput s) throws IOException {
	setPrototype (ObjectPrototype.getObjectPrototype());
	super.readExternal(s);
	}

	public void writeExternal(ObjectOutput s) throws IOException {
	super.writeExternal(s);
	}
}
