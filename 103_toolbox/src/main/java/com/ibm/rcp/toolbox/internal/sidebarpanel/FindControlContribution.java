package com.ibm.rcp.toolbox.internal.sidebarpanel;

import com.ibm.rcp.jface.action.SControlContribution;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.progress.UIJob;

/**
 * <code>FindControlContribution</code> is a class extending <code>SControlContibution</code>
 * to provide the ability to filter on a variable string.
 * <code>FindControlContribution</code> also accepts a <code>ModifyListener</code> allowing other classes access
 * to keystrokes and events.
 * 
 * <code>ViewFindFilter</code> is an inner class to provide the implementation of filtering
 * on the viewer supplied.
 * 
 * 
 */
public class FindControlContribution extends SControlContribution {
	  
	 /* class name for the clear button */
	 private final static String CLEAR_BUTTON_CSS_CLASS = "ClearButton"; //$NON-NLS-1$
	 
	/* the default prompt for the search field */
	private final static String typeToFindString = Toolbox.getResourceString("webfragmentpallete.typeToFind"); //$NON-NLS-1$

	/* the default clear button text */
	private final static String clearString = Toolbox.getResourceString("webfragmentpallete.clear"); //$NON-NLS-1$
	
	/* the component for holding the find text widget and the clear button */
	private Composite findComposite;

	/* the find text widget for searching for strings */
	private StyledText findText;

	/* used to provide a way to reset this filter to blank */
	private SButton clearButton;

	/** The <code>ModifyListener</code> to notify when search string changes */
	private ModifyListener modifyListener;

	/** the <code>SelectionListener</code> to notify when the clear button is clicked */
	private SelectionListener selectionListener;

	/* local field to hold the target width of the find text widget */
	private int defaultTextWidth;
	
	/** 
	 * the search string 
	 */
	private String findString;

	/* local definition of default string used to determine user clicked on text widget */
	private final String defaultString = typeToFindString;
	
	/* local boolean to determine if user has not yet clicked on text widget */
	private boolean firstFocus = true;

	/** the <code>Job</code> allowing for a delay based on keystroke after the first */
	private Job delay;
	
	
	/* local listener for modify events */
	private ModifyListener localListener;
	
	/* local listener for accessibility adapter for providing the title for the find text widget */
	private AccessibleAdapter accessibleListener;

	/* This is the preferred height of the find text widget */
	public int defaultHeight;

	/* This is a hook to the viewer whose data we are filtering */
	private StructuredViewer viewer;

	/* boolean to determine if a clear button should be drawn */
	private boolean showClearButton = false;
	
	/**
	 * the default constructor.
	 */
	public FindControlContribution() {
		super();
	}

	/**
	 * constructor with id field specified
	 * 
	 * @param id the id of the contribution
	 */
	public FindControlContribution(String id) {
		super(id);
	}

