/*
 * Builds a tree patch archive by walking a destination directory against one or more source
 * directories. The static treeDiff(String[]) parses arguments, then treeDiff(List, File, File)
 * opens the zip and treeDiff(List, File, ZipOutputStream) writes the version entries. It then runs
 * the recursive per-path treeDiff on each top-level child and finishes with a file-list entry and
 * a version entry. The recursive walk calls diffSrcFile once per source for each file and either
 * stores bsdiff or zip diffs or stores the whole file. All recursive calls share one
 * ZipOutputStream and one TreeFileEntry list, and the list is written only after the walk ends.
 */
package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileInputStream;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * This class does the differentiation
 *
 */
public class TreeFileDiff {

	public static final String VERSION_NUM="0.1.1";
	public static final String VERSION=TreeFilePatch.VERSION;
	public static final int VERSION_ID=257;
	public static final String LIST_NAME=TreeFilePatch.LIST_NAME;
	public static final String VERSION_NAME=TreeFilePatch.VERSION_NAME;
	protected static final String DIFF_EXT=TreeFilePatch.DIFF_EXT;
	protected static final String EXT_PATH=TreeFilePatch.EXT_PATH;
	
	protected DiffFactory factory;
	private ZipFileDiff zipDiffer;
	private JBDiff fileDiffer;
	private DiffMessage msg;
	/**
	 * Read by all three instance treeDiff methods (flags, ignore and embed lists, versions); only
	 * the static treeDiff(String[]) assigns it, so it must be set before any of them runs.
	 */
	private DiffArgs diffArgs;

	/**
	 * The file differ and the zip differ are fetched once here and reused for every file in the
	 * walk.
	 */
	protected TreeFileDiff(DiffMessage msg, DiffFactory factory) {
		this.msg=msg;
		this.factory=factory;
		fileDiffer=factory.getJBDiff(msg);
		zipDiffer=factory.getZipFileDiff(msg);
	}
	
	boolean equals(byte[] s1, byte[] s2) throws IOException {
		if (s1.length!=s2.length) return false;
		for(int i=0; i<s1.length; i++)
			if (s1[i]!=s2[i]) return false;
		return true;
	}
	
