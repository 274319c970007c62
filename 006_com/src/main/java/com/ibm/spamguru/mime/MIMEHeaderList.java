package com.ibm.spamguru.mime;

import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * List of MIME headers.
 * This list is created dynamically, from whatever headers are found in the 
 * underlying ByteArraySegment.
 * 
 * It contains 0 to n headers, where the maximum is determined by the contents
 * of the underlying ByteArraySegment, and the minimum is 0 - in that case, there
 * is no MIME header found in the segment.
 */
public class MIMEHeaderList extends LinkedList {
	
	private static final long serialVersionUID = -6821174947340286092L;
	private static final String ERROR_RESIZING_TEXT_SEGMENT = "Probably a malformed message: Problem resizing underlying text segment ";
	private static final String ERROR_WHILE_CALCULATING_START_POS = "Error while calculating start pos. Continuing, but result may be wrong";
	private Map headerMap;
	ByteArraySegment text;
	private boolean isDeleted;
	protected boolean isValid = true;
	private MIMEMessagePart parentPart;
	private ByteArraySegment preamble;
	static final String className="com.ibm.spamguru.mime.MIMEHeaderList";
	private static Logger log = Logger.getLogger("com.ibm.spamguru.mime.MIMEMessagePart");
	private MIMEHeaderList() {
		headerMap = new HashMap();
	}
	/**
	 * Constructor for creating a MIMEHeaderList from a byte array segment 
	 * contained within an existing MIMEMessagePart
	 * @param parentText  Text segment from which headers are to be extracted
	 * @param parentPart  MIMEMessagePart to which these headers belong
	 * @param startpos Starting position within <parentText> for headers
	 */
	public MIMEHeaderList(ByteArraySegment parentText, MIMEMessagePart parentPart, int startpos) {
		
		/*
		 * Go through the text, and as MIME headers are found start to create instances
		 * of them, thr rest is appended to their content segment.
		 * 1) Find a header line
		 * 2) Create and estimated ByteArraySegment (may be adjusted during processing 
		 *    to insert line folds)
		 * 3) Store it in a list and a map 
		 * 4) repeat
		 * 5) trim separation line from the origianl text segment alligned with end of hdr block
		 * 6) create separate ByteArraySegment for preamble, so that original segment is
		 *    only used to store the headers.
		 */
		if (parentPart == null) {
			// A missing parent gets an empty MIMEMessagePart, so the log calls below can always
			// read a tracker ID from this.parentPart.
			this.parentPart = new MIMEMessagePart();
		} else {
			this.parentPart = parentPart;
		}
		
		headerMap = new HashMap();
        
        // sub-segmenting	
		try {
        	text = new ByteArraySegment("headerList", parentText, startpos);
        } catch (ByteArraySegmentInvalidException e1) {
        	log.severe("Problem with parent ByteAraySegment " + e1.getMessage() 
        			  + " (trackerID="+this.parentPart.getMessageTrackerID()
        			  + " position=" + (parentText.getAbsoluteStartpos() + startpos)
        			  + ")");
        	this.isValid=false;
        	return;
        }
        
        // Header parsing starts past a leading "From " line if there is one, and at 0 otherwise.
        int startpos2 = supressFromLine();
		// The preamble covers only the skipped "From " line, i.e. bytes 0 to startpos2 of the
		// header segment.
		preamble = new ByteArraySegment("fromLine", text, 0, startpos2);
        
        // process headers
		try {
	        // The loop ends at the end of the segment, or when MIMEHeader finds no further header
	        // and throws MIMENoHeaderFoundException.
	        while (startpos2 < text.length()) {
	    		MIMEHeader h = new MIMEHeader(text, startpos2);
	    		
	    		// check MIME Header classes
	    		Class hClass = (Class) MIMEHeader.headerClasses.get(h.getName().toLowerCase());
	    		if (hClass==null) {
	    			hClass = (mimeHeaderClass==null) ? (mimeHeaderClass=classForName("com.ibm.spamguru.mime.MIMEHeader")) : mimeHeaderClass;
	    		}
	    		// The parsed header is copied into an instance of the specialised class; if
	    		// instantiation or copying fails, the plain parsed header is kept instead.
	    		try {
	    			MIMEHeader h1 = (MIMEHeader) hClass.newInstance();
	    			h1.setContents(h);
	    			h = h1;
	    		} catch (Exception e) {
	    		}
	    		
	    		// Map keys are lower case, so lookups must lower-case too. Repeated names append
	    		// in order, so the first entry is the earliest header in the text.
	    		String hname = h.getName().toLowerCase();
	    		LinkedList hlist = (LinkedList) headerMap.get(hname);
	    		if (hlist==null) {
	    			hlist = new LinkedList();
	    			headerMap.put(hname, hlist);
	    		}
	    		hlist.addLast(h);
	    		// Each header's length moves the cursor to where the next header starts.
	    		startpos2 += h.length();
	    		// The list itself holds every header in text order, whatever its name.
	    		addLast(h);
	        }
        } catch (MIMENoHeaderFoundException mnhfe) {
        	// -- no headers found
        }
        
        // shrink where header list text segment is 
		try {
			text.resize(startpos2);
		} catch (ByteArraySegmentInvalidException e) {
			log.severe("Probably a malformed message: Problem resizing underlying text segment " + e.getMessage()  
										+ " (trackerID=" + this.parentPart.getMessageTrackerID()
										+ " position=" + (text.getAbsoluteStartpos()+startpos2)
										+ ")");
			this.isValid=false;
		}
        // The preamble segment is deleted before the constructor returns and is never kept past
        // construction.
        preamble.delete();
	}
	
