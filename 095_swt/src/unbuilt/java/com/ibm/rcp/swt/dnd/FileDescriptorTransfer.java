package com.ibm.rcp.swt.dnd;

import com.ibm.rcp.swt.internal.win32.FILEDESCRIPTOR;
import com.ibm.rcp.swt.internal.win32.FILEGROUPDESCRIPTOR;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.FORMATETC;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IDataObject;
import org.eclipse.swt.internal.ole.win32.IStream;
import org.eclipse.swt.internal.ole.win32.STGMEDIUM;
import org.eclipse.swt.internal.win32.FILETIME;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * A data transfer for working with file descriptors.
 * The data associated with this Transfer is a string[] of absolute file paths.
 */
public class FileDescriptorTransfer extends ByteArrayTransfer {

  private static final int TYMED_ISTREAM = 4;
  private static FileDescriptorTransfer _instance = new FileDescriptorTransfer();

  private static final String CFSTR_FILEDESCRIPTORA = "FileGroupDescriptor"; //$NON-NLS-1$
  private static final String CFSTR_FILEDESCRIPTORW = "FileGroupDescriptorW"; //$NON-NLS-1$ 
  private static final String CFSTR_FILECONTENTS = "FileContents"; //$NON-NLS-1$

  private static final int CFSTR_FILEDESCRIPTORAID;	
  private static final int CFSTR_FILEDESCRIPTORWID; 	
  private static final int CFSTR_FILECONTENTSID;

  static {
    CFSTR_FILEDESCRIPTORAID = COM.RegisterClipboardFormat(new TCHAR(0, CFSTR_FILEDESCRIPTORA, true));
    CFSTR_FILEDESCRIPTORWID = COM.RegisterClipboardFormat(new TCHAR(0, CFSTR_FILEDESCRIPTORW, true));
    CFSTR_FILECONTENTSID = COM.RegisterClipboardFormat(new TCHAR(0, CFSTR_FILECONTENTS, true));

  }

  private FileDescriptorTransfer() {}

  /**
   * @return the singleton instance of this Transfer subclass
   */
  public static FileDescriptorTransfer getInstance() {
    return _instance;
  }

    
  public void javaToNative(Object object, TransferData tx) {
    // This transfer is only used for reading, so nothing is written here
  }


