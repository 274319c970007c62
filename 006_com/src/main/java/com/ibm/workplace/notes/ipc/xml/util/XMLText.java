package com.ibm.workplace.notes.ipc.xml.util;

public class XMLText {
}
