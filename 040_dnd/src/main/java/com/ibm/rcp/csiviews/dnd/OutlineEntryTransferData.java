/*
 * Holds the outline entries being dragged in two forms, live OutlineEntry objects and plain
 * OutlineEntryData string records, along with the document store key as a string. Each getter
 * first regenerates its own list from the other: getOutlineEntries rebuilds entries from the data
 * list, and getOutlineEntriesData rebuilds data from the entries. Whichever list was set or
 * rebuilt last is therefore the source for the next call. Turning folder key strings back into
 * IFolderKey objects needs the service factory passed to setServiceFactory; without it, the
 * rebuilt folders get null keys.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutlineEntryTransferData
{
    /**
     * Replaced by a fresh list whenever getOutlineEntries runs while a data list is present.
     */
    private List outlineEntries = null;  //* (OutlineEntry)
    /**
     * String records, one per Folder-sourced entry; replaced whenever getOutlineEntriesData runs
     * while an entries list is present.
     */
    private List outlineEntriesData = null; 
    private IServiceFactory serviceFactory = null;
    private String documentStoreKey = null;

    public OutlineEntryTransferData(String theDocumentStoreKey)
    {
        super();
        documentStoreKey = theDocumentStoreKey;
    }
    
    public List getOutlineEntries()
    {
        // Because both getters regenerate, calling getOutlineEntriesData and then this method
        // replaces the entries a caller set with new OutlineEntry and Folder objects that carry
        // only name, path, key and type.
        generateOutlineEntries(this.outlineEntriesData);
        return this.outlineEntries;
    }

    public List getOutlineEntriesData()
    {
        generateOutlineEntriesData(this.outlineEntries);
        return this.outlineEntriesData;
    }
    
    /**
     * @param outlineEntries The outlineEntries to set.
     */
    public void setOutlineEntries(List outlineEntries)
    {
        this.outlineEntries = outlineEntries;
    }

    /**
     * Builds the outlineEntriesData from the folder entries of the given list.
     * @param outlineEntries The outline entries to convert.
     */
    private void generateOutlineEntriesData(List outlineEntries)
    {
        if (outlineEntries == null) return;
        
        List outlineEntriesDataLocal = new ArrayList();
        
        Iterator it = outlineEntries.iterator();
        while (it.hasNext()) {
            OutlineEntry outlineEntry = (OutlineEntry)it.next();
            // Only entries whose source is a Folder become records; the rest are dropped, so the
            // data list can be shorter than the entries list.
            if (outlineEntry.getSource() instanceof Folder) {
                Folder folderTmp = (Folder)outlineEntry.getSource();
                // A missing folder key or type becomes a null string in the record.
                String folderKeyTmp = (folderTmp.getFolderKey() == null) ? null : folderTmp.getFolderKey().getUniqueId();
                String typeNameTmp = (outlineEntry.getType() == null) ? null : outlineEntry.getType().getName();
                outlineEntriesDataLocal.add(new OutlineEntryData(folderKeyTmp, folderTmp.getName(), folderTmp.getPath(), typeNameTmp));
            }
        }
        this.outlineEntriesData = outlineEntriesDataLocal;
    }

    /**
     * @param outlineEntriesData The outlineEntriesData to set.
     */
    public void setOutlineEntriesData(List outlineEntriesData)
    {
        this.outlineEntriesData = outlineEntriesData;
    }

    private void generateOutlineEntries(List outlineEntriesData) 
    {
        if (outlineEntriesData == null) return;
        
        List outlineEntriesLocal = new ArrayList();
        
        Iterator it = outlineEntriesData.iterator();
        while (it.hasNext()) {
            OutlineEntryData outlineEntryData = (OutlineEntryData)it.next();
            OutlineEntry outlineEntry = new OutlineEntry();
            Folder folderTmp = new Folder();
            folderTmp.setName(outlineEntryData.getFolderName());
            folderTmp.setPath(outlineEntryData.getFolderPath());
            // Turns the key string back into a key through the service factory; the result is null
            // when no factory is set or the factory rejects the string.
            folderTmp.setFolderKey(getFolderKey(outlineEntryData.getFolderKey()));
            outlineEntry.setType(getOutlineEntryTypeForEntryName(outlineEntryData.getOutlineEntryType()));
            outlineEntry.setSource(folderTmp);
            outlineEntriesLocal.add(outlineEntry);
        }
        this.outlineEntries = outlineEntriesLocal;
    }
    
    
    
    /**
     * This method IS NOT API
     * @param typeName
     * @return OutlineEntryType with the requested name, or null
     */
    private OutlineEntryType getOutlineEntryTypeForEntryName(final String typeName)
    {
        final OutlineEntryType types[] = OutlineEntryType.values();

        for (int loop = 0; loop < types.length; loop++)
        {
            // The scan returns the first constant whose name equals the string; a null typeName
            // never matches, so the entry's type becomes null.
            if (types[loop].getName().equals(typeName))
                 
            {
                return types[loop];
            }
        }

        return null;
    }
    
    public void setServiceFactory(final IServiceFactory theServiceFactory)
    {
        this.serviceFactory = theServiceFactory;
    }

    private IFolderKey getFolderKey(String folderKeyAsString)
    {
        IFolderKey result = null;
        try
        {
            if (this.serviceFactory == null) return result;
            
            // An IllegalArgumentException from the factory is treated as an invalid key and yields
            // null.
            result = (IFolderKey)this.serviceFactory.createKey(IFolderKey.class, folderKeyAsString);
        }
        catch (final IllegalArgumentException runtimeException)
        {
            // invalid key: return null
        }
        return result;
    }
    
    /**
     * @return Returns the documentStoreKey.
     */
    public String getDocumentStoreKey()
    {
        return documentStoreKey;
    }

    /**
     * @param theServiceFactory the factory that creates the key
     * @return Returns the documentStoreKey.
     * 
     */
    public IDocumentStoreKey getDocumentStoreKey(IServiceFactory theServiceFactory)
    {
        IDocumentStoreKey result = null;
        try
        {
            // The caller supplies the factory here; a key string that the factory rejects with
            // IllegalArgumentException yields null.
            result = (IDocumentStoreKey)theServiceFactory.createKey(IDocumentStoreKey.class, documentStoreKey);
        }
        catch (final IllegalArgumentException runtimeException)
        {
            // invalid key: return null
        }
        return result;
    }
}
