/*
 * A wizard page where the user either picks an account held by the accounts manager or types a
 * name, user name and password for a new one. Two radio buttons switch between the two field
 * groups, which share one two-column grid. Hiding and excluding the inactive group's controls from
 * layout keeps its rows from taking space. Each key release and selection calls canFlipToNextPage,
 * which decides completeness and sets or clears the page error message. onNext stores the chosen
 * name as wizard data under ACCOUNT_NAME, and the combo refill reads it back to preselect that
 * entry. performFinish then creates or updates the account, records the wizard widget's ID in the
 * tool id list, and sets the password on the login context.
 */
package com.ibm.rcp.toolbox.web.provider.wizards.auth;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.toolbox.web.provider.Activator;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.util.List;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for choosing an existing account or creating a new one
 */
public class AccountCreationPage extends WizardPageWithDeferredFinish {

    /**
     * Account type for the ToolBox
     */
    public static final String TOOL_BOX_ACCOUNT_TYPE = "ToolBox"; //$NON-NLS-1$
    /**
     * Name and ID of the widget field to hold the authentication URL
     */
    public static final String AUTH_URL = "authUrl"; //$NON-NLS-1$
    /**
     * Name and ID of the Yes/No widget field for authentication requirement
     */
    public static final String AUTH_REQUIRED = "authRequired"; //$NON-NLS-1$
    /**
     * Name and ID of the widget field to hold the form number
     */
    public static final String AUTH_FORM_NUMBER = "authFormNumber"; //$NON-NLS-1$
    /**
     * Name and ID of the widget field to hold the authentication form
     */
    public static final String AUTH_FORM = "authForm"; //$NON-NLS-1$
    /**
     * Name and ID of the widget field to hold the account name.
     */
    public static final String ACCOUNT_NAME = "accountName"; //$NON-NLS-1$
    /**
     * Name and ID of the widget field to hold the password.
     */
    public static final String PASSWORD_FIELD = "passwordField"; //$NON-NLS-1$
    /**
     * Name and ID of the widget field to hold the username.
     */
    public static final String USER_NAME_FIELD = "userNameField"; //$NON-NLS-1$
    /**
     * Tool IDs for the account. This will contain all tools associated with the account.
     */
    public static final String ACCOUNT_TOOL_IDS_PROP = "toolids"; //$NON-NLS-1$
    /**
     * Kept so onShowPage can give focus back to the container the page was built in.
     */
    private Composite parent;
    /**
     * The ex fields hold the user name and password of the account picked in the combo.
     */
    private Text exUserText;
    private Text exPassText;
    /**
     * userText, passText and accountText hold the entries for a new account.
     */
    private Text userText;
    private Text passText;
    private Text accountText;
    /**
     * Its selection state decides the mode everywhere on this page: selected means use an existing
     * account, otherwise create a new one.
     */
    private Button choiceButton;
    private Button newAccountButton;
    /**
     * Lists existing account names; canFlipToNextPage also uses these items as the set a new name
     * must not match.
     */
    private Combo accountCombo;
    private StyledText exAccountText;

    /**
     * Fetched once when the page object is built and used for every lookup, create and update.
     */
    private AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();

