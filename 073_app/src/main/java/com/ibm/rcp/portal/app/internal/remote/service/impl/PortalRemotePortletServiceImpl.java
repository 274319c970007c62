/*
 * Sends commands to a portal server's AAFService endpoint over HTTP and returns the aaf-response
 * XML fragment found in each reply. Each public method builds a server-relative path of the form
 * context/AAFService?action=name&params and hands it to request (GET), postform (form POST) or
 * uploadFile (multipart POST), with saveExportTemplateToFile the one caller that streams the body
 * to a file instead. Those helpers join the path with the protocol, host and port stored by the
 * constructor, wrap the URL in an HttpMethod subclass, call tryRequest and read
 * getPortletResponse. tryRequest refuses to run on a thread named "main"; otherwise it calls
 * executeRequest, which opens the connection and, except in the file variant, passes the body
 * through extract.
 */
package com.ibm.rcp.portal.app.internal.remote.service.impl;

import com.ibm.rcp.portal.app.internal.remote.service.PortalRemotePortletService;
import com.ibm.rcp.portal.app.internal.remote.service.helper.impl.MultiPartFormOutputStream;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PortalRemotePortletServiceImpl implements
		PortalRemotePortletService {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASS_NAME = PortalRemotePortletServiceImpl.class.getName();
	/**
	 * Each action name below is appended straight after this suffix, so a finished command reads
	 * like "/wps/AAFService?action=getTemplates" when the context is "/wps".
	 */
	private static final String _AAF_URL = "/AAFService?action=";
	private static final String ENCODING = "UTF-8";
	private static final String AUTHENTICATE = "login";
	private static final String IMPORT_TEMPLATE = "importTemplate";
	private static final String DELETE_TEMPLATE = "deleteTemplate";
	private static final String EXPORT_TEMPLATE = "exportTemplate";
	private static final String GET_TEMPLATES = "getTemplates";
	private static final String GET_CATEGORIES = "getCategories";
	private static final String GET_APPLICATION_CATEGORY = "getApplicationCategory";
	private static final String GET_TEMPLATE = "getTemplate";
	private static final String ISLOCKED = "isTemplateLocked";
	private static final String LOCK =  "lockTemplate";
	private static final String UNLOCK = "unlockTemplate";
	private static final String CREATE_TEMPLATE = "createTemplate";
	private static final String CREATE_CATEGORY = "createCategory";
	private static final String SAVE_APP = "saveApplicationAsTemplate";
	private static final String DELETE_APP = "deleteApplication";
	private static final String RUN_XMLACCESS = "runXmlAccess";
	private static final String GET_COMPONENTS = "getComponents";
	private static final String GET_APPID = "getPortletApplication";
	private static final String AAF_START = "<aaf-response";
	private static final String AAF_END = "</aaf-response>";
	private static final String GENERATE_URL = "generateURL";
	private static final String GET_PAGE_OID = "getPageOID";
	private static final String DEL_CAT = "deleteCategory";
	private static final String CAN_EDIT_APP = "canEditApplication";
	private static final String SET_APP_PROPS = "setApplicationProperties";
	private static final String LOCK_PAGE = "lockPage";
	private static final String UNLOCK_PAGE = "unlockPage";
	private static final String IS_PAGE_LOCKED = "isPageLocked";
	private static final String GET_ICONS = "getIconList";
	private static final String GET_POVS = "getPOVs";
	private static final String IS_INSTALLED = "isInstalled";
	
	private static final String CREATE_TEMP_INSTANCE = "createTemporaryInstanceFromTemplate";
	private static final String CREATE_APP_FROM_TEMPLATE = "createApplicationFromTemplate";
	private static final String CAN_EDIT_COMP = "canEditComponent";
	private static final String ADD_COMPONENT_TO_ROLE="addComponentToRole";
	private static final String UTF8 = "UTF-8";
	/**
	 * System property read once in the constructor; only the value "true", in any letter case,
	 * turns on the debug parameter for the instance's lifetime.
	 */
	private static final String DEBUG_PROP = "com.ibm.rcp.aaf.portalAdaptor.debug";
	/** Path part of the portal server URL, used as the context */
	private String _context;
	/** Whether "&debug=true" is appended to each request **/
	private boolean _addDebug=false;
	/** Portal server URL **/
	private URL _portalServerUrl;
	/** AAF URL as part of the context eg. context/AAFService */
	private String aafURL;
	/**
	 * Keeps the server URL for its protocol, host and port; every request later rebuilds a URL
	 * from those three parts plus a command path.
	 */
	public PortalRemotePortletServiceImpl(URL host) {
		_portalServerUrl=host;
		_context = host.getFile();
		aafURL = _context + _AAF_URL;
		// Boolean.valueOf is true only for "true" ignoring case; any other value, including the
		// default, leaves debug off.
		_addDebug = Boolean.valueOf(System.getProperty(DEBUG_PROP, "false"));
	}
	
	/**
	 * Posts the file as a multipart body to the given command and returns the extracted
	 * aaf-response text. A null file throws IllegalArgumentException; a missing path or a
	 * directory throws IOException before any connection is opened.
	 */
	private String uploadFile(String cmd, File file) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "uploadFile", new Object[] {cmd,file});
		}
		String returnString = null;
		if (file == null) {
			IllegalArgumentException iae = new IllegalArgumentException("The file object must be supplied");
			logger.throwing(CLASS_NAME, "uploadFile", iae);
			throw iae;
		}
		if (!file.exists() || !file.isFile()) {
			IOException e = new IOException("The file does not exist");
			logger.throwing(CLASS_NAME, "uploadFile", e);
			throw e;
		}
		// The debug flag is appended after all action parameters, so it always ends the query
		// string.
		if(_addDebug)cmd+="&debug=true";
		// cmd becomes the file part of the URL; a port of -1 from a URL without an explicit port
		// makes the new URL use the protocol's default.
		URL request_url = new URL (_portalServerUrl.getProtocol(),_portalServerUrl.getHost(),_portalServerUrl.getPort(),cmd);
		HttpMethod xprmethod = new AafHttpPostMultiPartMethod(request_url, file);
		xprmethod.tryRequest();
		returnString = xprmethod.getPortletResponse();
		logger.exiting(CLASS_NAME, "uploadFile",returnString);
		return returnString;
	}

	/**
	 * Uploads without a TemplateId parameter, leaving the server to decide the template identity.
	 */
	public String importTemplate(File file) throws IOException {
		return uploadFile(
				this.aafURL + IMPORT_TEMPLATE, file);
	}
	
	public String importTemplate(String templateName, String templateCategory, File file)
	throws IOException {
		// The category and name are joined with "/" and the whole id is then URL-encoded, so
		// category "Sales" and name "Q1 Plan" are sent as "Sales%2FQ1+Plan". Every other method
		// with a TemplateId builds it the same way.
		String templateId = templateCategory+"/"+templateName;
		return uploadFile(
				this.aafURL + IMPORT_TEMPLATE + "&TemplateId="
						+ URLEncoder.encode(templateId, ENCODING), file);
	}

	/**
	 * Each of the five string arguments is passed to URLEncoder.encode, which throws
	 * NullPointerException on null, so none may be null.
	 */
	public String createTemplate(String newTemplateName,
			String newTemplateCategory, String basedOnTemplateName,
			String basedOnTemplateCategory, String description)
			throws IOException {
		String templateId = newTemplateCategory+"/"+newTemplateName;
		return request(this.aafURL
				+ CREATE_TEMPLATE
				+ "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING)
				+ "&baseTemplate="
				+ URLEncoder.encode(basedOnTemplateName, ENCODING)
				+ "&baseCategory="
				+ URLEncoder.encode(basedOnTemplateCategory, ENCODING)
				+ "&description="
				+ URLEncoder.encode(description, ENCODING));
	}

	public String createCategory(String catagoryName) throws IOException {
		return request(this.aafURL + CREATE_CATEGORY + "&CategoryName="
				+ URLEncoder.encode(catagoryName, ENCODING));
	}

	public String getComponents() throws IOException {
		return request(this.aafURL + GET_COMPONENTS);
	}

	/**
	 * appId is appended as given, without URL encoding, so it must already be safe in a query
	 * string.
	 */
	public String runXmlAccess(String appId, File file) throws IOException {
		return uploadFile(
				this.aafURL + RUN_XMLACCESS + "&appGuid="
						+ appId, file);
	}

	/**
	 * The credentials string is sent, URL-encoded, as the userid query parameter of a GET request.
	 */
	public String authenticate(String credentials) throws IOException {
		return request(this.aafURL + AUTHENTICATE + "&userid="
				+ URLEncoder.encode(credentials, ENCODING));
	}

	public String getTemplates() throws IOException {
		return request(this.aafURL + GET_TEMPLATES);
	}

	public String isTemplateLocked(String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + ISLOCKED + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	public String unlockTemplate(String templateName, String category) throws IOException  {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + UNLOCK + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	public String lockTemplate(String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + LOCK + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	public String deleteTemplate(String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + DELETE_TEMPLATE + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	/**
	 * Returns the server's aaf-response for the export action; the download itself is done
	 * separately by saveExportTemplateToFile.
	 */
	public String getExportTemplateURL(String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + EXPORT_TEMPLATE + "&TemplateId="
						+ URLEncoder.encode(templateId, ENCODING));
	}

	/**
	 * Downloads the body at url into exportFile, with no aaf-response extraction and nothing
	 * stored for getPortletResponse.
	 */
	public void saveExportTemplateToFile(String url, File exportFile)
	throws IOException {
		// url is used as the path-and-query part on the stored protocol, host and port, so it must
		// be a server-relative path beginning with "/".
		URL request_url = new URL (_portalServerUrl.getProtocol(),_portalServerUrl.getHost(),_portalServerUrl.getPort(),url);
		AafHttpGetFileMethod xprmethod = new AafHttpGetFileMethod(request_url, exportFile);
		xprmethod.tryRequest();
	}

	public String getTemplate(String templateName, String category) throws IOException  {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + GET_TEMPLATE + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	/**
	 * The two booleans are appended as the literal text "true" or "false"; applicationId is
	 * appended as given while the template id and description are encoded.
	 */
	public String saveApplicationAsTemplate(String applicationId,
			String newTemplateName, String category, boolean overwrite,
			boolean delete, String description) throws IOException {
		String templateId = category+"/"+newTemplateName;
		return request(this.aafURL + SAVE_APP + "&appGuid="
				+ applicationId + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING) + "&overWrite="
				+ overwrite + "&deleteApp=" + delete
				+ "&description=" + URLEncoder.encode(description, ENCODING));
	}

	public String deleteApplication(String applicationId) throws IOException {
		return request(this.aafURL + DELETE_APP + "&appGuid="
				+ applicationId);
	}

	
	/**
	 * compId and appId are appended as given, without encoding.
	 */
	public String  canEditComponent(String compId, String appId) throws IOException{
		
		return request(this.aafURL + this.CAN_EDIT_COMP + "&compId="+compId+"&appGuid=" + appId);
		
	}
	/**
	 * Sends command as a GET and returns the aaf-response fragment; extract throws IOException
	 * when that fragment is absent, so a returned string always starts with the start marker and
	 * ends with the end marker.
	 */
	private String request(String command) throws IOException {
		logger.entering(CLASS_NAME, "request", command);
		String returnString = "";
		if(_addDebug)command+="&debug=true";
		URL request_url = new URL (_portalServerUrl.getProtocol(),_portalServerUrl.getHost(),_portalServerUrl.getPort(),command);
		
		HttpMethod method = new AafHttpGetMethod(request_url);
		method.tryRequest();
		returnString = method.getPortletResponse();
		logger.exiting(CLASS_NAME, "request", returnString);
		return returnString;
	}

	/**
	 * Like request, but sends forms as a url-encoded POST body while command keeps its own query
	 * parameters.
	 */
	private String postform(String command, Map forms) throws IOException {
		logger.entering(CLASS_NAME, "postform", new Object[] {command,forms});
		String returnString = "";
		if(_addDebug)command+="&debug=true";
		URL request_url = new URL (_portalServerUrl.getProtocol(),_portalServerUrl.getHost(),_portalServerUrl.getPort(),command);
		
		HttpMethod method = new AafHttpPostMethod(request_url, forms);
		method.tryRequest();
		returnString = method.getPortletResponse();
		logger.exiting(CLASS_NAME, "postform", returnString);
		return returnString;
	}

	/**
	 * Base for one HTTP exchange: the constructor fixes the URL, tryRequest runs it once, and
	 * subclasses fill _status and optionally _aafText. Each instance is built for a single call
	 * and then discarded.
	 */
	abstract static class HttpMethod {
		private final String CLASSNAME = HttpMethod.class.getName();
		protected URL _request_url;
		protected int _status;
		/**
		 * Stays null until a subclass's executeRequest reaches extract, so the file download
		 * variant and non-HTTP connections leave it null.
		 */
		protected String _aafText = null;

		/**
		 * jobName is accepted but not stored.
		 */
		public HttpMethod(URL url, String jobName) {
			_request_url = url;
		}

		public String getPortletResponse() {
			return _aafText;
		}

		/**
		 * Rejects the call with an IOException when the current thread's name is "main", so
		 * callers on that thread get an error instead of a network round trip.
		 */
		public void tryRequest() throws IOException {
			if (!isUIThread()) {
				doTryRequest();
			} else {
				throw new IOException(AAFPortletServiceLogMessages.err_PortalUI_ErrorMakingConnection);
			}
		}

		/**
		 * Logs any IOException from executeRequest at SEVERE and rethrows it unchanged; the
		 * boolean result of executeRequest is not examined here.
		 */
		private void doTryRequest() throws IOException {
			try {
				executeRequest(_request_url, true);
			} catch (IOException ie) {
				logger.logp(Level.SEVERE, CLASSNAME, "doTryRequest",
								AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer,
								ie);
				throw ie;
			}
		}

		/**
		 * Performs the request and returns whether the status was 200; failures are reported by
		 * throwing IOException.
		 */
		protected abstract boolean executeRequest(URL request_URL,
				boolean doExtraction) throws IOException;

	}

	/**
	 * Plain GET whose body is reduced to the aaf-response fragment by extract.
	 */
	static class AafHttpGetMethod extends HttpMethod {

		private final String CLASSNAME = AafHttpGetMethod.class.getName();

		public AafHttpGetMethod(URL url) {
			super(url, "AafHttpGetMethod");
		}

		@Override
		protected boolean executeRequest(URL request_url, boolean create)
				throws IOException {
			logger.entering(CLASSNAME, "executeRequest", request_url);
			// For a URL whose connection is not an HttpURLConnection nothing is read, _status
			// stays 0 and the method returns false.
			URLConnection con = _request_url.openConnection();
			if (con instanceof HttpURLConnection) {
				HttpURLConnection httpcon = (HttpURLConnection) con;
				InputStream in = null;
				try {
					// For an HTTP error status getInputStream throws IOException, so extract is
					// skipped and the exception propagates after the finally block disconnects.
					_status = httpcon.getResponseCode();
					in = con.getInputStream();
					_aafText = extract(in, "<aaf-response",
							"</aaf-response>");
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// ignore failure on close
						}
					}
					httpcon.disconnect();
				}
			}
			// A 200 status does not guarantee a result: extract has already thrown if the markers
			// were missing.
			boolean result = _status == 200;
			logger.exiting(CLASSNAME, "executeRequest", result);
			return result;
		}

	}


	/**
	 * GET that copies the raw response body into a local file instead of parsing it.
	 */
	static class AafHttpGetFileMethod extends HttpMethod {

		private final String CLASSNAME = AafHttpGetMethod.class.getName();
		private File exportFile;

		public AafHttpGetFileMethod(URL url, File exportFile) {
			super(url, "AafHttpGetFileMethod");
			this.exportFile = exportFile;
		}

		@Override
		protected boolean executeRequest(URL request_url, boolean create)
				throws IOException {
			logger.entering(CLASSNAME, "executeRequest", request_url);
			URLConnection con = _request_url.openConnection();

			if (con instanceof HttpURLConnection) {
				HttpURLConnection httpcon = (HttpURLConnection) con;
				try {
					_status = httpcon.getResponseCode();
					// Obtained before the file is opened; if the server returns an error status
					// this throws and the export file is never created or touched.
					InputStream urlFileIn = con.getInputStream();
					FileOutputStream fOutStream = null;
					boolean done = false;
					try {
						// Creating the stream truncates any existing file at this path.
						fOutStream = new FileOutputStream(exportFile);
						int bufferSize = 2048;
						byte[] buffer = new byte[bufferSize];
						int count = -1;
						// Copies in 2048-byte chunks until read returns -1; count bytes of each
						// chunk are written, since the last read may fill only part of the buffer.
						while ((count = urlFileIn.read(buffer)) != -1) {
							fOutStream.write(buffer, 0, count);
						}
						fOutStream.flush();
						done = true;
					} finally {
						// If the FileOutputStream could not be created, no file was opened and
						// nothing is deleted.
						if (fOutStream != null) {
							try {
								fOutStream.close();
							} catch (IOException e) {
								done = false;
							}
							// done is true only when copying, flushing and closing all succeeded;
							// otherwise the partly written file is deleted so no truncated export
							// is left behind.
							if (!done) {
								exportFile.delete();
							}
						}
						try {
							urlFileIn.close();
						} catch (IOException e) {
							// ignore failure on close
						}
					}
				} finally {
					httpcon.disconnect();
				}
			}
			boolean result = _status == 200;
			logger.exiting(CLASSNAME, "executeRequest", result);
			return result;
		}

	}

	/**
	 * Form POST: userParams become an application/x-www-form-urlencoded body written before the
	 * response is read.
	 */
	static class AafHttpPostMethod extends HttpMethod {

		private final String CLASSNAME = AafHttpPostMethod.class.getName();
		/**
		 * Expected to map String keys to String values; other types fail with ClassCastException
		 * in getParamData.
		 */
		Map userParams = null;

		public AafHttpPostMethod(URL url, Map forms) {
			super(url, "HttpPostMethodJob");
			userParams = forms;
		}

		@Override
		protected boolean executeRequest(URL request_url, boolean create)
				throws IOException {
			logger.entering(CLASSNAME, "executeRequest", request_url);

			URLConnection con = request_url.openConnection();

			if (con instanceof HttpURLConnection) {
				HttpURLConnection httpcon = (HttpURLConnection) con;
				// Method, output flag and cache setting must be set before
				// writeRequestDataToStream opens the output stream, since the connection cannot be
				// changed once the request is under way.
				httpcon.setRequestMethod("POST");
				httpcon.setDoInput(true);
				httpcon.setDoOutput(true);
				httpcon.setUseCaches(false);
				// The body is written before getResponseCode, because asking for the response code
				// sends the request.
				writeRequestDataToStream(httpcon);
				InputStream in = null;
				try {
					_status = httpcon.getResponseCode();
					in = con.getInputStream();
					_aafText = extract(in, "<aaf-response",
							"</aaf-response>");
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// ignore failure on close
						}
					}
					httpcon.disconnect();
				}
			}
			boolean result = _status == 200;
			logger.exiting(CLASSNAME, "executeRequest", result);
			return result;
		}

		/**
		 * Joins entries as key=value pairs separated by "&" in map iteration order; keys are used
		 * as given and values are UTF-8 URL-encoded. For {"a":"x y","b":"1"} the result is
		 * "a=x+y&b=1", and a null map gives "".
		 */
		private String getParamData(Map userParams) throws IOException {
			StringBuffer data = new StringBuffer(200);
			boolean first = true;

			if (userParams != null) {
				Set keys = userParams.keySet();
				for (Iterator it = keys.iterator(); it.hasNext();) {
					String key = (String) it.next();
					String value = (String) userParams.get(key);
					if (!first)
						data.append("&");
					else
						first = false;
					data.append(key);
					data.append("=");
					// A null value makes URLEncoder.encode throw NullPointerException.
					data.append(URLEncoder.encode(value, UTF8));
				}
			}
			return data.toString();
		}

		/**
		 * Subclasses override this to send a different body while keeping the POST setup and
		 * response handling of executeRequest.
		 */
		protected void writeRequestDataToStream(HttpURLConnection httpcon) throws IOException {
			String paramData = getParamData(userParams);
			httpcon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// writeBytes writes one byte per char, so the character count of paramData matches the
			// number of bytes sent.
			httpcon.setRequestProperty("Content-length", String
					.valueOf(paramData.length()));
			DataOutputStream dataOut = new DataOutputStream(httpcon
					.getOutputStream());
			dataOut.writeBytes(paramData);
			dataOut.flush();
			dataOut.close();
		}
	}

	/**
	 * Reuses the POST exchange and aaf-response extraction but sends a single file as a multipart
	 * body.
	 */
	static class AafHttpPostMultiPartMethod extends AafHttpPostMethod {

		private File sourceFile;

		public AafHttpPostMultiPartMethod(URL url, File sourceFile)
				throws IOException {
			// A null form map is passed up because this class replaces the body writer and never
			// reads userParams.
			super(url, null);
			this.sourceFile = sourceFile;
		}

		@Override
		protected void writeRequestDataToStream(HttpURLConnection httpcon)
				throws IOException {
			// The boundary is built from the current time in hex, for example 255 ms gives
			// "XPDffXPD", and the same string goes into both the Content-Type header and the
			// stream.
			String boundary = "XPD" + Long.toString(System.currentTimeMillis(), 16) + "XPD";
			httpcon.setRequestProperty("Content-Type", MultiPartFormOutputStream.getContentType(boundary));
			MultiPartFormOutputStream mp = new MultiPartFormOutputStream(httpcon.getOutputStream(), boundary);
			FileInputStream fIn = null;
			try {
				fIn = new FileInputStream(sourceFile);
				mp.writeFile(sourceFile.getName(),
						"application/octet-stream; charset=ISO-8859-1", fIn);
				// mp is closed after the file part is written and before executeRequest reads the
				// response code; if writeFile throws, only the file input is closed.
				mp.close();
			} finally {
				if (fIn != null) {
					try {
						fIn.close();
					} catch (Throwable t) {
						// ignore failure on close
					}
				}
			}
		}

	}

	/**
	 * Decides by thread name alone: any thread named "main" counts, whatever it runs.
	 */
	private static boolean isUIThread() {
		return Thread.currentThread().getName().equals("main");
	}

	// Reads the whole stream and returns the part from the start marker through the end marker.
	private static String extract(InputStream _is, String str1, String str2)
			throws IOException {
		// Reads the stream one character at a time, decoded as UTF-8, and returns
		// the text from str1 through the first str2 after it. For "xx<aaf-response
		// id='1'>ok</aaf-response>yy" it returns "<aaf-response id='1'>ok</aaf-response>". Text
		// after the end marker is ignored. The start marker has no closing ">", so attributes
		// on the element still match.
		logger.entering(CLASS_NAME, "extract", new Object[] {str1,str2});

		// The pattern starts as the start marker and is swapped for the end marker once that is
		// found, reusing the same matcher state.
		int originalPatternLength = str1.length();
		char[] patternChar = str1.toCharArray();
		// Number of pattern characters matched so far; it indexes the next character expected in
		// patternChar.
		int leep = 0;

		String ret = null;
		int charB;
		boolean found = false;
		StringBuffer fullResponse = new StringBuffer();
		StringBuffer returnResponse = new StringBuffer();
		InputStreamReader reader = new InputStreamReader(_is, UTF8);
		// Each char is one UTF-16 unit from the reader; fullResponse keeps everything read so far,
		// for logging only.
		while (-1 != (charB = reader.read())) {
			char ch = (char) charB;
			fullResponse.append(ch);
			// Appending happens before the match test, so once the start marker is found every
			// later character, including the last one of the end marker, lands in returnResponse.
			if (found) {
				returnResponse.append(ch);
			}
			// When the last pattern character matches, the first full match switches to the end
			// marker and the second stops reading; until then leep just advances.
			if (ch == patternChar[leep]) {
				if (leep == (originalPatternLength - 1)) {
					if(found){
						break;
					}else{
						// The start marker's characters were read while found was false, so they
						// are added here in one go to make the result begin with the marker.
						found = true;
						returnResponse.append(patternChar);
						patternChar = str2.toCharArray();
						originalPatternLength = str2.length();
						leep = 0;
					}
				} else {
					leep++;
				}
			} else {
				// On a mismatch the matcher restarts at 1 if the character could begin the
				// pattern, else at 0. For the start marker, "<<aaf" works: the second "<" fails
				// the expected "a" but restarts the count at 1.
				if (leep > 0) {
					if (ch == patternChar[0]) {
						leep = 1;
					} else {
						leep = 0;
					}

				}
			}
			
		}
		
		// Logging is built only when FINER is enabled; at FINEST the full body and the extracted
		// fragment are written as well.
		if (logger.isLoggable(Level.FINER)) {
			if (logger.isLoggable(Level.FINEST)) {
				StringBuffer nt = new StringBuffer(4096);
				nt.append("Response is: \n");
				nt.append(fullResponse.toString());
				nt.append("\n\n\nAAF response is: \n\n\n");
				nt.append(returnResponse.toString());
				nt.append('\n');
				logger.logp(Level.FINEST, CLASS_NAME, "extract", nt.toString());
			}
			if (fullResponse.length()==0) {
				logger.logp(Level.FINER, CLASS_NAME, "extract", "response from portal server is empty");
			} else {
				logger.logp(Level.FINER, CLASS_NAME, "extract", "length of response from portal server is " + fullResponse.length());
				if (returnResponse.length() == 0) {
					logger.logp(Level.FINER, CLASS_NAME, "extract", "response from AAF portlet is empty");
				} else {
					logger.logp(Level.FINER, CLASS_NAME, "extract", "length of response from AAF portlet is " + returnResponse.length());
				}
			}
		}
	

		ret = returnResponse.toString();
		// An empty result, meaning the start marker never appeared, or one whose end marker never
		// arrived, fails both checks and throws IOException.
		if (ret == null || !ret.startsWith(str1) || !ret.endsWith(str2)) {
			IOException e = new IOException(AAFPortletServiceLogMessages.err_PortalAdaptor_ErrorParsingXML);
			logger.throwing(CLASS_NAME, "extract", e);
			throw e;
		}
		logger.exiting(CLASS_NAME,"extract", ret);
		return ret;
	}

	/**
	 * portletId is appended as given, without URL encoding.
	 */
	public String getAppId(String portletId) throws IOException {
		String returnString = "";
		String command = this.aafURL+ this.GET_APPID+"&portletId="+portletId;

		returnString = request(command);
		return returnString;
	}


	public String generateURL(String uniqueName) throws IOException {
		
		String returnString = "";
		// uniqueName is URL-encoded; getPageOID sends its page name in the same uniqueName
		// parameter to a different action.
		String command = this.aafURL+ this.GENERATE_URL+"&uniqueName="+URLEncoder.encode(uniqueName,ENCODING);

		returnString = request(command);
		return returnString;
	}
	
	public String getPageOID(String PageName) throws IOException {
		
		String returnString = "";
		String command = this.aafURL+ this.GET_PAGE_OID+"&uniqueName="+URLEncoder.encode(PageName,ENCODING);

		returnString = request(command);
		return returnString;
	}

	public String deleteCategoryByName(String catName) throws IOException {
		
		String returnString = "";
		String command = this.aafURL+ this.DEL_CAT+"&CategoryName="+URLEncoder.encode(catName,ENCODING);

		returnString = request(command);
		return returnString;
	}

	/**
	 * Uses the same delete action as deleteCategoryByName but identifies the category by a GUID
	 * appended as given.
	 */
	public String deleteCategoryByGuid(String guid) throws IOException {
		
		String returnString = "";
		String command = this.aafURL+ this.DEL_CAT+"&CategoryGUID="+guid;

		returnString = request(command);
		return returnString;
	}

	public String canEditApplication(String appId) throws IOException {
		
		return request(this.aafURL + this.CAN_EDIT_APP + "&appGuid=" + appId);
	}

	/**
	 * Uploads the properties file as a multipart body with the application id in the query string.
	 */
	public String setAppProperties(String appId, File props) throws IOException {
		return uploadFile(
				this.aafURL + SET_APP_PROPS + "&appGuid="
						+ appId, props);

	}

	public String lockPage(String pageId) throws IOException {
		return request(this.aafURL + this.LOCK_PAGE + "&pageId=" + pageId);
	}

	public String unlockPage(String pageId) throws IOException {
		return request(this.aafURL + this.UNLOCK_PAGE + "&pageId=" + pageId);
	}

	public String isPageLocked(String pageId) throws IOException {
		return request(this.aafURL + this.IS_PAGE_LOCKED + "&pageId=" + pageId);
	}

	
	public String getIcons() throws IOException {
		return request(this.aafURL + this.GET_ICONS);
	}

	public String getCategories() throws IOException{
		return request(this.aafURL + this.GET_CATEGORIES);
		
	}

	public String getApplicationCategory(String appId) throws IOException{
		return request(this.aafURL + this.GET_APPLICATION_CATEGORY
				+ "&appGuid=" + appId);
	}

	/**
	 * The application title and template id are encoded; the fixed test=test pair is always
	 * appended last.
	 */
	public String createApplicationFromTemplate(String title, String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + this.CREATE_APP_FROM_TEMPLATE + "&application.Title="
				+ URLEncoder.encode(title, ENCODING) + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING) + "&test="
				+ "test");
	}
	
	public String createTemporaryInstanceFromTemplate(String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + this.CREATE_TEMP_INSTANCE +
				"&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	public String getPOVs(String templateName, String category) throws IOException {
		String templateId = category+"/"+templateName;
		return request(this.aafURL + this.GET_POVS +
				"&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING));
	}

	/**
	 * Sends the isInstalled action with no parameters and returns its aaf-response.
	 */
	public String isAvailable() throws IOException {
		return request(this.aafURL + this.IS_INSTALLED);
	}

	/**
	 * Same isInstalled action as isAvailable, with getTemplates=true added to the query.
	 */
	public String canUserCreateApps() throws IOException {
		return request(this.aafURL + this.IS_INSTALLED+"&getTemplates=true");
	}

	/**
	 * Sends the same query as createApplicationFromTemplate but as a POST, with forms carried in
	 * the url-encoded body.
	 */
	public String createApplicationFromTemplateWithPovs(String title, String templateName, String category, Map forms) throws IOException {
		String templateId = category+"/"+templateName;
		return  postform(this.aafURL + this.CREATE_APP_FROM_TEMPLATE + "&application.Title="
				+ URLEncoder.encode(title, ENCODING) + "&TemplateId="
				+ URLEncoder.encode(templateId, ENCODING) + "&test="
				+ "test", forms);
	}

	/**
	 * roleId is sent in the appId parameter; both ids are appended as given.
	 */
	public String addComponentToRole(String roleId, String compId) throws IOException{
		return request(this.aafURL+this.ADD_COMPONENT_TO_ROLE+"&compId="+compId+"&appId="+roleId);
	}

	
	/**
	 * With a file, the command goes out as a multipart upload; with null, the same command is sent
	 * as a plain GET. action and filePath are appended as given in both cases.
	 */
	public String nsfCompGen(String action, String filePath, File nsfFile) throws IOException {
		String returnString=null;
		if(nsfFile!=null)
			returnString = uploadFile(this.aafURL+"nsfCompGen&nsfaction="+action+"&id="+filePath, nsfFile); 
		else
			returnString = request(this.aafURL+"nsfCompGen&nsfaction="+action+"&id="+filePath);
			
		return returnString;
	}
}
