package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRoamingResult;

/**
 * Top level result for the roaming operation. getResult returns true if operation was success;
 * false if a failure occurs.
 * 
 * @see IRoamingResult
 * 
 */
public class RoamingResult implements IRoamingResult
{

    /**
     * Defaults to false, so a result counts as a failure until setResult(true) is called.
     */
    protected boolean _result = false;

    public boolean getResult()
    {
        return _result;
    }

    /**
     * @param result
     *            Contains the result of the roaming operation.
     */
    public void setResult(boolean result)
    {
        this._result = result;
    }
}
