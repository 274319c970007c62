package com.ibm.rcp.diff.internal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Class for print some message, we should use this class to print message
 * to out. We support indent feature which let us output message like xml.
 */
public class DiffMessage {
	
	/**
	 * A message prints only when its level is at most msgLevel. With msgLevel L_NONE, msg and
	 * msgln print nothing, not even L0.
	 */
	public final static int L_NONE = -1;
	public final static int L0     = 0;
	public final static int L1     = 1;
	public final static int L2     = 2;
	public final static int L3     = 3;
	public final static int L4     = 4;
	public final static int L5     = 5;
	
	protected PrintStream errOut = System.err;
	protected PrintStream msgOut = System.out;

	/**
	 * indent level for output message, by default is 0.
	 */
	protected int msgIndentLevel = 0; 
    
	/**
	 * message report level, by default is L1.
	 */
	protected int msgLevel = L1;
	
	public DiffMessage(){
		
	}
	
	public DiffMessage( PrintStream msgOut, PrintStream errOut
                    , int msgLevel, int indentLevel )
	{
		this.msgOut = msgOut;
		this.errOut = errOut;
		this.msgLevel = msgLevel;
		this.msgIndentLevel = indentLevel;
	}
	
	/**
	 * Two spaces per level of object indent plus the per-call extra, so 1 + 2 gives six spaces. A
	 * total of zero or less gives no padding.
	 */
	private String getPad( int addIndentLevel )
	{
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < ( addIndentLevel + msgIndentLevel); i++ ){ 
			sb.append("  ");
		}
		return sb.toString();
	}
	
	/**
	 * set the 'error output stream for this message object.
	 */
	public void setErrOut( PrintStream errOut ){
		this.errOut = errOut;
	}

	/**
	 * set the 'output stream for this message object.
	 * <p>
	 * the output stream actually is a global stuff, this sets
	 * the output stream this object used.
	 * @see java.lang.System.setOut
	 * 
	 * @param msgOut the output stream.
	 */
	public void setMsgOut( PrintStream msgOut ){
		this.msgOut = msgOut;
	}

	/**
	 * add 'indent' level.
	 * 
	 * @param indentLevel, indent level added.
	 */
	public void addIndent( int indentLevel ){
		// Clamped at zero so unbalanced negative adds cannot make it negative.
		msgIndentLevel += indentLevel;
		if( msgIndentLevel < 0 )
			msgIndentLevel = 0;
	}
	
	public void setMaxLevel( int level ){
		msgLevel = level;
	}
	
	public void msg( int level, int indentLevel, String msg ){
		if( level > msgLevel )
			return;
		msgOut.print( getPad( indentLevel ) );
		msgOut.print( msg );
	}

	public void msgln( int level, int indentLevel, String msg ){
		if( level > msgLevel )
			return;
		msgOut.print( getPad( indentLevel ) );
		msgOut.println( msg );
	}

	/**
	 * Error output ignores msgLevel and is always printed.
	 */
	public void err( int indentLevel, String msg ){
		errOut.print( getPad( indentLevel ) );
		errOut.print( msg );
	}

	public void errln( int indentLevel, String msg ){
		errOut.print( getPad( indentLevel ) );
		errOut.println( msg );
	}

	public PrintStream getMsgOut(){
		return msgOut;
	}

	public PrintStream getErrOut(){
		return errOut;
	}

	
	public void errln( int indentLevel, Exception e ){
		// At base indent 0 the trace is printed directly and the indentLevel argument is ignored.
		if( msgIndentLevel == 0 ) {
			e.printStackTrace( errOut );
			return;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The trace is captured in memory and re-read line by line, so every line gets the
			// pad.
			e.printStackTrace( new PrintStream( baos  ) );
			
			ByteArrayInputStream bais = new ByteArrayInputStream( baos.toByteArray() );
			BufferedReader br = new BufferedReader( new InputStreamReader( bais ) );
			
			String sLine = null;
			String pad = getPad( indentLevel );
			try {
				while ( (sLine = br.readLine() ) != null ) {
					errOut.print( pad );
					errOut.println( sLine );
				}
			} catch ( IOException ioe) {
				//ignore
			}
		}
	}
	
	

}
