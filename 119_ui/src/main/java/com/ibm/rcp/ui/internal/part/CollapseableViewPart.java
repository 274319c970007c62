package com.ibm.rcp.ui.internal.part;

import java.io.IOException;
import java.io.InputStream;

import com.ibm.rcp.swt.custom.CLabelCorrect;
import com.ibm.rcp.swt.custom.CollapseBar;
import com.ibm.rcp.swt.custom.CollapseComposite;
import com.ibm.rcp.swt.graphics.HSL;
import com.ibm.rcp.ui.internal.presentations.dnd.DragUtil;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.ITheme;

/**
 * This is the base class from which all views that want the visual behavior of 
 * CollapseableView part should subclass.
 * The subclass is responsible for
 * creating all the GUI elements in an override of the createChildPartControl(Composite tabFolder)
 * method and returning the component that will be added to the ViewForm.
 * 
 */
public abstract class CollapseableViewPart extends ViewPart {

	/**
	 * Property event constant that notifies listeners that the collapseable view part
	 * has changed collapsed state.
	 */
	public final static String PART_COLLAPSED_PROPERTY = "collapseableViewPartCollapsed"; //$NON-NLS-1$

	/**
	 * Listeners notified when the collapsed state changes.
	 */
	protected ListenerList propertyChangeListeners = new ListenerList();
	private ViewPartCollapseComposite collapseComposite;
	private ViewForm viewForm;
	private Font titleFont;
	private Image hinkyImage;
	//size of the clickable part of the CollapseBar
	private static final int CLICKER_SIZE = 8;
	
	private static final String WIDTH = "width"; //$NON-NLS-1$
	private static final String HEIGHT = "height"; //$NON-NLS-1$
	private static final String COLLAPSED = "collapsed"; //$NON-NLS-1$

	/////////////
	//Fields constructed by Theme Management
	////////////
	private Color activeTitleTextColor;
	private Color[] activeTitleColors;

	private Color normalTitleTextColor;
	private Color[] normalTitleColors;
	private int [] normalTitlePercents;

	private Color [] hoverTitleColors;
	private int[] hoverTitlePercents;
	
	//status of collapsed
	private boolean collapsed;
	
	/**
	 * Initialize this view the given site and memento.
	 * 
	 * @param site workbench site that View is affecting.  Never <code>null</code>.
	 * @param memento memento containing collapseable settings
	 * 
	 * @throws PartInitException if this view was not initialized successfully
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if(memento == null)
			return;
		
		final Integer width = memento.getInteger(WIDTH);
		final Integer height = memento.getInteger(HEIGHT);
		final Boolean wasCollapsed = Boolean.valueOf(memento.getString(COLLAPSED));
		/**
		 * Only restore the state when all the values were saved
		 */
		if(width == null || height == null || wasCollapsed == null)
			return;
		
