package com.ibm.rcp.jface.viewers;

/**
 * A <code>Separator</code> object may be returned by an
 * <code>IStructuredContentProvider</code> or an
 * <code>ITreeContentProvider</code> to indicate, when queried through the <code>getElements</code> or
 * <code>getChildren</code> methods, that a separator is to be included in the viewer between sibling elements.
 */
public class Separator
{
    /**
     * Creates a new separator
     */
    public Separator( )
    {
    }
}
