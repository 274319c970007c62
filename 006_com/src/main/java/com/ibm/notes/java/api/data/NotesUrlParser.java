package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import lotus.domino.NotesException;

class NotesUrlParser {
	private static final int HEX = 16;
	private static final int PATHS_LIMIT = 2;
	private static final int REPLICA_ID_LENGTH = 16;
	private static final int REPLICA_ID_LENGTH_2 = 18;
	private static final int HEX_BEGIN_INDEX = 1;
	private static final int UNIVERSAL_ID_LENGTH = 32;
	/**
	 * Character.digit gives 10 for both 'a' and 'A' and 15 for both 'f' and 'F', so the lower-case
	 * and upper-case ranges are the same 10..15.
	 */
	private static final int SMALL_A = Character.digit('a', HEX);
	private static final int SMALL_F = Character.digit('f', HEX);
	private static final int BIG_A = Character.digit('A', HEX);
	private static final int BIG_F = Character.digit('F', HEX);
	private static final String PROTOCOL_SLASHES = "://";
	private static final String EQUALS = "=";
	private static final String VIEW = "view";
	// error messages
	private static final String ERR_URL_CONSTRUCTION = "Invalid Notes URL construction, must have both a server and database.";
	private static final String ERR_NOTES_PROTOCOL = "Invalid Notes protocol, Notes URLs must start with notes://.";
	private static final String ERR_DECODE = "Cannot decode portion of the Notes URL.";
	// Valid Commands supported
	public static final String OPEN_PAGE = "openpage";
	public static final String OPEN_FORM = "openform";
	public static final String OPEN_AGENT = "openagent";
	public static final String OPEN_VIEW = "openview";
	public static final String SEARCH_VIEW = "searchview";
	public static final String OPEN_DOCUMENT = "opendocument";
	public static final String OPEN_DATABASE = "opendatabase";
	public static final String OPEN_DOCUMENT_BY_KEY = "opendocumentbykey";
	public static final String EDIT_DOCUMENT = "editdocument";
	public static final String OPEN_FRAMESET = "openframeset";
	public static final String OPEN_PREVIEW = "openpreview";
	public static final String OPEN_SERVER = "openserver";
	public static final String OPEN_XPAGE = "openxpage";

	public static final String NOTES_PROTOCOL = "notes://";	
	public static final String NOTES_PATH_SEPARATOR = "/";
	public static final String COMMAND_SEPARATOR = "?";
	public static final String PARAMETER_SEPARATOR = "&";
	public static final String ENCODING = "UTF-8";

	private String url;
	private String server;
	private String filePath;
	private String replicaId;
	private String viewName;
	private String viewUnid;
	private String document;
	private String dbItem;
	private String command;
	private String[] params;
	
	private static final String[] validCommands = new String[] {
		OPEN_AGENT,
		OPEN_DATABASE,
		OPEN_DOCUMENT,
		OPEN_DOCUMENT_BY_KEY,
		OPEN_FORM,
		OPEN_FRAMESET,
		OPEN_PAGE,
		OPEN_VIEW,
		SEARCH_VIEW,
		EDIT_DOCUMENT,
		OPEN_PREVIEW,
		OPEN_SERVER,
		OPEN_XPAGE
	};

	public NotesUrlParser(String url) throws NotesException {
		this.url = url;
		parse();
	}

