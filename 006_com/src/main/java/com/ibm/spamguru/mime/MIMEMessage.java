/*
 * Builds a MIME message from raw bytes or an existing segment, runs the inherited parseMimeParts,
 * then cleans the top-level headers. The cleanup drops every header whose lower-cased name fully
 * matches a configured pattern, and removes the probable-spam subject prefix and any bracketed
 * score tag from the subject, setting markedSpamFlag as it goes. The From, To and CC headers are
 * split into EmailRecipient lists by a small character state machine. When the list is malformed,
 * the result ends with a recipient whose text is one of the localized error strings. clone builds
 * a new instance by parsing the same allText segment again.
 */
package com.ibm.spamguru.mime;

import com.ibm.spamguru.EmailTrackerID;
import com.ibm.spamguru.util.ByteArraySegment;
import com.ibm.spamguru.util.ByteArraySegmentInvalidException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides access to all parts of a MIME message, and methods to
 * create & parse a complete message. 
 * 
 */
public class MIMEMessage extends MIMEMessagePart implements EmailMessage {
	
	private static final String HDR_X_SPAMGURU_OTHER = "x-spamguru-other";
	/**
	 * Group 1 is the text before the tag, group 3 the lazily matched text between "[SG" and "]",
	 * and group 4 the rest; for "Hello [SG123] world" these are "Hello ", "123" and "world".
	 */
	private static final String SG_SCORE_PATTERN = "(.*)(\\[SG(.+?)\\]\\s*)(.*)";
	private static final long serialVersionUID = -5312886645256200300L;
	private static final String MESSAGE = "message";
	public static final String FROM="From";
	public static final String TO="To";
	public static final String CC="CC";
	/**
	 * Each message is loaded once at class load and is used as the text of an error recipient when
	 * an address list cannot be parsed.
	 */
	public static final String ERROR505=Messages.getString("MIMEMessage.ERROR505");
    public static final String ERROR512=Messages.getString("MIMEMessage.ERROR512");
    public static final String ERROR527=Messages.getString("MIMEMessage.ERROR527");
    public static final String ERROR524=Messages.getString("MIMEMessage.ERROR524");
    public static final String ERROR524B=Messages.getString("MIMEMessage.ERROR524b");
    public static final String ERROR530=Messages.getString("MIMEMessage.ERROR530");
    public static final String ERROR537=Messages.getString("MIMEMessage.ERROR537");
    public static final String ERROR540=Messages.getString("MIMEMessage.ERROR540");
    public static final String ERROR543=Messages.getString("MIMEMessage.ERROR543");
    public static final String ERROR566=Messages.getString("MIMEMessage.ERROR566");
    public static final String ERROR569=Messages.getString("MIMEMessage.ERROR569");
    public static final String ERROR575=Messages.getString("MIMEMessage.ERROR575");
    public static final String ERROR578=Messages.getString("MIMEMessage.ERROR578");
    public static final String ERROR649=Messages.getString("MIMEMessage.ERROR649");
    public static final String ERROR649B=Messages.getString("MIMEMessage.ERROR649b");
    public static final String ERROR651=Messages.getString("MIMEMessage.ERROR651");
    public static final String ERROR653=Messages.getString("MIMEMessage.ERROR653");
    public static final String ERROR665=Messages.getString("MIMEMessage.ERROR665");
    
	protected boolean markedSpamFlag = false;
	/**
	 * A regular expression that must match the whole lower-cased header name for that header to be
	 * removed.
	 */
	private static final String SUPPRESSED_HDRS = Messages.getString("MIMEMessage.SUPRESSED_HDRS");
	static final String SUBJECT="subject";
	private static final String probSpamAsString = Messages.getString("MIMEMessage.PROBABLESPAM_MARKER");
	
	/**
	 * Both patterns are compiled on first use and then cached in static fields shared by all
	 * instances.
	 */
	private static Pattern suppressedHeaderPattern=null;
	private static Pattern sgTagPattern=null;
	
	/**
	 * Sets only the tracker ID; no text is attached and nothing is parsed.
	 */
	protected MIMEMessage(EmailTrackerID mtid) {
		super();
		setMessageTrackerID(mtid);
	}

	/**
	 * Constructs a MIMEMessage object from a byte array.
	 * @param emailTrackerID 	EmailTrackerID for this message
	 * @param byteArray  Byte array containing the message
	 */
	public MIMEMessage(EmailTrackerID emailTrackerID, byte[] byteArray) {
		this(emailTrackerID, new ByteArraySegment(MESSAGE, byteArray));
	}

