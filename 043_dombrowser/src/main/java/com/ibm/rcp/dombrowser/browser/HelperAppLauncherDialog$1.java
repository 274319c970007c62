package com.ibm.rcp.dombrowser.browser;
