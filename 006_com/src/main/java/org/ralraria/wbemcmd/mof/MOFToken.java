/*
 * Recognises MOF keywords and single-character punctuation at a position in a character array and
 * records the matching token id. A static initializer registers each keyword and symbol through
 * addToMap. That fills a name table and two lookup structures: a list of lone symbols, and a table
 * bucketed by first letter and length. An instance must get its array through setInputArray before
 * parse, which sets the public id and returns the offset just past the match. Instances built with
 * no id start as UNEXPECTED.
 */
package org.ralraria.wbemcmd.mof;

import java.util.Vector;

/**
 * This class defines the tokens of the MOF language.
 */
class MOFToken {
	/**
	 * Counter that hands out consecutive ids in declaration order; after the last id field it
	 * equals the number of ids, which is what sizes tokenNames.
	 */
	static int inc=0;
	public static int CONST_PRAGAMA=inc++;
	public static int PRECOMP_LINE=inc++;
	public static int PRECOMP_FILE=inc++;
	public static int PRAGMA=inc++;				//#PRAGMA
	public static int NAMESPACE=5;				//NAMESPACE - fixed value, same as SOURCE
	public static int SCHEMA=inc++;				//SCHEMA
	public static int SOURCE=inc++;				//SOURCE
	public static int NONLOCALE=inc++;
	public static int INSTANCELOCALE=inc++;

	public static int CLASS=inc++;				//CLASS
	public static int ASSOCIATION=inc++;
	public static int INDICATION=inc++;
	public static int PROPERTY=inc++;
	public static int REFERENCE=inc++;
	public static int METHOD=inc++;
	public static int PARAMETER=inc++;
	public static int ANY=inc++;				//ANY
	public static int REF=inc++;
	public static int INSTANCE=inc++;
	public static int OF=inc++;
	public static int AS=inc++;

	public static int QUALIFIER=inc++;
	public static int SCOPE=inc++;
	public static int FLAVOR=inc++;
	public static int ENABLEOVERRIDE=inc++;
	public static int DISABLEOVERRIDE=inc++;
	public static int TRANSLATABLE=inc++;
	public static int TOSUBCLASS=inc++;
	public static int RESTRICTED=inc++;

	public static int DT_UINT8=inc++;			//DT_UINT8
	public static int DT_SINT8=inc++;			//DT_SINT8
	public static int DT_UINT16=inc++;			//DT_UINT16
	public static int DT_SINT16=inc++;			//DT_SINT16
	public static int DT_UINT32=inc++;			//DT_UINT32
	public static int DT_SINT32=inc++;			//DT_SINT32
	public static int DT_UINT64=inc++;			//DT_UINT64
	public static int DT_SINT64=inc++;			//DT_SINT64
	public static int DT_REAL32=inc++;			//DT_REAL32
	public static int DT_REAL64=inc++;			//DT_REAL64
	public static int DT_CHAR16=inc++;			//DT_CHAR16
	public static int DT_STR=inc++;
	public static int DT_BOOL=inc++;
	public static int DT_DATETIME=inc++;

	public static int TRUE_VALUE=inc++;
	public static int FALSE_VALUE=inc++;
	public static int NULL_VALUE=inc++;
	public static int BINARY_VALUE=inc++;
	public static int OCTAL_VALUE=inc++;
	public static int DECIMAL_VALUE=inc++;
	public static int HEX_VALUE=inc++;
	public static int REAL_VALUE=inc++;
	public static int STRING_VALUE=inc++;
	public static int CHAR_VALUE=inc++;

	public static int IDENTIFIER=inc++;
	public static int ALIAS_IDENTIFIER=inc++;

	public static int COMMA=inc++;
	public static int COLON=inc++;
	public static int SEMICOLON=inc++;
	public static int EQUAL=inc++;
	public static int OPEN_CUR_BRACKET=inc++;
	public static int CLOSE_CUR_BRACKET=inc++;

