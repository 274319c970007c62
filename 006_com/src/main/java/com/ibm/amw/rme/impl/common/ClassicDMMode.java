/*
 * Declares an interface set up from a service and a file path. It defines and calls named string
 * and numeric probes, and runs shell commands whose return code and output are read back by
 * separate getters.
 */
package com.ibm.amw.rme.impl.common;

public interface ClassicDMMode {

  public void init(RMService svc, String filePath ) throws ModeException;

  public boolean DefineDMStrProbe(String strProbeName, int depth) throws ModeException;

  public boolean DefineDMNumProbe(String numProbeName, int depth) throws ModeException;

  public String CallDMStrProbe(String strProbeName, String strRequest) throws ModeException;

  public Double CallDMNumProbe(String numProbeName, String numRequest) throws ModeException;

  public String Shell(String command) throws ModeException;

  public int getLastShellRetCode();

  public String getLastShellStdOut();

  public String getShellStdErr();

}
