package com.syrerio.dmunix.ep.touchpoint.cimom.ifc;

/**
* M12JavaProvider class. <br>
* Exposes com.ibm.amw.touchpoint.cimom.ifc.M12JavaProvider under this package.
*/
public class M12JavaProvider extends com.ibm.amw.touchpoint.cimom.ifc.M12JavaProvider {
}