		// The restore is deferred because init runs before createPartControl. Until then
		// collapseComposite is null, so setCollapsed would do nothing and the prevSize writes
		// below would throw.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				if(wasCollapsed.booleanValue()){
					setCollapsed(true);	
					// This is set after setCollapsed so that a later expand uses the saved
					// uncollapsed size. Collapsing itself does not read prevSize.
					collapseComposite.prevSize.x = width.intValue();
					collapseComposite.prevSize.y = height.intValue();
				} else {
					resizeView(width.intValue(), height.intValue());				
				}
			}			
		});
	}
	
	public final void createPartControl(final Composite parent) {
		//set layout manager explicitly
		parent.setLayout(null);
		// This must come first, because createViewForm reads the title font and colors set here.
		updateColorsAndFonts(parent);
		collapseComposite = (ViewPartCollapseComposite)createCollapseComposite(parent);
		viewForm = createViewForm(collapseComposite);
		// The content is registered before the resize listener is added, because layout sets the
		// content's bounds.
		collapseComposite.setContent(viewForm);
		Control control = createChildPartControl(viewForm);
		viewForm.setContent(control);
		
		/**
		 * Keep the collapse composite filling the client area of the parent
		 * whenever the parent is resized.
		 */
		parent.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				Rectangle rect = parent.getClientArea();
				// A 1x1 client area is treated as empty, the same way the collapse checks treat
				// it.
				if (rect.height == 1 && rect.width == 1) 
					rect.height = rect.width = 0;
				collapseComposite.setBounds(rect);
				collapseComposite.layout(true);
			}

		});

	}
	
	public void addPropertyChangeListener(IPropertyChangeListener listener){
		propertyChangeListeners.add(listener);
	}
	
	public void removePropertyChangeListener(IPropertyChangeListener listener){
		propertyChangeListeners.remove(listener);
	}
	
	private void fireCollapsedPropertyChangeEvent(boolean collapsed){
		// The old value is always the inverse of the new one.
		PropertyChangeEvent event = new PropertyChangeEvent(this, PART_COLLAPSED_PROPERTY, new Boolean(!collapsed), new Boolean(collapsed));
		// The loop walks the array returned here, not the live listener list.
		Object[] list = propertyChangeListeners.getListeners();
		for (int i = 0; i < list.length; i++) {
			((IPropertyChangeListener)list[i]).propertyChange(event);
		}
	}
	
	public abstract void setFocus();

	/**
	 * Create the controls that show within the ViewForm
	 * @param tabFolder the tabFolder to create on
	 * @return the visual component that displays the data.  Can add additional widgets.
	 */
	abstract protected Control createChildPartControl(Composite tabFolder);	
	
	private final CollapseComposite createCollapseComposite(Composite parent) {
		// An existing composite is reused instead of being created again.
		if (collapseComposite == null) {
			collapseComposite = new ViewPartCollapseComposite(parent, SWT.NONE);
		}
		return collapseComposite;
	}

	/**
	 * Some CollpaseableView parts have no data that censist in them.  At these down-sized
	 * views, a tooltip might be usefor to display information.
	 * @param tip tip that should appear on the collapsed CollapseableViewPart.  Can be
	 * <code>null</code>
	 */
	protected final void setCollapseBarToolTip(String tip) {
		// Before createPartControl has run, this does nothing.
		if (collapseComposite == null)
			return;
		CollapseBar bar = collapseComposite.getCollapseBar();
		if (bar == null)
			return;
		bar.setToolTipText(tip);
	}
	
	/**
	 * Explicitly sets the collapse state of the CollapseableViewPart.
	 * @param collapsed <code>true</code> if this view part should be collapsed.
	 */
	public final void setCollapsed(boolean collapsed){
		if (collapseComposite == null)
			return;
		collapseComposite.setCollapsed(collapsed);
	}
	
	/**
	 * Returns whether or not the CollapseableViewPart is collapsed.
	 * @return <code>true</code> if the view part is collapsed, <code>false</code> otherwise.
	 */
	public final boolean getCollapsed() {
		// Before createPartControl has run, this reports not collapsed.
		if (collapseComposite == null)
			return false;
		return collapseComposite.getCollapsed();
	}
	
	/**
	 * This method is made final as it should not be overridden.  
	 */
	protected final ViewForm createViewForm(Composite inside){
		// With zero margins and spacing, the title and content sit flush against the border.
		ViewForm viewForm = new ViewForm(inside, SWT.BORDER | SWT.FLAT);
		viewForm.marginWidth = 0;
		viewForm.marginHeight = 0;
		viewForm.horizontalSpacing = 0;

		final CLabelCorrect label = new CLabelCorrect(viewForm, SWT.SHADOW_NONE, SWT.NONE);
		label.setFont(titleFont);
		if(activeTitleColors != null)
			label.setBackground(normalTitleColors, normalTitlePercents, true);
		if(activeTitleTextColor != null)
			label.setForeground(normalTitleTextColor);
		label.setText(getTitle());		
		viewForm.setTopLeft(label);
		
		if(getShowDropDown()){
			//create the "hinky" at the top right of the window.
			hinkyImage = createHinkyImage((inside.getStyle() & SWT.RIGHT_TO_LEFT) > 0);
			final CLabel hinky = new CLabel(viewForm, SWT.SHADOW_NONE);
			if(hinkyImage != null)
				hinky.setImage(hinkyImage);
			if(activeTitleColors != null)
				hinky.setBackground(normalTitleColors, normalTitlePercents, true);
			hinky.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {}

				public void mouseUp(MouseEvent e) {
					//only do this action if it was a mouse up inside the CLabel bounds
					//this guards against the case of someone putting the mouse down on the label
					//but then moving it outside the label before letting it up.
					if (!hinky.getClientArea().contains(e.x, e.y))
						return;					
					CollapseableViewPart.this.showPaneMenu(hinky);
				}
			});
			viewForm.setTopRight(hinky);
			
			label.addMouseTrackListener( new MouseTrackListener(){
				public void mouseEnter(MouseEvent e) {
					// On hover, the title switches to the three-color hover gradient and switches
					// back on exit.
					label.setBackground(hoverTitleColors, hoverTitlePercents, true);
					hinky.setBackground(hoverTitleColors, hoverTitlePercents, true);
				}
	
				public void mouseExit(MouseEvent e) {
					label.setBackground(normalTitleColors, normalTitlePercents, true);
					hinky.setBackground(normalTitleColors, normalTitlePercents, true);
				}
	
				public void mouseHover(MouseEvent e) {}			
			});
		}
		return viewForm;
	}

	protected boolean getShowDropDown() {
		return true;
	}

	protected void updateColorsAndFonts(Composite parent) {
		// Only the first FontData of the parent font is used, as a bold copy for the title.
		FontData fd = parent.getFont().getFontData()[0];
		fd.setStyle(SWT.BOLD);
		titleFont = new Font(parent.getDisplay(), fd);
		
		PresentationThemeManager manager = new PresentationThemeManager();
		
		activeTitleTextColor = manager.getActiveTitleTextColor();
		activeTitleColors = manager.getActiveTitleColors();
		normalTitlePercents = manager.getPercents();
		
		normalTitleTextColor = manager.getNormalTitleTextColor();
		normalTitleColors = manager.getNormalTitleColors();
	
		hoverTitleColors = manager.getHoverTitleColors();
		hoverTitlePercents = manager.getHoverPercents();
	}

	private Image createHinkyImage(boolean isRTL) {
		// The relative path is resolved against this class's package.
		InputStream stream = CollapseableViewPart.class.getResourceAsStream(isRTL ? "../../presentations/internal/images/hinkyrtl.gif" : "../../presentations/internal/images/hinky.gif");  //$NON-NLS-2$ //$NON-NLS-1$
		try {
			return new Image(Display.getCurrent(), stream);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	public void dispose() {
		if (titleFont != null)
			titleFont.dispose();
		if (hinkyImage != null)
			hinkyImage.dispose();
		super.dispose();
	}
	
	private void showPaneMenu(Composite hinky) {
		MenuManager mm = (MenuManager)CollapseableViewPart.this.getViewSite().getActionBars().getMenuManager();
		if (mm != null) {
			Menu menu = mm.createContextMenu(hinky);
			Rectangle hinkyBounds = DragUtil.getDisplayBounds(hinky);
			// The menu opens directly below the hinky, in display coordinates.
			menu.setLocation(hinkyBounds.x, hinkyBounds.y+hinkyBounds.height);
			menu.setVisible(true);
		}
	}

	/////////////
	//Private Classes
	////////////
	
	private class ViewPartCollapseComposite extends CollapseComposite{
		private CollapseBar bar;
		private Control content;
		/**
		 * LEFT unless the style has SWT.RIGHT. Both count as a vertical bar, so collapsing always
		 * acts on the width in this class.
		 */
		private int direction = SWT.LEFT;
		private Point prevSize = new Point(0, 0);

		public ViewPartCollapseComposite(Composite parent, int style) {
			super(parent, style);
			if ((style & SWT.RIGHT) != 0)
				direction = SWT.RIGHT;
			//the position and size are set in layout(boolean).
			bar = new CollapseBar(this, direction);

			/**
			 * The checker for determining when the user drags the sash far enough
			 * to collapse or to uncollapse the view part.
			 **/
			addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				boolean vertical = direction == SWT.RIGHT || direction == SWT.LEFT;
				Rectangle size = getBounds();
				if (size.height == 1 && size.width == 1) 
					size.height = size.width = 0;
				int sizeToCheck = vertical ? size.width : size.height;
				int limit = vertical ? bar.computeSize(SWT.DEFAULT,
						SWT.DEFAULT).x : bar.computeSize(SWT.DEFAULT,
						SWT.DEFAULT).y;
				if (sizeToCheck > limit) {
					// This remembers the last size above the collapse limit, storing the width
					// plus one. For example, bounds of 200x300 store (201, 300).
					prevSize = new Point(size.width+1, size.height);
				}
				// An empty composite, or a 1x1 one counted as empty, leaves the collapsed state
				// unchanged.
				if(!(size.width == 0 || size.height == 0)){
				    // The part collapses once the size along the bar direction shrinks to the
				    // bar's preferred size or less, and expands again above it.
				    setCollapsed(sizeToCheck <= limit);
					bar.redraw();
				}	
			}
				
			
		});
		}
		
		Control getContent(){
			return content;
		}
		
		void setContent(Control content) {
			this.content = content;
		}

		public CollapseBar getCollapseBar() {
			return bar;
		}

		public boolean getCollapsed() {
			return CollapseableViewPart.this.collapsed;
		}
	
		public void setCollapsed(boolean collapsed){
			// Setting the same state again is a no-op, so listeners never see an unchanged value.
			if (collapsed == CollapseableViewPart.this.collapsed)
				return;
			Rectangle size = getBounds();
			if (size.height == 1 && size.width == 1) 
				size.height = size.width = 0;
			// At zero size, nothing happens: the flag is not set, nothing is resized and no event
			// fires.
			if(size.width == 0 || size.height == 0)
				return;
			boolean vertical = direction == SWT.RIGHT || direction == SWT.LEFT;
			CollapseableViewPart.this.collapsed = collapsed;
			Point p = bar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			int limit = vertical ? p.x : p.y;
			
			Point partSize = new Point(0,0);
			// For a vertical bar, only the width collapses and the height is kept. For example,
			// collapsing at 200x300 requests (8, 300). Expanding with prevSize (201, 300) requests
			// (201, 300).
			int partHeight = vertical ? size.height : prevSize.y;
			int partWidth =  vertical ? prevSize.x : size.width;
			//CollapseBar bar is horizontal and the collapseable view is collapsing
			partSize.y = !vertical && collapsed ?CLICKER_SIZE: partHeight;
			//CollapseBar bar is vertical and the collapseable view is collapsing
			partSize.x = vertical && collapsed ? CLICKER_SIZE : partWidth;

			//the conditions that cause us to resize the view
			//1)when we are collapsing (so our only size should be CLICKER_SIZE in the collapse direction)
			//2)when we are uncollapsing and we are currently at or above the minimum size of the collapseable
			//composite
			boolean setSize = collapsed 
						|| vertical && size.width >= limit
						|| !vertical && size.height >= limit;
			if(setSize){
				resizeView(partSize.x, partSize.y);				
			}
			// This fires only on a real change, because the equal-state and empty-size cases
			// return before the flag is set.
			fireCollapsedPropertyChangeEvent(collapsed);
		}
		
		public void layout(boolean changed) {	
			Rectangle size = getBounds();
			// The bar takes the rightmost CLICKER_SIZE pixels and the content takes the rest. With
			// a width of 200, the content is 192 wide and the bar starts at x = 192.
			bar.setBounds(size.width-CLICKER_SIZE, 0, size.width, size.height);
			content.setBounds(0, 0, size.width-CLICKER_SIZE, size.height);
		}
	}

	public void saveState(IMemento memento) {
		Rectangle size = collapseComposite.getBounds();
		boolean collapsed = getCollapsed();
		// A collapsed part saves its last uncollapsed size from prevSize, not its current
		// collapsed bounds. This is what init restores. The method requires createPartControl to
		// have run.
		if(collapsed){
			memento.putInteger(WIDTH, collapseComposite.prevSize.x);
			memento.putInteger(HEIGHT, collapseComposite.prevSize.y);			
		} else {
			memento.putInteger(WIDTH, size.width);
			memento.putInteger(HEIGHT, size.height);
		}
		memento.putString(COLLAPSED, Boolean.toString(collapsed));		
	}

	/**
	 * Collects the title colors and percents from the current theme, or from the
	 * system colors when high contrast is on.
	 */
	private class PresentationThemeManager {
		//all fields initialized by createColors()
		private Color activeTitleTextColor;

		private Color normalTitleTextColor;
		
		private Color hoverTitleTextColor;

		private Color downTitleTextColor;

		private Color activeTitleColors[] = new Color[2];

		private Color normalTitleColors [] = new Color[2];

		private Color hoverTitleColors[] = new Color[3];

		private Color downTitleColors[] = new Color[3];

		/**
		 * Each percents array has one entry fewer than its color array, as gradient backgrounds in
		 * CLabel require: two colors with one percent, three colors with two percents.
		 */
		private int percents [] = new int[1];
		private int hoverPercents [] = new int[2];
		private int downPercents [] = new int[2];
		
		private PresentationThemeManager(){
			createColors();
		}
		
		private void createColors() {
			// In high contrast, every state uses the system title colors as a solid fill at 100
			// percent.
			if(Display.getCurrent().getHighContrast()){
				percents[0] = 100;
				activeTitleTextColor = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
				activeTitleColors[0] = activeTitleColors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);

				normalTitleTextColor = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
				normalTitleColors[0] = normalTitleColors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
	
				hoverPercents[0] = hoverPercents[1] = 100;
				hoverTitleTextColor = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
				hoverTitleColors[0] = hoverTitleColors[1] = hoverTitleColors[2] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);

				downPercents[0] = 100;
				downTitleTextColor = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
				downTitleColors[0] = downTitleColors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
			} else {
				ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();	
				ColorRegistry registry = theme.getColorRegistry();
				percents[0] = theme.getInt("com.ibm.rcp.ui.deprecated.percent"); //$NON-NLS-1$
				//The key used to draw the title text.
				activeTitleTextColor = registry.get("com.ibm.rcp.ui.deprecated.foreground"); //$NON-NLS-1$
				//The colors used to draw the active title.
				activeTitleColors[0] = registry.get("com.ibm.rcp.ui.deprecated.begin"); //$NON-NLS-1$
				activeTitleColors[1] = registry.get("com.ibm.rcp.ui.deprecated.end"); //$NON-NLS-1$

				normalTitleTextColor = registry.get("com.ibm.rcp.ui.deprecated.foreground"); //$NON-NLS-1$
				//The color patterns used to draw the normal title
				normalTitleColors[0] = registry.get("com.ibm.rcp.ui.deprecated.begin"); //$NON-NLS-1$
				normalTitleColors[1] = registry.get("com.ibm.rcp.ui.deprecated.end"); //$NON-NLS-1$

				// The lighter variant is stored in the registry under the base color's string plus
				// "_LIGHTER". It is derived only on the first lookup and reused afterwards.
				String key = normalTitleColors[0].toString() + "_LIGHTER"; //$NON-NLS-1$
				Color c = registry.get(key);
				if (c == null) {					
					c = HSL.deriveLighterColor(normalTitleColors[0]);
					registry.put(key,  c.getRGB());
				}
				// The normal gradient begins with the lighter variant instead of the theme's begin
				// color.
				normalTitleColors[0] = c;

				hoverTitleTextColor = registry.get("com.ibm.rcp.ui.deprecated.foreground"); //$NON-NLS-1$
				//The color patterns used to draw the title when the mouse is over it
				hoverTitleColors[0] = registry.get("com.ibm.rcp.ui.deprecated.begin"); //$NON-NLS-1$

				key = hoverTitleColors[0].toString() + "_LIGHTER"; //$NON-NLS-1$
				c = registry.get(key);
				if (c == null) {					
					c = HSL.deriveLighterColor(hoverTitleColors[0]);
					registry.put(key,  c.getRGB());
				}
				hoverTitleColors[1] = c;
				hoverTitleColors[2] = registry.get("com.ibm.rcp.ui.deprecated.end"); //$NON-NLS-1$
				hoverPercents[0] = theme.getInt("com.ibm.rcp.ui.deprecated.percent"); //$NON-NLS-1$
				hoverPercents[1] = percents[0];	

				//The color patterns used when the mouse is pressed down.
				//Note that we can use the hover colors directly
				downTitleTextColor = hoverTitleTextColor;
				downTitleColors[0] = hoverTitleColors[0];
				downTitleColors[1] = hoverTitleColors[1];
				downTitleColors[2] = hoverTitleColors[1];
				downPercents[0] = hoverPercents[0];
				downPercents[1] = hoverPercents[1];
			}
		}

		public Color[] getActiveTitleColors() {
			return activeTitleColors;
		}

		public Color getActiveTitleTextColor() {
			return activeTitleTextColor;
		}

		public int[] getDownPercents() {
			return downPercents;
		}

		public Color[] getDownTitleColors() {
			return downTitleColors;
		}

		public Color getDownTitleTextColor() {
			return downTitleTextColor;
		}

		public int[] getHoverPercents() {
			return hoverPercents;
		}

		public Color[] getHoverTitleColors() {
			return hoverTitleColors;
		}

		public Color getHoverTitleTextColor() {
			return hoverTitleTextColor;
		}

		public Color[] getNormalTitleColors() {
			return normalTitleColors;
		}

		public Color getNormalTitleTextColor() {
			return normalTitleTextColor;
		}

		public int[] getPercents() {
			return percents;
		}

	}



	/**
	 * Resizes the view in its sash container: the weight of the element the sash layout sizes
	 * is scaled so that its width (or height, in a vertical container) becomes the given one.
	 */
	private void resizeView(int width, int height) {
		MPart part = getSite().getService(MPart.class);
		MUIElement element = part == null ? null : part.getCurSharedRef() != null ? part.getCurSharedRef() : part;
		while (element != null && element.getParent() != null && !((Object) element.getParent() instanceof MPartSashContainer)) {
			element = element.getParent();
		}
		if (element == null || !((Object) element.getParent() instanceof MPartSashContainer) || !(element.getWidget() instanceof Control)) {
			return;
		}
		boolean horizontal = ((MPartSashContainer) (Object) element.getParent()).isHorizontal();
		Point current = ((Control) element.getWidget()).getSize();
		int currentSize = horizontal ? current.x : current.y;
		if (currentSize <= 0) {
			return;
		}
		int weight = 100;
		try {
			weight = Integer.parseInt(element.getContainerData());
		} catch (NumberFormatException e) {
			// no weight yet, the default one is scaled
		}
		long newWeight = (long) weight * (horizontal ? width : height) / currentSize;
		element.setContainerData(Long.toString(Math.max(1, newWeight)));
	}
}