	/**
	 * A CRC32 value fits in 32 bits, so the int cast keeps every bit; values at or above 2^31 come
	 * out negative.
	 */
	int getCrc(byte[] s) {
        CRC32 crc = new CRC32();
        crc.update(s);
        return (int)crc.getValue();
	}
	
	
	/**
	 * Handles one path relative to dst and recurses into directories. It adds a TreeFileEntry to
	 * list for each file, empty folder or deleted source file, and writes patch data into the
	 * shared patchFile stream.
	 */
	protected void treeDiff(List<File> src, File dst, String folder, ZipOutputStream patchFile, ArrayList<TreeFileEntry> list) throws IOException {
		File dstFile = new File(dst,folder);
		
		ArrayList<File> srcFiles=new ArrayList<File>();
		// Source directories are listed only when the destination path contains EXT_PATH;
		// elsewhere srcFiles stays empty, so deleted-file entries are recorded only beneath such
		// paths.
		if (dstFile.toString().contains(EXT_PATH)) {
			for (File file : src) {
				File tmpFile=new File(file, folder);
				if (tmpFile.exists())
					srcFiles.add(tmpFile);
			}
		}
		
		//if this folder is in ignore list
		File ignoreFile=new File(folder);
		// Checked before the directory test, so an ignored folder skips its whole subtree.
		if (TreeFilePatch.containsEntry(ignoreFile, diffArgs.ignoreList)) {
			msg.msgln(2,0,"ignoring dst file: " + folder);
			return;
		}
		
		//diff on subdirectory
		if (dstFile.isDirectory()) {
			//get list of new dst files
			ArrayList<File> dstList=new ArrayList<File>();
			File newFiles[]=dstFile.listFiles();
			for(File tmp:newFiles) dstList.add(tmp);
			//get list of old src files;
			ArrayList<File> srcList=new ArrayList<File>();
			for (File file: srcFiles) {
				File oldFiles[]=file.listFiles();
				for(File tmp:oldFiles) srcList.add(tmp);
			}
			if (msg.msgLevel>=3) {
				msg.msgln(3, 0, "Sub folder tree diff: " + folder);
				msg.addIndent(1);
			}
			//If empty folder
			if (dstList.size()==0) {
				// Flag 0x10 records a destination folder with no children, which no file entry
				// would otherwise name.
				TreeFileEntry entry=new TreeFileEntry();
				entry.path=folder;
				entry.flags=0x10;
				list.add(entry);
				msg.msgln(3,0,"Recorded empty folder: " + folder);
			}
			//copy deleted files to path file
			for(File srcChild: srcList) {
				//ignore files in ignore list
				if (TreeFilePatch.containsEntry(srcChild, diffArgs.ignoreList))
					continue;
				// dstList holds File(dstFile, name), so this path comparison treats a source child
				// as deleted when no destination child has the same name.
				if (!dstList.contains(new File(dst,folder + File.separator + srcChild.getName()))) {
					TreeFileEntry entry=new TreeFileEntry();
					entry.path=folder;
					// Flags are derived while path still holds the parent folder; path becomes the
					// deleted child's path only afterwards.
					TreeFilePatch.getEntryFlags(entry,diffArgs);
	        		byte fileUnchangedData[]= Util.getFileBytes(srcChild);
					// The deleted file is read in full just to get its CRC; it is added with flag
					// 0x80.
					entry.addSrcFile((int)srcChild.length(), getCrc(fileUnchangedData), 0x80, srcChild);
					msg.msgln(3, 0, "Recorded deleted file: "+srcChild.getPath());
					entry.path=folder + File.separator + srcChild.getName();
					list.add(entry);
				}		
			}
			//loop through dst lists and recursively diff the files
			for(int i=0; i<dstList.size(); i++) {
				// Child paths stay relative, so the same string locates the file under dst and
				// under every source.
				File child=new File(new File(folder),dstList.get(i).getName());
				treeDiff(src, dst, child.getPath(), patchFile, list);				
			}
			if (msg.msgLevel>=3)
				msg.addIndent(-1);
			return;
		}	
	
		//diff on a file
		TreeFileEntry entry=new TreeFileEntry();
		entry.path=folder;
		entry.newSize=(int)dstFile.length();
		entry.newTime=dstFile.lastModified();
		
		//compute new CRC32 and store in list
        byte fileBytes[]= Util.getFileBytes(dstFile);
        entry.newCrc=getCrc(fileBytes);

		//Get entry details flags
		TreeFilePatch.getEntryFlags(entry,diffArgs);
		//if this file is in embed list
		if (TreeFilePatch.containsEntry(ignoreFile, diffArgs.embedList)) {
				msg.msgln(3, 0, "embeding dst file: "+folder);
				entry.flags |= 0x02;
		}
		Iterator<File> it = src.iterator();
		// A file that is not a regular file in some source cannot be diffed against it, so the
		// whole file is stored; the loop stops once 0x02 is set.
		while (!entry.flagSet(0x02) && it.hasNext()) {
			File file = it.next();
			File s=new File(file,folder);
			if (!s.isFile())
				entry.flags |= 0x02;
		}
		
		ByteArrayFileOutputStream zipStream=null;
        ZipOutputStream zos =null;
		
        
		// Compressing the target alone gives zipLen, the cost of storing it whole, which the total
		// diff size must beat.
		if (!entry.flagSet(0x02)) {
			//Calculate the target zip size
	        zipStream = new ByteArrayFileOutputStream();
	        zos = new ZipOutputStream(zipStream);

	        //Zip the target, 
	        zos.putNextEntry(new ZipEntry(entry.path));
	        InputStream dstZip = new ByteArrayInputStream(fileBytes);
	        Util.copyStream(dstZip,zos);
	        zos.closeEntry();
            // Read after closeEntry but before close, so it counts the entry's header and
            // compressed data but not the central directory.
            int zipLen = (int)zipStream.length();
            zos.close();
            zos = null;
            zipStream = null;


            TreeFileEntry.SrcFileEntry srcFileEntry = null;
            int diffLen = 0;
            // Only bsdiff (0x04) or zip diff (0x08) results add to diffLen; unchanged sources
            // carry no data and duplicates return null. Example: zipLen 700 with diffs of 300 and
            // 500 gives 300, then 800, which ends the loop and stores the file.
            for (File file : src) {
            	srcFileEntry = diffSrcFile(folder, file, dstFile, fileBytes, entry);
            	if (srcFileEntry != null && (srcFileEntry.flags & 0xC) != 0)
            		diffLen += srcFileEntry.data.length();
           		if (diffLen >= zipLen)
           			break;
            }
           	
           	if (diffLen >= zipLen) {
   				entry.flags |= 0x02;
   				// The stored copy replaces any diffs already computed, so their source entries are
   				// dropped.
   				entry.srcFiles.clear();
				msg.msgln(3, 0, "Diff sizes exceed the target file. Storing target file instead...");
           	}
           	else {
           		//write the diff streams into zip
           		for (TreeFileEntry.SrcFileEntry file : entry.srcFiles) {
           			if ((file.flags & 0xC) == 0) continue;
           			
        			ByteArrayFileInputStream dataStream = new ByteArrayFileInputStream(file.data.getByteArrayFile());
        			file.data = null;
        			dataStream.getByteArrayFile().seek(0);
        			// Name is the source entry's idx as a directory, then the relative path plus
        			// DIFF_EXT, with backslashes turned into forward slashes.
        			String dstName=new File(new File(""+ file.idx),folder+DIFF_EXT).getPath().replace('\\', '/');
        	        patchFile.putNextEntry(new ZipEntry(dstName));
        	        Util.copyStream(dataStream,patchFile);
        	        patchFile.closeEntry();
           		}
           	}	
       }
		

        // Reached for embedded files, files missing in a source, and files whose diffs were too
        // large.
        if (entry.flagSet(0x02)) {
        	if (msg.msgLevel>=3) {
        		msg.msgln(3, 0, "Storing file: " + folder);
        		msg.addIndent(1);
        	}
			entry.flags |= 0x02;
        	String dstName=new File(folder).getPath().replace('\\', '/');
	        patchFile.putNextEntry(new ZipEntry(dstName));
	        patchFile.write(fileBytes);
	        patchFile.closeEntry();
        	if (msg.msgLevel>=3)
        		msg.addIndent(-1);
        }
        list.add(entry);
	}
	
