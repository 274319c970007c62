package com.ibm.rcp.portal.app.internal.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Wraps an {@link IProgressMonitor} so that additional state can be set in order to control processing.
 */
public class CompositeApplicationProgressControler implements IProgressMonitor {

    /**
     * Every IProgressMonitor call passes straight to this delegate; the wrapper only adds the user
     * flag and the failure message.
     */
    private IProgressMonitor delegate;
    
    private boolean isUser = false;
    
    private String provisioningProblemMessage = null;
    
    public CompositeApplicationProgressControler(IProgressMonitor monitor, boolean user) {
        // A null monitor is replaced by a NullProgressMonitor, so delegate calls need no null
        // checks.
        if(monitor == null){
            this.delegate = new NullProgressMonitor();
        }else{
            this.delegate = monitor;
        }
        // Fixed at construction; there is no setter.
        this.isUser = user;
    }
    
    /**
     * @return <code>true</code> if this setup process has been started by the user (as opposed to a silent boot), 
     * <code>false</code> otherwise
     */
    public boolean isUser(){
        return this.isUser;
    }
    
    /**
     * sets a problem message (i.e. provisioning problem)
     * @param message the message (should be presentable to the end user)
     */
    public void provisioningFailed(String message){
        // The last call wins, and passing null clears the message read by
        // getProvisioningFailoureMessage().
        this.provisioningProblemMessage = message;
    }

    /**
     * @return returns the set message or <code>null</code> if none has been set
     */
    public String getProvisioningFailoureMessage(){
        return this.provisioningProblemMessage;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#beginTask(java.lang.String, int)
     */
    public void beginTask(String name, int totalWork) {
        this.delegate.beginTask(name, totalWork);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#done()
     */
    public void done() {
        this.delegate.done();        
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#internalWorked(double)
     */
    public void internalWorked(double work) {
        this.delegate.internalWorked(work);        
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#isCanceled()
     */
    public boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#setCanceled(boolean)
     */
    public void setCanceled(boolean value) {
        // Cancellation state lives only in the delegate, so cancelling through either the wrapper
        // or the wrapped monitor is seen by both.
        this.delegate.setCanceled(value);        
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#setTaskName(java.lang.String)
     */
    public void setTaskName(String name) {
        this.delegate.setTaskName(name);        
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#subTask(java.lang.String)
     */
    public void subTask(String name) {
        this.delegate.subTask(name);        
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IProgressMonitor#worked(int)
     */
    public void worked(int work) {
        this.delegate.worked(work);        
    }
    
    
}