	/**
	 * Some messages seem to have "From" lines at their start.
	 * This method checks to see whether such a line is present,
	 * and suppresses it if it is present - returns new
	 * start position for header parsing.
	 */
	
	private int supressFromLine() {
		int i = 0;
		try {
			boolean b = text.startsWith("From ".getBytes());
			if (b==true) {
				i = text.indexOf((byte) '\n') + 1;
			}
		} catch (ByteArraySegmentInvalidException e3) {
		}
		return i;
	}
	/**
	 * Returns all headers.
	 * @return
	 */
	public List getAllHeaders() {
		if (isDeleted) { return null; }
		
		return this;
	}
	
	/**
	 * Returns a list of MIME headers of a certain type. 
	 * @param id  Type of header to be returned
	 * @return List of headers that match id.
	 */
	public List getHeaders(String id) {
		if (isDeleted) { return null; }
		
		return (List) headerMap.get(id.toLowerCase());
	}
	
	/**
	 * Returns the first MIME header of a certain type. 
	 * @param id  Type of header to be returned
	 * @return First header that matches id.
	 */
	public MIMEHeader getFirstHeader(String id) {
		if (isDeleted) { return null; }
		
		LinkedList list = (LinkedList) headerMap.get(id.toLowerCase());
		if (list !=null) {
			return (MIMEHeader) list.getFirst();	
		} else {
			return null;
		}
		
	}

	/**
	 * Gets the text position where the first MIME header starts.
	 * @return Start position.
	 */
	public int getStartPos() {
		// After delete() the position accessors return -1, length() returns 0 and the describe
		// methods return null.
		if (isDeleted) { return -1; }
		
		int l = isEmpty() ? 0 : Integer.MAX_VALUE;
		Iterator i = iterator();
		while (i.hasNext()) {
			try {
				l = Math.min(l, ((MIMEHeader) i.next()).text.getStartpos());
			} catch (ByteArraySegmentInvalidException e) {
				log.log(Level.SEVERE, ERROR_WHILE_CALCULATING_START_POS, 
						""+e+" (trackerID="+parentPart.getMessageTrackerID()
						+" position=" + text.getAbsoluteStartpos()
						+")");	
			}
		}
		return l;
	}
	
	/**
	 * Gets the text position where the last MIME header ends.
	 * @return End position.
	 */
	public int getEndPos() {
		if (isDeleted) { return -1; }
		
		int l = 0;
		Iterator i = iterator();
		while (i.hasNext()) {
			try {
				l = Math.max(l, ((MIMEHeader) i.next()).text.getEndpos());
			} catch (ByteArraySegmentInvalidException e) {
				log.log(Level.SEVERE, ERROR_WHILE_CALCULATING_START_POS, 
						""+e+" (trackerID="+parentPart.getMessageTrackerID()
						+" position=" + text.getAbsoluteStartpos()
						+")");
			}
		}
		return l;
	}
	
	/**
	 * Returns the size of the block of text that contains the headers.
	 * @return The length of the header text block.
	 */
	public int length() {
		if (isDeleted) { return 0; }
		
		return text.length();
	}
	
	public String describe() {
		if (isDeleted) { return null; }
		
		return describe(0);
	}
	
	protected String describe(int level) {
		
		if (isDeleted) { return null; }
		
		String s = ByteArray.spaces(level) + "<" + MIMEHeaderList.className + ">\n";

		Iterator i = iterator();
		while (i.hasNext()) {
			String temp = ((MIMEHeader) i.next()).toString(level+1);
			s += temp + "\n";
		}

		s += ByteArray.spaces(level) + "</" + MIMEHeaderList.className + ">\n";
		
		return s;
	}
	
	public String toString() {
		if (isDeleted) { return "(deleted)"; }
		return toString(0);
	}

	protected String toString(int level) {
		if (isDeleted) { return "(deleted)"; }

		String s = ByteArray.spaces(level);
		
		Iterator i = iterator();
		while (i.hasNext()) {
			String temp = ((MIMEHeader) i.next()).toString(level + 1);
			s += temp + "\n";
		}
		
		return s;
	}
	
	/**
	 * Delete this header list and all members, in preparation for
	 * recreation of this header data with another segment.
	 */
	public void delete() {
		Iterator i = iterator();
		while (i.hasNext()) {
			((MIMEHeader) i.next()).delete();
		}
		
		text.delete();
		text = null;
		isDeleted=true;
	}

	/**
	 * Remove all headers from list, that are contained in {@code collection}. 
	 * @param collection  Collection of headers to be removed
	 * @return True if at least one element was removed.
	 */
	public boolean removeAll(Collection collection) {
		boolean flag = false;
		
		Iterator iter = iterator();
		while (iter.hasNext()) {
			MIMEHeader el = (MIMEHeader) iter.next();
			if (collection.contains(el)) {
				String hname = el.getName().toLowerCase();
				List hlist = (List) headerMap.get(hname);
				hlist.remove(el);
				if (hlist.isEmpty()) {
					headerMap.remove(hname);
				}
				el.delete();
				iter.remove();
				flag = true;
			}
		}
		
		return flag;
	}


	static Class mimeHeaderClass;


	/**
	 * Loads the named class, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String className1) {
		try {
			return Class.forName(className1);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
