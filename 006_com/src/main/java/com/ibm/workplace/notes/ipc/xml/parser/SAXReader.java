package com.ibm.workplace.notes.ipc.xml.parser;

public class SAXReader {
}
