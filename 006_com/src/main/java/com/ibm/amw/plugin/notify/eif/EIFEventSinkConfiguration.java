/*
 * Holds one sink's server settings: server type, host, port and whether action results are
 * forwarded. The specification parser fills it in element order, and EIFEventSink reads and
 * compares it. setServerType applies host and port defaults only when no host is set yet, so the
 * order of the setter calls changes the result.
 */
package com.ibm.amw.plugin.notify.eif;

public class EIFEventSinkConfiguration {
    private String _host;
    private int _port;
    private int _type;
    private boolean _handleActionResultEvents = false;

  
    public static final int TEC = 0;
    public static final int NETVIEW = 1;
    public static final int INVALID = -1;

    
    /**
     * Until setters run, the host is null, the port is -1 and the type is INVALID.
     */
    public EIFEventSinkConfiguration() {
        _host = null;
        _port = -1;
        _type = INVALID;
    }

    public String getHost() {
        return _host;
    }

    public int getPort() {
        return _port;
    }

    public int getServerType() {
        return _type;
    }

    public boolean getHandleActionResultEvents() {
        return _handleActionResultEvents;
    }

    public void setHost(String host) {
        _host = host;
    }
    
    public void setPort(int port) {
        _port = port;
    }
    
    public void setHandleActionResultEvents(boolean b) {
        _handleActionResultEvents = b;
    }

    public void setServerType(int type) {
        _type = type;
        // Type determines some default values.
        if (_host == null) {
            if (_type == TEC) {
                _host = System.getProperty("eventsink.eif.default.tec.server", "localhost");
                // A non-numeric property value makes parseInt throw NumberFormatException.
                _port = Integer.parseInt(System.getProperty("eventsink.eif.default.tec.port", "5529"));
            } else if (_type == NETVIEW) {
                _host = System.getProperty("eventsink.eif.default.netview.server", "localhost");
                _port = Integer.parseInt(System.getProperty("eventsink.eif.default.netview.port", "5529"));
            }
        }
    }


    public String toString() {
	// Any type other than TEC or NETVIEW prints as INVALID.
	return "EIFEventSinkConfiguration: _host = " + _host +
	    ", _port = " + _port +
	    ", _type = " + ((_type == TEC) ? "TEC" : (_type == NETVIEW) ? "NETVIEW" : "INVALID") +
	    ", _handleActionResultEvents = " + _handleActionResultEvents;
    }

}
