package com.ibm.amw.plugin.notify.eif;

import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.util.ActionResultElement;
import com.ibm.amw.util.ActionResultList;
import com.ibm.amw.util.NLSUtil;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

class EIFEvent {
	
	private String _class;
	
	private Vector _slots;
		
	private static final String resBundleName =
		"com.ibm.amw.util.TameUtilMessages";

	
	/**
	  * Constructor.
	  * 
	  * @param class_ The class of the EIF event
	  */
	private EIFEvent(String class_) {
		_class = class_;
		
		_slots = new Vector();
		
		CommonSlotData cse = CommonSlotData.getInstance();
		
		setSlotString("origin", cse.get_origin());
		setSlotString("sub_origin", cse.get_sub_origin());
		setSlotString("hostname", cse.get_hostname());
		setSlotString("adapter_host", cse.get_adapter_host());
		setSlotString("date", makeCurrentDate());
		setSlotString("fqhostname", cse.get_fqhostname());
	
	}
	
	
	
	private EIFEvent(String class_, Indication indication) {
		
		this(class_);
		
			
		setSlotString("modelname", indication.getRM().toString());
		setSlotString("event_key", indication.getInstanceKey());
		setSlotString("eventid", String.valueOf(indication.getTime()));
		
		try {
			String s = indication.getStrAttribute("source");
			
			if (s != null) {
				setSlotString("source", s);
			}
		} catch (IllegalArgumentException e) {
			
		}
		
		
	}
	
	
	
	private static String toEIFSeverity(String severity) {
		
		String r = null;
		
		if (severity.equals("fatal"))
			r = "FATAL";
		else if (severity.equals("critical"))
			r = "CRITICAL";
		else if (severity.equals("warning"))
			r = "WARNING";
		else if (severity.equals("minor"))
			r = "MINOR";
		else if (severity.equals("harmless"))
			r = "HARMLESS";
		
		return r;
		
	}
	
	
	
	private static String makeCurrentDate() {
		
		GregorianCalendar c = new GregorianCalendar();
		
		// get and translate date
		
		String AM_PM;
		String date;
		
		if (c.get(Calendar.AM_PM) == Calendar.PM)
			AM_PM = "PM";
		else AM_PM = "AM";
		
		date = new StringBuffer()
					.append(c.get(Calendar.MONTH) + 1)
					.append("/")
					.append(c.get(Calendar.DAY_OF_MONTH))
					.append("/")
					.append(c.get(Calendar.YEAR))
					.append(" ")
					.append(c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR))
					.append(":")
					.append(c.get(Calendar.MINUTE))
					.append(":")
					.append(c.get(Calendar.SECOND))
					.append(" ")
					.append(AM_PM)
					.toString();
		
