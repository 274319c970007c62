/*
 * Builds and shows a pop-up alert for an alert's data and settings, either as a trimless on-top
 * shell placed in a screen corner or as a standard trimmed window, and reports its closing to an
 * optional controller. alert() drives the sequence: createShell picks the shell style and bounds,
 * createContents lays out the title bar, handle bar, content composite and tool bar with form
 * attachments, buildShellRegion rounds the corners, and a transition effect or a plain layout
 * shows the shell. The close reason is kept in one AlertControllerEvent whose closeType each close
 * path sets, and notifyAlertClosed sends it once per shell, guarded by the notified flag. Dragging
 * a control registered with setupDragHandler turns the trimless alert into a standard window in
 * the same place.
 */
package com.ibm.rcp.realtime.alerts.ui;

import com.ibm.collaboration.realtime.alert.effects.FadeEffect;
import com.ibm.collaboration.realtime.alert.effects.NullEffect;
import com.ibm.collaboration.realtime.alert.effects.SlideEffect;
import com.ibm.collaboration.realtime.ui.AlertController;
import com.ibm.collaboration.realtime.ui.AlertController2;
import com.ibm.collaboration.realtime.ui.AlertControllerEvent;
import com.ibm.collaboration.realtime.ui.AlertListener;
import com.ibm.collaboration.realtime.ui.alert.AlertOptions;
import com.ibm.collaboration.realtime.ui.util.DrawingUtils;
import com.ibm.rcp.realtime.alerts.AlertSettingsData;
import com.ibm.rcp.realtime.alerts.AlertWindow;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DefaultAlertWindow implements AlertWindow {
	protected Display display;
	protected Shell alertShell;

	protected Composite handleBar;
	protected Composite standardAlertTitleBar;
	protected Composite content;

	ControlAdapter controlAdapter = null;
	Image resizedIcon = null;

	/**
	 * Bold copy of the system font, created in the constructor and disposed in cleanUp when the
	 * shell is disposed; callers of getBoldSystemFont do not own it and must not dispose it.
	 */
	Font boldSystemFont;

	/**
	 * Edge in pixels of the small shell icon; an icon smaller than this on either edge is padded
	 * by resizeIcon to this size and to twice this size.
	 */
	private static final int ICON_MAX_EDGE = 16;

	/** Stores the Alert data. */
	AlertOptions alertData;

	/** Stores all the settings specific for this alert. */
	protected AlertSettingsData alertSettings;

	public boolean closeAlertNow = false;

	/** Set when the user starts dragging the alert window. */
	public boolean alertWindowModified = false;

	/**
	 * True when alertSettings names the "standard" window type; set by setAlertSettingsData and
	 * convertToStandardShell, and read by alert, createShell and createContents to choose the
	 * trimmed or the trimless path.
	 */
	private boolean isStandard = false;
	private AlertController controller;
	private DefaultAlertContentComposite contents;

	/**
	 * This is the object that is sent to the controller when the alert is closed.
	 * It is sent through the AlertController2.alertClosed(...) method.
	 */	
	private final AlertControllerEvent alertEvent  = new AlertControllerEvent();;
	
	/**
	 * 
	 * This boolean is used to make sure that the AlertControllerEvent is sent only once.
	 * The variable is set to false when an alert is converted into a standard window, and set to 
	 * true the first time the alertControllerEvent is sent. This is needed because some of the 
	 * code for converting alerts into standard windows is executed outside of the alert/standard
	 * window constructor.
	 */
	private boolean notified = false;
	
	//default border width
	private int BORDER = 0;

	

	public DefaultAlertWindow() {
		display = Display.getDefault();
		FontData[] f1 = display.getSystemFont().getFontData();
		// Only the first FontData entry is made bold and used, so the bold font takes the face and
		// size of the system font's first entry.
		f1[0].setStyle(SWT.BOLD);

		boldSystemFont = new Font(display, f1[0]);

	}

	public DefaultAlertWindow(AlertOptions alertData) {
		this();
		this.alertData = alertData;
	}

	public DefaultAlertWindow(AlertOptions alertData, AlertController newController) {
		this(alertData);
		if (newController != null) {
		  // The listener routes the controller's close request through closeAlert with closeType
		  // 3, which closeAlert keeps because it only fills in a type that is still -1.
		  newController.setAlertListener(new AlertListener() {
			  
			  
        @Override
        public void closeAlert() {
          // provide the value to return to the application
          alertEvent.closeType = 3;
          DefaultAlertWindow.this.closeAlert();
          
        }

        @Override
        public void updateText(String text) {
          
        }

        @Override
        public void disableButtons() {
          DefaultAlertWindow.this.disableButtons();          
        }
		  });
			controller = newController;
		}
	}


	@Override
	public void closeAlert() {
	  // A type already set by closeAlert(boolean), the controller listener or the shell-closed
	  // listener is kept; only an unset -1 becomes 2.
	  if (alertEvent.closeType == -1) {
	    // if closeAlert() is called programmatically, set the close type as closed programmatic
	    alertEvent.closeType = 2;
	  }
	  
		disableButtons();

		if (alertShell != null && !alertShell.isDisposed()) {
			// On the default display's thread the shell is disposed at once; from any other thread
			// the dispose is queued with asyncExec, so the shell may still exist when
			// notifyAlertClosed runs below.
			if (Thread.currentThread().equals(Display.getDefault().getThread())) {
				alertShell.dispose();
			} else {
				alertShell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						alertShell.dispose();
					}
				});
			}
		} 
		
		// notify the listener
		notifyAlertClosed();
	}

	public void disableButtons() {
		if (content != null) {
			if (alertShell.isDisposed())
				return;
		}
	}

	public void updateText(String newMessage) {
		// content is built only inside createContents after the shell exists, so a non-null
		// content means alertShell is set; the redraw asks the content composite to repaint after
		// the message in alertData is replaced.
		if (content!=null && !alertShell.isDisposed()){
		  alertData.setMessage(newMessage);
		  content.redraw();
		}
	}

	@Override
	public AlertOptions getAlertData() {
		return alertData;
	}

	/**
	 * Records that the user began dragging; setupDragHandler calls this on each mouse down.
	 */
	public void handleAlertWindowModified() {
		alertWindowModified = true;

	}

	@Override
	public Shell getAlertShell() {
		return alertShell;
	}

	Control toolbar = null;
	protected void createContents() {

		 // Standard window: content fills the shell down to the tool bar's top edge, or to the
		 // shell bottom when buildToolBar returns null; the tool bar is pinned to the bottom
		 // across the full width.
		 if (isStandard){	
			alertShell.setLayout(new FormLayout());

			content = buildContents(alertShell);
			toolbar = buildToolBar(alertShell);

			FormData toolBarData = null;

			if (content != null) {
				FormData formData = new FormData();
				formData.top = new FormAttachment(0, 0);
				formData.left = new FormAttachment(0, 0);
				formData.right = new FormAttachment(100, 0);
				if (toolbar != null)
					formData.bottom = new FormAttachment(toolbar, 0);
				else
					formData.bottom = new FormAttachment(100, 0);
				content.setLayoutData(formData);
			}

			if (toolbar != null) {
				toolBarData = new FormData();
				toolBarData.left = new FormAttachment(0, 0);
				toolBarData.right = new FormAttachment(100, 0);
				toolBarData.bottom = new FormAttachment(100, 0);
				toolbar.setLayoutData(toolBarData);
			}
			
		} else{
			// Trimless path: the fixed background colour is owned by the shell and disposed by the
			// listener below when the shell goes.
			Color bg = new Color(alertShell.getDisplay(), 172, 185, 205);
			alertShell.setBackground(bg);

			alertShell.addDisposeListener(new DisposeListener() {   
				public void widgetDisposed(DisposeEvent event) {
					((Shell) event.getSource()).getBackground().dispose();				
				}

			});

			alertShell.setLayout(new FormLayout());
			alertShell.setText(alertData.getTitle());

			// buildDecorations must run before the content attachments below, because they attach
			// to standardAlertTitleBar and handleBar.
			buildDecorations();

			/*
			 * Build the content box.
			 */
			FormData formData = new FormData();

			content = buildContents(alertShell);

			toolbar = buildToolBar(alertShell);

			FormData toolBarData = null;
			formData = new FormData();
			if (handleBar != null) {
				// The handle bar sits on the left only when the alert is in a west corner and the
				// default orientation is left to right; the content then starts after it,
				// otherwise it ends before it, with BORDER padding each outer side.
				if (alertOnLeft() && Window.getDefaultOrientation() == SWT.LEFT_TO_RIGHT ){
					formData.left = new FormAttachment(handleBar, BORDER);
					formData.right = new FormAttachment(100, -BORDER);
				} else{
					formData.left = new FormAttachment(0, BORDER);
					formData.right = new FormAttachment(handleBar, -BORDER);
				}					
			}	else{
				formData.left = new FormAttachment(0, BORDER);
				formData.right = new FormAttachment(100, -BORDER);
			}

			if (standardAlertTitleBar != null) {
				formData.top = new FormAttachment(standardAlertTitleBar, 0);
			} else {
				formData.top = new FormAttachment(0, BORDER);
			}

			// Content stops at the tool bar's top; without a tool bar it stretches to BORDER above
			// the bottom.
			if (toolbar != null) {
				formData.bottom = new FormAttachment(toolbar, 0);
			} else {
				formData.bottom = new FormAttachment(100, -BORDER);
			}

			if (content != null) {
				content.setLayoutData(formData);
			}

			/* Build the tool bar */
			if (toolbar != null) {
				toolBarData = new FormData();
				// Reusing the content's left and right attachments keeps the tool bar exactly as
				// wide as the content beside the handle bar.
				toolBarData.left = formData.left;
				toolBarData.bottom = new FormAttachment(100, -BORDER);
				toolBarData.right = formData.right;
				toolbar.setLayoutData(toolBarData);
			}
		}
	}


	@Override
	public void alert() {
		// Order matters: createShell sets the bounds that buildShellRegion reads, and
		// createContents lays out children on that shell. setAlertSettingsData must have been
		// called first, since all three read alertSettings.
		alertShell = createShell();
		createContents();
		buildShellRegion();

		if (!isStandard){
			// Trimless alerts are shown by the transition effect named in the settings; each
			// effect gets the alert duration only when auto-close is on and the duration is above
			// -1, otherwise -1. An unrecognised effect name, like the standard window type, just
			// lays out and shows the shell.
			if ("slide".equals(alertSettings.getAlertTransitionEffect())){
				SlideEffect slideEffect = null;
				if (getAlertSettingsData().getCloseAlerts() && getAlertSettingsData().getAlertDuration() > -1){
					slideEffect = new SlideEffect(getAlertSettingsData().getAlertDuration());
				} else{
					slideEffect = new SlideEffect(-1);
				}
				slideEffect.showAlert(this);
			} else if ("fade".equals(alertSettings.getAlertTransitionEffect())){
				FadeEffect fadeEffect = null;
				if (getAlertSettingsData().getCloseAlerts() && getAlertSettingsData().getAlertDuration() > -1){
					fadeEffect = new FadeEffect(getAlertSettingsData().getAlertDuration());
				} else{
					fadeEffect = new FadeEffect(-1);
				}
				fadeEffect.showAlert(this);
			} else if ("none".equals(alertSettings.getAlertTransitionEffect())){
				NullEffect nullEffect = null;
				if (getAlertSettingsData().getCloseAlerts() && getAlertSettingsData().getAlertDuration() > -1){
					nullEffect = new NullEffect(getAlertSettingsData().getAlertDuration());
				} else{
					nullEffect = new NullEffect(-1);
				}
				nullEffect.showAlert(this);
			} else{
				alertShell.layout();
				alertShell.setVisible(true);
			}
		}else{
			alertShell.layout();
			alertShell.setVisible(true);
		}

		// Accessibility focus is set on the shell itself (CHILDID_SELF) before keyboard focus is
		// requested.
		alertShell.getAccessible().setFocus(ACC.CHILDID_SELF);
		alertShell.setFocus();

		doNotifyWindow();

		// Any later dispose, whether by the user, an effect or closeAlert, reports the close;
		// notifyAlertClosed ignores repeats, so closeAlert calling it as well does not notify
		// twice.
		alertShell.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
			  notifyAlertClosed();
			}

		});
	}

	protected void buildShellRegion() {
		// Generate a region only with rounded corners
		Region  rr = DrawingUtils.getRoundRectangleRegion(0, 0, alertShell.getBounds().width, alertShell.getBounds().height, 6);
		alertShell.setRegion(rr);
		rr.dispose();

	}

	/**
	 * Display.getCurrent returns null off the UI thread, so this method, and alert, must run on
	 * the UI thread. When no shell is active, moveAbove(null) and moveBelow(null) put the alert at
	 * the top or bottom of the drawing order.
	 */
	protected void doNotifyWindow() {
		if (alertSettings.getBringToFront()) {
			bringToFront();
		} else {
			bringToBelow();
		}

		if (alertSettings.getFlashWindow()) {
			flashWindow();
		}

	}

	protected void bringToFront() {
		alertShell.moveAbove(Display.getCurrent().getActiveShell());
	}

	protected void bringToBelow() {
		alertShell.moveBelow(Display.getCurrent().getActiveShell());
	}

	private void flashWindow() {

	}

	protected Shell createShell() {
		if (isStandard){
			// Standard window: resizable, trimmed and with window buttons; ON_TOP is added for
			// bring-to-front settings except where os.name starts with "linux" (indexOf == 0 is a
			// prefix test).
			int shellStyle = SWT.RESIZE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.CLOSE;
			shellStyle |= Window.getDefaultOrientation();
			if (alertSettings.getBringToFront() && !(System.getProperty("os.name")
					.toLowerCase().indexOf("linux") ==0)) {
				shellStyle |= SWT.ON_TOP;
			} 

			alertShell = new Shell(Display.getDefault(), shellStyle);
			// The configured size applies here; convertToStandardShell then replaces it with the
			// old alert's bounds.
			alertShell.setSize(alertSettings.getAlertWidth(), alertSettings.getAlertHeight());

			if (this.getAlertData().getTitle() != null) {
				alertShell.setText(this.getAlertData().getTitle());
			}

			// An icon array from alertData is used unchanged; otherwise a single icon from
			// getAlertIcon is padded by resizeIcon.
			if (alertData instanceof AlertOptions && alertData.getIcons()!=null){
				alertShell.setImages(alertData.getIcons());
			}  
			else{
				Image newIcon = getAlertIcon();
				if (newIcon != null) {
					alertShell.setImages(resizeIcon(newIcon));
				}
			}
		}else{
					
			Shell activeShell = null;

			// Any failure to reach the workbench, such as no running workbench or no active
			// window, is caught and leaves activeShell null, so the alert falls back to a
			// top-level shell on the default display.
			try{
			  activeShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			} catch (Throwable e){
			}

			// A visible workbench window becomes the parent; a hidden or missing one gives a
			// top-level shell. Both are trimless, on top and created with NO_FOCUS.
			if (activeShell != null && activeShell.isVisible()) {
				alertShell = new Shell(activeShell, SWT.NO_TRIM | SWT.NO_FOCUS | SWT.ON_TOP | Window.getDefaultOrientation());
			} else {
				alertShell = new Shell(Display.getDefault(), SWT.NO_TRIM | SWT.NO_FOCUS | SWT.ON_TOP | Window.getDefaultOrientation());
			}
			// Bounds come from the display's client area and the corner settings; see
			// calcluateAlertBounds.
			alertShell.setBounds(calcluateAlertBounds(Display.getDefault().getClientArea()));
			
		}
		// cleanUp runs when this shell is disposed, releasing the bold font.
		alertShell.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {

				cleanUp();

			}
		});

		// Screen readers get the alert title as the shell's name.
		alertShell.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = alertData.getTitle();
			}

		});

		alertShell.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
			public void getValue(AccessibleControlEvent e) {
				// The accessible value is "Alert from: <sender>, " plus the message when a sender
				// id exists, otherwise the title directly followed by the message with no
				// separator.
				String lMsg = "";

				if (alertData instanceof AlertOptions &&alertData.getSenderId() != null) {
					lMsg += "Alert from: " + alertData.getSenderId() + ", ";
				} else {
					lMsg += alertData.getTitle();
				}
				lMsg += alertData.getMessage();

				e.result = lMsg;
			}
		});


		return alertShell;
	}

	protected Control buildToolBar(Composite parent) {

		// Each call builds a new DefaultAlertToolBar; the returned control may be null, which
		// createContents handles by attaching content to the bottom.
		return new DefaultAlertToolBar(alertData, this).buildToolBar(parent);
	}

	protected Composite buildHandleBar(Composite parent) {

		return new AlertWindowHandleBar(this, SWT.NULL);		
	}

	protected void buildDecorations() {

		standardAlertTitleBar = buildTitleBar(alertShell);
		handleBar = buildHandleBar(alertShell);


		// The title bar is anchored to the top across the full width; the handle bar runs down one
		// side from below the title bar, offset -1 from the shell edge and ending 1 pixel above
		// the bottom.
		FormData formData = null;
		if (standardAlertTitleBar != null) {
			formData = new FormData();
			formData.left = new FormAttachment(0, 0);
			formData.right = new FormAttachment(100, 0);
			formData.top = new FormAttachment(0, 0);
			standardAlertTitleBar.setLayoutData(formData);
		}

		if (handleBar != null) {
			formData = new FormData();
			// Same left/right rule as createContents, so the handle bar and the content agree on
			// which side the bar sits.
			if (alertOnLeft() && Window.getDefaultOrientation() == SWT.LEFT_TO_RIGHT){
				formData.left = new FormAttachment(0, -1);
			}
			else{
				formData.right = new FormAttachment(100, -1);
			}
			if (standardAlertTitleBar != null) {
				formData.top = new FormAttachment(standardAlertTitleBar, 0);
			} else {
				formData.top = new FormAttachment(0, 0);
			}
			formData.bottom = new FormAttachment(100, -1);			

			handleBar.setLayoutData(formData);
		}
	}

	protected Composite buildTitleBar(Composite parent) {		
		AlertWindowTitleBar lTitleBar = new AlertWindowTitleBar(this,  SWT.NULL);
		// The title bar shows alertData's single icon when present; the icon array is not
		// consulted here.
		if (alertData.getIcon() != null) {		
			lTitleBar.setIcon(alertData.getIcon());
		}
		lTitleBar.setTitle(alertData.getTitle());
		return lTitleBar;
	
  }

	/**
	 * Runs from the dispose listener added in createShell; resizedIcon is disposed only when it
	 * has been set.
	 */
	public void cleanUp() {

		boldSystemFont.dispose();
		if (resizedIcon != null) {
			resizedIcon.dispose();
		}
	}

	/**
	 * Tells whether the alert should stay open because the mouse cursor is over it.
	 */
	public boolean maintainAlert() {

		// Shell bounds and cursor location are both in display coordinates, so the test compares
		// like with like; a disposed shell answers false.
		if (!alertShell.isDisposed()) {
			Point mouseCursorLoc = display.getCursorLocation();

			//If the mouse cursor is in the window.
			if (alertShell.getBounds().contains(mouseCursorLoc)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public Font getBoldSystemFont() {
		return boldSystemFont;
	}


	/**
	 * Check for the alert window being at the left corner.
	 * @return true if the alert is placed on the left corner
	 */
	public boolean alertOnLeft() {
		// Only "SW" and "NW" count as left; any other value, including null, means the right side.
		if ("SW".equals(alertSettings.getAlertCorner()) || "NW".equals(alertSettings.getAlertCorner())) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the alert is being placed on TOP of the screen
	 * @return true if the alert is placed on top
	 */
	public boolean alertOnTop() {
		// Only "NW" and "NE" count as top; any other value means the bottom.
		if ("NW".equals(alertSettings.getAlertCorner()) || "NE".equals(alertSettings.getAlertCorner())) {
			return true;
		}
		return false;
	}

	private Image[] resizeIcon(Image iconToResize) {

		/* If the currentIcon is not smaller than the max edge, it is used as is*/
		if ((iconToResize.getImageData().width >= ICON_MAX_EDGE) && (iconToResize.getImageData().height >= ICON_MAX_EDGE) ) {
			return new Image[] {iconToResize};
		}

		//Uses RGB value close to white, to create transparent edges.

		Image exactIcon= new Image(display,ICON_MAX_EDGE,ICON_MAX_EDGE);
		GC gc =new GC(exactIcon);

		// This near-white fill is later marked as the transparent pixel, so any icon pixel of
		// exactly this colour also becomes transparent.
		RGB rgb = new RGB(245,245,245);

		Color lightWhiteBackground= new Color(display, rgb);
		gc.setBackground(lightWhiteBackground);
		gc.fillRectangle(0, 0, ICON_MAX_EDGE,ICON_MAX_EDGE);

		// Offsets centre the icon: a 12x10 icon lands at (2, 3). The y term casts the floored
		// whole difference and then halves it with integer division, which rounds like the x term
		// for non-negative differences.
		gc.drawImage(iconToResize,
				(int) Math.floor((ICON_MAX_EDGE - iconToResize.getImageData().width)/2.0),
				(int)Math.floor(ICON_MAX_EDGE - iconToResize.getImageData().height)/2);

		gc.dispose();

		ImageData imData= exactIcon.getImageData();
		// The palette maps the fill colour back to its pixel value so that colour is transparent
		// in the new image; the drawing canvas is disposed because only the copy is kept.
		imData.transparentPixel = imData.palette.getPixel(rgb);	
		Image transpImage = new Image(display,imData);
		exactIcon.dispose();

		//==========================
		// BIGGERSIZE
		//==========================


		Image biggerIcon = new Image(display, 2*ICON_MAX_EDGE,2*ICON_MAX_EDGE);
		GC gc2 =new GC(biggerIcon);

		gc2.setBackground(lightWhiteBackground);
		gc2.fillRectangle(0, 0, 2*ICON_MAX_EDGE,2*ICON_MAX_EDGE);

		// A 12x10 icon lands at (10, 11) on the 32x32 canvas; the icon itself is not scaled up.
		gc2.drawImage(iconToResize,
				(int) Math.floor((2*ICON_MAX_EDGE - iconToResize.getImageData().width)/2.0),
				(int)Math.floor(2* ICON_MAX_EDGE - iconToResize.getImageData().height)/2);

		gc2.dispose();

		ImageData imData2= biggerIcon.getImageData();
		imData2.transparentPixel = imData2.palette.getPixel(rgb);	

		Image big = new Image(display, imData2);

		lightWhiteBackground.dispose();
		biggerIcon.dispose();

		// On dispose this disposes every image on the shell, which covers the two images created
		// here; it is registered only on this padding path, not when the icon is returned
		// unchanged.
		alertShell.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				Image[] lDisposeImage = alertShell.getImages();
				if (lDisposeImage == null) return;

				for (int i = 0; i < lDisposeImage.length; i++) {
					lDisposeImage[i].dispose();
				}

			}
		});


		// Both sizes go to setImages so the platform can pick the small or the large icon.
		return new Image[] {transpImage,big};


	}

	@Override
	public void setAlertData(AlertOptions alertData) {
		this.alertData = alertData;
	}

	@Override
	public void setAlertSettingsData(AlertSettingsData alertData) {

		this.alertSettings = alertData;
		// Must be called before alert or createShell, which read alertSettings; the window type
		// decides isStandard here.
		isStandard = "standard".equals(alertSettings.getAlertWindowType());
	}

	public void setAlertShell(Shell shell) {		
		this.alertShell = shell;

	}

	/**
	 * Places the alert flush with the side of the client area and alertEdgePadding away from the
	 * top or bottom edge; no horizontal padding is applied. Any corner other than NE, NW or SW,
	 * including null, gives the bottom-right. Example: client area (0, 0, 1920, 1040), alert
	 * 300x120, padding 10, default corner: x = 1920 - 300 = 1620, y = 1040 - 120 - 10 = 910.
	 */
	public Rectangle calcluateAlertBounds(Rectangle clientRectangle) {

		int x = clientRectangle.x;
		int y = clientRectangle.y;
		int farX = clientRectangle.x + clientRectangle.width;
		int farY = clientRectangle.y + clientRectangle.height;


		if ("NE".equals(alertSettings.getAlertCorner())){
			return new Rectangle(farX - alertSettings.getAlertWidth(),
					y + alertSettings.getAlertEdgePadding(),
					alertSettings.getAlertWidth(),
					alertSettings.getAlertHeight());

		} else if ("NW".equals(alertSettings.getAlertCorner())){
			return new Rectangle(x,
					y +alertSettings.getAlertEdgePadding(),
					alertSettings.getAlertWidth(),
					alertSettings.getAlertHeight());

		} else if("SW".equals(alertSettings.getAlertCorner())){
			return new Rectangle(x,
					farY - alertSettings.getAlertHeight() - alertSettings.getAlertEdgePadding(),
					alertSettings.getAlertWidth(),
					alertSettings.getAlertHeight());
		} else{
			return new Rectangle(farX - alertSettings.getAlertWidth(),
					farY - alertSettings.getAlertHeight() - alertSettings.getAlertEdgePadding(),
					alertSettings.getAlertWidth(),
					alertSettings.getAlertHeight());
		}
	}

	@Override
	public AlertSettingsData getAlertSettingsData() {
		return alertSettings;
	}
	
	protected Image getAlertIcon(){
		// A single icon wins over the array; otherwise the first array entry is used, and null
		// results when neither exists or the array is empty.
		if (alertData.getIcon() != null) {
			return alertData.getIcon();
		} else if (alertData instanceof AlertOptions){
			if (alertData.getIcons() != null && alertData.getIcons().length > 0){
				return alertData.getIcons()[0];
			}
		}
		return null;
		
	}

	
	
	
  /**
   * Overwrites any earlier close type, unlike closeAlert, which only fills an unset one: true
   * reports 0 and false reports 2.
   */
  public void closeAlert(boolean value) {
    //this is a programmatic close, so set appropriately
    if (value) {
      alertEvent.closeType = 0;
    }
    else {
      alertEvent.closeType = 2;
    }
    
    this.closeAlert();
  }
  
  public void convertToStandardShell() {
    convertToStandardShell(true);
  }
  
  /**
   * closeType 4 is set before the old shell is disposed, so the dispose listener added in alert
   * calls notifyAlertClosed with type 4 and sets notified; notified is reset to false below so the
   * new shell's close is reported again.
   */
  public void convertToStandardShell(boolean open) {
    // this method is to convert an alert window to a standard 
    // we need to be able to keep from notifying the created 
    // alert controller that the alert has closed
    // set this state as converted standard
    alertEvent.closeType = 4;
    
    Rectangle bounds = alertShell.getBounds();
    // Bounds are read first so the standard window reopens exactly where the alert was, including
    // after a drag.
    alertShell.dispose();

    // The settings object itself is switched to "standard", so later reads of its window type see
    // the standard type.
    alertSettings.setAlertWindowType("standard");
    isStandard  = true;
    alertShell = createShell();
    createContents();

    alertShell.setBounds(bounds);

    alertShell.layout();
    alertShell.setVisible(open);
    // moveAbove(null) puts the new shell at the top of the drawing order.
    alertShell.moveAbove(null);
    alertShell.getAccessible().setFocus(ACC.CHILDID_SELF);
    // Resetting to -1 lets notifyAlertClosed report 1 if the standard window is disposed without a
    // shell-close event or another close type.
    alertEvent.closeType = -1;
    //add listeners to this shell so that we can send appropriate information to alertController
    if (alertShell != null) {
      notified = false;
      // shellClosed fires before dispose when the user closes the window, so its type 0 is in
      // place when the dispose listener notifies.
      alertShell.addShellListener(new ShellAdapter() {
        @Override
        public void shellClosed(ShellEvent e) {
          // we know that this was a GUI action, it was closed by the user
          alertEvent.closeType = 0;
         
        }
      });
      
      alertShell.addDisposeListener(new DisposeListener() {
        @Override
        public void widgetDisposed(DisposeEvent disposeEvent) {
          notifyAlertClosed();
        }
      });
    }
  }


	protected Composite buildContents(Composite parent){
		contents = new DefaultAlertContentComposite(getAlertData(), this, parent, SWT.NULL);
		
		
		/*
		 * If it was an AlertOptions.
		 */
		if (contents.checkbox != null && getAlertData() instanceof AlertOptions){
			// The event starts with the checkbox's initial state and is kept in step on each
			// selection, so the state at close time is reported; alertData's selection is updated
			// alongside.
			alertEvent.checked = contents.checkbox.getSelection();	//get checkbox value
			contents.checkbox.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {	
				  alertEvent.checked = contents.checkbox.getSelection();
					getAlertData().setCheckboxSelection(contents.checkbox.getSelection());						 
				}				
			});
		}
		
		return contents;
	}
	
	/**
	 * 
	 * This notifies the alert controller that the alert window has been closed.
	 * 
	 * It is called when the alert is closed and when the alert shell is disposed;
	 * the controller is notified only once.
	 */
	public void notifyAlertClosed(){
	  // Once notified, later calls from closeAlert or dispose listeners do nothing until
	  // convertToStandardShell resets the flag.
	  if (notified){
	    return;
	  }
	  notified = true;	  
	  // Every controller gets the plain alertClosed call; an AlertController2 then also gets the
	  // event, with an unset type -1 turned into 1.
	  if (controller != null){	   
	    controller.alertClosed();	  
    }
		if (controller instanceof AlertController2) {
		  // if no close type has been set, report the default close type
		  if (alertEvent.closeType == -1) {
        alertEvent.closeType = 1;
      }
		  ((AlertController2)controller).alertClosed(alertEvent);
		}
	}
		
	/**
	 * Does the same as the two-argument constructor for a window built without a controller; a
	 * null controller is ignored and keeps any previous one, and controller close requests report
	 * closeType 3.
	 */
	public void setAlertController(final AlertController newController) {
    if (newController != null) {
      newController.setAlertListener(new AlertListener() {       
        @Override
        public void closeAlert() {
          // provide the value to return to the application
          alertEvent.closeType = 3;
          DefaultAlertWindow.this.closeAlert();
          
        }

        @Override
        public void updateText(String text) {
          
        }

        @Override
        public void disableButtons() {
          DefaultAlertWindow.this.disableButtons();          
        }
      });
      controller = newController;
    }
  }
	
	
	/**
	 * Flag for when the window is being dragged from its position.
	 */
	private boolean movingWindow = false;
	/**
	 * Drag origin in display coordinates, set on mouse down; startMousePoint becomes null on mouse
	 * up, and mouseMove reads it only while movingWindow is true.
	 */
	private Point startMousePoint = new Point(0, 0);
	private Point startShellLocation = new Point(0, 0);
	
	/**
	 * Makes the given control a drag handle with a move cursor. A press records shell and cursor
	 * positions, each move places the shell at its start plus the cursor's travel, and release
	 * converts the alert to a standard window. Example: shell at (1600, 900), press at (1650,
	 * 910), cursor now at (1600, 850), new location (1550, 840).
	 */
	protected void setupDragHandler(Composite controlToDrag){
		controlToDrag.setCursor(controlToDrag.getDisplay().getSystemCursor(
		        SWT.CURSOR_SIZEALL));

		controlToDrag.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				movingWindow = true;
				startShellLocation = alertShell.getLocation();
				handleAlertWindowModified();
				startMousePoint = alertShell.getDisplay().getCursorLocation();
			}

			public void mouseUp(MouseEvent e) {
				// A dragged alert becomes a standard window.
				if (movingWindow) {
				  convertToStandardShell();
				}
				movingWindow = false;
				startMousePoint = null;
			}
		});

		// The mouse is used to drag the window.
		controlToDrag.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (movingWindow) {

					// Grab and move the alert.
					Point cursorLocation = alertShell.getDisplay().getCursorLocation();
					Point newLocation = new Point(0, 0);
					newLocation.x = startShellLocation.x + cursorLocation.x - startMousePoint.x;
					newLocation.y = startShellLocation.y + cursorLocation.y - startMousePoint.y;
					alertShell.setLocation(newLocation);
				}
			}
		});

	}
	
	protected int getBorderWidth() {
	  return BORDER;
	}
	
	protected void setBorderWidth(int width) {
	  BORDER = width;
	}
}
