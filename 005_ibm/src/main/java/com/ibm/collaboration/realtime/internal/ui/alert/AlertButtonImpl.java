/*
 * Stores a button's label and tool tip text in two mutable fields that the getters return
 * unchanged; each stays null until its setter is called.
 */
package com.ibm.collaboration.realtime.internal.ui.alert;

import com.ibm.collaboration.realtime.ui.alert.AlertButton;

public class AlertButtonImpl implements AlertButton
{
    /**
     * The label
     */
    private String _label = null;

    /**
     * The tool tip
     */
    private String _toolTip = null;

	private static final long serialVersionUID = 1L;

    public String getLabel()
    {
        return _label;
    }

    public String getToolTipText()
    {
        return _toolTip;
    }
    
    /**
     * The value is stored as given, without validation, so null or empty labels are kept.
     */
    public void setLabel(String label)
    {
        _label = label;
    }

    public void setToolTipText(String toolTipText)
    {
        _toolTip = toolTipText;
    }
}
