package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The prompt dialog.
 */
public class PromptDialogEx extends Dialog {
	   /**
	    * The shell title, message and check label are shown as given; only the value and the check
	    * state are returned to the caller.
	    */
	   private String dialogTitle;
	   private String text;
	   private String check;
	   private int[] checkValue;
	   private int[] result;
	   private String value;
	   private Text valueText;
	   private static final int MINIMUM_MESSAGE_AREA_WIDTH = 300;
	   private static final int MINIMUM_MESSAGE_AREA_HEIGHT = 10;

	   /**
	    * The constructor.
	    * 
	    * @param parentShell the parent shell
	    * @param dialogTitle the title
	    * @param text the text
	    * @param check the check button text
	    * @param valueStorage the default value
	    * @param checkStorage whether the check button is selected by default 
	    */
	   public PromptDialogEx(Shell parentShell, String dialogTitle, String text, String check, String[] valueStorage, int[] checkStorage) {
	      super(parentShell);

	      this.dialogTitle = dialogTitle;
	      this.text = text;
	      this.check = check;
	      // The caller's array is kept, not copied, so the check box writes 0 or 1 straight into
	      // the caller's first element.
	      this.checkValue = checkStorage;
	      
	      // This starts at 0, so a dialog closed without the OK button reads as cancelled.
	      result = new int[1];
	      
	      // valueStorage must be non-null with at least one element; a null first element shows an
	      // empty field.
	      if (valueStorage[0]!= null) {
	    	  value = valueStorage[0];
	      }else {
	    	  value = "";
	      }
	   }      
	   
	   
	   @Override
	   protected Control createDialogArea(Composite parent) {
	      Composite composite = (Composite)super.createDialogArea(parent);
	      parent.getShell().setText(dialogTitle);

	      // This GC is only used to read font metrics for the dialog-unit conversions below, and
	      // is disposed at once because it holds a native resource.
	      GC gc = new GC(getParentShell());
	      gc.setFont(parent.getFont());
	      FontMetrics fontMetrics = gc.getFontMetrics();
	      gc.dispose();
	      
	      // text must be non-null; an empty message creates no label at all.
	      if (text.length() > 0 ){
	          // create message label
	          Label messageLabel = new Label(composite, SWT.WRAP);
	          messageLabel.setText(text);
	          messageLabel.setFont(parent.getFont());
	          GridData messageLabelData = new GridData();
	          messageLabelData.horizontalAlignment = GridData.BEGINNING;
	          messageLabelData.verticalAlignment = GridData.FILL;
	          messageLabelData.widthHint = convertHorizontalDLUsToPixels(fontMetrics, MINIMUM_MESSAGE_AREA_WIDTH);
	          // The height is measured at the fixed wrap width, so a long message keeps every
	          // wrapped line visible.
	          messageLabelData.heightHint = messageLabel.computeSize(messageLabelData.widthHint, SWT.DEFAULT).y;
	          messageLabel.setLayoutData(messageLabelData);       	  
	      }


	      // create value text
	      valueText = new Text(composite, SWT.MULTI | SWT.BORDER);
	      valueText.setText(value);                   
	      GridData valueData = new GridData();
	      valueData.horizontalAlignment = GridData.FILL;
	      valueData.grabExcessVerticalSpace = false;
	      valueData.widthHint = convertHorizontalDLUsToPixels(fontMetrics, MINIMUM_MESSAGE_AREA_WIDTH);
	      valueData.heightHint = convertVerticalDLUsToPixels(fontMetrics, MINIMUM_MESSAGE_AREA_HEIGHT);
	      valueText.setLayoutData(valueData);

	      
	      //create check button.
	      if (check != null) {
	    	  // A null or whitespace-only label creates no check box; otherwise checkStorage must
	    	  // have at least one element.
	    	  if (check.trim().length() > 0) {
			      final Button button = new Button(composite, SWT.CHECK);
			      button.setText(check);
			      // Any nonzero stored value shows the box as checked.
			      button.setSelection( (checkValue[0]==0)? false:true );
			      
			      GridData data = new GridData();
			      data.horizontalAlignment = GridData.END;
			      button.setLayoutData(data);
			      button.addSelectionListener(new SelectionListener() {		 
			        public void widgetSelected(SelectionEvent event) {
			                checkValue[0] = button.getSelection()? 1: 0;
			        }
					public void widgetDefaultSelected(
							SelectionEvent event) {
						
					}
			      });
	      	}
	      } 
	      return composite;
	   }
	   
	   protected void createButtonsForButtonBar(Composite parent) {
		   createButton(parent, IDialogConstants.OK_ID, SWT.getMessage("SWT_OK"), true);
		   createButton(parent, IDialogConstants.CANCEL_ID, SWT.getMessage("SWT_Cancel"), false);
	   }
	   
	   
	   protected void buttonPressed(int buttonId) {
	      if (buttonId == IDialogConstants.OK_ID) {
	         // The field is read only on OK, so after Cancel getValue returns the initial value.
	         value = valueText.getText();
	         result[0] = 1;
	      }
		  if (buttonId == IDialogConstants.CANCEL_ID) {
		         result[0] = 0;
		  }
	      // Button ids other than OK and Cancel still close the dialog and leave the result
	      // unchanged.
	      close();
	   }
	   
	   /**
	    * Returns a 1 element array that contains the result of the dialog.
	    * Result[0] will be 0 if the dialog was cancelled; 
	    * otherwise it will be 1.
	    * @return a 1 element array
	    */
	   public int[] getResult() {
		  
		  return result;  
	   }
	   
	   /**
	    * Returns a 1 element array that contains the value of the check button.
	    * Result[0] will be 0 if the check button is not checked; 
	    * otherwise it will be 1.
	    * @return a 1 element array
	    */
	   public int[] getCheckValue() {
		   
		  return checkValue;  
	   }
	   
	   /**
	    * Returns the value that was set using this dialog.
	    * @return the value stored
	    */
	   public String getValue() {
	      return value;
	   }


	}
