package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Control;

/**
 * Style service, consists of class/id, pseudo class/element specifications.
 */
public interface StyleService {

	/**
	 * advanced setting flag for anti-aliasing.
	 */
	public static final int ANTIALIAS = 1;
	
	/**
	 * advanced setting flag for text anti-aliasing.
	 */
	public static final int TEXT_ANTIALIAS = 2;

	/**
	 * applies matching styles to the children of 'parent' and their
	 * children.
	 * 
	 * @param parent root parent
	 */
	public void style(Control parent);
	
	/**
	 * applies styles to all widgets.
	 * @param parent root parent
	 * @param force If true, forces styling
	 */
	public void style(Control parent, boolean force);
	
	/**
	 * applies styles to all widgets.
	 * @param parent root parent
	 * @param startFromSelf If true, start styling from itself.
	 * @param force If true, forces styling
	 */
	public void style(Control parent, boolean startFromSelf, boolean force);
	
	/**
	 * Sets advanced setting.
	 * @param style style
	 */
	public void setAdvanced(int style);
	
	/**
	 * Returns advanced setting.
	 * @return advanced setting.
	 */
	public int getAdvanced();
	
	/**
	 * id.
	 */
	public static final String ID = "id";
	
	/**
	 * class.
	 */
	public static final String CLASS = "class";
}