	/**
	 * The method that creates the find text widget 
	 * 
	 * @param parent		<code>Composite</code> the parent composite 
	 * @return <code>Control</code> the find text widget 
	 */
	@Override
	protected Control createControl(Composite parent) {
		/* to make each dialog click-in to default text work */
		firstFocus = true;
		
		/* local listener that prevents the actual modify listener to fire if still the default string */
		/* also it schedules a delayed job so the filter is not applied on every keystroke */
		localListener = new ModifyListener() {
			// Placeholder text and empty text are forwarded at once. Anything else is debounced:
			// the single reused job is cancelled and rescheduled, so it fires only 1000 ms after
			// the last keystroke.
			public void modifyText(final ModifyEvent event) {
				final ModifyEvent myEvent = event;
				// If the user types text equal to the placeholder, it is handled as the
				// placeholder.
				if (getFindString().equals(defaultString)) {
					modifyListener.modifyText(myEvent);
					return;
				} else if (findText.getText().length() == 0) {
					modifyListener.modifyText(myEvent);
					return;
				}
				if (delay == null) {
					delay = new UIJob("quick find job"){ //$NON-NLS-1$
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// The text is checked again when the job runs, because it may have
							// changed during the delay.
							if (!findText.isDisposed() && !(getFindString().equals(defaultString))) {
								modifyListener.modifyText(myEvent);
							}
							return Status.OK_STATUS;
						}
					};
				}
				delay.cancel();
				delay.schedule(1000l);
			}
		};
		// This overwrites any listener passed to addModifyListener before createControl, so a
		// custom listener must be set afterwards. Only the first ViewFindFilter found is replaced,
		// and the placeholder (compared ignoring case) becomes an empty find string.
		modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					if (viewer == null)
						return;
					final ViewerFilter[] filters = viewer.getFilters();
					for (int i = 0; i < filters.length; i++) {
						final ViewerFilter vf = filters[i];
						if (vf instanceof ViewFindFilter) {
							viewer.removeFilter(vf);
							break;
						}		
					}
					final ViewFindFilter filter = new ViewFindFilter();
					if (findText.getText().equalsIgnoreCase(defaultString)) {
						filter.setFindText(""); //$NON-NLS-1$
					} else {
						filter.setFindText(findText.getText());
					}
					viewer.addFilter(filter);
				}
		};
		
		
		// Overrides setFocus so that focusing the composite moves both keyboard focus and
		// accessibility focus into the text field.
		findComposite = new Composite(parent,4) {
			@Override
			public boolean setFocus() {
				findText.getAccessible().setFocus(ACC.CHILDID_SELF);
				return findText.setFocus();
			}
		};
		findComposite.addControlListener(new ControlListener() {
			
			public void controlResized(ControlEvent e) {

				findComposite.layout(true);
				findComposite.redraw();
				
			}
			public void controlMoved(ControlEvent e) {
			}
		});
		
		/* form layout to allow for the find text and clear buttons to co-exist on the same line */
		findComposite.setLayout(new FormLayout());
		
		/* listener to let us return the default string as the value of the text if the default string is in place */
		AccessibleControlAdapter accessibleControlListener = new AccessibleControlAdapter() { 
            // Assistive technology sees the whole control as one text element. Its value is the
            // current text, which includes the placeholder.
            public void getChildAtPoint (AccessibleControlEvent e) {
                    e.childID = ACC.CHILDID_SELF;
            }  

            public void getRole (AccessibleControlEvent e) {
			e.detail = ACC.ROLE_TEXT;
            }
			public void getValue (AccessibleControlEvent e) {
				e.result = findText.getText();
			}
		}; 
				
		
		/* the actual find text widget */
		findText = new StyledText(findComposite,SWT.SINGLE|SWT.BORDER);
		findText.setRedraw(true);
		
		/* local label for string based on field */
		accessibleListener = new AccessibleAdapter() {
			// The accessible name is always the prompt, even after the user has typed.
			public void getName(AccessibleEvent e) {
				e.result = defaultString;
			}
		};
		findText.getAccessible().addAccessibleControlListener(accessibleControlListener);
		findText.getAccessible().addAccessibleListener(accessibleListener);
		// The gray placeholder color is applied only outside high contrast, so high-contrast
		// themes keep their system colors. setForeground(null) later restores the default.
		if (!Display.getDefault().getHighContrast()) {
			findText.setForeground(findText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		}
		// Set before localListener is attached, so showing the placeholder does not trigger
		// filtering.
		findText.setText(defaultString);
		findText.setSelection(0);
		/* that is the only way we ammend the field when the string is empty */
		findText.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
				/* when the user clicks out of an un-touched field, set the default string to the field */
				if (findText.getText().length() == 0) {
					setDefaultString();
				}
			}
			
			// Clears the placeholder only after the first key press has happened. The listener is
			// detached around setText so that clearing does not fire a filter.
			public void focusGained(FocusEvent e) {
				if (findText.getText().equals(defaultString) && !firstFocus) {
					findText.removeModifyListener(localListener);
					findText.setText(""); //$NON-NLS-1$
					findText.setForeground(null);
					findText.addModifyListener(localListener);					
				}
				
			}
		});
			/* listener to accept key down events and to handle the Escape to reset the search string */
			findText.addListener(SWT.KeyDown, new Listener() {
			// The first key press clears the placeholder whether or not focus was gained by click,
			// and then marks firstFocus as used.
			public void handleEvent(Event event) {
				if (firstFocus) {
					findText.removeModifyListener(localListener);
					findText.setText(""); //$NON-NLS-1$
					findText.setForeground(null);
					findText.addModifyListener(localListener);					
					firstFocus = false;
				}
				switch(event.type) {
				case SWT.KeyDown:
					// Arrow, page and Alt keys are swallowed. Esc clears the text with the
					// listener still attached, so the empty text is forwarded at once and the
					// filter is reset.
					if ((event.keyCode == SWT.ARROW_UP) || (event.keyCode == SWT.ARROW_DOWN) || 
					    (event.keyCode == SWT.ESC) || (event.keyCode == SWT.ALT) ||
					    (event.keyCode == SWT.PAGE_UP) || (event.keyCode == SWT.PAGE_DOWN)) {
						if ((event.keyCode == SWT.ARROW_UP) || (event.keyCode == SWT.ARROW_DOWN) ||
						    (event.keyCode == SWT.ALT) || (event.keyCode == SWT.PAGE_DOWN)||
						    (event.keyCode == SWT.PAGE_UP)) {
							event.doit = false;
						} else if (event.keyCode == SWT.ESC) {
							findText.setText(""); //$NON-NLS-1$
							event.doit = false;												
						}
					}
					break;
				}
			}
		});
		findText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Esc and arrow traversal are blocked. Tab moves to the clear button only when one
				// is shown.
				if ((e.detail == SWT.TRAVERSE_ESCAPE) || (e.detail == SWT.TRAVERSE_ARROW_NEXT) ||
				    (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS)) {
					e.doit = false;
				} else if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					// clearButton exists only if showClearButton was true when createControl ran,
					// so setSowClearButton must be called before the control is created.
					if (getShowClearButton() && clearButton.setFocus()) {
						e.doit = false;
					}
				}
			}
		});

		/* measure the default string in the current gc */
		final GC gc = new GC(findText);
		final Point point = findText.getParent().computeSize(SWT.DEFAULT,SWT.DEFAULT);
		FontMetrics fontMetrics = gc.getFontMetrics();
		// Leaves five characters of slack beyond the prompt. For example, an average width of 7
		// and a 12-character prompt give 7 * (12 + 5) = 119 pixels.
		defaultTextWidth = fontMetrics.getAverageCharWidth() * (defaultString.length()+5);
		defaultHeight = fontMetrics.getHeight();
		gc.dispose();
		
		
		/* set our preferences based on our sizing requirements */
		FormData data = new FormData();
		data.left = new FormAttachment(0,1);
		// The text uses the larger of the parent's preferred width and the measured prompt width.
		if (point.x < defaultTextWidth) {
			data.width = defaultTextWidth;
		} else {
			data.width = point.x;
		}
		data.height = fontMetrics.getHeight();
		data.top = new FormAttachment(0,0);
		data.bottom = new FormAttachment(100,0);
		findText.setLayoutData(data);
		// A string set through setFindString before the control existed is applied here, before
		// localListener is attached, so it does not filter on creation.
		if (findString != null) {
			findText.setText(findString);
		}
		findText.addModifyListener(localListener);

		/* if we should draw a clear button, draw it; what the clear button does */
		/* is controlled by the clear listener */
		if (showClearButton) {
			// Created disabled and hidden. Nothing in this class enables it or makes it visible.
			clearButton = new SButton(findComposite,SWT.PUSH);
			clearButton.setData("class", CLEAR_BUTTON_CSS_CLASS); //$NON-NLS-1$
			clearButton.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
		        public void getLocation(AccessibleControlEvent e) { 
				Rectangle r = clearButton.getBounds();
				if (r != null) {
			        	Point pt = findText.toDisplay(new Point (r.x, r.y));
			        	e.x = pt.x;
			        	e.y = pt.y;
			        	e.width = r.width;
			        	e.height = r.height;
				}
		      }
			});
			clearButton.setText(clearString);
			clearButton.setEnabled(false);
			clearButton.setVisible(false);
	
			// A listener from addClearListener runs before the internal handler that clears the
			// text.
			if (selectionListener != null) {
				clearButton.addSelectionListener(selectionListener);
			}
			clearButton.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				
				public void widgetSelected(SelectionEvent e) {
					// Setting empty text fires localListener, which forwards empty input
					// immediately.
					findText.setText(""); //$NON-NLS-1$
					findText.setFocus();
				}
				
			});
	
			/* again set our preferences based on our sizing and positioning requirements */
			data = new FormData();
			data.left = new FormAttachment(findText,2);
			data.top = new FormAttachment(0,0);
			data.bottom = new FormAttachment(100,0);
			clearButton.setLayoutData(data);
		}
		return findComposite;
	}
		/**
		 * Takes effect only for controls created after the call.
		 */
		public void setSowClearButton(boolean b) {
			showClearButton = b;
		}
		
		public boolean getShowClearButton() {
			return showClearButton;
		}
		
		/**
		 * Called when added to a SToolBar.
		 * 
		 * @param parent		<code>SToolBar</code> to add this find control to 
		 */
		public void fill(SToolBar parent, int index) {
			SToolItem item = null;
			// A negative index appends the item at the end of the tool bar.
			if (index >= 0) {
				item = new SToolItem(parent,SWT.CHECK,index);
			} else {
				item = new SToolItem(parent,SWT.CHECK);
			}
			item.setData(this);
			createControl(parent);
			findComposite.layout();
			item.setControl(findComposite);
		}

		/**
		 * Called when added to a SMenu
		 * 
		 * @param menu		<code>SMenu</code> the local menu
		 */
		public void fill(SMenu menu, int index) {
			createControl(menu);
			findComposite.layout();
			SMenuItem item = new SMenuItem(menu, SWT.NONE);
			item.setIsGlobalItem(true);
			item.setIsMovable(false);
			item.setControl(findComposite);
		}

		/**
		 * Method to add a modify listener when the text field changes
		 * 
		 * @param listener <code>ModifyListener</code> the listener of the find field
		 */
		public void addModifyListener(ModifyListener listener) {
			// Replaces any earlier listener rather than adding to it.
			modifyListener = listener;
		}
		
		/**
		 * Method to add a selection listener when the clear button is clicked
		 * 
		 * @param listener <code>SelectionListener</code> the listener of the clear button
		 */
		public void addClearListener(SelectionListener listener) {
			// Stored so a clear button created later gets it, and added at once to a button that
			// already exists.
			selectionListener = listener;
			if (clearButton != null)
				clearButton.addSelectionListener(listener);
		}
		
		/**
		 * Method to dispose of the buttons
		 */
		public void dispose() {
			super.dispose();
		}

		/** 
		 * Method to get the search string
		 * 
		 * @returns String the text of the find field, or an empty string if there is no find field
		 */
		public String getFindString() {
			if (findText == null || findText.isDisposed()) {
				return ""; //$NON-NLS-1$
			} else {			
				return findText.getText();
			}
		}

		/** 
		 * Method to set the search string
		 * 
		 * @param str the search string
		 */
		public void setFindString(String str) {
			// With the control present, setText fires localListener, so this filters the viewer
			// (debounced) just like typing. Otherwise the value is kept for createControl.
			findString = str;
			if (findText != null && !findText.isDisposed()) {
				findText.setText(str);			
			}
		}
		
		/**
		 * set the find string back to the default
		 */
		public void setDefaultString() {
			if ((findText != null) && (!findText.isDisposed())) {
				// The listener is detached so that restoring the placeholder does not filter.
				// firstFocus is reset so the next key press clears the placeholder again.
				findText.removeModifyListener(localListener);
				if (!Display.getDefault().getHighContrast()) {
					findText.setForeground(findText.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				}
				findText.setText(defaultString);
				findText.setSelection(0);
				findText.addModifyListener(localListener);
			}
			firstFocus = true;
		}
		
		/**
		 * The viewer this search field will filter on.
		 * 
		 * @param viewer the viewer to be filtered
		 */
		public void setViewer(StructuredViewer viewer) {
			this.viewer = viewer;
		}
		
		/**
		 * Inner class for filtering
		 */
		class ViewFindFilter extends ViewerFilter {
			String findString;
		
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Elements that are not Widgets, or any element when no find string is set, are
				// always kept. Matching ignores case on the title; in a TableViewer it also checks
				// the provider title, and the approval state only when the Notes client is
				// running.
				if (element instanceof Widget && findString != null) {
					boolean checkProvider = false;
					String provider = null;
					boolean checkApproved = false;
					String approved = null;					
					if (PolicyUtil.isNotesClientRunning() && viewer instanceof TableViewer) {
						approved = PalleteUtils.getWidgetApprovalState((Widget)element);
						checkApproved = approved.toLowerCase().contains(findString.toLowerCase());
					}
					if (viewer instanceof TableViewer) {
						provider = ((Widget) element).getProvider().getTitle();
						checkProvider = provider.toLowerCase().contains(findString.toLowerCase());
					}

					String t = ((Widget)element).getTitle();
					if (t.toLowerCase().contains(findString.toLowerCase()) || checkProvider || checkApproved )
						return true;
					return false;
				} else {
					return true;
				}
			}
			
			void setFindText(String find) {
				findString = find;
			}
		}
}
