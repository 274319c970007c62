package com.ibm.rcp.ws.axis.proxyhandler.factory;

import com.ibm.rcp.ws.internal.axis.proxyhandler.ProxyHandlerFactoryImpl;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

/**
 * INSTANCE is one shared object and initHandler overwrites its stub and account key, so separate
 * callers should each use getNewInstance.
 */
public interface ProxyHandlerFactory
{

    /** Define static INSTANCE for the factory */
    public static final ProxyHandlerFactory INSTANCE = ProxyHandlerFactoryImpl.s_instance;

    /**
     * @return new ProxyHandlerFactory
     */
    public ProxyHandlerFactory getNewInstance();

    /**
     * pass creator object to ProxyHandler
     * 
     * @param stub
     */
    public void initHandler(Stub stub, String accountKey);

    /**
     * @return Stub
     * @throws RemoteException
     */
    public Stub handleStub() throws RemoteException;

    /**
     * @param axisFault
     * @return boolean
     */
    public boolean handleAxisFaults(AxisFault axisFault);

}
