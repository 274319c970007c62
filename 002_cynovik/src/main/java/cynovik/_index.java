/*
 * Serves a fixed HTML verification page. For each request, _jspService gets a page context from
 * the default JspFactory, sets an ISO-8859-1 HTML content type and writes one character array that
 * holds the whole page. The static initializer fills that array once when the class loads, so
 * every request writes the same text. If a failure is anything other than a skip-page signal,
 * buffered output is cleared and the failure goes to the page context's error handling. In every
 * case the page context is then released.
 */
package cynovik;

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

public final class _index extends HttpJspBase
    implements JspClassInformation {

  public _index( ) {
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
  private static ProtectedFunctionMapper _jspx_fnmap = null;
  
  static {
       // The page text is converted to a char array once, when the class loads, rather than on
       // each request; it holds two test links, one to the locale list and one to a GET spell
       // check.
       _jsp_string1 = "\n<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n<title>Test page</title>\n\n</head>\n<body>\n\nThis is a verification page\n<br>\nA few test links <br>\n<a href=\"/spellcheck/rest/spell\">Locales</a>\n<br><a href=\"/spellcheck/rest/spell/en-US?text=Hello%20there,%20hoow%20are%20yu&suggestions=3&format=json\">Check this</a>\n<p><br>\n</p>\n</BODY>\n</HTML>".toCharArray();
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
      // Arguments in order: no error page URL, a session is needed, an 8192-character output
      // buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
    
      out.write(_jsp_string1);
    } catch (Throwable t) {
    	// A SkipPageException ends the page on purpose, so buffered output is kept and no error
    	// page is shown.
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
      // Runs after success or failure; the null check covers a failure before the factory was
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
