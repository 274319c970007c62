package com.ibm.rcp.ws.axis.proxyhandler.exceptions;

import java.rmi.RemoteException;

/**
 * Extends RemoteException so it can be thrown from handleStub, which declares only
 * RemoteException, while callers may still catch this narrower type.
 */
public class ProxyHandlerException extends RemoteException
{

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 6284035982871153150L;

    public ProxyHandlerException()
    {
        super();
    }

    /**
     * @param s exception string
     */
    public ProxyHandlerException(String s)
    {
        super(s);
    }

    /**
     * @param s exception string
     * @param throwable rootException
     */
    public ProxyHandlerException(String s, Throwable throwable)
    {
        super(s, throwable);
    }
}
