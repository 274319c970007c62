/*
 * Mutable holder pairing a provider operation's success flag with any Throwable it raised; until
 * the setters are called the flag is false and the exception is null.
 */
package com.ibm.rcp.feedreader.core.internal.types;

import com.ibm.rcp.feedreader.core.internal.interfaces.IProviderOperationResponse;

public class ProviderOperationResponse implements IProviderOperationResponse
{
	protected Throwable _exception = null;
	protected boolean _result = false;
	
	public Throwable getException()
	{
		return _exception;
	}

	public boolean getOperationResult()
	{
		return _result;
	}
	
	public void setException(Throwable e)
	{
		_exception = e;
	}

	public void setOperationResult(boolean result)
	{
		_result = result;
	}

}
