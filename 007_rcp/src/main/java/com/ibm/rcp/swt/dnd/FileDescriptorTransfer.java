/*
 * Turns a Windows drag of files that exist only as data into temporary files on disk. nativeToJava
 * decodes the dropped file group descriptor into one FILEDESCRIPTOR per file. For each index it
 * then asks the same IDataObject for the FileContents format as an IStream, copies that stream
 * into a temp file and tries to rename the file to the name the descriptor carries. The result is
 * a String array of paths, or null when the type is unsupported, reading the descriptor throws
 * IOException, or a GetData call fails.
 */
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
 * Transfer that reads files dropped as a file group descriptor plus
 * file contents and saves each of them to a temporary file.
 */
public class FileDescriptorTransfer extends ByteArrayTransfer {
	/**
	 * An enumerator for obtaining COM data using the IStream interface.
	 */
	private final static int TYMED_ISTREAM = 4;

	/**
	 * Single shared instance, created eagerly and handed out by getInstance.
	 */
	private static FileDescriptorTransfer _instance = new FileDescriptorTransfer();
    
	/**
	 * CFSTR_FILEDESCRIPTORA - a file descriptor.
	 */
	private final static String CFSTR_FILEDESCRIPTORA = "FileGroupDescriptor"; //$NON-NLS-1$
	/**
	 * CFSTR_FILEDESCRIPTORW - a file descriptor.
	 */
	private final static String CFSTR_FILEDESCRIPTORW = "FileGroupDescriptorW"; //$NON-NLS-1$

	/**
	 * CFSTR_FILECONTENTS - the content of a file.
	 */
	private static final String CFSTR_FILECONTENTS = "FileContents"; //$NON-NLS-1$

	/** static registration of clipboard file descriptor type (ANSI) */
	private final static int CFSTR_FILEDESCRIPTORAID = COM.RegisterClipboardFormat(new TCHAR(0, CFSTR_FILEDESCRIPTORA, true));
	/** static registration of clipboard file descriptor type (Unicode) */
	private final static int CFSTR_FILEDESCRIPTORWID = COM.RegisterClipboardFormat(new TCHAR(0, CFSTR_FILEDESCRIPTORW, true));
	/** static registration of clipboard file content type */
	private final static int CFSTR_FILECONTENTSID = COM.RegisterClipboardFormat(new TCHAR(0, CFSTR_FILECONTENTS, true));

	/* Empty constructor */
	private FileDescriptorTransfer() {
		// Private so that callers go through getInstance.
		super();
	}
	
