// Stand-in for org.eclipse.emf.transaction.ResourceSetChangeEvent (the 2007 build does not run on this
// platform line): the notifications of one transaction in an editing domain.
package org.eclipse.emf.transaction;

import java.util.EventObject;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;

public class ResourceSetChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final List<Notification> notifications;

	public ResourceSetChangeEvent(TransactionalEditingDomain source, List<Notification> notifications) {
		super(source);
		this.notifications = notifications;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}
}
