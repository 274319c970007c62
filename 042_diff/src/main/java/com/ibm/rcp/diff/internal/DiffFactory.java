/*
 * Creates the diff and patch workers, each bound to a DiffMessage that receives its output. The
 * getters without arguments supply a fresh default DiffMessage. The tree and zip workers also
 * receive this factory, so they can get further workers from the same source.
 */
package com.ibm.rcp.diff.internal;

public class DiffFactory {
	
	public TreeFileDiff getTreeFileDiff(){
		return getTreeFileDiff( new DiffMessage() );
	}

	public TreeFileDiff getTreeFileDiff( DiffMessage msg ){
		return new TreeFileDiff( msg, this );
	}
	
	public TreeFilePatch getTreeFilePatch(){
		return getTreeFilePatch( new DiffMessage() );
	}

	public TreeFilePatch getTreeFilePatch( DiffMessage msg ){
		return new TreeFilePatch( msg ,this );
	}
	
	public JBDiff getJBDiff(){
		return getJBDiff( new DiffMessage() );
	}

	public JBDiff getJBDiff( DiffMessage msg ){
		return new JBDiff( msg );
	}
	
	public JBPatch getJBPatch(){
		return getJBPatch( new DiffMessage() );
	}

	public JBPatch getJBPatch( DiffMessage msg ){
		return new JBPatch( msg );
	}
	
	public ZipFileDiff getZipFileDiff(){
		return getZipFileDiff( new DiffMessage() );
	}

	public ZipFileDiff getZipFileDiff( DiffMessage msg ){
		return new ZipFileDiff( msg, this );
	}
	
	public ZipFilePatch getZipFilePatch(){
		return getZipFilePatch( new DiffMessage() );
	}

	public ZipFilePatch getZipFilePatch( DiffMessage msg ){
		return new ZipFilePatch( msg, this );
	}

	/**
	 * get a diff factory
	 * 
	 * @return the factory
	 */
	public static DiffFactory getDiffFactory(){
		// Each call returns a new factory; nothing is cached or shared between calls.
		return new DiffFactory();
	}

}
