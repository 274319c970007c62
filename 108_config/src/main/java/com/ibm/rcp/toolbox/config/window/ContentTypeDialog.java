/*
 * Builds a dialog for creating or editing a content type, made of a name plus rows of property-id
 * and description pairs, and registers the result as a dynamic extension. createDialogArea places
 * the name field and the property rows inside a scrolled area, and each row's two text fields are
 * tracked in propertiesMap. On OK, validateFields checks every field first. In edit mode a changed
 * type has its old extension removed and re-added under the same id with its widget ids kept,
 * while create mode builds a new id. contributeAction turns the current widget values into
 * extension XML, and both OK and Cancel close through slideClose.
 */
package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.internal.util.ActionUtils;
import com.ibm.rcp.toolbox.internal.util.UIUtils;
import com.ibm.rcp.toolbox.internal.util.Utils;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Which of the two constructors was called decides the mode: the one without a content type
 * creates, the one with it edits that type in place.
 */
public class ContentTypeDialog extends ConfigurationWindow 
{

  private StyledText nameText;
  private IContentType contentType;
  /**
   * Set only by the constructors, and read in okPressed to pick between replacing an existing
   * extension and adding a new one.
   */
  private boolean editMode;
  
  /**
   * Prefix of the ids generated for new content types, e.g. "DCCT.MyType.12345".
   */
  public static final String DCCT = "DCCT";

  /**
   * Maps each property-id StyledText to its description StyledText, with one entry per visible
   * row. Rows are added by createProperty and removed by their remove button. It is a HashMap, so
   * validation and the written XML visit rows in no set order.
   */
  private HashMap propertiesMap;

  /**
   * contentType stays null here, and both createNameField and createPropertiesComposite use that
   * null to fill the dialog with defaults instead of existing values.
   */
  public ContentTypeDialog(Shell shell, Point location)
  {
    super(shell,location);
    editMode = false;
    propertiesMap = new HashMap();
  }
  
  /**
   * contentType must not be null in this mode, because okPressed and isChanged call its getters
   * without checking.
   */
  public ContentTypeDialog(Shell shell, Point location, IContentType contentType)
  {
    super(shell,location);
    editMode = true;
    this.contentType = contentType;
    propertiesMap = new HashMap();
  }
  
  /**
   * The same title message key is used in both create and edit modes.
   */
  protected void configureShell(Shell shell) 
  {
    super.configureShell(shell);
    shell.setText(Messages.getString("ContentTypeDialog.create_content_type")); //$NON-NLS-1$
  }

