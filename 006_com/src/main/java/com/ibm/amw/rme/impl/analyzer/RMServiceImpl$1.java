package com.ibm.amw.rme.impl.analyzer;

/* synthetic class */
 class RMServiceImpl$1
{
}
