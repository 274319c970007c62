package com.ibm.amw.touchpoint.cimom.ifc;

import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;

/**
 * This class holds TL Management Model qualifier's instrumentation
 */
public class M12Instrumentation 
{
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"Product ID = 5724-C04\n" +
	"(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	
	/**
	 * Tag to be used into class qualifiers: M12_Instrumentation
	 */
	final public static String M12INSTRUMENTATION_QUALIFIER = "M12_Instrumentation";

	/**
	 * Indexes for the maximum 3 operations in an M12 qualifier.
	 */
	final public static int ENUM 	= 0;
	final public static int GET 	= 1;
	final public static int INVOKE 	= 2;
	
	/**
	 * The arrays are sized by NUM_OP, so it must stay one more than the largest operation index
	 * (INVOKE = 2).
	 */
	private final int NUM_OP = 3;
	private String[] sourceName 	= new String[NUM_OP];
	private String[] mappingString 	= new String[NUM_OP];
	
	private static final String SPECFIELDS_SEP 				= "|";
	private static final String SOURCE_TYPE 				= "Java.";
	private static final int 	RIGHT_SPEC_LEN 		= 3;	
	private static final int 	SOURCE_POS 			= 0;	
	private static final int 	OPERATION_POS 		= 2;	
	private static final int 	MAPPINGSTRING_POS 	= 1;	
	
	/**
	 * Creates an M12Instrumentation like the information passed as "m12Instr" argument.
	 * 
	 * @param	m12Instr 			M12Instrumentation object to clone.								
	 * 
	 */
	public M12Instrumentation(M12Instrumentation m12Instr)
	{
		// Copies entry by entry into this object's own arrays, so later changes to either object
		// do not affect the other; a null argument throws NullPointerException.
		for(int i = 0; i < NUM_OP; i++)
		{
			sourceName[i]   = m12Instr.sourceName[i];
			mappingString[i] = m12Instr.mappingString[i];
		}
	}
	/**
	 *  Creates M12Instrumentation property fields by parsing the received Strings.
	 * @param	m12Qualifier	The Strings identifying an M12 instrumentation.
	 * @throws M12Exception If the parsing fails.
	 */
	public M12Instrumentation(String[] m12Qualifier) throws M12Exception
	{		
		// Operations not named by any specification stay null.
		for(int i = 0; i < NUM_OP; i++)
		{
			sourceName[i] = null;
			mappingString[i] = null;
		}
		
		parseM12Qualifier(m12Qualifier);	
	}
	
	
	/** 
	 * Get the element class to be used for the passed operation
	 * 
	 * @param	opIndex			The constant identifying M12 operation.
	 * @return			       	The source name (java class).
	 */
	public String getSourceName(int opIndex)
	{
	    // An opIndex outside 0..2 throws ArrayIndexOutOfBoundsException; null means that operation
	    // was not specified.
	    return sourceName[opIndex];
	}
	
	/** 
	 * Get the mapping string to be used for the passed operation
	 * 
	 * @param	opIndex			The constant identifying M12 operation.
	 * @return			       	The mapping string.
	 */
	public String getMappingString(int opIndex)
	{
	    return mappingString[opIndex];
	}

	/** 
	 * Parse the M12Instrumentation verifing their contents
	 * 
	 * @param	qualifier				The String array containing the class qualifier to be parsed.
	 * @throws M12Exception if the parsing fails.
	 */
	private void parseM12Qualifier(String[] qualifier) throws M12Exception
	{
		// A null array throws NullPointerException and an empty one leaves everything null; a
		// later specification for the same operation overwrites an earlier one.
		for(int i = 0; i < qualifier.length; i++)
			parseSpecification(qualifier[i]);
	}
	
	/** 
	 * Parse one specification of the M12Instrumentation verifing its contents
	 * 
	 * @param	str				The String containing the specification to be parsed.
	 * @throws M12Exception if the parsing fails.
	 */
	private void parseSpecification(String str) throws M12Exception
	{
		// Expected form "Java.<class>|<mapping>|<op>", e.g. "Java.a.B|m|GET" sets sourceName[1] =
		// "a.B" and mappingString[1] = "m"; each field is trimmed.
		String[] specification = new String[RIGHT_SPEC_LEN];
		
		M12InstrTokenizer tokens = new M12InstrTokenizer(str);
	
		int specLen = 0;
		while(tokens.hasMoreTokens())
		{
			// Checked before storing, so a fourth token raises M12Exception instead of overrunning
			// the array.
			if(specLen == RIGHT_SPEC_LEN)
				throw new M12Exception(null, "M12 qualifier parsing error: too long specification");
				
			specification[specLen++] = tokens.nextToken().trim();
		}
		if(specLen < RIGHT_SPEC_LEN)
			throw new M12Exception(null, "M12 qualifier parsing error: too short specification");

		if(!specification[SOURCE_POS].startsWith(SOURCE_TYPE))
			throw new M12Exception(null, "M12 qualifier parsing error: illegal source type");
		// A bare "Java." is accepted and gives an empty class name.
		String className = specification[SOURCE_POS].substring(SOURCE_TYPE.length());	
		
		int opIndex = getIndex(specification[OPERATION_POS]);
		if(opIndex == -1)
			throw new M12Exception(null, "M12 qualifier parsing error: unspecificated operation");
	
		sourceName[opIndex]		= className;	
		mappingString[opIndex]	= specification[MAPPINGSTRING_POS];
	}

