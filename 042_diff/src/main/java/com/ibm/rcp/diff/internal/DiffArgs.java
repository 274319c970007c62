package com.ibm.rcp.diff.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Options for the tree diff and patch tools, with behaviour switches kept as OR-ed F_ bits in
 * flags.
 */
public class DiffArgs
{
	/**
	 * if set, we don't stop immediatly when error occur, we 
	 * try to continue next processing.
	 */
	public final static int F_CONTINUE_ON_ERROR     = 0x00000001;
	
	/**
	 * patch args instance.
	 */
	public final static int F_PATCH_ARGS            = 0x00000010;
	/**
	 * diff args instance.
	 */
	public final static int F_DIFF_ARGS             = 0x00000020;
	/**
	 * display progress info, currently at error output( @see err).
	 */
	public final static int F_SHOW_PROGRESS         = 0x00000040;
	
	/**
	 * display 'copied' info, currently at out out( @see out).
	 */
	public final static int F_SHOW_COPIED           = 0x00001000;

	/**
	 * display 'patched' info, currently at out out( @see out).
	 */
	public final static int F_SHOW_PATCHED          = 0x00002000;

	/**
	 * display 'embedded' info, currently at out out( @see out).
	 */
	public final static int F_SHOW_EMBEDDED         = 0x00004000;
	
	/**
	 * display all file info.
	 */
	public final static int F_SHOW_ALLFILES         = 0x0000f000; 

	/**
	 * if set, version information is suppressed.
	 */
	public final static int F_SUPPRESS_VERSIONS     = 0x00010000; 

	/**
	 * reserved for any other purposes.
	 */
	public final static int F_RESERVED              = 0xff000000;
	
	protected DiffFactory diffFactory = new DiffFactory();
	
	protected int flags = 0;
	
	protected int verboseLevel = 1;
	
	protected ArrayList<File> src = new ArrayList<File>();
	protected ArrayList<String> versions = new ArrayList<String>();
	/**
	 * destination file or directory.
	 */
	protected File dst;
	
	/**
	 * diff/patch archive file.
	 */
	protected File diffArchive;
	/**
	 * root File instance, all other files must be underneath this directory.
	 */
	protected File root = new File("."); 
	
	/**
	 * files/directory names that ignore crc check for diff or we patch
	 * even the crc is not equal.
	 */
	protected HashSet<File> crcIgnoreList = new HashSet<File>(); 
	/**
	 * files/directory names we patch as whole file not patch with jbdiff will be save in this list
	 * in create phase.
	 */
	protected HashSet<File> patchFailList = new HashSet<File>();
	/**
	 * files/directory names that ignore processing for diff or we patch.
	 */
	protected HashSet<File> ignoreList = new HashSet<File>(); 
	/**
	 * files/directory names that we may embedded by jar-grow algorithm for diff or we patch.
	 * files/directory not in this list may ignore jar-grow.
	 */
	protected HashSet<File> embedList = new HashSet<File>(); 

	/**
	 * output stream.
	 */
	protected PrintStream out = System.out;
	/**
	 * error output stream.
	 */
	protected PrintStream err = System.err;
	
	protected int errorCount;
    
	public void addErrorCount(){
	    errorCount ++;
	}

	public int getErrorCount(){
	    return errorCount;
	}

	/**
	 * True only when every bit of f is set. So F_SHOW_ALLFILES (0xf000) fails when just
	 * COPIED|PATCHED|EMBEDDED (0x7000) are set, because bit 0x8000 is missing.
	 */
	protected boolean flagSet( int f ){
		if( (flags & f) == f )
			return true;
		return false;
	}
	
    /**
     * Runs <java_home>/bin/java -version and returns the text after the build marker on the second
     * output line. It throws if there are fewer than two lines or the marker is absent.
     */
    protected String getVersionInfo( File java_home, DiffMessage msg ) throws IOException {
        String command = java_home.getCanonicalPath() + 
            File.separator + "bin" + File.separator + "java";
        String[] cmds = { command, "-version" };

        Process process = Runtime.getRuntime().exec(cmds); 
        // "java -version" writes its report to stderr, not stdout.
        BufferedReader br = new BufferedReader( new InputStreamReader(process.getErrorStream() ));
        try {
        try {
            // If interrupted, the error is only logged and reading goes on with whatever output is
            // there.
            process.waitFor();
        } catch (InterruptedException e) {
            msg.errln(DiffMessage.L0, e );
        } 
        // skip the first line of "java -version" output
        br.readLine();
        String str = br.readLine().trim();
        str = str.replaceAll("\\r\\n|\\r|\\n", " ");
        // On Solaris/SunOS the marker is " build " without the opening parenthesis.
        if( System.getProperty("os.name").equalsIgnoreCase("solaris") ||
            System.getProperty("os.name").equalsIgnoreCase("sunos") ) {
            str = str.split(" build ")[1];
        } else {
            str = str.split("\\(build ")[1];
        }
        return str;
        } finally {
            br.close();
            process.getInputStream().close();
            process.getOutputStream().close();
            process.destroy();
        }
    }

}
