// Stand-in for the design studio's common plug-in (com.tibco.zion.common.ZionCommon): its shared images, loaded
// from this package's icons on the class path and kept for the display's lifetime.
package com.tibco.zion.common;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ZionCommon {

	private static ImageRegistry registry;

	public static synchronized Image getImage(String path) {
		if (registry == null) {
			registry = new ImageRegistry(Display.getCurrent());
		}
		Image image = registry.get(path);
		if (image == null) {
			URL url = ZionCommon.class.getResource(path);
			if (url != null) {
				registry.put(path, ImageDescriptor.createFromURL(url));
				image = registry.get(path);
			}
		}
		return image;
	}
}
