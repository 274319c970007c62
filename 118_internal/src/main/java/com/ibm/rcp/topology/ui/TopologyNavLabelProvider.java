/*
 * Gives each navigation element its name as text and, when it names an image path, an image loaded
 * from that local file and cached in a registry keyed by the path; the registry owns these images.
 */
package com.ibm.rcp.topology.ui;

import com.ibm.rcp.topology.Navigation;

import java.io.File;
import java.net.MalformedURLException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of navigation elements: their name and the icon of the element (a local file).
 */
public class TopologyNavLabelProvider extends LabelProvider {

    private ImageRegistry imageRegistry = new ImageRegistry();

    public String getText(Object element) {
        if (element instanceof Navigation)
            return ((Navigation) element).getName();
        return super.getText(element);
    }

    public Image getImage(Object element) {
        if (!(element instanceof Navigation) || ((Navigation) element).getImage() == null)
            return null;
        String path = ((Navigation) element).getImage();
        // Only the first request for a path builds a descriptor; later requests reuse the
        // registered image.
        if (imageRegistry.getDescriptor(path) == null) {
            try {
                imageRegistry.put(path, ImageDescriptor.createFromURL(new File(path).toURI().toURL()));
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return imageRegistry.get(path);
    }

    public void dispose() {
        // Disposing the registry frees every image it created, so images handed out earlier become
        // unusable.
        imageRegistry.dispose();
        super.dispose();
    }
}
