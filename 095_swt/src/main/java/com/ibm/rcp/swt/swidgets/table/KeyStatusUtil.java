package com.ibm.rcp.swt.swidgets.table;
class KeyStatusUtil { }
