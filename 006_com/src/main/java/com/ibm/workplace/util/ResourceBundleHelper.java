package com.ibm.workplace.util;

public class ResourceBundleHelper {
}
