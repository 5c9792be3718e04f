/*
 * Declares the singleton that creates the three model object kinds: redefine element values,
 * redefine groups and copybooks.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

import org.eclipse.emf.ecore.EFactory;

public interface CopybookFactory extends EFactory {
    /**
     * Set by the implementation's init() on first use.
     */
    CopybookFactory eINSTANCE = com.tibco.bw.sharedresource.copybook.model.copybook.impl.CopybookFactoryImpl.init();

    RedefElementValue createRedefElementValue();

    RedefineGroup createRedefineGroup();

    Copybook createCopybook();

    CopybookPackage getCopybookPackage();

} //CopybookFactory
