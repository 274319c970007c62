/**
 * Run the main method to pre-load the native shared libraries.
 * 
 */
public class SodcPreload {

	public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Northwind\n" + //$NON-NLS-1$
			"L-GHUS-6KVQCV\n" + //$NON-NLS-1$
			"Copyright Northwind Inc 2003, 2007. All Rights Reserved.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, " //$NON-NLS-1$
			+ "duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
			+ "Schedule Contract with Northwind Inc.\n"; //$NON-NLS-1$

	public static void main(String[] args) {

        // If any of these libraries cannot be found, UnsatisfiedLinkError ends main before the
        // wait loop is reached.
        System.loadLibrary("sw645li");
        System.loadLibrary("sc645li");
        System.loadLibrary("sd645li");
        
		// The endless sleep keeps this process alive, and the libraries it loaded with it, until
		// the process is stopped from outside.
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
