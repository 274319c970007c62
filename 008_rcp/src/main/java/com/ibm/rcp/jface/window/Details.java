/*
 * Builds an undecorated, always-on-top popup shell with a custom title row (icon, title label,
 * minimize and close labels) above content that a subclass builds in createDialogArea, and can
 * animate it in and out through a DetailsEffect. open must run before setTitleFont, setTitleCursor
 * or setTitle, because those use widgets that open creates. Icons, tooltips, border color, wrap
 * flag and preferred size are read while open builds the shell, so set them first. Dragging the
 * title icon or label moves the popup, and releasing after a real drag replaces it with a normal
 * trimmed window holding a fresh copy of the content. The shell, effect and drag fields are shared
 * by all of these paths.
 */
package com.ibm.rcp.jface.window;

import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.StyleService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Container for a Shell that holds generic content.
 * 
 */
public abstract class Details {

	/**
	 * Stored under the "class" data key of the shell and the title label before StyleService
	 * styles both at the end of open.
	 */
	private static final String NEWMAIL_WINDOW_CSS_CLASS = "NewMailNotificationWindow";
	private static final String NEWMAIL_WINDOW_TITLE_CSS_CLASS="NewMailNotificationWindowTitle";
	protected Shell shell;
	private Composite titlebar;
	private SComposite scomp;
	private Label close;
	private Label name;
	private Label icon;
	private Label minimize;
    public boolean isShowMinimizeIcon() {
		return bShowMinimizeIcon;
	}

	public void setShowMinimizeIcon(boolean bShowMinimizeIcon) {
		this.bShowMinimizeIcon = bShowMinimizeIcon;
	}

	/**
	 * Read only while open builds the title row; changing it later does not show or hide an
	 * existing minimize label.
	 */
	private boolean bShowMinimizeIcon = false;

	/**
	 * When null, the popup appears and is disposed without animation, and isWindowOpenComplete
	 * reports true.
	 */
	private DetailsEffect effect;
	/**
	 * Anchor point given to open and passed to every effect bounds computation; close clears it.
	 */
	private Point startpoint;
	private Image closeicon;
	private Image minicon;
	/**
	 * startdrag is set by a left-button press on the icon or title, dragged by any move while
	 * startdrag holds, and offset keeps the grabbed point under the cursor.
	 */
	private boolean startdrag=false;
	private boolean dragged=false;
	private Point offset=null;
	/**
	 * Width hint for the content area; a height of -1 is SWT.DEFAULT, so the height then comes
	 * from the content.
	 */
	private int maxwidth=275;
	private int maxheight=-1;
	private boolean wrapTitle=true;
	private Color bordercolor=Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	private Color titlebackground=Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	private Color titlefontcolor=Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	private Cursor miniCursor;
	private String stylesheet;
	private String styleclass;
	private String closeButtonToolTip;
	private String minButtonToolTip;
	private static final String CLASS_NAME = Details.class.getName();
	private static final String PKG = Details.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	public Details() {
		super();
	}

	/**
	 * Copies the image into one owned here, which the shell's dispose listener disposes; the
	 * caller keeps ownership of the argument.
	 */
	public void setCloseIcon(Image image) {
		closeicon=new Image(Display.getDefault(), image,SWT.NONE);
	}

	public void setMinimizeIcon(Image image) {
		minicon=new Image(Display.getDefault(), image,SWT.NONE);
	}

	public void setCloseButtonToolTipText(String text) {
		this.closeButtonToolTip = text;
	}

	public void setMinimizeButtonToolTipText(String text) {
		this.minButtonToolTip = text;
	}

	/**
	 * Works only after open, since titlebar is null before it.
	 */
	public void setTitleFont(Font font) {
		titlebar.setFont(font);
	}

	public void setTitleCursor(Cursor cursor) {
		titlebar.setCursor(cursor);
	}

	protected Composite getTitleComposite() {
		return titlebar;
	}

	/**
	 * Returning null attaches no menu; an override is asked once for the title label and, when a
	 * title icon exists, once for the icon.
	 */
	public Menu getTitleMenu(Shell shell) {
		return null;
	}

	protected abstract Image getTitleIcon();

	protected abstract String getTitle();

	protected abstract Composite createDialogArea(Composite parent);

	public void setEffect(DetailsEffect e) {
		effect=e;
	}

	public boolean isWindowOpenComplete() {
		if (effect != null)
			return effect.showShellSatisfied();
		else
			return true;
	}

	/**
	 * a and b become the width and height hints used for the content area, for effect bounds
	 * (width plus 5) and for windowify's size.
	 */
	public void setPreferredSize(int a, int b) {
		maxwidth=a;
		maxheight=b;
	}

