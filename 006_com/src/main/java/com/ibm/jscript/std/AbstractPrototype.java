/*
 * Base for prototype objects: the no-argument form chains to the shared Object prototype, the
 * other to a given one.
 */
package com.ibm.jscript.std;

import com.ibm.jscript.types.FBSDefaultObject;
import com.ibm.jscript.types.FBSObject;

public class AbstractPrototype extends FBSDefaultObject {

	public AbstractPrototype() {
		setPrototype (ObjectPrototype.getObjectPrototype());
	}
	
	public AbstractPrototype(FBSObject prototype) {
		setPrototype(prototype);
	}
}
