/*
 * Holds the target server, an optional proxy host and optional proxy credentials, and turns them
 * into the text of an HTTP CONNECT request that asks a proxy to open a tunnel to the server.
 * Values are fixed at construction; the request is rebuilt on each call and returned as a
 * ByteBuffer ready to send.
 */
package com.ibm.network.agent.connectivity;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class holds data required to establish HTTP tunneling over a HTTP Proxy.
 * Generates the HTTP CONNECT request, required to establish HTTP tunneling over a HTTP Proxy
 *
 */

public class HTTPProxyParameters
{

    /**
     * Line terminator for the request; the proxy reply reader also uses it to split lines and find
     * the blank line ending the headers.
     */
    static final String s_CRLF = "\r\n";

    private String  _serverHostName = null;
    private String _proxyHostName = null;
    /**
     * Kept as text and copied verbatim after the colon in the request line and the Host header.
     */
    private String _serverPort = null;
    private String _authenticationType = null;
    private String _authenticationToken = null;

    private static final String CLASS_NAME = HTTPProxyParameters.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);


    public HTTPProxyParameters(String serverHostName, String serverPort, String proxyHost,
                               String authenticationType, String authenticationToken)
    {
        _serverHostName = serverHostName;
        _serverPort = serverPort;
        _proxyHostName = proxyHost;
        _authenticationType = authenticationType;
        _authenticationToken = authenticationToken;
    }

    /**
     * Leaves proxy host and authentication null, so the request has no Proxy-authorization line
     * and its Host header is server:port.
     */
    public HTTPProxyParameters(String serverHostName, String serverPort)
    {
        _serverHostName = serverHostName;
        _serverPort = serverPort;
    }

    /**
     * For server "srv", port "443" and no proxy host or authentication type, the result holds
     * "CONNECT srv:443 HTTP/1.1", "Host: srv:443" and an empty line, each ending in CRLF.
     */
    public ByteBuffer  createHTTPConnectRequest()
    {
        StringBuffer buff = new StringBuffer();

        buff.append("CONNECT ");
        buff.append(_serverHostName);
        buff.append(":");
        buff.append(_serverPort);
        buff.append(" HTTP/1.1");
        buff.append(s_CRLF);

        buff.append("Host: ");
        // When a proxy host is set, it alone becomes the Host value, with no port.
        if (_proxyHostName != null)
            buff.append(_proxyHostName);
        else
            buff.append(_serverHostName).append(":").append(_serverPort);
        buff.append(s_CRLF);
        // Generate Authentication String if Information available.
        if (_authenticationType != null)
        {
            // Written only when an authentication type is set: the type, one space, then the
            // token.
            buff.append("Proxy-authorization: ");
            buff.append(_authenticationType);
            buff.append(" ");
            buff.append(_authenticationToken);
            buff.append(s_CRLF);
        }
        // Empty line required as HTTP message footer
        buff.append(s_CRLF);

        if(logger.isLoggable(Level.FINER))
            logger.finer("Sending HTTP CONNECT request\n " + buff);

        // getBytes() encodes with the platform default charset.
        return ByteBuffer.wrap(buff.toString().getBytes());
    }

    @Override
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        // Starts with a space and shows only server and port, so log lines carry no credentials.
        buff.append(" ");
        buff.append(_serverHostName);
        buff.append(':');
        buff.append(_serverPort);

        return buff.toString();
    }
}
