package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.admin.ToolDescriptor;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.management.FragmentManagementUtils;
import com.ibm.rcp.toolbox.internal.management.ManagedWidgetData;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.LauncherHelper;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.toolbox.internal.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * the store for widgets that use the toolbox This manages the load and save
 * operations to the filesystem for widgets
 * 
 * 
 */
public class PalleteStore {

	private static PalleteStore palleteStore;
	public static String storePath = null;
    private String storePathBK = null; //backup store
	private Map palleteItems = new HashMap();
	private Map managedPalleteItems = new HashMap();
	private Map palleteItemsByWidgetId = new HashMap();
	private PalleteStoreListenerRegistry listenerReg;

	public static final String ITEMS_INIT_ONLOAD = "itemsInitializedOnLoad";
	public static final String ITEMS_ADDED_EVENT = "itemsAdded";
	public static final String ITEMS_REMOVED_EVENT = "itemsRemoved";
	public static final String ITEMS_HIDDEN_EVENT = "itemsHidden";
	public static final String ITEMS_UNHIDDEN_EVENT = "itemsUnhidden";
	public static final String ITEMS_MIGRATED_EVENT = "itemsMigrated";
	public static final String ITEMS_MADE_UNTRUSTED_EVENT = "itemsMadeUntrusted";
	public static final String ITEMS_MADE_TRUSTED_EVENT = "itemsMadeTrusted";
	public static final String INIT_LOAD_COMPLETED = "initLoadCompleted";
	public static final String ROAMING_ID = "roamingId";
	
	private static boolean initiated = false;
	private boolean needToSaveStoreAfterInit = false;
	private static boolean validatorRan = false;
	private ArrayList restrictedInstallIds = new ArrayList();
	private ArrayList itemsToRemoveLater = new ArrayList();
	private ArrayList providersUsed = new ArrayList();
	private String id = null;
	private String currentFileId = null;
	
	private static final String widgetStoreValidatorExtensionPointID = "com.ibm.rcp.toolbox.widgetStoreValidator";
	private static final String CLASS = "class";
	
	private IWidgetStoreValidator widgetStoreValidator = null;
	
	private static final String CORE_FEATURE = "core";

	public static boolean isStoreInitialized() {
		return initiated;
	}
	
	public static boolean storeValidatorRan() {
		return validatorRan;
	}
	
	/**
	 * The check is made only when PolicyUtil reports the client running and the store file exists.
	 * Otherwise the store counts as valid. When a check is due but no validator is registered, the
	 * store counts as invalid. validatorRan is set only when a validator was actually consulted.
	 */
	private boolean isStoreValid() {
		boolean valid = true;
		if (PolicyUtil.isNotesClientRunning() && (new File(storePath)).exists()) {
			IWidgetStoreValidator widgetStoreValidator = getWidgetStoreValidator();
			if(widgetStoreValidator != null) {
				ToolboxLogger.get().logp(Level.FINEST, getClass().getName(), "isStoreValid", "Widget Data Store validator found.");
				valid = widgetStoreValidator.isWidgetStoreValid(storePath);
				validatorRan = true;
			} else {
				ToolboxLogger.get().logp(Level.FINEST, getClass().getName(), "isStoreValid", "There is no Widget Data Store validator.");
				valid = false;
			}
		}
		ToolboxLogger.get().logp(Level.FINEST, getClass().getName(), "isStoreValid", "Widget Data Store valid={0}", new String(Boolean.toString(valid)));
		return valid;
	}
	
	public void runValidation() {
		// Before init this is a no-op. After init an invalid store removes trust from every
		// trusted widget, saves, and asks the validator to update.
		if(!initiated) {
			//We merely want to respond to subsequent validation problems.
			//The store needs to be loaded (and with possible changes correctly persisted to stores)
			// before we introduce messyness that could happen if we call a validation
			//from here.
			return;
		}
		
		boolean widgetsInvalidated = false;
		if(!isStoreValid()) {
			ToolboxLogger.get().logp(Level.FINEST, getClass().getName(), "runValidation", "Widget Data Store was not valid. Removing trust from widgets.");
			Widget [] widgetItems = getPalleteItems();
			CapabilitiesRegistry.getInstance();
			for (int i = 0; i < widgetItems.length; ++i) {
				ManagedWidgetData itemMgd = PalleteUtils.getManagedWidgetData(widgetItems[i]);
				boolean trusted = itemMgd != null && itemMgd.getSignedAndTrusted();
				if(trusted)
					widgetsInvalidated = makeWidgetUntrusted(widgetItems[i]);
			}
			
			if(widgetsInvalidated) {
				saveStore();
				//Check again to make sure it's valid.
				ToolboxLogger.get().logp(Level.FINEST, getClass().getName(), "runValidation", "Running an update after calling runValidation on the widget data store. The widget data store was invalidated and we are running an update to validate it again.");
				IWidgetStoreValidator widgetStoreValidator = getWidgetStoreValidator();
				if(widgetStoreValidator != null)
					widgetStoreValidator.runUpdate();
			}
		}
		
		
	}

	/**
	 * gives the of the existing instance of the class or a new instance if one
	 * does not exist
	 * 
	 * @return a singleton version of the pallete store
	 */
	public static PalleteStore getInstance() {
		return getInstance(null);
	}

	/**
	 * gives the of the existing instance of the class or a new instance if one
	 * does not exist and sets the property listener
	 * 
	 * @param listener
	 *            the listener to add to the created store
	 * @return a singleton version of the pallete store
	 */
	public synchronized static PalleteStore getInstance(
			IPropertyChangeListener listener) {
		// Only the first call constructs and loads the store. Later calls add a non-null listener
		// to the existing instance.
		if (palleteStore == null) {
			palleteStore = new PalleteStore(listener);
		} else {
			if (listener != null) {
				palleteStore.addPropertyChangeListener(listener);
			}
		}

		return palleteStore;
	}

