/*
 * Carries dragged outline entries from a drag source to a drop target, converting between
 * OutlineEntry objects whose sources are Folders and flat OutlineEntryData records. Each getter
 * regenerates its list from the other list whenever that other list is non-null, replacing any
 * list stored through its own setter. Folder keys are rebuilt through the service factory, so it
 * must be set before getOutlineEntries is called for keys to survive.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.workplace.util.EnumClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	OutlineEntryTransferData
 *		The class contains the necessary information to transfer the DND data
 *		from drag source to drop target, which stored in instance. Also, help
 *		on Create a OutlineEntryData from an OutlineEntry and vice versa.
 */

public class OutlineEntryTransferData 
{
	private List outlineEntries = null;
	private List outlineEntriesData = null;
	private IServiceFactory serviceFactory = null;
	/**
	 * Kept as a string and turned into a key only when getDocumentStoreKey is given a factory.
	 */
	private String documentStoreKey = null;
	
	public OutlineEntryTransferData(String currentDocStoreKey)
	{
		documentStoreKey = currentDocStoreKey;
	}
	
	/**
	 * Builds a new list on every call when a data list exists; with no data list it returns
	 * whatever setOutlineEntries stored, possibly null.
	 */
	public List getOutlineEntries()
	{
		generateOutlineEntries(outlineEntriesData);
		
		return outlineEntries;
	}

	public List getOutlineEntriesData()
	{
		generateOutlineEntriesData(outlineEntries);
		
		return outlineEntriesData;
	}

	public void setOutlineEntries(List outlineEntries) 
	{
		this.outlineEntries = outlineEntries;
	}
	
	/**
	 * Generate the outlineEntriesData from the outlineEntries.
	 * @param outlineEntries the List generate the data from
	 */

	private void generateOutlineEntriesData(List outlineEntries)
	{
		if (outlineEntries == null) 
		{
			return;
		}
		
		List list = new ArrayList();
		Iterator iter = outlineEntries.iterator();
		while(iter.hasNext())
		{
			OutlineEntry entry = (OutlineEntry)(iter.next());
			// Entries whose source is not a Folder are dropped, so the data list can be shorter
			// than the entry list.
			if(entry.getSource() instanceof Folder)
			{
				Folder folder = (Folder)entry.getSource();
				// A missing folder key or entry type becomes a null string rather than causing a
				// failure.
				OutlineEntryData data = new OutlineEntryData(
						folder.getFolderKey() == null ? null : folder.getFolderKey().getUniqueId(),
						folder.getName(), folder.getPath(),
						entry.getType() == null ? null : entry.getType().getName());
				list.add(data);
			}
		}
		
		outlineEntriesData = list;
	}
	
	public void setOutlineEntriesData(List outlineEntriesData) {
		this.outlineEntriesData = outlineEntriesData;
	}

	/**
	 * Generate the outlineEntries from the outlineEntriesData. 
	 * @param outlineEntriesData the List to generate outlineEntries from
	 */
	private void generateOutlineEntries(List outlineEntriesData)
	{
		if ( outlineEntriesData == null ) 
		{
			return;
		}
		
		List list = new ArrayList();
		Iterator iter = outlineEntriesData.iterator();
		while(iter.hasNext())
		{
			OutlineEntryData entryData = (OutlineEntryData)(iter.next());
			OutlineEntry entry = new OutlineEntry();
			Folder folder = new Folder();
			
			folder.setName(entryData.getFolderName());
			folder.setPath(entryData.getFolderPath());
			
			// With no service factory, or with a key string the factory rejects, the folder gets a
			// null key.
			IFolderKey key = getFolderKey(entryData.getFolderKey());
			folder.setFolderKey(key);
			// A type name that matches no enumeration value, including null, gives a null type.
			entry.setType(getOutlineEntryTypeForEntryName(entryData.getOutlineEntryType()));
			entry.setSource(folder);
			
			list.add(entry);
		}
		
		outlineEntries = list;
	}
	
	private OutlineEntryType getOutlineEntryTypeForEntryName(String entryName)
	{
		// Walks every value of the OutlineEntryType enumeration, reached through its NONE
		// constant, and compares names exactly.
		EnumClass outlineEntryTypeClass = OutlineEntryType.NONE.getEnumClass();
		Iterator iter = outlineEntryTypeClass.iterator();
		while(iter.hasNext())
		{
			OutlineEntryType item = (OutlineEntryType)(iter.next());
			if(item.getName().equals(entryName))
			{
				return item;
			}
		}
		
		return null;
	}
	
	public void setServiceFactory(IServiceFactory serviceFactory)
	{
		this.serviceFactory = serviceFactory;
	}

	private IFolderKey getFolderKey(String key)
	{
		IFolderKey folderKey = null;
		// An IllegalArgumentException from createKey is caught, so the result stays null.
		try
		{	
			if ( serviceFactory == null )
			{
				return folderKey;
				
			}else
			{
				folderKey = (IFolderKey)serviceFactory.createKey(IFolderKey.class, key);
			}
		
	 	} catch(IllegalArgumentException e) 
 	 	{
			// invalid key: no folder key
		}	
		
		return folderKey;
	}
	
	public String getDocumentStoreKey()
	{
		return documentStoreKey;
	}
	
	
	/**
	 * Converts the stored string with the given factory and returns null when the factory throws
	 * IllegalArgumentException for that string.
	 */
	public IDocumentStoreKey getDocumentStoreKey(IServiceFactory serviceFactory)
	{
 		IDocumentStoreKey key = null;
 		 
 		try
 		{
 			key = (IDocumentStoreKey)serviceFactory.createKey(IDocumentStoreKey.class,
 					documentStoreKey);
 		} catch(IllegalArgumentException iae)
 		 {
 			return null;
 		 }
 		
 		return key;
 	 }
}
