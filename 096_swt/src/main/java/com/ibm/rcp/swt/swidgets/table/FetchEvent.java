/*
 * Request passed to a FetchListener, carrying the start object, an optional parent, a count, read
 * flags, caller context and the listener to notify. Read flags pack a direction, a depth and extra
 * bits; the constructor derives only the first-inclusive state from them, and every field except
 * the async flag is fixed after construction.
 */
package com.ibm.rcp.swt.swidgets.table;

public class FetchEvent
{
    private Object _parent;
    protected boolean _isAsync;
    private Object _object;

    private boolean _isFirstInclusive;
    private boolean _isLastInclusive;

    private int     _count;
    private int     _readFlags;
    private Object  _fetchContext;

    private FetchCompleteListener _fetchCompleteListener;

    /**
     * Direction bits, read with readFlags & DIRECTION_MASK, which equals 3.
     */
    public static final int NEXT = 1;
    public static final int PREVIOUS= 2;
    public static final int DIRECTION_MASK = NEXT | PREVIOUS;

    /**
     * Depth bits, read with readFlags & DEPTH_MASK, which equals 28.
     */
    public static final int PEERS = 4;
    public static final int CHILDREN = 8;
    public static final int DESCENDENTS = 16;
    public static final int DEPTH_MASK = PEERS | CHILDREN | DESCENDENTS;

    public static final int COLLAPSE = 32;
    public static final int VIRTUALCHILDREN = 64;
    
    /**
     * This is the int sign bit, so flags carrying it are negative; the constructor therefore tests
     * != 0 rather than > 0. Example: NEXT | CHILDREN | INCLUSIVE gives direction 1, depth 8 and
     * first-inclusive true.
     */
    public static final int INCLUSIVE = 0x80000000;
    
    
    public FetchEvent(Object parent, Object object, int count, int readFlags, Object fetchContext, FetchCompleteListener fcl)
    {
        _parent                     = parent;
        _isAsync                    = true;
        _object   			        = object;
        _isFirstInclusive	        = (readFlags & INCLUSIVE) != 0;
        // Last-inclusive is always false, since nothing else sets it.
        _isLastInclusive	        = false;
        _count					    = count;
        _readFlags                  = readFlags;
        _fetchContext               = fetchContext;
        _fetchCompleteListener      = fcl;
    }
    
    public FetchEvent(Object object, int count, int readFlags, Object fetchContext, FetchCompleteListener fcl)
    {
    	this(null, object, count, readFlags, fetchContext, fcl);
    }

    public int getCount()
    {
        return _count;
    }

    public Object getObject()
    {
        return _object;
    }

    public int getReadFlags()
    {
        return _readFlags;
    }

    public Object getFetchContext()
    {
        return _fetchContext;
    }

    public FetchCompleteListener getFetchCompleteListener()
    {
        return _fetchCompleteListener;
    }

    public boolean isFirstCollectionPositionInclusive()
    {
        return _isFirstInclusive;
    }

    public boolean isLastCollectionPositionInclusive()
    {
        return _isLastInclusive;
    }

    public boolean isAsyncEvent()
    {
        return _isAsync;
    }

    public void setAsyncEvent(boolean isAsync)
    {
        _isAsync = isAsync;
    }

    public Object getParent()
    {
        return _parent;
    }
}