	/**
	 * gets the contents of the current store file and adds them to the
	 * collection of pallete items
	 * 
	 */
	private PalleteStore(IPropertyChangeListener listener) {
		// The listener is registered before the store loads, so it receives the ITEMS_INIT_ONLOAD
		// event fired during construction.
		listenerReg = PalleteStoreListenerRegistry.getInstance();
		
		if ( listener != null ) {
			this.addPropertyChangeListener(listener);
		}
		
        // roamingId is written into both the main and the backup file on every save. It is the
        // hash of the local host name, so the same host always gets the same id. The random value
        // is used only when the host name cannot be resolved. A hash can be negative, for example
        // "-1234567", and it is kept as text.
        int rand = Math.abs((new Random()).nextInt());
        try {
        	this.id = Integer.toString(InetAddress.getLocalHost().getHostName().hashCode());
        } catch(UnknownHostException uhe) {
        	this.id = Integer.toString(rand);
        }
        
		synchronized(this)
		{
            Toolbox plugin = Toolbox.getDefault();
            if(plugin == null)
            {
                ToolboxLogger.get().finest("Cannot find Toolbox bundle. PalleteStore will not be loaded.");
                // With no bundle or no state location, the constructor returns early. storePath
                // stays unset and initiated stays false.
                return;
            }
            else
            {
                IPath store = plugin.getStateLocation();
                if(store == null)
                {
                    ToolboxLogger.get().finest("Cannot find Toolbox state location. PalleteStore will not be loaded.");
                    return;
                }
                else
                {		
                	storePath = store + File.separator + "pallete.xml";
                    // The validity check runs before the load so that loadCollection knows whether
                    // to honour the signedAndTrusted attributes stored in the file. When the store
                    // is not valid, every loaded widget comes up untrusted.
                    storePathBK = Toolbox.getDefault().getStateLocation() + File.separator + "pallete.xml.bk";
        			//check for validity first
                    boolean isStoreValid = isStoreValid();
                    // load the default store file
        			int loadResult = loadStore(storePath, null, null, null, isStoreValid);
        			
        			//if the store was not valid, we need to save it after load
        			if(!isStoreValid) {
        				needToSaveStoreAfterInit = true;
        			}

                    // The backup is read after the main store, so palleteItems already holds the
                    // main items. Only ids missing from it are added from the backup. A successful
                    // backup load saves at once so that the main file also contains those items.
                    boolean loadedBackup = loadBackupStore(storePathBK);
                    if(loadedBackup) {
                        saveStore();
                        needToSaveStoreAfterInit = false;
                    }
        			
        			// something went wrong loading the store
                    // create a new store
        			if(loadResult < 0) {
        				String[] inserts = new String[1];
        				inserts[0] = Toolbox.getResourceString("tool.store.name");
        				
        				ToolboxLogger.get().log(Level.SEVERE, "err.loading.default.store",inserts);
        				
                        if(!loadedBackup) {
                            saveStore();
                            needToSaveStoreAfterInit = false;
                        }
        			}
        			
        			// The removal runs as a job 5 seconds later with forced removal. By then the
        			// store holding these items has already been saved. The list is cleared only
        			// after the action has run.
        			if(itemsToRemoveLater.size() > 0 ) {
        				Job removeOnInit = new Job("removeItems") {
        					protected IStatus run(IProgressMonitor monitor) {
        						RemoveFragmentPlusAction action = new RemoveFragmentPlusAction();
        						action.setFragmentList(itemsToRemoveLater);
        						action.setForceRemove(true);
        						action.run(null);
        						
        						itemsToRemoveLater.clear();
        						return Status.OK_STATUS;
        					}
        				};
        				
        				removeOnInit.schedule(5000);
        			}
        			
        			// Restricted ids gathered during the first load are dropped here, so
        			// getRestrictedInstallIds reports only loads made after init.
        			clearRestrictedInstallIds();
        			
        			// This covers an invalid store or a migration when no earlier branch has saved
        			// yet. The flag is reset after each save, so the file is written at most once
        			// for these reasons.
        			if(needToSaveStoreAfterInit) {
        				saveStore();
        				needToSaveStoreAfterInit = false;
        			}
        			
        			// initiated is set only after all startup saves and removal scheduling.
        			// loadCollection and runValidation change their behaviour on this flag.
        			initiated = true;
        			
        			//if the store was not valid but there are widgets, run the updater to see
        			//if anything is missing.
        			if(!isStoreValid) {
        				// The update runs only when the store was invalid and the capabilities
        				// registry reports widgets. It may find no validator, in which case
        				// nothing happens.
        				if (CapabilitiesRegistry.getInstance().hasWidgets(false)) {
        					ToolboxLogger.get().finest("Running an update after loading the widget data store. The widget data store was invalidated and we are running an update to validate it again.");
        					IWidgetStoreValidator widgetStoreValidator = getWidgetStoreValidator();
        					if(widgetStoreValidator != null)
        						widgetStoreValidator.runUpdate();
        				}
        			}
                }
            }
		}//end of synchronized(this)
		
		// The completion event is sent 10 seconds later and only if something was loaded. Its
		// source is the Job instance, not the store.
		if (!palleteItems.isEmpty()) {
			Job startupMsg = new Job("alertInitComplete") {
				protected IStatus run(IProgressMonitor monitor) {
					PropertyChangeEvent event = new PropertyChangeEvent(this,
							INIT_LOAD_COMPLETED, null, null);

					firePropertyChange(event);						

					return Status.OK_STATUS;
				}

			};

			startupMsg.schedule(10000);
		}
		
		return;
	}

	/**
	 * loads the palleteitems that are in a givent store file
	 * 
	 * @param fileName
	 *            the name of the store file to read
	 * @param managerUrl
	 *            the url to set on the managed items
	 * @param widgetId
	 * @param descriptor
	 * @return the status of the loading of the items
	 */
	public int loadStore(String fileName, String managerUrl, String widgetId,
			ToolDescriptor descriptor) {		
		return loadStore(fileName, managerUrl, widgetId, descriptor, true);
	}
	
	/**
	 * loads the palleteitems that are in a given store file
	 * 
	 * @param fileName
	 *            the name of the store file to read
	 * @param managerUrl
	 *            the url to set on the managed items
	 * @param widgetId
	 * @param descriptor
	 * @param storeValid
	 * @return the status of the loading of the items
	 */    
	public int loadStore(String fileName, String managerUrl, String widgetId,
			ToolDescriptor descriptor, boolean storeValid) {
		// The result is 0 when every item loads, and also when the file does not exist. Otherwise
		// it is the code of the last failing item: -1 for a parse error or exception, -3 for a
		// downgrade, -5 for a restricted provider, -6 for an item already managed elsewhere, -7
		// when data could not be loaded or processed, -8 for an unknown provider, and 1 when
		// processData returned 1.
		int rValue = 0;

		Document doc = null;
		
		FileInputStream in = null;
		
		try {			
			File backingFile = new File(fileName);
			
			DocumentBuilderFactory dbf = null;
			DocumentBuilder builder = null;
			
			if(backingFile.exists()) {
				dbf = DocumentBuilderFactory.newInstance();
				// store files need no external entities or DTDs
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setExpandEntityReferences(false);
				builder = dbf.newDocumentBuilder();
				in = new FileInputStream(backingFile);
				
				doc = builder.parse(in);
			}			
						
			if(doc != null) {
				Element root = doc.getDocumentElement();
				currentFileId = root.getAttribute(ROAMING_ID);
				rValue = loadCollection(doc, managerUrl, widgetId, descriptor, storeValid);
				// After init, every load of an extra store file rewrites the main store so that
				// the merged items persist. The validator is skipped on this write.
				if(initiated)
				    saveStore(false);
			}
		} catch (Exception e) {
			ToolboxLogger.get().log(Level.SEVERE,e.getMessage(), e);
			rValue = -1;
		}
		finally {
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					//do nothing
				}
		}