    /**
     * Constructor for the page
     */
    public AccountCreationPage() {
        super("accountCreation"); //$NON-NLS-1$
        setTitle(Messages.getString("AccountCreationPage.Title")); //$NON-NLS-1$
        setDescription(Messages.getString("AccountCreationPage.Description")); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite genParent) {
        parent = genParent;
        // Everything goes inside a scrolling container so the fields stay reachable when the
        // wizard is smaller than the content.
        final ScrolledComposite scroller = new ScrolledComposite(genParent, SWT.H_SCROLL
                | SWT.V_SCROLL);
        scroller.setShowFocusedControl(true);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        scroller.setLayoutData(data);
        scroller.setLayout(new GridLayout());

        // One column, so the two radio buttons stack above the bordered field group.
        final Composite composite = new Composite(scroller, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        gl.marginLeft = 30;
        gl.verticalSpacing = 10;
        composite.setLayout(gl);

        // Choose an existing account or create new one?
        choiceButton = new Button(composite, SWT.RADIO);
        choiceButton.setText(Messages.getString("AccountCreationPage.ChooseExistingAccount")); //$NON-NLS-1$
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 350;
        choiceButton.setLayoutData(data);

        newAccountButton = new Button(composite, SWT.RADIO);
        newAccountButton.setText(Messages.getString("AccountCreationPage.CreateNewAccount")); //$NON-NLS-1$
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 350;
        newAccountButton.setLayoutData(data);

        // Both field groups share this two-equal-column grid, label on the left and input on the
        // right; setControlEnabled removes the inactive group's rows from layout.
        Composite uiFields = new Composite(composite, SWT.BORDER);
        uiFields.setLayout(new GridLayout(2, true)); // we want these as two columns
        exAccountText = new StyledText(uiFields, SWT.WRAP | SWT.READ_ONLY);
        exAccountText.setBackground(uiFields.getBackground());
        exAccountText
                .setText(Messages.getString("AccountCreationPage.ChooseExistingAccount")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = 20;
        data.widthHint = 200;
        exAccountText.setLayoutData(data);
        // A list of existing Accounts goes here
        accountCombo = new Combo(uiFields, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Loads the stored user name and password of the chosen account into the ex fields. It
        // also runs when the code calls notifyListeners with a null event after filling the combo.
        accountCombo.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }

            /**
             * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent event) {
                // The refill code selects an item before notifying, so there is a selection index
                // to read here.
                int selIdx = accountCombo.getSelectionIndex();
                String item = accountCombo.getItem(selIdx);
                Account account = accountsManager.getAccountByName(item);
                if (account != null) {
                    String userName = account.getProperty("username"); //$NON-NLS-1$
                    if (userName != null) {
                        exUserText.setText(userName);
                    } else {
                        exUserText.setText(""); //$NON-NLS-1$
                    }
                    // An empty or null password array leaves the field blank instead of showing
                    // stored characters.
                    char[] passCharArray = account.getLoginContext().getAccountPassword();
                    if (passCharArray != null && passCharArray.length > 0) {
                        exPassText.setText(String.valueOf(passCharArray));
                    } else {
                        exPassText.setText(""); //$NON-NLS-1$
                    }
                    // Values loaded from the account can make the page complete or incomplete, so
                    // completeness is checked again.
                    setPageComplete(canFlipToNextPage());
                }
            }
        });
        data = new GridData();
        data.widthHint = 200;
        accountCombo.setLayoutData(data);
        // User name text field goes here
        Label exUserNameLbl = new Label(uiFields, SWT.WRAP);
        exUserNameLbl.setText(Messages.getString("AccountCreationPage.UserName")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = 20;
        data.widthHint = 200;
        exUserNameLbl.setLayoutData(data);

        exUserText = new Text(uiFields, SWT.BORDER);
        data = new GridData();
        data.widthHint = 200;
        exUserText.setLayoutData(data);
        // keyReleased is used because the text already holds the new character by then, so the
        // check sees the current value.
        exUserText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Update the finish button on Name entry so that it toggles
                // correctly
                setPageComplete(canFlipToNextPage());
            }
        });

        // Password text field goes here
        Label exPwLbl = new Label(uiFields, SWT.WRAP);
        exPwLbl.setText(Messages.getString("AccountCreationPage.Password")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = 20;
        data.widthHint = 200;
        exPwLbl.setLayoutData(data);

        exPassText = new Text(uiFields, SWT.BORDER | SWT.PASSWORD);
        data = new GridData();
        data.widthHint = 200;
        exPassText.setLayoutData(data);
        exPassText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Update the finish button on Name entry so that it toggles
                // correctly
                setPageComplete(canFlipToNextPage());
            }
        });
        Label newNameLbl = new Label(uiFields, SWT.WRAP);
        newNameLbl.setText(Messages.getString("AccountCreationPage.AccountName")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = 20;
        data.widthHint = 200;
        newNameLbl.setLayoutData(data);

        accountText = new Text(uiFields, SWT.BORDER);
        data = new GridData();
        data.widthHint = 200;
        accountText.setLayoutData(data);
        accountText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Update the finish button on Name entry so that it toggles
                // correctly
                setPageComplete(canFlipToNextPage());
            }
        });

        Label userNameLbl = new Label(uiFields, SWT.WRAP);
        userNameLbl.setText(Messages.getString("AccountCreationPage.UserName")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = 20;
        data.widthHint = 200;
        userNameLbl.setLayoutData(data);

        userText = new Text(uiFields, SWT.BORDER);
        data = new GridData();
        data.widthHint = 200;
        userText.setLayoutData(data);
        userText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Update the finish button on Name entry so that it toggles
                // correctly
                setPageComplete(canFlipToNextPage());
            }
        });

        Label pwLbl = new Label(uiFields, SWT.WRAP);
        pwLbl.setText(Messages.getString("AccountCreationPage.Password")); //$NON-NLS-1$
        data = new GridData();
        data.horizontalIndent = 20;
        data.widthHint = 200;
        pwLbl.setLayoutData(data);

        passText = new Text(uiFields, SWT.BORDER | SWT.PASSWORD);
        data = new GridData();
        data.widthHint = 200;
        passText.setLayoutData(data);
        passText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Update the finish button on Name entry so that it toggles
                // correctly
                setPageComplete(canFlipToNextPage());
            }
        });

        // Existing-account mode: shows and enables the combo, user name and password, and hides
        // the new-account rows.
        choiceButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }

            public void widgetSelected(SelectionEvent event) {
                // Enable all of the Existing User widgets
                setControlEnabled(exAccountText, true);
                setControlEnabled(accountCombo, true);
                setControlEnabled(exUserNameLbl, true);
                setControlEnabled(exUserText, true);
                setControlEnabled(exPwLbl, true);
                setControlEnabled(exPassText, true);

                // Disable all of the Create New User widgets
                setControlEnabled(newNameLbl, false);
                setControlEnabled(accountText, false);
                setControlEnabled(userNameLbl, false);
                setControlEnabled(userText, false);
                setControlEnabled(pwLbl, false);
                setControlEnabled(passText, false);
            }
        });

        // New-account mode: the reverse of the listener above. Completeness is then checked again
        // because a different set of required fields now applies.
        newAccountButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }

            public void widgetSelected(SelectionEvent event) {
                // Disable all of the Existing User widgets
                setControlEnabled(exAccountText, false);
                setControlEnabled(accountCombo, false);
                setControlEnabled(exUserNameLbl, false);
                setControlEnabled(exUserText, false);
                setControlEnabled(exPwLbl, false);
                setControlEnabled(exPassText, false);

                // Enable all of the Create New User widgets
                setControlEnabled(newNameLbl, true);
                setControlEnabled(accountText, true);
                setControlEnabled(userNameLbl, true);
                setControlEnabled(userText, true);
                setControlEnabled(pwLbl, true);
                setControlEnabled(passText, true);
                setPageComplete(canFlipToNextPage());
            }
        });
        // Raw list from the manager; each element is cast to Account where read.
        List accountsList = accountsManager.getAllAccounts();
        /*
         * Offer existing accounts unless the only account is the all-locations list.
         */
        if (accountsList.size() > 0
                && !(accountsList.size() == 1 && ((Account) accountsList.get(0)).getName().equals(
                        "alllocationslist"))) { //$NON-NLS-1$
            // SWT's setSelection sends no selection event, so notifyListeners runs the listener by
            // hand to set which group is shown.
            choiceButton.setSelection(true);
            choiceButton.notifyListeners(SWT.Selection, null);
            // Counts the names added to the combo, so it is the combo index of the current name.
            // Entries named alllocationslist are skipped and do not count. Example: accounts
            // [alllocationslist, A, B] with stored name B: A goes in at index 0 and is selected,
            // then B goes in at index 1, matches, and select(1) wins.
            int firstAccount = 0;
            for (int i = 0; i < accountsList.size(); i++) {
                Account nextAccount = (Account) accountsList.get(i);
                String accountName = nextAccount.getName();
                if (!accountName.equals("alllocationslist")) { //$NON-NLS-1$
                    accountCombo.add(accountName);
                    if (firstAccount == 0) {
                        accountCombo.select(0);
                    }
                    if (accountName.equals(getBuilderWizard().getWidgetData(ACCOUNT_NAME))) {
                        accountCombo.select(firstAccount);
                    }
                    firstAccount++;
                }
            }
            // Fills the ex user name and password fields for whichever entry ended up selected.
            accountCombo.notifyListeners(SWT.Selection, null);
        } else {
            // No account can be offered, so the existing-account choice is disabled and
            // new-account mode is forced.
            choiceButton.setEnabled(false);
            newAccountButton.setSelection(true);
            newAccountButton.notifyListeners(SWT.Selection, null);
        }
        // Sets the initial completeness for whichever mode was picked above.
        setPageComplete(canFlipToNextPage());

        scroller.setContent(composite);
        // The minimum size is the content's preferred size; scroll bars appear once the visible
        // area is smaller.
        scroller.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scroller.setExpandVertical(true);
        scroller.setExpandHorizontal(true);
        // Recomputes the content's preferred size on each parent resize so the scroll limits stay
        // current.
        genParent.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                scroller.setMinSize(size);
            }
        });
        // The scroller, not the inner composite, is registered as the page's control.
        setControl(scroller);
    }

    /**
     * Enables or disables a control and also shows or hides it. Its GridData exclude flag is set
     * so a hidden control leaves no gap in the grid. The parent is then laid out again with caches
     * flushed so rows collapse or reappear. The cast assumes GridData, which every control passed
     * here was given.
     */
    private void setControlEnabled(final Control control, final boolean enable) {
        control.setEnabled(enable);

        control.setVisible(enable);
        // Exclude the control from layout
        Object data = control.getLayoutData();
        if (data != null) {
            ((GridData) data).exclude = !enable;
        }
        control.getParent().layout(true);
    }

    /**
     * Creates or updates the account from the page's entries.
     */
    public boolean performFinish() {
        // Transfer the data from the wizard panel to the account.
        if (getNextPage().getErrorMessage() != null) {
            // Finish is refused while the following page reports an error; this needs getNextPage
            // to return a page.
            return false;
        }
        Account account = null;

        String accountName = ""; //$NON-NLS-1$
        // New-account mode: the account is built from the new-account fields and added to the
        // manager.
        if (!choiceButton.getSelection()) {
            try {
                // Create a new account
                account = accountsManager.newAccount("DefaultAccount"); //$NON-NLS-1$
                account.setName(accountText.getText());
                account.setType(TOOL_BOX_ACCOUNT_TYPE);
                account.setProperty("username", userText.getText()); //$NON-NLS-1$
                account.setProperty("server", Messages //$NON-NLS-1$
                        .getString("AccountCreationPage.ServerValueNotRequired")); //$NON-NLS-1$
                // The tool id is recorded before addAccount so the stored account includes it.
                addToolIds(account, getBuilderWizard().getWidget().getID());
                accountsManager.addAccount(account);
                // The password is not kept as a property; it goes on the account's login context.
                account.getLoginContext().setAccountPassword(passText.getText().toCharArray());
                accountName = account.getName();
            } catch (AccountsException e) {
                // The failure is logged and shown, and performFinish returns false.
                Activator.getLogger().logp(
                        Level.SEVERE,
                        getClass().getName(),
                        "save", Messages.getString("err.AccountCreationPage.ErrorCreatingAccount", //$NON-NLS-1$ //$NON-NLS-2$
                                new String[] { account.getName() }), e);
                // The same text is shown on the page so the user sees why finish did not complete.
                setErrorMessage(Messages.getString("err.AccountCreationPage.ErrorCreatingAccount", //$NON-NLS-1$
                        new String[] { account.getName() }));
                return false;
            }

        } else {
            // Existing-account mode: the account is looked up by the selected combo name. If no
            // account has that name, nothing is changed and finish still succeeds.
            int selIdx = accountCombo.getSelectionIndex();
            accountName = accountCombo.getItem(selIdx);
            try {
                account = accountsManager.getAccountByName(accountName);
                if (account != null) {
                    account.setProperty("username", exUserText.getText()); //$NON-NLS-1$
                    addToolIds(account, getBuilderWizard().getWidget().getID());
                    // Stores the changed user name and tool id list; the password is then set on
                    // the login context.
                    accountsManager.updateAccount(account);
                    account.getLoginContext().setAccountPassword(exPassText.getText().toCharArray());
                }
            } catch (AccountsException e) {
                Activator.getLogger().logp(
                        Level.SEVERE,
                        getClass().getName(),
                        "save", Messages.getString("err.AccountCreationPage.ErrorUpdatingAccount", //$NON-NLS-1$ //$NON-NLS-2$
                                new String[] { account.getName() }), e);
                setErrorMessage(Messages.getString("err.AccountCreationPage.ErrorUpdatingAccount", //$NON-NLS-1$
                        new String[] { account.getName() }));
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the tool id list as a comma-separated string with commas at both ends. Example: no
     * property gives ",", adding t1 gives ",t1,", then adding t2 gives ",t1,t2,". The id is
     * appended without checking whether it is already listed.
     */
    private void addToolIds(Account acct, String id) {
        String toolIds = acct.getProperty(ACCOUNT_TOOL_IDS_PROP);

        if (toolIds == null || toolIds.length() == 0) {
            // Initialize the ids list with a comma
            toolIds = ","; //$NON-NLS-1$
        }
        // Add this tool's ID with a trailing comma
        toolIds = new StringBuilder(toolIds).append(id).append(",").toString(); //$NON-NLS-1$
        acct.setProperty(ACCOUNT_TOOL_IDS_PROP, toolIds);
    }

    /**
     * Rebuilds the combo from the current accounts, using the same skip and preselect rules as
     * createControl. removeAll runs first so names are not listed twice. If no account can be
     * offered, the combo and mode are left as they were.
     */
    public void updateUIFromAuthProps() {
        // Refill the list unless the only account is the all-locations list.
        List accountsList = accountsManager.getAllAccounts();
        if (accountsList.size() != 0
                && !(accountsList.size() == 1 && ((Account) accountsList.get(0)).getName().equals(
                        "alllocationslist"))) { //$NON-NLS-1$
            accountCombo.removeAll();
            int firstAccount = 0;
            for (int i = 0; i < accountsList.size(); i++) {
                Account nextAccount = (Account) accountsList.get(i);
                String accountName = nextAccount.getName();
                if (!accountName.equals("alllocationslist")) { //$NON-NLS-1$
                    accountCombo.add(accountName);
                    if (firstAccount == 0) {
                        accountCombo.select(0);
                    }
                    if (accountName.equals(getBuilderWizard().getWidgetData(ACCOUNT_NAME))) {
                        accountCombo.select(firstAccount);
                    }
                    firstAccount++;
                }
            }
            // Reloads the ex user name and password fields for the preselected entry.
            accountCombo.notifyListeners(SWT.Selection, null);
        }
    }

    /**
     * @return <code>true</code> if the page is complete
     */
    public boolean canFlipToNextPage() {
        // New-account mode needs all three fields filled, an account name without any listed
        // special character, and a name not in the combo. Existing-account mode needs only a user
        // name and password. Failing on an empty field returns false without touching the error
        // message. The other two failures set a message, and success clears it.
        if (!choiceButton.getSelection()) {
            if (accountText.getText().length() == 0 || userText.getText().length() == 0
                    || passText.getText().length() == 0) {
                return false;
            }
            // Only check invalid characters for the account name
            String invalidChars = "[\"\\\\/:;+=*?,<>|{}()\\[\\]]"; //$NON-NLS-1$
            String newName = accountText.getText();
            // The character class is wrapped in .* on both sides, so one forbidden character
            // anywhere fails the name. Example: "a/b" or "My:Acct" is rejected.
            if (newName.matches(".*" + invalidChars + ".*")) { //$NON-NLS-1$ //$NON-NLS-2$
                setErrorMessage(Messages.getString("AccountCreationPage.AddOnAccountFailed")); //$NON-NLS-1$

                return false;
            }
            // Matching ignores case, so "Work" is rejected when "work" is already listed.
            for (int idx = 0; idx < accountCombo.getItemCount(); idx++) {
                String nextName = accountCombo.getItem(idx);
                if (nextName.equalsIgnoreCase(accountText.getText())) {
                    setErrorMessage(Messages.getString("AccountCreationPage.AccountNameUnique")); //$NON-NLS-1$

                    return false;
                }
            }
        } else {
            // User has choosen to use an existing account
            if (exUserText.getText().length() == 0 || exPassText.getText().length() == 0) {
                return false;
            }
        }
        // Clears any message left by an earlier failed check once the entries are valid.
        setErrorMessage(null);
        return true;
    }

    /**
     * When the page is shown
     */
    protected void onShowPage() {
        // Refills the combo so it reflects the accounts and the stored ACCOUNT_NAME each time the
        // page is shown.
        updateUIFromAuthProps();
        parent.setFocus();
    }

    /**
     * @return <code>true</code> if the flip is completed successfully
     */
    protected boolean onNext() {
        // Save the information about the account to use for the tool
        String accountName = ""; //$NON-NLS-1$
        // The name from the active mode is saved as wizard data; on return the refill preselects
        // it in the combo when it is listed.
        if (!choiceButton.getSelection()) {
            accountName = accountText.getText();
        } else {
            int selIdx = accountCombo.getSelectionIndex();
            accountName = accountCombo.getItem(selIdx);
        }
        getBuilderWizard().setWidgetData(ACCOUNT_NAME, accountName);

        return true;
    }

    /**
     * Returns the user name from whichever field group is active.
     */
    String getUserName() {
        String userName = "";//$NON-NLS-1$
        if (choiceButton.getSelection()) {
            userName = exUserText.getText();
        } else {
            userName = userText.getText();
        }
        return userName;
    }

    /**
     * Returns the password from the active group as a new char array built from the field text.
     */
    char[] getPassword() {
        char[] password;
        if (choiceButton.getSelection()) {
            password = exPassText.getText().toCharArray();
        } else {
            password = passText.getText().toCharArray();
        }
        return password;
    }

}
