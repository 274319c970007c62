package com.ibm.workplace.noteswc.statusbar;

import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * Mutable holder for one status bar update. The control type decides which item consumes it, and
 * the meaning of value depends on that type.
 */
public class NotesStatusData {
	
	private int m_controltype;           // the control type
	private int m_value;                 // value for the control (means different for different control type)
	private String m_msg;                // the extra message - used for tooltip + other
	private IPerspectiveDescriptor  m_perspective; // store the perspective related to the control
	private long m_handle;
	
	public NotesStatusData(int controltype, int intValue, String strValue, long handle){
		m_controltype = controltype;
		m_value = intValue;
		m_msg = strValue;
		m_handle = handle;
	}
	
	public int getControlType(){
		return m_controltype;
	}
	
	public int getValue(){
		return m_value;
	}
	
	public String getMessage(){
		return m_msg;
	}

	public long getHandle() {
		return m_handle;
	}
	
	public IPerspectiveDescriptor getPerspective() {
		// the perspective where the status change is triggered 
		return m_perspective;
	}
	
	public void setControlType(int controltype){
		m_controltype = controltype;
	}
	
	public void setValue(int value){
		m_value = value;
	}
	
	public void setMessage(String msg){
		m_msg = msg;
	}
	
	public void setHandle(long handle){
		m_handle = handle;
	}
	
	public void setPerspective(IPerspectiveDescriptor pd) {
		m_perspective = pd;
	}

	public String toString() {
		return ("Control Type="+m_controltype+ "; handle="+m_handle+ "; perspective="+m_perspective+ "; value="+m_value+"; message="+m_msg);
	}
	
	/**
	 * Equality compares control type, value and message, with null messages equal to each other.
	 * Handle and perspective are ignored, so updates differing only in those compare equal.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof NotesStatusData))
			return false;
		NotesStatusData sd = (NotesStatusData)obj;
		
		return ((this.getControlType() == sd.getControlType())
			&&  (this.getValue()       == sd.getValue())
			&&  (this.getMessage()     == null ? sd.getMessage() == null : this.getMessage().equals(sd.getMessage())));
    }

}
