package com.ibm.rcp.toolbox.opensocial.provider.internal;

import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * An <code>Error</code> implementation to return OpenSocial errors
 *
 */
public class OpenSocialError implements GadgetsHandlerApi.Error 
{
    
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int NOT_FOUND = 404;
    
    private int code;
    private String message;

    /**
     * 
     * @param code The error response code
     * @param message The error message 
     */
    public OpenSocialError(int code, String message)
    {
        this.code = code;
        // A null message is stored as an empty string, so getMessage never returns null.
        if (message == null)
        {
            this.message = "";
        }
        else
        {
            this.message = message;
        }
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
