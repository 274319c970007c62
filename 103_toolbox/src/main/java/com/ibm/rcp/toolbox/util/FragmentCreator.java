/*
 * Modal JFace window that shows a URL with one row per query parameter, lets the user choose which
 * parameters stay configurable, and on OK rebuilds the URL and then creates or updates a widget in
 * the pallete store. The three constructors fill prefs in different ways: parsed from the URL,
 * supplied by the caller, or taken from an existing widget in edit mode. All three then call init,
 * which sizes the per-row control arrays to prefs.length. createContents fills those arrays so
 * that index i in every array belongs to prefs[i], and validate and save read them back by the
 * same index. The OK button runs validate, then save, then close.
 */
package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that accepts a URL,
 * parses out and displays all parameters.  Users can specify
 * that each parameter be scrubbable.
 *
 */
public class FragmentCreator extends Window {
	
	/**
	 * Starting text for the title field; the title the user edits is read back from
	 * fragmentTitleText in save, not from here.
	 */
	private String fragmentTitle;
	
	/**
	 * Parameter list shown as rows; init reads its length, so it must be non-null before init
	 * runs.
	 */
	private WidgetPreference[] prefs;
	/**
	 * Null for a new fragment until save creates it through the provider; set by the constructor
	 * in edit mode and updated in place by save.
	 */
	private Widget item;
	
	// Indicates pallete item is being edited
	boolean editMode = false;
	
	// Common button check boxes
	private Button[] preferences;
	/**
	 * These arrays run parallel to preferences: init allocates them and createContents fills them,
	 * so entries stay null until the window contents have been created.
	 */
	private Button[] required;
	private Text[] prefDisplayNames;
	private Text[] prefDefaultValues;
	private Text[] enumValues;
	private Text fragmentTitleText;
	
	/**
	 * Used in save to look up the WidgetProvider in ProviderRegistry.
	 */
	private String providerId;
	
	/**
	 * Used as the shell's title text.
	 */
	private String windowMsg;
	/**
	 * Base URL shown at the top of the window; save replaces it with the rebuilt URL before it is
	 * stored on the widget.
	 */
	private String url;
	
	/**
	 * One static Color on the default display; createContents applies it to the parent, and
	 * INHERIT_DEFAULT passes it down to the child controls.
	 */
	private static final Color BG_COLOR = new Color(Display.getDefault(), 234, 236, 242);
	
	/**
	 * For a new fragment: the parameter rows come from the query string that FragmentUtils parses
	 * out of baseURL.
	 */
	public FragmentCreator(Shell shell, String baseURL, String provider, 
			               String description, String msg) {
		
		super(shell);
		prefs = FragmentUtils.extractPreferences(baseURL);
		init(shell, baseURL, provider, description, msg);
	}
	
	/**
	 * For a new fragment whose parameter list is supplied by the caller rather than parsed from
	 * the URL.
	 */
	public FragmentCreator(Shell shell, String baseURL, String provider, 
            String description, String msg, WidgetPreference[] prefs) {
		
		super(shell);
		this.prefs = prefs;
		init(shell, baseURL, provider, description, msg);
	}
	
	/**
	 * Edit mode: URL, provider id, title and preferences all come from the existing item, so save
	 * updates that item instead of creating a new one.
	 */
	public FragmentCreator(Shell shell, String msg, Widget item) {
		super(shell);
		this.editMode = true;
		this.item = item;
		this.prefs = item.getPreferences();
		
		init(shell, item.getUrl(), item.getProvider().getId(), item.getTitle(), msg);
	}

	/**
	 * Records the display strings and makes the window modal, then allocates the five row arrays
	 * at prefs.length so createContents can fill them by index.
	 */
	private void init(Shell shell, String baseURL, String provider, 
            String description, String msg) {
	
	this.windowMsg = msg;
	this.providerId = provider;
	this.url = baseURL;
	this.fragmentTitle = description;
	
	// The modal bit is ORed into the existing style bits, which blocks input to the application's
	// other windows while this one is open.
	setShellStyle(getShellStyle() | SWT.APPLICATION_MODAL);
	
	// Cache these
	preferences = new Button[prefs.length];
	required = new Button[prefs.length];
	prefDisplayNames = new Text[prefs.length];
	prefDefaultValues = new Text[prefs.length];
	enumValues = new Text[prefs.length];
	}
	
