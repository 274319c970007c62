package com.ibm.rcp.fiesta.service.internal;

import com.ibm.fiesta.commons.PerformanceUtils;
import com.ibm.fiesta.notes.FiestaConstants;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utilities for making HTTP requests
 */
@SuppressWarnings("nls")
public class HTTPUtils {
    /**
     * The name is passed as the source class in every log call made here.
     */
    private static final String CLASS_NAME = HTTPUtils.class.getName();
    private static final String POST = "POST";
    private static final String CONTENT_TYPE = "Content-type";
    private static final String TEXT_XML = "text/xml; charset=UTF-8";
    private static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    private static final String UTF_EIGHT = "UTF-8";
    private static final String AUTHORIZATION = "Authorization";
    private static final String OAUTH2 = "OAuth2 ";
    private static final Logger LOGGER = FiestaServicePlugin.getLogger();
    /**
     * Cached slow-response threshold, loaded on first use. Zero means "not loaded yet", so a
     * configured value of 0 is re-read on every call.
     */
    private static long slowResponseWarning = 0;

    /**
     * HTTP scheme
     */
    public static final String HTTP = "http";

    /**
     * Performs an HTTP POST to the given URL. The data from the given reader is sent as the
     * request body. The response is written to the given writer.
     */
	public static void doPost(URL url, Reader reader, Writer writer, String contentType, String authToken) throws IOException {
		final String methodName = "doPost";
		FiestaServicePlugin.getLogger().entering(CLASS_NAME, methodName, new Object[]{url, contentType});

        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            // Timing starts before the connection is opened. It covers connecting, sending the body
            // and waiting for the response, but not reading the response body.
            final long startTime = System.currentTimeMillis();

            URLConnection conn = url.openConnection();
            // For a URL that does not give an HttpURLConnection, nothing is sent, the writer
            // receives nothing and the method returns normally.
            if (conn instanceof HttpURLConnection) {
                connection = (HttpURLConnection)conn;

                connection.setRequestMethod(POST);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setRequestProperty(CONTENT_TYPE, contentType);
                // A null token sends no Authorization header. Otherwise the header value is
                // "OAuth2 " followed by the token.
                if (authToken != null)
                    connection.setRequestProperty(AUTHORIZATION, OAUTH2 + authToken);
                os = connection.getOutputStream();

                // The body is always encoded as UTF-8, matching the charset in TEXT_XML and
                // APPLICATION_JSON. A caller passing another contentType must still expect UTF-8.
                final OutputStreamWriter osw = new OutputStreamWriter(os, UTF_EIGHT);
				put(reader, osw);
                // Closing the writer flushes the encoder and closes os. The later close of os in
                // finally is then a second close.
                osw.close();
                is = connection.getInputStream();

                final long timeTakenToMakeRequest = System.currentTimeMillis() - startTime;
                PerformanceUtils.profile(LOGGER,
                                         url.toString(),
                                         timeTakenToMakeRequest,
                                         getSlowResponseWarning(),
                                         CLASS_NAME,
                                         methodName);

                // The response is decoded as UTF-8, the same charset used for the request.
                final InputStreamReader isr = new InputStreamReader(is, UTF_EIGHT);
                put(isr, writer);
                isr.close();
            }
        } catch (IOException ioe) {
            // The failure is logged here and rethrown, so callers still see the original
            // IOException.
            FiestaServicePlugin.getLogger().logp(Level.WARNING, CLASS_NAME, methodName, "fiesta.service.request.failure", ioe); //$NON-NLS-1$
            throw ioe;
        } finally {
            // Close errors are swallowed so they cannot replace the exception being thrown or turn
            // a completed request into a failure.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
                if (connection != null)
                    connection.disconnect();
            } catch (IOException ioe) {
            }
        }

        FiestaServicePlugin.getLogger().exiting(CLASS_NAME, methodName);
    }

    /**
     * Performs an HTTP POST of a Reader content to the local or remote Fiesta server.
     * The local server HTTP port is used by default, unless this FiestaServicePlugin has overridden remote endpoints or the remote
     * arg is set to true.
     *
     * @param path The path portion of the URL (relative to the host/port of the local or remote Fiesta server).
     * @param reader The in data.
     * @param writer The out response.
     * @param contentType The MIME content-type string (will be set in the http header).
     * @param authToken The OAuth2 token sent in the Authorization header, or null for none.
     * @param remote True if the remote Fiesta server is to be contacted.
     */
	public static void doPostToFiesta(String path, Reader reader, Writer writer, String contentType, String authToken, boolean remote) throws IOException {
        final FiestaServicePlugin plugin = FiestaServicePlugin.getDefault();
        // The plugin's remote override forces the remote server even when the caller passed remote
        // = false.
        final boolean remoteMode = remote || plugin.isRemoteOverride();
    	final URL url;

    	if (remoteMode) { // use remote server
    		// The remote host setting must be an absolute URL. Its path and the given path are
    		// joined with '/', e.g. "/base" and "rpc" give "/base/rpc". A port of -1 means the
    		// protocol default.
    		final URL remoteUrl = new URL(plugin.getRemoteHost());
    	    url = new URL(remoteUrl.getProtocol(),
    	            remoteUrl.getHost(),
    	            remoteUrl.getPort(),
    	            remoteUrl.getPath()+'/'+path);
    	} else { // use local web server
	        // The local server must be launched first. Here remote is always false, so the launch
	        // state alone decides.
	        if (!plugin.isLaunched() && !remote)
	            throw new IllegalStateException("The local web server has not been started");

	        final String shindigContextRoot = FiestaConstants.getContextRoot();
	        // The context root and path are concatenated with no separator added, so any '/' must
	        // come from one of them.
	        path = shindigContextRoot + path;
	        url = new URL(HTTP, plugin.getHttpServerHost(), plugin.getHttpServerPort(), path);
		}

        // Both branches end in the same POST, so failure handling and timing are identical for
        // local and remote.
        doPost(url, reader, writer, contentType, authToken);
	}

    /**
     * Performs an HTTP POST of a Reader content to a Fiesta server.
     * The local server HTTP port is used by default, unless this FiestaServicePlugin has overridden remote endpoints.
     *
     * @param path The path portion of the URL (relative to the local host/port).
     * @param reader The in data.
     * @param writer The out response.
     */
    public static void doTextXmlPostToFiesta(String path, Reader reader, Writer writer) throws IOException {
        doTextXmlPostToFiesta(path, reader, writer, null);
    }

    public static void doTextXmlPostToFiesta(String path, Reader reader, Writer writer, String authToken) throws IOException {
    	doTextXmlPostToFiesta(path, reader, writer, authToken, false);
    }

    /**
     * Performs an HTTP POST of a Reader content to a Fiesta server.
     * The local server HTTP port is used by default, unless this FiestaServicePlugin has overridden remote endpoints.
     *
     * @param path The path portion of the URL (relative to the local host/port).
     * @param reader The in data.
     * @param writer The out response.
     */
    public static void doTextXmlPostToFiesta(String path, Reader reader, Writer writer, String authToken, boolean remote) throws IOException {
        doPostToFiesta(path, reader, writer, TEXT_XML, authToken, remote);
    }

    /**
     * Performs an HTTP POST of a Reader content to a Fiesta server.
     * The local Fiesta server HTTP port is used by default, unless this FiestaServicePlugin has overridden remote endpoints.
     *
     * @param path The path portion of the URL (relative to the local host/port).
     * @param reader The in data.
     * @param writer The out response.
     */
    public static void doApplicationJsonPostToFiesta(String path, Reader reader, Writer writer) throws IOException {
    	doApplicationJsonPostToFiesta(path, reader, writer, null);
    }

    /**
     * Performs an HTTP POST of a Reader content to a Fiesta server.
     * The local Fiesta server HTTP port is used by default, unless this FiestaServicePlugin has overridden remote endpoints.
     *
     * @param path The path portion of the URL (relative to the local host/port).
     * @param reader The in data.
     * @param writer The out response.
     */
    public static void doApplicationJsonPostToFiesta(String path, Reader reader, Writer writer, String authToken) throws IOException {
    	doApplicationJsonPostToFiesta(path, reader, writer, authToken, false);
    }

    /**
     * Performs an HTTP POST of a Reader content to a Fiesta server.
     * The local Fiesta server HTTP port is used by default, unless this FiestaServicePlugin has overridden remote endpoints.
     *
     * @param path The path portion of the URL (relative to the local host/port).
     * @param reader The in data.
     * @param writer The out response.
     */
    public static void doApplicationJsonPostToFiesta(String path, Reader reader, Writer writer, String authToken, boolean remote) throws IOException {
        doPostToFiesta(path, reader, writer, APPLICATION_JSON, authToken, remote);
    }

    /**
     * Copies until read returns -1. An empty reader writes nothing. Neither stream is closed here;
     * the writer is only flushed.
     */
    private static void put(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[1024];
        int n = 0;
        while ((n = reader.read(buffer)) >= 0) {
            writer.write(buffer,0,n);
        }
        writer.flush();
    }

    /**
     * The default is 10000 when the managed setting is absent. After the first non-zero read the
     * value is never refreshed.
     */
    private static long getSlowResponseWarning() {
        if (slowResponseWarning != 0)
            return slowResponseWarning;

        slowResponseWarning = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets")
                .getLong("SHINDIG_SLOW_RESPONSE_WARNING", 10000L);
        return slowResponseWarning;
    }
}