		return date;
		
	}



	/**
	 * Populate the real and string slots for a given indication
	 * 
	 * @param indication the indication to populate the slots from
	 */
	private void setIndicationProperties(Indication indication) {
	
		String[] NumAttributes = indication.getNumAttributesNames();
	
		for (int i=0;i<NumAttributes.length;i++) {
	
			String attribute = NumAttributes[i];
	
			setSlotReal(attribute.toLowerCase(), indication.getNumAttribute(attribute));
	
		}
	
		String[] StringAttributes = indication.getStrAttributesNames();
	
		for (int i=0;i<StringAttributes.length;i++) {
	
			String attribute = StringAttributes[i];
	
				setSlotString(attribute.toLowerCase(), indication.getStrAttribute(attribute));
	
		}
	
	}
	
	
	
	/**
	 * Create Slot objects out of the data and save them in a vector
	 */
	public void setSlotString(String slot, String value) {

		if ( value != null && value.length() > 0 )
			_slots.add(Slot.makeSlotString(slot, value));

	}
	
	
	
	public void setSlotReal(String slot, double value) {
		
		_slots.add(Slot.makeSlotReal(slot, value));
		
	}
	
	
	
	public void setSlotEnum(String slot, String value) {
		
		if ( value != null && value.length() > 0 )
			_slots.add(Slot.makeSlotEnum(slot, value));

	}
	
	
	
	public void setSlotStringList(String slot, String[] values) {

		_slots.add(Slot.makeSlotStringList(slot, values));

	}
	
	
	
	public void setSlotInt32List (String slot, int[] values) {

		_slots.add(Slot.makeSlotInt32List(slot, values));

	}
	
	
	
	/**
	 * Creates a EIF event from the specified indication
	 * 
	 * @param indication the indication to translate to an EIF event
	 * 
	 * @return an EIF event object
	 */
	public static EIFEvent makeEvent(Indication indication) {

		EIFEvent ev = new EIFEvent(indication.getIndicationName(), indication);
		
		String msg = NLSUtil.getInstance().getIndicationMessage(indication);
		String severity = toEIFSeverity(indication.getSeverity());
		
		ev.setSlotEnum("severity", severity);

		ev.setSlotString("msg", msg);

		ev.setIndicationProperties(indication);

		return ev;

	}
	
	
	
	/**
	 * Creates a clearing EIF event from an indication
	 * 
	 * @param indication the indication to create an EIF event from
	 * 
	 * @return an EIF event object
	 */
	public static EIFEvent makeEventClearing(Indication indication) {

		EIFEvent ev = new EIFEvent("TMW_Clearing", indication);

		ev.setSlotEnum("severity", "HARMLESS");

		String[] params = { indication.getIndicationName() };
		String clearingMessage = NLSUtil.getInstance().getMessage("ARE1214I", resBundleName, params, "TMW_Clearing");
		ev.setSlotString("msg", clearingMessage);

		String s      = null,
			   slotkey = indication.getInstanceKey();

		ev.setSlotString("slotkey", slotkey);
		ev.setSlotString("eventname", indication.getIndicationName());

		try {
			s = indication.getStrAttribute("enterprisename");
			if (s != null)
				ev.setSlotString("enterprisename", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("name");
			if (s != null)
				ev.setSlotString("name", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("state");
			if (s != null)
				ev.setSlotString("state", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("application_class");
			if (s != null)
				ev.setSlotString("application_class", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("application_oid");
			if (s != null)
				ev.setSlotString("application_oid", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("application_label");
			if (s != null)
				ev.setSlotString("application_label", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("application_version");
			if (s != null)
				ev.setSlotString("application_version", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		try {
			s = indication.getStrAttribute("distrib_admin");
			if (s != null)
				ev.setSlotString("distrib_admin", s);
		} catch (IllegalArgumentException e) {
			// nothing to do
		}

		return ev;

	}
	
	
	
	/**
	 * Creates a task result EIF event from the specified action result
	 * 
	 * @param r the action result to translate to an EIF event
	 * 
	 * @return an EIF event object
	 */
	public static EIFEvent makeEventActionResult(ActionResult r) {
		
		Indication indication = r.getIndication();
		
		EIFEvent ev = new EIFEvent("TMW_TaskResult", indication);
		
		String severity = "HARMLESS";
		ev.setSlotString("eventtriggername", indication.getIndicationName());

		if (r.getResult() instanceof ActionResultList) {
			
			ActionResultList results = (ActionResultList)(r.getResult());
			
			int n = results.getNumActions();
			String [] tasks = new String[n];
			String[] return_codes = new String[n];
			
			n = 0;
			
			for(Enumeration e = results.getResults(); e.hasMoreElements();) {
				
				ActionResultElement res = (ActionResultElement)(e.nextElement());

				tasks[n] = res.getAction();
				return_codes[n] = res.getResult();
				n++;

			}

			ev.setSlotStringList("tasks", tasks);
			ev.setSlotStringList("return_codes", return_codes);
		}
		
		ev.setSlotEnum("severity", severity);
		String actionResultMessage = NLSUtil.getInstance().getMessage("ARE1213I", resBundleName, "TMW_TaskResult");
		ev.setSlotString("msg", actionResultMessage);
		
		return ev;
		
	}
	
	
	
	public String toString() {
		
		String s = new StringBuffer().append(_class).append(";\n").toString();
		
		for (Enumeration e = _slots.elements();e.hasMoreElements(); ) {
			
			s = new StringBuffer().append(s).append(e.nextElement().toString()).append(";\n").toString();
			
		}
		
		s = new StringBuffer().append(s).append("END\n\u0001").toString();
		
		return s;
		
	}
	
}