	/**
	 * Create contents.
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		
        parent.setLayout(new FillLayout());
        parent.setBackground(BG_COLOR);
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // The form sits inside a scrolled composite so long parameter lists can scroll instead of
        // growing the window.
        final ScrolledComposite sWin = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER); 
        final Composite contents = new Composite(sWin, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        contents.setLayout(gridLayout);
        contents.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));
		
        getShell().setText(windowMsg);
		
		// URL
		Label label = new Label(contents, SWT.WRAP);
		// An SWT Label treats '&' as a mnemonic marker, so each '&' is doubled to display the URL
		// literally. For example, "p?a=1&b=2" is shown with its '&' intact.
		label.setText(url.replaceAll("\\&", "&&"));
		
		Composite titleComp = new Composite(contents, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		titleComp.setLayout(layout);
		label = new Label(titleComp, SWT.NONE);
		label.setText(Toolbox.getResourceString("fragment.creator.set.title.label"));
		fragmentTitleText = new Text (titleComp, SWT.BORDER | SWT.WRAP | SWT.SINGLE);
		fragmentTitleText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fragmentTitleText.setText(fragmentTitle);
		
		// Parameters
		if (prefs.length != 0) {
			label = new Label(contents, SWT.NONE);
			label.setText(Toolbox.getResourceString("configure.prefs.message"));
			
			// Render all the preferences in a grid layout
			Composite innerComp = new Composite(contents, SWT.NONE);
			// Five columns match the five header labels below, so each parameter adds exactly five
			// controls and fills one row.
			innerComp.setLayout(new GridLayout(5, false));
			innerComp.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));
			
			// Labels
			Label tmpLabel;
			tmpLabel = new Label(innerComp, SWT.NONE);
			tmpLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.Id"));
			tmpLabel = new Label(innerComp, SWT.NONE);
			tmpLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.DisplayName"));
			tmpLabel = new Label(innerComp, SWT.NONE);
			tmpLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.Required"));
			tmpLabel = new Label(innerComp, SWT.NONE);
			tmpLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.EnumValues"));
			tmpLabel = new Label(innerComp, SWT.NONE);
			tmpLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.DefaultValues"));
			
			for (int i = 0; i < prefs.length; i++) {
				final WidgetPreference fragPref = prefs[i];
				
				// Parameter fields are enabled only while their check box is selected; in edit mode a
				// parameter that save left visible (not hidden) starts checked
				final boolean enableParms = editMode && !fragPref.isHidden();
				
				final Button prefButton = new Button(innerComp, SWT.CHECK);
				preferences[i] = prefButton;
				// The check box text is the parameter name; save reads it back with getText both
				// for the URL and for getPreference.
				prefButton.setText(fragPref.getName());
				prefButton.setSelection(enableParms);
				
				final Text paramNameText = new Text(innerComp, SWT.BORDER | SWT.WRAP | SWT.SINGLE);
				paramNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				paramNameText.setEnabled(enableParms);
				paramNameText.setText(fragPref.getDisplayName());
				prefDisplayNames[i] = paramNameText;

				final Button reqButton = new Button(innerComp, SWT.CHECK);
				required[i] = reqButton;
				required[i].setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
				required[i].setEnabled(enableParms);
				// The required state is shown from the preference even while the row is disabled.
				required[i].setSelection(fragPref.isRequired());

				final Text enumValueText = new Text(innerComp, SWT.BORDER | SWT.WRAP | SWT.SINGLE);
				enumValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				enumValueText.setEnabled(enableParms);
				String[] enumVals = fragPref.getEnumValues();
				// Joins enum values with commas, so {"a","b"} becomes "a,b" and a null array gives
				// an empty field; save splits the field back on commas.
				StringBuffer strBuf = new StringBuffer("");
				if (enumVals != null) {
					for (int j = 0; j < enumVals.length; j++) {
						if (j != 0) {
							strBuf.append(",");
						}
						strBuf.append(enumVals[j]);
					}
				}
				enumValueText.setText(strBuf.toString());
				enumValues[i] = enumValueText;
				
				final Text paramDefaultValueText = new Text(innerComp, SWT.BORDER | SWT.WRAP | SWT.SINGLE);
				paramDefaultValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				paramDefaultValueText.setText(fragPref.getValue());
				paramDefaultValueText.setEnabled(enableParms);
								
				prefDefaultValues[i] = paramDefaultValueText;
				
				// Toggling a row's check box enables or disables the other four controls in that
				// row, which are captured here as finals.
				prefButton.addSelectionListener(new SelectionListener() {
					public void widgetSelected (SelectionEvent e) {
						Button button = (Button) e.getSource();
						boolean enabled = button.getSelection();
						paramNameText.setEnabled(enabled);
						reqButton.setEnabled(enabled);
						enumValueText.setEnabled(enabled);
						paramDefaultValueText.setEnabled(enabled);
					}	
					public void widgetDefaultSelected(SelectionEvent e) {}
				}
				);				
			}
		} else {
			// With no parameters the grid is skipped, and save then loops over empty arrays.
			label = new Label(contents, SWT.NONE);
			label.setText(Toolbox.getResourceString("no.params.message"));			
		}
		
		label = new Label(contents, SWT.NONE);
		label.setText(Toolbox.getResourceString("FragmentCreatorPage.RequiredField"));
		
		// Add Ok and Cancel buttons
		Composite btnGroup = new Composite(contents, SWT.NONE);
		btnGroup.setLayout(new GridLayout(2, true));
		btnGroup.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 2, 1));
		
		Button btn1 = new Button(btnGroup, SWT.NONE);
		btn1.setText(Toolbox.getResourceString("ok.button"));
		btn1.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			// On failure an information dialog opens and the window stays open with its input
			// intact; on success the changes are saved before the window closes.
			public void widgetSelected(SelectionEvent arg0) {
				// Validate
				if (validate()) {
					save(); // save changes
					close();
				} else {
					Shell shell = Display.getDefault().getActiveShell();
					MessageDialog.openInformation(shell, Toolbox.getResourceString("FragmentCreatorPage.FragmentCreation"), Toolbox.getResourceString("FragmentCreatorPage.FragmentCreationText"));
				}
			}
		});
		
		Button btn2 = new Button(btnGroup, SWT.NONE);
		btn2.setText(Toolbox.getResourceString("cancel.button"));
		btn2.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				close();
			}
		});
		
		// ScrolledComposite does not size its content here, so the content is given its preferred
		// size; otherwise nothing would be visible or scrollable.
		sWin.setContent(contents); 
		
		contents.setSize(contents.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// Centres on the primary monitor using the shell's current bounds. For example, a
		// 1920x1080 monitor at 0,0 with a 600x400 shell gives x=660 and y=340.
		Rectangle dim = Display.getDefault().getPrimaryMonitor().getBounds();
		Rectangle me = getShell().getBounds();
		int x = dim.x + (dim.width - me.width) / 2;
		int y = dim.y + (dim.height - me.height) / 2;
		getShell().setLocation(x, y);

		return parent;
	}
	
	/**
	 * Centres the dialog on the primary monitor once its initial size is known.
	 * @see org.eclipse.jface.window.Window#getInitialLocation(org.eclipse.swt.graphics.Point)
	 */
	protected Point getInitialLocation(Point initialSize) {
		// Same centring as in createContents, but using the size JFace computed; a 1920x1080
		// monitor and an 800x600 size give 560,240.
		Rectangle dim = Display.getDefault().getPrimaryMonitor().getBounds();
		int x = dim.x + (dim.width - initialSize.x) / 2;
		int y = dim.y + (dim.height - initialSize.y) / 2;
		return new Point(x, y);
	}
	
