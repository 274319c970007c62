package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.SimpleSashForm;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.viewers.DatepickerViewer;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

public class CSINavViewPart extends AbstractViewPartWithPreview implements IApplicationType,
                IPropertyChangeListener, IPropertyChangeProvider, IPartListener, IRegistryChangeListener,
                IDocumentStoreListener, IHandler,ITransactionStatusListener, IActionProvider{
	
	private String _dburl = null;

	private String _showQuota = null;

	private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(),
			"com.ibm.rcp.csiviews.csiviews");

	private int TOP_VIEWER_WEIGHT = 2;

	private int BOTTOM_VIEWER_WEIGHT = 3;

	private int TOP_MINIVIEWER_WEIGHT = 1000;

	private int BOTTOM_MINIVIEWER_WEIGHT = 0;

	private int SAVED_TOP_MINIVIEWER_WEIGHT;

	private int SAVED_BOTTOM_MINIVIEWER_WEIGHT;

	private int SAVED_TOP_VIEWER_WEIGHT;

	private int SAVED_BOTTOM_VIEWER_WEIGHT;

	private int POSITION_HEIGHT_HINT = DATEPICKER_HEIGHT_MIN_HINT;

	private int SAVED_HEIGHT;

	private IMemento _memento;

	private IDocumentStoreKey _storeKey;

	private MyLocationLabel _titleLabel;

	private String dbUrlAttribute = null;

	private Composite _originalParent;

	private RCPContentSpot _spot;

	private void createNavTitleSpot(Composite parent) {
		CLabel cLabel = new MyLocationLabel(parent, 1179648);
		cLabel.setBackgroundMode(1);
		GridLayout gl = new GridLayout();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 250;
		gl.numColumns = 2;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		gl.marginTop = -1;
		gl.marginWidth = 0;
		cLabel.setLayout(gl);
		
		((MyLocationLabel) cLabel).setLayoutData(gd);

		// Set the location tag
		_titleLabel = new MyLocationLabel(cLabel, 1064960){

			@Override
			protected String shortenText(GC gc, String text, int width) {
				final int flags = SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB
						| SWT.DRAW_MNEMONIC;
				final String ELLIPSIS = "...";
				if (gc.textExtent(text, flags).x <= width)
					return text;
				// Example: width 50 and "..." measuring 10 means the kept prefix must measure at
				// most 40.
				int w = gc.textExtent(ELLIPSIS, flags).x;
				int l = text.length();
				for (int i = l - 1; i > 0; --i) {
					text = text.substring(0, i);
					if (gc.textExtent(text, flags).x + w <= width)
						return text + ELLIPSIS;
				}
				// Prefixes from length-1 down to one character are tried with the ellipsis. If
				// none fits, the first character is returned alone, without an ellipsis, even if
				// it still overflows.
				return text.substring(0, 1); 
			}
			
			
		};
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.grabExcessHorizontalSpace = true;
		gd1.widthHint = 100;
		_titleLabel.setLayoutData(gd1);

		// Retrieve the location and set the name to the title
		retrieveLocationName(_titleLabel);

		
		// Contributions create their controls once here; updateSpot later feeds them context.
		_spot = new RCPContentSpot(
				"com.ibm.rcp.csiviews.viewpart.csinavviewpart.navServerName");

		// Hides itself when no layout data asks for height
		class SpotComposite extends Composite {

			public SpotComposite(Composite parent, int style) {
				super(parent, style);
			}

			/**
			 * Layout passes also set visibility. The composite shows only when it has at least one
			 * child and its own GridData has a nonzero heightHint; otherwise it is hidden and
			 * asked for zero height, so with no contributions it takes no room.
			 */
			@Override
			public Point computeSize(int wHint, int hHint,
					boolean changed) {
				Control[] controls = getChildren();
				boolean hasChildrenVisible = false;
				for (int i = 0; i < controls.length; ++i) {
					Object layoutData = getLayoutData();
					if (layoutData instanceof GridData) {
						if (((GridData) layoutData).heightHint != 0) {
							hasChildrenVisible = true;
							break;
						}
					}
				}

				setVisible(hasChildrenVisible);
				if (!hasChildrenVisible) {
					hHint = 0;
				}
				return super.computeSize(wHint, hHint, changed);
			
			}
		
		}
		Composite spot = new SpotComposite(cLabel, 1179648);
		
		GridData spotGD = new GridData(GridData.FILL_HORIZONTAL);
		spot.setLayoutData(spotGD);
		GridLayout spotGL = new GridLayout(1, false);
		spotGL.verticalSpacing = 0;
		spotGL.marginWidth = 0;
		spotGL.marginHeight = 0;
		spotGL.marginBottom = 0;
		spotGL.marginTop = 0;
		spotGL.marginLeft = 0;
		spotGL.marginRight = 0;
		spot.setLayout(spotGL);
		// the content spot
		List contribs = _spot.getContributions();
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size());
			}

			Iterator it = contribs.iterator();
			while (it.hasNext()) {
				IContextSpotContrib contrib = (IContextSpotContrib) it.next();
				contrib.createControl(spot);
			}
		}
	}

	/**
	 * Does nothing until createNavTitleSpot has created the spot. Map values may be null, and the
	 * key names are what the contributions read.
	 */
	private void updateSpot() {
		if (_spot == null) {
			return;
		}

		Map map = new HashMap();
		map.put("viewPart", this);
		map.put("documentStoreKey", _storeKey);
		map.put("documentStoreUrl", getURL());
		map.put("com.ibm.rcp.csiviews.viewpart.dburl", getDBUrl());
		map.put("com.ibm.rcp.showquota", _showQuota);
		_logger.log(Level.FINE, "loading context spot");
		_spot.load(map);
	}

	private CSINavigatorViewer _csiNavViewer = null;

	@Override
	public void documentStoreChanged(IDocumentStoreKey oldKey,
			IDocumentStoreKey newKey) {
		
		
		
		// The runtime mapping for the previously stored outline is dropped first. The outline must
		// also be an IRuntimeKey. When newKey is null, only this removal happens.
		IRuntimeOutline storedRO = (IRuntimeOutline) ((CSINavigatorModel) getDefCSIModel())
				.getStoredCsiRuntimeOutline();
		if (storedRO != null) {
			IRuntimeKey key = (IRuntimeKey) storedRO;
			String runtimeId = key.getRuntimeId();
			RuntimeMap.getInstance().removeMapping(runtimeId);
		}
		if (newKey != null) {
			refreshNav();
			setDocumentStoreKey(newKey);
		}
	}

	public boolean isCalendarView() {
		if (isCalendarUrl(getDBUrl())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isCalendarUrl(String dbUrl) {
		if (dbUrl == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger
						.log(
								Level.FINE,
								"DB Url is null, failed to load Mail or calendar application. Please try reopening tab or restarting Notes.");
			}
			return false;
		}
		// This is a case-insensitive substring test, so "calendarfs" anywhere in the URL counts.
		if (dbUrl.toLowerCase().indexOf("calendarfs") != -1) {
			return true;
		} else
			return false;
	}

	private boolean isMailUrl(String dbUrl) {
		if (dbUrl == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger
						.log(
								Level.FINE,
								"DB Url is null, failed to load Mail or calendar application. Please try reopening tab or restarting Notes.");
			}
			return false;
		}
		boolean ret = dbUrl.toLowerCase().indexOf("mailfs") != -1;

		// dbUrlAttribute is consulted only when dbUrl is non-null and does not itself match.
		if (!ret && dbUrlAttribute != null) {
			ret = dbUrlAttribute.toLowerCase().indexOf("mailfs") != -1;
		}
		return ret;
	}

	private void registerMenu() {
		// Registration runs in a system background job. It does nothing if the URL, store key,
		// plugin or menu service is null, and it always reports OK.
		final Job job = new Job(CSIViewsPlugin
				.getResourceString("str.csinavviewpart.main.menu.job")) {
			protected IStatus run(IProgressMonitor monitor) {
				if (getDBUrl() != null) {
					final IDocumentStoreKey key = CSIDelegateUtil
							.getDocumentStoreKey(getDBUrl());

					if (key != null && CSIViewsPlugin.getDefault() != null
							&& CSIViewsPlugin.getDefault().getMenuService() != null) {

						CSIViewsPlugin.getDefault().getMenuService()
								.registerForMenus(CSINavViewPart.this,
										key.getUniqueId());

						if (isdebug()) {
							debugln(" Successfully registered navigator view part with Menu Service for app with db url = "
									+ _dburl);
						}
					}

				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	private void registerMiniviewForMenuService() {
		if (getPreview() != null) {
			// The preview is checked now, but getPreview() is read again when the Runnable runs on
			// the UI thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

				public void run() {
					// The preview control is set again on every call
					CSIViewsPlugin.getDefault().getMenuService()
							.setPreviewControl(CSINavViewPart.this,
									getPreview());
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "Registered the MiniView with the MenuService");
					}
				} // end method run()

			}); // end Runnable()

		} // end if

	}

	private void addMapping(String key, IPerspectiveDescriptor descriptor) {
		IPerspectiveDescriptor pd = descriptor;
		if (pd == null) {
			return;
		}
		if (key != null) {
			// Only whether key is non-null matters here; its value is not stored.
			RuntimeMap.getInstance().addMapping("pageid",
					pd.getId());
			final Object[] mappings = new Object[2];
			// Shell data is read on the UI thread, and syncExec blocks until it is read. The final
			// array carries results out of the Runnable; mappings[1] is only ever set to TRUE.
			getViewSite().getWorkbenchWindow().getWorkbench().getDisplay()
					.syncExec(new Runnable() {
						public void run() {
							mappings[0] = getViewSite().getShell()
									.getData("winref");
							if ("com.ibm.rcp.platform.internal.launchInNewWindowpersonality"
									.equals(getViewSite().getShell()
											.getData("com.ibm.rcp.platform.PersonalityId"))) {
								mappings[1] = Boolean.TRUE;
							}
						}
					});
			// Each absent value is removed rather than left alone, so a mapping from an earlier
			// window does not survive.
			if (mappings[0] != null) {
				RuntimeMap.getInstance().addMapping("winref", mappings[0]);
			} else {
				RuntimeMap.getInstance().removeMapping("winref");
			}
			if (mappings[1] != null) {
				RuntimeMap.getInstance().addMapping("oinw", mappings[1]);
				if (((Boolean) mappings[1]).booleanValue() == true) {
					RuntimeMap.getInstance().addMapping("shellHandle",
							UtilHelper.getControlHandle(getViewSite()
									.getShell()));
				} else {
					RuntimeMap.getInstance().removeMapping("shellHandle");
				}
			} else {
				RuntimeMap.getInstance().removeMapping("oinw");
				RuntimeMap.getInstance().removeMapping("shellHandle");
			}
		}
	}

	/**
	 * Returns null when no memento has been set.
	 */
	public String getExpandedNodes() {
        return (_memento != null ? _memento.getString("EXPANDED_NODES") : null);
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// The current hint and weights are copied to the SAVED_ fields and stored as decimal
		// strings; for example, weights 2 and 3 become "2" and "3".
		SAVED_HEIGHT = POSITION_HEIGHT_HINT;
		SAVED_TOP_VIEWER_WEIGHT = TOP_VIEWER_WEIGHT;
		SAVED_BOTTOM_VIEWER_WEIGHT = BOTTOM_VIEWER_WEIGHT;
		memento.putString("SAVED_TOP_VIEWER_WEIGHT", ""
				+ SAVED_TOP_VIEWER_WEIGHT);
		memento.putString("SAVED_BOTTOM_VIEWER_WEIGHT", ""
				+ SAVED_BOTTOM_VIEWER_WEIGHT);
		memento.putString("SAVED_HEIGHT_HINT", "" + SAVED_HEIGHT);

		// save the expanded nodes
		if (_csiNavViewer != null) {
			memento.putString("EXPANDED_NODES", _csiNavViewer
					.getExpandedNodes());

		}
		if (getDBUrl() != null) {
			//if the app is calendar then save the calendar view sash sate
			if (isCalendarUrl(getDBUrl())) {
				// The calendar viewer is registered under the DB URL plus "_1". The cast expects
				// the datepicker's grandparent to be a SimpleSashForm.
				Object viewer = getViewerManager().get(
						getDBUrl() + "_1");
				if (viewer instanceof DatepickerViewer) {
					memento
							.putBoolean(
									"CALENDAR_NAV_COLLAPSED",
									((SimpleSashForm) ((DatepickerViewer) viewer)
											.getParent().getParent())
											.isCollapsed());

				}

			}

			if (isMailUrl(getDBUrl()) || isCalendarUrl(getDBUrl())) {
				if (_originalParent instanceof SSashForm) {
					SSashForm oldSash = ((SSashForm) _originalParent);
					// Live weights of a collapsed sash do not describe the expanded layout, so the
					// last expanded weights held in the fields (initially 1000 and 0) are saved
					// instead.
					if (oldSash.isCollapsed()) {
						// when collapsed, save the expanded weights of the sash
						SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
						SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
					} else {
						int[] weights = oldSash.getWeights();
						// Record the V11 mailview/calendarview sash
						// in the default state
						if (ThemeUtils.isV11Theme()) {
							// Under the V11 theme, 600 and 400 are always recorded, whatever the
							// current weights are.
							SAVED_TOP_MINIVIEWER_WEIGHT = 600;
							SAVED_BOTTOM_MINIVIEWER_WEIGHT = 400;
						} else if (weights != null) {
							// One weight saves the bottom as 0. A null or empty array leaves the
							// previously saved values unchanged.
							if (weights.length == 1) {
								SAVED_TOP_MINIVIEWER_WEIGHT = weights[0];
								SAVED_BOTTOM_MINIVIEWER_WEIGHT = 0;
							}
							if (weights.length > 1) {
								SAVED_TOP_MINIVIEWER_WEIGHT = weights[0];
								SAVED_BOTTOM_MINIVIEWER_WEIGHT = weights[1];
							}

						}
					}
					memento.putString("SAVED_TOP_MINIVIEWER_WEIGHT", ""
							+ SAVED_TOP_MINIVIEWER_WEIGHT);
					memento.putString("SAVED_BOTTOM_MINIVIEWER_WEIGHT", ""
							+ SAVED_BOTTOM_MINIVIEWER_WEIGHT);
				}
			} 
		} else {
			_logger.log(Level.SEVERE,
					"The Mail and/or Calendar URL is null. Cannot save the state of sash.");
		}
		
		
		// The cast requires the workbench to pass an XMLMemento. A copy is written to the plugin
		// state location as "CSINAVVIEWPART_<perspective id>_memento.xml".
		saveLocalMemento((XMLMemento)memento);
	}
	
	
	private void saveLocalMemento(XMLMemento memento){
		try {
			  java.io.OutputStreamWriter writer;
			  String key = "CSINAVVIEWPART_"+this.getPerspectiveDescriptor().getId();
			  java.io.File memFile = new java.io.File(CSIViewsPlugin.getDefault().getStateLocation().toFile().getPath(), key + "_memento.xml");
			  // UTF-8 matches the encoding used in loadLocalMemento, so the file round-trips.
			  writer = new java.io.OutputStreamWriter( new java.io.FileOutputStream(memFile), "UTF-8");
			  memento.save(writer);

			  writer.close();
		}
		catch (IllegalStateException e) {
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		} catch (java.io.IOException e) {
			// I/O failures are logged only at FINE, and saving the part state is not interrupted.
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
	}
	
	
	/**
	 * Returns null when the file is missing, unreadable or malformed. A missing file is logged
	 * only at FINEST.
	 */
	private XMLMemento loadLocalMemento(){
		 XMLMemento memento = null;
		 java.io.InputStreamReader reader = null;
		try {
	          String key = "CSINAVVIEWPART_"+this.getPerspectiveDescriptor().getId();
			  java.io.File memFile = new java.io.File(CSIViewsPlugin.getDefault().getStateLocation().toFile().getPath(), key + "_memento.xml");
	          reader = new java.io.InputStreamReader(new java.io.FileInputStream(memFile), "UTF-8");	     
	          memento = XMLMemento.createReadRoot(reader);
	          reader.close();
		} catch (WorkbenchException e) {		
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (java.io.FileNotFoundException e) {

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "err.csiviewpart.memento.exception", e);
			}

		}
		catch (IllegalStateException e) {
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		} catch (java.io.IOException e) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
		return memento;
	}
	
	
	/**
	 * _titleLabel exists only after createNavTitleSpot has run.
	 */
	public Color getTableBGColor() {
		return _titleLabel.getSkin().getBackgroundColor();
	}

	public Color getTableHoverColor() {
			return _titleLabel.getSkin().getHoverColor();
	}

}
