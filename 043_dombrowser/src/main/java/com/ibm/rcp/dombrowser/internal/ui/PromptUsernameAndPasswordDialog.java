package com.ibm.rcp.dombrowser.internal.ui;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The username/password input dialog.
 */
public class PromptUsernameAndPasswordDialog extends Dialog  {
	private String dialogTitle;
	   private String text;
	   private String check;
	   private int[] checkValue;
	   private int[] result;
	   private String user;
	   private char[] password;
	   private Text userText;
	   private Text passwordText;

	  /**
	    * The constructor.
	    * 
	    * @param parentShell the parent shell
	    * @param dialogTitle the title
	    * @param text the text
	    * @param check the check button text
	    * @param userStorage the default username
	    * @param passwordStorage the default password
	    * @param checkStorage whether the check button is selected by default
	    */
	   public PromptUsernameAndPasswordDialog(Shell parentShell, String dialogTitle, String text, String check, String[] userStorage, char[] passwordStorage, int[] checkStorage) {
	      super(parentShell);

	      this.dialogTitle = dialogTitle;
	      this.text = text;
	      this.check = check;
	      // As in PromptDialogEx, the caller's array is kept, so the check box writes 0 or 1 into
	      // the caller's first element.
	      this.checkValue = checkStorage;
	      
	      result = new int[1];
	      
	      // userStorage must be non-null with at least one element; a null first element shows an
	      // empty field.
	      if (userStorage[0]!= null) {
	    	  user = userStorage[0];
	      }else {
	    	  user = "";
	      }
	      
	      // The dialog keeps its own copy of the caller's characters. A null or empty array gives
	      // an empty password.
	      if ((passwordStorage != null) && (passwordStorage.length > 0))  {
	    	  password = Arrays.copyOf(passwordStorage, passwordStorage.length);
	      } else {
			  password = new char[0];
	      }
	   }      
	   
	   
	   @Override
	   protected Control createDialogArea(Composite parent) {
		   parent.getShell().setText(dialogTitle);
		   // This replaces the parent's layout with a one-column grid, so the controls stack in
		   // the order they are created. The parent itself is returned, not a new composite.
		   parent.setLayout( new GridLayout() );
	      
	      // create message label
          Label messageLabel = new Label(parent, SWT.WRAP);
          // text must be non-null. The label is created even when the text is empty.
          messageLabel.setText(text);
          GridData messageLabelData = new GridData();
          messageLabelData.horizontalAlignment = GridData.FILL;
          messageLabelData.grabExcessHorizontalSpace = true;
          messageLabel.setLayoutData(messageLabelData); 
          
          //create username text label
          Label usernameLabel = new Label(parent, SWT.NONE);
          usernameLabel.setText(SWT.getMessage("SWT_Username"));
          
	      // create username text
	      userText = new Text(parent, SWT.BORDER);
	      if (userText != null)
	    	  userText.setText(user);                   
	      GridData userData = new GridData();
	      userData.horizontalAlignment = GridData.FILL;
	      userData.grabExcessHorizontalSpace = true;
	      userText.setLayoutData(userData);
	      
	      //create password text label
          Label passwordLabel = new Label(parent, SWT.NONE);
          passwordLabel.setText(SWT.getMessage("SWT_Password"));

	      // create password text
	      passwordText = new Text(parent, SWT.BORDER | SWT.PASSWORD);
	      if (userText != null)
	    	  passwordText.setTextChars(password);                   
	      GridData passwordData = new GridData();
	      passwordData.horizontalAlignment = GridData.FILL;
	      passwordData.grabExcessHorizontalSpace = true;
	      passwordText.setLayoutData(passwordData);
	      
	      //create check button.
	      if (check != null) {
	    	  // Unlike PromptDialogEx, a label of only spaces still creates a check box.
	    	  if (check.length() != 0) {
			      final Button button = new Button(parent, SWT.CHECK);
			      button.setText(check);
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
	      
	      return parent;
	   }
	   
	   protected void createButtonsForButtonBar(Composite parent) {
		   createButton(parent, IDialogConstants.OK_ID, SWT.getMessage("SWT_OK"), true);
		   createButton(parent, IDialogConstants.CANCEL_ID, SWT.getMessage("SWT_Cancel"), false);
	   }
	   
	   
	   protected void buttonPressed(int buttonId) {
	      if (buttonId == IDialogConstants.OK_ID) {
	         // The fields are read only on OK, so after Cancel the username and password stay as
	         // they were when the dialog was built.
	         user = userText.getText();
	         // The password is read as characters, not as a String.
	         password = passwordText.getTextChars();
	         result[0] = 1;
	      }
		  if (buttonId == IDialogConstants.CANCEL_ID) {
		         result[0] = 0;
		  }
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
	 * @return Returns the user.
	 */
	public String getUsername() {
		return user;
	}
	/**
	 * @return Returns the password.
	 */
	public char[] getPassword() {
		// The internal array is returned directly, so the caller can clear it after use.
		return password;
	}
}
