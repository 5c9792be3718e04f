// Stand-in for the host platform's message-bundle base class (not available): fills a class's
// public static BundleMessage fields from the bundle named by its BUNDLE_NAME, key = field name.
package com.tibco.neo.localized;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;

public class MessageBundle {

	protected MessageBundle() {
	}

	public static void initializeMessages(Class<?> messagesClass) {
		try {
			String bundleName = (String) messagesClass.getField("BUNDLE_NAME").get(null);
			ResourceBundle bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), messagesClass.getClassLoader());
			for (Field field : messagesClass.getFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == BundleMessage.class) {
					String text = bundle.containsKey(field.getName()) ? bundle.getString(field.getName()) : field.getName();
					field.set(null, new BundleMessage(field.getName(), text));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot initialize messages of " + messagesClass.getName(), e);
		}
	}
}
