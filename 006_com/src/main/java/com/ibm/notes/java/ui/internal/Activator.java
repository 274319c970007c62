package com.ibm.notes.java.ui.internal;

import com.ibm.workplace.notes.ipc.IDispatcherService;

public class Activator extends org.eclipse.ui.plugin.AbstractUIPlugin {
 public static Activator getDefault() { return null; }
 public IDispatcherService getNotesService() { return null; }
}
