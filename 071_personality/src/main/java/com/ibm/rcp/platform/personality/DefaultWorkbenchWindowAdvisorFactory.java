package com.ibm.rcp.platform.personality;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This is the basic advisor factory for Platform. It is extremely simple.
 * 
 */
public class DefaultWorkbenchWindowAdvisorFactory
    implements IWorkbenchWindowAdvisorFactory {

  /**
   * Creates a DefaultWorkbenchWindowAdvisor
   * @param iWorkbenchWindowConfigurer The configurer
   * @return the advisor
   */
  public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer iWorkbenchWindowConfigurer) {
    // Each call builds a new advisor; nothing is cached or shared between windows.
    return new DefaultWorkbenchWindowAdvisor(iWorkbenchWindowConfigurer);
  }
}
