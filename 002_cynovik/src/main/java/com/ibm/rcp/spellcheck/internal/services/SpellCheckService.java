package com.ibm.rcp.spellcheck.internal.services;

import com.ibm.rcp.json.spellchecker.JSONable;
import com.ibm.rcp.json.spellchecker.LocaleResult;
import com.ibm.rcp.json.spellchecker.SpellCheck;
import com.ibm.rcp.json.spellchecker.SpellResult;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * This class handles all requests to the spellcheck API.
 */
@Path("/spell")
public class SpellCheckService {

	/*
	 * Debug flag, not read by this class.
	 * Make this false, or remove it for production code.
	 */
	public static boolean debug = true; //TODO make this false or remove

	// format types supported by this service: JSON and XML
	private static final String JSON = "json".intern();
	private static final String XML = "xml".intern(); 

	// used when user has not specified any format, default will be JSON
	private static final String defaultFormat = JSON;
	/**
	 * Matching against this list is exact and case-sensitive, so only "json" and "xml" are
	 * accepted.
	 */
	private static final String[] supportedFormats = new String[]{JSON,XML};
	
	// max suggestions that a user can ask for on a single word.
	// TODO: configurable?
	private static final int MAX_SUGGESTIONS = 10; 

	// Used for logging
	private static final String CLAZZ = SpellCheckService.class.getName();
	private static final String PKG = SpellCheckService.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	// Unique id per request
	private static long reqNum = 0;

	private static synchronized long nextReqNum() {
		return ++reqNum;
	}
	
	/**
	 * Get a list of supported locales. This will use the format provided.
	 * If the format is not supplied then it will default to JSON.
	 * 
	 * @param format		The format to return the result in.
	 * @return				The result in the appropriate form - this is JSON (the default)
	 * 						or XML, based on the requested format.
	 */
	@GET
	public Response getSupportedLocales(@QueryParam("format")String format){
		// One static counter numbers requests for all three handlers. Later lines read a saved
		// copy of the number taken for this request.
		long reqNum = nextReqNum();
		long startTime = System.currentTimeMillis();
		String actualFormat;
		// Parse/verify the format, will throw exception if format is not supported
		try {
			// A null or empty format means JSON. Any other unknown value returns an error before
			// any spell-check work is done.
			actualFormat = getFormat(format); // throws exception
		} catch (Exception e) {
			return handleError(e.getMessage());
		}	
		
		// Do the operation
		SpellCheck spellObj = new SpellCheck();
		// This call is not inside a try. An exception from it leaves the method instead of
		// becoming a handleError response.
		LocaleResult result = spellObj.getSupportedLocales();
		
		// format the result in specified format
		Object resultStr = formatResult(result,actualFormat);
		// just in case
		if (resultStr == null) {
			_logger.logp(Level.FINE,CLAZZ,"getSuportedLocales", "Error formatting result from sobject: "+result);
			return handleError("Error formatting result");
		}
		// Send back the result
		return handleReturn(resultStr,actualFormat,startTime,reqNum);
	}
	
