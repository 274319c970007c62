/*
 * Loads one image for the CSILabelProvider cache and then tells the label provider's listeners to
 * refresh the given element. If the service factory yields a shared image key, the image comes
 * from the design delegate. Otherwise it comes from the image registry, or by opening the image
 * name as a URL. Either image may be mirrored for right-to-left layout and doubled in size for
 * high contrast before it is stored in CSILabelProvider.images.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.SharedImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.PlatformUI;

class ImageFetchTask implements Runnable{

	private final String imageName;
	private final String imageNameSuffix;
	private final int needFlip;
	private final boolean highContrast;
	private final Object obj;
	private final Object metaInfo;
	private final CSILabelProvider.ImageCache cache;
	
	ImageFetchTask(CSILabelProvider.ImageCache ic, String n, String s, int flip, boolean contrast, Object ob, Object meta) {
		cache = ic;
		imageName = n;
		imageNameSuffix = s;
		needFlip = flip;
		highContrast = contrast;
		obj = ob;
		metaInfo = meta;
	}
	
	@Override
	public void run() {
		try{
			// The cache key joins name and suffix, so one image name with different suffixes is
			// fetched and stored separately.
			if (CSILabelProvider.images.get(imageName+imageNameSuffix) == null) {
				ISharedImageKey key = (ISharedImageKey) cache.labelProvider.getServiceFactory().createKey(ISharedImageKey.class, imageName);
				
				// fetch it from the Design Delegate
				CSILabelProvider.ImageCacheEntry ice = new CSILabelProvider.ImageCacheEntry();
				if(key != null){
					SharedImage si = cache.labelProvider.getDesignDelegate().getSharedImage(key);
					if (si == null) {
						// Returning here caches nothing and fires no event, so a later request
						// will try this image again.
						return;
					}
					// If the shared image is not an SWT Image, the entry is still cached, only
					// without an image or alt text.
					if (si.getImage() instanceof Image) {
						Image current = (Image) si.getImage();
						if(needFlip != SWT.NONE){
							ImageData m = CSILabelProvider.flipForRTL(current.getImageData());
							current = new Image(null, m);
						}
						if(highContrast){
							Rectangle r = current.getBounds();
							// Doubles both sides, so a 16x16 image becomes 32x32.
							ImageData d = current.getImageData().scaledTo(r.width * 2, r.height * 2);
							Image flipped = current;
							current = new Image(null, d);
							if(needFlip != SWT.NONE){
								// Only the mirrored copy made above is disposed; without a flip,
								// this variable holds the shared image's own object.
								flipped.dispose();
							}
						}
						
						ice.setImage(current);
						ice.setAltText(si.getAltText());
					}
				}else{
					// no shared image key: look the image up in the registry, then try the name as a url
					ImageRegistry registry = CSILabelProvider.getImageRegistry();
					Image img = registry.get(imageName);
					if(img == null){
						try{
							// A name that is not a URL throws MalformedURLException, which is an
							// IOException, so the image stays null.
							URL url = new URL(imageName);
							InputStream in = url.openStream();
							try{
								img =  new Image(PlatformUI.getWorkbench().getDisplay(),in);
							}finally{
								try{
									in.close();
								}catch(IOException closeEx){
									// the image is already loaded or the load failed
								}
							}
						}catch(IOException ex){
							img = null;
						}
					}
					if(needFlip != SWT.NONE && img != null){
						ImageData m = CSILabelProvider.flipForRTL(img.getImageData());
						img = new Image(null, m);
	
					}
					if(highContrast && img != null){
						Rectangle r = img.getBounds();
						ImageData d = img.getImageData().scaledTo(r.width * 2, r.height * 2);
						img = new Image(null, d);
					}
					// put it in the cache
					ice.setImage(img);
					ice.setAltText(imageName);
				}
				// The entry is stored even when its image is null, so a failed lookup is
				// remembered and not retried.
				CSILabelProvider.images.put(imageName+imageNameSuffix, ice);
			}

			// now notify the viewers that they should refresh the label
			if(obj != null) {
				final CSILblFetchedEvent cle = new CSILblFetchedEvent(cache.labelProvider, obj, imageName, metaInfo);
				// asyncExec makes the listeners run on the display thread, whatever thread runs
				// this task.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						cache.labelProvider.fireLabelProviderChanged(cle);
					}
				});
			}
		}catch (Exception e) 
		{
			// Failures are only logged, so no refresh event is sent for this element.
			if ( CSILabelProvider._logger.isLoggable(Level.SEVERE)){
				LogRecord lr = new LogRecord(Level.SEVERE, "err.csilabelprovider.fetchimage.exception");
				lr.setLoggerName(CSILabelProvider._logger.getName());
				lr.setResourceBundle(CSILabelProvider._logger.getResourceBundle());	
				lr.setResourceBundleName(CSILabelProvider._logger.getResourceBundleName());
				lr.setParameters(new Object[]{imageName});
				lr.setThrown(e);
				CSILabelProvider._logger.log(lr);
			}
		}
	}

}
