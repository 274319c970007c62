package com.ibm.workplace.util.exception;

/**
 * This class serves to distinguish parsing errors from other
 * exceptions. Exceptions of this type include an optional string
 * and an optional location within that string.
 *
 */
public class ParserException extends ServiceException {

    private String _ref;
    /**
     * -1 means no position is known.
     */
    private int    _pos;

    public ParserException() 
    {  
        this(null, null, -1); 
    }

    public ParserException(String msg) 
    { 
        this(msg, null, -1); 
    }

    public ParserException(String msg, String ref) 
    { 
        this(msg, ref, -1); 
    }
    
    public ParserException(String msg, String ref, int pos) 
    {
        // ref and pos are not checked; any string or int is kept as given.
        super(msg); 

        _ref = ref; 
        _pos = pos; 
    }

    public String getRef() 
    {
         return _ref; 
    }

    public int getPos() 
    {
         return _pos; 
    }
    
    public String toString() 
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append(super.toString());
        
        // The position is printed only together with a ref. A pos given without a ref never
        // appears.
        if (_ref != null) 
        {
            sb.append(" in string ");
            sb.append(_ref);
            
            // With ref "a@b" and pos 1, this appends " in string a@b at position 1".
            if (_pos > -1) 
            {
                sb.append(" at position ");
                sb.append(_pos);
            }
        }
        
        return sb.toString();
    }
}
