/*
 * Supplies column text and images for navigator tree nodes, each a NavigatorNode wrapping an
 * OutlineEntry, and caches the images in imageMap keyed by the unique id of each shared image key.
 * Background jobs load images from the design delegate and then fire label-provider events so
 * viewers refresh. Until the first job is submitted, nodes that need images are queued in
 * fetchImageNodes. Submission happens once, through whichever comes first: a preference-store
 * change named "Fetch Images" plus the DB URL, or submitImageFetchJob. After that, each node still
 * lacking images gets its own job, and those jobs run one at a time. Labels append an unread or
 * document count, and document counts are fetched in batches by a separate job.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.types.IconType;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class CSINavLabelProvider extends LabelProvider implements ITableLabelProvider {
	/**
	 * Synchronized map from image-key unique id to SWT Image. Background jobs write to it while
	 * the UI thread reads it, and the same instance is handed out by getImageMap and attached to
	 * fetched events.
	 */
	private Map imageMap;
	/**
	 * Holds the nodes queued before the top-level job runs. It also serves as the lock that guards
	 * jobSubmitted.
	 */
	private Set fetchImageNodes;
	/**
	 * Flips to true at most once and is never reset. It is read and written only under the
	 * fetchImageNodes lock, which keeps the top-level job from being scheduled twice.
	 */
	private Boolean jobSubmitted = Boolean.FALSE;
	private IApplicationType applicationType;
	private static final Logger LOGGER = Logger.getLogger(CSINavLabelProvider.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	/**
	 * Unboxed in getColumnText and needsImageReplaceForBidi, so setBiDi is expected to be called
	 * before labels or images are requested.
	 */
	private Boolean isBiDi;
	/**
	 * Created on first use and guarded by this object's monitor. Holds nodes whose document count
	 * is waiting to be fetched.
	 */
	private List fetchDocCountNodes;

	/**
	 * Value of the NAV_ICON_FAMILY preference that selects the custom right-to-left twistie
	 * instead of the standard one.
	 */
	private static final String LIGHT_ICONS = "light_icons";
	private static final String EXPAND_TWISTIE_RTL = "expand_twistie_rtl.png";
	private static final String CUSTOM_EXPAND_TWISTIE_RTL = "custom_expand_twistie_rtl.png";

	/**
	 * Conflicts only with itself, so the per-node image jobs that share this rule never run
	 * concurrently.
	 */
	private final ISchedulingRule serialExecution = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			if (this == rule)
				return true;
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (this == rule)
				return true;
			return false;
		}
	};

	/**
	 * Runs once. It fetches images for every queued top-level node and then fires a single root
	 * event carrying the nodes and the shared image map.
	 */
	private Job fetchImageJob = new Job("Fetch Top Level Images Job") {
		protected IStatus run(IProgressMonitor monitor) {
			NavigatorNode node = null;
			OutlineEntry item;
			// Reused for every node. All three slots are overwritten on each pass, so no key
			// carries over from one node to the next.
			ISharedImageKey[] keys = new ISharedImageKey[3];
			Object[] topLevelNodes;
			Object[] nodes;
			// Takes a snapshot under the lock because getColumnImage and setTopLevelNodes can add
			// to the set while the job runs.
			synchronized (fetchImageNodes) {
				topLevelNodes = getTopLevelNodes();
			}
			nodes = topLevelNodes;
			for (int i = 0, j = nodes.length; i < j; i++) {
				if (nodes[i] instanceof NavigatorNode) {
					node = (NavigatorNode) nodes[i];
					item = (OutlineEntry) node.getItem();
					// Array is the order we want within the ISharedImageKey array.
					keys[0] = (ISharedImageKey) item.getIcons().get(IconType.CLOSE);
					keys[1] = (ISharedImageKey) item.getIcons().get(IconType.OPEN);
					keys[2] = (ISharedImageKey) item.getIcons().get(IconType.NONE);
					// The success flag is ignored here, because the one root event fired after the
					// loop covers every node.
					doImageProcessing(keys, node, needsImageReplaceForBidi(node));
				}
			}

			fireLabelProviderChanged(new CSINavRootLblFetchedEvent(CSINavLabelProvider.this, getTopLevelNodes(), imageMap));

			return Status.OK_STATUS;
		}

	};

	/**
	 * Reacts only while no job has been submitted and only to an Integer value. It uses that value
	 * as the job priority and then unregisters itself, so it fires at most once.
	 */
	private IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			synchronized (fetchImageNodes) {
				if (!jobSubmitted && event.getProperty().equals("Fetch Images" + applicationType.getDBUrl())
						&& event.getNewValue() instanceof Integer) {
					jobSubmitted = true;
					fetchImageJob.setPriority(((Integer) event.getNewValue()).intValue());
					fetchImageJob.schedule();
					// Starts the document-count fetch for the nodes collected before submission.
					updateDocCount();
					PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
				}
			}
		}

	};

	public CSINavLabelProvider(IApplicationType type) {
		super();
		applicationType = type;
		// Wrapped so that background jobs can insert images while paint calls on the UI thread
		// read them.
		imageMap = Collections.synchronizedMap(new HashMap());
		fetchImageNodes = new HashSet();
		fetchImageJob.setSystem(true);
		// Registration is undone on submission or in dispose.
		PlatformUI.getPreferenceStore().addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * Returns null for checked entries. When all icons are cached, it shows the NONE icon only for
	 * leaf entries that are neither folder trees nor custom controls. Otherwise it starts or
	 * queues a fetch and returns a placeholder for empty folders.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		Image image = null;
		if (element instanceof NavigatorNode) {
			final OutlineEntry outEntry = (OutlineEntry) ((NavigatorNode) element).getItem();
			if (outEntry.getType() != OutlineEntryType.CHECKED_ENTRY) {
				ISharedImageKey key = (ISharedImageKey) outEntry.getIcons().get(IconType.NONE);

				if (imageFetched(outEntry)) {
					// if we've already got an image for the folder, should we actually show it?
					if (hasImage(key) && (outEntry.getChildren() == null || outEntry.getChildren().size() == 0)
							&& outEntry.getType() != OutlineEntryType.FOLDER_TREE && !CSINavControlProvider.isCustomControl(outEntry)) {
						Object o = imageMap.get(key.getUniqueId());
						image = (Image) o;
					}
				} else {
					synchronized (fetchImageNodes) {
						// Once the top-level job has been submitted, each uncached node gets its
						// own job. Before that, the node simply joins the set that the top-level
						// job will process.
						if (jobSubmitted) {
							Job job = new Job("Fetch Image for: " + ((NavigatorNode) element).getLabel()) {
								protected IStatus run(IProgressMonitor monitor) {
									ISharedImageKey[] keys = new ISharedImageKey[3];
									keys[0] = (ISharedImageKey) outEntry.getIcons().get(IconType.CLOSE);
									keys[1] = (ISharedImageKey) outEntry.getIcons().get(IconType.OPEN);
									keys[2] = (ISharedImageKey) outEntry.getIcons().get(IconType.NONE);
									// The event is fired only when at least one icon is cached or
									// was loaded, so a node with no loadable icons triggers no
									// refresh.
									if (doImageProcessing(keys, (NavigatorNode) element, needsImageReplaceForBidi((NavigatorNode) element))) {
										CSINavLblFetchedEvent event = new CSINavLblFetchedEvent(CSINavLabelProvider.this, (NavigatorNode) element,
												imageMap);
										fireLabelProviderChanged(event);
									}
									return Status.OK_STATUS;
								}
							};
							job.setSystem(true);
							job.setRule(serialExecution);
							job.schedule();
						} else {
							fetchImageNodes.add(element);
						}
					}
					// While icons are loading, an empty folder shows the registry image under this
					// key rather than no image.
					if (outEntry.getType() == OutlineEntryType.FOLDER
							&& (outEntry.getChildren() == null || outEntry.getChildren().size() == 0)) {
						image = CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Transperant");
					}
				}
			}
		}
		return image;
	}

	/**
	 * Returns true when every non-null icon key has a cached image. An entry with no icon keys
	 * counts as fetched and never starts a job.
	 */
	private boolean imageFetched(OutlineEntry entry) {
		ISharedImageKey[] keys = new ISharedImageKey[3];
		keys[0] = (ISharedImageKey) entry.getIcons().get(IconType.CLOSE);
		keys[1] = (ISharedImageKey) entry.getIcons().get(IconType.OPEN);
		keys[2] = (ISharedImageKey) entry.getIcons().get(IconType.NONE);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null && !hasImage(keys[i])) {
				return false;
			}
		}
		return true;
	}

	private boolean hasImage(ISharedImageKey key) {
		if (key != null && imageMap.containsKey(key.getUniqueId())) {
			return true;
		}
		return false;
	}

	/**
	 * Queues the node for a document count and, after submission, starts the count fetch. It
	 * returns null for column 1, a missing item or a custom control. Otherwise the label gains the
	 * unread count if it is above 0, else the document count if above 0. For example, "Inbox" with
	 * 3 unread becomes "Inbox (3)" when no bidi marks apply.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof NavigatorNode) {
			final OutlineEntry item = (OutlineEntry) ((NavigatorNode) element).getItem();
			// Called on every label request. The node's flag is cleared on queuing, so a node is
			// queued once for each time its flag is set.
			updateFetchDocCountNodes((NavigatorNode) element);
			boolean submitted;
			synchronized (fetchImageNodes) {
				submitted = jobSubmitted.booleanValue();
			}
			if (submitted) {
				updateDocCount();
			}
			if (columnIndex == 1 || item == null || CSINavControlProvider.isCustomControl(item)) {
				return null;
			} else {
				if (isDebug()) {
					debugln(" Retrieving Label for node " + ((NavigatorNode) element).getLabel());
					debugln(" Unread Count for node " + ((NavigatorNode) element).getAttribute(1));
				}
				// Attribute 1 holds the unread count, which is unboxed below.
				Integer unread = (Integer) ((NavigatorNode) element).getAttribute(1);
				Integer docCount = item.getDocCount();
				String label = ((NavigatorNode) element).getLabel();
				String returnLabel;

				// Note: Hebrew, Arabic must be followed by the Right To Left Mark (RLM) for Bidi Support.
				final char controlChar = 0x200F;
				boolean isMacOSX = Platform.getOS().equals(Platform.OS_MACOSX);

				/*
				 * If the Eclipse runtime considers the Navigator label's String as Bidi,
				 * then we need to run control-characters on the label for bidi support.
				 * Applies only to windows and linux.
				 * Mac handles bidi Strings appropriately. Therefore, we cannot apply control characters to mac.
				 */
				String startEndBidiControlChars = "";
				if (!isMacOSX) {
					// 0x200E is the Unicode left-to-right mark. It brackets the count only when
					// the label contains text that needs bidi handling.
					if (Bidi.requiresBidi(label.toCharArray(), 0, label.length())) {
						startEndBidiControlChars = new String(new char[] { 0x200E } );
					}
				}

				/*
				 * If bidi is checked, we need to change the label appearance so it looks correct in bidi environments. Applies only to windows
				 * and linux.
				 */
				if (!isMacOSX && (unread.intValue() > 0 || docCount.intValue() > 0) && isBiDi.booleanValue()) {
					if (unread.intValue() > 0)
						returnLabel = label + controlChar + " (" + unread + ")" + controlChar;
					else if (docCount.intValue() > 0)
						returnLabel = label + controlChar + " (" + docCount + ")" + controlChar;
					else
						returnLabel = label;
				} else {
					if (unread.intValue() > 0)
						returnLabel = label + startEndBidiControlChars + " (" + unread + ")" + startEndBidiControlChars;
					else if (docCount.intValue() > 0)
						returnLabel = label + startEndBidiControlChars + " (" + docCount + ")" + startEndBidiControlChars;
					else
						returnLabel = label;
				}
				return returnLabel;
			}
		}
		return null;
	}

	/**
	 * Synchronized on this, the same monitor that updateDocCount uses to copy and clear the list.
	 */
	private synchronized void updateFetchDocCountNodes(NavigatorNode node) {
		if (node.isFetchDocCount()) {
			// Clearing the flag keeps later repaints from queuing the same node again.
			node.setFetchDocCount(false);
			if (fetchDocCountNodes == null) {
				fetchDocCountNodes = new ArrayList();
			}
			fetchDocCountNodes.add(node);
		}
	}

	public void setBiDi(Boolean on) {
		isBiDi = on;
	}

	private void debugln(String s) {
		LOGGER.finest(getClass().getName() + s);
	}

	private boolean isDebug() {
		return LOGGER.isLoggable(Level.FINEST) ? true : false;
	}

	/**
	 * Returns an array copy so the caller can iterate it without holding the lock.
	 */
	public Object[] getTopLevelNodes() {
		return fetchImageNodes.toArray();
	}

	public void setTopLevelNodes(Object[] portlets) {
		// The set ignores duplicates, so a node given twice is fetched once by the top-level job.
		fetchImageNodes.addAll(Arrays.asList(portlets));
	}

	/**
	 * For each non-null key, an image already cached counts as success. Otherwise the image is
	 * loaded. The slot whose index equals needsImageReplaceForBidi (0, the CLOSE icon) gets a
	 * right-to-left twistie from the plugin registry, and every other slot is loaded from the
	 * design delegate. With -1 no slot is replaced. Returns true if any key ended up cached.
	 */
	private boolean doImageProcessing(ISharedImageKey keys[], NavigatorNode element, int needsImageReplaceForBidi) {
		boolean success = false;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null) {
				if (imageMap.containsKey(keys[i].getUniqueId())) {
					success = true;
				} else {
					try {
						Object image = null;
						if (i == needsImageReplaceForBidi) {
							// Replace the expand image with its right-to-left variant.
							String family = RCPUIPlugin.getDefault().getPreferenceStore().getString("NAV_ICON_FAMILY");
							ImageRegistry registry = CSIViewsPlugin.getDefault().getImageRegistry();
							String expandIconName;
							// For example, a family of "light_icons" selects
							// custom_expand_twistie_rtl.png, while an empty or any other value
							// selects expand_twistie_rtl.png.
							if (family == null || family.length() == 0 || !family.equals(LIGHT_ICONS)) {
								expandIconName = EXPAND_TWISTIE_RTL;
							} else {
								expandIconName = CUSTOM_EXPAND_TWISTIE_RTL;
							}
							image = registry.get(expandIconName);
						} else {
							SharedImage SI = CSIDelegateUtil.getDesignDelegate(applicationType.getDBUrl()).getSharedImage(keys[i]);
							image = SI != null ? SI.getImage() : null;
						}
						// A result that is not an Image is not cached, so imageFetched stays false
						// for this entry and a later paint tries again.
						if (image instanceof Image) {
							imageMap.put(keys[i].getUniqueId(), image);
							success = true;
							if (isDebug()) {
								debugln("The Image retrieved against image key:" + keys[i].getUniqueId() + " has bounds = "
										+ ((Image) image).getBounds());
							}
						}
					} catch (ServiceException e) {
						LOGGER.logp(Level.WARNING, this.getClass().getName(), "Fetch Image Job",
								CSIViewsPlugin.getResourceString("err.csinavlabelprovider.fetchimage.exception", keys[i].getUniqueId()));
						// Fires one error event per failing key, and the loop goes on with the
						// remaining keys.
						fireLabelProviderChanged(new CSINavLblFetchErrEvent(this, element));
					}
				}
			}
		}
		return success;
	}

	public Map getImageMap() {
		return imageMap;
	}

	/**
	 * Alternative to the preference trigger that schedules the job without setting a priority. It
	 * does nothing when the view part reports isNotAlone, which leaves the preference event as the
	 * trigger.
	 */
	public void submitImageFetchJob() {
		synchronized (fetchImageNodes) {
			if (!jobSubmitted && !((CSINavViewPart) applicationType).isNotAlone()) {
				jobSubmitted = true;
				fetchImageJob.schedule();
				updateDocCount();
				// Unregistering here means the preference route can no longer submit a second
				// time.
				PlatformUI.getPreferenceStore().removePropertyChangeListener(propertyChangeListener);
			}
		}
	}

	public void addListener(ILabelProviderListener listener) {
		super.addListener(listener);
	}

	public void dispose() {
		PlatformUI.getPreferenceStore().removePropertyChangeListener(propertyChangeListener);
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		super.removeListener(listener);
	}

	/**
	 * Loads synchronously on the calling thread when the key is not cached, then returns the
	 * cached image. A null key, a null SharedImage or a failed load yields null. Any exception is
	 * logged at SEVERE with the key as a parameter rather than rethrown.
	 */
	public Image getOpenCloseImage(ISharedImageKey key) {
		if (key != null && imageMap.get(key.getUniqueId()) == null) {
			try {
				SharedImage SI = CSIDelegateUtil.getDesignDelegate(applicationType.getDBUrl()).getSharedImage(key);
				if(SI == null)
					return null;
				Object image = SI.getImage();
				if (image instanceof Image) {
					if (isDebug()) {
						debugln(" The Image retrieved against image key:" + key.getUniqueId() + " has bounds = "
								+ ((Image) image).getBounds());
					}
					imageMap.put(key.getUniqueId(), image);
				}
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LogRecord msg = new LogRecord(Level.SEVERE, "err.csinavlabelprovider.fetchimage.exception");
					msg.setLoggerName(LOGGER.getName());
					msg.setResourceBundle(LOGGER.getResourceBundle());
					msg.setResourceBundleName(LOGGER.getResourceBundleName());
					msg.setParameters(new Object[] { key });
					msg.setThrown(e);
					LOGGER.log(msg);
				}
			}
			return (Image) imageMap.get(key.getUniqueId());
		} else if (key != null && imageMap.get(key.getUniqueId()) != null) {
			return (Image) imageMap.get(key.getUniqueId());
		}
		return null;

	}

	/**
	 * Copies the queued nodes under the lock and schedules a job that asks the runtime delegate
	 * for their folder counts. The job sets each count on its entry and posts a label event. The
	 * queue is then cleared.
	 */
	private void updateDocCount() {
		List fetchDocCountNodesBak = new ArrayList();
		synchronized (this) {
			if (fetchDocCountNodes != null) {
				fetchDocCountNodesBak.addAll(fetchDocCountNodes);
			}
		}
		if (!(fetchDocCountNodesBak == null || fetchDocCountNodesBak.isEmpty())) {
			Job job = new Job("fetchDocCount") {
				protected IStatus run(IProgressMonitor arg0) {
					IRuntimeDocumentStore key = (IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(applicationType.getDBUrl());
					final IRuntimeDelegate rtdAdapter = CSIDelegateUtil.getRuntimeDelegate(applicationType.getDBUrl());
					// Aliases are collected in the same order the results are read back, so
					// docCountArray[n] belongs to the n-th node.
					final String[] navItemAliases = new String[fetchDocCountNodesBak.size()];
					int navItemIndex = 0;
					for (Iterator iterator = fetchDocCountNodesBak.iterator(); iterator.hasNext();) {
						NavigatorNode node = (NavigatorNode) iterator.next();
						navItemAliases[navItemIndex++] = ((OutlineEntry) node.getItem()).getAlias();
					}
					try {
						Object[] docCountArray = rtdAdapter.getFolderCount(key, navItemAliases);
						int count = 0;
						for (Iterator i = fetchDocCountNodesBak.iterator(); i.hasNext();) {
							final NavigatorNode navNode = (NavigatorNode) i.next();
							((OutlineEntry) navNode.getItem()).setDocCount((Integer) docCountArray[count++]);
							// The event is posted to the display thread because listeners update
							// viewers, which must happen on the UI thread.
							PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
								public void run() {
									CSINavLblFetchedEvent event = new CSINavLblFetchedEvent(CSINavLabelProvider.this, navNode);
									fireLabelProviderChanged(event);
								}

							});
						}
					} catch (ServiceException e) {
						LOGGER.logp(Level.WARNING, this.getClass().getName(), "updateDocCount", e.getMessage());
					}
					return Status.OK_STATUS;
				}

			};
			job.setSystem(true);
			job.schedule();
		}
		synchronized (this) {
			if (fetchDocCountNodes != null) {
				fetchDocCountNodes.clear();
			}
		}
	}

	/**
	 * Returns 0, the CLOSE slot in the key arrays, when bidi is on, no-icons mode is set, the
	 * node's parent is the root and the node has children. Otherwise returns -1, which matches no
	 * slot.
	 */
	private int needsImageReplaceForBidi(NavigatorNode element) {
		if (isBiDi && CSIViewsPlugin.isShowNoIcons() && ((NavigatorNode) element.getParent(element)).isRoot() && element.hasChildren()) {
			return 0;
		}
		return -1;
	}

}
