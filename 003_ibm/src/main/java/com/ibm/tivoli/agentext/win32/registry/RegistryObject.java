package com.ibm.tivoli.agentext.win32.registry;

/**
 * Contains the key name, value or key name, and a type name of an object in the registry
 */
public class RegistryObject
{

	public static String REG_SZ = "REG_SZ";
	public static String REG_BINARY = "REG_BINARY";
	public static String REG_DWORD = "REG_DWORD";
	public static String REG_BINARY_64 = "REG_BINARY_B64";
	public static String ERROR_ACCESS_DENIED = "ERROR_ACCESS_DENIED";
	public static final String REG_IS_KEY = "REG_IS_KEY";
	
	String keyName;
	String valueOrKeyName = null;
	/**
	 * The only constructor overwrites both defaults, so every field holds what the caller passed,
	 * including null.
	 */
	String typeName = REG_IS_KEY;
	
	RegistryObject(String keyName, String valueOrKeyName, String typeName)
	{
		this.keyName = keyName;
		this.valueOrKeyName = valueOrKeyName;
		this.typeName = typeName;
	}
	
	public String getKeyName()
	{
		return this.keyName;
	}
	
	public String getValueOrKeyName()
	{
		return this.valueOrKeyName;
	}
	
	public String getTypeName()
	{
		return typeName;
	}
	
}