	public static int OPEN_SQU_BRACKET=inc++;
	public static int CLOSE_SQU_BRACKET=inc++;
	public static int OPEN_BRACKET=inc++;
	public static int CLOSE_BRACKET=inc++;

	public static int UNEXPECTED=inc++;

	/**
	 * Created after every id field, so its length covers each id up to UNEXPECTED; ids never
	 * passed to addToMap keep a null name.
	 */
	private static String []tokenNames=new String[inc];
	/**
	 * Lone non-alphanumeric symbols and their ids, searched linearly by parse; charMapIndex counts
	 * the slots in use.
	 */
	private static char[] charMap=new char[100];
	private static int[] charMapToken=new int[100];
	private static int charMapIndex=0;

	private static int MAX_ARR_SIZE=0x1B;
	private static int MAX_HITS=9;
	private static int MAX_TOKEN_LENGTH=16;

	/**
	 * Keywords indexed by first-letter bucket, then exact length, then slot; stringMapIndex holds
	 * the used slot count for each bucket and length, up to MAX_HITS.
	 */
	private static String [][][] stringMap=new String[MAX_ARR_SIZE][MAX_TOKEN_LENGTH][MAX_HITS];
	private static int [][][] stringMapToken=new int[MAX_ARR_SIZE][MAX_TOKEN_LENGTH][MAX_HITS];
	private static int [][] stringMapIndex=new int[MAX_ARR_SIZE][MAX_TOKEN_LENGTH];

	private static Vector tokenNumbers=new Vector();
	private static Vector tokenStrings=new Vector();
	/**
	 * Highest id registered; after the static block this is CLOSE_BRACKET.
	 */
	private static int maxID=0;


	/**
	 * Registers an upper-cased string for a token id. A string of one non-alphanumeric character
	 * goes to charMap only; any other string goes into the bucket table. There, a length of
	 * MAX_TOKEN_LENGTH or more, or a full slot list, is reported on standard error and the string
	 * is dropped. The name and vector entries are written before those checks, so a dropped string
	 * still keeps its name.
	 */
	static void addToMap(String str, int tkid) {
		str=str.toUpperCase();
		char[] values = str.toCharArray();
		if (str.length()<0) {
			return;
		}

		if (tkid>maxID) {
			maxID=tkid;
		}

		tokenNames[tkid]=str;
		tokenNumbers.addElement(new Integer(tkid));
		tokenStrings.addElement(str);

		char firstChar = values[0];
		if ((str.length()==1)
				&&((firstChar < 'a') || (firstChar > 'z'))
				&&((firstChar < 'A') || (firstChar > 'Z'))
				&&((firstChar < '0') || (firstChar > '9'))) {
			charMap[charMapIndex]=values[0];
			charMapToken[charMapIndex]=tkid;
			charMapIndex++;
			return;
		}

		int arrIndex;
		if ((firstChar >= 'a') && (firstChar <= 'z')) {
			arrIndex = firstChar - 'a';
		} else if ((firstChar >= 'A') && (firstChar <= 'Z')) {
			arrIndex = firstChar - 'A';
		} else {
			arrIndex = MAX_ARR_SIZE -1;
		}
		int length=str.length();
		if (length>=MAX_TOKEN_LENGTH) {
			System.err.println("Could not stored token - reset MAX_TOKEN_LENGTH :"+str);
			return;
		}

		int indexer=stringMapIndex[arrIndex][length];
		if (indexer>=MAX_HITS) {
			System.err.println("Could not stored token - reset MAX_HITS :"+str);
			return;
		}

		stringMap[arrIndex][length][indexer]=str;
		stringMapToken[arrIndex][length][indexer]=tkid;

		stringMapIndex[arrIndex][length]++;
	}

	static int getMaxID() {
		return maxID;
	}


