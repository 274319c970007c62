package com.ibm.rcp.search.ui.internal.swidgets.skins;

/**
 * Base class used by Skins.
 * This holds whatever information is needed for a Skin to draw itself.
 * In the standard widget implementations, there's "part" (main part of the widget)
 * and a bitmask (state - hover, depressed, etc.)
 */
public abstract class AbstractSkinInfo {
    /**
     * State flags are distinct powers of two, so several can be OR-ed together into state; NORMAL
     * is zero, meaning no flag set.
     */
    public static final int NORMAL          =    0;
    public static final int DISABLED        =    1;
    public static final int PRESSED         =    2;
    public static final int SELECTED        =    4;
    public static final int HOT             =    8;
    public static final int ACTIVE          =   16;
    public static final int DEFAULT_BUTTON  =   32;
    public static final int HAS_FOCUS       =   64;
    public static final int COLLAPSED       =  128;
    
    /**
     * part picks which piece of the widget a skin handles; state holds the OR-ed flags above.
     */
    public int part;
    public int state;
}
