/*
 * Renders an HTML version page. _jspService writes the doctype, then looks up a VersionBean under
 * the page-scope attribute "version" and creates and stores one if none is there. It then writes
 * five fixed character arrays, with the bean's web-app version and plug-in versions string printed
 * between them. The fixed text is prepared once in the static initializer. A failure other than a
 * skip-page signal clears buffered output and goes to handlePageException, and the page context is
 * released whether or not the page succeeds.
 */
package cynovik.protect;

import com.ibm.rcp.spellcheck.internal.services.VersionBean;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _version extends HttpJspBase
    implements JspClassInformation {

  public _version( ) {
  }

  public String[]	getDependants() {
    return _jspx_dependants;
  }

  private static String[] _jspx_dependants;
  private static String _jspx_classVersion = new String("unknown");
  private static boolean _jspx_isDebugClassFile = false;

  public String getVersionInformation() {
	  return _jspx_classVersion;
  }
  public boolean isDebugClassFile() {
	  return _jspx_isDebugClassFile;
  }

  private static final char [] _jsp_string1;
  private static final char [] _jsp_string2;
  private static final char [] _jsp_string3;
  private static final char [] _jsp_string4;
  private static final char [] _jsp_string5;
  private static ProtectedFunctionMapper _jspx_fnmap = null;
  
  static {
       _jsp_string1 = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">".toCharArray();
       _jsp_string2 = "\n".toCharArray();
       _jsp_string3 = "\n<html>\n<head>\n<title>version</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n</head>\n<body>\n<p>IBM Spell Check Service </p>\n<p>Version information</p>\n<p>WebApp version ".toCharArray();
       _jsp_string4 = "</p>\n<p>Supporting plug-ins <br>\n\t".toCharArray();
       _jsp_string5 = "\n</p>\n\n</body>\n</html>".toCharArray();
  }
  
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	      throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=ISO-8859-1");
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
    
      // The doctype and a newline are already in the 8192-character buffer before the bean lookup,
      // so if a later step throws, the catch block clears them.
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      	
	VersionBean version = null;
	// The lookup and the store run under one lock on the page context, so they act as a single
	// step on it. Page scope belongs to this request's page context, so a request normally finds
	// no bean and creates a new one.
	synchronized(pageContext) {
				version = (VersionBean)pageContext.getAttribute("version", PageContext.PAGE_SCOPE);
				
				if (version == null) {
					version = new VersionBean();
					pageContext.setAttribute("version",version,PageContext.PAGE_SCOPE);
				}
	}
	      
      out.write(_jsp_string3);
      // JspWriter.print writes a null String as the text "null" instead of throwing.
      out.print( version.getWebAppVersion() );
      out.write(_jsp_string4);
      out.print( version.getPluginVersionsString() );
      out.write(_jsp_string5);
    } catch (Throwable t) {
    	// Only failures that are not SkipPageException clear the buffer and reach
    	// handlePageException; a skip keeps the output already written.
    	if (!(t instanceof SkipPageException)){
    		out = _jspx_out;
    		if (out != null && out.getBufferSize() != 0)
    			out.clearBuffer();
    		if (pageContext != null) pageContext.handlePageException(t);
    	} else {
    		if (t instanceof WsSkipPageException)
    			((WsSkipPageException)t).printStackTraceIfTraceEnabled();
    	}
    } finally {
      // Always returns the page context to the factory, even after an error; it is skipped only if
      // getting the factory failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
