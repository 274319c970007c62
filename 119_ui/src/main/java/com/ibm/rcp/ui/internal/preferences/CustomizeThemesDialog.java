/*
 * Presents a modal, resizable JFace dialog in which the user recolors parts of the workbench,
 * either by picking one theme color from which component colors are derived or by editing each
 * component color in one of seven collapsible panels. createDialogArea builds the theme picker,
 * the panels and their ColorFieldEditors, then fills the editors from the plugin preference store,
 * so the editor fields must exist before initComponentColors or the save methods run. Apply and OK
 * share one save sequence: if any editor differs from its default, updateCss turns the differing
 * colors into CSS fragments and stores them in managed settings under a key chosen by the current
 * theme id; then every editor color is written to the preference store. The flags applied and
 * restoreDefaults carry state between Restore Defaults, color edits, Apply and OK, and decide
 * whether OK saves again and whether stored theme entries are removed.
 */
package com.ibm.rcp.ui.internal.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.graphics.HSL;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog subclass whose state is mostly widget references: one ColorFieldEditor per component
 * color, plus one expand button, panel and GridData per panel, and the theme picker editor. Every
 * color getter reads straight from an editor's ColorSelector, so the editors themselves are the
 * working copy of the user's choices until Apply or OK writes them out.
 */
public class CustomizeThemesDialog extends Dialog {
	/**
	 * Title fetched from the message bundle in the constructor and set on the shell in
	 * configureShell; it stays null if the constructor's lookup throws.
	 */
	private String shellText;
	/**
	 * Composite placed inside the ScrolledComposite by createContents. It hosts all the standard
	 * dialog content, and resizeDialog re-sizes it whenever a panel expands or collapses so that
	 * the scroll range follows the content.
	 */
	private Composite dialogAreaComp = null;
	/**
	 * Each panel holds one row of caption labels and one row of color editors for a single
	 * component; the matching toggle method hides or shows it.
	 */
	private Composite navPanel;
	private Composite shortcutBarPanel;
	private Composite statusBarPanel;
	private Composite tabPanel;
	private Composite sideShelfPanel;
	private Composite actionBarPanel;
	private Composite calendarPanel;
	/**
	 * Layout data of each panel's wrapper composite. The toggle methods rewrite its heightHint to
	 * shrink the wrapper to the expand button's height or to let it grow to fit the whole panel.
	 */
	private GridData navPanelData;
	private GridData shortcutBarData;
	private GridData statusBarData;
	private GridData tabData;
	private GridData sideShelfData;
	private GridData actionBarData;
	private GridData calendarData;
	/**
	 * Expand buttons, one per panel; a panel is visible only while its button reports isExpend as
	 * true.
	 */
	private CustomExpandButton navigatorButton;
	private CustomExpandButton shortcutBarButton;
	private CustomExpandButton statusBarButton;
	private CustomExpandButton actionBarButton;
	private CustomExpandButton tabButton;
	private CustomExpandButton sideShelfButton;
	private CustomExpandButton calendarButton;
	/**
	 * One editor per component color, created by the create*PanelProperties methods during
	 * createDialogArea. Until then they are null, and the color getters return null.
	 */
	private ColorFieldEditor navBackgroundCFE;
	private ColorFieldEditor navTextCFE;
	private ColorFieldEditor navSelectionCFE;
	private ColorFieldEditor navFocusCFE;
	private ColorFieldEditor navSeparatorCFE;
	private ColorFieldEditor navTitlebarCFE;
	private ColorFieldEditor shortcutBarBackgroundCFE;
	private ColorFieldEditor shortcutBarTextCFE;
	private ColorFieldEditor shortcutBarSelectionCFE;
	private ColorFieldEditor shortcutBarSeparatorCFE;
	private ColorFieldEditor statusBarBackgroundCFE;
	private ColorFieldEditor statusBarTextCFE;
	private ColorFieldEditor statusBarSelectionCFE;	
	private ColorFieldEditor actionBarBackgroundCFE;
	private ColorFieldEditor actionBarTextCFE;
	private ColorFieldEditor actionBarSelectionCFE;
	private ColorFieldEditor actionBarBorderCFE;
	private ColorFieldEditor tabBackgroundCFE;
	private ColorFieldEditor tabTextCFE;
	private ColorFieldEditor tabSelectionCFE;
	private ColorFieldEditor tabFocusCFE;
	private ColorFieldEditor tabBorderCFE;
	private ColorFieldEditor sideshelfDatepickerBackgroundCFE;
	private ColorFieldEditor sideshelfDatepickerTextCFE;
	private ColorFieldEditor sideshelfDatepickerSelectionCFE;
	private ColorFieldEditor sideshelfTitlebarCFE;
	private ColorFieldEditor calDatepickerBackgroundCFE;
	private ColorFieldEditor calDatepickerTextCFE;
	private ColorFieldEditor calDatepickerSelectionCFE;
	/**
	 * Width of each caption label in average characters, converted to pixels by
	 * convertWidthInCharsToPixels, so long captions wrap at about 15 characters and the columns of
	 * a panel line up.
	 */
	private static final int LABEL_WIDTH = 15;
	/**
	 * Width hint, in average characters, for the wrapping introductory text at the top of the
	 * dialog area.
	 */
	private static final int GROUP_WIDTH = 100;
	private Button restoreDefaultsButton;
	private Button applyButton;
	/**
	 * Settings scope whose node for RCP_UI_PLUGIN receives the generated CSS, and which loses its
	 * icon family and user theme entries after a restore to defaults is saved.
	 */
	private ManagedSettingsScope managedSettings = new ManagedSettingsScope();
	/**
	 * Plugin preference store holding one RGB string per editor. It is assigned in
	 * createDialogArea, so initComponentColors and saveComponentColors depend on that method
	 * having run first.
	 */
	private IPreferenceStore theStore;
	/**
	 * Node name used for every managed settings read and write in this class.
	 */
	private static final String RCP_UI_PLUGIN = "com.ibm.rcp.ui";
	/**
	 * Label text handed to every ColorFieldEditor. The visible caption is a separate Label in the
	 * row above each editor, and renderColorEditor supplies each editor's tooltip and accessible
	 * name.
	 */
	private static final String COLOR_LABEL = "";
	private static final String TEXT_TAG = "label-text";
	/**
	 * Negative horizontal indent applied to each editor's composite, moving the editor 8 pixels to
	 * the left within its grid cell.
	 */
	private static final int HORIZONTAL_INDENT = -8;
	/**
	 * Five pixels, used as the top indent of some captions and of the calendar editors, and as the
	 * extra height kept when a panel is collapsed.
	 */
	private static final int VERTICAL_INDENT = 5;
	/**
	 * Static, so CustomizeThemesInitializer.initialize runs only for the first dialog constructed
	 * in the running JVM; later instances skip it.
	 */
	private static boolean defaultValuesInitialized = false;	
	/**
	 * restoreDefaults is set by Restore Defaults and cleared only when the stored entries are
	 * removed. applied is set by Apply and cleared by Restore Defaults or a color change in an
	 * editor.
	 */
	private boolean restoreDefaults = false;
	private boolean applied = false;
	/**
	 * Two-column row holding the bold theme picker caption and the theme color editor.
	 */
	private Composite themeComp;
	/**
	 * Single theme color editor; picking a color here overwrites many component editors through
	 * the listener added in createDialogArea.
	 */
	private ColorFieldEditor customThemeCFE;
	/**
	 * Shades derived from the last picked theme color. The non-V11 path reads entries 0 to 3, so
	 * deriveShadesOfColor must return at least four; the V11 path reads the entry chosen by
	 * calculateContrastShades.
	 */
	private RGB gradientRGB[];
	
	/**
	 * The page serves only as the source of the parent shell. The one-time default initialization
	 * runs before the shell style is set and the title is loaded.
	 */
	protected CustomizeThemesDialog(FontsPreferencePage page) {
		super(page.getShell());
		
		if (defaultValuesInitialized == false) {
			CustomizeThemesInitializer.initialize();
			defaultValuesInitialized = true;
		}
		
		try {
            // Dialog trim, application modality, resizing and JFace's default orientation. Any
            // exception here or in the title lookup is printed and ignored, leaving the title
            // null.
            this.setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | getDefaultOrientation() | SWT.RESIZE);
            shellText = UIMessages.getString("CustomizeThemesDialog.dialogtitle"); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();            
        }	
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		// super.configureShell runs first so the shell has JFace's standard setup before the title
		// and the clamping listener are added.
		super.configureShell(shell);
		shell.setText(shellText);
		
