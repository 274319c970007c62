package com.ibm.rcp.annotation;

/**
 * <p>
 * The globally used annotation settings. Used by user interface
 * elements like the preference panel for annotations, or the content actions
 * view.
 * </p>
 * <p>
 * Data stored in this are used by the {@link Annotator} and
 * {@link AnnotationInterface} classes. Whether annotation is enabled is also
 * stored here in {@link #isAnnotating()}. Clients should not
 * alter this information, and instead alter this state with the
 * {@link Annotator} and {@link AnnotationInterface} classes.
 * </p>
 * 
 * @see AnnotationInterface#addListener(IAnnotationSettingsListener)
 * @see AnnotationInterface#getSettings()
 * 
 */
public class AnnotationSettings {
	
	/** 
	 * Whether annotation processing is active. 
	 */
	protected boolean annotationsEnabled = true;
	
	/**
	 * Whether the annotation region is active by default.
	 */
	protected boolean onByDefault = false;
	
	/**
	 * The red component for the annotation region color.
	 */
	protected int red=0;
	/**
	 * The blue component for the annotation region color.
	 */
	protected int blue=0;
	
	/**
	 * The green component for the annotation region color.
	 */
	protected int green=0;
	
	/**
	 * The height of the line drawn under the annotation region.
	 */
	protected int height=2;
	
	/**
	 * Gets the intensity of the red component for the annotation region color. Values range from <code>0</code> to <code>255</code>
	 * 
	 * @return The intensity of the red component for the annotation region color.
	 */
	public int getRed() {
		// Always 0 in settings built by AnnotationInterface.getSettings.
		return red;
	}
		
	/**
	 * Gets the intensity of the blue component for the annotation region color. Values range from <code>0</code> to <code>255</code>
	 * 
	 * @return The intensity of the blue component for the annotation region color.
	 */
	public int getBlue() {
		// 255 in settings from getSettings unless the underline color number is 2 or 3, in which
		// case it is 0.
		return blue;
	}

	/**
	 * Gets the intensity of the green component for the annotation region color. Values range from <code>0</code> to <code>255</code>
	 * 
	 * @return The intensity of the green component for the annotation region color.
	 */
	public int getGreen() {
		// 255 only when the underline color number is 2 or 3. In settings from getSettings,
		// exactly one of blue and green is 255.
		return green;
	}
	
	/**
	 * Gets the height of the annotation region. Range is <code>1</code> to <code>2</code>
	 * 
	 * @return The height of the annotation region.
	 */
	public int getHeight() {
		// 1 for underline color number 1 or 3, otherwise 2. A directly constructed instance keeps
		// the default of 2.
		return height;
	}
	
	/**
	 * Gets whether annotations are configured to be on by default.
	 * 
	 * @return <code>true</code> if annotations are on by default.
	 */
	public boolean isOnByDefault() {
		// Value read from the preferences when this object was built. It does not follow later
		// changes.
		return onByDefault;
	}
	
	/**
	 * Gets whether annotation is enabled.
	 * 
	 * @return <code>true</code> if annotation is enabled.
	 */
    public boolean isAnnotating() {
    	// Copied from Annotator.isAnnotating when this object was built. A directly constructed
    	// instance reports true.
    	return annotationsEnabled;
    }

}
