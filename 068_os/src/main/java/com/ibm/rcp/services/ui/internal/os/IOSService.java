package com.ibm.rcp.services.ui.internal.os;

import com.ibm.rcp.services.os.OSService;
import com.ibm.rcp.services.ui.os.OSUIService;

/**
 * The OS service and the OS UI service in one.
 */
public interface IOSService extends OSService, OSUIService {
}
