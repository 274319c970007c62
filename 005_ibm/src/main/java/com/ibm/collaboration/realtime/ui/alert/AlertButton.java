package com.ibm.collaboration.realtime.ui.alert;

/**
 * This interface represents buttons shown in the alert window.
 * 
 * 
 */
public interface AlertButton {

    /**
     * Returns the label of the alert button.
     * 
     * @return String label
     */
    public String getLabel();

    /**
     * Returns the tooltip text associated with this button.
     * 
     * @return String tooltip text
     */
    public String getToolTipText();

    /**
     * Sets the label of the alert button.
     * 
     * @param label
     *            String label
     */
    public void setLabel(String label);

    /**
     * Sets the tooltip text of the alert button.
     * 
     * @param string
     *            String tooltip text.
     */
    public void setToolTipText(String string);

}
