package com.ibm.rcp.portal.app.ui.internal.fileopen;

import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.ui.internal.ICatalogProvider;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.fileopen.exceptions.UnsupportedServerTypeException;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * A simple FileOpen dialog. User gets a list of input and retrieved the selected items.
 */
public class FileOpenDialog extends SelectionDialog implements IPropertyChangeListener
{
	// Logger for this class
	static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui.internal.fileopen");

	/**
	 * This also decides whether a double-click acts as OK.
	 */
	private boolean fAddCancelButton = true;

	/**
	 * Both sizes are converted to pixels in createDialogArea, so changes after creation have no
	 * effect.
	 */
	private int widthInChars = 55;

	private int heightInChars = 15;

	// composite combo
	private Combo lookInCombo;

	// description text
	private Text descText;

	// category text
	private Text categoryText;

	/**
	 * The local server name is localized, so the stored list holds the text of the locale that
	 * first saved it.
	 */
	public static final String LOCAL_SERVER = Messages
			.getString("FileOpenDialog.local.server"); //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.ibm.rcp.portal.app.ui"; //$NON-NLS-1$

	private static final String EXTENSION_POINT_ID = "CatalogProvider";

	/**
	 * Compared with a String element name; equals matches because the runtime value is a String.
	 */
	private static final Object EXTENSION_TAG = "provider";

	private static final String EXTENSION_TAG_CLASS_NAME_ATTR = "className";

	private IStructuredContentProvider fContentProvider;

	private ILabelProvider fLabelProvider;

	/**
	 * Shared by setInput and every reload; the viewer is always given this field after it changes.
	 */
	Object fInput;

	TableViewer fTableViewer;

	ICatalogProvider catalogProvider;

	// the current server
	String serverName;

	// the stack of categories. Not empty only if a category has been entered.
	Stack pathCategories = new Stack();

	/**
	 * Stores the state of the dialog.
	 */
	private IDialogSettings dset;

	private IOfflineManager _offlineManager;

	/**
	 * Constructor
	 * 
	 * @param parentShell -
	 *            the parent shell
	 */
	public FileOpenDialog(Shell parentShell)
	{
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);

		// settings used to store the dialog state
		dset = PortalCaiUIPlugin.getDefault().getDialogSettings();

		/*
		 * add local server as the first server
		 */
		addServer(LOCAL_SERVER);