	/**
	 * Constructs a MIMEMessage object from a subsegments of another byte array.
	 * @param emailTrackerID 		EmailTrackerID for this message
	 * @param byteArraySegment  	ByteArraySegment containing the message
	 */
	public MIMEMessage(EmailTrackerID emailTrackerID, ByteArraySegment byteArraySegment) {
		super();
		
		try {
			allText = byteArraySegment;
			// If the subsegment cannot be built, the message is marked invalid and returns before
			// the tracker ID is set or any parsing is done.
			text = new ByteArraySegment(allText, 0);
		} catch (ByteArraySegmentInvalidException e) {
			isValid=false;
			return;
		}
		
		setMessageTrackerID(emailTrackerID);
		isValid = true;

		/* parse MIME tree */
		parseMimeParts();	
		// Must follow parseMimeParts, because it reads the headers that parsing produced.
		removeUnwantedHeaders();
	}


	private void removeUnwantedHeaders() {

		if (suppressedHeaderPattern==null) {
			suppressedHeaderPattern = Pattern.compile(SUPPRESSED_HDRS);
		}
		
		/* -- remove all headers whose names match the suppressed header pattern */
		HashSet suppressedHdrs = new HashSet();
		// Matches are first collected into a set, and then passed to removeAll, which drops each
		// one from both the ordered list and the name map and deletes it.
		List mhdrs = headers.getAllHeaders();
		Iterator iter = mhdrs.iterator();
		while (iter.hasNext()) {
			MIMEHeader genheader = (MIMEHeader) iter.next();
			String name = genheader.getName().toLowerCase();
			if (suppressedHeaderPattern.matcher(name).matches()) {
				suppressedHdrs.add(genheader);
			}
		}
		headers.removeAll(suppressedHdrs); 			// delete these headers
		
		/* check for Header provided by SPAMGURU */
		MIMEHeader sgHdr = headers.getFirstHeader(HDR_X_SPAMGURU_OTHER);
		// The header counts only when its value starts with "Probable"; in that case the message
		// is flagged as spam and the header is deleted.
		if (sgHdr!=null  && sgHdr.getValue().startsWith("Probable")) {
			markedSpamFlag = true;
			sgHdr.delete();
		}

		/* remove spamguru connectors to subject */
		MIMEHeader subject = headers.getFirstHeader(SUBJECT);
		if (subject != null) {
			
			String fullSubject = subject.getValue();
			ByteArraySegment valueAsBAS = subject.getValueAsBAS();

			/* look for the spam marker that we insert AHEAD of the subject */
			if (fullSubject.startsWith(probSpamAsString)) {
					markedSpamFlag = true;
					String trimmedSubject = fullSubject.substring(probSpamAsString.length());
					if (trimmedSubject.startsWith(" ")) {
						trimmedSubject = trimmedSubject.substring(1);
					}
					try {
						valueAsBAS.replace(trimmedSubject.getBytes());
					} catch (ByteArraySegmentInvalidException e) {
						log.warning("Removing the " + probSpamAsString + " subject marker failed: " + e.getMessage());
					}
					fullSubject = trimmedSubject;
			} 

			/* look for score in subject */
			if (sgTagPattern == null) {
				sgTagPattern = Pattern.compile(SG_SCORE_PATTERN);
			}
			Matcher m = sgTagPattern.matcher(fullSubject);
			if (m.matches()) {
				String mAsString = m.group(3);
				try {
					// A score under 900 flags the message. A tag whose inner text is not a plain
					// integer leaves the flag unchanged, but the tag is still removed.
					int score = Integer.parseInt(mAsString);
					if (score < 900) {
						markedSpamFlag = true;
					}
				} catch (NumberFormatException e1) {
					/* do nothing */
				} 

				// Joining groups 1 and 4 drops the tag together with the whitespace after it, so
				// "Hello [SG123] world" becomes "Hello world".
				String trimmedSubject = "" + m.group(1) + m.group(4);
				try {
					valueAsBAS.replace(trimmedSubject.getBytes());
				} catch (ByteArraySegmentInvalidException e) {
					log.warning("Removing the " + mAsString + " subject marker failed: " + e.getMessage());
				}					
			} 
		}
	}
	

	public String getFromHeader() {
		return getFirstHeader(MIMEMessage.FROM);
	}
	
	public EmailRecipient getSender() {
		String fromString = getFirstHeader(MIMEMessage.FROM);	
		
		if (fromString==null) { return null; }
		
		List l = parseAddressList(fromString);
		// A single parsed entry is returned directly, and that entry may be an error recipient.
		// With zero or several entries, a recipient is built from the whole raw From value
		// instead.
		if (l.size()==1) {
			return (EmailRecipient) l.get(0);
		} else {
			return new InternetEmailRecipient(fromString);			
		}
	}
	
	public List getRecipients() {
		String s = getFirstHeader(MIMEMessage.TO);
		// A missing header gives an empty list, not null.
		if (s==null) { return new LinkedList(); }
		
		return parseAddressList(s);
	}
	
	public List getCarbonCopies() {
		String s = getFirstHeader(MIMEMessage.CC);
		if (s==null) { return new LinkedList(); }
		
		return parseAddressList(s);
	}
	