	/** 
	 * Return the index corresponding to the passed operation name.
	 * 
	 * @param	opType				String containing the operation name
	 * @return	int					the index corresponding, or -1 if unknown
	 * 
	 */
	private int getIndex(String opType)
	{
		// Matching is case-sensitive, after trimming.
		if(opType.equals("ENUM"))
			return ENUM;
		if(opType.equals("GET"))
			return GET;
		if(opType.equals("INVOKE"))
			return INVOKE;

		return -1;
	}		
	
/**
 * <code>M12InstrTokenizer</code> MOF qualifier tokenizer for M12 instrumentation.
 *
 */
private class M12InstrTokenizer
{
	/**
	 * String to tokenize.
	 */
	private String str;
	
	/**
	 * Constructor.
	 *
	 * @param string the string to tokenize.
	 * @throws M12Exception if received string is null or empty
	 */
	public M12InstrTokenizer(String string) throws M12Exception
	{
		if(string == null || string.length() == 0)
			throw new M12Exception(null, "M12 qualifier parsing error: empty instrumentation");
		str = string;
	}

	/**
	 * Returns true if and only if there are more tokens to be extracted.
	 *
	 * @return true if tokens are more available.
	 */
	public boolean hasMoreTokens() throws M12Exception
		{
		// Looks ahead once and caches the result, so repeated calls do not advance and the next
		// nextToken returns the cached token.
		if (! ahead)
			{
			lastCheck = search();
			ahead = true;
			}
		return lastCheck;
		}

	/**
	 * Returns the next token.
	 *
	 * @return the next token.
	 */
	public String nextToken() throws M12Exception
		{
		if (ahead)
			{
			ahead = false;
			return token;
			}
		// Without a preceding hasMoreTokens this searches directly and returns null when no token
		// is left.
		return (search() ? token : null);
		}

	/**
	 * Search for the next token.
	 *
	 * @return <code>true</code> if a token was found, <code>false</code> if not.
	 */
	private boolean search() throws M12Exception
		{
		// Examples: "a||b" gives "a", "", "b"; "|a" gives "", "a"; in "a||" the trailing empty
		// field is dropped, giving only "a".
		if (pos == str.length())
			return false;
		StringBuffer strBuf = new StringBuffer();
		for(int i = pos;; ++i)
			{
			char chr = str.charAt(i);
			// Only the first character of SPECFIELDS_SEP is used as the separator.
			if (chr == SPECFIELDS_SEP.charAt(0))
				{
				if(strBuf.length() > 0)
					{
					// SPECFIELDS_SEP found and the buffer is not empty
					pos = i + 1;
					token = new String(strBuf);
					return true;
					}
				else // buffer is empty
					{
					if (i == str.length()-1)
						{
						// SPECFIELDS_SEP is the last char
						pos = i + 1;
						return false;
						}
					else
						{
						// Two consecutive occurs of SPECFIELDS_SEP
						pos = i + 1;
						token = "";
						return true;
						}
					}
				}
			else if (chr == '\\') // escaping char
				{
				// Only \\, \" and \| are valid escapes and give the plain character; a trailing or
				// any other backslash throws, and pos moves to the end so later calls find no
				// token.
				if (i == str.length() - 1)
					{
					// String terminated by an escape char
					pos = str.length();
					throw new M12Exception(null, "M12 qualifier parsing error: bad terminated string");
					}
				else
					{
					char nextChr = str.charAt(i+1);
					if (nextChr == '\\')
						{
						strBuf.append('\\');
						++i;
						}
					else if (nextChr == '"')
						{
						strBuf.append('"');
						++i;
						}
					else if (nextChr == SPECFIELDS_SEP.charAt(0))
						{
						strBuf.append(SPECFIELDS_SEP.charAt(0));
						++i;
						}
					else
						{
						// Illegal escaping
						pos = str.length();
						throw new M12Exception(null, "M12 qualifier parsing error: illegal escaping sequence");
						}
				}
				}
			else
				strBuf.append(chr);
			// The last field needs no closing separator; the buffer is never empty here because
			// the last character was appended or escaped.
			if (i == str.length() -1)
				{
				pos = i + 1;
				token = new String(strBuf);
				return true;
				}
			}
		}

	/**
	 * Current position in string.
	 */
	private int pos = 0;
	/**
	 * Current token string.
	 */
	private String token;
	/**
	 * Next token is already available ?
	 */
	private boolean ahead = false;
	/**
	 * Value returned by the last check for token availability.
	 */
	private boolean lastCheck;
}

}
