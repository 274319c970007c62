package com.ibm.workplace.notes.ipc.xml.util;

public interface XMLElement {
}