  /**
   * Returns a String[] of absolute file path names from <code>data</code> if
   * the CFSTR_FILEDESCRIPTOR format is available, null otherwise.
   */
  public Object nativeToJava(TransferData tx) {
	  
    if (isSupportedType(tx)) {
    	
      byte[] buffer = (byte[]) super.nativeToJava(tx);
      if (buffer == null) return null;
      
      FILEGROUPDESCRIPTOR descriptor = new FILEGROUPDESCRIPTOR();

      // read the descriptor
      try {

    	// read the array of FILEDESCRIPTORS 
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataInputStream dataIn = new DataInputStream(in);

        // get the number of items we need to parse
        byte[] lbuffer = new byte[4];
        // The group count arrives as four little-endian bytes. They are stored in reverse so that
        // DataInputStream's big-endian readInt gives the right value: bytes 02 00 00 00 become 00
        // 00 00 02, which reads as 2.
        for (int i = 3; i >= 0; i--) {
          lbuffer[i] = dataIn.readByte();
        }

        ByteArrayInputStream bos = new ByteArrayInputStream(lbuffer);
        int numfd = new DataInputStream(bos).readInt();
        
        // The name field's width and decoding depend on which descriptor format was offered. Only
        // the W format id switches to two-byte characters.
        boolean doUnicode = tx.type == CFSTR_FILEDESCRIPTORWID;

        for(int i = 0; i < numfd; i++){
        	FILEDESCRIPTOR fd = new FILEDESCRIPTOR();
            // get the dwFlags
            fd.dwFlags = dataIn.readInt();

            // get the clsid
            fd.clsid = new GUID();
        	fd.clsid.Data1 = dataIn.readInt();
            fd.clsid.Data2 = (short) dataIn.readShort();
            fd.clsid.Data3 = (short) dataIn.readShort();
            fd.clsid.Data4[0] = dataIn.readByte();
            fd.clsid.Data4[1] = dataIn.readByte();
            fd.clsid.Data4[2] = dataIn.readByte();
            fd.clsid.Data4[3] = dataIn.readByte();
            fd.clsid.Data4[4] = dataIn.readByte();
            fd.clsid.Data4[5] = dataIn.readByte();
            fd.clsid.Data4[6] = dataIn.readByte();
            fd.clsid.Data4[7] = dataIn.readByte();
            
            // get the sizel
            fd.sizel = new POINT();
            fd.sizel.x = dataIn.readInt();
            fd.sizel.y = dataIn.readInt();
            
            // get the pointl
            fd.pointl = new POINT();
            fd.pointl.x = dataIn.readInt();
            fd.pointl.y = dataIn.readInt();
            
            // get the DWORD
            fd.dwFileAttributes = dataIn.readInt();
            
            // get creation time high and low bits, order is low/high
            fd.ftCreationTime = new FILETIME();
            fd.ftCreationTime.dwLowDateTime = dataIn.readInt();
            fd.ftCreationTime.dwHighDateTime = dataIn.readInt();
            
            // get last access time high and low bits, order is low/high
            fd.ftLastAccessTime = new FILETIME();
            fd.ftLastAccessTime.dwLowDateTime = dataIn.readInt();
            fd.ftLastAccessTime.dwHighDateTime = dataIn.readInt();
            
            // get last write time high and low bits, order is low/high
            fd.ftLastWriteTime = new FILETIME();
            fd.ftLastWriteTime.dwLowDateTime = dataIn.readInt();
            fd.ftLastWriteTime.dwHighDateTime = dataIn.readInt();
            
            // get high int size
            fd.nFileSizeHigh = dataIn.readInt();
            
            // get low int size
            fd.nFileSizeLow = dataIn.readInt();
            
            // get name
            int maxLength = doUnicode ? 260 * 2 : 260; // windows max MAX_PATH is 260
            // The name is a fixed-size field of 260 characters, so 260 bytes are read for the
            // narrow format and 520 for the wide one.
            byte[] nameBuffer = new byte[maxLength];
            dataIn.read(nameBuffer);
            
            // Under UNICODE strings are 2 bytes long
            if (doUnicode) {
              // A leading FF FE byte order mark makes the "UTF-16" decoder read the wide name as
              // little-endian.
              byte[] unicodeBuffer = new byte[nameBuffer.length + 2];
              // write out BOM
              unicodeBuffer[0] = (byte) 0xFF;
              unicodeBuffer[1] = (byte) 0xFE;
              // copy to new buffer
              System.arraycopy(nameBuffer, 0, unicodeBuffer, 2, nameBuffer.length);
              fd.sFileName = new String(unicodeBuffer, "UTF-16"); //$NON-NLS-1$
            } else {
              fd.sFileName = new String(nameBuffer);
            }
        	// trim also strips the trailing NUL characters that pad the fixed-size name field.
        	fd.sFileName = fd.sFileName.trim();
        	
        	// add the FILEDESCRIPTOR
        	descriptor.fileDescriptors.add(fd);
        	
        }
       
        dataIn.close();


      FILEDESCRIPTOR[] descs = new FILEDESCRIPTOR[descriptor.fileDescriptors.size()];
      descriptor.fileDescriptors.toArray(descs);

      String[] names = new String[descs.length];

      // read the files
      for (int i=0; i<descs.length; i++) {

        FILEDESCRIPTOR fds = descs[i];

        // Each GetData call is wrapped in its own AddRef/Release pair on the drop source's data
        // object.
        IDataObject dataObj = new IDataObject(tx.pIDataObject);
        dataObj.AddRef();

        FORMATETC formatetc = tx.formatetc;
        STGMEDIUM stgmedium = new STGMEDIUM();
        stgmedium.tymed = TYMED_ISTREAM;

        // The shared FORMATETC is changed to ask for FileContents, with lindex choosing the i-th
        // file. Content index i therefore matches descriptor i and names[i].
        formatetc.cfFormat = CFSTR_FILECONTENTSID;
        formatetc.lindex = i;

        tx.result = dataObj.GetData(formatetc, stgmedium);
        dataObj.Release();

        // Any failed fetch returns null for the whole drop, including files already written for
        // earlier indexes.
        if (tx.result != COM.S_OK) {
          return null;
        }

        if (stgmedium.tymed != TYMED_ISTREAM) {
          // release the medium, whatever its storage type
          long pMedium = COM.CoTaskMemAlloc(STGMEDIUM.sizeof);
          COM.MoveMemory(pMedium, stgmedium, STGMEDIUM.sizeof);
          COM.ReleaseStgMedium(pMedium);
          COM.CoTaskMemFree(pMedium);
          return null;
        }

        // When tymed is TYMED_ISTREAM, the union field holds the IStream pointer.
        long addr = stgmedium.unionField;

        IStream iStream = new IStream(addr);

        File temp = null;

        // Content is first written under a unique temporary name and only renamed to the
        // descriptor's name after it is complete.
        temp = File.createTempFile("rcpDnD", ".tmp"); //$NON-NLS-1$ //$NON-NLS-2$
        temp.deleteOnExit();

        iStream.AddRef();

        try {
          FileOutputStream out = new FileOutputStream(temp);

          int BLOCKSIZE = 4096;
          long content = COM.CoTaskMemAlloc(BLOCKSIZE);
          try {

          int[] nBytesRead = new int[1];
          // Reading stops on a result other than S_OK or S_FALSE or on a read of zero bytes,
          // whichever comes first; a last partial block that comes with S_FALSE is still written.
          int hr;
          while ((hr = iStream.Read(content, BLOCKSIZE, nBytesRead)) == COM.S_OK || hr == COM.S_FALSE) {
            if (nBytesRead[0] <= 0) break;

            byte[] b = new byte[nBytesRead[0]];
            OS.MoveMemory(b, content, nBytesRead[0]);
            out.write(b);
          }

          } finally {
          COM.CoTaskMemFree(content);
          out.close();
          }
          File dest = new File(temp.getParent() + File.separator + descs[i].sFileName);
          // The descriptor name comes from another application. The file is kept only if its
          // canonical path stays inside the temp directory; otherwise the temp file is removed and
          // names[i] stays null.
          if (isInDirectory(temp.getParentFile(), dest)) {
            // An existing file is deleted first so that renameTo can take its name.
            if (dest.exists()) dest.delete();
            if (temp.renameTo(dest)) {
            dest.deleteOnExit();
            names[i] = dest.getPath();
            } else {
              names[i] = temp.getPath();
            }
          } else {
            temp.delete();
          }
        } catch (IOException ex) {}
        iStream.Release();
        iStream.Release();
      }

      return names;

      } catch (IOException ex) {
        return null;
      }
    }

    return null;
  }

    
  private static boolean isInDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    // The trailing separator keeps a sibling such as "/tmpx/a" from matching the base "/tmp".
    if (!base.endsWith(File.separator)) base += File.separator;
    return file.getCanonicalPath().startsWith(base);
  }

  protected int[] getTypeIds() {
    // The order of these ids must match the order of the names in getTypeNames.
    return new int[] {CFSTR_FILEDESCRIPTORAID, CFSTR_FILEDESCRIPTORWID, CFSTR_FILECONTENTSID};
  }

  protected String[] getTypeNames() {
    return new String[] {CFSTR_FILEDESCRIPTORA, CFSTR_FILEDESCRIPTORW, CFSTR_FILECONTENTS};
  }
  
}