	/**
	 * Compares one source's copy of folder with the target and returns the recorded source entry,
	 * or null when an identical source is already recorded for this entry.
	 */
	protected TreeFileEntry.SrcFileEntry diffSrcFile(String folder, File file, File dstFile, byte dstFileBytes[], TreeFileEntry entry) throws IOException {
		//Get bytes in src file
		File src=new File(file,folder);
		int srcLen=(int)src.length();
        byte srcFileBytes []= Util.getFileBytes(src);
        int srcCrc=getCrc(srcFileBytes);
        //same uncompressed file, just record it
        if (equals(srcFileBytes,dstFileBytes)) {
        	// Equal bytes must give equal CRCs; a mismatch aborts with an exception instead of
        	// being recorded.
        	if (srcCrc!=entry.newCrc) throw new IOException("Equal files CRC32 are different: "+dstFile.getPath());
        	msg.msgln(4,0,"Recording unchanged file: "+folder);
        	return entry.addSrcFile(srcLen, srcCrc, 1, src);
       	}
           
       	//if different, do the diff
       	//check CRC for duplication
       	if (srcCrc==entry.newCrc) {
       		msg.err(0, "WARNING: CRC32 collision on different files: "+dstFile.getPath());
   		}
		// A source matching an earlier one in size, CRC and bytes adds nothing, so the same diff
		// is not stored twice; the earlier file is reread from disk for the byte check.
		for (TreeFileEntry.SrcFileEntry srcFile : entry.srcFiles)
			if (srcFile.size==srcFileBytes.length && srcFile.crc==srcCrc && equals(srcFileBytes,Util.getFileBytes(srcFile.file))) return null;

		TreeFileEntry.SrcFileEntry srcFile = entry.addSrcFile(srcLen, srcCrc, 0, src);
		srcFile.data = new ByteArrayFileOutputStream();
		// Names ending in .zip or .jar go to the zip differ (0x08), everything else to bsdiff
		// (0x04); both write into srcFile.data in memory.
		if (!folder.endsWith(".zip") && !folder.endsWith(".jar")) {//file diff
               if (msg.msgLevel>=2) {
            	   msg.msgln(2, 0, "File diff: " + folder);
					msg.addIndent(1);	   
               }
               srcFile.flags |= 0x04;
               fileDiffer.bsdiff(srcFileBytes,dstFileBytes,srcFile.data);
               if (msg.msgLevel>=2)
					msg.addIndent(-1);	   
		} else {//zip diff
			if (msg.msgLevel>=2) {
				msg.msgln(2, 0, "Zip diff: " + folder);
				msg.addIndent(1);	   
			}
			srcFile.flags |= 0x08;
			ZipFile zipFileSrc = null;
			ZipFile zipFileDst = null;
			
			zipFileSrc = null;
			zipFileDst = null;
			System.gc();	
			zipFileSrc = new ZipFile(src);
			try {
				zipFileDst = new ZipFile(dstFile);

				zipDiffer.zipDiff(zipFileSrc,zipFileDst,srcFile.data);
			} finally {
				// The destination archive is closed only if it opened; the source archive is
				// closed in every case.
				if (zipFileDst != null)
					zipFileDst.close();
				zipFileSrc.close();
			}
			
			if (msg.msgLevel>=2)
				msg.addIndent(-1);	   
		}
		return srcFile;
	}
	
