package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.rcp.csiviews.CSIViewsPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * <p>This class is used with an Eclipse Dialog to create a Quick Find dialog box.</p>
 * 
 *
 */
public class QuickFindDialog extends InputDialog {
  private boolean _isCategoryView;
  private boolean _searchWithinCategories = false;
  private boolean _needsResetSelection = true;

  /**
   * Creates the dialog.
   * 
   * @param parentShell Dialog's parent (via its Shell)
   * @param initialValue The initial text of the search field.
   * @param isCategoryView Set if we are using a Category view.
   */
  public QuickFindDialog(Shell parentShell, String initialValue, boolean isCategoryView) {
    // Title and message come from the plugin's resources, and there is no validator, so any text
    // is accepted.
    this(parentShell, CSIViewsPlugin.getResourceString("str.quickfind.startswith"), //$NON-NLS-1$
        CSIViewsPlugin.getResourceString("str.quickfind.search.text"), initialValue, null); //$NON-NLS-1$
    // The buttons are created when the dialog is opened, not in the constructor, so this flag is
    // set before createButtonsForButtonBar reads it.
    _isCategoryView = isCategoryView;
  }

  /**
   * See {@link org.eclipse.jface.dialogs.InputDialog#InputDialog(Shell, String, String, String, IInputValidator)}.
   * 
   * @param parentShell the parent shell
   * @param dialogTitle the dialog title
   * @param dialogMessage the dialog message
   * @param initialValue the initial input value
   * @param validator the input validator, or null
   */
  private QuickFindDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator) {
    super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Id 10 marks the extra category search button, which buttonPressed turns into an OK. It is
    // created before the standard buttons, so it comes first in the button bar.
    if (_isCategoryView)
      createButton(parent, 10, CSIViewsPlugin.getResourceString("str.quickfind.search.category"), false); //$NON-NLS-1$
    super.createButtonsForButtonBar(parent);
    // In a category view, OK searches everything, so its label says so.
    this.getOkButton().setText(_isCategoryView ? CSIViewsPlugin.getResourceString("str.quickfind.search.all") : CSIViewsPlugin.getResourceString("str.quickfind.search")); //$NON-NLS-1$ //$NON-NLS-2$

    // Set the margins between the buttons and let each button size to its text.
    GridLayout buttonGridLayout = (GridLayout) this.getOkButton().getParent().getLayout();
    buttonGridLayout.makeColumnsEqualWidth = false;
    buttonGridLayout.marginTop = 2;
    buttonGridLayout.marginHeight = 4;
    buttonGridLayout.marginBottom = 4;

    // A fresh GridData replaces the layout data the dialog gave each button, including its minimum
    // width hint, so the button takes the width of its text.
    this.getOkButton().setLayoutData(new GridData());
    this.getButton(IDialogConstants.CANCEL_ID).setLayoutData(new GridData());

    if (_isCategoryView)
      getButton(10).setLayoutData(new GridData());
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
   */
  @Override
  protected void buttonPressed(int buttonId) {
    // The choice is recorded, then the dialog closes as if OK (id 0) had been pressed, so the
    // input value is kept and the dialog returns OK.
    if (10 == buttonId) {
      _searchWithinCategories = true;
      super.buttonPressed(0);
    }
    else {
      super.buttonPressed(buttonId);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.InputDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);

    // Reset some of the layout attributes from the super class.
    GridLayout innerLayout = (GridLayout) composite.getLayout();
    // Two columns put the label and the text field on one row.
    innerLayout.numColumns = 2;
    innerLayout.marginBottom = 0;
    innerLayout.marginHeight = 4;
    innerLayout.marginTop = 4;
    composite.setLayout(innerLayout);

    // Set the label layout
    GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
    // The child indexes follow the order in which the super class creates them: 0 is the message
    // label, 1 is the text field and 2 is the error message.
    composite.getChildren()[0].setLayoutData(labelData);

    // Set the text field layout and its width hint.
    GridData textData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
    // The text field asks for a width of 300 pixels.
    textData.widthHint = 300;

    composite.getChildren()[1].setLayoutData(textData);

    // Exclude the error message label from the layout.
    GridData errorData = new GridData();
    // The excluded error label takes no space, so validation messages are not shown.
    errorData.exclude = true;
    composite.getChildren()[2].setLayoutData(errorData);

    // The initial value starts out selected. On the first paint that shows a selection, the
    // selection is cleared and the caret moves to the end, so typing adds to the text instead of
    // replacing it. After that the flag stops any further change.
    getText().addPaintListener(new PaintListener() {
      // Clear the initial selection once and place the caret at the end of the text.
      public void paintControl(PaintEvent e) {
        if (_needsResetSelection) {
          if (getText().getSelectionCount() > 0) {
            _needsResetSelection = false;
            Text textField = getText();
            textField.clearSelection();
            if (textField.getCaretPosition() != textField.getCharCount()) {
              textField.setSelection(getText().getCharCount());
            }
          }
        }
      }
    });

    return composite;
  }

  /**
   * Gives users a chance to see whether they are searching within categories.
   * 
   * @return boolean Whether the user decided to search within categories.
   */
  public boolean isSearchWithinCategories() {
    return _searchWithinCategories;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.InputDialog#validateInput()
   */
  @Override
  protected void validateInput() {
    // Only calls the super class.
    super.validateInput();
  }
}
