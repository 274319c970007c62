package com.ibm.workplace.notes.ipc.xml.exporter;

public interface XMLExporter {
}
