package com.ibm.rcp.toolbox.wizards;

import com.ibm.rcp.toolbox.util.ScrolledCompositeAccessibilitySupport;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A custom WizardDialog that determines if there are any nested wizards being run.
 *
 */
public class WizardDialogWithBuilderCount extends WizardDialogWithRunSilentSupport {

    /**
     * Only ever incremented here, so hasNestedWizards stays true once any nested builder has been
     * counted.
     */
    private int count = 0;
    BaseBuilderWizard root;
    private List innerWizards; // <IWizard>
    private ScrolledCompositeAccessibilitySupport accessibilitySupport;
    
    /**
     * Constructor. 
     * @param parentShell parent shell
     * @param newWizard builder
     */
    public WizardDialogWithBuilderCount(Shell parentShell, IWizard newWizard)
    {
        super(parentShell, newWizard);
        
        // The wizard must be a BaseBuilderWizard, or this cast throws ClassCastException.
        this.root = (BaseBuilderWizard)newWizard;
    }
    

    public void create() {
      super.create();
       
      Shell sh = getShell();
      if (sh != null && !sh.isDisposed()) {
        // Tied to the shell's lifetime: the dispose listener below releases it once.
        accessibilitySupport = new ScrolledCompositeAccessibilitySupport(getShell());
        
        sh.addListener(SWT.Dispose, 
          new Listener() {

            public void handleEvent(Event event) {
              if (accessibilitySupport != null) {
                accessibilitySupport.dispose();
                accessibilitySupport = null;
              }
            }
          });

      }
    }

    
    /**
     * Increment the count of nested builders
     * being run
     */
    public void incrementNestedCount()
    {
        count++;
    }
    
    /**
     * Return if the dialog has nested wizards
     * being run.
     * @return true if there are nested wizards
     *         being run, else false.
     */
    public boolean hasNestedWizards()
    {
        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * Return if the passed wizard is the root wizard
     * of the dialog
     * 
     * @return true if the passed wizard is the root. Else false.
     */
    public boolean isRoot(IWizard w)
    {
        if (w == root)
            return true;
        else
            return false;
    }
    
    /**
     * Return the builder wizard associated with this dialog.
     * 
     * @return the builder wizard associated with this dialog.
     */
    public BaseBuilderWizard getBuilderWizard()
    {
        
        return root;
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardDialog#setWizard(org.eclipse.jface.wizard.IWizard)
     */
    public void setWizard(IWizard el) {
      // Created here, not in the declaration. WizardDialog's constructor calls setWizard before
      // this class's field initialisers run, and an initialiser would then replace the list and
      // lose the first wizard.
      if (innerWizards == null) {
        innerWizards = new LinkedList();
      }
      
      // Every wizard set is appended in order, so index 0 is the first wizard the dialog showed.
      innerWizards.add(el);
      
      super.setWizard(el);
    }

    protected void finishPressed() {
      // Finish the wizards involved in the "Finish" click, then mark all of them as done.
      IWizard crt = getWizard();
      
      // Requires at least one recorded wizard. When the first wizard is current, every recorded
      // wizard is finished; otherwise only the current one is. performFinish results are ignored.
      if (crt == innerWizards.get(0)) {
        ((IWizard)innerWizards.get(0)).performFinish();
        
        // Finish the other wizards
        for (int i = 1; i < innerWizards.size(); i ++) {
          // Entries equal to the current wizard are skipped, so it is not finished twice by this
          // loop.
          IWizard wcand = (IWizard)innerWizards.get(i);
          if (wcand != crt) {
            wcand.performFinish();
          }
        }  
      } else {
        crt.performFinish();
      }
      
      // Moreover, mark all of them as done...
      for (int i = 0; i < innerWizards.size(); i ++) {
        // All recorded wizards are marked done, whichever were finished above.
        setFinishDone((IWizard)innerWizards.get(i));
      }
      
      super.finishPressed();
    }

    
    private void setFinishDone(IWizard w_) {
      // Only BaseBuilderWizard carries a done flag; other wizards are skipped.
      if (w_ instanceof BaseBuilderWizard) {
        ((BaseBuilderWizard)w_).setFinishDone(true);
      }
    }
    
    
    /**
     * @return The button cancel.
     */
    public Button getWizardCancelButton() {
      // Null until the dialog's button bar has been created.
      return getButton(CANCEL);
    }
}