		//Ensure shell stays on the screen when it's resized
		shell.addControlListener(new ControlListener() {
			// Moving the shell runs the same clamp as resizing, so dragging the dialog downward
			// also shortens it.
			public void controlMoved(ControlEvent e) {
				controlResized(e);				
			}

			// Keeps the bottom edge at least 30 pixels above the bottom of the display by
			// shrinking the height; x, y and width stay. Example: display height 1000, y 200,
			// height 900 gives a bottom of 1100, past 970, so adjustY is 1100 - 1000 + 30 = 130
			// and the height becomes 770, putting the bottom at 970. The resize event that
			// setBounds triggers then finds 970 not greater than 970 and does nothing.
			public void controlResized(ControlEvent e) {
				Shell shell = (Shell)e.getSource();
				Rectangle bounds = shell.getBounds();
				Display display = shell.getDisplay();

				if (bounds.y + bounds.height > display.getBounds().height - 30) {
					int adjustY = (bounds.y + bounds.height) - display.getBounds().height + 30;
					bounds.height = bounds.height - adjustY;
					shell.setBounds(bounds);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Wraps all standard dialog content, dialog area and button bar alike, in a scrolled
		// composite with both scroll bars, so content that no longer fits the clamped shell can
		// still be reached; setShowFocusedControl scrolls a control into view when it receives
		// focus.
		ScrolledComposite scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scroll.setLayout(new GridLayout());
		scroll.setLayoutData(new GridData(GridData.FILL_BOTH));
		scroll.setShowFocusedControl(true);
		dialogAreaComp = new Composite(scroll, SWT.NONE);
		dialogAreaComp.setLayout(new GridLayout());
		dialogAreaComp.setLayoutData(new GridData(GridData.FILL_BOTH));										
		// super.createContents builds the dialog area and button bar as children of dialogAreaComp
		// instead of directly in the shell.
		super.createContents(dialogAreaComp);
		// The content of a ScrolledComposite is not sized for it here, so it gets its preferred
		// size explicitly; resizeDialog repeats this after every expand or collapse.
		dialogAreaComp.setSize(dialogAreaComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scroll.setContent(dialogAreaComp);
		// The scrolled composite, not the inner composite, is returned as the dialog's contents
		// control.
		return scroll;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		//Remove margins from button bar layout
		GridLayout gl = (GridLayout)parent.getLayout();
		// Margins are zeroed on the layout JFace created for the button bar before super adds the
		// buttons, so OK and Cancel line up with the edges of the content above them.
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		parent.setLayout(gl);
		
		super.createButtonsForButtonBar(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Reuses the dialog area composite built by JFace and trims its margins to none
		// horizontally and 2 pixels vertically.
		Composite composite = (Composite)super.createDialogArea(parent);
		GridLayout layout = (GridLayout)composite.getLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 2;
		composite.setLayout(layout);
		
		// instantiate the Preference store
		theStore = RCPUIPlugin.getDefault().getPreferenceStore();
		
		// theStore was assigned just above; it has to be set before initComponentColors later in
		// this method and before Apply or OK save anything.
		Label dialogTextLabel = new Label(composite, SWT.WRAP);
		dialogTextLabel.setText(UIMessages.getString("CustomizeThemesDialog.dialogtext")); //$NON-NLS-1$
		GridData dialogTextData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);		
		// With a width hint of 100 average characters, the wrapping label breaks its text there
		// instead of widening the dialog to the full length of the message.
		dialogTextData.widthHint = convertWidthInCharsToPixels(GROUP_WIDTH);
		dialogTextLabel.setLayoutData(dialogTextData);
		
		// BEGINNING alignment without grabbing keeps the picker row at its preferred size in the
		// top left corner.
		themeComp = new Composite(composite, SWT.NONE);
		GridLayout layout3 = new GridLayout(2, false);
		layout3.marginWidth = 0;
		layout3.marginHeight = 0;				
		themeComp.setLayout(layout3);		
		GridData themeCompData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		themeComp.setLayoutData(themeCompData);
		
		// Create color picker label and layout
		Label themePickerLabel = new Label(themeComp, SWT.WRAP);
		themePickerLabel.setText(UIMessages.getString("CustomizeThemesDialog.themepicker.label")); //$NON-NLS-1$
		GridData labelData = new GridData();

		themePickerLabel.setLayoutData(labelData);
		FontData[] fontData;
		// Rebuilds the caption font in bold from each FontData entry. Each bold Font gets its own
		// dispose listener on the label, because fonts the application creates in SWT must be
		// freed by the application. With several entries the label ends up with the last one.
		fontData = themePickerLabel.getFont().getFontData();
		for(int i=0;i< fontData.length;i++){
			if(fontData[i]!=null){
				final Font boldFont = new Font(themePickerLabel.getDisplay(), fontData[i].getName(), fontData[i].getHeight(), SWT.BOLD);
				themePickerLabel.setFont(boldFont);
				themePickerLabel.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event event) {
						boldFont.dispose();
					}
				});
			}				
		}			
		// Wrapper composite for the editor, since ColorFieldEditor lays out its label and button
		// inside the parent it is given.
		Composite ifeComp = new Composite(themeComp, SWT.NONE);
		GridData ifeCompData = new GridData();
		ifeComp.setLayoutData(ifeCompData);
		// This class never gives the editor a preference store; its color is loaded by
		// applyComponentColors and saved by saveComponentColors.
		customThemeCFE = new ColorFieldEditor(PreferenceConstants.getCustomThemeColor(),	COLOR_LABEL, ifeComp );
		// The localized caption doubles as the tooltip, while "ThemeColor" becomes the accessible
		// name.
		renderColorEditor(customThemeCFE, ifeComp, UIMessages.getString("CustomizeThemesDialog.themepicker.label"), "ThemeColor");
		
		// Reacts only to events whose property is "colorValue" and whose old and new values are
		// not the same object. The new color is expanded into shades that overwrite component
		// editors: in the V11 theme only the shortcut bar and tab editors follow the picked color
		// while the rest reset to defaults; otherwise shade 0 serves as both the first and last
		// argument and shades 1 to 3 fill the rest.
		customThemeCFE.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("colorValue".equals(event.getProperty())){
					if(event.getOldValue()!=event.getNewValue()){
						gradientRGB = ThemeColorHelper.deriveShadesOfColor((RGB)event.getNewValue());
						
						if (ThemeUtils.isV11Theme()) {
							// index[1] selects the shade that becomes the shortcut bar selection,
							// tab selection and tab border color in
							// initV11SingleThemeComponentColors.
							int [] index = ThemeColorHelper.calculateContrastShades((RGB)event.getNewValue());
							initV11SingleThemeComponentColors((RGB)event.getNewValue(), gradientRGB[index[1]]);
						} else {
							initSingleThemeComponentColors(gradientRGB[0], gradientRGB[1], gradientRGB[2], gradientRGB[3], gradientRGB[0]);
						}
					}					
				}
			}
		});
		// Create groups
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout());
	    group.setText(UIMessages.getString("CustomizeThemesDialog.themepicker.groupLabel")); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(gridData);
	
		// Expandable view for each component
		createNavPanel(group);
		createShortcutbarPanel(group);
		createStatusBarPanel(group);
		createTabPanel(group);
		createSideShelfPanel(group);
		createActionbarPanel(group);
		createCalendarPanel(group);

		// Initialize component colors from preference store and save and apply buttons
		initComponentColors();
		
		// Two equal-width columns with 10 pixels between them, aligned to the right end of the
		// dialog area, hold Restore Defaults and Apply.
		Composite buttons = new Composite(composite, SWT.NONE);
		GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttons.setLayoutData(buttonData);
		GridLayout layout2 = new GridLayout(2, true);
		layout2.marginWidth = 0;
		layout2.horizontalSpacing=10;
		buttons.setLayout(layout2);

		// Create Restore Defaults button and layout
		restoreDefaultsButton = new Button(buttons, SWT.PUSH);
		restoreDefaultsButton.setText(UIMessages.getString("CustomizeThemesDialog.restoreButton")); //$NON-NLS-1$
		GridData leftButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);				
		restoreDefaultsButton.setLayoutData(leftButtonData);
		// Resets every editor, the theme picker included, to its default and records the restore.
		// Stored entries are not touched yet; the next Apply or OK removes them if no editor then
		// differs from its default.
		restoreDefaultsButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				initDefaultComponentColors();
				restoreDefaults = true;
				
				// Apply hit button then restore default button used, so set applied to false
				if (applied) {
					applied = false;
				}				
			}
		});
		
		// Create Apply button and layout
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(UIMessages.getString("CustomizeThemesDialog.applyButton")); //$NON-NLS-1$
		GridData rightButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);				
		applyButton.setLayoutData(rightButtonData);
		applyButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// If changes were made to the component panels, update css
				boolean theflag = isPanelUpdated();
				if (theflag) {
					updateCss();
				}
				
				// Runs whether or not anything changed, so every color, default or not, is written
				// to the preference store.
				saveComponentColors();
				
				// If restore defaults was hit, then remove the user theme entries from the managed settings
				if (restoreDefaults == true && theflag == false) {
	 				// Reached only when Restore Defaults was pressed and every editor still holds
	 				// its default. If the user changed a color after restoring, theflag is true,
	 				// nothing is removed and restoreDefaults stays set for a later save.
	 				IEclipsePreferences ieclipsepreferences = managedSettings.getNode(RCP_UI_PLUGIN);
	 				ieclipsepreferences.remove("NAV_ICON_FAMILY");
	 				ieclipsepreferences.remove("SHORTCUT_ICON_FAMILY");
					// The key removed depends on the current theme id: the first id clears
					// USER_THEMES, the second clears V11_USER_THEMES, and any other theme keeps
					// both, although the icon family entries are removed regardless.
					if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.oneui.theme")){
						ieclipsepreferences.remove("USER_THEMES");
					} else if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.v11.theme")) {
						ieclipsepreferences.remove("V11_USER_THEMES");
					}
					// The flag is cleared only here, so one Restore Defaults leads to at most one
					// removal.
					restoreDefaults = false;
				}
					
				applied = true;
			}
		});
		
		// Return the composite
		return composite;
	}
	
	

	/**
	 * Initialize the UI for Default Theme (V11)
	 */
	private void initV11SingleThemeComponentColors(RGB icf, RGB grcf) {
		// Initialize V11 navigator colors
		applyComponentColors(navBackgroundCFE, PreferenceConstants.getNavBackgroundColorDef());
		// In the V11 path the navigator, side shelf title bar, status bar, action bar and both
		// datepicker panels are reset to their defaults; only the shortcut bar and tab editors
		// take colors from the picked color icf and the contrast shade grcf.
		applyComponentColors(navTextCFE, PreferenceConstants.getNavTextColorDef());
		applyComponentColors(navSelectionCFE, PreferenceConstants.getNavSelectionColorDef());
		applyComponentColors(navFocusCFE, PreferenceConstants.getNavFocusColorDef());
		applyComponentColors(navSeparatorCFE, PreferenceConstants.getNavSeparatorColorDef());
		applyComponentColors(navTitlebarCFE, PreferenceConstants.getNavTitlebarColorDef());

		// Initialize V11 sideshelf titlebar color.
		applyComponentColors(sideshelfTitlebarCFE, PreferenceConstants.getSsTitlebarColorDef());

		// Initialize V11 shortcut bar colors.
		String shortcutBarBackgroundRGBString = ThemeColorHelper.getRGBString(icf);
		// Background and separator share icf; the text color is derived from icf by getTextColor
		// so it sits on that background, and selection uses grcf.
		applyComponentColors(shortcutBarBackgroundCFE, shortcutBarBackgroundRGBString);
		applyComponentColors(shortcutBarSeparatorCFE, shortcutBarBackgroundRGBString);
		
		String shortcutBarTextRGBString = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(icf));		
		applyComponentColors(shortcutBarTextCFE, shortcutBarTextRGBString);
		
		String shortcutBarSelectionRGBString = ThemeColorHelper.getRGBString(grcf);
		applyComponentColors(shortcutBarSelectionCFE, shortcutBarSelectionRGBString);		
		
		// Initialize V11 status bar colors.
		applyComponentColors(statusBarBackgroundCFE, PreferenceConstants.getStbBackgroundColorDef());
		applyComponentColors(statusBarTextCFE, PreferenceConstants.getStbTextColorDef());
		applyComponentColors(statusBarSelectionCFE, PreferenceConstants.getStbSelectionColorDef());	

		// Initialize V11 action bar colors.	
		applyComponentColors(actionBarBackgroundCFE, PreferenceConstants.getAbBackgroundColorDef());
		applyComponentColors(actionBarTextCFE, PreferenceConstants.getAbTextColorDef());
		applyComponentColors(actionBarSelectionCFE, PreferenceConstants.getAbSelectionColorDef());
		applyComponentColors(actionBarBorderCFE, PreferenceConstants.getAbBorderColorDef());

		// Initialize Tab colors.
		String theColor = ThemeColorHelper.getRGBString(icf);
		// Tab background and focus both take icf, the text color is derived from icf, and
		// selection and border both take grcf.
		applyComponentColors(tabBackgroundCFE, theColor);
		theColor = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(icf));
		applyComponentColors(tabTextCFE, theColor);
		theColor = ThemeColorHelper.getRGBString(grcf);			
		applyComponentColors(tabSelectionCFE, theColor);
		applyComponentColors(tabBorderCFE, theColor);
		theColor = ThemeColorHelper.getRGBString(icf);
		applyComponentColors(tabFocusCFE, theColor);
	
		// Initialize sideshelf datepicker colors.
		applyComponentColors(sideshelfDatepickerBackgroundCFE, PreferenceConstants.getSsDatepickerBackgroundColorDef());
		applyComponentColors(sideshelfDatepickerTextCFE, PreferenceConstants.getSsDatepickerTextColorDef());
		applyComponentColors(sideshelfDatepickerSelectionCFE, PreferenceConstants.getSsDatepickerSelectionColorDef());		
		
		// Initialize calendar datepicker colors.
		applyComponentColors(calDatepickerBackgroundCFE, PreferenceConstants.getCalDatepickerBackgroundColorDef());
		applyComponentColors(calDatepickerTextCFE, PreferenceConstants.getCalDatepickerTextColorDef());
		applyComponentColors(calDatepickerSelectionCFE, PreferenceConstants.getCalDatepickerSelectionColorDef());
	}
	
	/**
	 * Build the CSS for all colors that differ from their defaults and store it for the current theme
	 */
	private void updateCss() {
		// Read once so every block below follows the same theme. In V11 most colors are used as
		// picked; otherwise most blocks expand a color into shades and pass two of them, chosen by
		// calculateShadesToRender, as a pair.
		boolean isV11 = ThemeUtils.isV11Theme();  
		String genIcon = null;
		RGB shades[] = null;
		// Collects the CSS fragments; any fragment local below that is still null at the end is
		// skipped during assembly.
		StringBuffer theFullCss = new StringBuffer();
		String theCss = null;

		String navbgColor = null;
		String navtxColor = null;
		String navLinkColor = null;
		String navUnReadColor = null;
		String navReadColor = null;
		String navTitlebarColor = null;
		String navSelectionThemeColor = null;
		String navFocusColor = null;
		String navSeparatorColor = null;
		String navSashNavigator = null;
		String navSash = null;
		String navSashButton = null;

		//navigator backgroundColor
		String navbackgroundRGBString = ThemeColorHelper.getRGBString(navBackgroundCFE.getColorSelector().getColorValue());
		// Each check compares the editor color, formatted by getRGBString, with the default
		// string, so both sides must use the same text format or every color would count as
		// changed.
		String navBackgroundDefString = PreferenceConstants.getNavBackgroundColorDef();
		// A changed background emits the background and link fragments; the link fragment is built
		// from the text color, so the text block below rebuilds the same value when text also
		// changed. In V11 it also emits the sash button and sash preview fragments, both from the
		// background color.
		if (!navbackgroundRGBString.equals(navBackgroundDefString)) {
			navbgColor = ThemeColorHelper.createNavBckgColorCss(getNavBackgroundColor());			
			// Writes NAV_ICON_FAMILY; only the shortcut bar block sets genIcon for the CSS.
			ThemeColorHelper.getNavIconFamily(getNavBackgroundColor());
			navLinkColor = ThemeColorHelper.createNavLinkColorCss(getNavTextColor());				
			if (isV11) {
				navSashButton = ThemeColorHelper.createSashButtonCSS(getNavBackgroundColor());
				navSash = ThemeColorHelper.createSashPreviewCSS(getNavBackgroundColor(), getNavBackgroundColor());
			}
		}		

		//navigator  text color ..text, unread, link ,read
		String navTextRGBString = ThemeColorHelper.getRGBString(navTextCFE.getColorSelector().getColorValue()); 			
		String navTextDefString = PreferenceConstants.getNavTextColorDef();	

		// Any change to the navigator text color emits the text, link, unread and read fragments,
		// all from that one color.
		if (!navTextRGBString.equals(navTextDefString)) {
			navtxColor = ThemeColorHelper.createNavTextColorCss(getNavTextColor());
			navLinkColor = ThemeColorHelper.createNavLinkColorCss(getNavTextColor());
			navUnReadColor = ThemeColorHelper.createNavUnreadColorCss(getNavTextColor());
			navReadColor= ThemeColorHelper.createNavReadColorCss(getNavTextColor());								
		}

		//navigator -- selection
		String navSelectionThemeRGBString = ThemeColorHelper.getRGBString(navSelectionCFE.getColorSelector().getColorValue());
		String navSelectionThemeDefString = PreferenceConstants.getNavSelectionColorDef();					
	
		// V11 passes the selection color twice plus its text color; the other branch passes
		// shades[index[1]] then shades[index[0]]. The shared shades array is reassigned in each
		// block before it is read, so no block uses another component's shades.
		if (!navSelectionThemeRGBString.equals(navSelectionThemeDefString)) { 
			if (isV11) {									
				RGB navSELRGB = ThemeColorHelper.getTextColor(getNavSelectionColor());
				navSelectionThemeColor = ThemeColorHelper.createNavSelectionColorCss(getNavSelectionColor(), getNavSelectionColor(), navSELRGB);				
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getNavSelectionColor());
				int [] index = ThemeColorHelper.calculateShadesToRender(getNavSelectionColor());
				RGB navSELRGB = ThemeColorHelper.getTextColor(getNavSelectionColor());
				navSelectionThemeColor = ThemeColorHelper.createNavSelectionColorCss(shades[index[1]], shades[index[0]], navSELRGB);				}
		}
		
		//navigator --focus
		String navFocusThemeRGBString = ThemeColorHelper.getRGBString(navFocusCFE.getColorSelector().getColorValue());
		String navFocusThemeDefString = PreferenceConstants.getNavFocusColorDef();					
		// Focus is handled alike in both themes: the focus color plus the text color derived from
		// it.
		if (!navFocusThemeRGBString.equals(navFocusThemeDefString)) {
			RGB navFCSRGB = ThemeColorHelper.getTextColor(getNavFocusColor());
			navFocusColor = ThemeColorHelper.createNavFocusColorCss(getNavFocusColor(), navFCSRGB);
		}
		
		//navigator --separator
		String navSeparatorThemeRGBString = ThemeColorHelper.getRGBString(navSeparatorCFE.getColorSelector().getColorValue());
		String navSeparatorThemeDefString = PreferenceConstants.getNavSeparatorColorDef();	
		// In V11 the separator fragment uses the separator color twice and the sash navigator
		// fragment is built from the navigator selection color; otherwise both come from the
		// separator's shades, passed in opposite order.
		if (!navSeparatorThemeRGBString.equals(navSeparatorThemeDefString)) {
			if(isV11){
				navSeparatorColor = ThemeColorHelper.createNavSeparatorColorCss(getNavSeparatorColor(), getNavSeparatorColor());
				navSashNavigator = ThemeColorHelper.createSashNavigatorCSS(getNavSelectionColor(), getNavSelectionColor());					
			}else{					
				shades = ThemeColorHelper.deriveShadesOfColor(getNavSeparatorColor());
				int [] index = ThemeColorHelper.calculateShadesToRender(getNavSeparatorColor());
				navSeparatorColor = ThemeColorHelper.createNavSeparatorColorCss(shades[index[1]], shades[index[0]]);
				navSashNavigator = ThemeColorHelper.createSashNavigatorCSS(shades[index[0]], shades[index[1]]);
			}	
			
		}
		
		//navigator -- TitleBar and locaton label
		String navTitleThemeRGBString = ThemeColorHelper.getRGBString(navTitlebarCFE.getColorSelector().getColorValue());
		String navTitleThemeDefString = PreferenceConstants.getNavTitlebarColorDef();
		String navLocationLblColor = null;		 		
		// A changed title bar also produces the location label fragment, built from the title bar
		// color itself in V11 or from shades[index[0]] otherwise, with the text color always
		// derived from the picked title bar color.
		if (!navTitleThemeRGBString.equals(navTitleThemeDefString)) {					
			if (isV11) {					
				RGB navTitleRGB1 = ThemeColorHelper.getTextColor(getNavTitleColor());
				navTitlebarColor = ThemeColorHelper.createNavTitlebarColorCss(getNavTitleColor(), getNavTitleColor(), navTitleRGB1);
				navLocationLblColor = ThemeColorHelper.createNavLocationLblColorCss(getNavTitleColor(), navTitleRGB1);					
			} else {					
				shades = ThemeColorHelper.deriveShadesOfColor(getNavTitleColor());
				int [] index = ThemeColorHelper.calculateShadesToRender(getNavTitleColor());
				RGB navTitleRGB = ThemeColorHelper.getTextColor(getNavTitleColor());
				navTitlebarColor = ThemeColorHelper.createNavTitlebarColorCss(shades[index[1]], shades[index[0]], navTitleRGB);
				navLocationLblColor = ThemeColorHelper.createNavLocationLblColorCss(shades[index[0]], navTitleRGB);
			}				
		}		

		//Short cut bar and status bar theme changes
		String shortCutLaunchBgColor=null;	
		String shortCutShotcutBarLaunchButtonDefaultColor =  null;
		String shortCutSeparator=null;
		String launchbuttonHover = null;
		String searchBox = null;
		String statusBar = null;
		String statusbarHover = null;
		String addBtnColor = null;
		String shortCutbackground = null;
		//Short cut bar theme color combination >> background, text and selection colors
		String shortcutBarBackgroundRGBString = ThemeColorHelper.getRGBString(shortcutBarBackgroundCFE.getColorSelector().getColorValue());						
		String shortcutBarTextRGBString = ThemeColorHelper.getRGBString(shortcutBarTextCFE.getColorSelector().getColorValue());					
		String shortcutBarSelectionRGBString = ThemeColorHelper.getRGBString(shortcutBarSelectionCFE.getColorSelector().getColorValue());

		String shortcutBarBackgroundDefString = PreferenceConstants.getSbBackgroundColorDef();					
		String shortcutBarTextDefString = PreferenceConstants.getSbTextColorDef();			
		String shortcutBarSelectionDefString = PreferenceConstants.getSbSelectionColorDef();
					
		// One fragment set for the shortcut bar, rebuilt when any of background, text or selection
		// differs from its default; the separator is checked on its own further down. The return
		// values of the two icon family calls are discarded here.
		if(!(shortcutBarBackgroundRGBString.equals(shortcutBarBackgroundDefString) && shortcutBarTextRGBString.equals(shortcutBarTextDefString) && shortcutBarSelectionRGBString.equals(shortcutBarSelectionDefString))){
			// User intends to change default color at short cut bar.     
			ThemeColorHelper.getSBIconFamily(getShortcutBarBackgroundColor());			
			ThemeColorHelper.getSBSelIconFamily(getShortcutBarSelectionColor());								  
			// V11 uses the background unshaded, takes genIcon from it and adds the new mail
			// notification fragment from the separator color. The other branch uses shades of the
			// background, takes genIcon from shades[index[0]] and alone emits the search box and
			// launch button hover fragments. Both pass genIcon into the launch button fragment.
			if (isV11) {
				shortCutbackground = ThemeColorHelper.createShortcutbarBckgCss(getShortcutBarBackgroundColor(), getShortcutBarBackgroundColor());					
				genIcon  = ThemeColorHelper.getShortcutIconFamily(getShortcutBarBackgroundColor());
				addBtnColor = ThemeColorHelper.createNewMailNotificationCss(getShortcutBarSeparatorColor());
				shortCutLaunchBgColor = ThemeColorHelper.createLaunchAreaColorCss(getShortcutBarBackgroundColor(),getShortcutBarBackgroundColor(), getShortcutBarTextColor());
				shortCutShotcutBarLaunchButtonDefaultColor = ThemeColorHelper.createLaunchBtnColorCss(getShortcutBarBackgroundColor(),getShortcutBarBackgroundColor(), getShortcutBarTextColor(), genIcon);													
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getShortcutBarBackgroundColor());
				int [] index = ThemeColorHelper.calculateShadesToRender(getShortcutBarBackgroundColor());
				genIcon  = ThemeColorHelper.getShortcutIconFamily(shades[index[0]]);
				// shades[3] is read directly here and in the search box fragment, so
				// deriveShadesOfColor must return at least four shades.
				shortCutbackground = ThemeColorHelper.createShortcutbarBckgCss(shades[3], getShortcutBarBackgroundColor());
				shortCutLaunchBgColor = ThemeColorHelper.createLaunchAreaColorCss(shades[index[0]], shades[index[1]], getShortcutBarTextColor());					
				shortCutShotcutBarLaunchButtonDefaultColor = ThemeColorHelper.createLaunchBtnColorCss(shades[index[0]], shades[index[1]], getShortcutBarTextColor(), genIcon);
				searchBox = ThemeColorHelper.createSearchBarCss(shades[3], getShortcutBarTextColor(), shades[0], getShortcutBarSelectionColor());
				launchbuttonHover = ThemeColorHelper.createLaunchBtnHoverCss(getShortcutBarSelectionColor(), ThemeColorHelper.getTextColor(getShortcutBarSelectionColor()));					
			}
			
		}					
		
		//Status bar color combination 
		String statusBarBackgroundRGBString = ThemeColorHelper.getRGBString(statusBarBackgroundCFE.getColorSelector().getColorValue());							
		String statusBarTextRGBString = ThemeColorHelper.getRGBString(statusBarTextCFE.getColorSelector().getColorValue());					
		String statusBarSelectionRGBString = ThemeColorHelper.getRGBString(statusBarSelectionCFE.getColorSelector().getColorValue());
		String statusBarBackgroundDefString = PreferenceConstants.getStbBackgroundColorDef();					
		String statusBarTextDefString =  PreferenceConstants.getStbTextColorDef();			
		String statusBarSelectionDefString = PreferenceConstants.getStbSelectionColorDef();
		// Status bar background and text feed one fragment; the hover fragment, built from the
		// selection color and its text color, exists only outside V11.
		if(!(statusBarBackgroundRGBString.equals(statusBarBackgroundDefString) && statusBarTextRGBString.equals(statusBarTextDefString) && statusBarSelectionRGBString.equals(statusBarSelectionDefString))){			
			statusBar = ThemeColorHelper.createStatusBarCss(getStatusBarBackgroundColor(), getStatusBarTextColor());						
			//CSS:statusbarHover
			if (!isV11) {
				statusbarHover = ThemeColorHelper.createStatusbarHoverCss(getStatusBarSelectionColor(), ThemeColorHelper.getTextColor(getStatusBarSelectionColor()));				
			}
		}

		String ShortCutSeparatorThemeRGBString = ThemeColorHelper.getRGBString(shortcutBarSeparatorCFE.getColorSelector().getColorValue());
		String ShortCutSeparatorDefString = PreferenceConstants.getSbSeparatorColorDef();			 
		// Separator fragment: V11 passes the separator color twice, the other branch passes two of
		// its shades.
		if (!ShortCutSeparatorThemeRGBString.equals(ShortCutSeparatorDefString)) {
			if (isV11) {
				shortCutSeparator = ThemeColorHelper.createShortcutSeparatorColorCss(getShortcutBarSeparatorColor(), getShortcutBarSeparatorColor());					
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getShortcutBarSeparatorColor());
				int [] index = ThemeColorHelper.calculateShadesToRender(getShortcutBarSeparatorColor());
				shortCutSeparator = ThemeColorHelper.createShortcutSeparatorColorCss(shades[index[1]], shades[index[0]]);
			}	
		}
		
		String actionBarColor=null;
		String abHoverColor=null;		
		
		String actionBarbackgroundRGBString = ThemeColorHelper.getRGBString(actionBarBackgroundCFE.getColorSelector().getColorValue());						
		String actionBarTextRGBString = ThemeColorHelper.getRGBString(actionBarTextCFE.getColorSelector().getColorValue());			
		String actionBarBorderRGBString = ThemeColorHelper.getRGBString(actionBarBorderCFE.getColorSelector().getColorValue());
		String actionBarSelectionRGBString = ThemeColorHelper.getRGBString(actionBarSelectionCFE.getColorSelector().getColorValue());			
		
		String actionBarBackgroundDefString = PreferenceConstants.getAbBackgroundColorDef();					
		String actionBarTextDefString =  PreferenceConstants.getAbTextColorDef();			
		String actionBarBorderDefString = PreferenceConstants.getAbBorderColorDef();
		String actionBarSelectionDefString = PreferenceConstants.getAbSelectionColorDef();
						
		// Rebuilt when any of the four action bar colors differs. Only the background handling
		// differs between themes, used twice in V11 and as shades otherwise; text, border and the
		// hover fragment from the selection color are built the same way in both.
		if(!(actionBarbackgroundRGBString.equals(actionBarBackgroundDefString) && actionBarTextRGBString.equals(actionBarTextDefString) &&		   
			actionBarBorderRGBString.equals(actionBarBorderDefString) && actionBarSelectionRGBString.equals(actionBarSelectionDefString))) {	
			// User intends to change default color at action bar.
			if (isV11) {
				actionBarColor = ThemeColorHelper.createActionBarColorCSS(getActionBarBackgroundColor(), getActionBarBackgroundColor(), getActionBarTextColor(), getActionBarBorderColor());
				abHoverColor = ThemeColorHelper.createActionBarHoverCSS(getActionBarSelectionColor(), ThemeColorHelper.getTextColor(getActionBarSelectionColor()), getActionBarBorderColor());
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getActionBarBackgroundColor());					
				int [] index = ThemeColorHelper.calculateShadesToRender(getActionBarBackgroundColor());
				actionBarColor = ThemeColorHelper.createActionBarColorCSS(shades[index[0]], shades[index[1]], getActionBarTextColor(), getActionBarBorderColor());
				abHoverColor = ThemeColorHelper.createActionBarHoverCSS(getActionBarSelectionColor(), ThemeColorHelper.getTextColor(getActionBarSelectionColor()), getActionBarBorderColor());
			}
		}
			
		
		String tabColor=null;
		String tabSelColor=null;	
		String tabFocusColor=null;		
		
		String tabbgTheColor = ThemeColorHelper.getRGBString(tabBackgroundCFE.getColorSelector().getColorValue());
		String tabbgDefColor = PreferenceConstants.getTabBackgroundColorDef();
		String tabTextTheColor = ThemeColorHelper.getRGBString(tabTextCFE.getColorSelector().getColorValue());
		String tabTextDefColor = PreferenceConstants.getTabTextColorDef();
		String tabBorderTheColor = ThemeColorHelper.getRGBString(tabBorderCFE.getColorSelector().getColorValue());
		String tabBorderDefColor = PreferenceConstants.getTabBorderColorDef();
		
		// Background, text and border feed the tab fragment; selection and focus have their own
		// checks below. The close button icon family is chosen from whichever background color the
		// fragment uses.
		if(!(tabbgTheColor.equals(tabbgDefColor) && tabTextTheColor.equals(tabTextDefColor) && tabBorderTheColor.equals(tabBorderDefColor))) {
			if (isV11) {
				String CloseButtonGenIcon = ThemeColorHelper.getCloseBtnIconFamily(getTabBackgroundColor());							
				tabColor = ThemeColorHelper.createTabColorCSS(getTabBackgroundColor(), getTabBackgroundColor(), getTabTextColor(), getTabBorderColor(), CloseButtonGenIcon);										
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getTabBackgroundColor());
				int [] index = ThemeColorHelper.calculateShadesToRender(getTabBackgroundColor());
				String CloseButtonGenIcon = ThemeColorHelper.getCloseBtnIconFamily(shades[index[1]]);					
				tabColor = ThemeColorHelper.createTabColorCSS(shades[index[1]], shades[index[0]], getTabTextColor(), getTabBorderColor(), CloseButtonGenIcon);
			}
		}	
		
		String tabSelectTheColor = ThemeColorHelper.getRGBString(tabSelectionCFE.getColorSelector().getColorValue());
		String tabSelectDefColor = PreferenceConstants.getTabSelectionColorDef();			
		
		// The selection fragment also takes the border color, so a changed border rebuilds it even
		// when the selection color is the default.
		if(!(tabSelectTheColor.equals(tabSelectDefColor) && tabBorderTheColor.equals(tabBorderDefColor))) {			
			if (isV11) {
				RGB themeTxtColor5 = ThemeColorHelper.getTextColor(getTabSelectionColor());
				String CloseButtonGenIcon = ThemeColorHelper.getCloseBtnIconFamily(getTabSelectionColor());										
				tabSelColor = ThemeColorHelper.createTabSelColorCSS(getTabSelectionColor(), getTabSelectionColor(), themeTxtColor5, getTabBorderColor(), CloseButtonGenIcon);
				
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getTabSelectionColor());	
				int [] index = ThemeColorHelper.calculateShadesToRender(getTabSelectionColor());
				RGB themeTxtColor4 = ThemeColorHelper.getTextColor(getTabSelectionColor());
				String CloseButtonGenIcon = ThemeColorHelper.getCloseBtnIconFamily(shades[index[1]]);										
				tabSelColor = ThemeColorHelper.createTabSelColorCSS(shades[index[1]], shades[index[0]], themeTxtColor4, getTabBorderColor(), CloseButtonGenIcon);
			}
		}		
		
		String tabFoucsTheColor = ThemeColorHelper.getRGBString(tabFocusCFE.getColorSelector().getColorValue());
		String tabFoucsDefColor= PreferenceConstants.getTabFocusColorDef();
		
		// Focus alone triggers this fragment. Outside V11 the shades go in [0], [1] order, the
		// reverse of the selection block, and the close icon comes from shades[index[0]].
		if(!tabFoucsTheColor.equals(tabFoucsDefColor)){				
			if (isV11) {
				RGB themeTxtColor6 = ThemeColorHelper.getTextColor(getTabFocusColor());
				String CloseButtonGenIcon = ThemeColorHelper.getCloseBtnIconFamily(getTabFocusColor());					
				tabFocusColor = ThemeColorHelper.createTabFocusColorCSS(getTabFocusColor(), getTabFocusColor(), themeTxtColor6, CloseButtonGenIcon);										
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getTabFocusColor());	
				int [] index = ThemeColorHelper.calculateShadesToRender(getTabFocusColor());
				RGB themeTxtColor5 = ThemeColorHelper.getTextColor(getTabFocusColor());
				String CloseButtonGenIcon = ThemeColorHelper.getCloseBtnIconFamily(shades[index[0]]);					
				tabFocusColor = ThemeColorHelper.createTabFocusColorCSS(shades[index[0]], shades[index[1]], themeTxtColor5, CloseButtonGenIcon);					
			}
		}				

		String tabFolderColor = null;
		String shortCutSelectionColor = null;
		// In V11 these two fragments are built on every call, even when no tab or shortcut bar
		// color changed. The table row color keeps the hue and saturation of shades[3] of the
		// shortcut bar background with its third HSL component set to 230, and the text color is
		// derived from the result.
		if (isV11) {
			tabFolderColor = ThemeColorHelper.createTabFolderCSS(getTabBackgroundColor(), getTabBackgroundColor(), getTabBorderColor());											
			shades = ThemeColorHelper.deriveShadesOfColor(getShortcutBarBackgroundColor());
			HSL tempHSL = new HSL(shades[3]);
			RGB tr = new HSL(tempHSL.hue, tempHSL.saturation, 230).toRGB();
			shortCutSelectionColor = ThemeColorHelper.createTableRowSelection(tr, tr, ThemeColorHelper.getTextColor(tr));											
		}
						
		//Sideshelf datepicker theme changes
		String datePickerbgTheColor = ThemeColorHelper.getRGBString(sideshelfDatepickerBackgroundCFE.getColorSelector().getColorValue());	
		String datePickerbgDefColor= PreferenceConstants.getSsDatepickerBackgroundColorDef();
		String datePickerTextTheColor=ThemeColorHelper.getRGBString(sideshelfDatepickerTextCFE.getColorSelector().getColorValue());	
		String datePickerTextDefColor= PreferenceConstants.getSsDatepickerTextColorDef();
		String datePickerSelTheColor=ThemeColorHelper.getRGBString(sideshelfDatepickerSelectionCFE.getColorSelector().getColorValue());	
		String datePickerSelDefColor= PreferenceConstants.getSsDatepickerSelectionColorDef();
		
		String datePickerSelectionCCss = null;
		String todayBtnColorCss = null;	
		RGB themeTxtColor;
		
		// A difference in any of the three side shelf datepicker colors builds both fragments. V11
		// bases the today button on the background and its text color; the other branch uses two
		// background shades, passing the first again as the last argument.
		if((!datePickerbgTheColor.equals(datePickerbgDefColor)) || (!datePickerTextTheColor.equals(datePickerTextDefColor)) || (!datePickerSelTheColor.equals(datePickerSelDefColor))){
			if (isV11) {
				themeTxtColor = ThemeColorHelper.getTextColor(getSideshelfDatepickerBackgroundColor());
				todayBtnColorCss = ThemeColorHelper.createSSDatepickerTodaybtnCss(getSideshelfDatepickerBackgroundColor(), getSideshelfDatepickerBackgroundColor(), themeTxtColor, themeTxtColor);
				datePickerSelectionCCss = ThemeColorHelper.createSSDatepickerColorCss(getSideshelfDatepickerBackgroundColor(), getSideshelfDatepickerTextColor(), ThemeColorHelper.getTextColor(getSideshelfDatepickerSelectionColor()),
							getSideshelfDatepickerSelectionColor());				
			} else {
				shades = ThemeColorHelper.deriveShadesOfColor(getSideshelfDatepickerBackgroundColor());
				int [] dateindex = ThemeColorHelper.calculateShadesToRender(getSideshelfDatepickerBackgroundColor());
				RGB themeTxtColor1 = ThemeColorHelper.getTextColor(shades[dateindex[0]]);
				todayBtnColorCss = ThemeColorHelper.createSSDatepickerTodaybtnCss(shades[dateindex[0]], shades[dateindex[1]], themeTxtColor1, shades[dateindex[0]]);
				datePickerSelectionCCss = ThemeColorHelper.createSSDatepickerColorCss(getSideshelfDatepickerBackgroundColor(), getSideshelfDatepickerTextColor(), ThemeColorHelper.getTextColor(getSideshelfDatepickerSelectionColor()),
								getSideshelfDatepickerSelectionColor());	
			}
		}	
			
		//Calendar datepicker theme changes
		String datePickerbgColor = ThemeColorHelper.getRGBString(calDatepickerBackgroundCFE.getColorSelector().getColorValue());	
		String datePickerbgDColor= PreferenceConstants.getCalDatepickerBackgroundColorDef();
		String datePickerTextCTheColor=ThemeColorHelper.getRGBString(calDatepickerTextCFE.getColorSelector().getColorValue());	
		String datePickerTextCDefColor= PreferenceConstants.getCalDatepickerTextColorDef();
		String datePickerSelCTheColor=ThemeColorHelper.getRGBString(calDatepickerSelectionCFE.getColorSelector().getColorValue());	
		String datePickerSelCDefColor= PreferenceConstants.getCalDatepickerSelectionColorDef();
		
		String datePickerCCss = null;
		String calTodayBtnColorCss = null;
		
		// The condition also includes the three side shelf checks above, so changing a side shelf
		// datepicker color regenerates the calendar fragments from the calendar's current colors
		// as well.
		if((!datePickerbgColor.equals(datePickerbgDColor)) || (!datePickerTextCTheColor.equals(datePickerTextCDefColor)) || (!datePickerSelCTheColor.equals(datePickerSelCDefColor))  || (!datePickerbgTheColor.equals(datePickerbgDefColor)) || (!datePickerTextTheColor.equals(datePickerTextDefColor)) || (!datePickerSelTheColor.equals(datePickerSelDefColor))){
			shades = ThemeColorHelper.deriveShadesOfColor(getCalDatepickerBackgroundColor());
			int [] dpicker = ThemeColorHelper.calculateShadesToRender(getCalDatepickerBackgroundColor());
			themeTxtColor = ThemeColorHelper.getTextColor(shades[dpicker[0]]);
			// Picks a second color that differs from the background when the shades allow: if the
			// background equals shades[dpicker[0]], shades[dpicker[1]] is used, otherwise
			// shades[dpicker[0]].
			RGB otherColor = getCalDatepickerBackgroundColor().equals(shades[dpicker[0]]) == true ? shades[dpicker[1]] : shades[dpicker[0]];
			datePickerCCss = ThemeColorHelper.createDatepickerColorCss(getCalDatepickerBackgroundColor(), otherColor, getCalDatepickerTextColor(), ThemeColorHelper.getTextColor(getCalDatepickerSelectionColor()),
				getCalDatepickerSelectionColor());
			// The today button fragment uses background shades outside V11, and the plain
			// background and text colors, each passed twice, in V11.
			if (!isV11) {
				calTodayBtnColorCss = ThemeColorHelper.createDatepickerTodaybtnCss(shades[dpicker[0]], shades[dpicker[1]], themeTxtColor, shades[dpicker[0]]);					
			} else {
				calTodayBtnColorCss = ThemeColorHelper.createDatepickerTodaybtnCss(getCalDatepickerBackgroundColor(), getCalDatepickerBackgroundColor(), getCalDatepickerTextColor(), getCalDatepickerTextColor());					
			}
		}
		
		//Sideshelf title bar color
		String dpSSTitlebar = null;
		
		// No comparison with a default happens here, so the side shelf title bar fragment is built
		// on every call, even when the title bar color is the default.
		if (!isV11) {
			RGB[] tempshades = ThemeColorHelper.deriveShadesOfColor(getSideshelfTitlebarColor());
			themeTxtColor = ThemeColorHelper.getTextColor(getSideshelfTitlebarColor());
			int [] titleBarIndex = ThemeColorHelper.calculateShadesToRender(getSideshelfTitlebarColor());
			dpSSTitlebar = ThemeColorHelper.createSSTitlebarColorCss(tempshades[titleBarIndex[1]], tempshades[titleBarIndex[0]], themeTxtColor);								
		} else {
			themeTxtColor = ThemeColorHelper.getTextColor(getSideshelfTitlebarColor());
			dpSSTitlebar = ThemeColorHelper.createSSTitlebarColorCss(getSideshelfTitlebarColor(), getSideshelfTitlebarColor(), themeTxtColor);				
		}			
		
		//Put all the changes in the css 
		if(navbgColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navbgColor);
			theFullCss.append(theCss);		
		}
		if(navtxColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navtxColor);
			theFullCss.append(theCss);		
		}	
		if(navLinkColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navLinkColor);
			theFullCss.append(theCss);		
		}
		if(navUnReadColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navUnReadColor);
			theFullCss.append(theCss);		
		}
		if(navReadColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navReadColor);
			theFullCss.append(theCss);		
		}
		if(navTitlebarColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navTitlebarColor);
			theFullCss.append(theCss);		
		}
		if(dpSSTitlebar!=null){
			theCss = ThemeColorHelper.integrateCSS(dpSSTitlebar);
			theFullCss.append(theCss);		
		}
		if(navLocationLblColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navLocationLblColor);
			theFullCss.append(theCss);		
		}
		
		if(navSeparatorColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navSeparatorColor);
			theFullCss.append(theCss);		
		}
		if(navSelectionThemeColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navSelectionThemeColor);
			theFullCss.append(theCss);		
		}
		if(navFocusColor!=null){
			theCss = ThemeColorHelper.integrateCSS(navFocusColor);
			theFullCss.append(theCss);		
		}
		
		if(datePickerSelectionCCss!=null){
			theCss = ThemeColorHelper.integrateCSS(datePickerSelectionCCss);
			theFullCss.append(theCss);		
		}
		if(todayBtnColorCss!=null){
			theCss = ThemeColorHelper.integrateCSS(todayBtnColorCss);
			theFullCss.append(theCss);		
		}
		if(datePickerCCss!=null){
			theCss = ThemeColorHelper.integrateCSS(datePickerCCss);
			theFullCss.append(theCss);		
		}
		if(calTodayBtnColorCss!=null){
			theCss = ThemeColorHelper.integrateCSS(calTodayBtnColorCss);
			theFullCss.append(theCss);		
		}
		
		if(navSashNavigator!=null){
			theCss = ThemeColorHelper.integrateCSS(navSashNavigator);
			theFullCss.append(theCss);		
		}
		if(navSash!=null){
			theCss = ThemeColorHelper.integrateCSS(navSash);
			theFullCss.append(theCss);		
		}					
		
		if(shortCutbackground!=null) {
			theCss = ThemeColorHelper.integrateCSS(shortCutbackground);
			theFullCss.append(theCss);
		}

		if(shortCutSeparator!=null) {
			theCss = ThemeColorHelper.integrateCSS(shortCutSeparator);
			theFullCss.append(theCss);
		}

		if(searchBox!=null) {
			theCss = ThemeColorHelper.integrateCSS(searchBox);
			theFullCss.append(theCss);
		}
		
		if(statusBar!=null) {
			theCss = ThemeColorHelper.integrateCSS(statusBar);
			theFullCss.append(theCss);
		}
		
		if(statusbarHover!=null) {
			theCss = ThemeColorHelper.integrateCSS(statusbarHover);
			theFullCss.append(theCss);
		}
		
		if(shortCutLaunchBgColor!=null){
			theCss = ThemeColorHelper.integrateCSS(shortCutLaunchBgColor);
			theFullCss.append(theCss);		
		}			
		if(shortCutShotcutBarLaunchButtonDefaultColor!=null){
			theCss = ThemeColorHelper.integrateCSS(shortCutShotcutBarLaunchButtonDefaultColor);
			theFullCss.append(theCss);		
		}			
		if(launchbuttonHover!=null){
			theCss = ThemeColorHelper.integrateCSS(launchbuttonHover);
			theFullCss.append(theCss);		
		}	
		if(actionBarColor!=null){ 
			theCss = ThemeColorHelper.integrateCSS(actionBarColor);
			theFullCss.append(theCss);		
		}
		if(abHoverColor!=null){ 
			theCss = ThemeColorHelper.integrateCSS(abHoverColor);
			theFullCss.append(theCss);		
		}			
		if(tabColor!=null){
			theCss = ThemeColorHelper.integrateCSS(tabColor);
			theFullCss.append(theCss);		
		}
		if(tabSelColor!=null){
			theCss = ThemeColorHelper.integrateCSS(tabSelColor);			
			theFullCss.append(theCss);		
		}
		if(tabFocusColor!=null) {
			theCss = ThemeColorHelper.integrateCSS(tabFocusColor);
			theFullCss.append(theCss);
		}
		if (tabFolderColor!=null) {
			theCss = ThemeColorHelper.integrateCSS(tabFolderColor);
			theFullCss.append(theCss);
		}
		if (shortCutSelectionColor!=null) {
			theCss = ThemeColorHelper.integrateCSS(shortCutSelectionColor);
			theFullCss.append(theCss);		
		}
		if (navSashButton!=null) {
			theCss = ThemeColorHelper.integrateCSS(navSashButton);
			theFullCss.append(theCss);		
		}
		if (addBtnColor!=null) {
			theCss = ThemeColorHelper.integrateCSS(addBtnColor);
			theFullCss.append(theCss);		
		}
	
		IEclipsePreferences ieclipsepreferences = managedSettings.getNode(RCP_UI_PLUGIN);
		// Store the generated css for the current theme
		if (theFullCss.equals("")){
			//Do nothing, no values will change
		} else {			
			// Only the two theme ids below have a storage key; under any other current theme the
			// CSS built above is not stored, while the colors are still saved by
			// saveComponentColors afterwards.
			if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.oneui.theme")){
				ieclipsepreferences.put("USER_THEMES", theFullCss.toString());
			} else if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.v11.theme")) {
				ieclipsepreferences.put("V11_USER_THEMES", theFullCss.toString());
			}			
		}
	}
	
	/**
	 * Parses the string with ThemeColorHelper.getRGB and sets the result on the editor's
	 * ColorSelector. When parsing yields null the editor keeps its current color, so a missing or
	 * malformed stored value leaves whatever the editor already showed.
	 */
	private void applyComponentColors(ColorFieldEditor theCFE, String theString) {
		RGB theRGB = ThemeColorHelper.getRGB(theString);		
		if (theRGB != null) {
			theCFE.getColorSelector().setColorValue(theRGB);	
		}		
	}	
	
	private void saveComponentColors() {
		// Save the custom theme color
		String theRGB = ThemeColorHelper.getRGBString(getCustomThemeColor());
		theStore.setValue(PreferenceConstants.getCustomThemeColor(), theRGB);	

		
		// Save the component colors from the component panels to user preferences
		theRGB = ThemeColorHelper.getRGBString(getNavBackgroundColor());
		theStore.setValue(PreferenceConstants.getNavBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getNavTextColor());
		theStore.setValue(PreferenceConstants.getNavTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getNavSelectionColor());
		theStore.setValue(PreferenceConstants.getNavSelectionColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getNavFocusColor());
		theStore.setValue(PreferenceConstants.getNavFocusColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getNavSeparatorColor());
		theStore.setValue(PreferenceConstants.getNavSeparatorColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getNavTitleColor());
		theStore.setValue(PreferenceConstants.getNavTitlebarColor(), theRGB);
		
		theRGB = ThemeColorHelper.getRGBString(getShortcutBarBackgroundColor());	
		theStore.setValue(PreferenceConstants.getShortcutBarBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getShortcutBarTextColor());
		theStore.setValue(PreferenceConstants.getShortcutBarTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getShortcutBarSelectionColor());
		theStore.setValue(PreferenceConstants.getShortcutBarSelectionColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getShortcutBarSeparatorColor());
		theStore.setValue(PreferenceConstants.getShortcutBarSeparatorColor(), theRGB);

		theRGB = ThemeColorHelper.getRGBString(getStatusBarBackgroundColor());	
		theStore.setValue(PreferenceConstants.getStatusBarBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getStatusBarTextColor());
		theStore.setValue(PreferenceConstants.getStatusBarTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getStatusBarSelectionColor());
		theStore.setValue(PreferenceConstants.getStatusBarSelectionColor(), theRGB);
		
		theRGB = ThemeColorHelper.getRGBString(getActionBarBackgroundColor());
		theStore.setValue(PreferenceConstants.getActionbarBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getActionBarTextColor());
		theStore.setValue(PreferenceConstants.getActionbarTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getActionBarSelectionColor());
		theStore.setValue(PreferenceConstants.getActionbarSelectionColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getActionBarBorderColor());
		theStore.setValue(PreferenceConstants.getActionbarBorderColor(), theRGB);

		theRGB = ThemeColorHelper.getRGBString(getTabBackgroundColor());	
		theStore.setValue(PreferenceConstants.getTabBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getTabTextColor());
		theStore.setValue(PreferenceConstants.getTabTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getTabSelectionColor());
		theStore.setValue(PreferenceConstants.getTabSelectionColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getTabBorderColor());	
		theStore.setValue(PreferenceConstants.getTabBorderColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getTabFocusColor());
		theStore.setValue(PreferenceConstants.getTabFocusColor(), theRGB);
		
		theRGB = ThemeColorHelper.getRGBString(getSideshelfDatepickerBackgroundColor());	
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getSideshelfDatepickerTextColor());
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getSideshelfDatepickerSelectionColor());
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerSelectionColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getSideshelfTitlebarColor());	
		theStore.setValue(PreferenceConstants.getSideShelfTitlebarColor(), theRGB);

		theRGB = ThemeColorHelper.getRGBString(getCalDatepickerBackgroundColor());	
		theStore.setValue(PreferenceConstants.getCalDatepickerBackgroundColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getCalDatepickerTextColor());	
		theStore.setValue(PreferenceConstants.getCalDatepickerTextColor(), theRGB);
		theRGB = ThemeColorHelper.getRGBString(getCalDatepickerSelectionColor());	
		theStore.setValue(PreferenceConstants.getCalDatepickerSelectionColor(), theRGB);
	}

	/**
	 * Returns false only when all 30 editor colors, theme picker included, equal their default
	 * strings; each nested test checks one editor and the first mismatch falls through to return
	 * true. The defaults come from PreferenceConstants, not from the store, so colors saved
	 * earlier still count as changes and regenerate the CSS on every save.
	 */
	private boolean isPanelUpdated() {		
		// Query the various component color editors and see whether Color Selector values differ from the defaults.
		if (ThemeColorHelper.getRGBString(customThemeCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getCustomThemeColorDef())){
			if (ThemeColorHelper.getRGBString(navBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getNavBackgroundColorDef())) {
				if (ThemeColorHelper.getRGBString(navTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getNavTextColorDef())) {
					if (ThemeColorHelper.getRGBString(navSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getNavSelectionColorDef())) {
						if (ThemeColorHelper.getRGBString(navFocusCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getNavFocusColorDef())) {
							if (ThemeColorHelper.getRGBString(navSeparatorCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getNavSeparatorColorDef())) {
								if (ThemeColorHelper.getRGBString(navTitlebarCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getNavTitlebarColorDef())) {
									if (ThemeColorHelper.getRGBString(shortcutBarBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSbBackgroundColorDef())) {
										if (ThemeColorHelper.getRGBString(shortcutBarTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSbTextColorDef())) {
											if (ThemeColorHelper.getRGBString(shortcutBarSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSbSelectionColorDef())) {
												if (ThemeColorHelper.getRGBString(shortcutBarSeparatorCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSbSeparatorColorDef())) {
													if (ThemeColorHelper.getRGBString(statusBarBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getStbBackgroundColorDef())) {
														if (ThemeColorHelper.getRGBString(statusBarTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getStbTextColorDef())) {
															if (ThemeColorHelper.getRGBString(statusBarSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getStbSelectionColorDef())) {
																if (ThemeColorHelper.getRGBString(actionBarBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getAbBackgroundColorDef())) {
																	if (ThemeColorHelper.getRGBString(actionBarTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getAbTextColorDef())) {
																		if (ThemeColorHelper.getRGBString(actionBarSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getAbSelectionColorDef())) {
																			if (ThemeColorHelper.getRGBString(actionBarBorderCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getAbBorderColorDef())) {
																				if (ThemeColorHelper.getRGBString(tabBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getTabBackgroundColorDef())) {
																					if (ThemeColorHelper.getRGBString(tabTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getTabTextColorDef())) {
																						if (ThemeColorHelper.getRGBString(tabSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getTabSelectionColorDef())) {
																							if (ThemeColorHelper.getRGBString(tabFocusCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getTabFocusColorDef())) {
																								if (ThemeColorHelper.getRGBString(tabBorderCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getTabBorderColorDef())) {
																									if (ThemeColorHelper.getRGBString(sideshelfDatepickerBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSsDatepickerBackgroundColorDef())) {
																										if (ThemeColorHelper.getRGBString(sideshelfDatepickerTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSsDatepickerTextColorDef())) {
																											if (ThemeColorHelper.getRGBString(sideshelfDatepickerSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSsDatepickerSelectionColorDef())) {
																												if (ThemeColorHelper.getRGBString(sideshelfTitlebarCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getSsTitlebarColorDef())) {		
																													if (ThemeColorHelper.getRGBString(calDatepickerBackgroundCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getCalDatepickerBackgroundColorDef())) {
																														if (ThemeColorHelper.getRGBString(calDatepickerTextCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getCalDatepickerTextColorDef())) {
																															if (ThemeColorHelper.getRGBString(calDatepickerSelectionCFE.getColorSelector().getColorValue()).equals(PreferenceConstants.getCalDatepickerSelectionColorDef())) {
																																return false;
																															}
																														}
																													}
																												}																								
																											}
																										}
																									}
																								}
																							}						
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}									
								} 
							}
						}
					}
				}
			}
			
		}
		return true;
	}
	
	
	/**
	 * Loads each editor, theme picker included, from the preference store under the same 30 keys
	 * saveComponentColors writes; values that do not parse are skipped by applyComponentColors.
	 */
	private void initComponentColors() {
		// Initialize component colors from Preference Store 		
		applyComponentColors(customThemeCFE, theStore.getString(PreferenceConstants.getCustomThemeColor()));
		applyComponentColors(navBackgroundCFE, theStore.getString(PreferenceConstants.getNavBackgroundColor()));
		applyComponentColors(navTextCFE, theStore.getString(PreferenceConstants.getNavTextColor()));
		applyComponentColors(navSelectionCFE, theStore.getString(PreferenceConstants.getNavSelectionColor()));
		applyComponentColors(navFocusCFE, theStore.getString(PreferenceConstants.getNavFocusColor()));
		applyComponentColors(navSeparatorCFE, theStore.getString(PreferenceConstants.getNavSeparatorColor()));
		applyComponentColors(navTitlebarCFE, theStore.getString(PreferenceConstants.getNavTitlebarColor()));

		applyComponentColors(shortcutBarBackgroundCFE, theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor()));
		applyComponentColors(shortcutBarTextCFE, theStore.getString(PreferenceConstants.getShortcutBarTextColor()));
		applyComponentColors(shortcutBarSelectionCFE, theStore.getString(PreferenceConstants.getShortcutBarSelectionColor()));
		applyComponentColors(shortcutBarSeparatorCFE, theStore.getString(PreferenceConstants.getShortcutBarSeparatorColor()));
	
		applyComponentColors(statusBarBackgroundCFE, theStore.getString(PreferenceConstants.getStatusBarBackgroundColor()));
		applyComponentColors(statusBarTextCFE, theStore.getString(PreferenceConstants.getStatusBarTextColor()));
		applyComponentColors(statusBarSelectionCFE, theStore.getString(PreferenceConstants.getStatusBarSelectionColor()));
		
		applyComponentColors(actionBarBackgroundCFE, theStore.getString(PreferenceConstants.getActionbarBackgroundColor()));
		applyComponentColors(actionBarTextCFE, theStore.getString(PreferenceConstants.getActionbarTextColor()));
		applyComponentColors(actionBarSelectionCFE, theStore.getString(PreferenceConstants.getActionbarSelectionColor()));
		applyComponentColors(actionBarBorderCFE, theStore.getString(PreferenceConstants.getActionbarBorderColor()));
		
		applyComponentColors(tabBackgroundCFE, theStore.getString(PreferenceConstants.getTabBackgroundColor()));
		applyComponentColors(tabTextCFE, theStore.getString(PreferenceConstants.getTabTextColor()));
		applyComponentColors(tabSelectionCFE, theStore.getString(PreferenceConstants.getTabSelectionColor()));
		applyComponentColors(tabFocusCFE, theStore.getString(PreferenceConstants.getTabFocusColor()));
		applyComponentColors(tabBorderCFE, theStore.getString(PreferenceConstants.getTabBorderColor()));
		
		applyComponentColors(sideshelfDatepickerBackgroundCFE, theStore.getString(PreferenceConstants.getSideShelfDatepickerBackgroundColor()));
		applyComponentColors(sideshelfDatepickerTextCFE, theStore.getString(PreferenceConstants.getSideShelfDatepickerTextColor()));
		applyComponentColors(sideshelfDatepickerSelectionCFE, theStore.getString(PreferenceConstants.getSideShelfDatepickerSelectionColor()));
		applyComponentColors(sideshelfTitlebarCFE, theStore.getString(PreferenceConstants.getSideShelfTitlebarColor()));

		applyComponentColors(calDatepickerBackgroundCFE, theStore.getString(PreferenceConstants.getCalDatepickerBackgroundColor()));
		applyComponentColors(calDatepickerTextCFE, theStore.getString(PreferenceConstants.getCalDatepickerTextColor()));
		applyComponentColors(calDatepickerSelectionCFE, theStore.getString(PreferenceConstants.getCalDatepickerSelectionColor()));		
	}	
	
	/**
	 * Sets the same 30 editors to the default strings isPanelUpdated compares against, so right
	 * after this isPanelUpdated returns false unless a default string fails to parse and leaves an
	 * editor unchanged.
	 */
	private void initDefaultComponentColors() {		
		// Initialize component colors from PreferenceConstants 		
		applyComponentColors(customThemeCFE, PreferenceConstants.getCustomThemeColorDef());
		applyComponentColors(navBackgroundCFE, PreferenceConstants.getNavBackgroundColorDef());		
		applyComponentColors(navTextCFE, PreferenceConstants.getNavTextColorDef());
		applyComponentColors(navSelectionCFE, PreferenceConstants.getNavSelectionColorDef());
		applyComponentColors(navFocusCFE, PreferenceConstants.getNavFocusColorDef());	
		applyComponentColors(navSeparatorCFE, PreferenceConstants.getNavSeparatorColorDef());
		applyComponentColors(navTitlebarCFE, PreferenceConstants.getNavTitlebarColorDef());
		
		applyComponentColors(shortcutBarBackgroundCFE, PreferenceConstants.getSbBackgroundColorDef());
		applyComponentColors(shortcutBarTextCFE, PreferenceConstants.getSbTextColorDef());
		applyComponentColors(shortcutBarSelectionCFE, PreferenceConstants.getSbSelectionColorDef());
		applyComponentColors(shortcutBarSeparatorCFE, PreferenceConstants.getSbSeparatorColorDef());
		
		applyComponentColors(statusBarBackgroundCFE, PreferenceConstants.getStbBackgroundColorDef());
		applyComponentColors(statusBarTextCFE, PreferenceConstants.getStbTextColorDef());
		applyComponentColors(statusBarSelectionCFE, PreferenceConstants.getStbSelectionColorDef());

		applyComponentColors(actionBarBackgroundCFE, PreferenceConstants.getAbBackgroundColorDef());
		applyComponentColors(actionBarTextCFE, PreferenceConstants.getAbTextColorDef());
		applyComponentColors(actionBarSelectionCFE, PreferenceConstants.getAbSelectionColorDef());
		applyComponentColors(actionBarBorderCFE, PreferenceConstants.getAbBorderColorDef());

		applyComponentColors(tabBackgroundCFE, PreferenceConstants.getTabBackgroundColorDef());
		applyComponentColors(tabTextCFE, PreferenceConstants.getTabTextColorDef());
		applyComponentColors(tabSelectionCFE, PreferenceConstants.getTabSelectionColorDef());
		applyComponentColors(tabFocusCFE, PreferenceConstants.getTabFocusColorDef());
		applyComponentColors(tabBorderCFE, PreferenceConstants.getTabBorderColorDef());

		applyComponentColors(sideshelfDatepickerBackgroundCFE, PreferenceConstants.getSsDatepickerBackgroundColorDef());
		applyComponentColors(sideshelfDatepickerTextCFE, PreferenceConstants.getSsDatepickerTextColorDef());
		applyComponentColors(sideshelfDatepickerSelectionCFE, PreferenceConstants.getSsDatepickerSelectionColorDef());
		applyComponentColors(sideshelfTitlebarCFE, PreferenceConstants.getSsTitlebarColorDef());

		applyComponentColors(calDatepickerBackgroundCFE, PreferenceConstants.getCalDatepickerBackgroundColorDef());
		applyComponentColors(calDatepickerTextCFE, PreferenceConstants.getCalDatepickerTextColorDef());
		applyComponentColors(calDatepickerSelectionCFE, PreferenceConstants.getCalDatepickerSelectionColorDef());		
	}
	
	/**
	 * Create navigator panel properties group
	 * 
	 * @param theComp
	 */
	private void createNavPanel(Composite theComp) {
		// The wrapper stacks the expand button over the panel with a vertical RowLayout and no top
		// or height margin; its FILL_BOTH data is replaced by navPanelData further down.
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		navigatorButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		navigatorButton.setLabel(UIMessages.getString("CustomizeThemesDialog.Navigator")); //$NON-NLS-1$
		// A click flips the button state first, so toggleNavProperties reads the new state.
		navigatorButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				navigatorButton.changeExpendState();
				toggleNavProperties();
			}
		});

		navPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		// Six equal columns: the first row holds the six captions and the second the six editors
		// beneath them.
		GridLayout navLayout = new GridLayout(6, true);
		navPanel.setLayout(navLayout);
		
		// Create nav panel properties
		createNavPanelProperties();
		// The panel is still visible when the width is measured, so widthHint records the expanded
		// width and the collapsed wrapper keeps that width instead of making the dialog narrower.
		navigatorButton.setExpend(false);
		navPanelData = new GridData(GridData.FILL_BOTH);				
		navPanelData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		navPanelData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(navPanelData);
		
		// Applies the collapsed state just set, hiding the panel and shrinking the wrapper.
		toggleNavProperties();
	}

	/**
	 * Toggle navigator properties visibility based on the expand state
	 */
	private void toggleNavProperties() {
		// Expanded sets heightHint to -1, which is SWT.DEFAULT, so the wrapper takes its preferred
		// height. Collapsed hides the panel and limits the wrapper to the button's height plus
		// VERTICAL_INDENT; for example a 20 pixel button gives 25. The wrapper's parent is then
		// packed and laid out, and the dialog resized to fit.
		if (navigatorButton.isExpend()) {
			navPanel.setVisible(true);
			navPanelData.heightHint = -1;
			navPanel.layout();
		} else {
			navPanel.setVisible(false);
			navPanelData.heightHint = navigatorButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		navPanel.getParent().pack();
		navPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Create navigator panel properties editor
	 */
	@SuppressWarnings("deprecation")
	private void createNavPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = navPanel.getChildren();
		// Disposes any existing children so a repeat call rebuilds the panel without duplicate
		// captions or editors; on the first call the panel is empty.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}
		
		// Row 1 Column 1 Background Color
		Label navBckgColorLabel = new Label(navPanel, SWT.WRAP);
		navBckgColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		navBckgColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label navTextColorLabel = new Label(navPanel, SWT.WRAP);
		navTextColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		navTextColorLabel.setLayoutData(textColorLabelData);		
		
		// Row 1 Column 3 Selection Color
		Label navSelColorLabel = new Label(navPanel, SWT.WRAP);
		navSelColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SelectionColor")); //$NON-NLS-1$
		GridData selectColorLabelData = new GridData();
		selectColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		navSelColorLabel.setLayoutData(selectColorLabelData);
		
		// Row 1 Column 4 Focus Color
		Label navFocusColorLabel = new Label(navPanel, SWT.WRAP);
		navFocusColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.FocusColor")); //$NON-NLS-1$
		GridData focusColorLabelData = new GridData();
		// Only the focus, separator and title bar captions get this top indent.
		focusColorLabelData.verticalIndent=VERTICAL_INDENT;
		focusColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		navFocusColorLabel.setLayoutData(focusColorLabelData);
		
		// Row 1 Column 5 Separator Color
		Label navSeparatorColorLabel = new Label(navPanel, SWT.WRAP);
		navSeparatorColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SeparatorColor")); //$NON-NLS-1$
		GridData separatorColorLabelData = new GridData();
		separatorColorLabelData.verticalIndent=VERTICAL_INDENT;
		separatorColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		navSeparatorColorLabel.setLayoutData(separatorColorLabelData);
		
		// Row 1 Column 6 TitleBar Color
		Label navTitleBarColorLabel = new Label(navPanel, SWT.WRAP);
		navTitleBarColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TitleBarColor")); //$NON-NLS-1$
		GridData titleBarColorLabelData = new GridData();
		titleBarColorLabelData.verticalIndent=VERTICAL_INDENT;	
		titleBarColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		navTitleBarColorLabel.setLayoutData(titleBarColorLabelData);
		
		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(navPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		// The preference name passed here is the key saveComponentColors and initComponentColors
		// use for this color.
		navBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getNavBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);		
		renderColorEditor(navBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.BackgroundColor"), "NavigatorBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(navPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		navTextCFE = new ColorFieldEditor(PreferenceConstants.getNavTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(navTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.TextColor"), "NavigatorTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(navPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);
		navSelectionCFE = new ColorFieldEditor(PreferenceConstants.getNavSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(navSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.SelectionColor"), "NavigatorSelectionColor");
		
		// Row 2 Column 4 Focus Color FieldEditor
		Composite ifeFocusColorComposite = new Composite(navPanel, SWT.NONE);
		GridData ifeFocusColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeFocusColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeFocusColorComposite.setLayoutData(ifeFocusColorData);		
		navFocusCFE = new ColorFieldEditor(PreferenceConstants.getNavFocusColor(), COLOR_LABEL, ifeFocusColorComposite);
		renderColorEditor(navFocusCFE, ifeFocusColorComposite, UIMessages.getString("CustomizeThemesDialog.FocusColor"), "NavigatorFocusColor");
		
		// Row 2 Column 5 Separator Color FieldEditor
		Composite ifeSeparatorColorComposite = new Composite(navPanel, SWT.NONE);
		GridData ifeSeparatorColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSeparatorColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeSeparatorColorComposite.setLayoutData(ifeSeparatorColorData);
		navSeparatorCFE = new ColorFieldEditor(PreferenceConstants.getNavSeparatorColor(), COLOR_LABEL, ifeSeparatorColorComposite);
		renderColorEditor(navSeparatorCFE, ifeSeparatorColorComposite, UIMessages.getString("CustomizeThemesDialog.SeparatorColor"), "NavigatorSeparatorColor");
		
		// Row 2 Column 6 TitleBar Color FieldEditor
		Composite ifeTitleBarColorComposite = new Composite(navPanel, SWT.NONE);
		GridData ifeTitleBarColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTitleBarColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeTitleBarColorComposite.setLayoutData(ifeTitleBarColorData);
		navTitlebarCFE = new ColorFieldEditor(PreferenceConstants.getNavTitlebarColor(), COLOR_LABEL, ifeTitleBarColorComposite);
		renderColorEditor(navTitlebarCFE, ifeTitleBarColorComposite, UIMessages.getString("CustomizeThemesDialog.TitleBarColor"), "NavigatorTitlebarColor");
	}
	
	/**
	 * Create shortcut bar panel properties group
	 * 
	 * @param theComp
	 */
	private void createShortcutbarPanel(Composite theComp) {
		// Same wrapper, button and collapse sequence as the navigator panel; only the caption,
		// column count and property method differ.
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		shortcutBarButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		shortcutBarButton.setLabel(UIMessages.getString("CustomizeThemesDialog.ShortcutBar")); //$NON-NLS-1$
		shortcutBarButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				shortcutBarButton.changeExpendState();
				toggleShortcutBarProperties();
			}
		});

		shortcutBarPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		GridLayout navLayout = new GridLayout();
		// Four columns, matching the four captions and four editors: background, text, selection
		// and separator.
		navLayout.numColumns = 4;
		shortcutBarPanel.setLayout(navLayout);
		
		// Create properties for shortcut bar panel
		createShortcutBarPanelProperties();
		// Collapsed only after the properties exist, so the width measured next includes the
		// expanded panel.
		shortcutBarButton.setExpend(false);
		shortcutBarData = new GridData(GridData.FILL_BOTH);				
		shortcutBarData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		shortcutBarData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(shortcutBarData);
		
		toggleShortcutBarProperties();
	}
	
	/**
	 * Builds the status bar panel with the same wrapper, button and collapse sequence as the other
	 * panels.
	 */
	private void createStatusBarPanel(Composite theComp) {
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		statusBarButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		statusBarButton.setLabel(UIMessages.getString("CustomizeThemesDialog.StatusBar")); //$NON-NLS-1$
		statusBarButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				statusBarButton.changeExpendState();
				toggleStatusBarProperties();
			}
		});

		statusBarPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		GridLayout navLayout = new GridLayout();
		// Three columns for background, text and selection.
		navLayout.numColumns = 3;
		statusBarPanel.setLayout(navLayout);
		
		// Create properties for stauts bar panel
		createStatusBarPanelProperties();
		statusBarButton.setExpend(false);
		statusBarData = new GridData(GridData.FILL_BOTH);				
		statusBarData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		statusBarData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(statusBarData);

		toggleStatusBarProperties();
	}

	/**
	 * Toggle shortcut bar panel properties visibility based on the expand state
	 */
	private void toggleShortcutBarProperties() {
		// Same expand and collapse handling as toggleNavProperties, applied to the shortcut bar
		// panel and its layout data.
		if (shortcutBarButton.isExpend()) {
			shortcutBarPanel.setVisible(true);
			shortcutBarData.heightHint = -1;
			shortcutBarPanel.layout();
		} else {
			shortcutBarPanel.setVisible(false);
			shortcutBarData.heightHint = shortcutBarButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		shortcutBarPanel.getParent().pack();
		shortcutBarPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Toggle status bar panel properties visibility based on the expand state
	 */
	private void toggleStatusBarProperties() {
		// Same expand and collapse handling, for the status bar panel.
		if (statusBarButton.isExpend()) {
			statusBarPanel.setVisible(true);
			statusBarData.heightHint = -1;
			statusBarPanel.layout();
		} else {
			statusBarPanel.setVisible(false);
			statusBarData.heightHint = statusBarButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		statusBarPanel.getParent().pack();
		statusBarPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Create shortcut bar panel properties editor
	 */
	@SuppressWarnings("deprecation")
	private void createShortcutBarPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = shortcutBarPanel.getChildren();
		// Disposing existing children makes repeat calls rebuild the panel rather than append to
		// it.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}

		// Row 1 Column 1 Background Color
		Label backgroundColorLabel = new Label(shortcutBarPanel, SWT.WRAP);
		backgroundColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		backgroundColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label textColorLabel = new Label(shortcutBarPanel, SWT.WRAP);
		textColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		textColorLabel.setLayoutData(textColorLabelData);
		
		// Row 1 Column 3 Selection Color
		Label selectionColorLabel = new Label(shortcutBarPanel, SWT.WRAP);
		selectionColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SelectionColor")); //$NON-NLS-1$
		GridData selectionColorLabelData = new GridData();
		selectionColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		selectionColorLabel.setLayoutData(selectionColorLabelData);

		// Row 1 Column 4 Seperator Color
		Label separatorColorLabel = new Label(shortcutBarPanel, SWT.WRAP);
		separatorColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SeparatorColor")); //$NON-NLS-1$
		GridData separatorColorLabelData = new GridData();
		separatorColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		separatorColorLabel.setLayoutData(separatorColorLabelData);	
		
		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(shortcutBarPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		// Each editor's preference name matches the key used by the load and save methods for this
		// shortcut bar color.
		shortcutBarBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getShortcutBarBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);
		renderColorEditor(shortcutBarBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.BackgroundColor"), "ShortcutbarBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(shortcutBarPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		shortcutBarTextCFE = new ColorFieldEditor(PreferenceConstants.getShortcutBarTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(shortcutBarTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.TextColor"), "ShortcutbarTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(shortcutBarPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);		
		shortcutBarSelectionCFE = new ColorFieldEditor(PreferenceConstants.getShortcutBarSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(shortcutBarSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.SelectionColor"), "ShortcutbarSelectionColor");
			
		// Row 2 Column 4 Separator Color FieldEditor
		Composite ifeSeparatorColorComposite = new Composite(shortcutBarPanel, SWT.NONE);
		GridData ifeSeparatorColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSeparatorColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSeparatorColorComposite.setLayoutData(ifeSeparatorColorData);		
		shortcutBarSeparatorCFE = new ColorFieldEditor(PreferenceConstants.getShortcutBarSeparatorColor(), COLOR_LABEL, ifeSeparatorColorComposite);
		renderColorEditor(shortcutBarSeparatorCFE, ifeSeparatorColorComposite, UIMessages.getString("CustomizeThemesDialog.SeparatorColor"), "ShortcutbarSeparatorColor");
	}
	
	/**
	 * status bar panel 
	 */
	@SuppressWarnings("deprecation")
	private void createStatusBarPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = statusBarPanel.getChildren();
		// Clears the status bar panel before its captions and editors are rebuilt.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}
		
		// Row 1 Column 1 Background Color
		Label backgroundColorLabel = new Label(statusBarPanel, SWT.WRAP);
		backgroundColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		backgroundColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label textColorLabel = new Label(statusBarPanel, SWT.WRAP);
		textColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		textColorLabel.setLayoutData(textColorLabelData);
		
		// Row 1 Column 3 Selection Color
		Label selectionColorLabel = new Label(statusBarPanel, SWT.WRAP);
		selectionColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SelectionColor")); //$NON-NLS-1$
		GridData selectionColorLabelData = new GridData();
		selectionColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		selectionColorLabel.setLayoutData(selectionColorLabelData);
	
		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(statusBarPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		statusBarBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getStatusBarBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);
		renderColorEditor(statusBarBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.BackgroundColor"), "StatusBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(statusBarPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		statusBarTextCFE = new ColorFieldEditor(PreferenceConstants.getStatusBarTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(statusBarTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.TextColor"), "StatusbarTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(statusBarPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);		
		statusBarSelectionCFE = new ColorFieldEditor(PreferenceConstants.getStatusBarSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(statusBarSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.SelectionColor"), "StatusbarSelectionColor");

	}
	
	/**
	 * Create action bar panel properties group
	 * 
	 * @param theComp
	 */
	private void createActionbarPanel(Composite theComp) {
		// Same wrapper, button and collapse sequence as the other panels, for the action bar.
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		actionBarButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		actionBarButton.setLabel(UIMessages.getString("CustomizeThemesDialog.ActionBar")); //$NON-NLS-1$
		actionBarButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				actionBarButton.changeExpendState();
				toggleActionBarProperties();
			}
		});

		actionBarPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		GridLayout navLayout = new GridLayout();
		// Four columns: background, text, selection and border.
		navLayout.numColumns = 4;
		actionBarPanel.setLayout(navLayout);
		
		// Create properties for action bar panel
		createActionBarPanelProperties();
		actionBarButton.setExpend(false);
		actionBarData = new GridData(GridData.FILL_BOTH);				
		actionBarData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		actionBarData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(actionBarData);
		
		toggleActionBarProperties();
	}

	/**
	 * Toggle action bar panel properties visibility based on the expand state
	 */
	private void toggleActionBarProperties() {
		// Same expand and collapse handling, for the action bar panel.
		if (actionBarButton.isExpend()) {
			actionBarPanel.setVisible(true);
			actionBarData.heightHint = -1;
			actionBarPanel.layout();
		} else {
			actionBarPanel.setVisible(false);
			actionBarData.heightHint = actionBarButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		actionBarPanel.getParent().pack();
		actionBarPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Create action bar panel properties editor
	 */
	@SuppressWarnings("deprecation")
	private void createActionBarPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = actionBarPanel.getChildren();
		// Clears the action bar panel before its captions and editors are rebuilt.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}

		// Row 1 Column 1 Background Color
		Label backgroundColorLabel = new Label(actionBarPanel, SWT.WRAP);
		backgroundColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		backgroundColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label textColorLabel = new Label(actionBarPanel, SWT.WRAP);
		textColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		textColorLabel.setLayoutData(textColorLabelData);
		
		// Row 1 Column 3 Selection Color
		Label selectionColorLabel = new Label(actionBarPanel, SWT.WRAP);
		selectionColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SelectionColor")); //$NON-NLS-1$
		GridData selectionColorLabelData = new GridData();
		selectionColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH); 
		selectionColorLabel.setLayoutData(selectionColorLabelData);

		// Row 1 Column 4 Border Color
		Label borderColorLabel = new Label(actionBarPanel, SWT.WRAP);
		borderColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BorderColor")); //$NON-NLS-1$
		GridData borderColorLabelData = new GridData();
		borderColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		borderColorLabel.setLayoutData(borderColorLabelData);	
		
		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(actionBarPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		// The border editor below completes the fourth column and is read by updateCss for both
		// the bar and its hover fragment.
		actionBarBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getActionbarBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);
		renderColorEditor(actionBarBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.BackgroundColor"), "ActionbarBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(actionBarPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		actionBarTextCFE = new ColorFieldEditor(PreferenceConstants.getActionbarTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(actionBarTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.TextColor"), "ActionbarTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(actionBarPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);		
		actionBarSelectionCFE = new ColorFieldEditor(PreferenceConstants.getActionbarSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(actionBarSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.SelectionColor"), "ActionbarSelectionColor");
			
		// Row 2 Column 4 Border Color FieldEditor
		Composite ifeBorderColorComposite = new Composite(actionBarPanel, SWT.NONE);
		GridData ifeBorderColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBorderColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeBorderColorComposite.setLayoutData(ifeBorderColorData);		
		actionBarBorderCFE = new ColorFieldEditor(PreferenceConstants.getActionbarBorderColor(), COLOR_LABEL, ifeBorderColorComposite);
		renderColorEditor(actionBarBorderCFE, ifeBorderColorComposite, UIMessages.getString("CustomizeThemesDialog.BorderColor"), "ActionbarBorderColor");
	}
	
	
	/**
	 * Create tab panel properties group
	 * 
	 * @param theComp
	 */
	private void createTabPanel(Composite theComp) {
		// Same wrapper, button and collapse sequence, for the tab panel.
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		tabButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		tabButton.setLabel(UIMessages.getString("CustomizeThemesDialog.Tab")); //$NON-NLS-1$
		tabButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				tabButton.changeExpendState();
				toggleTabProperties();
			}
		});

		tabPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		GridLayout navLayout = new GridLayout();
		// Five columns: background, text, selection, focus and border.
		navLayout.numColumns = 5;
		tabPanel.setLayout(navLayout);
		
		// Create properties for tab panel
		createTabPanelProperties();
		tabButton.setExpend(false);
		tabData = new GridData(GridData.FILL_BOTH);				
		tabData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		tabData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(tabData);
		
		toggleTabProperties();
	}

	/**
	 * Toggle tab panel properties visibility based on the expand state
	 */
	private void toggleTabProperties() {
		// Same expand and collapse handling, for the tab panel.
		if (tabButton.isExpend()) {
			tabPanel.setVisible(true);
			tabData.heightHint = -1;
			tabPanel.layout();
		} else {
			tabPanel.setVisible(false);
			tabData.heightHint = tabButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		tabPanel.getParent().pack();
		tabPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Create tab panel properties editor
	 */
	@SuppressWarnings("deprecation")
	private void createTabPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = tabPanel.getChildren();
		// Clears the tab panel before its captions and editors are rebuilt.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}

		// Row 1 Column 1 Background Color
		Label backgroundColorLabel = new Label(tabPanel, SWT.WRAP);
		backgroundColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		backgroundColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label textColorLabel = new Label(tabPanel, SWT.WRAP);
		textColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		textColorLabel.setLayoutData(textColorLabelData);
		
		// Row 1 Column 3 Selection Color
		Label selectionColorLabel = new Label(tabPanel, SWT.WRAP);
		selectionColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.SelectionColor")); //$NON-NLS-1$
		GridData selectionColorLabelData = new GridData();
		selectionColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH); 
		selectionColorLabel.setLayoutData(selectionColorLabelData);
		
		// Row 1 Column 4 Focus Color
		Label focusColorLabel = new Label(tabPanel, SWT.WRAP);
		focusColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.FocusColor")); //$NON-NLS-1$
		GridData focusColorLabelData = new GridData();
		focusColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH); 
		focusColorLabel.setLayoutData(focusColorLabelData);

		// Row 1 Column 5 Border Color
		Label separatorColorLabel = new Label(tabPanel, SWT.WRAP);
		separatorColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.BorderColor")); //$NON-NLS-1$
		GridData borderColorLabelData = new GridData();
		borderColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		separatorColorLabel.setLayoutData(borderColorLabelData);	
		
		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(tabPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		// The tab editors feed three separate checks in updateCss: background, text and border
		// together; selection with border; and focus alone.
		tabBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getTabBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);
		renderColorEditor(tabBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.BackgroundColor"), "TabBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(tabPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		tabTextCFE = new ColorFieldEditor(PreferenceConstants.getTabTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(tabTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.TextColor"), "TabTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(tabPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);		
		tabSelectionCFE = new ColorFieldEditor(PreferenceConstants.getTabSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(tabSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.SelectionColor"), "TabSelectionColor");
			
		// Row 2 Column 4 Focus Color FieldEditor
		Composite ifeFocusColorComposite = new Composite(tabPanel, SWT.NONE);
		GridData ifeFocusColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeFocusColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeFocusColorComposite.setLayoutData(ifeFocusColorData);		
		tabFocusCFE = new ColorFieldEditor(PreferenceConstants.getTabFocusColor(), COLOR_LABEL, ifeFocusColorComposite);
		renderColorEditor(tabFocusCFE, ifeFocusColorComposite, UIMessages.getString("CustomizeThemesDialog.FocusColor"), "TabFocusColor");
			
		// Row 2 Column 5 Border Color FieldEditor
		Composite ifeBorderColorComposite = new Composite(tabPanel, SWT.NONE);
		GridData ifeBorderColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBorderColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeBorderColorComposite.setLayoutData(ifeBorderColorData);		
		tabBorderCFE = new ColorFieldEditor(PreferenceConstants.getTabBorderColor(), COLOR_LABEL, ifeBorderColorComposite);
		renderColorEditor(tabBorderCFE, ifeBorderColorComposite, UIMessages.getString("CustomizeThemesDialog.BorderColor"), "TabBorderColor");
	}
	
	
	/**
	 * Create sideshelff  panel properties group
	 * 
	 * @param theComp
	 */
	private void createSideShelfPanel(Composite theComp) {
		// Same wrapper, button and collapse sequence, for the side shelf.
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		sideShelfButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		sideShelfButton.setLabel(UIMessages.getString("CustomizeThemesDialog.SideShelf")); //$NON-NLS-1$
		sideShelfButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				sideShelfButton.changeExpendState();
				toggleSideShelfProperties();
			}
		});

		sideShelfPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		GridLayout navLayout = new GridLayout();
		// Four columns: three datepicker colors and the title bar.
		navLayout.numColumns = 4;
		sideShelfPanel.setLayout(navLayout);
		
		// Create properties for sideshelf panel
		createSideShelfPanelProperties();
		sideShelfButton.setExpend(false);
		sideShelfData = new GridData(GridData.FILL_BOTH);				
		sideShelfData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		sideShelfData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(sideShelfData);
		
		toggleSideShelfProperties();
	}

	/**
	 * Toggle sideshelf panel properties visibility based on the expand state
	 */
	private void toggleSideShelfProperties() {
		// Same expand and collapse handling, for the side shelf panel.
		if (sideShelfButton.isExpend()) {
			sideShelfPanel.setVisible(true);
			sideShelfData.heightHint = -1;
			sideShelfPanel.layout();
		} else {
			sideShelfPanel.setVisible(false);
			sideShelfData.heightHint = sideShelfButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		sideShelfPanel.getParent().pack();
		sideShelfPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Create sideshelff panel properties editor
	 */
	@SuppressWarnings("deprecation")
	private void createSideShelfPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = sideShelfPanel.getChildren();
		// Clears the side shelf panel before its captions and editors are rebuilt.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}

		// Row 1 Column 1 Background Color
		Label backgroundColorLabel = new Label(sideShelfPanel, SWT.WRAP);
		// The datepicker captions are shared with the calendar panel, and the title bar caption
		// with the navigator panel.
		backgroundColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.DatepickerBackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		backgroundColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label textColorLabel = new Label(sideShelfPanel, SWT.WRAP);
		textColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.DatepickerTextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		textColorLabel.setLayoutData(textColorLabelData);
		
		// Row 1 Column 3 Selection Color
		Label selectionColorLabel = new Label(sideShelfPanel, SWT.WRAP);
		selectionColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.DatepickerSelectionColor")); //$NON-NLS-1$
		GridData selectionColorLabelData = new GridData();
		selectionColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH); 
		selectionColorLabel.setLayoutData(selectionColorLabelData);

		// Row 1 Column 4 Title Color
		Label titleColorLabel = new Label(sideShelfPanel, SWT.WRAP);
		titleColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.TitleBarColor")); //$NON-NLS-1$
		GridData titleColorLabelData = new GridData();
		titleColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		titleColorLabel.setLayoutData(titleColorLabelData);	
		
		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(sideShelfPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		sideshelfDatepickerBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getSideShelfDatepickerBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);
		renderColorEditor(sideshelfDatepickerBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.DatepickerBackgroundColor"), "SideshelfDatepickerBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(sideShelfPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		sideshelfDatepickerTextCFE = new ColorFieldEditor(PreferenceConstants.getSideShelfDatepickerTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(sideshelfDatepickerTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.DatepickerTextColor"), "SideshelfDatepickerTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(sideShelfPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);		
		sideshelfDatepickerSelectionCFE = new ColorFieldEditor(PreferenceConstants.getSideShelfDatepickerSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(sideshelfDatepickerSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.DatepickerSelectionColor"), "SideshelfDatepickerSelectionColor");
			
		// Row 2 Column 4 Title Color FieldEditor
		Composite ifeTitleColorComposite = new Composite(sideShelfPanel, SWT.NONE);
		GridData ifeTitleColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTitleColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTitleColorComposite.setLayoutData(ifeTitleColorData);		
		// The title bar editor is the one color outside the datepicker group; updateCss builds its
		// fragment on every save.
		sideshelfTitlebarCFE = new ColorFieldEditor(PreferenceConstants.getSideShelfTitlebarColor(), COLOR_LABEL, ifeTitleColorComposite); 
		renderColorEditor(sideshelfTitlebarCFE, ifeTitleColorComposite, UIMessages.getString("CustomizeThemesDialog.TitleBarColor"), "SideshelfTitlebarColor");
	}
	
	/**
	 * Create calendar panel properties group
	 * 
	 * @param theComp
	 */
	private void createCalendarPanel(Composite theComp) {
		// Same wrapper, button and collapse sequence, for the calendar.
		Composite cusExpendBtnLayoutComp = new Composite(theComp, SWT.NONE);
		cusExpendBtnLayoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.marginTop = 0;
		rowLayout.marginHeight = 0;
		cusExpendBtnLayoutComp.setLayout(rowLayout);

		calendarButton = new CustomExpandButton(cusExpendBtnLayoutComp, SWT.NONE);
		calendarButton.setLabel(UIMessages.getString("CustomizeThemesDialog.Calendar")); //$NON-NLS-1$
		calendarButton.setExpendListener(new CustomExpandButtonListener() {

			public void toggleAction() {
				calendarButton.changeExpendState();
				toggleCalendarProperties();
			}
		});

		calendarPanel = new Composite(cusExpendBtnLayoutComp, SWT.NONE);
		GridLayout navLayout = new GridLayout();
		// Three columns for the datepicker background, text and selection colors.
		navLayout.numColumns = 3;
		calendarPanel.setLayout(navLayout);
		
		// Create properties for calendar panel
		createCalendarPanelProperties();
		calendarButton.setExpend(false);
		calendarData = new GridData(GridData.FILL_BOTH);				
		calendarData.widthHint = cusExpendBtnLayoutComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		calendarData.horizontalSpan = 2;	
		cusExpendBtnLayoutComp.setLayoutData(calendarData);
		
		toggleCalendarProperties();
	}

	/**
	 * Toggle calendar panel properties visibility based on the expand state
	 */
	private void toggleCalendarProperties() {
		// Same expand and collapse handling, for the calendar panel.
		if (calendarButton.isExpend()) {
			calendarPanel.setVisible(true);
			calendarData.heightHint = -1;
			calendarPanel.layout();
		} else {
			calendarPanel.setVisible(false);
			calendarData.heightHint = calendarButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y + VERTICAL_INDENT;			
		}
		calendarPanel.getParent().pack();
		calendarPanel.getParent().layout();
		resizeDialog();
	}
	
	/**
	 * Create calendar panel properties editor
	 */
	@SuppressWarnings("deprecation")
	private void createCalendarPanelProperties() {
		/**
		 * Clear panel before create new properties
		 */
		Control [] controls = calendarPanel.getChildren();
		// Clears the calendar panel before its captions and editors are rebuilt.
		for (int i = 0; i < controls.length; ++i) {
			if (!controls[i].isDisposed()) {
				controls[i].dispose();
			}
		}

		// Row 1 Column 1 Background Color
		Label backgroundColorLabel = new Label(calendarPanel, SWT.WRAP);
		backgroundColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.DatepickerBackgroundColor")); //$NON-NLS-1$
		GridData backgroundColorLabelData = new GridData();
		backgroundColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		backgroundColorLabel.setLayoutData(backgroundColorLabelData);
		
		// Row 1 Column 2 Text Color
		Label textColorLabel = new Label(calendarPanel, SWT.WRAP);
		textColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.DatepickerTextColor")); //$NON-NLS-1$
		GridData textColorLabelData = new GridData();
		textColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH);
		textColorLabel.setLayoutData(textColorLabelData);
		
		// Row 1 Column 3 Selection Color
		Label selectionColorLabel = new Label(calendarPanel, SWT.WRAP);
		selectionColorLabel.setText(UIMessages.getString("CustomizeThemesDialog.DatepickerSelectionColor")); //$NON-NLS-1$
		GridData selectionColorLabelData = new GridData();
		selectionColorLabelData.widthHint = convertWidthInCharsToPixels(LABEL_WIDTH); 
		selectionColorLabel.setLayoutData(selectionColorLabelData);

		// Row 2 Column 1 Background Color FieldEditor
		Composite ifeBackgroundColorComposite = new Composite(calendarPanel, SWT.NONE);
		GridData ifeBackgroundColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeBackgroundColorData.horizontalIndent = HORIZONTAL_INDENT;		
		// Only the calendar editors receive a top indent in addition to the left shift.
		ifeBackgroundColorData.verticalIndent = VERTICAL_INDENT;		
		ifeBackgroundColorComposite.setLayoutData(ifeBackgroundColorData);		
		calDatepickerBackgroundCFE = new ColorFieldEditor(PreferenceConstants.getCalDatepickerBackgroundColor(), COLOR_LABEL, ifeBackgroundColorComposite);
		renderColorEditor(calDatepickerBackgroundCFE, ifeBackgroundColorComposite, UIMessages.getString("CustomizeThemesDialog.DatepickerBackgroundColor"), "CalendarDatepickerBackgroundColor");
		
		// Row 2 Column 2 Text Color FieldEditor
		Composite ifeTextColorComposite = new Composite(calendarPanel, SWT.NONE);
		GridData ifeTextColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeTextColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeTextColorData.verticalIndent = VERTICAL_INDENT;
		ifeTextColorComposite.setLayoutData(ifeTextColorData);		
		calDatepickerTextCFE = new ColorFieldEditor(PreferenceConstants.getCalDatepickerTextColor(), COLOR_LABEL, ifeTextColorComposite);
		renderColorEditor(calDatepickerTextCFE, ifeTextColorComposite, UIMessages.getString("CustomizeThemesDialog.DatepickerTextColor"), "CalendarDatepickerTextColor");
		
		// Row 2 Column 3 Selection Color FieldEditor
		Composite ifeSelectionColorComposite = new Composite(calendarPanel, SWT.NONE);
		GridData ifeSelectionColorData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ifeSelectionColorData.horizontalIndent = HORIZONTAL_INDENT;
		ifeSelectionColorData.verticalIndent = VERTICAL_INDENT;
		ifeSelectionColorComposite.setLayoutData(ifeSelectionColorData);		
		calDatepickerSelectionCFE = new ColorFieldEditor(PreferenceConstants.getCalDatepickerSelectionColor(), COLOR_LABEL, ifeSelectionColorComposite);
		renderColorEditor(calDatepickerSelectionCFE, ifeSelectionColorComposite, UIMessages.getString("CustomizeThemesDialog.DatepickerSelectionColor"), "CalendarDatepickerSelectionColor");
	}
	
	/**
	 * Render color editor
	 * 
	 * @param theColorFieldEditor
	 * @param theComp
	 */
	private void renderColorEditor(ColorFieldEditor theColorFieldEditor, Composite theComp, String theTooltip, final String colorLabel) {
		// getLabelControl returns the editor's label, and moveAbove puts it ahead of the color
		// button in the composite's child order, which is the order the composite's layout places
		// them in.
		theColorFieldEditor.getLabelControl(theComp).moveAbove(theColorFieldEditor.getColorSelector().getButton());
		// The button fills its cell horizontally at the top of the cell.
		GridData buttonGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		theColorFieldEditor.getColorSelector().getButton().setLayoutData(buttonGridData);
		
		// A null tooltip leaves the button without one.
		if(theTooltip!=null){
			theColorFieldEditor.getColorSelector().getButton().setToolTipText(theTooltip);
		}
		
		// A color picked after Apply must be stored again by OK.
		theColorFieldEditor.getColorSelector().addListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				applied = false;
			}
		});
		
		// The accessible name is the fixed identifier passed as colorLabel, not the localized
		// tooltip text.
		theColorFieldEditor.getColorSelector().getButton().getAccessible().addAccessibleListener(new AccessibleAdapter() {			
			public void getName(AccessibleEvent e) {
				e.result = colorLabel;			
			}
		});
		
	}
	
	/**
	 * Resize dialog area to fit contents 
	 */
	private void resizeDialog() {
		// During createDialogArea the JFace field dialogArea is still null, because JFace assigns
		// it from that method's return value, so the initial collapses only resize the content
		// composite. Once the dialog is built, each toggle also packs the shell, and the listener
		// from configureShell then keeps its bottom on screen.
		if (dialogAreaComp != null) {
			dialogAreaComp.setSize(dialogAreaComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		if (this.dialogArea != null) {
			this.dialogArea.getShell().pack();
			this.dialogArea.getShell().redraw();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// super.okPressed runs first, so everything below happens after the dialog has been asked
		// to close. The flag applied is cleared by Restore Defaults and by a color change in an
		// editor. After an Apply, OK therefore stores nothing more unless one of those happened since.
		super.okPressed();		
		// If changes weren't applied...
		if (applied == false) {		
			// If there were changes to the component panels, update css
			boolean isDirty = isPanelUpdated();
			// Same save sequence as the Apply handler, skipped entirely when Apply already saved
			// and nothing changed since.
			if (isDirty) {
				updateCss();
			}
			
			saveComponentColors();
		
			// If restore defaults was hit, then remove the user theme entries from the managed settings
			if (restoreDefaults == true && isDirty == false) {
 				// Removes the icon families and the user theme key for the current theme, as the
 				// Apply handler does, only when every editor holds its default.
 				IEclipsePreferences ieclipsepreferences = managedSettings.getNode(RCP_UI_PLUGIN);
 				ieclipsepreferences.remove("NAV_ICON_FAMILY");
 				ieclipsepreferences.remove("SHORTCUT_ICON_FAMILY");
 				if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.oneui.theme")){
 					ieclipsepreferences.remove("USER_THEMES");
 				} else if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.v11.theme")) {
 					ieclipsepreferences.remove("V11_USER_THEMES");
 				}
 				restoreDefaults = false;
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	@Override
	protected void cancelPressed() {
		// Cancel adds no save step: colors and CSS stored by an earlier Apply remain, and later
		// edits are dropped with the dialog.
		super.cancelPressed();
	}

	/**
	 * Get navigator background RGB color
	 * 
	 * @return the selected color, or null
	 */
	private RGB getNavBackgroundColor() {
		// Reads the live color from the editor's selector, so it reflects the current pick before
		// anything is saved. Every getter follows this pattern and returns null only before its
		// editor has been created.
		if (navBackgroundCFE != null) {
			return navBackgroundCFE.getColorSelector().getColorValue();
		}

		return null;
	}

	/**
	 * Get navigator text RGB color
	 * 
	 * @return the selected color, or null
	 */
	private RGB getNavTextColor() {
		if (navTextCFE != null) {
			return navTextCFE.getColorSelector().getColorValue();
		}

		return null;
	}	
	
	/**
	 * Get navigator selection RGB color
	 * 
	 * @return the selected color, or null
	 */
	private RGB getNavSelectionColor() {
		if (navSelectionCFE != null) {
			return navSelectionCFE.getColorSelector().getColorValue();
		}

		return null;
	}
	
	/**
	 * Get navigator focus RGB color
	 * 
	 * @return the selected color, or null
	 */
	private RGB getNavFocusColor() {
		if (navFocusCFE != null) {
			return navFocusCFE.getColorSelector().getColorValue();
		}

		return null;
	}
	
	/**
	 * Get navigator separator RGB color
	 * 
	 * @return the selected color, or null
	 */
	private RGB getNavSeparatorColor() {
		if (navSeparatorCFE != null) {
			return navSeparatorCFE.getColorSelector().getColorValue();
		}

		return null;
	}
	
	/**
	 * Get navigator title bar RGB color
	 * 
	 * @return the selected color, or null
	 */
	private RGB getNavTitleColor() {
		if (navTitlebarCFE != null) {
			return navTitlebarCFE.getColorSelector().getColorValue();
		}

		return null;
	}
	
	/**
	 * Get short cut bar background RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getShortcutBarBackgroundColor() {
		if (shortcutBarBackgroundCFE != null) {
			return shortcutBarBackgroundCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	/**
	 * Get short cut bar text RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getShortcutBarTextColor() {
		if (shortcutBarTextCFE != null) {
			return shortcutBarTextCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	/**
	 * Get short cut bar selection RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getShortcutBarSelectionColor() {
		if (shortcutBarSelectionCFE != null) {
			return shortcutBarSelectionCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}


	/**
	 * Status bar getters use the same null-guarded read as the other getters.
	 */
	private RGB getStatusBarBackgroundColor() {
		if (statusBarBackgroundCFE != null) {
			return statusBarBackgroundCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	private RGB getStatusBarTextColor() {
		if (statusBarTextCFE != null) {
			return statusBarTextCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	private RGB getStatusBarSelectionColor() {
		if (statusBarSelectionCFE != null) {
			return statusBarSelectionCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	/**
	 * Get short cut bar separator RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getShortcutBarSeparatorColor() {
		if (shortcutBarSeparatorCFE != null) {
			return shortcutBarSeparatorCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get action bar background RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getActionBarBackgroundColor() {
		if (actionBarBackgroundCFE != null) {
			return actionBarBackgroundCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get action bar text RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getActionBarTextColor() {
		if (actionBarTextCFE != null) {
			return actionBarTextCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get action bar selection RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getActionBarSelectionColor() {
		if (actionBarSelectionCFE != null ) {
			return actionBarSelectionCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get action bar border RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getActionBarBorderColor() {
		if (actionBarBorderCFE != null) {
			return actionBarBorderCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Tab getters use the same null-guarded read; updateCss calls them only after createDialogArea
	 * has created the editors.
	 */
	private RGB getTabBackgroundColor() {
		if (tabBackgroundCFE != null) {
			return tabBackgroundCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	private RGB getTabTextColor() {
		if (tabTextCFE != null) {
			return tabTextCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	private RGB getTabSelectionColor() {
		if (tabSelectionCFE != null) {
			return tabSelectionCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	private RGB getTabFocusColor() {
		if (tabFocusCFE != null) {
			return tabFocusCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}
	
	private RGB getTabBorderColor() {
		if (tabBorderCFE !=null) {
			return tabBorderCFE.getColorSelector().getColorValue();
		}
		return null;
	}
	
	/**
	 * Get sideshelf datepicker background RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getSideshelfDatepickerBackgroundColor() {
		if (sideshelfDatepickerBackgroundCFE != null) {
			return sideshelfDatepickerBackgroundCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get sideshelf datepicker text RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getSideshelfDatepickerTextColor() {
		if (sideshelfDatepickerTextCFE != null) {
			return sideshelfDatepickerTextCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get sideshelf datepicker selection RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getSideshelfDatepickerSelectionColor() {
		if (sideshelfDatepickerSelectionCFE != null ) {
			return sideshelfDatepickerSelectionCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get sideshelf title bar RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getSideshelfTitlebarColor() {
		if (sideshelfTitlebarCFE != null) {
			return sideshelfTitlebarCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get calendar datepicker background RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getCalDatepickerBackgroundColor() {
		if (calDatepickerBackgroundCFE != null) {
			return calDatepickerBackgroundCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get calendar datepicker text RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getCalDatepickerTextColor() {
		if (calDatepickerTextCFE != null) {
			return calDatepickerTextCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get calendar datepicker selection RGB color
	 *  
	 * @return the selected color, or null
	 */
	private RGB getCalDatepickerSelectionColor() {
		if (calDatepickerSelectionCFE != null) {
			return calDatepickerSelectionCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	/**
	 * Get custom theme RGB color	 
	 * @return the selected color, or null
	 */
	private RGB getCustomThemeColor() {
		// saveComponentColors reads this first, storing the theme picker color alongside the
		// component colors.
		if (customThemeCFE != null) {
			return customThemeCFE.getColorSelector().getColorValue();
		}
		
		return null;
	}	
	
	
	/**
	 * Spreads five colors over the component editors. As called from the theme listener, icf and
	 * hlcf are both shade 0, grcf is shade 1, shcf shade 2 and shZenshcf shade 3. icf colors the
	 * navigator title bar; grcf the tab background; shcf the navigator focus, shortcut and status
	 * bar backgrounds and tab focus; shZenshcf the navigator, action bar and both datepicker
	 * backgrounds plus the navigator separator; hlcf every selection color and the shortcut bar
	 * separator.
	 */
	private void initSingleThemeComponentColors(RGB icf, RGB grcf, RGB shcf, RGB shZenshcf, RGB hlcf) {
		// Initialize navigator colors
		String navbackgroundRGBString = ThemeColorHelper.getRGBString(shZenshcf);
		applyComponentColors(navBackgroundCFE, navbackgroundRGBString);

		// Each text color is derived by getTextColor from the background it will sit on, so it
		// follows the picked shade.
		String navTexcolorRGBString = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(shZenshcf));
		applyComponentColors(navTextCFE, navTexcolorRGBString);
		
		String navSelectionColorRGBString = ThemeColorHelper.getRGBString(hlcf);
		applyComponentColors(navSelectionCFE, navSelectionColorRGBString);

		String navFocusColorRGBString = ThemeColorHelper.getRGBString(shcf);
		applyComponentColors(navFocusCFE, navFocusColorRGBString);		

		String navSeparatorColorRGBString =  ThemeColorHelper.getRGBString(shZenshcf);
		applyComponentColors(navSeparatorCFE, navSeparatorColorRGBString);		
		
		String navTitlebarColorRGBString = ThemeColorHelper.getRGBString(icf);
		applyComponentColors(navTitlebarCFE, navTitlebarColorRGBString);
		
		// Initialize shortcut bar colors.
		String shortcutBarBackgroundRGBString = ThemeColorHelper.getRGBString(shcf);
		applyComponentColors(shortcutBarBackgroundCFE, shortcutBarBackgroundRGBString);
		// The status bar editors copy the shortcut bar values: the same background here, the same
		// text and selection strings below.
		applyComponentColors(statusBarBackgroundCFE, shortcutBarBackgroundRGBString);
		
		String shortcutBarTextRGBString = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(shcf));		
		applyComponentColors(shortcutBarTextCFE, shortcutBarTextRGBString);
		applyComponentColors(statusBarTextCFE, shortcutBarTextRGBString);
		
		String shortcutBarSelectionRGBString = ThemeColorHelper.getRGBString(hlcf);
		applyComponentColors(shortcutBarSelectionCFE, shortcutBarSelectionRGBString);		
		applyComponentColors(shortcutBarSeparatorCFE, shortcutBarSelectionRGBString);		
		applyComponentColors(statusBarSelectionCFE, shortcutBarSelectionRGBString);		

		// Initialize action bar colors.	
		String actionBarBackgroundRGBString = ThemeColorHelper.getRGBString(shZenshcf);
		applyComponentColors(actionBarBackgroundCFE, actionBarBackgroundRGBString);
		
		String actionBarTextRGBString = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(shZenshcf));		
		applyComponentColors(actionBarTextCFE, actionBarTextRGBString);
		
		String actionBarSelectionRGBString = ThemeColorHelper.getRGBString(hlcf);
		applyComponentColors(actionBarSelectionCFE, actionBarSelectionRGBString);
		
		// Action bar border, tab border and side shelf title bar are reset to their defaults
		// rather than derived from the picked color.
		applyComponentColors(actionBarBorderCFE, PreferenceConstants.getAbBorderColorDef());
				
		// Initialize Tab colors.
		String tabbgColor = ThemeColorHelper.getRGBString(grcf);
		applyComponentColors(tabBackgroundCFE, tabbgColor);
		tabbgColor = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(grcf));
		applyComponentColors(tabTextCFE, tabbgColor);
		tabbgColor = ThemeColorHelper.getRGBString(hlcf);			
		applyComponentColors(tabSelectionCFE, tabbgColor);
		tabbgColor = ThemeColorHelper.getRGBString(shcf);
		applyComponentColors(tabFocusCFE, tabbgColor);
		applyComponentColors(tabBorderCFE, PreferenceConstants.getTabBorderColorDef());

		// Initialize sideshelf datepicker colors.
		String sideshelfDatepickerBackgroundRGBString = ThemeColorHelper.getRGBString(shZenshcf);
		applyComponentColors(sideshelfDatepickerBackgroundCFE, sideshelfDatepickerBackgroundRGBString);
		
		String sideshelfDatepickerTextRGBString = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(shZenshcf));		
		applyComponentColors(sideshelfDatepickerTextCFE, sideshelfDatepickerTextRGBString);
		
		String sideshelfDatepickerSelectionRGBString = ThemeColorHelper.getRGBString(hlcf);
		applyComponentColors(sideshelfDatepickerSelectionCFE, sideshelfDatepickerSelectionRGBString);
		
		applyComponentColors(sideshelfTitlebarCFE, PreferenceConstants.getSsTitlebarColorDef());

		// Initialize calendar datepicker colors.
		String calDatepickerBackgroundRGBString = ThemeColorHelper.getRGBString(shZenshcf);
		applyComponentColors(calDatepickerBackgroundCFE, calDatepickerBackgroundRGBString);
		
		String calDatepickerTextRGBString = ThemeColorHelper.getRGBString(ThemeColorHelper.getTextColor(shZenshcf));		
		applyComponentColors(calDatepickerTextCFE, calDatepickerTextRGBString);
		
		String calDatepickerSelectionRGBString = ThemeColorHelper.getRGBString(hlcf);
		applyComponentColors(calDatepickerSelectionCFE, calDatepickerSelectionRGBString);		
	}	
}