	static {
		for (int i=0; i<MAX_ARR_SIZE; i++) {
			for (int j=0; j<MAX_TOKEN_LENGTH; j++) {
				stringMapIndex[i][j]=0;
			}
		}
		// Order matters for NAMESPACE and SOURCE, which share id 5: the later call decides what
		// tokenNames[5] holds.
		addToMap("#PRAGMA", PRAGMA);
		addToMap("NAMESPACE", NAMESPACE);
		addToMap("SCHEMA", SCHEMA);
		addToMap("SOURCE", SOURCE);
		addToMap("NONLOCALE", NONLOCALE);
		addToMap("INSTANCELOCALE", INSTANCELOCALE);
		addToMap("CLASS", CLASS);
		addToMap("ASSOCIATION", ASSOCIATION);
		addToMap("INDICATION", INDICATION);
		addToMap("PROPERTY", PROPERTY);
		addToMap("REFERENCE", REFERENCE);
		addToMap("METHOD", METHOD);
		addToMap("PARAMETER", PARAMETER);
		addToMap("ANY", ANY);
		addToMap("REF", REF);
		addToMap("INSTANCE", INSTANCE);
		addToMap("OF", OF);
		addToMap("AS", AS);
		addToMap("QUALIFIER", QUALIFIER);
		addToMap("SCOPE", SCOPE);
		addToMap("FLAVOR", FLAVOR);
		addToMap("ENABLEOVERRIDE", ENABLEOVERRIDE);
		addToMap("DISABLEOVERRIDE", DISABLEOVERRIDE);
		addToMap("TRANSLATABLE", TRANSLATABLE);
		addToMap("TOSUBCLASS", TOSUBCLASS);
		addToMap("RESTRICTED", RESTRICTED);
		addToMap("TRUE", TRUE_VALUE);
		addToMap("FALSE", FALSE_VALUE);
		addToMap("NULL", NULL_VALUE);

		addToMap("UINT8", DT_UINT8);
		addToMap("SINT8", DT_SINT8);
		addToMap("UINT16", DT_UINT16);
		addToMap("SINT16", DT_SINT16);
		addToMap("UINT32", DT_UINT32);
		addToMap("SINT32", DT_SINT32);
		addToMap("UINT64", DT_UINT64);
		addToMap("SINT64", DT_SINT64);
		addToMap("REAL32", DT_REAL32);
		addToMap("REAL64", DT_REAL64);
		addToMap("CHAR16", DT_CHAR16);
		addToMap("STRING", DT_STR);
		addToMap("BOOLEAN", DT_BOOL);
		addToMap("DATETIME", DT_DATETIME);

		addToMap(",", MOFToken.COMMA);
		addToMap(":", MOFToken.COLON);
		addToMap(";", MOFToken.SEMICOLON);
		addToMap("=", MOFToken.EQUAL);
		addToMap("{", OPEN_CUR_BRACKET);
		addToMap("}", CLOSE_CUR_BRACKET);
		addToMap("[", OPEN_SQU_BRACKET);
		addToMap("]", CLOSE_SQU_BRACKET);
		addToMap("(", OPEN_BRACKET);
		addToMap(")", CLOSE_BRACKET);
	}

	/**
	 * A plain token carries no numeric value, so this always throws, naming the token in the
	 * message.
	 */
	public int tokenNumber() throws IllegalArgumentException {
		throw new IllegalArgumentException("Token "+tokenName()+" is not numeric");
	}


	/**
	 * Returns the registered upper-case spelling; UNEXPECTED and ids past the table get bracketed
	 * placeholders instead.
	 */
	public String tokenString() throws IllegalArgumentException {
		if (id==MOFToken.UNEXPECTED) {
			return "[UNXPTD]";
		} else if (id < inc) {
			return tokenNames[id];
		} else {
			return "[BADTOK]";
		}
	}

	public String tokenName() {
		return tokenName(id);
	}