	private void parse() throws NotesException {

		if (url.length() < NOTES_PROTOCOL.length()) {
			throw new NotesException(4000, ERR_NOTES_PROTOCOL);
		}
		
		if (!url.substring(0, NOTES_PROTOCOL.length()).toLowerCase().equals(NOTES_PROTOCOL)) {
			throw new NotesException(4000, ERR_NOTES_PROTOCOL);
		}

		// Only the first '?' ends the path, so a '?' inside a path part must arrive encoded as
		// %3F.
		int question = url.indexOf(COMMAND_SEPARATOR);
		int slashes = url.indexOf(PROTOCOL_SLASHES);
		
		if (slashes < 0) {
			slashes = 0;
		} else {
			slashes += PROTOCOL_SLASHES.length();
		}

		String paths;
		
		if (question >= 0) {
			paths = url.substring(slashes, question);
		} else {
			paths = url.substring(slashes);
		}

		String[] pathTokens = paths.split(NOTES_PATH_SEPARATOR);

		if (pathTokens.length < PATHS_LIMIT) {
			throw new NotesException(4000, ERR_URL_CONSTRUCTION);
		}
		
		for (int i = 0; i < pathTokens.length; i++) {
			String path;
			
			try {
				path = decode(pathTokens[i]);
			} catch (UnsupportedEncodingException e) {
				throw new NotesException(4000, ERR_DECODE, e);
			}
			
			// Token 0 is the server and token 1 is a replica Id or a file path. With exactly three
			// tokens, token 2 is an item whose meaning depends on the command. With four or more,
			// token 2 is a view and token 3 a document. Later tokens are ignored.
			switch (i) {
			case 0:
				server = path;
				
				break;
			case 1:
				if (isReplicaId(path)) {
					replicaId = path;
				} else {
					filePath = path;
				}
				
				break;
			case 2:
				if (pathTokens.length > PATHS_LIMIT + 1) {
					
					if (isUniversalId(path)) {
						viewUnid = path;
					} else {
						viewName = path;
					}
				} else {
					dbItem = path;
				}
				
				break;
			case 3:
				if (pathTokens.length > PATHS_LIMIT + 1) {
					document = path;
				}
				
				break;
			default:
				break;
			}
		}

		if (question >= 0) {
			String commandAndParams = url.substring(question + 1, url.length());
			int paramSeparator = commandAndParams.indexOf(PARAMETER_SEPARATOR);
			
			try {
				String decodedCommand;
				
				// The command is the text before the first '&', compared in lower case. An unknown
				// command leaves command null and keeps the whole query as parameters: "?foo&x=1"
				// gives params ["foo", "x=1"].
				if (paramSeparator >= 0) {
					String undecodedCommand = commandAndParams.substring(0, paramSeparator);
					decodedCommand = decode(undecodedCommand).toLowerCase();
				} else {
					decodedCommand = decode(commandAndParams).toLowerCase();
				}
		
				if (isValidCommand(decodedCommand)) {
					command = decodedCommand;
					
					if (paramSeparator >= 0) {
						String undecodedParams = commandAndParams.substring(paramSeparator + 1);
						params = undecodedParams.split(PARAMETER_SEPARATOR);
					} else {
						// A known command with nothing after it gives an empty array. params stays
						// null only when the URL has no '?'.
						params = new String[0];
					}
				} else {
					command = null;
					params = commandAndParams.split(PARAMETER_SEPARATOR);
				}
			
				for (int i = 0; i < params.length; i++) {
					params[i] = decode(params[i]);
				}
			} catch (UnsupportedEncodingException e) {
				throw new NotesException(4000, ERR_DECODE, e);
			}
		}
	}

	/**
	 * Whether or not a <code>String</code> is a Replica Id.
	 * 
	 * @param key the string to be evaluated
	 * @return <code>true</code> if it matches the definition of a Replica Id.
	 */
	public static boolean isReplicaId(String key) {
		if (key != null) {
			// A replica Id is either 16 hex characters, or 18 characters whose last 17 are hex;
			// the first of the 18 is not checked.
			if (key.length() == REPLICA_ID_LENGTH_2) {
				return isAllHex(key.substring(HEX_BEGIN_INDEX));
			} else {
				return isAllHex(key) && key.length() == REPLICA_ID_LENGTH;
			}
		}

		return false;
	}

	/**
	 * Whether or not a <code>String</code> is a Universal Id.
	 * 
	 * @param key the string to be evaluated
	 * @return <code>true</code> if it matches the definition of a Universal Id.
	 */
	public static boolean isUniversalId(String key) {
		// A Unid is exactly 32 hex characters in either case. Null is never a Unid.
		if (key != null) {
			return isAllHex(key) && key.length() == UNIVERSAL_ID_LENGTH;
		}

		return false;
	}

	private static boolean isAllHex(String key) {
		char[] characters = key.toCharArray();
		boolean isAllHex = true;

		for (int i = 0; i < characters.length; i++) {
			// The non-short-circuit '&' checks every character, but the result is the same as
			// stopping at the first non-hex one.
			isAllHex = isAllHex & isCharHex(characters[i]);
		}

		return isAllHex;
	}

