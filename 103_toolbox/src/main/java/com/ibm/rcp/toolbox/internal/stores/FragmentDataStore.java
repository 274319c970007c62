/*
 * Keeps an in-memory set of FragmentInstanceData records keyed by id and mirrors it to
 * fragmentStore.xml in the plug-in state location. One shared instance loads that file when first
 * requested. loadStore can also merge other files, tagging the records it loads with a manager url
 * and widget id and rejecting records barred by admin policy, by the restricted tool list or, on
 * the first load only, by a missing dynamic extension. Two secondary indexes group records by
 * manager url and by widget id, and the add and remove methods update them together with storeMap
 * before rewriting the whole file through saveStore.
 */
package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentDataStore
{
   /**
    * Created by the first getInstance call; that call also reads the store file and may rewrite
    * it.
    */
   private static FragmentDataStore dataStore;
   /**
    * Primary map from fragment id to record; saveStore, getAllInstanceData and getApplicable all
    * read from it.
    */
   private HashMap storeMap = new HashMap();
   /**
    * Manager url to a List of the records carrying that url; removeDataFromMap drops a key once
    * its list is empty.
    */
   private HashMap managedDataMap = new HashMap();
   /**
    * Widget id to a List of the records carrying that widget id, kept the same way as
    * managedDataMap.
    */
   private Map dataByWidgetId = new HashMap();
   /**
    * Every save writes here, whatever path loadStore was given.
    */
   private final String storePath = Toolbox.getDefault().getStateLocation()+File.separator+"fragmentStore.xml";
   private static final String FRAGMENT_INSTANCE_DATA_STORE = "fragmentInstanceDataStore";
   private static final String FRAGMENT_INSTANCES = "fragmentInstances";
   /**
    * False only while the constructor's first load runs; during that load nothing is saved and
    * each record must have a dynamic extension registered.
    */
   private boolean initiated = false;
   
   /**
    * Pallete item ids that loadCollection rejects for records that have no provider id;
    * restrictDataForToolIds replaces this reference with the caller's list.
    */
   private ArrayList restrictedToolInstallIds = new ArrayList();
   /**
    * Ids rejected by policy or by the restricted list during loads; it keeps growing across loads
    * until clearRestrictedInstallIds is called.
    */
   private ArrayList restrictedInstallIds = new ArrayList();
   
   public static FragmentDataStore getInstance()
   {
      if(dataStore == null)
         dataStore = new FragmentDataStore();
      return dataStore;
   }
   
   /**
    * A missing store file makes loadStore return true, so this branch runs on a parse failure or
    * when some record was rejected. In the second case saveStore rewrites the file with only the
    * accepted records.
    */
   private FragmentDataStore()
   {
      if(!loadStore(storePath, null, null))
      {
         String args[] = {Toolbox.getResourceString("data.store.name")}; //$NON-NLS-1$
         ToolboxLogger.get().log(Level.SEVERE, "err.loading.default.store", args);  //$NON-NLS-1$
         saveStore(); // write a fresh store when the saved one could not be loaded.
      }	
      // Ids rejected during this first load are dropped, so getRestrictedInstallIds reports only
      // rejections from later loads.
      clearRestrictedInstallIds();
      // From here on, loads and adds save at once and the dynamic extension check is skipped.
      initiated = true;
   }

   /**
    * Returns true when the file is missing or when every record in it was accepted, and false on
    * any exception or rejected record. Records accepted before a rejection stay loaded. For
    * example, in a file of three records where one provider is disabled, two are added, one id
    * lands in restrictedInstallIds, and the result is false.
    */
   public boolean loadStore(String aPath, String widgetUrl, String widgetID)
   {
	  FileInputStream inputStream = null;
      try
      {
    	  boolean status = true;
    	  File file = new File(aPath);
    	  DocumentBuilder  db = null;
    	  Document doc = null;
    	  // A missing file leaves the maps untouched and returns the initial true.
    	  if(file.exists())
    	  {
 	         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	         // the file may come from a catalog or a user's import: no external entities or DTDs
	         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	         db = dbf.newDocumentBuilder();
	         inputStream = new FileInputStream(file);
	         doc = db.parse(inputStream);
	         if(doc==null)
	        	 return false;
	         status = loadCollection(doc, widgetUrl, widgetID);
	         // Saving writes to storePath, not aPath, so records merged from another file end up
	         // in the main store.
	         if(initiated)
	        	 saveStore();
          }
	      return status;	 
       }
      catch(Exception ioe)
      {
         ioe.printStackTrace();
      }
	  finally
	  {
		  // The stream opened for parsing is closed whether parsing succeeded or threw.
		  if(inputStream!=null)
		  {
			  try
			  {
				  inputStream.close();
			  }
			  catch(IOException ioe)
			  {
				  ioe.printStackTrace();
			  }
		  }
	  }
	  return false;
   } 
   
   /**
    * Takes every fragmentInstance element anywhere in the document and applies the checks in
    * order: popup menu policy, then provider policy or the restricted tool list, then the initial
    * extension check, then the downgrade check. Survivors get the supplied url and widget id and
    * are added. Returns false if any element was rejected.
    */
   private synchronized boolean loadCollection(Document document, String managerUrl, String managerId)
   {
      NodeList list = document.getElementsByTagName("fragmentInstance"); //$NON-NLS-1$
      boolean fullLoadSuccess = true;
      
      for(int i=0; i<list.getLength(); i++)
      {             
         Element instanceElement = (Element)list.item(i);
         FragmentInstanceData data = new FragmentInstanceData(instanceElement);
         
         // only add the item if it is actaully allow to be installed from the perspective of the admin settings.
         
         if(!PolicyUtil.isInstallEnabledForExtensionPoint("org.eclipse.ui.popupMenus")) //$NON-NLS-1$
         {
        	 String args[] = {data.getTitle(), data.getID()};
        	 ToolboxLogger.get().log(Level.SEVERE, "err.restricted.extesion.point.install", args); //$NON-NLS-1$
        	 fullLoadSuccess = false;
        	 restrictedInstallIds.add(data.getID());
         }
         else
         {
             // to add the item, it's provider must be enabled as well.
	         String providerId = data.getProviderId();
	         // With a provider id the provider policy decides; without one, the record's pallete
	         // item id is matched against restrictedToolInstallIds.
	         if(providerId != null)
	         {
		         if(!PolicyUtil.isInstallToolEnabledForProvider(providerId))
		         {
	            	 String args[] = {providerId, data.getTitle(), data.getID()};
	            	 ToolboxLogger.get().log(Level.SEVERE, "err.restricted.provider.install", args); //$NON-NLS-1$
	            	 fullLoadSuccess = false;
	            	 restrictedInstallIds.add(data.getID());
	            	 continue;
		         }
	         }
	         else
	         {
	        	 // check to see if the id is in the restricted list.
	        	 if(restrictedToolInstallIds.contains(data.getPalleteItemId()))
	        	 {
	            	 String args[] = {"", data.getTitle(), data.getID()}; //$NON-NLS-1$
	            	 ToolboxLogger.get().log(Level.SEVERE, "err.restricted.provider.install", args); //$NON-NLS-1$
	            	 fullLoadSuccess = false;
	            	 restrictedInstallIds.add(data.getID());
	            	 continue;
	        	 }
	         }
		    // on the initial store load the extension point entries are verified;
            // later loads rely on the ones pulled when first installed.
            if(!initiated && DynamicExtensionRegistry.getInstance().getDynamicExtension(data.getID(), "com.ibm.rcp.toolbox") == null) //$NON-NLS-1$
            {
           	 String args[] = {data.getID()};
    		 ToolboxLogger.get().log(Level.SEVERE, "err.missing.popup.extensionpoint", args); //$NON-NLS-1$
     	     fullLoadSuccess = false;
     	     continue;
            }
	        // A record already held under a manager url is not replaced by an unmanaged load. For
	        // example, if X was loaded with url "u" and a plain file containing X is loaded, the
	        // managed copy stays and the result is false.
	        FragmentInstanceData existingData = (FragmentInstanceData)storeMap.get(data.getID());
	        // Check for downgrade of associated popup menu
	        if(existingData!=null)
	        {
	        	String managerUrlInDb = existingData.getManagerUrl();
		        if(managerUrl==null && managerUrlInDb != null)
		        {
		            fullLoadSuccess=false;
		 		    String args[] = {providerId, data.getTitle(), data.getID()};
				    ToolboxLogger.get().log(Level.SEVERE, "err.downgrade", args); //$NON-NLS-1$
				    continue;
		        }
	        }
	        // A non-null url or widget id overrides whatever the element itself carried; null
	        // keeps the element's own value.
	        if(managerUrl!=null)
	        {
	          data.setManagerUrl(managerUrl);
	        }
	        if(managerId!=null)
	        {
		      data.setWidgetId(managerId); 
		    }
	        addInstanceDataWithoutSaving(data);        
        }
      }
      return fullLoadSuccess;
   }
   
   private synchronized void addInstanceDataWithoutSaving(FragmentInstanceData data)
   {
      // a replaced entry leaves the url and widget indexes with it
      removeInstanceData(data.getID(), false);
      storeMap.put(data.getID(), data);
      
      // organize the data based on managed pallete.
      String managerUrl = data.getManagerUrl();
      if(managerUrl!=null)
      {
    	  // The list for a url is created for its first record; putting it back again is harmless
    	  // when it already exists.
    	  List managedData = (List)managedDataMap.get(managerUrl);
    	  if(managedData==null)
    	  {
    		  managedData = new ArrayList();
    	  }
    	  managedData.add(data);
    	  managedDataMap.put(managerUrl, managedData);  
      }
      
      // organize the data based on widget id.
      String widgetId = data.getWidgetId();
      if(widgetId != null)
      {
    	  List idData = (List)dataByWidgetId.get(widgetId);
    	  if(idData == null)
    	  {
    		  idData = new ArrayList();
    	  }
    	  idData.add(data);
    	  dataByWidgetId.put(widgetId, idData);
      }
   }
   
   /**
    * Saves only after construction has finished, so adds made during the first load are written
    * once by the constructor's path.
    */
   public synchronized void addInstanceData(FragmentInstanceData data)
   {
 	  addInstanceDataWithoutSaving(data);
 	  if(initiated)
 		  saveStore();
   }
   
   /**
    * Removes the record from the list at key and drops the key once the list is empty; a missing
    * key does nothing.
    */
   private synchronized void removeDataFromMap(FragmentInstanceData data, String key, Map map)
   {
	   List aList = (List)map.get(key);
	   if(aList!=null)
	   {
		   aList.remove(data);
		   if(aList.size() == 0)
		   {
			   map.remove(key);  // remove the key so we don't have an entry with no values.
		   }
		   else
		   {
			   map.put(key, aList);
		   }
	   }
   }
   
   /**
    * Each id is removed without saving, then the file is written once, even when none of the ids
    * existed.
    */
   public synchronized void removeInstanceData(String[] ids)
   {
	   for(int i=0; i<ids.length; i++)
         removeInstanceData(ids[i], false);
	   saveStore();
   }
   
   public synchronized void removeInstanceData(String id)
   {
	   removeInstanceData(id, true);
   }
   
   /**
    * An unknown id does nothing and triggers no save.
    */
   private synchronized void removeInstanceData(String id, boolean saveNow)
   {
	   FragmentInstanceData data = this.getInstanceData(id);
       if(data!=null)
       {
    	   String managerUrl = data.getManagerUrl();
    	   if(managerUrl!=null)
    	   {
    		   removeDataFromMap(data, managerUrl, managedDataMap);
    	   }
    	   String widgetId = data.getWidgetId();
    	   if(widgetId != null)
    	   {
    		   removeDataFromMap(data, data.getWidgetId(), dataByWidgetId);
    	   }
    	   storeMap.remove(id);
		   if(saveNow)
			  saveStore();
      }
 
   }
   
   /**
    * Writes a version 1.1 root holding only the records whose getPersist is true; the others stay
    * in memory only. On a failed write an error dialog is shown, and the caller gets no result
    * telling it the write failed.
    */
   public synchronized void saveStore()
   {
      File file = new File(storePath);
      XMLMemento memento = XMLMemento.createWriteRoot(FRAGMENT_INSTANCE_DATA_STORE);
      memento.putString("version", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
      IMemento mementoChild = memento.createChild(FRAGMENT_INSTANCES);
      Set keySet = storeMap.keySet();
      Iterator iter = keySet.iterator();
      while(iter.hasNext())
      {
         FragmentInstanceData data = this.getInstanceData((String)iter.next());
         if(data.getPersist())
         {
            data.save(mementoChild, true);
         }
      }
      if(file.exists()) // delete the old store since everything is saved at once
         file.delete();
      if(XMLUtils.saveMementoToFile(file, memento)==false)
      {
         // UIJob runs runInUIThread on the display thread, so saveStore may be called from any
         // thread.
         UIJob saveJob = new UIJob(Toolbox.getResourceString("err.saving.tools.job")) //$NON-NLS-1$
         {
            public IStatus runInUIThread(IProgressMonitor arg0)
            {
               String args[] = {Toolbox.getResourceString("data.store.name")}; //$NON-NLS-1$
               MessageDialog.openError(Display.getDefault().getActiveShell(),
                  Toolbox.getResourceString("err.dialog.saving.tools.title"), Toolbox.getResourceString("err.save.store.message", args)); //$NON-NLS-1$ //$NON-NLS-2$
               return Status.OK_STATUS;
            }                  
         };
         saveJob.schedule();
      }
   }  
   
   /**
    * The array follows HashMap iteration order, not the order in which records were added.
    */
   public synchronized FragmentInstanceData[] getAllInstanceData()
   {
      Collection values = storeMap.values();
      Iterator iter = values.iterator();
      FragmentInstanceData data[] = new FragmentInstanceData[values.size()];
      int i=0;
      while(iter.hasNext())
      {
         data[i] = (FragmentInstanceData)iter.next();
         ++i;
      }
      return data;
   }    

   /**
    * Provides access to the instance data that can be wired to the selected objects.
    */
   public synchronized FragmentInstanceData[] getApplicable(String[] selectedObjects, Properties props)
   {
      // FragmentInstanceData.canWireTo decides each match; the order of the result is unspecified.
      Iterator iter = storeMap.values().iterator();
      List applicableToolList = new LinkedList();
      while(iter.hasNext())
      {
         FragmentInstanceData data = (FragmentInstanceData)iter.next();
         if(data.canWireTo(selectedObjects, props))
         {
            applicableToolList.add(data);
         }
      }
      return (FragmentInstanceData[])applicableToolList.toArray(new FragmentInstanceData[0]);      
   } 
      
   /**
    * Returns null for an unknown id.
    */
   public FragmentInstanceData getInstanceData(String toolID)
   {
	  return (FragmentInstanceData)storeMap.get(toolID);
   }

   /**
    * Ids that are not in the store are skipped.
    */
   public synchronized void removeInstanceDatas(String[] ids)
   {
	  for(int i=0; i<ids.length; i++)
	  {
		  FragmentInstanceData data = this.getInstanceData(ids[i]);
		  if(data==null)
			  continue;
		  String managerUrl = data.getManagerUrl();
		  if(managerUrl!=null)
		  {
			  removeDataFromMap(data, managerUrl, managedDataMap);
		  }
		  String widgetId = data.getWidgetId();
		  if(widgetId != null)
		  {
			  removeDataFromMap(data, data.getWidgetId(), dataByWidgetId);
		  }
		  storeMap.remove(ids[i]);		  
	  }
	  // The file is rewritten even when none of the ids were found.
	  saveStore();
   }

   /**
    * Removes all items managed by the provided manager url.  All entries removed are returned by the method.
    */
   public synchronized FragmentInstanceData[] removeItemsByUrl(String urls[])
   {
	   boolean removed = false;
	   ArrayList removedList = new ArrayList();
	   for(int i=0; i<urls.length; i++)
	   {
		   List aList = (List)managedDataMap.get(urls[i]);
		   if(aList!=null)
		   {
			   // Only the widget index and storeMap change inside this loop; the url list being
			   // iterated is dropped whole afterwards, so it is not modified while the loop runs.
			   Iterator iter = aList.iterator();
			   while(iter.hasNext())
			   {
				   FragmentInstanceData toRemove = (FragmentInstanceData)iter.next();
				   String widgetId = toRemove.getWidgetId();
				   if(widgetId != null)
				   {
					   removeDataFromMap(toRemove, toRemove.getWidgetId(), dataByWidgetId);
				   }
				   storeMap.remove(toRemove.getID());
				   removedList.add(toRemove);
				   removed = true;
			   }
			   managedDataMap.remove(urls[i]); // remove the entry for the manager.
		   }
	   }
	   // For example, urls {"a","b"} where "a" holds two records and "b" holds none returns those
	   // two records after one save; if nothing matches, an empty array is returned and nothing is
	   // saved.
	   if(removed)
       {
		   saveStore();
    	   return (FragmentInstanceData[])removedList.toArray(new FragmentInstanceData[0]);
       }
	   return new FragmentInstanceData[0];
   }

   /**
    * Removes all items associated with the provided widget ids.  All entries removed are returned by the method.
    */
   public synchronized FragmentInstanceData[] removeItemsByWidgetId(String widgetIds[])
   {
	   boolean removed = false;
	   ArrayList removedList = new ArrayList();
	   for(int i=0; i<widgetIds.length; i++)
	   {
		   List aList = (List)dataByWidgetId.get(widgetIds[i]);
		   if(aList!=null)
		   {
			   // This mirrors removeItemsByUrl: the url index is updated per record and the widget
			   // list is dropped after the loop.
			   Iterator iter = aList.iterator();
			   while(iter.hasNext())
			   {
				   FragmentInstanceData toRemove = (FragmentInstanceData)iter.next();
				   String managerUrl = toRemove.getManagerUrl();
				   if(managerUrl != null)
				   {
					   removeDataFromMap(toRemove, managerUrl, managedDataMap);
				   }
				   storeMap.remove(toRemove.getID());
				   removedList.add(toRemove);
				   removed = true;
			   }
			   dataByWidgetId.remove(widgetIds[i]); // remove the entry for the widget id.
		   }
	   }
	   if(removed)
       {
		   saveStore();
    	   return (FragmentInstanceData[])removedList.toArray(new FragmentInstanceData[0]);
       }
	   return new FragmentInstanceData[0];
   }

   /**
    * Records keep their place in storeMap and the widget index and are saved without a url, so the
    * downgrade check in loadCollection no longer protects them.
    */
   public synchronized void removeManagedUrlTags(String urls[])
   {
	   boolean save = false;
	   for(int i=0; i<urls.length; i++)
	   {
		   List aList = (List)managedDataMap.get(urls[i]);
		   if(aList!=null)
		   {
			   Iterator iter = aList.iterator();
			   while(iter.hasNext())
			   {
				   FragmentInstanceData installData = (FragmentInstanceData)iter.next();
				   installData.setManagerUrl(null);
					save = true;
			   }
			   managedDataMap.remove(urls[i]); // remove the entry for the manager.
		   }
	   }
	   if(save)
       {
    	   saveStore();
       }
   }
   
   public void removeAllManagedUrlTags()
   {
	   // Keys are gathered first and removed after the loop, so the key set is not changed while
	   // it is being iterated.
	   Iterator iter = managedDataMap.keySet().iterator();
	   List keyList = new ArrayList();
	   
	   while(iter.hasNext())
	   {
		   String key = (String)iter.next();
		   keyList.add(key);
		   List aList = (List)managedDataMap.get(key);
		   Iterator tempIter = aList.iterator();
		   while(tempIter.hasNext())
		   {
		      FragmentInstanceData installData = (FragmentInstanceData)tempIter.next();
		      installData.setManagerUrl(null);
		   }
	   }
	   
	   for(int i=0; i<keyList.size(); i++)
	   {
	      managedDataMap.remove(keyList.get(i)); // remove the entry for the manager.
	   }
	   saveStore();
   }

   /**
    * Writes each record under this widget id into the caller's memento, passing false where
    * saveStore passes true. Nothing is written to disk, and a null or unknown id writes nothing.
    */
   public synchronized void saveItemsWithWidgetId(String id, XMLMemento memento)
   {
	   if(id!=null)
	   {
		   List aList = (List)dataByWidgetId.get(id);
		   if(aList!=null)
		   {
			   Iterator iter = aList.iterator();
			   while(iter.hasNext())
			   {
				   FragmentInstanceData data = (FragmentInstanceData)iter.next();
				   data.save(memento, false);
			   }
		   }
	   }
   }
   
   /**
    * Stores the caller's list itself, so clearRestrictDataForToolIdsList later empties that same
    * list.
    */
   public void restrictDataForToolIds(ArrayList toolIds)
   {
	   restrictedToolInstallIds = toolIds;
   }

   public void clearRestrictDataForToolIdsList()
   {
	   restrictedToolInstallIds.clear();
   }
   
   /**
    * Returns the live list, so the caller sees later additions and clears.
    */
   public ArrayList getRestrictedInstallIds()
   {
	   return restrictedInstallIds;
   }
   
   public void clearRestrictedInstallIds()
   {
	   restrictedInstallIds.clear();
   }

}
