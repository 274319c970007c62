/*
 * A view that shows the toolbox's palette items as an icon grid, or shows a styled welcome page
 * with links when the store holds no items. Items come from PalleteStore, which receives this view
 * in getStore and has it removed as a listener in dispose. Added and removed events schedule UI
 * jobs that either swap between the welcome page and the grid or refresh the grid. Item images
 * load in background jobs through the toolbox file cache, and follow-up UI jobs register them in
 * the label provider's ImageRegistry and set them on grid items. Both pages accept drops through
 * XMLIntegrationDropAdapter; the grid also handles key deletion, refresh, double-click opening and
 * a context menu.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.jface.viewers.SGridViewer;
import com.ibm.rcp.swt.swidgets.SGrid;
import com.ibm.rcp.threading.monitor.ThreadingViolationMonitor;
import com.ibm.rcp.toolbox.internal.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.XMLIntegrationDropAdapter;
import com.ibm.rcp.toolbox.util.IFileCache;
import com.ibm.rcp.toolbox.admin.AdminConstants;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.PaintObjectEvent;
import org.eclipse.swt.custom.PaintObjectListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

/**
 * The view shows one of two contents at a time: the grid held in viewer, or the welcome composite
 * wrapped by welcomeViewer. createPartControl picks one at startup and propertyChange switches
 * between them as the item count crosses zero.
 */
public class WebFragmentPallete extends ViewPart implements IPropertyChangeListener {
	
	/**
	 * Ignores the viewer input and reads items straight from the store.
	 */
	class ViewContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
		/**
		 * Before the store is initialized this returns an empty array and schedules a job that
		 * initializes the store and then refreshes the viewer. The refresh calls back here and
		 * takes the initialized branch.
		 */
		public Object[] getElements(Object parent) {
			//return the pallete items of the store
			if (!isStoreInitialized()) {
				// The store is initialized off the UI thread so the UI thread does not wait for
				// it. The refresh is wrapped in a UIJob because viewer widgets may only be touched
				// on the UI thread.
				Job getPalleteJob = new Job(Toolbox.getResourceString("toolbox.init.job")) { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor monitor) {
						//getPalleteItems will initialize the store
						getStore().getPalleteItems();
						
						UIJob jobUpdate = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) { //$NON-NLS-1$
							public IStatus runInUIThread(IProgressMonitor monitor) {
								refresh();
								return Status.OK_STATUS;
							}
						};
						jobUpdate.schedule();
						return Status.OK_STATUS;
					}
				};
				getPalleteJob.schedule();
				
