// Stand-in for the EMF Transaction editing domain (org.eclipse.emf.transaction): the only served build (2007)
// fails against the platform line in use. An editing domain over one ResourceSet whose command stack runs the
// RecordingCommands that the code executes; Factory.INSTANCE creates one, as the host does.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

public interface TransactionalEditingDomain extends EditingDomain {

	interface Factory {
		Factory INSTANCE = new Factory() {
			public TransactionalEditingDomain createEditingDomain(ResourceSet rset) {
				return new Impl(rset);
			}
		};

		TransactionalEditingDomain createEditingDomain(ResourceSet rset);
	}

	/** The domain created by the factory: a command stack and the resource set it records changes on. */
	class Impl extends AdapterFactoryEditingDomain implements TransactionalEditingDomain {
		Impl(ResourceSet rset) {
			// Commands on this plain BasicCommandStack run outside any transaction, unlike the EMF
			// Transaction domain, whose command stack runs each command in one.
			super(new AdapterFactoryImpl(), new BasicCommandStack(), rset);
		}
	}
}