	public void setWrapTitle(boolean value) {
		wrapTitle=value;
	}

	public void setStyle(Color border, Color foreground, Color background) {
		bordercolor=border;
		titlefontcolor=foreground;
		titlebackground=background;
	}

	public void open(final Shell parent, Point startpoint) {
		try {
			// A live popup is closed through close(false) first, so with an effect it animates out
			// while the new one is built.
			if (shell != null && shell.isDisposed() == false) {
				close(false);
			}
			if (parent != null) {
				// Only the RIGHT_TO_LEFT bit is taken from the parent: & binds tighter than |,
				// giving (parent style & RIGHT_TO_LEFT) | NO_TRIM | NO_FOCUS | ON_TOP.
				shell = new Shell(parent, parent.getStyle() & SWT.RIGHT_TO_LEFT | SWT.NO_TRIM | SWT.NO_FOCUS | SWT.ON_TOP);
			} else {
				shell = new Shell(Display.getDefault(), Window.getDefaultOrientation() | SWT.NO_TRIM | SWT.NO_FOCUS | SWT.ON_TOP);
			}
			
			// ensure we dispose icons created here in all cases
			shell.addDisposeListener(new DisposeListener() {
				// Also runs when windowify disposes the popup, so the icons and cursor are
				// released at that point too.
				public void widgetDisposed(DisposeEvent e) {
					if (closeicon != null && closeicon.isDisposed() == false)
						closeicon.dispose();
					if (minicon != null && minicon.isDisposed() == false)
						minicon.dispose();
					if (miniCursor != null && miniCursor.isDisposed() == false)
							miniCursor.dispose();
				}
			});

			this.startpoint=startpoint;
			// The 1-pixel margins leave a 1-pixel strip of the shell background, giving a border
			// in bordercolor around the title row.
			final FillLayout sl=new FillLayout();
			sl.marginHeight=1;
			sl.marginWidth=1;
			shell.setLayout(sl);
			shell.setBackground(bordercolor);
			shell.setData("class", NEWMAIL_WINDOW_CSS_CLASS);
			titlebar = new Composite(shell, SWT.NONE);
			// Three columns for icon, title and button row; the separator and content below span
			// all three.
			GridLayout gridLayout1 = new GridLayout(3, false);
			gridLayout1.marginHeight=0;
			gridLayout1.marginWidth=0;
			gridLayout1.horizontalSpacing=0;
			gridLayout1.verticalSpacing=0;
			titlebar.setLayout(gridLayout1);
			titlebar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			
			if (Display.getCurrent()
					.getHighContrast() == false) {
				// Must come before createTitleGradient, which stores these two strings as a data
				// key and value on the gradient composite.
				setTitleGradient("class", "PreviewTitleBar"); //$NON-NLS-1$ //$NON-NLS-2$
				final Composite gradient = createTitleGradient(titlebar);
				createTitleComponents(gradient);
			} else {
				// in hi contrast theme, we may not want titles with gradients behind
				createTitleComponents(titlebar);
				// In high contrast the system title colors replace any title colors given to
				// setStyle.
				titlebackground=Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
				titlefontcolor=Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
				setTitleNormal();
			}

			// A 1-pixel-high separator across the full width between the title row and the
			// content.
			final Label bar = new Label(titlebar, SWT.NULL);
			GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
			gridData1.heightHint=1;
			gridData1.horizontalSpan=3;
			bar.setLayoutData(gridData1);

			final Composite c=new Composite(titlebar,SWT.NULL);
			// Fills vertically but does not grab extra width, so widthHint from setPreferredSize
			// sets the content width.
			GridData gridData = new GridData(SWT.FILL,SWT.FILL,false,true,3,1);
			gridData.widthHint=maxwidth;
			gridData.heightHint=maxheight;
			c.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			c.setLayoutData(gridData);
			c.setLayout(new FillLayout());
			// The content must exist before prepareEffects, because the effect sizes the shell
			// with computeSize, which depends on the content.
			this.createDialogArea(c);
			this.prepareEffects();
			
			// style components
			StyleService ss=(StyleService) Display.getDefault().getData(StyleService.class.getName());
			if (ss != null) {
			    ss.style(name, false, true);
			    ss.style(shell, false,true);
			}
			
		} catch (Exception e) {
			// Failures are swallowed and logged at SEVERE.
			if ( _logger.isLoggable(Level.SEVERE)) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "open", "Exception Thrown", e);
			}
		} 

	}
	
	/**
	 * add title components to given parent
	 * @param parent - 
	 */
	private void createTitleComponents(final Composite parent) {
		// Created even without an image so it always takes the first column and acts as a drag
		// handle.
		icon = new Label(parent, SWT.NONE);
		if (getTitleIcon() != null) {
			icon.setImage(getTitleIcon());
			Menu menu;
			if ((menu=getTitleMenu(shell))!=null) {
				icon.setMenu(menu);
			}
		}

		GridData gridData_1 = new GridData(SWT.NONE, SWT.NONE, false, false);
		icon.setLayoutData(gridData_1);
		icon.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				if (startdrag)
				{
					if (offset != null) {
						// Subtracting offset keeps the grabbed point under the cursor while the
						// shell moves.
						shell.setLocation(icon.getParent().toDisplay(e.x - offset.x, e.y - offset.y));
					} else {
						shell.setLocation(icon.getParent().toDisplay(e.x, e.y));
					}
					dragged=true;
				}
			}
		});

		icon.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
				;
			}

			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					startdrag=true;
					dragged=false;
					// Example, left to right: pressing at display point (110, 205) with the shell
					// at (100, 200) gives offset (10, 5); right-to-left shells mirror the
					// horizontal part against the display bounds.
					Point p=icon.getParent().toDisplay(e.x, e.y);
					Rectangle b=Display.getDefault().getBounds();
					if ((shell.getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
						offset = new Point(b.x - p.x + shell.getLocation().x, p.y - shell.getLocation().y);
					} else {
						offset = new Point(p.x - shell.getLocation().x, p.y - shell.getLocation().y);
					}
				}
			}

			public void mouseUp(MouseEvent e) {
				// A press and release without movement leaves the popup in place; only a real drag
				// calls windowify.
				if (startdrag && dragged)
				{
					offset=null;
					windowify();
				}				
				// Cleared on every release so the next move without a press does nothing.
				dragged=false;
				startdrag=false;
			}
		});
		if (getTitle() != null) {
			int style = SWT.NONE;
			if (wrapTitle)
				style = style | SWT.WRAP;
			
			name = new Label(parent, style);
			name.setData("class", NEWMAIL_WINDOW_TITLE_CSS_CLASS);
			name.setText(getTitle());
			
			GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
			name.setLayoutData(gridData);
			Menu menu;
			if ((menu=getTitleMenu(shell))!=null) {
				name.setMenu(menu);
			}
			name.addMouseMoveListener(new MouseMoveListener() {

				public void mouseMove(MouseEvent e) {
					if (startdrag)
					{
						dragged=true;
						if (offset != null) {
							shell.setLocation(name.getParent().toDisplay(e.x - offset.x, e.y - offset.y));
						} else {
							shell.setLocation(name.getParent().toDisplay(e.x, e.y));
						}
					}
				}
			});

			name.addMouseListener(new MouseAdapter() {

				public void mouseDown(MouseEvent e) {
					if (e.button == 1) {
						dragged=false;
						startdrag=true;
						Point p=name.getParent().toDisplay(e.x, e.y);
						Rectangle b=Display.getDefault().getBounds();
						if ((shell.getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
							offset = new Point(b.x - p.x + shell.getLocation().x, p.y - shell.getLocation().y);
						} else {
							offset = new Point(p.x - shell.getLocation().x, p.y - shell.getLocation().y);
						}
					}
				}

				public void mouseUp(MouseEvent e) {
					if (startdrag && dragged)
					{
						offset=null;
						windowify();
					}
					startdrag=false;
					dragged=false;
				}

			});

		}
		// Button row placed at the end of the title grid and aligned to its top.
		final Composite c = new Composite(parent, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		c.setLayout(rowLayout);
		GridData gridData = new GridData(SWT.END, SWT.TOP, false, false);
		c.setLayoutData(gridData);

		minimize = new Label(c, SWT.NONE);
		// One hand cursor shared by the minimize and close labels and disposed with the shell.
		miniCursor=new Cursor(Display.getDefault(), SWT.CURSOR_HAND);
		minimize.setCursor(miniCursor);
		if (minicon != null) {
			minimize.setImage(minicon);
		} else {
			// Text fallback used when no minimize icon was set before open.
			minimize.setText("Action");
		}
		if (minButtonToolTip != null) {
			minimize.setToolTipText(minButtonToolTip);
		}
		minimize.addMouseListener(new MouseAdapter(){

			public void mouseUp(MouseEvent e) {
				minimize();				
			}
		});
		minimize.setVisible(bShowMinimizeIcon);
		close = new Label(c, SWT.NONE);
		close.setCursor(miniCursor);
		if (closeicon != null) {
			close.setImage(closeicon);
		} else {
			close.setText("close");
		}
		if (closeButtonToolTip != null) {
			close.setToolTipText(closeButtonToolTip);
		}
		close.addMouseListener(new MouseAdapter(){

			public void mouseUp(MouseEvent e) {
				// Passing false lets an effect animate the popup out before disposal.
				close(false);				
			}
		});
	}

	public void setTitleGradient(String stylesheetname, String stylesheetclass) {
		this.stylesheet=stylesheetname;
		this.styleclass=stylesheetclass;
	}

	/**
	 * The data key is null unless setTitleGradient ran first; open always calls it, with "class"
	 * and "PreviewTitleBar".
	 */
	public SComposite createTitleGradient(Composite p) {
		scomp = new SComposite(p, SWT.NONE);
		scomp.redraw();
		// Lets the child labels take this composite's background instead of their own.
		scomp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		scomp.setData(stylesheet, styleclass);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing=2;
		gridLayout.verticalSpacing=2;
		gridLayout.marginLeft=0;
		gridLayout.marginRight=0;
		gridLayout.marginTop=0;
		gridLayout.marginBottom=0;
		
		scomp.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan=3;
		scomp.setLayoutData(gridData);
		return scomp;
	}

	/**
	 * Only called in high contrast. The title label is only styled when it exists, i.e. getTitle()
	 * returned non-null.
	 */
	private void setTitleNormal()
	{
		// Relies on createTitleComponents having run, which always creates icon and close; name
		// exists only when getTitle returned non-null.
		titlebar.setBackground(titlebackground);
		icon.setBackground(titlebackground);
		if (name != null) {
			name.setBackground(titlebackground);
			name.setForeground(titlefontcolor);
		}
		close.setBackground(titlebackground);					
	}

	/**
	 * Replaces the dragged popup with a regular window at the same location.
	 */
	private void windowify() {
		try {
			Shell oldshell = null;
			Image icon=null;
			int style=0;
			// get top left corner of old window
			Point loc=shell.getLocation();
			Shell newshell=null;
			// create a new shell in the same location 
			if ((shell.getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
				newshell=new Shell(SWT.SHELL_TRIM | SWT.RIGHT_TO_LEFT);			
			} else {
				newshell=new Shell(SWT.SHELL_TRIM);
			}
			// dispose old
			shell.dispose();
			shell=null;
			// The effect is pointed at the new window so a later close hides it; the old title
			// label is now disposed, which setTitle checks for.
			shell=newshell;
			if (effect != null)
				effect.setShell(newshell);
			newshell.setText(getTitle());
			newshell.setImage(getTitleIcon());
			// recreate contents
			newshell.setLayout(new FillLayout());
			final Composite c=new Composite(newshell,SWT.DOUBLE_BUFFERED);
			c.setLayout(new FillLayout());
			// createDialogArea runs a second time on the new shell, so a subclass must be able to
			// build its content more than once.
			this.createDialogArea(c);	
			
			// Example: with the default hints 275 and -1, the width hint is 275 and the height
			// comes from the content.
			newshell.setSize(newshell.computeSize(maxwidth, maxheight));
			newshell.setLocation(loc);
			newshell.setVisible(true);
			newshell.forceActive();
			
		} catch (Exception e) {
			if ( _logger.isLoggable(Level.SEVERE)) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "open", "Exception Thrown", e);
			}
		}
	
	}

	private void prepareEffects() {
		try {
			if (shell == null || shell.isDisposed()) return;
			if (effect != null) {
				// The shell is placed at the hidden bounds first, then animated toward the shown
				// bounds; close uses the same width plus 5, so the hide rectangle matches.
				shell.setBounds(effect.computeHideBounds(shell, maxwidth+5, maxheight, startpoint));
				effect.showShell(shell, effect.computeShowBounds(shell, maxwidth+5, maxheight, startpoint),effect.computeHideBounds(shell, maxwidth+5, maxheight, startpoint));
			}
		} catch (Exception e) {
			if ( _logger.isLoggable(Level.SEVERE)) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "prepareEffects", "Exception Thrown", e);
			}
		}
	}

	protected Shell getShell() {
		return shell;
	}

	public void close() {
		close(true);
	}
    
    public void minimize() {

    }

	/**
	 * Immediate mode closes and disposes at once; otherwise an effect animates to the hide bounds,
	 * or without one the shell is disposed directly.
	 */
	public void close(boolean immediate) {
		if (shell != null && shell.isDisposed() == false) {
			if (immediate) {
				shell.close();
				shell.dispose();
			} else {
				if (effect != null)
					effect.hideShell(effect.computeHideBounds(shell, maxwidth+5, maxheight, startpoint));
				else shell.dispose();				
			}			
		} 
		// Cleared even when no live shell existed, so a later open starts without an old shell or
		// anchor.
		shell=null;
		startpoint=null;
	}

	public void setTitle(String text) {
		// Requires open to have created the title label, which happens only when getTitle returned
		// non-null.
		if (!name.isDisposed()) {
			name.setText(text);
		}
	}

}
