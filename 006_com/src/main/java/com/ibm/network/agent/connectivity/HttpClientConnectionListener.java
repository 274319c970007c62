package com.ibm.network.agent.connectivity;

import com.ibm.stun.utils.BaseStunClientConnection;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Connection Listener, which handles connectivity with HTTP Proxy.
 * Actual clients of the HTTP Tunneling feature should be insulated from the details of establishing the tunnel.
 *
 * This class  send the HTTP CONNECT command and in response to that expected to receive a SUCCESS response
 * (status code in the range 2xx, in HTTP response first line).
 * Upon successful response, it replaces itself as Connection Listener with the "real" Client Connection Listener
 *
 *
 */
public class HttpClientConnectionListener implements ConnectionListener
{
    private static final String CLASS_NAME = HttpClientConnectionListener.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    private HTTPProxyParameters  _proxyParameters;

    private ConnectionListener _clientConnectionLstr;

    /**
     *
     * @param clientConnection - the real client connection listener, activated once the tunnel is established
     * @param param - Proxy parameters
     */
    public HttpClientConnectionListener(BaseStunClientConnection clientConnection, HTTPProxyParameters param)
    {
        _clientConnectionLstr = clientConnection;
        _proxyParameters = param;
        if(logger.isLoggable(Level.FINER))
            logger.finer("New HTTPClientConnectionListener on " + _clientConnectionLstr +" Proxy Parameters = " + _proxyParameters);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.network.agent.connectivity.ConnectionListener#onClosed(com.ibm.network.agent.connectivity
     * .ClientConnection)
     */
    @Override
    public void onClosed(final ClientConnection connection) {
        if(logger.isLoggable(Level.WARNING))
            logger.warning("onClosed received for connection " + connection);
        // Closure and failure go straight to the real listener, since this listener only handles
        // the tunnel handshake.
        _clientConnectionLstr.onClosed(connection);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.network.agent.connectivity.ConnectionListener#onConnectFailed(com.ibm.network.agent
     * .connectivity .ClientConnection)
     */
    @Override
    public void onConnectFailed(final ClientConnection connection) {
        if(logger.isLoggable(Level.WARNING))
            logger.warning("onConnectFailed over connection " + connection);
        _clientConnectionLstr.onConnectFailed(connection);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.network.agent.connectivity.ConnectionListener#onConnected(com.ibm.network.agent.connectivity
     * .ClientConnection )
     */
    @Override
    public void onConnected(final ClientConnection connection) {
        if(logger.isLoggable(Level.FINER))
            logger.finer("onConnected received over " + connection);
        // The CONNECT is sent as soon as the transport connects. The real listener's onConnected
        // is held back until the proxy answers with 2xx.
        sendConnectRequest(connection);

    }

    private void sendConnectRequest(ClientConnection connection)
    {
        if (logger.isLoggable(Level.FINER))
            logger.finer("Sending HTTP CONNECT request on Connection " + connection);

        // Without parameters no CONNECT can be built. The failure is reported through this
        // listener, which forwards it to the real one.
        if (_proxyParameters != null)
        {
            connection.send(_proxyParameters.createHTTPConnectRequest());
        }
        else
        {
            if (logger.isLoggable(Level.WARNING))
                logger.warning("Proxy Parameters are not found. Can't continue to use this connection = " + connection);
            // report that this connection didn't succeed.
            onConnectFailed(connection);
        }

    }


    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.network.agent.connectivity.ConnectionListener#onSendCompleted(com.ibm.network.agent.connectivity
     * .ClientConnection)
     */
    @Override
    public void onSendCompleted(final ClientConnection connection) {
    }

    /**
     * Upon receiving data, checks whether received message is completed and is an HTTP response.
     * If so parse it to understand whether HTTP tunneling is successfully established.
     * If tunnel is established, calls onConnected() method in actual Client Connection Listener.
     *
     */
    @Override
    public void onData(final ClientConnection connection, final ByteBuffer data) {

        // data.array() decodes the whole backing array with the default charset, ignoring position
        // and limit. It needs an array-backed buffer.
        String response = getCompletedHTTPResponse(new String(data.array()));
        if ((logger.isLoggable(Level.FINER)))
            logger.finer("onData. HTTP response "+response);
        if (response != null)
        {
            // clear current read buffer
            data.position(data.limit());

            // check that this is response of HTTP CONNECT request then
            // check that response code belongs to success response range (=2xx)
            if ((isHTTPResponse(response)))
            {
                // Example: "HTTP/1.1 200 Connection established" splits into four parts, and
                // result[1] is "200". A bare "HTTP/1.1 200" gives only two parts and is treated as
                // an error response.
                String[] result = response.split(HTTPProxyParameters.s_CRLF)[0].split(" ");
                if (result.length > 2)
                {
                    int responseCode = 0;
                    // A non-numeric code throws NumberFormatException out of onData, and
                    // onConnectFailed is not called.
                    responseCode = Integer.parseInt(result[1]);

                    if ((responseCode > 199) && (responseCode < 300))
                    {
                        if (logger.isLoggable(Level.FINER))
                            logger.finer("Connected to the proxy. Switch listener for connection " + connection);
                        // switch listener with real client connection object and activate its onConnected() stub
                        connection.setListener(_clientConnectionLstr);
                        // The listener is switched before onConnected, so any data arriving after
                        // this point reaches the real listener.
                        _clientConnectionLstr.onConnected(connection);
                        return;
                    }
                }
            }

            if (logger.isLoggable(Level.WARNING))
                logger.warning("Error response from HTTP Proxy over connection " + connection + " Response: \n" + response);

            // notify the Client Connection Listener that the tunnel could not be established
            _clientConnectionLstr.onConnectFailed(connection);

        }
        else
        {
            // No blank line has been seen yet. The buffer position is left unchanged.
            if (logger.isLoggable(Level.FINER))
                logger.finer("Response was not received yet. Continue reading from " + connection);
        }
    }

    /**
     * Checks whether reply was completed.
     * RFC http://w3c.org/Protocols/rfc2616/rfc2616-sec5.html says
     * Request headers end with an empty line, body ends with end of TCP Connection
     * @param response - the received text
     * @return the response headers, or null if the headers are not complete yet
     */
    private String getCompletedHTTPResponse(String response)
    {
        // Only an index above 0 counts, so input that starts with the blank line is treated as
        // incomplete. Example: "HTTP/1.1 200 OK\r\n\r\n" gives 15, and the result is "HTTP/1.1 200
        // OK".
        int endIndex = response.indexOf(HTTPProxyParameters.s_CRLF + HTTPProxyParameters.s_CRLF);
        if (endIndex > 0)
        {
            // bypass message body
            // no message body in HTTP response in case success
            return response.substring(0, endIndex);
        }
        else
        {
            return null;
        }
    }


    /**
     * Check whether received message is HTTP response on CONNECT request.
     * Begins with "HTTP"
     * @param response - the received response headers
     * @return true if the message is an HTTP response
     */
    private boolean isHTTPResponse(String response)
    {
        // This is a case-sensitive match that counts only at the very start, the same as
        // startsWith("HTTP").
        int startIndex = response.indexOf("HTTP");
        if (startIndex == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
