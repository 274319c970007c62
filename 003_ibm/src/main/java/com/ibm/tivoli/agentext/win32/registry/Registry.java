package com.ibm.tivoli.agentext.win32.registry;

import com.ibm.rcp.os.internal.Messages;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static wrappers over the native library: each public method checks its arguments and then
 * delegates to a native method. The synchronized methods share the class monitor, so no two of
 * them run at once.
 */
public class Registry
{

	private static final String CLAZZ_NAME = Registry.class.getName();
	
	/**
	 * Logs under the package name, obtained by cutting the class name at its last dot.
	 */
	private static Logger _logger = Logger.getLogger(CLAZZ_NAME.substring(0,
			CLAZZ_NAME.lastIndexOf(".")));

	/**
	 * Declared before the static block so this initializer runs first. If it were declared after,
	 * it would reset the flag to false once initialize had run.
	 */
	private static boolean initialized = false;
	
	static {
        try {
			// A load failure is only logged, so the class still loads; later native calls then
			// throw UnsatisfiedLinkError.
			initialize();
		} catch (RegistryException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "<static initializer>", Messages.OS_noLoad, e); 
		}                
    }
	
	/**
	 * Name of the native library that provides the registry functions.
	 */
	private static final String LIBRARY_NAME = "os";
	/**
	 * Name of the registry directory.
	 */
	public static final String REGISTRY_DIR = "registry";
	
	public static void initialize() throws RegistryException
	{
		if (!initialized)
		{
			// Set before loading, so neither a failed load nor a failed nativeInitialize is
			// retried by later calls.
			initialized=true;
			try{
				// LIBRARY_NAME is a compile-time constant, so it is usable here although declared
				// below the static block. SecurityException and UnsatisfiedLinkError are both
				// turned into RegistryException.
				System.loadLibrary(LIBRARY_NAME);
			}catch(SecurityException se){
				throw new RegistryException("Not authorized to load library \"" + LIBRARY_NAME + "\"");
			}catch(UnsatisfiedLinkError ue){
				throw new RegistryException("Unable to load library \"" + LIBRARY_NAME + "\"");
			}
			nativeInitialize();
		}
	}

	private native static void nativeInitialize() throws RegistryException;

	/**
	 * A null key throws NullPointerException; a null path is sent as an empty string. Returns
	 * whatever the native call reports.
	 */
	public static synchronized boolean createKey(final String path, final String key)
		throws NullPointerException, RegistryException
	{
		boolean result = false;

		// check null value for key
		if(key == null)
		{
			throw new NullPointerException("subkeyName");
		}
		else  // not null
		{ 
			// check null value for path
			if(path != null)
			{
				// native method about to be invoked
	            result = nativeCreateKey(path, key);		
			}
			else  // path is null
			{
				// native method about to be invoked
		        result = nativeCreateKey("", key);
			}
	    }
		return result;
	}

	private native static boolean nativeCreateKey(String path, String key) throws RegistryException;


	   /** 
     * Get a byte array value for a registry entry.
     * @param root
     *            the key where you want to get the value
     * @param name
     *            name of the value you want to get
     * @return byte array value of the key.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */
    public static synchronized byte[] getBytes(String root, String name ) throws NullPointerException, RegistryException {
    	byte[] value=null;
    	// The message names root as keyName and name as valueName, the same in every method here.
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	
    	value = Registry.nativeGetBytes(root, name);
    	
    	return value;
    }

    private native static byte[] nativeGetBytes(String root, String name) throws RegistryException;

	
	  /**
     * Set a byte array value in the registry.
     * @param root
     *            the key where you want to set the value
     * @param name
     *            name of the value you want to set
     * @param value
     *            byte array value of the key.
     * @return boolean value of the operation.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */
    public static synchronized boolean setBytes(String root, String name, byte [] value) throws NullPointerException, RegistryException {
    	boolean ret=false;
    	
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	if(value == null) throw new NullPointerException("value");
    	
    	ret = nativeSetBytes(root, name, value);
    	return ret;
    }

    private native static boolean nativeSetBytes(String root, String name, byte[] bytes) throws RegistryException;

    /**
     * Set a byte array value in the registry.
     * @param root
     *            the key where you want to set the value
     * @param name
     *            name of the value you want to set
     * @param value
     *            byte array value of the key.
     * @param offset
     *            the position in the array that the data is to be written from
     * @param length
     *            the size of the data fragment that is to be written
     * @return boolean value of the operation.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */

    public static synchronized boolean setBytes(String root, String name, byte [] value, int offset, int length) throws NullPointerException, IllegalArgumentException, RegistryException {
    	boolean ret=false;
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	if(value == null) throw new NullPointerException("value");
    	// Only the sign of offset and length is checked here. If offset + length exceeds
    	// value.length, arraycopy throws IndexOutOfBoundsException; a zero length is rejected.
    	if(offset < 0) throw new IllegalArgumentException("offset");
    	if(length <= 0) throw new IllegalArgumentException("length");
    	
    	// The native call takes a whole array, so the slice is copied out first; offset 2 with
    	// length 3 sends value[2] to value[4].
    	byte[] slice = new byte[length];
    	System.arraycopy(value, offset, slice, 0, length);
    	ret = nativeSetBytes(root, name, slice);
    	slice = null;
    	
    	return ret;
    }

    /**
     * Get an integer value for a registry entry.
     * @param root
     *            the key where you want to get the value
     * @param name
     *            name of the value you want to get
     * @return integer value of the key.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */
    public static synchronized int getInt(String root, String name )throws NullPointerException, RegistryException {
    	int iVal = 0;
    	
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	
    	iVal = Registry.nativeGetInt(root, name);

    	return iVal;
    }

    private native static int nativeGetInt(String root, String name) throws RegistryException;

 
    
    /**
     * Set an integer value in the registry.
     * @param root
     *            the key where you want to set the value
     * @param name
     *            name of the value you want to set
     * @param value
     *            integer value of the key.
     * @return boolean value of the operation.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */
    public static synchronized boolean setInt(String root, String name, int value )throws NullPointerException, RegistryException {
    	boolean ret=false;
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	
    	ret = Registry.nativeSetInt(root, name, value);
    	
    	return ret;
    }

    private native static boolean nativeSetInt(String root, String name, int iVal) throws RegistryException;

    /**
     * Get a string value for a registry entry.
     * @param root
     *            the key where you want to get the value
     * @param name
     *            name of the value you want to get
     * @return string value of the key.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */
    public static synchronized String getString(String root, String name )throws NullPointerException, RegistryException {
    	String str=null;
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	
    	str = Registry.nativeGetString(root, name);
    	
    	return str;
    }

    private native static String nativeGetString(String root, String name) throws RegistryException;

   /**
     * Set a string value in the registry.
     * @param root
     *            the key where you want to set the value
     * @param name
     *            name of the value you want to set
     * @param value
     *            string value of the key.
     * @return boolean value of the operation.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     */
    public static synchronized boolean setString(String root, String name, String value )throws NullPointerException, RegistryException {
		boolean ret = false;
    	if(root == null) throw new NullPointerException("keyName");
    	if(name == null) throw new NullPointerException("valueName");
    	if(value == null) throw new NullPointerException("value");
    	
    	ret = Registry.nativeSetString(root, name, value);

    	return ret;
    }

    private native static boolean nativeSetString(String root, String name, String sVal) throws RegistryException;

    
    

    
    /**
     * Deletes a value
     * @param root
     *            the key that contains the value
     * @param name
     *            name of the value you want to delete
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
     * @throws RegOpenKeyExException if the system cannot locate the <name> registry key
     */
    public static synchronized void deleteValue(String root, String name)throws NullPointerException, RegistryException, RegOpenKeyExException {
    
    	// Null Arguments passed to deleteValue
    	if (root == null )  throw new NullPointerException("keyName");
    	if (name == null ) throw new NullPointerException("valueName");
    	Registry.nativeDeleteValue(root, name);
    }

    private native static void nativeDeleteValue(String root, String name) throws RegistryException, RegOpenKeyExException;
    
	/**
	 * Delete a key from the registry.
	 * 
	 * @param path - the path to the key
	 * @param key - the name of the key to delete
	 * 
	 * @pre
	 * @post
	 *
	 * @throws RegistryException if argument is malformed
	 * @throws NullPointerException if argument is null
	 */
	public static synchronized void deleteKey(final String path, final String key)
		throws NullPointerException, RegistryException, RegOpenKeyExException
	{
		// check null value for key
		if(key == null)
		{
			// The key is required; a null path is sent as an empty string, as in createKey.
			throw new NullPointerException("subkeyName");
		}
		else  // not null
		{ 
			// check null value for path
			if(path != null)
			{
				// native method about to be invoked
				Registry.nativeDeleteKey(path, key);		
			}
			else  // path is null
			{
				// native method about to be invoked
				Registry.nativeDeleteKey("", key);
			}
	    }
		
	}
	
	private native static void nativeDeleteKey(String path, String key) throws RegistryException, RegOpenKeyExException;	

	
	/**
	 * Determin the type of node in the registry
	 *
	 * @param path - the path to the key
	 * @param valueOrKey - the name of the key or value to return the type of
	 *
     * @return a string naming the type of the node in the registry.
     * @pre
     * @post
     *
     * @throws RegistryException if argument is malformed
     * @throws NullPointerException if argument is null
	 */
	public static synchronized String getNodeType(final String path, final String valueOrKey)
		throws NullPointerException, RegistryException
	{
		String result = null;

		// Unlike createKey and deleteKey, a null path is rejected here too; the message shows both
		// arguments.
		if(valueOrKey == null || path == null)
		{
			throw new NullPointerException("keyName = " + path + ", subkeyOrValueName = " + valueOrKey);
		}
		
		result = Registry.nativeGetNodeType(path, valueOrKey);
		
		return result;
	}

	private native static String nativeGetNodeType(String path, String valueOrKey) throws RegistryException;

	/**
	 * Returns the names of the children of a key.
	 * 
	 * @param fullPath The fully qualified path to the key to look into.
	 * @param encode true if values should be URI encoded before returning
	 * 
	 * @return The list of the names of the children (values and keys).
	 * @pre
	 * @post
	 *
	 * @throws RegistryException if argument is malformed
	 * @throws NullPointerException if argument is null
	 *
	 */
	public static synchronized String[] childrenOfKey(String fullPath, boolean encode)
		throws NullPointerException, RegistryException
	{
		String[] childValues = null;
	
		if(fullPath == null)
		{
			throw new NullPointerException("fullPath = null");
		}
		
        childValues = nativeChildrenOfKey(fullPath);
		// Each name is percent-encoded in UTF-8 and replaced in place in the returned array, e.g.
		// a '/' in a name comes back as "%2f".
		if (encode)
        {
           for (int i=0; i<childValues.length; i++)
		   {
               try{
                  childValues[i] = EscapedURIHelper.encodeEscapedURI(childValues[i], "UTF-8");
               }catch(UnsupportedEncodingException usee){
                  // UTF-8 is a charset every Java platform must support.
                  throw new RegistryException("Unsupported encoding exception caught while encoding: " + childValues[i]);
               }
		   }
		} 
		
    	return childValues;
	}

	private native static String[] nativeChildrenOfKey(String fullPath) throws RegistryException;
	
	/**
	 * Determin the available bytes on a drive
	 * 
	 * @param root the letter of the drive
	 * 
	 * @return The number of freebytes
	 * @pre
	 * @post
	 *
	 * @throws RegistryException if argument is malformed
	 * @throws NullPointerException if argument is null
	 */
	public static synchronized long getDiskFreespace(String root)
			throws RegistryException
	{
		long space = -1;
		
		// A null root throws NullPointerException; otherwise the native result is returned as is.
		if(root != null){
			space = nativeGetDiskFreespace(root);
		}else{
			throw new NullPointerException("getDiskFreeSpace");
		}
		
		return space;
	}

	private native static long nativeGetDiskFreespace(String root) throws RegistryException;
	
	/**
	 * Initiate a systemwide shutdown.
	 * 
	 * @param messageText  
	 * @param timeOut
	 * @param forceAppsClosed
	 * @param rebootAfterShutdown
	 * 
	 * @return the value returned by the native shutdown call
	 * @pre
	 * @post
	 *
	 */
	public static synchronized boolean InitiateSystemShutdown(String messageText, int timeOut, boolean forceAppsClosed, boolean rebootAfterShutdown)
		throws RegistryException
	{		
		// No argument checks here; all four values, including a null message, go to the native
		// call unchanged.
		boolean retVal = false;
		
	    retVal = nativeInitiateSystemShutdown(messageText, timeOut, forceAppsClosed, rebootAfterShutdown);
		return retVal;
	}

	private native static boolean nativeInitiateSystemShutdown(String messageText, int timeOut, boolean forceAppsClosed, boolean rebootAfterShutdown)
	        throws RegistryException;		

	/**
	 * Uppercase digits, so output reads like "0AFF".
	 */
	private static final char[] hexChars =
	    {'0','1','2','3','4','5','6','7','8','9','A', 'B', 'C', 'D','E', 'F'};
	
	public static String getStringFromByteArray(byte[] data)
	{
		// Covers the whole array.
		return getStringFromByteArray(data, 0, data.length);
	}
	
	public static String getStringFromByteArray(byte[] data, int off, int len)
	{
		StringBuffer inspire = new StringBuffer();
		// Two hex characters per byte. The & 0xF after the shift drops sign extension, so byte
		// 0xFF gives "FF" instead of indexing with -1.
		for (int i = off; i < off + len; i++)
	    {
	    	inspire.append(hexChars[((data[i] >> 4) & 0xF)]);
	    	inspire.append(hexChars[data[i] & 0xF]);
	    }
		return inspire.toString();
	}
	
}