		return rValue;
	}
    
    public boolean loadBackupStore(String fileName) {
        ToolboxLogger.get().finest("Checking if we need to load backup store");
        boolean loadedItem = false;
        Document doc = null;

        FileInputStream in = null;

        try {                    
            File backingFile = new File(fileName);

            DocumentBuilderFactory dbf = null;
            DocumentBuilder builder = null;

            if(backingFile.exists()) {
                dbf = DocumentBuilderFactory.newInstance();
                // store files need no external entities or DTDs
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbf.setExpandEntityReferences(false);
                builder = dbf.newDocumentBuilder();
                in = new FileInputStream(backingFile);

                doc = builder.parse(in);
            } else {
                ToolboxLogger.get().finest("Not going to load backup store");
                return false;
            }

            if(doc != null) {
              Element root = doc.getDocumentElement();
              // getAttribute returns "" when roamingId is absent, so a backup file without the
              // attribute only matches a main file that also lacks it. Both files written by the
              // same host carry the same id, so the backup is merged only when it was written
              // under another id.
              String backupFileId = root.getAttribute(ROAMING_ID);
              //only load the backup store if it differs from the current store
              if(!backupFileId.equals(currentFileId))
                loadedItem = loadBackupCollection(doc);
              else
                ToolboxLogger.get().finest("Not going to load backup store");
            }
        } catch (Exception e) {
            ToolboxLogger.get().log(Level.SEVERE,e.getMessage(), e);
        }
        finally {
            if(in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    //do nothing
                }
        }

        return loadedItem;
    }

	/**
	 * sets up the pallete items
	 * 
	 * @param doc
	 *            the documnet of the store
	 * @param managerUrl
	 *            the url to set on the item if it is managed
	 * @param widgetId
	 *            the widget id to set on the item if it is managed
	 * @param descriptor
	 *            tool descriptor
	 * @param storeValid
	 * @return the status of the items from loading the document
	 */
	private int loadCollection(Document doc, String managerUrl,
			String widgetId, ToolDescriptor descriptor, boolean storeValid) {

		// rValue is overwritten by each failing item, so only the last problem is reported. Later
		// items still load after an earlier item fails.
		int rValue = 0;

		// get the document Element
		NodeList nl = doc.getElementsByTagName("palleteItem");
		Node domNode = null;
		boolean addedItem = false;
		
		Set setOfsItemsAdded = new HashSet();
		Set setOfItemsToSave = new HashSet();
		
		for (int i = 0; i < nl.getLength(); i++) {
			domNode = nl.item(i);

			Element itemElement = (Element) domNode;

			String title = itemElement.getAttribute("title");

			try {

				String providerId = itemElement.getAttribute("providerId");
				String originalProviderId = providerId;
				boolean migrating = PolicyUtil
						.getBooleanPolicy("migrateGoogleGadgetToOpenSocial");
				boolean migrated = false;
				// Migration only rewrites the provider id used for lookup. Before init it also
				// marks the store for saving and sets migrated, so the item is reported in
				// ITEMS_MIGRATED_EVENT. After init, migrated stays false.
				if (migrating
						&& providerId
								.equals("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider")) {
					providerId = "com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider";
					if(!initiated) {
						needToSaveStoreAfterInit = true;
						migrated = true;
					}
				}

				String id = itemElement.getAttribute("id");
				String description = itemElement.getAttribute("description");
				String cataUrl = itemElement.getAttribute("managerUrl");
				String wid = itemElement.getAttribute("widgetId");
				
				WidgetProvider provider = ProviderRegistry.getInstance()
						.getProvider(providerId);

				// A restricted provider's item is logged and its id recorded, and the preference
				// stored under its managerUrl is blanked. Before init the item is still loaded,
				// then queued for removal below. After init it is skipped entirely.
				if (!PolicyUtil.isInstallToolEnabledForProvider(providerId)) {
					String[] inserts = new String[3];
					inserts[0] = providerId;
					inserts[1] = title;
					inserts[2] = id;
					ToolboxLogger.get().log(Level.SEVERE, "err.restricted.provider.install", inserts);
					rValue = -5;
					restrictedInstallIds.add(id);
					
					if(cataUrl != null && cataUrl.length() > 0) {
						Toolbox.getDefault().getPluginPreferences ().setValue(cataUrl, "");
					}

                       /*
                        * once the store is initiated, restricted items are skipped
                        */                    
                    if (initiated)
                        continue;
				}
                
					if (provider != null) {						
						if (!providersUsed.contains(provider)) {
							providersUsed.add(provider);
						}

						String imageUrl = itemElement.getAttribute("imageUrl");
						String widgetUrl = itemElement.getAttribute("url");
						
						Widget test = null;

						test = provider.loadWidget(id, title, description,
								imageUrl);
						if (test != null) {
							test.setUrl(widgetUrl);
							ManagedWidgetData mgd = null;
							IAdapterManager manager = Platform.getAdapterManager();
							if (manager != null) {
								Object mgdCheck = manager
										.getAdapter(test,
												ManagedWidgetData.class);
								if (mgdCheck != null
										&& mgdCheck instanceof ManagedWidgetData)
									mgd = (ManagedWidgetData) mgdCheck;
							}

							Widget oldTest = null;
							synchronized (this) {
								oldTest = (Widget) palleteItems.get(test
										.getID());
							}

							// An item with the same id is already in the store. The outcome
							// depends on whether the incoming load is managed (managerUrl) and
							// whether the existing item is managed (oldCataUrl). If both use the
							// same managerUrl, nothing is removed and the new widget replaces the
							// map entry.
							if (oldTest != null) {
								String oldCataUrl = oldTest.getCatalogUrl();

								// An existing managed item is never replaced by an unmanaged one.
								// The item is skipped with -3.
								if (managerUrl == null && oldCataUrl != null) {
									// this is a downgrade, should not be
									// allowed
									// because the existing item is
									// managed and the new one is not
									String[] inserts = new String[3];
									inserts[0] = providerId;
									inserts[1] = test.getTitle();
									inserts[2] = test.getID();
									ToolboxLogger.get().log(Level.SEVERE,
											"err.downgrade", inserts);
									rValue = -3;
									continue;
								} else if (managerUrl == null
										&& oldCataUrl == null) {
									// simple update. ask user if ok to continue
									
									final Widget existingItem = oldTest;
									
									// Both items are unmanaged, so the user is asked. join blocks
									// this thread until the dialog closes. Choosing No (button 1)
									// or closing the dialog (-1) yields code -1, and the item is
									// skipped. Yes yields OK_STATUS with code 0, and the existing
									// item is removed.
									UIJob confirmNoti = new UIJob(
											Toolbox.getResourceString("toolbox.refresh.job")) {

										public IStatus runInUIThread(
												IProgressMonitor monitor) {
											String[] buttons = new String[] {
													IDialogConstants.YES_LABEL,
													IDialogConstants.NO_LABEL };

											String[] inserts = new String[1];
											inserts[0] = existingItem.getTitle();

											MessageDialog btd = new MessageDialog(
													Display.getDefault()
															.getActiveShell(),
													Toolbox
															.getResourceString("confirm.update.title"),
													null,
													Toolbox
															.getResourceString(
																	"confirm.update.message",
																	inserts),
													MessageDialog.QUESTION,
													buttons, 0);

											switch (btd.open()) {
											case 1:
											case -1:
												return new Status(IStatus.OK,
														"com.ibm.rcp.toolbox", -1,
														"", null);
											}

											return Status.OK_STATUS;
										}

									};

									try {

										confirmNoti.schedule();
										confirmNoti.join();
									} catch (InterruptedException e) {
										ToolboxLogger.get()
												.log(Level.SEVERE,
														e.getMessage(), e);
										rValue = -1;
										continue;
									}

									// This checks the result code rather than the severity,
									// because both results have severity OK.
									if (confirmNoti.getResult().getCode() == -1) {
										// user selected to not continue
										continue;
									} else {
										// user selected to continue or got
										// error
										// go ahead and remove the
										// existing
										// item

										// this is ok because there is no way to
										// change the store while this is going
										// on
										RemoveFragmentPlusAction action = new RemoveFragmentPlusAction();
										// waitFor makes the removal finish before this item is
										// added, so the old entry cannot be removed after the new
										// one is put into the map.
										action.setForceRemove(true);
										action.setWaitFor(true);

										ArrayList removeList = new ArrayList();
										removeList.add(existingItem);

										action.setFragmentList(removeList);

										// this is used so that our data will be
										// updated correctly before IC events are
										// fired out to external clients.
										action.setFireEvents(false);

										action.run(null);

									}

								} else if (!managerUrl.equals(oldCataUrl)) {
									// The incoming manager differs from the existing one. An item
									// already managed by another URL is refused with -6. An
									// unmanaged item is removed so that the managed copy can take
									// its place.
									if (oldCataUrl != null) {
										String[] inserts = new String[1];
										inserts[0] = test.getTitle();
										ToolboxLogger.get().log(Level.SEVERE,
												"err.widget.already.managed",
												inserts);
										rValue = -6;
										continue;
									} else {
										// go ahead and remove the existing
										// item

										// this is OK because there is no way to
										// change the store while this is going
										// on
										RemoveFragmentPlusAction action = new RemoveFragmentPlusAction();
										action.setForceRemove(true);
										action.setWaitFor(true);

										ArrayList removeList = new ArrayList();
										removeList.add(oldTest);

										action.setFragmentList(removeList);
										// this is used so that our data will be
										// updated correctly before IC events are
										// fired out to external clients.
										action.setFireEvents(false);

										action.run(null);
									}

								}

							}
							if (mgd != null) {
								String hideThumbnail = itemElement
										.getAttribute("hideThumbnail");
								if (hideThumbnail != null
										&& !hideThumbnail.equals("")) {
									Boolean isHidden = new Boolean(
											hideThumbnail);
									mgd.setHideThumbnail(isHidden);
								}
							}
							if (test instanceof ViewWidget) {
								String urlImageUrl = itemElement.getAttribute("viewImageUrl");
								((ViewWidget)test).setViewImageUrl(urlImageUrl);
							}
							NodeList preferences = itemElement
									.getElementsByTagName("preferences");
							if (preferences.getLength() > 0) {
								Node prefElement = preferences.item(0);
								test
										.setPreferences(FragmentUtils
												.parsePreferencesFromElement(
														(Element) prefElement,
														provider));
							} else {
								test.setPreferences(new WidgetPreference[] {});
							}
							if (mgd != null) {
								if (managerUrl != null) {
									mgd.setManagerUrl(managerUrl);
								} else {
									if (cataUrl != null && cataUrl.length() > 0)
										mgd.setManagerUrl(cataUrl);
								}										
							}
							//untrusted by default
							boolean signedAndTrusted = false;
							// Trust is decided in this order. A descriptor from an import wins
							// first. Next comes the stored attribute, but only when the store is
							// valid. Otherwise the item is untrusted.
							if (descriptor != null) {
								signedAndTrusted = descriptor.isSignedAndTrusted;
								String[] inserts = new String[2];
								inserts[0] = Boolean.toString(signedAndTrusted);
								inserts[1] = id;
								ToolboxLogger.get().logp(Level.FINEST,
										this.getClass().getName(),
										"loadCollection",
										"Imported widget signedAndTrusted={0}. id={1}",
										inserts);
							} else if (storeValid) {
								String value = itemElement
										.getAttribute("signedAndTrusted");
								// A missing attribute comes back as "", and Boolean.valueOf("") is
								// false, so an item with no stored flag loads untrusted.
								if (value != null) {
									signedAndTrusted = Boolean.valueOf(value);
								}
								String[] inserts = new String[2];
								inserts[0] = Boolean.toString(signedAndTrusted);
								inserts[1] = id;
								ToolboxLogger.get().logp(Level.FINEST,
										this.getClass().getName(),
										"loadCollection",
										"Widget Data Store was valid. Loaded widget trusted ={0}. id={1}",
										inserts);
							} else {
								//We are not trusting!
								//We can't trust the existing values because something has been tampered with.
								ToolboxLogger.get().logp(Level.FINEST,
										this.getClass().getName(),
										"loadCollection",
										"Widget Data Store was not valid. Loaded widget will not be trusted. id={0}",
										id);
							}
							if (mgd != null)
								mgd.setSignedAndTrusted(signedAndTrusted);
							
							
							boolean loadedData = true;
							NodeList datas = itemElement
									.getElementsByTagName("data");
							if (datas.getLength() > 0) {
								Element ele = (Element) datas.item(0);
								loadedData = test.loadData(ele);
								// A migrated item has its capabilities only through the single
								// "core" feature, registered as untrusted under the widget URL.
								// Other items take the ids of their grant-feature elements. Those
								// are registered only when object-capabilities carries a non-empty
								// url, and go into the trusted or untrusted registry according to
								// signedAndTrusted.
								if (loadedData) {
									//we must be migrating
									if (migrating
											&& originalProviderId
													.equals("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider")) {
										//put this in capabilities store as core
										ArrayList capsList = new ArrayList();
										capsList.add(CORE_FEATURE);
										CapabilitiesRegistry.getInstance(false).addUntrustedWidgetCapabilities(test.getID(), widgetUrl, capsList);
									} else {
										NodeList capsList = ele.getElementsByTagName("object-capabilities");
										if (capsList.getLength() > 0) {
											ArrayList addedCaps = new ArrayList();
											Element features = (Element)capsList.item(0);
											String capsUrl = features.getAttribute("url");
											if (capsUrl != null && capsUrl.length() > 0) {
												//we should now have a capabilities url.
												NodeList grantedCaps = features.getElementsByTagName("grant-feature");
												for (int m = 0; m < grantedCaps.getLength(); ++m) {
													Element cap = (Element)grantedCaps.item(m);
													addedCaps.add(cap.getAttribute("id"));
												}
												
												if(signedAndTrusted) {
													CapabilitiesRegistry.getInstance(false).addTrustedWidgetCapabilities(test.getID(), capsUrl, addedCaps);
												} else {
													CapabilitiesRegistry.getInstance(false).addUntrustedWidgetCapabilities(test.getID(), capsUrl, addedCaps);
												}	
											}

										}

									}
								}
							}

							if (!loadedData) {
								String[] inserts = new String[1];
								inserts[0] = title;
								ToolboxLogger.get().log(Level.SEVERE,
										"err.adding.tool", inserts);
								rValue = -7;
							} else {
								int processResult = 0;
								// processData runs only after init. During the first load every
								// item that loaded its data is treated as processed (0).
								if (initiated) {
									processResult = test.processData();
								}

								if (processResult == -1) {
									String[] inserts = new String[1];
									inserts[0] = title;
									ToolboxLogger.get().log(Level.SEVERE,
											"err.adding.tool", inserts);
									rValue = -7;
								} else if(processResult == 1) {
									// A result of 1 is logged and the item is not added, but the
									// load returns 1 rather than a negative code.
									String[] inserts = new String[1];
									inserts[0] = title;
									ToolboxLogger.get().log(Level.SEVERE,
											"err.adding.tool", inserts);
									rValue = 1;
								} else {
									if (mgd != null) {
										// A widgetId passed by the caller overrides the one stored
										// in the file. An empty stored value is ignored.
										if (widgetId != null) {
											mgd.setWidgetId(widgetId);
										} else {
											if ((wid != null)
													&& !(wid.length() <= 0))
												mgd.setWidgetId(wid);
										}
									}
									
									String doubleClickCommandId = itemElement.getAttribute("doubleClickCommandId");

									test.setDoubleClickCommandId(doubleClickCommandId);
									
									if(test instanceof ViewWidget) {
										String singletonSidebar = itemElement.getAttribute("singletonSidebar");
										
										if(singletonSidebar != null && singletonSidebar.length() != 0) {
											((ViewWidget)test).setSingletonSidebar(Boolean.valueOf(singletonSidebar));
										}
									}
									
									// in the store before its sidebar view is added: the view takes its state from the store
									addPalleteItemWithoutSaving(test);

									if(test instanceof ViewWidget) {
									 	String startup = itemElement.getAttribute("contributeToSideshelfOnStartup");
									 	if(startup != null && !startup.equals("")) {
									 		// The third argument is true only after init. During
									 		// the first load the side shelf flag is set with false
									 		// there.
									 		if (initiated) {
										 		FragmentUtils.setContributeToSideShelfOnStartup((ViewWidget)test, new Boolean(startup), true, false);
									 		} else {
									 			FragmentUtils.setContributeToSideShelfOnStartup((ViewWidget)test, new Boolean(startup), false, false);
									 		}
									 	 }
									}
									
									setOfsItemsAdded.add(test);
									
									if(migrated) {
										setOfItemsToSave.add(test);
									}

									// used to fire the initialize event later
									addedItem = true;

									if (test instanceof ViewWidget) {
										String startup = itemElement
												.getAttribute("contributeTabOnStartup");

										if (startup != null
												&& startup.length() > 0) {
											boolean contribute = (new Boolean(
													startup)).booleanValue();
											((ViewWidget) test).setContributeTabOnStartup(contribute);

											// Launcher items are added only after init and only
											// when the stored flag is true. Trust is passed along
											// with the item.
											if (contribute && initiated) {
												LauncherHelper.addLauncherItem(
														(ViewWidget) test, signedAndTrusted);
											}
										}
									}
									
									// This is the second half of the restricted-provider rule.
									// Items loaded before init from a restricted provider are
									// removed by the job scheduled in the constructor.
									if (!initiated){
										if (!PolicyUtil.isInstallToolEnabledForProvider(providerId)) {
											itemsToRemoveLater.add(test);
										}
									}
								}
							}
						} else {
							String[] inserts = new String[1];
							inserts[0] = title;
							ToolboxLogger.get().log(Level.SEVERE,
									"err.adding.tool", inserts);
							rValue = -1;
						}

					} else {
						String[] inserts = new String[2];
						inserts[0] = providerId;
						inserts[1] = title;
						ToolboxLogger.get().log(Level.SEVERE,
								"err.locating.provider", inserts);
						rValue = -8;
					}
				
			} catch (Exception e) {
				ToolboxLogger.get().log(Level.SEVERE,e.getMessage(), e);
				String[] inserts = new String[1];
				inserts[0] = title;
				ToolboxLogger.get().log(Level.SEVERE,"err.adding.tool", inserts);
				rValue = -1;
			}
		}
		
		// After init, listeners get only the items added by this call. During the first load,
		// ITEMS_INIT_ONLOAD carries every item in the store, including those already present.
		if(addedItem) {
			if(initiated) {
				Widget [] items = (Widget[])setOfsItemsAdded.toArray(new Widget[]{});
				PropertyChangeEvent event = new PropertyChangeEvent(this,
																PalleteStore.ITEMS_ADDED_EVENT,
																null, items);
		
				firePropertyChange(event);						
			} else {
				Widget[] items = (Widget[])palleteItems.values().toArray(new Widget[]{});
				//fire our initLoad event so we can start updating the widget store and other external items
				PropertyChangeEvent event = new PropertyChangeEvent(this, ITEMS_INIT_ONLOAD, null, items);					
				firePropertyChange(event);
				
				if(setOfItemsToSave.size() > 0) {
					Widget [] itemsToSave = (Widget[])setOfItemsToSave.toArray(new Widget[]{});
					
					// Migrated items are sent as the old value, with null as the new value.
					event = new PropertyChangeEvent(this, ITEMS_MIGRATED_EVENT, itemsToSave, null);
					firePropertyChange(event);
				}
			}
		}
		return rValue;
	}

	/**
	 * Adds only backup items whose id is missing from the main store. No trust, manager URL or
	 * processData is applied. Capabilities are always registered as untrusted. Every item added
	 * here is also queued in itemsToRemoveLater.
	 */
	private boolean loadBackupCollection(Document doc) {
	    ToolboxLogger.get().finest("Loading backup store");
        boolean loadedItem = false;

        // get the document Element
        NodeList nl = doc.getElementsByTagName("palleteItem");
        Node domNode = null;

        for (int i = 0; i < nl.getLength(); i++) {
            domNode = nl.item(i);

            Element itemElement = (Element) domNode;

            String title = itemElement.getAttribute("title");

            try {

                String id = itemElement.getAttribute("id");

                Widget test = null;
                synchronized (this) {
                    test = (Widget) palleteItems.get(id);
                }

                if(test == null) {
                    ToolboxLogger.get().finest("Did not find backup item in main palleteStore");
                    String providerId = itemElement.getAttribute("providerId");
                    boolean migrating = PolicyUtil
                            .getBooleanPolicy("migrateGoogleGadgetToOpenSocial");
                    // The provider id is migrated as in loadCollection, but backup items are never
                    // reported in ITEMS_MIGRATED_EVENT.
                    if (migrating
                            && providerId
                            .equals("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider")) {
                        providerId = "com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider";
                    }

                    String description = itemElement.getAttribute("description");
                    String wid = itemElement.getAttribute("widgetId");

                    WidgetProvider provider = ProviderRegistry.getInstance()
                    .getProvider(providerId);
                    if (provider != null) {                     
                        if (!providersUsed.contains(provider)) {
                            providersUsed.add(provider);
                        }
                        String imageUrl = itemElement.getAttribute("imageUrl");
                        String widgetUrl = itemElement.getAttribute("url");

                        test = provider.loadWidget(id, title, description,
                                imageUrl);
                        String[] inserts = new String[2];
                        inserts[0] = id;
                        inserts[1] = title;
                        ToolboxLogger.get().logp(Level.FINEST, this.getClass().getName(),
                                "loadBackupCollection",
                                "Creating new item from backup store {0} {1}",
                                inserts);

                        if (test != null) {
                            test.setUrl(widgetUrl);
                            ManagedWidgetData mgd = null;
                            IAdapterManager manager = Platform.getAdapterManager();
                            if (manager != null) {
                                Object mgdCheck = manager
                                .getAdapter(test,
                                        ManagedWidgetData.class);
                                if (mgdCheck != null
                                        && mgdCheck instanceof ManagedWidgetData)
                                    mgd = (ManagedWidgetData) mgdCheck;
                            }

                            String hideThumbnail = itemElement
                            .getAttribute("hideThumbnail");
                            if (mgd != null && hideThumbnail != null && !hideThumbnail.equals("")) {
                                Boolean isHidden = new Boolean(
                                        hideThumbnail);
                                mgd.setHideThumbnail(isHidden);
                            }

                            if (test instanceof ViewWidget) {
                                String urlImageUrl = itemElement.getAttribute("viewImageUrl");
                                ((ViewWidget)test).setViewImageUrl(urlImageUrl);
                            }

                            NodeList preferences = itemElement
                            .getElementsByTagName("preferences");
                            if (preferences.getLength() > 0) {
                                Node prefElement = preferences.item(0);
                                test
                                .setPreferences(FragmentUtils
                                        .parsePreferencesFromElement(
                                                (Element) prefElement,
                                                provider));
                            }

                            boolean loadedData = true;
                            NodeList datas = itemElement
                            .getElementsByTagName("data");
                            if (datas.getLength() > 0) {
                                Element ele = (Element) datas.item(0);
                                loadedData = test.loadData(ele);
                                if (loadedData) {
                                    NodeList capsList = ele.getElementsByTagName("object-capabilities");
                                    if (capsList.getLength() > 0) {
                                        ArrayList addedCaps = new ArrayList();
                                        Element features = (Element)capsList.item(0);
                                        String capsUrl = features.getAttribute("url");
                                        if (capsUrl != null && capsUrl.length() > 0) {
                                            //we should now have a capabilities url.
                                            NodeList grantedCaps = features.getElementsByTagName("grant-feature");
                                            for (int m = 0; m < grantedCaps.getLength(); ++m) {
                                                Element cap = (Element)grantedCaps.item(m);
                                                addedCaps.add(cap.getAttribute("id"));
                                            }

                                            //this is backup store, so always store as untrusted
                                            CapabilitiesRegistry.getInstance(false).addUntrustedWidgetCapabilities(test.getID(), capsUrl, addedCaps);
                                        }
                                    }
                                }
                            }

                            if (!loadedData) {
                                inserts = new String[1];
                                inserts[0] = title;
                                ToolboxLogger.get().log(Level.SEVERE,
                                "err.adding.tool", inserts);
                            }
                            else {
                                if (mgd != null) {
                                    if ((wid != null) && !(wid.length() <= 0))
                                        mgd.setWidgetId(wid);
                                }

                                ToolboxLogger.get().finest("Adding backup item to store");
                                addPalleteItemWithoutSaving(test);
                                //Save the item in itemsToRemoveLater so that it is removed after saving the store
                                ToolboxLogger.get().finest("Adding backup item to itemsToRemoveLater");
                                itemsToRemoveLater.add(test);
                                loadedItem = true;
                            }
                        }
                    } else {
                        String[] inserts = new String[2];
                        inserts[0] = providerId;
                        inserts[1] = title;
                        ToolboxLogger.get().log(Level.SEVERE,
                        "err.locating.provider", inserts);
                    }
                }
            } catch (Exception e) {
                ToolboxLogger.get().log(Level.SEVERE,e.getMessage(), e);
                String[] inserts = new String[1];
                inserts[0] = title;
                ToolboxLogger.get().log(Level.SEVERE,"err.adding.tool", inserts);
            }
        }

        return loadedItem;
    }

	/**
	 * adds a pallete item to the store but do not make a call to save the store
	 * 
	 * @param widget
	 *            the widget to add to the collection
	 */
	private synchronized void addPalleteItemWithoutSaving(Widget widget) {
		if (widget == null) {
			return;
		}

		palleteItems.put(widget.getID(), widget);
		// An unmanaged widget has a null catalog URL. HashMap accepts null keys, so all unmanaged
		// widgets share one list under null.
		String catalog = widget.getCatalogUrl();
		List catalogList = (List) managedPalleteItems.get(catalog);

		if (catalogList == null) {
			catalogList = new ArrayList();
		}

		catalogList.add(widget);

		managedPalleteItems.put(catalog, catalogList);
		
		// Widgets without a configuration id are not indexed by widget id.
		String wcid = widget.getWidgetConfigurationId();
		if(wcid != null && wcid.length() > 0) {
			List idList = (List)palleteItemsByWidgetId.get(wcid);
			
			if(idList == null) 
				idList = new ArrayList();
			
			idList.add(widget);
			palleteItemsByWidgetId.put(wcid, idList);
		}
	}

	/**
	 * adds a pallete item to the collection and saved the store file
	 * 
	 * @param widget
	 *            the widget to add to the collection
	 */
	public synchronized boolean addPalleteItem(Widget widget) {
		addPalleteItemWithoutSaving(widget);

		saveStore();

		Widget[] results = new Widget[1];
		results[0] = widget;

		firePropertyChange(new PropertyChangeEvent(this, ITEMS_ADDED_EVENT,
				null, results));

		return true;
	}
	
	/**
	 * An emptied list is removed, so a missing key means no items and getItemsByWidgetId returns
	 * null.
	 */
	private synchronized void removeItemFromMap(Widget w, String key, Map m) {
		List l = (List)m.get(key);
		if(l != null) {
			l.remove(w);
			if(l.size() == 0) {
				m.remove(key);
			} else 
				m.put(key, l);
		}
	}
	
	public void  removeUnmanagedWidgets() {
		Iterator itr = Arrays.asList(getPalleteItems()).iterator();
		List unmanagedIds = new ArrayList();
		while(itr.hasNext()) {
			Widget w = (Widget)itr.next();
			if(w.getCatalogUrl() == null)
				unmanagedIds.add(w.getID());
		}
		if(unmanagedIds.size() > 0) {
			//make backup first!
			String[] uids = (String[])unmanagedIds.toArray(new String[]{});
			// The unmanaged widgets are exported to widgets.unmanaged.bk in the state location
			// before removal, so the removed items remain on disk.
			FragmentManagementUtils.exportWidgets(uids, Toolbox.getDefault().getStateLocation() + File.separator +"widgets.unmanaged.bk");
			//then remove
			removePalleteItems(uids);
		}
	}

	/**
	 * removes pallete items with given ids from the collection
	 * 
	 * @param ids
	 *            the ids of the items to remove from the collection
	 */
	public synchronized void removePalleteItems(String[] ids) {
		List removedItems = new LinkedList();
		
		for (int i = 0; i < ids.length; i++) {
			Widget removed = (Widget) palleteItems.remove(ids[i]);
			// The capabilities entry is removed while the widget still has its trust flag, because
			// that flag decides which registry map is cleared.
			removeFromCapabiltiesRegistry(removed);

			if (removed != null
					&& removed instanceof ViewWidget) {
				FragmentUtils.setContributeToSideShelfOnStartup((ViewWidget) removed, false, true, false);
			}
			
			if(removed != null) {
				removeItemFromMap(removed, removed.getCatalogUrl(), managedPalleteItems);
				if(removed.getWidgetConfigurationId() != null) {
					removeItemFromMap(removed, removed.getWidgetConfigurationId(), palleteItemsByWidgetId);				
				}
			}
			
			// An id not found in the store still adds a null entry to the event's old-value array.
			removedItems.add(removed);
		}

		saveStore();
		Widget[] results = (Widget[])removedItems.toArray(new Widget[]{});

		firePropertyChange(new PropertyChangeEvent(this, ITEMS_REMOVED_EVENT,
				results, null));
	}
	
	
	
	/**
	 * The trusted or untrusted map is chosen by the widget's current trust flag. A widget without
	 * ManagedWidgetData is treated as untrusted. Call this before changing trust.
	 */
	private void removeFromCapabiltiesRegistry(Widget widget) {
		if(widget == null)
			return;
		
		//we must also remove the capabilities (if any) from the capabilitiesRegistry
		IAdapterManager manager = Platform.getAdapterManager();
		ManagedWidgetData mgd = null;
		if (manager != null) {
			Object mgdCheck = manager.getAdapter(widget,
					ManagedWidgetData.class);
			if (mgdCheck != null && mgdCheck instanceof ManagedWidgetData) {
				mgd = (ManagedWidgetData) mgdCheck;
			}
		}
		
		if(mgd != null && mgd.getSignedAndTrusted())
			CapabilitiesRegistry.getInstance().removeTrustedWidgetCapabilities(widget.getID());
		else
			CapabilitiesRegistry.getInstance().removeUntrustedWidgetCapabilities(widget.getID());
	}

	/**
	 * saves pallet items to the default store file and call the validator
	 */
    public synchronized void saveStore() {
    	saveStore(true);
    }

	/**
	 * saves pallete items to the default store file
	 * 
	 * @param callValidator
     *            false if validator should not be called after save.
	 */
	private synchronized void saveStore(boolean callValidator) {
        File backupFile = new File(storePath);
        File backupFileBK = new File(storePathBK);
		XMLMemento memento = XMLMemento.createWriteRoot("pallete");
		memento.putString(ROAMING_ID, id);
		memento.putString("version", "1.1");
		IMemento items = memento.createChild("palleteItems");

		Iterator iter = palleteItems.values().iterator();

		while (iter.hasNext()) {
			Widget item = (Widget) iter.next();

			savePalleteItem(items, item, true);
		}

		if (backupFile.exists()) {
			backupFile.delete();
		}

        if (backupFileBK.exists()) {
            backupFileBK.delete();
        }

		// Both files are deleted first and then both are rewritten from the same memento. The
		// backup is written even when the main write fails, so the two files always hold the same
		// content after a save.
		boolean saved = XMLUtils.saveMementoToFile(backupFile, memento);
        //Always save backup even if the primary save did not
        XMLUtils.saveMementoToFile(backupFileBK, memento);

        // The validator runs only after the file is on disk, so it sees the content just written.
        // Callers that are reloading pass false so the validator is not run again.
        if(callValidator)
        	callWidgetDataStoreValidator();
        
		// The failure dialog goes through a UIJob because saveStore may be called from a non-UI
		// thread such as a Job.
		if (!saved) {
			UIJob notifySaveFailed = new UIJob(
					Toolbox.getResourceString("err.saving.tools.job")) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					String[] inserts = new String[1];
					inserts[0] = Toolbox.getResourceString("tool.store.name");

					MessageDialog.openError(Display.getDefault()
							.getActiveShell(), Toolbox
							.getResourceString("err.dialog.saving.tools.title"),
							Toolbox.getResourceString("err.save.store.message",
									inserts));

					return Status.OK_STATUS;
				}

			};

			notifySaveFailed.schedule();
		}
	}
	
    public void callWidgetDataStoreValidator() {
    	if (PolicyUtil.isNotesClientRunning()) {
			IWidgetStoreValidator widgetStoreValidator = getWidgetStoreValidator();			
			if(widgetStoreValidator != null) {
				ToolboxLogger.get().finest("Calling IWidgetStoreValidator.updateWidgetStore");
				widgetStoreValidator.updateWidgetStore(storePath);
			} else {
				ToolboxLogger.get().finest("No IWidgetStoreValidator is configured");
			}
		}
    }

	/**
	 * save the given pallete item to the given memento
	 * 
	 * @param items
	 *            the IMemento to set the data on
	 * @param item
	 *            the item to get data from
	 * @param includeManagement
	 *            true if management info should be saved
	 */
	public static void savePalleteItem(IMemento items, Widget item,
			boolean includeManagement) {
		IMemento itemChild = items.createChild("palleteItem");

		PalleteUtils.saveWidget(item, itemChild, item.getPreferences());

		// Without management data, the item is written without managerUrl, widgetId or
		// signedAndTrusted, so a reload of that output gives an unmanaged, untrusted item unless a
		// descriptor says otherwise.
		if (includeManagement) {
			String cata = item.getCatalogUrl();

			if (cata != null && cata.length() > 0) {
				itemChild.putString("managerUrl", item.getCatalogUrl());
			}
			
			String widgetId = item.getWidgetConfigurationId();

			if (widgetId != null && widgetId.length() > 0) {
				itemChild.putString("widgetId", item.getWidgetConfigurationId());
			}
			
			IAdapterManager manager = Platform.getAdapterManager();
			ManagedWidgetData mgd = null;
			if (manager != null) {
				Object mgdCheck = manager.getAdapter(item,
						ManagedWidgetData.class);
				if (mgdCheck != null && mgdCheck instanceof ManagedWidgetData) {
					mgd = (ManagedWidgetData) mgdCheck;
					itemChild.putString("signedAndTrusted", Boolean.toString(mgd.getSignedAndTrusted()));
				}
			}
		}
	}

	/**
	 * gets the pallete items in the current store
	 * 
	 * @return an array of items in the store
	 */
	public synchronized Widget[] getPalleteItems() {
		Collection vals = palleteItems.values();
		return (Widget[])vals.toArray(new Widget[0]);
	}

	/**
	 * gets pallete visible items in the current store
	 * 
	 * @return an array of visible items in the store
	 */
	public synchronized Widget[] getPalleteVisibleItems() {
		ArrayList visible = new ArrayList();

		Collection vals = palleteItems.values();
		Iterator itr = vals.iterator();
		while (itr.hasNext()) {
			Widget item = (Widget) itr.next();
			
			if(!item.getHideThumbnail()) {
				visible.add(item);
			}
		}
		return (Widget[])visible.toArray(new Widget[0]);
	}

	/**
	 * gives the pallete item witht the provided id
	 * 
	 * @param id
	 *            the of the item to return
	 * @return the widget for the given id
	 */
	
	public Widget getPalleteItem(String id) {
		return (Widget) palleteItems.get(id);		
	}
	 
	/**
	 * adds a property change listener to the pallete store.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listenerReg.addPropertyChangeListener(listener);
	}

	/**
	 * removes a property change listener from the pallete store
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listenerReg.removePropertyChangeListener(listener);
	}

	/**
	 * fires a property change with the given change
	 * 
	 * @param change
	 *            the change to fire to the listeners
	 */
	public void firePropertyChange(PropertyChangeEvent change) {
		listenerReg.firePropertyChange(change);
	}

	/**
	 * removes widgets that use a given managerUrl
	 * 
	 * @param items
	 *            the manager urls of the widgets that should be removed
	 */

	public synchronized Widget[] removeItemsByUrl(String[] items) {
		return removeItemsByUrl(items, true);
	}
	
    /**
     * The store file is always written when something was removed. updateStoreFile only decides
     * whether the validator runs afterwards.
     */
    public synchronized Widget[] removeItemsByUrl(String[] items, boolean updateStoreFile) {
		boolean changed = false;
		ArrayList removed = new ArrayList();

		for (int i = 0; i < items.length; i++) {
			List toRemove = (List) managedPalleteItems.get(items[i]);

			if (toRemove != null) {
				Iterator itr = toRemove.iterator();

				while (itr.hasNext()) {
					Widget w = (Widget) itr.next();

					if (w instanceof ViewWidget ) {
						ViewWidget viewWidget = (ViewWidget) w;
						
						//remove the widget from the start of day
						FragmentUtils.setContributeToSideShelfOnStartup(viewWidget, false, true, false);
						
						boolean startupChanged = viewWidget.contributeTabOnStartup();
						if (startupChanged) {
							LauncherHelper
									.removeLauncherItem(viewWidget.getID(),
											viewWidget.getProvider()
													.getBundleId());
						}
					}
					removeItemFromMap(w, w.getWidgetConfigurationId(), palleteItemsByWidgetId);

					palleteItems.remove(w.getID());
					removeFromCapabiltiesRegistry(w);
					removed.add(w);
					changed = true;	
				}
				
				managedPalleteItems.remove(items[i]);
			}
			
		}

		if (changed) {
			saveStore(updateStoreFile);

			Widget[] results = (Widget[])removed.toArray(new Widget[]{});
			firePropertyChange(new PropertyChangeEvent(this,
					ITEMS_REMOVED_EVENT, results, null));
			
			return results;
		}
		
		return new Widget[] {};
	}	

	
	public synchronized List getItemsByWidgetId(String widgetId) {
		return (List)palleteItemsByWidgetId.get(widgetId);
	}
	
	public synchronized List getItemsByWidgetId(String[] ids) {
		List itemsWithId = new ArrayList();
		
		for(int i = 0; i < ids.length; i++) {
			List idList = (List)palleteItemsByWidgetId.get(ids[i]);
			if(idList != null)
				itemsWithId.addAll(idList);
		}
		
		return itemsWithId;
	}
	
	public synchronized Widget[] removeItemsByWidgetId(String[] ids) {
		boolean changed = false;
		ArrayList removed = new ArrayList();

		for (int i = 0; i < ids.length; i++) {
			List toRemove = (List) palleteItemsByWidgetId.get(ids[i]);

			if (toRemove != null) {
				Iterator itr = toRemove.iterator();

				while (itr.hasNext()) {
					Widget w = (Widget) itr.next();

					if (w instanceof ViewWidget) {
						ViewWidget viewWidget = (ViewWidget) w;

						//remove the widget from the start of day
						FragmentUtils.setContributeToSideShelfOnStartup(viewWidget, false, true, false);

						boolean startupChanged = viewWidget.contributeTabOnStartup();
						if (startupChanged) {
							LauncherHelper
							.removeLauncherItem(viewWidget.getID(),
							viewWidget.getProvider()
							.getBundleId());
						}
					}
					removeItemFromMap(w, w.getCatalogUrl(), managedPalleteItems);

					palleteItems.remove(w.getID());
					removeFromCapabiltiesRegistry(w);
					removed.add(w);
					changed = true;	
				}

				palleteItemsByWidgetId.remove(ids[i]);				
			}

		}

		if (changed) {
			saveStore();

			Widget[] results = (Widget[])removed.toArray(new Widget[]{});
			firePropertyChange(new PropertyChangeEvent(this,
					ITEMS_REMOVED_EVENT, results, null));

			return results;
		}
		
		return new Widget[] {};
	}
	
	public synchronized void saveItemsWithWidgetId(String id, XMLMemento target) {
		if( id == null ) 
			return;
		
		List toSave = (List)palleteItemsByWidgetId.get(id);
		
		if(toSave != null) {
			Iterator itr = toSave.iterator();
			
			while(itr.hasNext()) {
				Widget w = (Widget)itr.next();
				
				// Items are written without management data, as savePalleteItem does when
				// includeManagement is false.
				savePalleteItem(target, w, false);
			}
		}
	}

	/**
	 * remove the managed url tag for items with given urls
	 * 
	 * @param items
	 *            the items to change
	 */
	public synchronized void removeManagedUrlTags(String[] items) {
		boolean changed = false;
		for (int i = 0; i < items.length; i++) {
			List toRemove = (List) managedPalleteItems.get(items[i]);

			if (toRemove != null) {
				Iterator itr = toRemove.iterator();

				while (itr.hasNext()) {
					Widget w = (Widget) itr.next();
					IAdapterManager manager = Platform.getAdapterManager();
					if (manager != null) {
						Object mgdCheck = manager.getAdapter(w,
								ManagedWidgetData.class);
						if (mgdCheck != null
								&& mgdCheck instanceof ManagedWidgetData) {
							ManagedWidgetData mgd = (ManagedWidgetData) mgdCheck;
							// Unmanaging also removes trust. Capabilities held in the trusted map
							// are moved to the untrusted map. The widget URL is used when the
							// registry returns no URL.
							mgd.setManagerUrl(null);
							boolean trusted = mgd.getSignedAndTrusted();
							//removing a managed widget also untrusts it
							//and so we must move its capabilities from
							//our trusted map to our untrusted map.
							String id = w.getID();
							mgd.setSignedAndTrusted(false);
							if (trusted) {
								List caps = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(id, true);
								if (caps != null && caps.size() > 0) {
									//move from Trusted and store as untrusted
									String capsUrl = CapabilitiesRegistry.getInstance().removeTrustedWidgetCapabilities(id);
									if (capsUrl == null) {
										capsUrl = w.getUrl();
									}
									CapabilitiesRegistry.getInstance().addUntrustedWidgetCapabilities(w.getID(), capsUrl, caps);
								}								
							}
						}
					}
                    // Only if the edit client policy is disabled
                    if (w instanceof ViewWidget && !Toolbox.getDefault().getPreferences().getBoolean("allowManagedWidgetEditPref", true)) {
                        //if we have a startup viewtab that is contributed to the shelf by default, update the side shelf entry accordingly
                        boolean startupShelfEntry = ((ViewWidget)w).contributeToSideShelfOnStartup();
                        if (startupShelfEntry) {
                            // The side shelf startup entry uses the widget id plus ".startup". It
                            // is removed and added again so that it reflects the unmanaged state,
                            // but only when managed widgets may not be edited.
                            String viewTabId = w.getID() + ".startup";
                            ShelfHelper.removeViewFromSideShelf(viewTabId, w.getProvider().getBundleId());
                            ShelfHelper.addViewtoSideShelf(viewTabId, w.getTitle(), ((ViewWidget) w).getSidebarViewClass(), ((ViewWidget)w).getSidebarViewImagePath(), w.getProvider().getBundleId(), false, null, true);
                        }
                    }
					changed = true;
				}
				
				// The URL key is removed from the managed map, but the widgets themselves stay in
				// palleteItems.
				managedPalleteItems.remove(items[i]);
			}
		}

		if (changed) {
			saveStore();
		}
	}

	
	/**
	 * remove all managed url tags in the store
	 * 
	 */

	public synchronized void removeAllManagedUrlTags() {
		Iterator itr = managedPalleteItems.keySet().iterator();
		List keys = new ArrayList();
		
		while (itr.hasNext()) {
			String key = (String) itr.next();
			keys.add(key);
			List values = (List)managedPalleteItems.get(key);
			Iterator vItr = values.iterator();
			while (vItr.hasNext()) {
				Widget w = (Widget) vItr.next();
				
				IAdapterManager manager = Platform.getAdapterManager();
				if (manager != null) {
					Object mgdCheck = manager.getAdapter(w,
							ManagedWidgetData.class);
					if (mgdCheck != null
							&& mgdCheck instanceof ManagedWidgetData) {
						ManagedWidgetData mgd = (ManagedWidgetData) mgdCheck;
						mgd.setManagerUrl(null);						
						boolean trusted = mgd.getSignedAndTrusted();
						//removing a managed widget also untrusts it
						//and so we must move its capabilities from
						//our trusted map to our untrusted map.
						String id = w.getID();
						mgd.setSignedAndTrusted(false);
						if (trusted) {
							List caps = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(id, true);
							if (caps != null && caps.size() > 0) {
								//move from Trusted and store as untrusted
								String capsUrl = CapabilitiesRegistry.getInstance().removeTrustedWidgetCapabilities(id);
								if (capsUrl == null) {
									capsUrl = w.getUrl();
								}
								CapabilitiesRegistry.getInstance().addUntrustedWidgetCapabilities(w.getID(), capsUrl, caps);
							}								
						}
					}
				}
				
				if (w instanceof ViewWidget && !Toolbox.getDefault().getPreferences().getBoolean("allowManagedWidgetEditPref", true)) {
					//if we have a startup viewtab that is contributed to the shelf by default, update the side shelf entry accordingly
					boolean startupShelfEntry = ((ViewWidget)w).contributeToSideShelfOnStartup();
					if (startupShelfEntry) {
						String viewTabId = w.getID() + ".startup";
						ShelfHelper.removeViewFromSideShelf(viewTabId, w.getProvider().getBundleId());
						ShelfHelper.addViewtoSideShelf(viewTabId, w.getTitle(), ((ViewWidget) w).getSidebarViewClass(), ((ViewWidget)w).getSidebarViewImagePath(), w.getProvider().getBundleId(), false, null, true);
					}
				}

			}
		}
		
		// Keys are collected first and removed after the loop, because removing them while
		// iterating keySet would break the iterator.
		Iterator keyItr = keys.iterator();
		
		while(keyItr.hasNext()) {
			String key = (String)keyItr.next();
			
			managedPalleteItems.remove(key);
			
		}
		
	
		
		// The store is saved even when no managed items existed.
		saveStore();
		
	}
	
	public ArrayList getRestrictedInstallIds() {
		return restrictedInstallIds;
	}
	
	/**
	 * clear the list of restricted ids
	 * 
	 */
	public void clearRestrictedInstallIds() {
		restrictedInstallIds.clear();
	}
	
	/**
	 * For a startup view, the part id must look like "abc.startup" and the widget id is the text
	 * before ".startup", here "abc". An id starting with ".startup" finds nothing. For a regular
	 * view, the full id is tried first, then the text before the first dot ("abc.2" gives "abc"),
	 * then the secondary id up to its first dot.
	 */
	public Widget getFromViewSite(IViewSite wpart, boolean forStartup) {
		Widget fromStore = null;
		String id = wpart.getId();

		// get the correct widget ID from the startup ID or pallate ID
		if (forStartup) {
			// test for startup viewpart

			int startupIndex = id.indexOf(".startup");
			if (startupIndex > 0) {
				String realId = id.substring(0, startupIndex);
				fromStore = PalleteStore.getInstance().getPalleteItem(realId);
			}
		} // regular viewpart
		else {
			fromStore = PalleteStore.getInstance().getPalleteItem(id);
			if (fromStore == null) {
				// try again for multiview ids have anything special in them
				int dotIndex = id.indexOf(".");
				if (dotIndex > 0) {
					String realId = id.substring(0, dotIndex);
					fromStore = PalleteStore.getInstance().getPalleteItem(
							realId);
				}
				if (fromStore == null) {
					// try for multiviews with special secondary ids
				
					String newId = wpart.getSecondaryId();
					
					if(newId != null) {
						int secondaryIndex = newId.indexOf(".");
						if(secondaryIndex != -1) {
							newId = newId.substring(0,secondaryIndex);
						}
					
						fromStore = PalleteStore.getInstance().getPalleteItem(
								newId);
					}
				}
			}
		}
		return fromStore;
	}

	/**
	 * Without the flag, the view is looked up as a startup view.
	 */
	public Widget getFromViewSite(IViewSite wpart) {
		return getFromViewSite(wpart, true);
	}
	
	/**
	 * The list holds provider ids. Every widget whose provider id is not in it is force-removed
	 * without waiting for the removal to finish.
	 */
	public void removeRestrcitedItemsByProvider(List authrizedProviders) {	
		Widget[] items = getPalleteItems();
		
		ArrayList removeList = new ArrayList();
		
		for(int i = 0; i < items.length; i++) {
			WidgetProvider provider = items[i].getProvider();
			String id = provider.getId();
			if(!authrizedProviders.contains(id)) {
				removeList.add(items[i]);
			}
		}
		
		RemoveFragmentPlusAction action = new RemoveFragmentPlusAction();
		action.setForceRemove(true);
		action.setFragmentList(removeList);
		action.run(null);
	}
    
    /**
     * The validator is cached after the first successful creation. Only the first extension is
     * read. If it has several elements, the last one created wins. A failed creation is logged and
     * leaves the previous value.
     */
    public IWidgetStoreValidator getWidgetStoreValidator() {
    	if (widgetStoreValidator != null) {
    		return widgetStoreValidator;
    	}

    	IExtensionRegistry registry = RegistryFactory.getRegistry();	
    	IExtensionPoint point = registry.getExtensionPoint(widgetStoreValidatorExtensionPointID);    	

    	IExtension[] extensions = point.getExtensions();

    	if(extensions.length > 0) {
    		IExtension oneExtension = extensions[0];
    		IConfigurationElement[] elements = oneExtension.getConfigurationElements();

    		for(int j = 0; j < elements.length; j++) {
    			IConfigurationElement element = elements[j];

    			try {
    				widgetStoreValidator = (IWidgetStoreValidator)element.createExecutableExtension(CLASS);	
    			} catch (CoreException e) {
    				ToolboxLogger.get().log(Level.SEVERE,e.getMessage(), e);
    			}

    		}
    	}     	
    	
    	return widgetStoreValidator;
    }
    
    /**
     * Makes this widget untrusted in the toolbox code and moves its entry in the
     * capabilities registry from trusted to untrusted.
     * @param w the widget to untrust
     * @return true if the widget was trusted before
     */
    public boolean makeWidgetUntrusted(Widget w) {
    	// The result is true only when the widget was trusted before. Capabilities are moved
    	// whenever the trusted map returns a list, even an empty one. The widget URL is used when
    	// the registry returns no URL.
    	boolean result = false;
		//we must also remove the capabilities (if any) from the capabilitiesRegistry
    	CapabilitiesRegistry registry = CapabilitiesRegistry.getInstance();    	
    	ManagedWidgetData mgd = PalleteUtils.getManagedWidgetData(w);
    	    	
    	//if it's already untrusted, we have no modifications to make
		if (mgd != null && mgd.getSignedAndTrusted()) {
			//we actually will have work to do! set untrusted and go to work.
			mgd.setSignedAndTrusted(false);
			
			//here we are also having to move from trusted to untrusted our capabilities registry entry, if there exists one.
			String id = w.getID();
			List caps = registry.getWidgetCapabilitiesById(id, true);
			if (caps != null) {
				//move from Trusted and store as untrusted
				String capsUrl = registry.removeTrustedWidgetCapabilities(id);
				if (capsUrl == null) {
					capsUrl = w.getUrl();
				}
				registry.addUntrustedWidgetCapabilities(w.getID(), capsUrl, caps);
			}
			result = true;
		}
    	
    	return result;
    }
}