	private static boolean isCharHex(char character) {
		// Character.digit returns -1 for non-hex input and 0..15 otherwise, so this accepts every
		// character it reads as a radix-16 digit.
		int digit = Character.digit(character, HEX);

		if (digit >= 0 && digit <= 9) {
			return true;
		} else if (digit >= SMALL_A && digit <= SMALL_F) {
			return true;
		} else if (digit >= BIG_A && digit <= BIG_F) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the URL with each path part and each parameter value encoded so
	 * the URL can be bookmarked. The protocol, the path separators, the
	 * parameter separators and the parameter names are kept as they are.
	 * 
	 * @return encoded url
	 */
	public String getEncodedForBookmark() {
		StringBuffer result = new StringBuffer(url.length() * 2);
		int question = url.indexOf('?');
		int slashes = url.indexOf(PROTOCOL_SLASHES);
		
		if (slashes < 0) {
			slashes = 0;
		} else {
			slashes += PROTOCOL_SLASHES.length();
		}
		
		String paths;
		
		if (question >= 0) {
			paths = url.substring(slashes, question);
		} else {
			paths = url.substring(slashes);
		}
		
		if (slashes > 0) {
			result.append(url.substring(0, slashes));
		}
		
		// Returning the delimiters as tokens lets each '/' be copied through unencoded.
		StringTokenizer pathTokenizer = new StringTokenizer(paths, NOTES_PATH_SEPARATOR, true);
		
		while (pathTokenizer.hasMoreTokens()) {
			String nextToken = pathTokenizer.nextToken();
			
			if (nextToken.indexOf(NOTES_PATH_SEPARATOR) >= 0) {
				result.append(nextToken);
			} else {
				String encoded = nextToken;
				
				try {
					encoded = URLEncoder.encode(nextToken, ENCODING);
				} catch (UnsupportedEncodingException e) {
					// this is unlikely
				}
				
				result.append(encoded);
			}
		}
		
		if (question >= 0) {
			result.append(COMMAND_SEPARATOR);
			String commandAndParams = url.substring(question + 1);
			StringTokenizer paramTokenizer = new StringTokenizer(commandAndParams, PARAMETER_SEPARATOR, true);
			
			while (paramTokenizer.hasMoreTokens()) {
				String nextToken = paramTokenizer.nextToken();
				
				if (nextToken.indexOf(PARAMETER_SEPARATOR) >= 0) {
					result.append(nextToken);
				} else {
					int equals = nextToken.indexOf(EQUALS);
					String value;
				
					// A token with no '=', or one that starts with '=', is encoded whole, so a
					// leading '=' becomes %3D.
					if (equals <= 0) {
						value = nextToken;
					} else {
						String paramName = nextToken.substring(0, equals + 1);
						value = nextToken.substring(equals + 1);
						result.append(paramName);
					}
				
					try {
						value = URLEncoder.encode(value, ENCODING);
					} catch (UnsupportedEncodingException e) {
						// this is unlikely
					}
				
					result.append(value);
				}
			}
		}
		
		return result.toString();
	}
	
	/**
	 * If the URL did not use the replica Id for the server and file path
	 * parts this method will return the server portion of the URL.
	 * 
	 * @return the server name
	 */
	public String getServer() {
		return server;
	}
	
	/**
	 * If the URL did not use the replica Id for the server and file path
	 * parts this method will return the file path portion of the URL.
	 * 
	 * @return the file path
	 */
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Returns the View Name from the URL if specified. If not it checks
	 * for a database item that is not a Unid and returns it when there
	 * is no command or the command is openview or searchview.
	 * 
	 * @return name of view
	 */
	public String getViewName() {
		if (viewName != null) {
			return viewName.equals("") ? null : viewName;
		}
		
		// The three-part item counts as a view only with no command, openview or searchview. A
		// null item gives null here because null is never a Unid.
		if (!(isUniversalId(dbItem))) {
			if (command == null) {
				return dbItem;
			} else if (command.equals(OPEN_VIEW) || command.equals(SEARCH_VIEW)) {
				return dbItem;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the View Unid from the URL if specified. If not it checks
	 * for a database item that is a Unid and returns it when there is no
	 * command or the command is openview or searchview.
	 * 
	 * @return Unid of view
	 */
	public String getViewUnid() {
		if (viewUnid != null) {
			return viewUnid.equals("") ? null : viewUnid;
		}
		
		if (isUniversalId(dbItem)) {
			if (command == null) {
				return dbItem;
			} else if (command.equals(OPEN_VIEW) || command.equals(SEARCH_VIEW)) {
				return dbItem;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the document value from the URL. Certain commands may use
	 * the location where a document Unid is usually placed for a key.
	 * So for those commands null is returned.
	 * 
	 * @return a document Unid
	 */
	public String getDocument() {
		// For opendocumentbykey the fourth path part is a key, not a Unid, so it is returned by
		// getDocumentKey instead.
		return command != null && command.equals(OPEN_DOCUMENT_BY_KEY) ? null : document;
	}
	
	/**
	 * Returns the command value from the URL.
	 * 
	 * @return the command value
	 */
	public String getCommand() {
		return command;
	}
	
	/**
	 * Returns the parameters as a <code>String</code> array.
	 * 
	 * @return a parameter array
	 */
	public String[] getParams() {
		return params;
	}
	
	/**
	 * Gets the parameter value for a parameter name.
	 * 
	 * @param parameterName the parameter name to retrieve the value for
	 * @return the parameter value
	 */
	public String getParameterValue(String parameterName) {
		String[] params = getParams();
		
		if (params == null || parameterName == null) {
			return null;
		}
		
		String param = parameterName.toLowerCase() + EQUALS;
		String result = null;
		
		for (int i = 0; i < params.length; i++) {
			String nextParam = params[i];
			
			// Names match without regard to case, and the first match wins. An empty value such as
			// "view=" never matches, because the parameter must be longer than "name=". For
			// example, "View=ABC" gives "ABC" for "view".
			if (nextParam.length() > param.length() && nextParam.substring(0, param.length()).toLowerCase().equals(param)) {
				result = nextParam.substring(param.length());
				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets a view Unid from a parameter value if set.
	 * 
	 * @return a view Unid
	 */
	public String getViewUnidParameterValue() {
		String viewUnidParameter =  getParameterValue(VIEW);
		
		if (isUniversalId(viewUnidParameter)) {
			return viewUnidParameter;
		}
		
		return null;
	}
	
	/**
	 * Returns the Replica Id from the URL if specified. The database path
	 * part is stored as the Replica Id when <code>isReplicaId</code>
	 * accepts it.
	 * 
	 * @return a valid Replica Id
	 * @see #isReplicaId
	 */
	public String getReplicaId() {
		return replicaId;
	}
	
	/**
	 * Returns the Page Name from the URL if the command is set to
	 * openpage and the item is not a Unid.
	 * 
	 * @return a page name
	 */
	public String getPageName() {
		// These getters split the three-part item by whether it has the Unid shape, and return it
		// only for their own command.
		return command != null && command.equals(OPEN_PAGE) && isUniversalId(dbItem) == false ? dbItem : null;
	}
	
	/**
	 * Returns the Page Unid from the URL if the command is set to
	 * openpage and the dbItem is a Unid.
	 * 
	 * @return a page Unid
	 */
	public String getPageUnid() {
		return command != null && command.equals(OPEN_PAGE) && isUniversalId(dbItem) ? dbItem : null;
	}
	
	/**
	 * Returns the Agent String from the URL if the command is set to
	 * openagent.
	 * 
	 * @return an agent name
	 */
	public String getAgent() {
		return command != null && command.equals(OPEN_AGENT) ? dbItem : null;
	}
	
	/**
	 * Returns the Form Name from the URL if the command is set to
	 * openform and the dbItem is not a Unid.
	 * 
	 * @return a form name
	 */
	public String getFormName() {
		return command != null && command.equals(OPEN_FORM) && isUniversalId(dbItem) == false ? dbItem : null;
	}
	
	/**
	 * Returns the Form Unid from the URL if the command is set to
	 * openform and the dbItem is a Unid.
	 * 
	 * @return a form Unid
	 */
	public String getFormUnid() {
		return command != null && command.equals(OPEN_FORM) && isUniversalId(dbItem) ? dbItem : null;
	}
	
	/**
	 * Returns the Frameset Name from the URL if the command is set to
	 * openframeset and the dbItem is not a Unid.
	 * 
	 * @return a frameset name
	 */
	public String getFramesetName() {
		return command != null && command.equals(OPEN_FRAMESET) && isUniversalId(dbItem) == false ? dbItem : null;
	}
	
	/**
	 * Returns the Frameset Unid from the URL if the command is set to
	 * openframeset and the dbItem is a Unid.
	 * 
	 * @return a frameset Unid
	 */
	public String getFramesetUnid() {
		return command != null && command.equals(OPEN_FRAMESET) && isUniversalId(dbItem) ? dbItem : null;
	}
	
	/**
	 * Returns a document key which is different from a document Unid.
	 * This parameter is only used if the command is <code>OPEN_DOCUMENT_BY_KEY</code>.
	 * In any other case it returns null.
	 * 
	 * @return a document key for the command
	 */
	public String getDocumentKey() {
		return command != null && command.equals(OPEN_DOCUMENT_BY_KEY) ? document : null;
	}
	
	private String decode(String encoded) throws UnsupportedEncodingException {
		return URLDecoder.decode(encoded, ENCODING);
	}
	
	/**
	 * Gets the URL that was used to construct this object.
	 */
	public String getUrl() {
		return url;
	}
	
	private boolean isValidCommand(String command) {
		if (command == null) {
			return false;
		}
		
		for (int i = 0; i < validCommands.length; i++) {
			if (command.equals(validCommands[i])) {
				return true;
			}
		}
		
		return false;
	}
}