		// Created here because createLookInArea asks it whether the client is offline.
		_offlineManager = IOfflineManagerFactory.INSTANCE.create();
	}

	/**
	 * Adds a server name to the persisted "servers" list and registers an account for it. Returns
	 * true only when the name was appended; handleSelection adds the name to the combo only on
	 * true.
	 */
	private boolean addServer(String server)
	{
		boolean newServer = true;
		String[] oldPrefs = dset.getArray("servers"); //$NON-NLS-1$
		// With no stored list yet, this starts a one-element list. The constructor's first call
		// stores the local server, so it sits at index 0.
		if (oldPrefs == null)
		{
			String[] srvs = new String[1];
			srvs[0] = server;
			dset.put("servers", srvs); //$NON-NLS-1$
			addAccount(server);
			return newServer;
		}

		ArrayList prefs = new ArrayList(oldPrefs.length);
		for (int i = 0; i < oldPrefs.length; ++i)
		{
			// Only the candidate is trimmed, and case is ignored. A name that matches a stored
			// entry this way returns false, so no account is registered and the combo is not
			// extended.
			if (oldPrefs[i].equalsIgnoreCase(server.trim()))
			{ // no need to add
				return false;
			}
			prefs.add(oldPrefs[i]);
		}
		prefs.add(server);
		// prefs holds one more element than oldPrefs, so toArray allocates a new String[] rather
		// than filling oldPrefs. For example, two stored servers plus the new one give a
		// three-element array.
		String[] newPrefs = (String[]) prefs.toArray(oldPrefs);
		dset.put("servers", newPrefs); //$NON-NLS-1$
		addAccount(server);

		return newServer;
	}

	/**
	 * Sets the input of this dialog's viewer.
	 * 
	 * @param elements
	 */
	public void setInput(Object elements)
	{
		fInput = elements;
	}

	/**
	 * Sets a content provider for the displaying the file list.
	 * 
	 * @param contentProvider
	 */
	public void setContentProvider(IStructuredContentProvider contentProvider)
	{
		fContentProvider = contentProvider;
	}

	/**
	 * Sets a label provider for displaying the file names and icons.
	 * 
	 * @param labelProvider
	 */
	public void setLabelProvider(ILabelProvider labelProvider)
	{
		fLabelProvider = labelProvider;
	}

	/**
	 * Sets whether the cancel button should appear in the file selector. Note that we must have
	 * "something" - it's not a MessageDialog.
	 */
	public void setAddCancelButton(boolean value)
	{
		fAddCancelButton = value;
	}

	/**
	 * Returns the table viewer for the file selector dialog.
	 * 
	 * @return TableViewer
	 */
	public TableViewer getTableViewer()
	{
		return fTableViewer;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK is the default button in both branches. The branches differ only by the Cancel
		// button.
		if (!fAddCancelButton)
		{
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OPEN_LABEL, true);
		}
		else
		{
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OPEN_LABEL, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}

		// This button uses custom id 22. It reloads the applications for the server text currently
		// in the combo and resets the category path.
		Button connect = createButton(parent, 22, Messages
				.getString("FileOpenDialog.bookmark"), false); //$NON-NLS-1$
		connect.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					handleSelection();
				}
				catch (UnsupportedServerTypeException e1)
				{
					logger.log(Level.SEVERE, Messages
							.getString("FileOpenDialog.err.fatal.no.apps") + e1); //$NON-NLS-1$
				}
			}
		});

		// Custom id 23; no listener is attached here.
		createButton(parent, 23, Messages.getString("FileOpenDialog.about"), false); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		// create composite combo
		createLookInArea(composite);

		// Add viewer to composite
		fTableViewer = new TableViewer(composite, getTableStyle());

		// set content provider
		fTableViewer.setContentProvider(fContentProvider);
		// set label provider
		fTableViewer.setLabelProvider(fLabelProvider);
		// set input object
		fTableViewer.setInput(fInput);

		// add action listener
		fTableViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent e)
			{
				// A double-click acts as OK only when the Cancel button is shown. On a category
				// entry this enters the category instead of closing.
				if (fAddCancelButton)
				{
					// Emulate "OK"
					okPressed();
				}
			}
		});

		// add selection changed listener
		fTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{

			public void selectionChanged(SelectionChangedEvent event)
			{
				/*
				 * set category path
				 */
				if (categoryText != null)
				{
					categoryText.setText(getCategoryPath());
				}

				/*
				 * set description text. First clear it.
				 */
				if (descText != null)
				{
					descText.setText(""); //$NON-NLS-1$
				}

				/*
				 * if the selected item is a composite application, set the description text.
				 */
				Object appEntry = getSelection(event.getSelection());
				// The instanceof test already rejects null. Only composite application entries get
				// a description; categories and other rows leave it blank.
				if (appEntry != null && appEntry instanceof CompositeApplicationEntry && descText != null)
				{
					String desc = DisplayLocalizedDescriptor
							.getLocalizedDescription((CompositeApplicationEntry) appEntry, Locale
									.getDefault());
					if (desc != null)
					{
						descText.setText(desc);
					}
					else
					{
						descText.setText(""); //$NON-NLS-1$
					}
				}
			}

			/*
			 * first selected item in the viewer.
			 */
			private Object getSelection(ISelection selection)
			{
				IStructuredSelection in = (IStructuredSelection) selection;
				return in.getFirstElement();
			}
		});

		List initialSelections = getInitialElementSelections();
		if (initialSelections != null)
		{
			// Selection listeners are already registered, so this selection fires selectionChanged
			// before the description area exists.
			fTableViewer.setSelection(new StructuredSelection(initialSelections));
		}

		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = convertHeightInCharsToPixels(heightInChars);
		data.widthHint = convertWidthInCharsToPixels(widthInChars);
		Table table = fTableViewer.getTable();
		table.setLayoutData(data);
		table.setFont(parent.getFont());

		// create the description area
		createDescriptionArea(composite);

		// This must follow createLookInArea and the viewer creation, because handleSelection reads
		// the combo text and sets the viewer input.
		try
		{
			// get available composite apps for the current server
			// and set initial input
			handleSelection();
		}
		catch (UnsupportedServerTypeException e)
		{
			logger.log(Level.SEVERE, Messages
					.getString("FileOpenDialog.err.fatal.no.apps.server") + e); //$NON-NLS-1$
		}

		return composite;
	}

	private void createLookInArea(Composite parent)
	{

		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		Label serverLabel = new Label(composite, SWT.NONE);
		serverLabel.setFont(parent.getFont());
		serverLabel.setText(Messages.getString("FileOpenDialog.server")); //$NON-NLS-1$

		// create server combo
		lookInCombo = new Combo(composite, SWT.DROP_DOWN);

		// fill the combo with the stored servers
		String[] servers = dset.getArray("servers"); //$NON-NLS-1$
		if (servers != null)
		{
			for (int i = 0; i < servers.length; ++i)
			{
				lookInCombo.add(servers[i], i);
			}
		}
		// Index 0 is the local server, because the constructor stores it first.
		lookInCombo.select(0);

		// When created offline, the combo stays locked on the local server.
		if (_offlineManager.isOffline())
			lookInCombo.setEnabled(false);

		GridData data2 = new GridData();
		data2.grabExcessHorizontalSpace = true;
		data2.horizontalAlignment = GridData.FILL;
		lookInCombo.setLayoutData(data2);

		lookInCombo.setFont(parent.getFont());

		lookInCombo.addSelectionListener(new SelectionAdapter()
		{

			public void widgetDefaultSelected(SelectionEvent e)
			{
				handleDefaultSelection();
			}

			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					handleSelection();
				}
				catch (UnsupportedServerTypeException e1)
				{
					logger.log(Level.SEVERE, Messages
							.getString("FileOpenDialog.17") + e1); //$NON-NLS-1$
					MessageDialog
							.openError(
									getShell(),
									Messages.getString("FileOpenDialog.unsupported.server"), //$NON-NLS-1$
									Messages.getString("FileOpenDialog.17")); //$NON-NLS-1$
				}
			}

		});

		// "up" button
		Button imageButton = new Button(composite, SWT.PUSH);
		imageButton.setSize(15, 15);
		// The icon is read from the classpath at "/icons/sample.gif" on every dialog creation.
		InputStream upStream = getClass().getResourceAsStream("/icons/sample.gif"); //$NON-NLS-1$
		final Image upImage;
		try
		{
			upImage = new Image(null, upStream);
		}
		finally
		{
			try
			{
				if (upStream != null)
					upStream.close();
			}
			catch (IOException e)
			{
				logger.log(Level.FINE, "icon stream close failed: " + e); //$NON-NLS-1$
			}
		}
		imageButton.setImage(upImage);
		imageButton.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				upImage.dispose();
			}
		});
		imageButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				handleUpButton();
			}

			private void handleUpButton()
			{
				/*
				 * if the path is empty, we are at the root of the hierarchy.
				 */
				if (pathCategories.empty())
				{
					return;
				}

				// the category shown now; restored if loading the parent fails.
				Object current = pathCategories.peek();

				// the parent category to show; it is null when we are at the top level.
				CategoryEntry last = null;

				/*
				 * show the CA's without a parent CategoryEntry of the current server
				 */
				if (pathCategories.size() == 1)
				{
					pathCategories.pop();
				}
				else
				{
					/*
					 * remove the current entry
					 */
					pathCategories.pop();

					/*
					 * the new CategoryEntry which is the new base for the selected CA's.
					 */
					Object o = pathCategories.peek();

					if (o != null)
					{
						if (o instanceof CategoryEntry)
						{
							last = (CategoryEntry) o;
						}
					}
				}

				// If loading fails, the popped category is pushed back and the table keeps its
				// current contents.
				Collection apps = null;
				try
				{
					apps = catalogProvider
							.getCompositeApplications(serverName, last, false);
				}
				catch (CompositeApplicationException e)
				{
					logger.log(Level.SEVERE, Messages.getString("FileOpenDialog.21") + e); //$NON-NLS-1$
					pathCategories.push(current);
					return;
				}

				// set new input
				setInput(apps);
				fTableViewer.setInput(fInput);
			}

		});
	}

	/**
	 * Return the SWT-Styles for the table
	 * 
	 * @return SWT-Style
	 */
	protected int getTableStyle()
	{
		return SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER;
	}

	protected void okPressed()
	{
		IStructuredSelection selected = (IStructuredSelection) fTableViewer.getSelection();
		Object ss = selected.getFirstElement();
		// A category opens in place and the dialog stays open. The category is pushed only after
		// its contents load, so a failed load leaves the path unchanged.
		if (ss != null && ss instanceof CategoryEntry)
		{
			/*
			 * it is a category --> browse into (set input, set table viewer's input
			 */
			CategoryEntry catEntry = (CategoryEntry) ss;
			try
			{
				setInput(catalogProvider.getCompositeApplications(serverName, catEntry, false));
				fTableViewer.setInput(fInput);

				// push the selected category on the stack
				pathCategories.push(catEntry);
			}
			catch (CompositeApplicationException e)
			{
				logger.log(Level.SEVERE, Messages
						.getString("FileOpenDialog.err.fatal.no.apps.catalog") + e); //$NON-NLS-1$
			}
		}
		else
		{
			// return the selection as the dialog's result
			setResult(selected.toList());
			// Any other selection, including none, becomes the result and closes the dialog. An
			// empty selection yields an empty list.
			super.okPressed();
		}
	}

	/**
	 * @return Returns the heightInChars.
	 */
	public int getHeightInChars()
	{
		return heightInChars;
	}

	/**
	 * @return Returns the widthInChars.
	 */
	public int getWidthInChars()
	{
		return widthInChars;
	}

	/**
	 * Sets the heightInChars. Needs to be called before create to have any affect.
	 * 
	 * @param heightInChars
	 *            The heightInChars to set.
	 */
	public void setHeightInChars(int heightInChars)
	{
		this.heightInChars = heightInChars;
	}

	/**
	 * Sets the widthInChars. Needs to be called before create to have any affect.
	 * 
	 * @param widthInChars
	 *            The widthInChars to set.
	 */
	public void setWidthInChars(int widthInChars)
	{
		this.widthInChars = widthInChars;
	}

	protected Control createButtonBar(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		// create a layout with spacing and margins appropriate for the
		// font size.
		GridLayout layout = ((GridLayout) parent.getLayout());
		// The button bar takes its own column in the dialog's top-level grid, so the parent gains
		// a column first.
		layout.numColumns++;
		layout = new GridLayout();

		// columns are added as buttons are created
		layout.numColumns = 0;

		// buttons must be equally sized
		layout.makeColumnsEqualWidth = true;

		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());
		// Add the buttons to the button bar.
		createButtonsForButtonBar(composite);
		return composite;
	}

	/**
	 * Creates the area for description and category text
	 * 
	 * @param parent
	 */
	private void createDescriptionArea(Composite parent)
	{
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// create category label and text
		Label category = new Label(composite, SWT.NONE);
		category.setFont(parent.getFont());
		category.setText(Messages.getString("FileOpenDialog.category")); //$NON-NLS-1$
		categoryText = new Text(composite, SWT.READ_ONLY | SWT.SINGLE);
		categoryText.setFont(parent.getFont());
		GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data2.grabExcessHorizontalSpace = true;
		data2.horizontalAlignment = GridData.FILL;
		categoryText.setLayoutData(data2);

		// create description label and text
		Label desc = new Label(composite, SWT.NONE);
		desc.setFont(parent.getFont());
		desc.setText(Messages.getString("FileOpenDialog.descritpion")); //$NON-NLS-1$
		descText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER);
		descText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		descText.setFont(parent.getFont());
		GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data3.grabExcessHorizontalSpace = true;
		data3.horizontalAlignment = GridData.FILL;
		descText.setLayoutData(data3);
	}

	/**
	 * creates one button with given id and correct spacing and adapts numColumns of the parent
	 * composite accordingly.
	 */
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
	{
		Button button = super.createButton(parent, id, label, defaultButton);
		GridLayout layout = ((GridLayout) parent.getLayout());
		// Every button created here resets the bar to a single column, so the buttons stack
		// vertically however many are added.
		layout.numColumns = 1;
		return button;
	}

	/**
	 * called when a server is selected in the server combo. The input of the file selector viewer is
	 * set as well as the corresponding CatalogProvider
	 */
	final void handleSelection() throws UnsupportedServerTypeException
	{
		// clear category path und description
		if (categoryText != null)
		{
			categoryText.setText(""); //$NON-NLS-1$
		}
		if (descText != null)
		{
			descText.setText(""); //$NON-NLS-1$
		}

		/*
		 * clear stack of categories
		 */
		pathCategories.clear();

		/*
		 * Get the selected server.
		 */
		serverName = lookInCombo.getText();
		if (logger.isLoggable(Level.INFO))
		{
			logger.info("DMG: selected server: " + serverName); //$NON-NLS-1$
		}

		// add servername to MRUlist
		if (addServer(serverName))
		{
			lookInCombo.add(serverName);
		}

		// get available composite applications
		Collection apps = null;

		// loop over available extensions
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
				PLUGIN_ID, EXTENSION_POINT_ID);

		if (extensionPoint != null)
		{
			IExtension[] allExtensions = extensionPoint.getExtensions();
			// Every "provider" element is instantiated in turn. Each success replaces
			// catalogProvider and apps, so the last provider that loads wins.
			for (int i = 0; i < allExtensions.length; i++)
			{
				IConfigurationElement[] configurationElements = allExtensions[i]
						.getConfigurationElements();

				for (int j = 0; j < configurationElements.length; j++)
				{
					IConfigurationElement element = configurationElements[j];
					if (element.getName().equals(EXTENSION_TAG))
					{
						try
						{
							// get CatalogProvider for the selected server
							catalogProvider = (ICatalogProvider) element
									.createExecutableExtension(EXTENSION_TAG_CLASS_NAME_ATTR);
							// Each created provider gets this dialog as listener, and
							// propertyChange reloads the current server's top level.
							catalogProvider.addPropertyChangeListener(this);

							// get available CA's
							apps = catalogProvider.getCompositeApplications(
									serverName, null, true);
						}
						catch (CoreException e)
						{
							logger.log(Level.SEVERE, Messages
									.getString("FileOpenDialog.err.fatal.no.exec")
									+ e);
						}
						catch (CompositeApplicationException e)
						{
							logger.log(Level.SEVERE, Messages
									.getString("FileOpenDialog.21") + e);
						}
					}
				}
			}
		}

		// test data
		String[] presentables = new String[] { "One", "Two", "Three" };
		// When no provider yields applications, the table shows the three fixed labels instead.
		if (apps != null)
		{
			// set input object
			setInput(apps);
		}
		else
		{
			setInput(presentables);
		}
		// set table viewer's input
		fTableViewer.setInput(fInput);
	}

	private String getCategoryPath()
	{

		/*
		 * the path of categories traversed.
		 */

		if (pathCategories.empty())
		{
			return ""; //$NON-NLS-1$
		}
		// Only okPressed pushes onto the stack, and it pushes only CategoryEntry objects, so these
		// casts hold. A stack of [A, B] gives "A > B".
		CategoryEntry cate = (CategoryEntry) pathCategories.get(0);
		String path = cate.getName();

		for (int i = 1; i < pathCategories.size(); i++)
		{
			cate = (CategoryEntry) pathCategories.get(i);
			path += " > " + cate.getName(); //$NON-NLS-1$
		}
		return path;
	}

	/**
	 * called on a default selection in the server combo; does nothing.
	 */
	final void handleDefaultSelection()
	{
	}

	/**
	 * Keeps the server combo in step with the offline state. Going offline forces the local server
	 * and disables the combo; going online re-enables it.
	 */
	public class NetworkAware implements INetworkAware
	{

		private IOfflineServiceHelper offlineHelper;

		public INetworkAware init()
		{
			offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);
			return this;
		}

		/**
		 * @return the OfflineServiceHelper
		 */
		public IOfflineServiceHelper getOfflineServiceHelper()
		{
			return offlineHelper;
		}

		/**
		 * @return Whether or not this service wants to prevent going offline
		 */
		public boolean offlineRequested()
		{
			// Returning false never blocks going offline.
			return false;
		}

		/**
		 * This method will be invoked if the user cancels their offline request
		 */
		public void offlineRequestCancelled()
		{
		}

		/**
		 * This method will be invoked when we're going offline
		 */
		public void goOffline()
		{
			disconnected();
		}

		/**
		 * This method will be invoked when the offline state has changed
		 */
		public void offlineStateChanged()
		{
		}

		/**
		 * @return Whether or not this service wants to prevent reconnecting
		 */
		public boolean onlineRequested()
		{
			// We don't do any work before connecting, so return false
			return false;
		}

		/**
		 * This method will be invoked if the user cancels their online request
		 */
		public void onlineRequestCancelled()
		{
		}

		/**
		 * This method will be invoked when we're going online
		 */
		public void goOnline()
		{
			reconnected();
		}

		public void disconnected()
		{
			logger.entering("FileOpenDialog", "disconnected"); //$NON-NLS-1$ //$NON-NLS-2$
			// Index 0 is the local server stored first by the constructor.
			lookInCombo.select(0); // local server
			lookInCombo.setEnabled(false);
			logger.exiting("FileOpenDialog", "disconnected"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void reconnected()
		{
			lookInCombo.setEnabled(true);
		}

	}

	/**
	 * Reloads the top level of the current server when a provider reports a change. The category
	 * stack is left as it is.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		Collection apps = null;

		if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "FileOpenDialog propertyChange=" + event.getProperty());
		}
		try
		{
			apps = catalogProvider.getCompositeApplications(serverName, null, false);
			setInput(apps);

		}
		catch (CompositeApplicationException e)
		{
			logger.log(Level.SEVERE, Messages
					.getString("FileOpenAction.err.fatal.comp.app.exception")
					+ e);
		}

		// The viewer update runs on the display thread, because the provider may fire this from
		// another thread. If the reload failed, the previous fInput is set again.
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				fTableViewer.setInput(fInput);
			}
		});

	}

	/*
	 * register an account for the given server
	 */
	private void addAccount(String serverName)
	{
		try
		{
			// The server name is passed for all three arguments.
			PortalCaiURL.addAcount(serverName, serverName, serverName);
		}
		catch (Exception e)
		{
			// Failures are logged only, and the server stays in the stored list.
			logger.log(Level.SEVERE, Messages.getFormattedString("FileOpenDialog.22",
					new Object[] { serverName })
					+ e);
		}
	}

}