  /**
   * Returns the inner composite, whose parent is the ScrolledComposite. The add and remove
   * listeners rely on this when they cast window.getParent() to resize the scrolled area.
   */
  protected Control createDialogArea(Composite parent)
  {
    // Main composite
    final ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
    sc.setShowFocusedControl(true);
    sc.setLayoutData(new GridData(GridData.FILL_BOTH));
    sc.setLayout(new GridLayout());
    
    final Composite window = new Composite(sc, SWT.NONE);
    window.setLayout(new GridLayout(1, false));
    window.setLayoutData(new GridData(GridData.FILL_BOTH));

    // Name field
    createNameField(window);

    // Properties composite
    createPropertiesComposite(window);

    sc.setContent(window);

    // The minimum size is taken after all rows exist, so scroll bars appear once the dialog is
    // smaller than its content. The add and remove handlers repeat this whenever the row count
    // changes.
    sc.setMinSize(window.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    sc.setExpandVertical(true);
    sc.setExpandHorizontal(true);
    return window;
  }

  private void createNameField(final Composite window)
  {
    // name field group
    Label nameLabel = new Label(window, SWT.NONE);
    nameLabel.setText(Messages.getString("ContentTypeDialog.name")); //$NON-NLS-1$
    nameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

    // In edit mode the field starts with the stored name, and isChanged later compares against
    // that same name.
    nameText = new ValidateStyledText(window, SWT.SINGLE | SWT.BORDER, StyledTypes.DEFAULT);
    if (contentType != null)
    {
      nameText.setText(contentType.getName());
    }
    addTabTraversalListener(nameText);
    nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Focus starts on the name field, the first field validateFields checks.
    nameText.setFocus();
  }

  private void createPropertiesComposite(final Composite window)
  {
    // properties group
    Group propertiesComposite = new Group(window, SWT.NONE);
    propertiesComposite.setLayout(new GridLayout(1, false));
    GridData propertiesGroupGD = new GridData(GridData.FILL_BOTH);
    // Keeps the properties group at least 300 pixels wide however narrow the dialog becomes.
    propertiesGroupGD.minimumWidth = 300;
    propertiesComposite.setLayoutData(propertiesGroupGD);
    propertiesComposite.setText(Messages.getString("ContentTypeDialog.content_properties")); //$NON-NLS-1$

    // properties composite (columns "property", "description" and the buttons
    // for each property)
    final Composite propComposite = UIUtils.getDefaultComposite(propertiesComposite, 3);
    GridData propCompositeGD = new GridData(SWT.FILL, SWT.FILL, true, true);
    propComposite.setLayoutData(propCompositeGD);

    // table titles
    Label propertyTitle = new Label(propComposite, SWT.NONE);
    propertyTitle.setText(Messages.getString("ContentTypeDialog.property")); //$NON-NLS-1$
    propertyTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

    Label descriptionTitle = new Label(propComposite, SWT.NONE);
    descriptionTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    descriptionTitle.setText(Messages.getString("ContentTypeDialog.description")); //$NON-NLS-1$

    final Button addButton = new Button(propComposite, SWT.PUSH);
    addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    addButton.setText(Messages.getString("Dialog.addButton.text")); //$NON-NLS-1$
    addButton.getAccessible().addAccessibleListener(
        new SimpleAccessibleListener(Messages.getString("ContentTypeDialog.addPropertyButton.helpText"))); //$NON-NLS-1$
    
    // Rows added by the user are created enabled, so their id can be typed and the row can be
    // removed.
    addButton.addSelectionListener(new SelectionListener()
    {

      public void widgetDefaultSelected(SelectionEvent e)
      {
      // Do nothing as there is no default action for this button
      }

      public void widgetSelected(SelectionEvent e)
      {
        createProperty(propComposite, true, window);
        propComposite.layout();
        
        // The whole window is measured, not just the properties composite, so the name field is
        // included in the scrolled minimum size.
        Point preferredSize = window.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        ((ScrolledComposite) window.getParent()).setMinSize(preferredSize);
      }

    });
    

    // Stored properties are shown in the order of the sorted names. createProperty is passed false
    // here, so the id field and the remove button of these rows are disabled, while the
    // description stays editable.
    if (contentType != null) // populate existing properties and descriptions
    {
    	List propertiesNamesList = Utils.getSortedPropertyNames(contentType.getProperties());
      Properties properties = contentType.getProperties();
      Iterator itr = propertiesNamesList.iterator();
      while (itr.hasNext())
      {
        String propertyName = (String) itr.next();
        String description = properties.getProperty(propertyName);
        
        StyledText[] widgets = createProperty(propComposite, false, window);
        widgets[0].setText(propertyName);
        widgets[1].setText(description);
        addTabTraversalListener(widgets[0]);
        addTabTraversalListener(widgets[1]);
      }
    }
    else // will be new one so create default property
    {
      // A new type starts with a fixed "contents" row whose id and remove button are disabled, so
      // this row cannot be renamed or deleted.
      StyledText[] widgets = createProperty(propComposite, false, window);
      widgets[0].setText("contents"); //$NON-NLS-1$
      widgets[0].setEnabled(false);
      widgets[1].setText(Messages.getString("ContentTypeDialog.entire_contents")); //$NON-NLS-1$
      addTabTraversalListener(widgets[1]);
    }

    propComposite.setSize(propComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }

  /**
   * Adds one row to the three-column grid (id field, description field, remove button), so the
   * three widgets fill exactly one grid row. It registers the pair in propertiesMap and returns
   * them as {id, description} so callers can fill in text. The enabled flag applies to the id
   * field and the remove button only.
   */
  private StyledText[] createProperty(final Composite propComposite, boolean enabled, final Composite window)
  {
    // create property text box
    final StyledText property = new ValidateStyledText(propComposite, SWT.SINGLE | SWT.BORDER, StyledTypes.ID);
    property.setEnabled(enabled);
    property.getAccessible().addAccessibleListener(new EditFieldAccessibleListener(property,Messages.getString("ContentTypeDialog.property"))); //$NON-NLS-1$
    // traverseListener is an inherited field and is shared by every row's fields.
    property.addListener(SWT.Traverse, traverseListener);

    // create description text box
    final StyledText propertyDescription = new ValidateStyledText(propComposite, SWT.SINGLE | SWT.BORDER, StyledTypes.DEFAULT);
    propertyDescription.getAccessible().addAccessibleListener(new EditFieldAccessibleListener(propertyDescription,Messages.getString("ContentTypeDialog.description"))); //$NON-NLS-1$
    propertyDescription.addListener(SWT.Traverse, traverseListener);
    propertyDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // add listener to property's text box
    property.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
      // Do nothing
      }

      // Copies the property text into the description when the property field loses focus, but
      // only while the description is still empty.
      public void focusLost(FocusEvent e)
      {
        // fill in description with name as default value
        if (propertyDescription.getText().length() == 0)
        {
          // For example, typing "author" into an empty row and tabbing away fills its description
          // with "author". A description the user has already typed is left unchanged.
          propertyDescription.setText(property.getText());
        }
      }
    });

