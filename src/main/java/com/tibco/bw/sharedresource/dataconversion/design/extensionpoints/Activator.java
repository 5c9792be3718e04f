/*
 * Keeps a static handle to the running plugin and loads images from this bundle's files, caching
 * each created image in the plugin's image registry under its path so later calls for that path
 * return the same Image.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends EclipseUIPlugin {

    public static final String PLUGIN_ID = "com.tibco.bw.sharedresource.dataconversion.design";

    private static Activator instance;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set only after the superclass start succeeds and cleared before stop, so getDefault
        // returns null outside the started lifetime.
        instance = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        instance = null;
        super.stop(context);
    }

    public static Activator getDefault() {
        return instance;
    }

    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * Gets the image for the path.
     * 
     * @param path the path
     * @return the image
     */
    public static Image loadImage(String path) {
        Image icon = null;
        Activator plugin = getDefault();
        ImageRegistry registry = plugin.getImageRegistry();
        icon = registry.get(path);
        if (icon == null) {
            ImageDescriptor descriptor = getImageDescriptor(path);
            if (descriptor != null) {
                icon = descriptor.createImage();
                // The registry now owns the image. A path with no descriptor returns null and is
                // not cached, so it is looked up again on each call.
                registry.put(path, icon);
            }
        }
        return icon;
    }
}
