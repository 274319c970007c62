package com.ibm.workplace.noteswc.ipc;

import com.ibm.workplace.notes.ipc.IDispatcherService;

public class NotesDispatcherService implements IDispatcherService {
 public static NotesDispatcherService getInstance() { return null; }
}