	private List parseAddressList(String rawTo) {
		
		// States: 5 skips spaces before an address, 0 is inside an address before '@' or '<', 1 is
		// inside angle brackets before '@', 2 is after '@' in a bare address, 3 is inside quotes,
		// and 4 is after '@' inside angle brackets.
		int state = 5;
		
		/*
		 * Small state machine over the address list; a malformed list
		 * yields a recipient carrying the matching error message.
		 */
		Vector addresses = new Vector();
		int currchar = 0;
		for (int j = 0; j < rawTo.length(); j++) {
			char c = rawTo.charAt(j);
			switch(state) {
			case 0: 
				switch(c) {
				case '@':  state = 2;   break;
				case '<':  currchar = j + 1; 
						   state = 1;    break;
				case '"':  state = 3;    break;
				case ',':   
				    addresses.addElement(new InternetEmailRecipient(ERROR512));
					return addresses;
				case '>':	 
			    	addresses.addElement(new InternetEmailRecipient(ERROR505));
				return addresses;
				
				}		
				break;
			case 1:
				switch(c) {
				case '@': state = 4; break;
				case '<': 
			    	addresses.addElement(new InternetEmailRecipient(ERROR524));
				return addresses;
				case '>': 
			    	addresses.addElement(new InternetEmailRecipient(ERROR524B));
				return addresses;
				case '"': 
			    	addresses.addElement(new InternetEmailRecipient(ERROR527));
				return addresses;
				case ',':
				    addresses.addElement(new InternetEmailRecipient(ERROR530));
					return addresses;					
				}
				break;
			case 2:
				switch(c) {
				case ',': 
					// A comma ends a bare address; the text from currchar up to the comma becomes
					// one recipient, and scanning restarts in state 5.
					addresses.addElement(new InternetEmailRecipient(rawTo.substring(currchar,j)));
					currchar = j + 1; 
					state = 5;
					break;
				case '@':
					addresses.addElement(new InternetEmailRecipient(ERROR537));
					return addresses;
				case '>':
					// fall thru to set error message
				case '<':
					addresses.addElement(new InternetEmailRecipient(ERROR540));
					return addresses;
				case '"': 	
						{
							addresses.addElement(new InternetEmailRecipient(ERROR543));
							return addresses;
						}
				}
				break;
			case 3:
				switch(c) {
				case '"': state = 0; break;               
				}
				break;
			case 4: 
				switch(c) {
				case '>': {
					addresses.addElement(new InternetEmailRecipient(rawTo.substring(currchar,j)));
					// Anything after '>' is skipped up to the next comma. If no comma follows, the
					// list is complete and is returned.
					for (j++; j<rawTo.length() && rawTo.charAt(j)!=','; j++) {}
					if (j >= rawTo.length()) { return addresses; }
					currchar = j+1;
					state = 5;
					break;
				}
				case '@':
					addresses.addElement(new InternetEmailRecipient(ERROR566));
					return addresses;
				case '<':
					addresses.addElement(new InternetEmailRecipient(ERROR569));
					return addresses;
				case '"': 
			    	addresses.addElement(new InternetEmailRecipient(ERROR575));
				return addresses;
				case ',': 
			    	addresses.addElement(new InternetEmailRecipient(ERROR578));
				return addresses;
				}
				break;
			case 5:
				if (c != ' ') {
					currchar = j;
					state = 0;
					// Stepping j back makes the loop read this same character again, now in state
					// 0.
					j--;
				} else {
					currchar = j + 1;
				} 
				break;
			}
		} 
		// At the end of input, state 2 means a bare address runs to the end of the string. State 5
		// means the input was empty or ended in spaces, so nothing more is added. Every other
		// state adds an error recipient, and states 0 and 1 share the same message.
		if (state == 2) {
			addresses.addElement(new InternetEmailRecipient(rawTo.substring(currchar,rawTo.length())));
			return addresses;
		} else if (state == 0) {
			addresses.addElement(new InternetEmailRecipient(ERROR649));
			return addresses;
		} else if (state == 1) {
			addresses.addElement(new InternetEmailRecipient(ERROR649));
			return addresses;
		} else if (state == 3) {
			addresses.addElement(new InternetEmailRecipient(ERROR651));
			return addresses;
		} else if (state == 4) {
			addresses.addElement(new InternetEmailRecipient(ERROR653));
			return addresses;
		} else if (state == 5) {
			return addresses;
		} 
		else {
			addresses.addElement(new InternetEmailRecipient(ERROR665));
			return addresses;
		}
	}

	/**
	 * Returns true if the headers or subject of this message indicate
	 * that SpamGuru has marked the message as spam,
	 * false otherwise.
	 */
	public boolean _getMarkedAsSpam() {
		return markedSpamFlag;
	}	

	/** 
	 * Creates a new message parsed from the same text as this message.
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// The new message is parsed from scratch over the same allText segment and tracker ID, so
		// header removal and subject cleanup run again for the copy.
		return new MIMEMessage(super.getMessageTrackerID(), allText);
	}

}
