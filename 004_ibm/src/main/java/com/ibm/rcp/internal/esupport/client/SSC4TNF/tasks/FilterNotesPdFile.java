/*
 * Ant task that picks problem-determination files from the IBM_TECHNICAL_SUPPORT folder under
 * dataDir and publishes their names, comma-separated, as the project property notes_pd_files.
 * getFiles creates that folder if it is absent. On Mac OS X it first moves matching crash reports
 * from the user's CrashReporter logs into the folder. It then keeps only files whose names start
 * with one of namePatterns: with numFiles below 1 every match is listed, otherwise only the newest
 * numFiles of each prefix.
 */
package com.ibm.rcp.internal.esupport.client.SSC4TNF.tasks;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.tools.ant.Task;

/**
 * This ANT task selects the most recent PD files of each type.
 *
 */
public class FilterNotesPdFile extends Task {

	private File _dataDir;
	
	/**
	 * The default of 0 means no per-prefix limit.
	 */
	private int _numFiles = 0;
	
	private static final String[] namePatterns = { "console",
		"SEMDEBUG",
		"kill_",
		"nsd_",
		"core",
		"Notes_",
		"eclipse_",
		"fileret_",
		"senddiag_",
		"NotesDynConfig_",
		"sysinfo_"
	};
	
	private class NotesPDFiles implements FileFilter {
		
		public boolean accept(File pdir) {
			
			boolean r = false;
			
			String fname = pdir.getName();
			
			for(String n:namePatterns) {
				if( fname.startsWith(n) ) {
					r = true;
					break;
				}
			}
			
			return r;
		}
		
	}
	
	public void execute() {
		getProject().setProperty("notes_pd_files", getFiles(_dataDir, _numFiles));
	}
	
	private String getFiles(File datadir, int num2retain) {

		StringBuffer fns = new StringBuffer(2000);

		File collector = new File(datadir, "IBM_TECHNICAL_SUPPORT");

		if( !collector.exists() ) {
			collector.mkdirs();
		}
		
		//Move the OSx crash report files into the support dir
		
		String os = System.getProperty("os.name");
		if( os.equalsIgnoreCase("Mac OS X")  ) {
			File macCrashRep = new File( System.getProperty("user.home") + "/Library/Logs/CrashReporter");
			if( macCrashRep.exists() ) {
				FileFilter pfilter = new NotesPDFiles();
				File[] pfiles = macCrashRep.listFiles(pfilter);
				for(int i=0; i<pfiles.length; i++) {
					pfiles[i].renameTo( new File(collector, pfiles[i].getName()) );
				}
			}
		}
		
		FileFilter filter = new NotesPDFiles();
		File[] files = collector.listFiles(filter);
		
		@SuppressWarnings("unchecked")
		TreeMap<Long, String>[] hlist = new TreeMap[namePatterns.length];
		for(int i=0; i<namePatterns.length; i++) {
			hlist[i] = new TreeMap<Long, String>();
		}
		int max = files.length;

		if( num2retain < 1 ) {
			
			for(int i=0; i<max; i++) {
				fns.append(files[i].getName()).append(',');
			}
			
		} else {

			for(int i=0; i<max; i++) {
				String fname = files[i].getName();
				// Negating the timestamp makes the ascending TreeMap yield the newest first: times
				// 100, 300, 200 become keys -300, -200, -100, so numFiles 2 keeps the 300 and 200
				// files. Two files of one prefix with equal times share a key, and only the later
				// one listed survives.
				Long fmodtime = new Long(files[i].lastModified() * -1);

				for(int k=0; k<namePatterns.length; k++) {
					// The first matching prefix in array order claims the file.
					if( fname.startsWith(namePatterns[k]) ) {
						hlist[k].put(fmodtime, fname);
						break;
					}
				}
			}
			
			for(int i=0; i<namePatterns.length; i++) {
				Iterator<Long> times = hlist[i].keySet().iterator();
				int cnt = 0;
				while (cnt < num2retain && times.hasNext()) {
					fns.append(hlist[i].get(times.next())).append(',');
					cnt++;
				}
			}
			
		}
		
		// Drops the trailing comma; no matches yields an empty string.
		return (fns.length() > 0 )? fns.substring(0, fns.length() - 1) : "";
	}
	
	/**
	 * Sets the data directory that holds the support directory.
	 * 
	 * @param dataDir
	 */
	public void setDataDir(String dataDir) {
		_dataDir = new File(dataDir);
	}
	
	public void setNumFiles(int nf) {
		_numFiles = nf;
	}
	
}
