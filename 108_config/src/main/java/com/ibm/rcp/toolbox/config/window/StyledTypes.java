package com.ibm.rcp.toolbox.config.window;

/**
 * This indicates the styled text's type
 */
public class StyledTypes {

    /** styled text is an id */
    public static final StyledTypes ID = new StyledTypes((byte) 1);
    /** styled text is an integer */
    public static final StyledTypes INT = new StyledTypes((byte) 2);
    /** any text */
    public static final StyledTypes DEFAULT = new StyledTypes((byte) 3);

    /**
     * internal variable
     */
	private byte type;

    /* disable instantiation */
    private StyledTypes(byte type) {
        this.type = type;
    }

}