	public void treeDiff(List<File> src, File dst, File patchFile) throws IOException {
		Iterator<File> it = src.iterator();
		while (it.hasNext()) {
			File file = it.next();
			msg.msgln(1, 0, "Creating tree patch from \""+file.getPath()+"\" to \""+dst.getPath()+"\"...");
		}	
		// Unless flag 0x00010000 is set, one version line per source, numbered from 1, plus one
		// for dst is collected for the next treeDiff to write.
		if (!diffArgs.flagSet(0x00010000)) {
			int i=1;
			String verStr;
			for (File file : src) {
				verStr=diffArgs.getVersionInfo(file,msg);
				diffArgs.versions.add("src"+i+" "+verStr);
				i++;
			}
			verStr=diffArgs.getVersionInfo(dst,msg);
			diffArgs.versions.add("dst "+verStr);
		}
		msg.addIndent(1);
		//Create the zip stream
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(patchFile));
        try {
        	//Create the patch for each files
        	treeDiff(src,dst,zos);
        	// finish completes the archive; close in finally releases the file even when the walk
        	// throws.
        	zos.finish();
        } finally {
        	zos.close();
        }
        msg.addIndent(-1);
		msg.msgln(2, 0, "Tree patch diff file creation successful, "+patchFile.getPath());
	}
	
	public void treeDiff(List<File> srcDir, File dstDir, ZipOutputStream zipStreamOut) throws IOException {
		for (File file : srcDir) {
			if (!file.isDirectory())
				throw new IOException("Invalid directory " + file.getName());
		}
		if (!dstDir.isDirectory())
			throw new IOException("Invalid directory " + dstDir.getName());
		
		//Loop through all the files in dstDir
		File files[] = dstDir.listFiles();
		// listFiles returns null on an I/O error; that case and an empty dst both fail before any
		// entry is written.
		if (files==null || files.length == 0)
				throw new IOException("Directory is empty: " + dstDir.getName());
        ArrayList<TreeFileEntry> list = new ArrayList<TreeFileEntry>();
		//original version
		ZipEntry verFile=null;
		if (!diffArgs.flagSet(0x00010000)) {
			for(String s : diffArgs.versions) {
				// Each version entry is named by the text before the first space, such as "src1"
				// or "dst", and holds the whole line.
				verFile=new ZipEntry(s.substring(0, s.indexOf(" ")));	
		        zipStreamOut.putNextEntry(verFile);
		        zipStreamOut.write(s.getBytes("US-ASCII"));
				zipStreamOut.closeEntry();
			}
		}
		for (int i=0; i<files.length;i++) {
        	treeDiff(srcDir,dstDir,files[i].getName(), zipStreamOut, list);
		}
		// The list entry comes after the walk because it needs every entry collected there.
		verFile=new ZipEntry(LIST_NAME);	
	        zipStreamOut.putNextEntry(verFile);
			TreeFileEntry.writeFileList(list,zipStreamOut);//dump the list entry to the zip file
			zipStreamOut.closeEntry();
			verFile=new ZipEntry(VERSION_NAME);	
	        zipStreamOut.putNextEntry(verFile);
			zipStreamOut.write(VERSION.getBytes("US-ASCII"));
			zipStreamOut.closeEntry();
	}
	
	/**
	 * RCP JBDiff tree differentiation main entry
	 * @param args
	 */
	public static int treeDiff(String[] args) {
		DiffArgs defaultArgs=new DiffArgs();
		// Flag 0x20 is preset in the defaults before the arguments are parsed.
		defaultArgs.flags |= 0x00000020;
		DiffArgs diffArgs = null;
		diffArgs = Util.getArgs(args, TreeFileDiff.class.getName(), defaultArgs);
		if (diffArgs == null)
			return -1;
		TreeFileDiff diff = DiffFactory.getDiffFactory().getTreeFileDiff(new DiffMessage(diffArgs.out,diffArgs.err,diffArgs.verboseLevel, 0));
		// Assigned right after construction, before any method that reads it.
		diff.diffArgs=diffArgs;
		try {
			diff.treeDiff(diffArgs.src,diffArgs.dst,diffArgs.diffArchive);
			return 0;
		}
		catch (IOException e) {
			e.printStackTrace(diffArgs.err);
			return -1;
		}
	}

	public static void main(String[] args) {
		System.exit(treeDiff(args));
	}

	
	
}
