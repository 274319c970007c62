/*
 * Creates Java arrays, array classes and objects from type names given by the script engine.
 * Primitive names are resolved by getBasicTypeClass, and any other name is loaded through the
 * class loader that JSOptions.get() returns. The constructor path tries public constructors in
 * turn and converts the script arguments to Java values. It then wraps the new object for the
 * script, and javaCtor builds a readable signature for error messages.
 */
package com.ibm.jscript.types;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.engine.JSOptions;
import com.ibm.jscript.util.FastStringBuffer;
import com.ibm.jscript.util.FastStringBufferPool;
import com.ibm.jscript.util.StringUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * Handle creating of java objects by holding the reflective management of the objects.
 */
public final class JavaFactory {
	
	/**
	 * @param type
	 * @param dim
	 * @return FBSObject
	 */
	public static FBSObject instantiate(String type, int[] dim)
			throws InterpretException {
		try {
			Class c = getBasicTypeClass(type);
			if (c == null) {
				c = JSOptions.get().loadClass(type);
			}
			// dim holds one length per dimension, so {2,3} creates a 2 by 3 array whose elements
			// are of class c.
			Object o = Array.newInstance(c, dim);
			return FBSUtility.wrapArray(o);
		} catch (ClassNotFoundException e) {
			throw new InterpretException(e, StringUtil.format("Cannot find java class '%1' while instanciating array.", type));
		}
	}

	/**
	 * @param type
	 * @param dim
	 * @return Class
	 */
	public static Class getJavaClass(String type, int dim)
			throws InterpretException {
		try {
			Class c = getBasicTypeClass(type);
			if (c == null) {
				c = JSOptions.get().loadClass(type);
			}
			// A zero or negative dimension count returns the element class itself rather than an
			// array class.
			if (dim <= 0) {
				return c;
			}
			// An array with all sizes zero is created only to obtain its runtime class, so "int"
			// with dim 2 yields int[][].
			int[] v = new int[dim];
			Object o = Array.newInstance(c, v);
			return o.getClass();
		} catch (ClassNotFoundException e) {
			throw new InterpretException(e, StringUtil.format("Cannot find java class '%1'.", type));
		}
	}

	/**
	 * @param args
	 * @return FBSValue
	 */
	public static FBSValue instantiate(String type, FBSValueVector args)
			throws InterpretException 
	{
		try {
			Class c = JSOptions.get().loadClass(type);
			Constructor[] m = c.getConstructors();
			// callParams is shared by all candidates, and a constructor is called only after every
			// slot has been filled for that candidate.
			Object[] callParams = new Object[args.size()];
			// The first constructor in getConstructors order whose arity matches and whose every
			// parameter accepts the script value is chosen, with no ranking of better matches.
			for (int i = 0; i < m.length; i++) {
				boolean fail = false;
				Class[] aMeth = m[i].getParameterTypes();
				if (aMeth.length == args.size()) {
					for (int j = 0; j < aMeth.length; j++) {
						FBSValue param = args.getFBSValue(j);
						if (param.isJavaAssignableTo(aMeth[j])) {
							callParams[j] = param.toJavaObject(aMeth[j]);
						}
						else {
							fail = true;
							break;
						}
					}
					if (!fail) {
						// Call it...
						Object result;
						try {
							result = m[i].newInstance(callParams);
						} catch (Exception e) {
							throw new InterpretException(e, StringUtil.format("Error while calling java constructor '%1' (%2).", 
								javaCtor(type, args), e.getClass().getName()));
						}
						return FBSUtility.wrapAsObject(result);
					}
				}
			}
			// Reached when no public constructor accepts the arguments.
			throw new InterpretException(StringUtil.format("Cannot find java public constructor '%1'", 
				javaCtor(type, args)));
		} catch (ClassNotFoundException e) {
			throw new InterpretException(e, StringUtil
				.format("Cannot find java class '%1'.", type));
		}
	}

	/**
	 * Builds a readable constructor signature for error messages
	 * @param type
	 * @param args
	 * @return the signature text
	 */
	private static String javaCtor(String type, FBSValueVector args)
			throws InterpretException {
		// The pooled buffer is recycled in finally, even if reading an argument throws.
		FastStringBuffer b = FastStringBufferPool.get();
		try {
			b.append(type);
			b.append("(");
			for (int i = 0; i < args.size(); i++) {
				if (i > 0) {
					b.append(",");
				}

				FBSValue v = args.getFBSValue(i);
				b.append(v.getTypeAsString());
			}
			b.append(")");
			return b.toString();
		} finally {
			FastStringBufferPool.recycle(b);
		}
	}

	private static Class getBasicTypeClass(String type) {
		if( type == null ) {
			return null;
		}
		// Switching on the first letter limits the string comparisons; null means the name is not
		// a primitive, so callers load it as a class.
		switch( type.charAt(0) ) {
		default:
			break;
		case 'd':
			if( type.equals("double")) 
				return Double.TYPE;
			break;
		case 'f':
			if( type.equals("float")) 
				return Float.TYPE;
			break;
		case 'c':
			if( type.equals("char")) 
				return Character.TYPE;
			break;
		case 'b':
			if( type.equals("boolean")) 
				return Boolean.TYPE;
			if( type.equals("byte")) 
				return Byte.TYPE;
			break;
		case 'i':
			if( type.equals("int")) 
				return Integer.TYPE;
			break;
		case 'l':
			if( type.equals("long")) 
				return Long.TYPE;
			break;
		case 's':
			if( type.equals("short")) 
				return Short.TYPE;
			break;
		}
		return null;
	}

}