	/**
	 * Returns the singleton instance of this transfer.
	 */
	public static FileDescriptorTransfer getInstance() {
		return _instance;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
	 */
	public void javaToNative(Object object, TransferData transferData) {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	public Object nativeToJava(TransferData transferData) {
		// isSupportedType accepts only the three registered formats that getTypeIds lists.
		if (isSupportedType(transferData)) {
			byte[] bytes = (byte[]) super.nativeToJava(transferData);
			// No bytes from the base transfer means nothing to decode.
			if (bytes == null) return null;

			FILEGROUPDESCRIPTOR fileGroupDescriptor = new FILEGROUPDESCRIPTOR();

			try {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
				DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

				// The file count is stored with its low byte first, so the four bytes are placed
				// in reverse before readInt; bytes 02 00 00 00 become {00,00,00,02}, giving a
				// count of 2.
				byte[] sizeByte = new byte[4];
				for (int k = 3; k >= 0; k--) {
					sizeByte[k] = dataInputStream.readByte();
				}

				ByteArrayInputStream sizeByteArrayInputStream = new ByteArrayInputStream(sizeByte);
				DataInputStream sizeDataInputStream = new DataInputStream(sizeByteArrayInputStream);
				int size;

				size = sizeDataInputStream.readInt();

				boolean isUni = false;
				// The Unicode descriptor format carries a wider file name field, so this flag
				// chooses the layout read below.
				if (transferData.type == CFSTR_FILEDESCRIPTORWID)
					isUni = true;

				// dwFlag 4
				// clsid 16
				// sizel.x 4
				// sizel.y 4
				// point.x 4
				// point.y 4
				// dwFileAttributes 4
				// ftCreationTime.dwLowDateTime 4
				// ftCreationTime.dwHighDateTime 4
				// pAccessTime.dwLowDateTime 4
				// pAccessTime.dwHighDateTime 4
				// ftLastWrite 4
				// ftLastWrite 4
				// nFileSizeHigh 4
				// nFileSizeLow 4
				// cFileName 260
				int _size = 300;
				if (isUni) _size = 560;
				
				// Reads one fixed-size descriptor per counted file, in stream order; the index kk
				// later becomes the lindex used to fetch that file's contents.
				for (int kk = 0; kk < size; kk++) {					
					FILEDESCRIPTOR lpFileDescriptor = new FILEDESCRIPTOR();
					lpFileDescriptor.dwFlags = dataInputStream.readInt();

					lpFileDescriptor.clsid = new GUID();
					lpFileDescriptor.clsid.data1 = dataInputStream.readInt();
					lpFileDescriptor.clsid.data2 = dataInputStream.readShort();
					lpFileDescriptor.clsid.data3 = dataInputStream.readShort();
					lpFileDescriptor.clsid.b0 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b1 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b2 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b3 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b4 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b5 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b6 = dataInputStream.readByte();
					lpFileDescriptor.clsid.b7 = dataInputStream.readByte();
					lpFileDescriptor.sizel = new POINT();
					lpFileDescriptor.sizel.x = dataInputStream.readInt();
					lpFileDescriptor.sizel.y = dataInputStream.readInt();;

					lpFileDescriptor.pointl = new POINT();					
					lpFileDescriptor.pointl.x = dataInputStream.readInt();
					lpFileDescriptor.pointl.y = dataInputStream.readInt();

					lpFileDescriptor.dwFileAttributes = dataInputStream.readInt();

					lpFileDescriptor.ftCreationTime = new FILETIME();					
					lpFileDescriptor.ftCreationTime.dwLowDateTime = dataInputStream.readInt();					
					lpFileDescriptor.ftCreationTime.dwHighDateTime = dataInputStream.readInt();

					lpFileDescriptor.ftLastAccessTime = new FILETIME();					
					lpFileDescriptor.ftLastAccessTime.dwLowDateTime = dataInputStream.readInt();					
					lpFileDescriptor.ftLastAccessTime.dwHighDateTime = dataInputStream.readInt();

					lpFileDescriptor.ftLastWriteTime = new FILETIME();					
					lpFileDescriptor.ftLastWriteTime.dwLowDateTime = dataInputStream.readInt();					
					lpFileDescriptor.ftLastWriteTime.dwHighDateTime = dataInputStream.readInt();

					lpFileDescriptor.nFileSizeHigh = dataInputStream.readInt();
					lpFileDescriptor.nFileSizeLow = dataInputStream.readInt();

					// The name field holds 260 characters: 260 bytes in the ANSI layout and 520
					// bytes in the Unicode layout, at two bytes per character.
					int nameLen = 260;
					if (isUni) nameLen = 520;
 					
					byte[] name = new byte[nameLen];
					dataInputStream.read(name);					
					
					if (isUni) {
						// Prefixing the bytes FF FE tells Java's UTF-16 decoder to read the rest
						// as little-endian.
						byte[] _name = new byte[nameLen + 2];
						_name[0] = -1;
						_name[1] = -2;
						System.arraycopy(name, 0, _name, 2, name.length);
						lpFileDescriptor.sFileName = new String(_name, "UTF-16"); //$NON-NLS-1$
					} else {
						lpFileDescriptor.sFileName = new String(name);
					}
					// trim also strips the trailing NUL characters that pad the fixed-size name
					// field, since they are below U+0020.
					lpFileDescriptor.sFileName = lpFileDescriptor.sFileName.trim();

					fileGroupDescriptor.fileDescriptors.add(lpFileDescriptor);					
				}
				dataInputStream.close();

				// Of the decoded fields, only sFileName is used further down, to name the saved
				// file.
				FILEDESCRIPTOR[] fds = new FILEDESCRIPTOR[fileGroupDescriptor.fileDescriptors.size()];
				fileGroupDescriptor.fileDescriptors.toArray(fds);

				String[] result = new String[fds.length];

				for (int i = 0; i < fds.length; i++) {

					FILEDESCRIPTOR fileDescriptor = fds[i];

					// The COM data object pointer is read by reflection because this field exists
					// only on the Windows TransferData.
					int pDataObject = ((Number) windowsField(transferData, "pIDataObject")).intValue(); //$NON-NLS-1$

					IDataObject urlData = new IDataObject(pDataObject);
					// AddRef and the Release after GetData keep the data object alive for the
					// length of the call.
					urlData.AddRef();
					
					FORMATETC formatetc = (FORMATETC) windowsField(transferData, "formatetc"); //$NON-NLS-1$

					STGMEDIUM rgmedium = new STGMEDIUM();
					rgmedium.tymed = TYMED_ISTREAM;
					// The drop's own FORMATETC is reused, switched to the FileContents format, and
					// lindex selects the i-th file, so descriptor i is paired with contents i.
					formatetc.cfFormat = CFSTR_FILECONTENTSID;
					formatetc.lindex = i;
					transferData.result = urlData.GetData(formatetc, rgmedium);
					urlData.Release();

					// A failure on any file drops the whole result, including files already
					// written.
					if (transferData.result != COM.S_OK) {
						return null;
					}

					// With an IStream medium, the union field holds the stream pointer.
					int unionField = rgmedium.unionField;

					IStream stream = new IStream(unionField);
					// Contents are first written under a generated temp name and renamed only once
					// the stream has been fully copied.
					File file = File.createTempFile("rcpDnD", ".tmp"); //$NON-NLS-1$ //$NON-NLS-2$
					file.deleteOnExit();

					stream.AddRef();					
					
					try {
						
						FileOutputStream fos = new FileOutputStream(file);
						
						// 4 * 1024 = 4096 bytes of native memory are used as the buffer for each
						// Read.
						int sizeInt = 4 * 1024;
						int pv = COM.CoTaskMemAlloc(sizeInt);
						try {
						int[] retVal = new int[1];
						// The stream is copied in 4 KB chunks until Read returns an HRESULT other
						// than S_OK (0) or S_FALSE (1), or reports 0 bytes read; a last partial
						// block that comes with S_FALSE is still written.
						int hr;
						while ((hr = stream.Read(pv, sizeInt, retVal)) == 0 || hr == 1) {
							if (retVal[0] <= 0) break;
							byte[] data = new byte[retVal[0]];
							OS.MoveMemory(data, pv, retVal[0]);
							fos.write(data);
						}
						} finally {
						// The native buffer is freed and the output closed even when Read or write
						// throws.
						COM.CoTaskMemFree(pv);
						
						fos.close();
						}
						
						// The target is the descriptor's name placed in the temp directory; a name
						// such as ..\x.txt resolves outside it, and isInDirectory then rejects it.
						File newFile = new File(file.getParent() + File.separator + 
											 fds[i].sFileName);
						if (isInDirectory(file.getParentFile(), newFile)) {
							// Any existing file with that name is removed first so that renameTo
							// can take its place.
							if (newFile.exists()) {
								newFile.delete();
							}
							if (file.renameTo(newFile)) {
							newFile.deleteOnExit();
		
							result[i] = newFile.getPath();
							} else {
								// If the rename fails, the caller still gets the contents under
								// the generated temp name.
								result[i] = file.getPath();
							}
						} else {
							result[i] = file.getPath();
						}
						
					} catch (java.io.IOException ioe) {						
					}
										
					stream.Release();
					stream.Release();
				}
				
				// Holds one path per descriptor, in descriptor order.
				return result;				
			} catch (IOException ioe) {				
			}
		}
		// Reached for unsupported types and when reading the descriptor throws IOException.
		return null;
	}	
	
	/**
	 * Reads a field that TransferData has only in the Windows SWT.
	 */
	private static Object windowsField(TransferData transferData, String name) {
		// Any reflection failure, such as running on a non-Windows TransferData, is rethrown
		// unchecked as IllegalStateException.
		try {
			return TransferData.class.getField(name).get(transferData);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isInDirectory(File directory, File file) throws IOException {
		// Both sides are made canonical so that .. segments and links are resolved before the
		// comparison.
		String dirPath = directory.getCanonicalPath();
		// The trailing separator stops a sibling such as C:\TempX\a from matching C:\Temp.
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		String filePath = file.getCanonicalPath();
		// The length check makes the directory itself count as outside it.
		return filePath.startsWith(dirPath) && filePath.length() > dirPath.length();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		// Must stay in the same order as getTypeNames, since an id and a name at the same index
		// describe one format.
		return new int[]{
				CFSTR_FILEDESCRIPTORAID,
				CFSTR_FILEDESCRIPTORWID,
				CFSTR_FILECONTENTSID
				};
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeNames()
	 */	
	protected String[] getTypeNames() {
		return new String[]{
				CFSTR_FILEDESCRIPTORA,
				CFSTR_FILEDESCRIPTORW,
				CFSTR_FILECONTENTS 
				};
	}
	
}