	/**
	 * Same mapping as tokenString but for any id: tokenName(COMMA) gives ",", and an id with no
	 * registered string, such as IDENTIFIER, gives null.
	 */
	public static String tokenName(int val) {
		if (val==MOFToken.UNEXPECTED) {
			return "[UNXPTD]";
		} else if (val < inc) {
			return tokenNames[val];
		} else {
			return "[BADTOK]";
		}
	}

	private char [] inarray;

	/**
	 * To be used before invoking parse.
	 */
	public void setInputArray(char[] inarray) {
		this.inarray=inarray;
	}

	/**
	 * Tries the lone-symbol list first, then each registered keyword length from shortest up,
	 * matching case-insensitively. A keyword matches only when the next character cannot continue
	 * an identifier. For "CLASS {" at offset 0 with maxlen 7, lengths 1 to 4 have no C entries; at
	 * length 5 a space follows, so CLASS matches and 5 is returned. "CLASSES" is skipped because
	 * 'E' follows. Throws IllegalArgumentException on a quote or when nothing matches.
	 */
	public int parse(int offset, int maxlen) throws IllegalArgumentException {
		// A double quote is rejected before any lookup, since no registered token starts with one.
		if (inarray[offset] == '"') {
			throw new IllegalArgumentException("Not valid token");
		}

		int i;

		char firstChar = inarray[offset];
		if (((firstChar < 'a') || (firstChar > 'z'))
				&&((firstChar < 'A') || (firstChar > 'Z'))
				&&((firstChar < '0') || (firstChar > '9'))) {
			for (i=0; i<charMapIndex; i++) {
				if (firstChar==charMap[i]) {
					id = charMapToken[i];
					return offset+1;
				}
			}
		}
		int arrIndex;
		if ((firstChar >= 'a') && (firstChar <= 'z')) {
			arrIndex = firstChar - 'a';
		} else if ((firstChar >= 'A') && (firstChar <= 'Z')) {
			arrIndex = firstChar - 'A';
		} else {
			arrIndex = MAX_ARR_SIZE -1;
		}

		String [][] stringArrayToCompare=stringMap[arrIndex];
		int [] indexArray=stringMapIndex[arrIndex];
		int [][] tokenArray=stringMapToken[arrIndex];

		// Clamps candidate lengths so no slice reads past maxlen; splice itself stays below this
		// bound.
		int maxToken=MAX_TOKEN_LENGTH;
		if (offset+maxToken>maxlen) {
			maxToken=maxlen-offset;
		}

		for (int splice=1; splice<maxToken; splice++) {
			char endToken=inarray[offset+splice-1];
			// A space or comma as the candidate's last character ends the search, as no registered
			// keyword contains either.
			if ((endToken==' ')||(endToken==',')) {
				break;
			}
			if (indexArray[splice]==0) {
				continue;
			}
			if (offset+splice>=maxlen) {
				break;
			}

			char term=inarray[offset];
			if (((term >= 'a') && (term <= 'z'))
					|| ((term >= 'A') && (term <= 'Z'))) {
				term=inarray[offset+splice];
				if (((term >= 'a') && (term <= 'z'))
						|| ((term >= 'A') && (term <= 'Z'))
						||((term >= '0') && (term <= '9'))
						||(term=='_')) {
					continue;
				}
			}
			String [] stringsToCompare=stringArrayToCompare[splice];
			int maxTokens=indexArray[splice];
			int [] tokenarray=tokenArray[splice];
			// Upper-casing the slice matches the upper-cased stored strings, so "class" and
			// "Class" both give CLASS.
			String posttoken=String.valueOf(inarray, offset, splice).toUpperCase();

			for (i=0; i<maxTokens; i++) {
				if (stringsToCompare[i].equals(posttoken)) {
					id = tokenarray[i];
					return offset+splice;
				}
			}
		}
		throw new IllegalArgumentException("Not valid token");
	}

	/**
	 * Token kind of this instance, overwritten by each successful parse.
	 */
	public int id;
	public MOFToken(int iid) {
		id=iid;
	}

	public MOFToken() {
		id=MOFToken.UNEXPECTED;
	}

}