	/*
	 * Creates new base URL from the preference settings
	 * creates the pallete item
	 */
	private void save() {
		// Everything after '?' is rebuilt from the rows: a checked row gives name=<name>, and an
		// unchecked row gives name=defaultValue. For example, "h/p?a=1&b=2" with a checked and b
		// unchecked with default 5 becomes "h/p?a=<a>&b=5". A URL without '?' is kept unchanged,
		// and with '?' but no rows only the part before '?' remains.
		int index = url.indexOf("?");
		
		// Format should be startURL?param1=val1&param2=val2
		StringBuffer newURL = new StringBuffer();
		if (index != -1) {
			newURL.append(url.substring(0, index));
			for (int i = 0; i < preferences.length; i++) {
				if (i == 0) newURL.append("?");
				else newURL.append("&");
				String val = null;
				if (preferences[i].getSelection()) {
					val = preferences[i].getText() + "=<" + prefs[i].getName() + ">";
				}
				else {
					val = preferences[i].getText() + "=" + prefDefaultValues[i].getText();
				}
				newURL.append(val);
			}
		}
		else {
			newURL.append(url);
		}
		url = newURL.toString();
		
		// Looked up by the id given at construction; in edit mode this is the item's own provider
		// id.
		WidgetProvider provider = ProviderRegistry.getInstance().getProvider(providerId);
		
		// A new item receives the prefs array and an empty map and then the rebuilt URL; an
		// existing item only gets its URL and title replaced.
		if (item == null) {
			item = provider.createWidget(fragmentTitleText.getText(), null, null,
				  							  prefs, new HashMap());		
			item.setUrl(url);
		} else {
			item.setUrl(url);
			item.setTitle(fragmentTitleText.getText());
		}
		
		for (int i = 0; i < preferences.length; i++) {
			String name = preferences[i].getText();
			String val = prefDefaultValues[i].getText();
			String displayName = prefDisplayNames[i].getText();
			boolean required = this.required[i].getSelection();
			String vals = enumValues[i].getText();
			// StringTokenizer skips empty tokens and does not trim, so "a,,b" gives {"a","b"}, "a,
			// b" gives {"a"," b"}, and an empty field gives zero values.
			StringTokenizer st = new StringTokenizer(vals, ",");
			String[] values = new String[st.countTokens()];
			int index2 = 0;
			while (st.hasMoreTokens()) {
				values[index2] = st.nextToken();
				index2++;
			}
			WidgetPreference pref = item.getPreference(name);
			// Hidden means unchecked; in edit mode createContents reads this flag back to decide
			// whether the row starts checked.
			pref.setHidden(!preferences[i].getSelection());
			pref.setValue(val);
			pref.setDisplayName(displayName);
			pref.setRequired(required);
			// Zero values turn the enum off and clear both lists; otherwise the same strings serve
			// as both values and display values.
			if (values.length > 0) {
				pref.setEnum(true);
				pref.setEnumValues(values);
				pref.setEnumDisplayValues(values);
			} else {
				pref.setEnum(false);
				pref.setEnumValues(null);
				pref.setEnumDisplayValues(null);
			}
		}
		
		PalleteStore palleteStore = PalleteStore.getInstance();
		// A new item is added to the store, while in edit mode the existing item was changed in
		// place, so the store is only written out.
		if (!this.editMode) {
			// The new widget's id is a random number that it makes itself.
			palleteStore.addPalleteItem(item);
		} else {
			palleteStore.saveStore();
		}
	}
	
	/**
	 * Fails when the title is blank after trimming, or when any checked row has a blank display
	 * name; unchecked rows and an empty parameter list pass.
	 */
	private boolean validate() {
		if (fragmentTitleText.getText().trim().length() == 0) return false;
		for (int i = 0; i < preferences.length; i++)	  {
			if (preferences[i].getSelection()) {
				if (prefDisplayNames[i].getText().trim().length() == 0) return false;
			} 
		}
		return true;
	}
	
}