    // remove button
    final Button removeButton = new Button(propComposite, SWT.PUSH);
    removeButton.setText(Messages.getString("Dialog.removeButton.text")); //$NON-NLS-1$
    removeButton.getAccessible().addAccessibleListener(
        new SimpleAccessibleListener(Messages.getString("ContentTypeDialog.removePropertyButton.helpText"))); //$NON-NLS-1$
    removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    removeButton.setEnabled(enabled);
    removeButton.addSelectionListener(new SelectionListener()
    {

      public void widgetDefaultSelected(SelectionEvent e)
      {
      // Do nothing. No default action for removeButton
      }

      // The map entry is removed together with the widgets, so validateFields, isChanged and
      // contributeAction no longer see a row that has been deleted.
      public void widgetSelected(SelectionEvent e)
      {
        // remove property's widgets
        property.dispose();
        propertyDescription.dispose();
        removeButton.dispose();
        propertiesMap.remove(property);
        
        // adjust composite size
        Point preferredSize = window.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        propComposite.layout();
        ((ScrolledComposite) window.getParent()).setMinSize(preferredSize);
      }
    });

    // add property and description boxes to map
    propertiesMap.put(property, propertyDescription);

    return new StyledText[] { property, propertyDescription };
  }

  /**
   * Nothing is registered and the dialog stays open unless validation passes. In edit mode an
   * unchanged type closes without touching the registry.
   */
  protected void okPressed()
  {
    if (validateFields())
    {
      if (editMode)
      {
        if (isChanged())
        {
          // remove the old extension contributed by the config tool with
          // id == contentType.getId() and re-add it with the current values
          DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
          // The existing extension is fetched before it is removed, so its widget ids can be
          // handed to the replacement registered by contributeAction.
          DynamicExtension ext = registry.getDynamicExtension(contentType.getId(), "com.ibm.rcp.content.contentTypes", "com.ibm.rcp.toolbox.config"); //$NON-NLS-1$ //$NON-NLS-2$
          List widgetIds = ext.getWidgetIds();
          registry.removeDynamicExtension(contentType.getId(), "com.ibm.rcp.toolbox.config", "com.ibm.rcp.content.contentTypes"); //$NON-NLS-1$ //$NON-NLS-2$
          contributeAction(contentType.getId(), widgetIds);
        }
      }
      else
      {
        // generate new ID for the action
        Random rand = new Random();
        int randomKey = rand.nextInt();
        // The id is built from the absolute value of a random int, so that two types with the same
        // name get different ids.
        randomKey = Math.abs(randomKey);
        String name = nameText.getText();
        // "\\W" strips every character that is not a letter, digit or underscore, e.g. "My Type!"
        // becomes "MyType", giving "DCCT.MyType.<randomKey>".
        name = name.replaceAll("\\W", ""); //$NON-NLS-1$ //$NON-NLS-2$
        String id = DCCT + "." + name + "." + randomKey;
        
        contributeAction(id, null);
      }
      // Only reached after validation succeeds, so failed input leaves the dialog open with the
      // message shown.
      slideClose();
    }     
    
  }
  
  /**
   * Returns true as soon as the name differs or any row differs from the stored properties. A row
   * whose id is not among the stored properties (a newly added row) returns true through the null
   * lookup. A row whose description text differs from the stored value returns true through the
   * equals check. Otherwise it returns false.
   */
  private boolean isChanged()
  {
    // Has the name changed?
    if (!nameText.getText().equals(contentType.getName()))
    {
      return true;
    }
    
    // Has the description changed?
    Properties properties = contentType.getProperties();
    for (Object key: propertiesMap.keySet())
    {
      StyledText text = (StyledText)key;
      StyledText desc = (StyledText)propertiesMap.get(text);
      String value = properties.getProperty(text.getText());
      if (value == null)
      {
        return true;
      }
      else
      if (!value.equals(desc.getText()))
      {
        return true;
      }
    }
    
    return false;
  }

  /**
   * Closes without validating and without touching the registry.
   */
  protected void cancelPressed()
  {
    slideClose();
  }

  /**
   * Builds an event of type SWT.None and passes it with this dialog to ActionUtils.slideClose.
   */
  public void slideClose()
  {
    Event event = new Event();
    event.type=SWT.None;
    ActionUtils.slideClose(this, event);
  }
  
  /**
   * Checks run in a fixed order and stop at the first failure, showing one message dialog. The
   * name must be non-blank and free of <, > and ". Each row then needs a non-blank id and
   * description, an id without spaces, an id not already seen, and no <, > or " in either field.
   */
  protected boolean validateFields()
  {
    
    String title = Messages.getString("Dialog.incomplete_information"); //$NON-NLS-1$
    String[] btnLabels = new String[] {IDialogConstants.OK_LABEL};
    
    // first validate name field
    String name = nameText.getText();
    if (name.trim().length() == 0)
    {
      showDialog(title, Messages.getString("ContentTypeDialog.you_must_enter_name."), btnLabels); //$NON-NLS-1$
      return false;
    }
    // From here on every failure uses the "invalid information" title. Only a blank name uses the
    // "incomplete information" title.
    title = Messages.getString("Dialog.invalid_information"); //$NON-NLS-1$
    if(name.contains("<") || name.contains(">") || name.contains("\"")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {
      showDialog(title, Messages.getString("ContentTypeDialog.name_cannot_contain_<>"), btnLabels); //$NON-NLS-1$
      return false;
    }
    
    // validate properties fields
    Iterator itr = propertiesMap.keySet().iterator();
    ArrayList names = new ArrayList();
    String description;
    while (itr.hasNext())
    {
      StyledText property = (StyledText)itr.next();
      description = ((StyledText)propertiesMap.get(property)).getText();
      String propertyName = property.getText();
      if (propertyName.trim().length() == 0 || description.trim().length() == 0)
      {
        showDialog(title, Messages.getString("ContentTypeDialog.you_must_complete_property_and_descriptions."), btnLabels); //$NON-NLS-1$
        return false;
      }
      else if (propertyName.contains(" ")) //$NON-NLS-1$
      {
        showDialog(title, Messages.getString("ContentTypeDialog.property_name_cannot_contain_spaces."), btnLabels); //$NON-NLS-1$
        return false;
      }
      else if (names.contains(propertyName))
      {
        showDialog(title, Messages.getString("ContentTypeDialog.properties_cannot_have_same_name."), btnLabels); //$NON-NLS-1$
        return false;
      }
      else if(propertyName.contains("<") || propertyName.contains(">") || propertyName.contains("\"")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      {
        showDialog(title, Messages.getString("ContentTypeDialog.property_cannot_contain_<>"), btnLabels); //$NON-NLS-1$
        return false;
      }
      else if(description.contains("<") || description.contains(">") || description.contains("\"")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      {
        showDialog(title, Messages.getString("ContentTypeDialog.description_cannot_contain_<>"), btnLabels); //$NON-NLS-1$
        return false;
      }
      names.add(propertyName);
    }
    
    return true;
  }
  
  
  /**
   * Builds the extension as an XML string of the form extension > contentSet > type, with one
   * property element per map entry. The id, the name and every property value are XML-encoded,
   * while the category and the point are fixed. When widgetIds is not null, each id is attached to
   * the new extension before it is registered.
   */
  protected void contributeAction(String id, List widgetIds)
  {
    DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
    // build the Content Type (DCCT) string for adding to extension registry
    StringBuffer buffer = new StringBuffer();
    
    String name = nameText.getText();
    String category = "Recognized Content"; //$NON-NLS-1$
    
    String point = "com.ibm.rcp.content.contentTypes"; //$NON-NLS-1$

    // The encoded id is used in both the extension id attribute and the type id attribute, and is
    // also the id given to the DynamicExtension itself.
    id = XMLUtil.encodeXML(id);
    
    buffer.append("<extension point=\"" + point + "\" id=\"");   //$NON-NLS-1$ //$NON-NLS-2$
    buffer.append(id);
    buffer.append("\">"); //$NON-NLS-1$
    buffer.append("<contentSet>"); //$NON-NLS-1$
    buffer.append("<type id=\""); //$NON-NLS-1$
    buffer.append(id);
    buffer.append("\" name=\""); //$NON-NLS-1$
    buffer.append(XMLUtil.encodeXML(name));
    buffer.append("\" category=\""); //$NON-NLS-1$
    buffer.append(category);
    buffer.append("\">"); //$NON-NLS-1$
    
    Iterator itr = propertiesMap.keySet().iterator();
    while (itr.hasNext())
    {
      StyledText property = (StyledText)itr.next();
      StyledText descText = (StyledText) propertiesMap.get(property);
      buffer.append("<property description=\""); //$NON-NLS-1$
      buffer.append(XMLUtil.encodeXML(descText.getText()));
      buffer.append("\" id=\""); //$NON-NLS-1$
      buffer.append(XMLUtil.encodeXML(property.getText()));
      buffer.append("\"/>"); //$NON-NLS-1$
      
    }
    
    buffer.append("</type>"); //$NON-NLS-1$
    buffer.append("</contentSet>"); //$NON-NLS-1$
    buffer.append("</extension>"); //$NON-NLS-1$
    
    // add this to the extension registry
    DynamicExtension contentTypeExtension = new DynamicExtension("com.ibm.rcp.toolbox.config", //$NON-NLS-1$
        id, buffer.toString(), point);
    // This list is null for a new type. In edit mode it carries the ids read from the removed
    // extension.
    if (widgetIds != null)
    {
      Iterator widgetIdIter = widgetIds.iterator();
      while (widgetIdIter.hasNext())
      {
        String widgetId = (String) widgetIdIter.next();
        contentTypeExtension.addWidgetId(widgetId);
      }
    }
    registry.addDynamicExtension(contentTypeExtension, true);      
  }
  
}