				// The grid stays empty until the UIJob's refresh brings the real items.
				return new Object[]{};
			}
			return getStore().getPalleteItems();
		}
	}
	/**
	 * Owns every image it creates through imageReg, keyed by item ID, provider ID or the
	 * DEFAULT_IMAGE path, and disposes them all in dispose.
	 */
	class ViewLabelProvider extends LabelProvider {
		//registry of tool images:
		private ImageRegistry imageReg = new ImageRegistry(); 
		final static String DEFAULT_IMAGE = "icons/large_toolbox.gif"; //$NON-NLS-1$
		/**
		 * Created lazily by the first image fetch job, under a lock on this provider, so it is
		 * created at most once.
		 */
		IPropertyChangeListener palleteStoreListener = null;

		/**
		 * Synchronized with the fetch job's listener setup. After this runs, every image this
		 * provider has returned is disposed.
		 */
		public synchronized void dispose() {
			if (palleteStoreListener != null) {
				PalleteStore.getInstance().removePropertyChangeListener(palleteStoreListener);
			}
			imageReg.dispose();
			super.dispose();
		}

		/**
		 * Returns an image at once and finishes loading in the background. Example: on the first
		 * call for item "a" the registry is empty, so the provider or toolbox default is returned
		 * and a fetch job is scheduled; its UI job then puts the fetched image under "a" and sets
		 * it on the grid item. Later calls return the registered image and schedule a job only if
		 * the item still needs localization.
		 */
		public synchronized Image getImage(Object obj) {
			final IPalleteItem item = (IPalleteItem)obj;
			final String itemID = item.getID();
			//see if we have it registered
			final String key = itemID;
			// Read before the job is built; the job captures it and skips fetching when an image
			// was already registered.
			Image cachedImage = imageReg.get(key);

			//Fetch job can take a long time, put it in a background Job:
			ImageFectchJob imageJob = new ImageFectchJob(Toolbox.getResourceString("toolbox.image.fetch.job")) { //$NON-NLS-1$
				// Runs on a worker thread. It must only create the Image, never touch widgets;
				// those steps are left to the done listener's UIJob.
				protected IStatus run(IProgressMonitor monitor) {
					IFileCache fileCache = Toolbox.getDefault().getFileCache();
					//Listen for item removal
					synchronized (ViewLabelProvider.this) {
						// Only the first job run creates the listener. It drops file cache entries
						// of removed items by ID, matching the ID used in fetchAndCache below.
						if (palleteStoreListener == null) {
							palleteStoreListener = new IPropertyChangeListener() {
								public void propertyChange(PropertyChangeEvent event) {
									String prop = event.getProperty();
									Object oldValue = event.getOldValue();
									// Any event whose old value is not an item array is ignored.
									if (oldValue instanceof IPalleteItem[]) {
										IPalleteItem[] items = (IPalleteItem[])oldValue;
										if (prop.equals(PalleteStore.ITEMS_REMOVED_EVENT)) {
											for (int i = 0; i < items.length; i++) {
												IPalleteItem rmItem = items[i];
												fileCache.removeByID(rmItem.getID());											}
										}
									}
								}
							};
							//add the listener
							PalleteStore.getInstance(palleteStoreListener);		
						}
					}
					// localize now
					item.localize();
					
					// The localize call above runs on every job run, which is why getImage
					// schedules a job for items needing localization even when an image is cached;
					// the fetch below runs only when none was cached.
					URL imageURL = null;
					if (cachedImage == null) {
						try {
							// A malformed URL ends the job with no image. The done listener still
							// runs, updates the title and leaves the default image in place.
							URL url = new URL(item.getImageUrl());
							imageURL = url;
						} catch (MalformedURLException e) {
							//malformed icon URL
							return Status.OK_STATUS;
						}
					
						/**
						 * NOTE: 
						 * user should use the IFileCache service to cache their images  
						 * otherwise, Custom Tools will not be able to get images at runtime
						 */
						try {
							// Caching under the item ID lets the removal listener above evict the
							// entry with removeByID.
							URL url = fileCache.fetchAndCache(imageURL, itemID);
							if (url != null) {
								//check thread access when the cached image is not a local file
								if (!url.getProtocol().equals(
										"file")) { //$NON-NLS-1$
									// Only URLs that are not local files go through the UI-thread
									// access check before the image is built from them.
									ThreadingViolationMonitor.getInstance().checkUIThreadAccess(true);
								}
								ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
								if (imageDescriptor != null) {
									// Stored in the job's field; ownership passes to the done
									// listener's UIJob, which either registers or disposes it.
									image = imageDescriptor.createImage();
								}
							}
						} catch (Exception e) {
							//fetch failed
						} catch (SWTError err) {
							//image creation failed
						}
						
					}
					// Any fetch or image creation failure leaves the job's image null, so the item
					// keeps the default image.
					return Status.OK_STATUS;
				}
			};
			//after job finishes run a UI Job to finish up 
			imageJob.addJobChangeListener(new JobChangeAdapter() {
				// done fires after run finishes, whatever its status. The work is passed on to a
				// UIJob because grid items are widgets.
				public void done(IJobChangeEvent event) {
					UIJob jobUpdate = new UIJob(Toolbox.getResourceString("toolbox.image.update.job")) { //$NON-NLS-1$
						public IStatus runInUIThread(IProgressMonitor monitor) {
							Item tbitem = null;
							try {
								// The lookup returns null when the element no longer has a grid
								// item, for example after it was removed.
								tbitem = viewer.getItem(obj);
							}catch(Exception x) {x.printStackTrace();}
							// With no grid item nothing would own the fetched image, so it is
							// disposed here.
							if (tbitem == null) {
								if (imageJob.image != null) {
									imageJob.image.dispose();
									imageJob.image = null;
								}
								return Status.OK_STATUS;
							}
							tbitem.setText(item.getTitle());
							
							//find the image from the registry if we can, 
							//otherwise, add the original
							Image findImage = imageJob.image;
							// Two jobs for the same ID can both fetch when getImage is called
							// again before the first finishes, because cachedImage was null both
							// times. The first UIJob registers its image; the second finds that
							// entry, disposes its own copy and uses the registered one.
							if (findImage != null) {
								Image result = imageReg.get(key);
								if (result == null) {
									//image not in registry (first image that we registered)
									imageReg.put(key, findImage);
								}
								else {//existing image found
									//dispose imageJob's image
									findImage.dispose();
									imageJob.image = null;   //so it cannot dispose it again
									//use the existing on instead
									findImage = result;
								}
							}	
							// A registered image stays owned by imageReg even when this returns
							// cancel.
							if (viewer == null || viewer.getControl().isDisposed()) {
								return Status.CANCEL_STATUS;
							}
							if (findImage != null) {
								if (tbitem != null) {
									tbitem.setImage(findImage);
								}
							}
							return Status.OK_STATUS;
						}
					};
					jobUpdate.setSystem(true);
					jobUpdate.schedule();
				}
			});
			
			// Example: a cached image whose item needs no localization schedules nothing, so the
			// done listener never fires for this call.
			if (cachedImage == null || item.isLocalizationRequired()) {
				imageJob.setSystem(true);
				imageJob.schedule();
			}
			
			if (cachedImage != null) {
				return cachedImage;
			}
	
			//Return a default image until the fetch job is done:
			return getDefaultToolImage(obj);
		}

		/**
		 * Fallback chain: the image registered under the provider's ID, then the provider's
		 * default descriptor (created once and registered), then the toolbox default, also created
		 * once per label provider.
		 */
		private Image getDefaultToolImage(Object obj) {
			Image image = null;
			IPalleteProvider provider = null;
			ImageDescriptor imageDescriptor = null;
			
			//Use the provider's default image
			if (obj instanceof IPalleteItem) {
				// Assumes every IPalleteItem has a non-null provider.
				provider = ((IPalleteItem)obj).getProvider();
				image = imageReg.get(provider.getId());
				if (image != null) {
					return image;
				}
				imageDescriptor = provider.getDefaultToolImageDescriptor();
				if (imageDescriptor != null) {
					image = imageDescriptor.createImage();
					imageReg.put(provider.getId(), image);				
					return image;
				}
			}
			
			//Use the toolbox default image then
			image = imageReg.get(DEFAULT_IMAGE);
			if (image == null) {
				image = Toolbox.getImageDescriptor(DEFAULT_IMAGE).createImage();
				imageReg.put(DEFAULT_IMAGE, image);
			}
			return image;
		}
	}
	
	/**
	 * Carries the fetched image from the background run to the UIJob started by the done listener.
	 * run writes the field and that UIJob reads it afterwards.
	 */
	private abstract class ImageFectchJob extends Job {
		Image image;
		public ImageFectchJob(String name) {
			super(name);
		}
	}

	public static final int PALETTE_IMAGE_WIDTH = 90;
	public static final int PALETTE_IMAGE_HEIGHT = 60;
	 
	/**
	 * Null while the welcome page is shown, and set to null when the grid is disposed.
	 */
	private SGridViewer viewer;
	/**
	 * Null until getStore first runs.
	 */
	private PalleteStore _store = null;
	/**
	 * Set by createWelcomePage and cleared when the grid replaces the welcome page; setFocus and
	 * propertyChange test it to know which page is shown.
	 */
	private WelcomeViewer welcomeViewer;

	private static final String welcomeStringH1 = Toolbox.getResourceString("webfragmentpallete.welcomeStringH1");
	
	private static final String welcomeStringToolbar = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext");
	private static final String welcomeStringPuzzle = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext.puzzle");
	private static final String welcomeStringToolbox = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext.toolbox");
	private static final String welcomeStringSidebar = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext.sidebar");

	/**
	 * The order matters: the i-th image is placed at the i-th marker character found in the
	 * welcome text.
	 */
	private static String[] imagePaths = new String[]{
		"/icons/tb_16_start_creating_tools_n.png",
		"/icons/tb_toolboxit2_n.png",
		"/icons/tb_16_addtosidebar_n.png"
	};
	
	private static final String browseCatalogString = Toolbox.getResourceString("webfragmentpallete.browseCatalogString");
	private static final String createToolsString = Toolbox.getResourceString("webfragmentpallete.createToolsString");

	/**
	 * Created lazily by getHeaderFont and getNormalFont, and disposed in dispose.
	 */
	private Font headerFont;
	
	private Font normalFont;
	
	/**
	 * Kept so propertyChange can rebuild the view's contents inside the same parent.
	 */
	private Composite parent;
	
	/**
	 * Synchronized because both the UI thread and the content provider's background job call it.
	 */
	private synchronized PalleteStore getStore() {
		if (_store == null) {
			_store = PalleteStore.getInstance(this);
		}
		return _store;
	}

	/**
	 * Never obtains the store itself; it reports false until getStore has run once.
	 */
	private synchronized boolean isStoreInitialized() {
		if (_store == null) {
			return false;
		}
		return getStore().isStoreInitialized();
	}

	/**
	 * Only the fonts are disposed here. Grid images belong to the label provider, and welcome
	 * images to the StyledText's dispose listener.
	 */
	public void dispose() {
		super.dispose();
		PalleteStore.getInstance().removePropertyChangeListener(this);
		if (headerFont != null) {
			headerFont.dispose();
		}
		if (normalFont != null) {
			normalFont.dispose();
		}
	}
	
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		
		// Decides the first page from the current item count; a count of zero shows the welcome
		// page.
		if (getPalleteItemsLength() == 0) {
			createWelcomePage(parent);
		} else {
			createSGrid(parent);
		}
		// Menus are contributed whichever page was built.
		makeActions();
		contributeToActionBars();
	}

	private Composite getParent() {
		return parent;
	}

	private void createSGrid(Composite parent) {
		SGrid grid = new SGrid(parent, 16777792);
		//Ideal size of icon image width
		grid.setItemSize(new Point(75, 75));
		
		viewer = new SGridViewer(grid);		

		//Delete selected items with DEL/BACKSPACE, refresh with F5/F9
		FragmentKeyListener fkl = new FragmentKeyListener();
		// F5/F9 refresh the grid, and DEL/BACKSPACE delete the selected items.
		viewer.getControl().addKeyListener(fkl);

		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());
		viewer.setSorter(new ViewerSorter());
		// Any input works here, since the content provider ignores it.
		viewer.setInput(getViewSite());
		// Makes the grid's selection available to site-level actions and menus.
		getSite().setSelectionProvider(viewer);

		// add drop support to the viewer
		XMLIntegrationDropAdapter adapter = new XMLIntegrationDropAdapter(viewer);
		viewer.addDropSupport(23, adapter.getTypes(),
			adapter);

		// Only the grid gets a context menu and double-click handling; the welcome page has
		// neither.
		hookContextMenu();
		hookDoubleClickAction();
	}

	class FragmentKeyListener implements KeyListener {
		@Override
		public void keyPressed(KeyEvent e) {
		}
		
		@Override
		public void keyReleased(KeyEvent e) {
			// Refresh keys return early so they never reach the delete path.
			if (e.keyCode == SWT.F5 || e.keyCode == SWT.F9) {
				refresh();
				return;
			}
			// Any key other than DEL or BACKSPACE returns here.
			if (e.keyCode != SWT.DEL) {
				//process only DEL and BACKSPACE
				if (e.keyCode != SWT.BS) {
					return;
				}
			}
			List deleteFragments = new ArrayList();
			ISelection selection = viewer.getSelection();
			if(selection instanceof StructuredSelection) {
				for(Object obj : (StructuredSelection)selection) {
					if(obj instanceof IPalleteItem) {
						IPalleteItem palleteItem = (IPalleteItem)obj;
						// Items that refuse user control are only logged. Example: with three
						// items selected and one of them locked, two are passed to the action and
						// one warning is logged.
						if(palleteItem.userControlAllowed()) {
							deleteFragments.add(palleteItem);
						}
						else {
							String[] msgArgs = new String[]{ palleteItem.getTitle() };
							ToolboxLogger.get().log(Level.WARNING, "info.cannot.delete.item", msgArgs);
						}
					}
				}
				//Start delete action:
				if(deleteFragments.size()>0) {
					// The action runs only when at least one item may be deleted.
					RemoveFragmentPlusAction action = new RemoveFragmentPlusAction();
					action.setFragmentList(deleteFragments);
					// Runs with no triggering event.
					action.run(null);
				}
			}
		}
	
	}

	/**
	 * Builds a white composite holding a read-only StyledText (heading, paragraph and, if allowed,
	 * tool creation hints with inline images), then optional catalog and create-tool links, then
	 * drop targets.
	 */
	private void createWelcomePage(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.horizontalIndent = 5;
		gd.verticalIndent = 5;
		composite.setLayoutData(gd);

		
		StyledText text = new StyledText(composite, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setLayout(layout);
		text.setLayoutData(gd);
		String welcomeStringP1 = null;
		// The paragraph text depends on the productSupportsLiveText policy.
		if (!PolicyUtil.productSupportsLiveText()) {	
			welcomeStringP1 = Toolbox.getResourceString("webfragmentpallete.welcomeStringP1.no.livetext");
		} else {
			 welcomeStringP1 = Toolbox.getResourceString("webfragmentpallete.welcomeStringP1");
		}
			

		String text1 = welcomeStringH1 + welcomeStringP1;
		text.setText(text1);

		// Offsets follow the concatenation order. Example: with a 10-char heading and a 40-char
		// paragraph, the header font covers 0–9 and the normal font covers 10–49.
		StyleRange styleRange = getStyleRange(0, welcomeStringH1.length(), getHeaderFont());
		text.setStyleRange(styleRange);

		StyleRange []styleRange2 = {
			getStyleRange(welcomeStringH1.length(), welcomeStringP1.length(), getNormalFont()),
		};
		text.setStyleRange(styleRange2[0]);
		
		// The tool creation hints appear only when some provider allows creating tools.
		if(PolicyUtil.isCreateToolEnabledAnyProvider()){
			String text2 = welcomeStringToolbar
			               + welcomeStringPuzzle
			               + welcomeStringToolbox
			               + welcomeStringSidebar;

			text.append(text2);

			// The appended section starts right after the heading and paragraph, since append adds
			// to the end.
			int start = welcomeStringH1.length() + welcomeStringP1.length();
			styleRange2 = new StyleRange[]{
				getStyleRange(start, welcomeStringToolbar.length() + welcomeStringPuzzle.length() + welcomeStringToolbox.length() + welcomeStringSidebar.length(), getNormalFont()),
			};
			text.setStyleRange(styleRange2[0]);
			

			// Each marker character found in turn gets the next image from imagePaths, and its
			// offset is recorded for the paint listener. If there are fewer markers than paths,
			// the remaining entries keep offset 0 and a null image.
			int searchFrom = 0;
			int [] offsets = new int[imagePaths.length]; 
			Image [] images = new Image[imagePaths.length]; 
			String tempText;
			for(int i=0; i<imagePaths.length ; i++) {
				tempText = text.getText();
				int found = tempText.indexOf( "\uFFFC", searchFrom); //$NON-NLS-1$
				if(found == -1) {
					tempText = text.getText();
					found = tempText.indexOf( "\uFFFC", searchFrom); //$NON-NLS-1$
				}
				if(found!=-1) {
					offsets[i] = found;
					images[i] = getImage(imagePaths[i]);
					if(images[i]!=null) {
						addImage(text, images[i], found);
					}
					// Searching past the match makes the next pass find the following marker.
					searchFrom = found + 1;
				}
			}
			// StyledText calls this for ranges that have glyph metrics, which addImage sets on the
			// markers. The image whose recorded offset equals the range start is drawn, shifted so
			// its top lines up with the glyph's ascent.
			text.addPaintObjectListener(new PaintObjectListener() {
				public void paintObject(PaintObjectEvent event) {
					GC gc = event.gc;
					StyleRange style = event.style;
					int start = style.start;
					
					for(int i=0; i<offsets.length ; i++) {
						if(start == offsets[i]) {
							gc.drawImage(images[i], event.x, event.y + event.ascent - style.metrics.ascent);
						}
					}
				}
			});
						
			// These images are created here and not in any registry, so they are disposed together
			// with the text.
			text.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					for (int i = 0; i < images.length; i++) {
						if (images[i] != null) {
							images[i].dispose();
						}
					}
				}
			});

			// Indents 20 pixels from the line holding the end of the toolbar text through the last
			// line. The count is the total line count minus that line's index.
			int lineIndex = text.getLineAtOffset(welcomeStringH1.length() + welcomeStringP1.length() + welcomeStringToolbar.length());
			text.setLineIndent(lineIndex, text.getLineCount() - lineIndex, 20);
		}

		text.setEditable(false);
		
		// The catalog link is aligned to the bottom of its cell, and the create-tool link below to
		// the top, so the two sit together.
		GridData data = new GridData();
		data.horizontalIndent = 5;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.END;
		data.minimumHeight = 15;

		// Shown only when the policy allows installing from the catalog. A click runs the
		// open-catalog action found in the view menu and does nothing when that action is absent.
		if (PolicyUtil.getCanInstallFromCatalog()) {
			Link browsePaletteLink = new Link(composite, SWT.WRAP);
			browsePaletteLink.setText(browseCatalogString);
			browsePaletteLink.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
			browsePaletteLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			browsePaletteLink.setLayoutData(data);
			browsePaletteLink.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
					IMenuManager extManager = menuManager.findMenuUsingPath("com.ibm.rcp.toolbox.admin.catalog.menu");
					if (extManager != null) {
						IContributionItem item = extManager.find("com.ibm.rcp.toolbox.admin.actions.OpenCatalogAction");
						if ((item != null) && (item instanceof ActionContributionItem)) {
							IAction action = ((ActionContributionItem)item).getAction();
							action.run();
						}
					}			
				}
			});
		}
		if(PolicyUtil.isCreateToolEnabledAnyProvider()){
			Link createToolLink = new Link(composite, SWT.WRAP);
			createToolLink.setText(createToolsString);
			createToolLink.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
			createToolLink.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			GridData data2 = new GridData();
			data2.horizontalIndent = 5;
			data2.grabExcessHorizontalSpace = true;
			data2.grabExcessVerticalSpace = true;
			data2.horizontalAlignment = GridData.FILL;
			data2.verticalAlignment = GridData.BEGINNING;
			data2.minimumHeight = 15;
			createToolLink.setLayoutData(data2);
			// A click runs the getting-started action found in the view menu; nothing happens if
			// it is not present.
			createToolLink.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
					IContributionItem item = menuManager.find("com.ibm.rcp.toolbox.builder.gettingstarted.actions.StartCreatingToolsActionDelegate");
					if ((item != null) && (item instanceof ActionContributionItem)) {
						IAction action = ((ActionContributionItem)item).getAction();
						action.run();
					}				
				}
			});
		}

		// Wraps the composite so the drop adapter gets a viewer; also marks that the welcome page
		// is shown.
		welcomeViewer = new WelcomeViewer(composite);
		// add drop support to the viewer
		XMLIntegrationDropAdapter adapter = new XMLIntegrationDropAdapter(welcomeViewer);
		welcomeViewer.addDropSupport(23, adapter.getTypes(),
			adapter);
			
		// The StyledText fills most of the composite, so it gets its own drop target with the same
		// adapter and transfer types.
		DropTarget self = new DropTarget(text, 23);
		self.setTransfer(adapter.getTypes());
		self.addDropListener(adapter);		
	}

	/**
	 * A minimal Viewer with no input or selection. It exists only to hand a control to the drop
	 * adapter and to give focus.
	 */
	public class WelcomeViewer extends Viewer {

		Control control;
		public WelcomeViewer(Control control) {
			this.control = control;
		}

		public Control getControl() {
			return this.control;
		}

		public Object getInput() {
			return null;
		}

		public ISelection getSelection() {
			// Callers get null, not an empty selection.
			return null;
		}

		public void refresh() {
		}

		public void setInput(Object input) {
		}

		public void setSelection(ISelection selection, boolean reveal) {
		}
		
		/**
		 * Each call creates a new DropTarget on the control.
		 */
		public void addDropSupport(int operations, Transfer[] transferTypes, DropTargetListener listener) {
			Control control = getControl();
			DropTarget dropTarget = new DropTarget(control, operations);
			dropTarget.setTransfer(transferTypes);
			dropTarget.addDropListener(listener);
		}
		
	}
	
	/**
	 * Returns null when the resource is missing. The caller owns the image and must dispose it.
	 * The stream is closed in finally even if image creation throws.
	 */
	private Image getImage(String path){
		Image img = null;
		InputStream stream = WebFragmentPallete.class.getResourceAsStream(path);
		if(stream!=null) {
			try {
				img = new Image(Display.getCurrent(), stream);
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		return img;
	}
	
	/**
	 * Reserves room for an image on the one marker character. Example: a 16x16 image gets ascent
	 * 13, descent 3 and width 16, so the line fits the full 16-pixel height.
	 */
	private void addImage(StyledText text, Image image, int position) {
		final StyleRange style = new StyleRange();
		style.start = position;
		style.length = 1;
		Rectangle rect = image.getBounds();
		style.metrics = new GlyphMetrics(rect.height - 3, 3, rect.width);
		text.setStyleRange(style);
	}
	
	private StyleRange getStyleRange(int start, int length, Font fontValue) {
		final StyleRange style = new StyleRange();
		style.start = start;
		style.length = length;
		style.font = fontValue;
		return style;
	}
	
	/**
	 * Derived from the parent font's first FontData: 12-point bold here, 10-point normal below.
	 * Each is created once and kept until dispose.
	 */
	private Font getHeaderFont() {
		if(headerFont==null) {
			FontData fd = parent.getFont().getFontData()[0];
			fd.setStyle(SWT.BOLD);
			fd.setHeight(12);
			headerFont = new Font(Display.getCurrent(), fd);
		}
		return headerFont;
	}
	
	private Font getNormalFont() {
		if(normalFont==null) {
			FontData fd = parent.getFont().getFontData()[0];
			fd.setStyle(SWT.NORMAL);
			fd.setHeight(10);
			normalFont = new Font(Display.getCurrent(), fd);
		}
		return normalFont;
	}

	/**
	 * Goes through getStore, which obtains the store on first use.
	 */
	private int getPalleteItemsLength() {
		return getStore().getPalleteItems().length;
	}

	/**
	 * removeAllWhenShown empties the menu before each showing, so fillContextMenu rebuilds the
	 * group markers every time. Registering with the site lets extensions contribute into them.
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Before each showing, the recognize-all action's check state is synced with the preference.
	 * The named groups below give contributed actions their places, in this order.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		// listen for menu pull down being shown
		manager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				//handle check to recognize all content
				IContributionItem[] items = mgr.getItems();
				for(int i=0; i<items.length; i++) {
					if(items[i] instanceof ActionContributionItem) {
						ActionContributionItem actionItem = (ActionContributionItem)items[i];
						String id = actionItem.getId();
						if(id!=null && id.equals("com.ibm.rcp.annotation.actions.RecognizeAllContentAction")) { //$NON-NLS-1$
							Action action = (Action)actionItem.getAction();
							// Reads the instance-scope preference node; a missing key counts as
							// unchecked.
							IEclipsePreferences defaultNode = new InstanceScope().getNode("com.ibm.rcp.annotation"); //$NON-NLS-1$
							if (defaultNode != null) {
								boolean checked = defaultNode.getBoolean("recognizeAllContent", false);
								action.setChecked(checked);
							}
						}
					}
				}
			}
		});
		manager.add(new Separator("catalog")); //$NON-NLS-1$
		manager.add(new Separator("add")); //$NON-NLS-1$
		manager.add(new Separator("add2")); //$NON-NLS-1$
		manager.add(new GroupMarker("manage1")); //$NON-NLS-1$
		manager.add(new GroupMarker("manage2")); //$NON-NLS-1$
		manager.add(new GroupMarker("manage3")); //$NON-NLS-1$
		manager.add(new GroupMarker("manage4")); //$NON-NLS-1$
		manager.add(new GroupMarker("manage5")); //$NON-NLS-1$
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * Groups for contributed actions, separated into open/dashboard, create/edit, publish and
	 * additions.
	 */
	private void fillContextMenu(IMenuManager manager) {
		manager.add(new GroupMarker("open")); //$NON-NLS-1$
		manager.add(new GroupMarker("dashboard")); //$NON-NLS-1$
		manager.add(new Separator());
		manager.add(new GroupMarker("create")); //$NON-NLS-1$
		manager.add(new GroupMarker("edit")); //$NON-NLS-1$
		manager.add(new Separator());
		manager.add(new GroupMarker("publish")); //$NON-NLS-1$
		manager.add(new Separator());
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	private void fillLocalToolBar(IToolBarManager manager) {
	}

	private void makeActions() {
	}


	/**
	 * Only items that are IViewPalleteItem react. For each OPEN_IN_NEW_WINDOW action type the item
	 * lists, a fresh delegate is created and run with no action.
	 */
	private void hookDoubleClickAction() {
		viewer.getControl().addMouseListener(new MouseAdapter() { 
			public void mouseDoubleClick(MouseEvent e) {
				//get the selected item
				IPalleteItem selected = (IPalleteItem)((IStructuredSelection)viewer.getSelection()).getFirstElement();
				// Make sure that something is selected.
				if ((selected==null) || !(selected instanceof IViewPalleteItem)) {
					return;
				}
				Iterator iter = selected.getActionTypes().iterator();
				while(iter.hasNext()) {
					PalleteActionType actionType = (PalleteActionType)iter.next();
					if(PalleteActionType.OPEN_IN_NEW_WINDOW.equals(actionType)) {
						IActionDelegate2 delegate = (IActionDelegate2)GenericExecution.createActionDelegate(selected, PalleteActionType.OPEN_IN_NEW_WINDOW);
						delegate.run(null);
					}
				}
			}	
		});
	}
	
	/**
	 * Writes the file cache to disk before the view state is saved.
	 */
	public void saveState(IMemento memento) {
		// save file cache to disk.
		Toolbox.getDefault().getFileCache().saveToFile();
		super.saveState(memento);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Focuses whichever page currently exists.
		if(viewer!=null) {
			viewer.getControl().setFocus();
		}
		else if(welcomeViewer!=null) {
			welcomeViewer.getControl().setFocus();
		}
	}

	/**
	 * Listens to changes of the PalleteStore and updates the view
	 * when items are added or removed.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		//If the pallete store has changed (an item added), then we refresh
		if (event.getProperty().equals(PalleteStore.ITEMS_ADDED_EVENT)) {
			// The added items, selected after the grid refreshes.
			final Object[] items = (Object[])event.getNewValue();
			UIJob jobUpdate = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// When items exist and the welcome page is shown, it is replaced by a new
					// grid. Otherwise an existing grid is refreshed and the added items selected.
					if (getPalleteItemsLength() > 0 && welcomeViewer != null) {
						welcomeViewer.getControl().dispose();
						welcomeViewer = null;
						createSGrid(getParent());
						IContributionItem[] items = getViewSite().getActionBars().getMenuManager().getItems();
						IAction action;
						for (int i = 0; i < items.length; i++) {
							if (items[i] instanceof ActionContributionItem) {
								action = ((ActionContributionItem)items[i]).getAction();
								if (action instanceof ISelectionChangedListener) {
									// The grid was created after the view menu was filled, so
									// selection-aware menu actions are attached to it here.
									viewer.addSelectionChangedListener((ISelectionChangedListener)action);
								}
							}
						}
						// Lays out the parent so the new grid takes the space of the disposed
						// welcome composite.
						getParent().layout();
					} else if (viewer != null) {
						viewer.refresh();
						ISelection selection = new StructuredSelection(items);
						viewer.setSelection(selection);
					}
					return Status.OK_STATUS;	
				}
				// Lets job family queries find these update jobs.
				public boolean belongsTo(Object family) {
					if (AdminConstants.UPDATE_PALLETE_FAMILY == family) {
						return true;
					}
					return false;
				}
			};
			// The shared rule lets the job framework order these update jobs against other jobs
			// that use it.
			jobUpdate.setRule(AdminConstants.UPDATE_PALLETE_SCHEDULING_RULE);
			jobUpdate.schedule();
		} else if (event.getProperty().equals(PalleteStore.ITEMS_REMOVED_EVENT)) {
			UIJob jobUpdate = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					//Refresh to ensure tree being viewed has updated:
					if (getPalleteItemsLength() == 0 && viewer != null) {
						viewer.setSelection(null);
						viewer.getControl().dispose();
						viewer = null;
						createWelcomePage(getParent());
						parent.layout();
					} else if (viewer != null) {
						viewer.refresh();
					}
					return Status.OK_STATUS;	
				}
				public boolean belongsTo(Object family) {
					if (AdminConstants.UPDATE_PALLETE_FAMILY == family) {
						return true;
					}
					return false;
				}
			};
			jobUpdate.setRule(AdminConstants.UPDATE_PALLETE_SCHEDULING_RULE);
			jobUpdate.schedule();
		}
	}
	
	/**
	 * Also called from UI jobs after the grid may have been disposed, hence the disposal check.
	 */
	public void refresh() {
		//Refresh to ensure tree being viewed has updated:
		if(viewer!=null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

}