	/**
	 * This is for doing GET checks. When a POST request is received the checkForPost
	 * method will execute.
	 * 
	 * This will perform a check using the specified parameters.
	 * @param locale		The locale to use
	 * @param text			The text to check
	 * @param suggestions	The number of suggestions for a responses
	 * @param format		The format to return the result in.
	 * @param auto			Passed to the spell checker as its auto option
	 * @return				The result in the appropriate form - this is JSON (the default) or XML, based on the format requested.
	 */
	@GET
	@Path("{locale}")
	public Response check(
				@PathParam("locale") String locale, 
				@QueryParam("text") String text,
				@QueryParam("suggestions") int suggestions,
				@QueryParam("format") String format,
				@QueryParam("auto") boolean auto) {
		long reqNum = nextReqNum();
		if (_logger.isLoggable(java.util.logging.Level.FINEST)) {
			_logger.logp(java.util.logging.Level.FINEST,CLAZZ,"check","Entering "+locale+", "+text+", "+suggestions+", "+format+", "+auto+", "+reqNum);
		}
		long startTime = System.currentTimeMillis();

		// check parameters are valid
		try {
			// Parameters are checked before the format. A bad locale or empty text is reported
			// even when the format is also wrong.
			verifyParams(locale,text,suggestions);
		} catch (Exception e) {
			return handleError(e.getMessage());
		}
		
		// get the result format
		String actualFormat;
		try {
			actualFormat = getFormat(format); // throws exception
		} catch (Exception e) {
			return handleError(e.getMessage());
		}
		
		// get the spell check object
		SpellCheck spellObj = getSpellCheck();
		
		// perform the actual check
		try {
			// Any Throwable from checking or formatting becomes a 500 response carrying its
			// localized message.
			SpellResult spellResult = spellObj.checkSpelling(locale,text,suggestions, auto,reqNum);
			// format result in proper format - json by default
			Object resultStr = formatResult(spellResult,actualFormat);  
			// just in case
			if (resultStr == null) {
				_logger.logp(Level.FINE,CLAZZ,"check",reqNum+" Error formatting result from object for request number: "+spellResult);
				return handleError("Error formatting result");
			}
			// Send back the result
			return handleReturn(resultStr,actualFormat,startTime,reqNum);
		} catch (Throwable ex) {
			_logger.logp(java.util.logging.Level.SEVERE,SpellCheckService.class.getName(),"check",reqNum+"Error runnin spell check operation",ex);
			return handleError("Error running spell check operation: " + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * This is for doing a POST check. 
	 * The text to check is sent in the body of the request. The parameter used is "text".
	 * This will perform a check using the specified parameters.
	 * @param locale		The locale to use
	 * @param text			The text to check
	 * @param suggestions	The number of suggestions for a responses
	 * @param format		The format to return the result in.
	 * @param auto			Passed to the spell checker as its auto option
	 * @return				The result in the appropriate form - this is JSON (the default) or XML, based on the format requested.
	 */
	@POST
	@Path("{locale}")
	public Response checkForPost(
				@PathParam("locale") String locale, 
				@FormParam("text") String text,
				@QueryParam("suggestions") int suggestions,
				@QueryParam("format") String format,
				@QueryParam("auto") boolean auto) {
		// Same flow as the GET check, except that text comes from the form body. Keep both methods
		// in step.
		long reqNum = nextReqNum();
		if (_logger.isLoggable(java.util.logging.Level.FINEST)) {
			_logger.logp(java.util.logging.Level.FINEST,CLAZZ,"check","Entering "+locale+", "+text+", "+suggestions+", "+format+", "+auto+", "+reqNum);
		}
		long startTime = System.currentTimeMillis();

		// check parameters are valid
		try {
			verifyParams(locale,text,suggestions);
		} catch (Exception e) {
			return handleError(e.getMessage());
		}
		
		// get the result format
		String actualFormat;
		try {
			actualFormat = getFormat(format); // throws exception
		} catch (Exception e) {
			return handleError(e.getMessage());
		}
		
		// get the spell check object
		SpellCheck spellObj = getSpellCheck();
		
		// perform the actual check
		try {
			SpellResult spellResult = spellObj.checkSpelling(locale,text,suggestions, auto,reqNum);
			// format the result in specified format
			Object resultStr = formatResult(spellResult,actualFormat);
			// just in case
			if (resultStr == null) {
				_logger.logp(Level.FINE,CLAZZ,"check",reqNum+" Error formatting result from object for request number: "+spellResult);
				return handleError("Error formatting result");
			}
			// Send back the result
			return handleReturn(resultStr,actualFormat,startTime,reqNum);
		} catch (Throwable ex) {
			_logger.logp(java.util.logging.Level.SEVERE,SpellCheckService.class.getName(),"check",reqNum+"Error runnin spell check operation",ex);
			return handleError("Error running spell check operation: " + ex.getLocalizedMessage());
		}
	}
	
	
	// ========================================================================================
	// L o c a l   M e t h o d s
	// ========================================================================================

	/**
	 * Check that the specified parameters are valid.
	 * If they are not then an exception will be thrown with
	 * appropriate message.
	 * 
	 * @param language
	 * @param text
	 * @param suggestions
	 * @throws Exception
	 */
	private void verifyParams(String language, String text, int suggestions) throws Exception {

		/*
		 * check that locale is not null or empty and is supported
		 */
		if (language == null || "".equals(language) || !isSupportedLocale(language) ) {
			// TODO - add checking of locale
			String msg = "Unsupported language requested: "+language;
			_logger.logp(Level.SEVERE,CLAZZ,"verifyParams",msg);
			throw new Exception(msg);
		}
		/*
		 * Check text to spell check all valid
		 */
		if (text == null || "".equals(text)) {
			String msg = "No text specified";
			_logger.logp(Level.SEVERE,CLAZZ,"verifyParams",msg);
			throw new Exception(msg);
		}
		/*
		 * Check suggestions are valid value
		 */
		if (suggestions < 0 || suggestions > MAX_SUGGESTIONS) {
			String msg = "Invalid number of suggestions requested: "+suggestions;
			_logger.logp(Level.SEVERE,CLAZZ,"verifyParams",msg);
			throw new Exception(msg);			
		}
	}
	
	/**
	 * Accepts every locale, so verifyParams rejects only a null or empty one.
	 */
	private boolean isSupportedLocale(String locale) {
		
		// TODO - implement this
		return true;
	}

	/**
	 * Any format other than JSON takes the XML branch. Callers pass only values returned by
	 * getFormat.
	 */
	private Object formatResult(Object result, String format) {
		if (JSON.equals(format)) {
			return getJsonObject(result);
		} else {
			return getXMLObject(result);
		}
	}
	
	private Object getXMLObject(Object result) {		
		// TODO Implement XML support
		return "";
	}
	
	/**
	 * A result that is not JSONable fails the cast. That exception is caught here and returned as
	 * null, which callers report as a formatting error.
	 */
	private Object getJsonObject(Object result) {
		try {
			return ((JSONable)result).toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * All errors, including bad input, are sent as 500. The message is escaped because it can echo
	 * request values such as the locale or format.
	 */
	protected Response handleError(String errString){
		_logger.log(Level.SEVERE,errString);
	    String resp = encodeDataString(errString);
	    // status() replaces the 200 that ok() starts with.
	    return Response.ok("Server error: "+resp).status(Response.Status.INTERNAL_SERVER_ERROR).build();
	}
	
	protected Response notAllowed(){
		_logger.log(Level.SEVERE,"Unauthorized access");
		return Response.ok("Unauthorized").status(Response.Status.UNAUTHORIZED).build();
	}
	
	/**
	 * A new checker is made for each call, so nothing is shared between requests here.
	 */
	private SpellCheck getSpellCheck() {
		// TODO: may want to switch to a factory model, so can client can configure
		return new SpellCheck();
	}

	private boolean supportedFormat(String format) {
		for (int i=0;i<this.supportedFormats.length;i++) {
			if (this.supportedFormats[i].equals(format))
				return true;
		}
		return false;
	}
	
	/**
	 * get and verify the format for the response. Ensures it is supported (JSON or XML) and defaults to 
	 * JSON if format is not supplied.
	 * 
	 * @param format  The format to verify
	 * @return  if OK, the format that will be used to return the response. Otherwise throws an exception with the error.
	 * @throws Exception If the specified format is not supported.
	 */
	private String getFormat(String format ) throws Exception{
		if (format == null || "".equals(format)) {
			return defaultFormat; // JSON by default
		}
		if (supportedFormat(format)) {
			return format.toLowerCase();
		} else {
			String errString = "Unsupported format: "+format;
			_logger.log(Level.SEVERE,errString);
			throw new Exception(errString);
		}
	}
	
	/**
	 * Builds the response for the formatted result with the content type of the format.
	 * 
	 * @param result
	 * @param format
	 * @param startTime
	 * @param requestNum
	 * @return
	 */
	private Response handleReturn(Object result, String format,long startTime, long requestNum){
		if (_logger.isLoggable(java.util.logging.Level.FINEST)) {
			_logger.log(java.util.logging.Level.FINEST,"returning result: "+result+" in format: "+format);
		}
		Response resp = null;
		// JSON is sent as application/json, while XML results are sent as text/plain.
		if (JSON.equals(format)){
			resp = Response.ok(result.toString()).type("application/json").build();
		} else if (XML.equals(format)) {			
			resp = Response.ok(result.toString()).type("text/plain").build();
		} else {
			// this should never happen
			return handleError("Format type is not supported: " + format);
		}
	
		// TODO: record completion time somewhere.
		
		if (_logger.isLoggable(java.util.logging.Level.FINEST)){
			long endTime = System.currentTimeMillis();
			_logger.log(java.util.logging.Level.FINEST,"Request complete in "+(endTime-startTime)+" milliseconds, req# "+requestNum);
		}
		return resp;
	}
	
	/**
	 * Use to escape input before returning it to the client.
	 * 
	 * @param unencodedString
	 * @return
	 */
	protected static String encodeDataString(String unencodedString) {
		// A null string becomes "", and an empty string is returned unchanged.
		if (unencodedString==null) return "";
		
		StringBuffer strBuf;
		int unencodedStrLen;
		unencodedStrLen = unencodedString.length();
		if(unencodedStrLen < 1)
			return unencodedString;
		// The starting capacity is twice the input length. The buffer still grows if expansions
		// exceed that, since "'" alone becomes the 5-char "&#39;".
		strBuf = new StringBuffer(unencodedStrLen * 2);
		// Each input char is read once and entities are only appended. For example, "&" becomes
		// "&amp;" and is never escaped twice, and "a<b" becomes "a&lt;b".
		for (int i = 0; i < unencodedStrLen; i++) {
			switch (unencodedString.charAt(i)) {
				case '&':
					strBuf.append("&amp;");
					break;
		
				case '<':
					strBuf.append("&lt;");
					break;
		
				case '>':
					strBuf.append("&gt;");
					break;
					
				case '\"':
					strBuf.append("&quot;");
					break;
					
				case '\'':
					strBuf.append("&#39;");
					break;
					
				// Besides the HTML specials, the characters %, (, ), + and ; are also turned into
				// numeric references. For example, "50%" becomes "50&#37;".
				case '%':
					strBuf.append("&#37;");
					break;
				case '(':
					strBuf.append("&#40;");
					break;
					
				case ')':
					strBuf.append("&#41;");
					break;
					
				case '+':
					strBuf.append("&#43;");
					break;
					
				case ';':
					strBuf.append("&#59;");
					break;
					
				default:
					strBuf.append(unencodedString.charAt(i));
			}
		}
		return strBuf.toString();		
	}

}
