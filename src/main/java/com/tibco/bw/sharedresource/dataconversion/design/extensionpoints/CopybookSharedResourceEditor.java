/*
 * Form editor for a copybook shared resource. A PageCoordinator holds its four pages
 * (configuration, content, field configuration, schema) and takes the resource's configuration as
 * input. The editor exposes a single saveable that runs the coordinator's pre-save step before the
 * working copy is written. It routes Find/Replace to the active page and lets the coordinator
 * clean up before disposal. init must run before addPages, because init creates the coordinator
 * whose pages are added.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.sharedresource.common.design.forms.AbstractSREditor;
import com.tibco.bw.sharedresource.dataconversion.design.pages.PageCoordinator;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.wc.WorkingCopySaveable;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.texteditor.FindReplaceAction;

/**
 * The editor class for the copybook resource.
 */
public class CopybookSharedResourceEditor extends AbstractSREditor {

    private PageCoordinator pageCoordinator;
    private Saveable[] saveables;
    private FindReplaceAction findReplaceAction;

    /**
     * Wraps the working copy save so that preSave runs on the page coordinator before the
     * superclass writes the working copy.
     */
    private class PreSaveSaveable extends WorkingCopySaveable {
        public PreSaveSaveable(WorkingCopy workingCopy) {
            super(workingCopy);
        }

        @Override
        public void doSave(IProgressMonitor monitor) throws CoreException {
            pageCoordinator.preSave();
            super.doSave(monitor);
        }
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);

        // getSaveables and getActiveSaveables both return this one-element array, so a save
        // through either path goes through preSave.
        saveables = new Saveable[] {new PreSaveSaveable(getWorkingCopy())};

        pageCoordinator = new PageCoordinator(this);

        // create search and replace actions
        createActions(site);
    }

    /**
     * Builds the text editor Find/Replace action for this editor and installs it as the site's
     * global FIND handler. The message bundle supplies its labels under the "Editor.FindReplace."
     * key prefix.
     */
    public void createActions(IEditorSite site) {

        // setup the message bundle for the FindReplace Action
        ResourceBundle resourceBundle = ResourceBundle.getBundle("org.eclipse.ui.texteditor.ConstructedTextEditorMessages");

        // set up the editor actions
        findReplaceAction = new FindReplaceAction(resourceBundle, "Editor.FindReplace.", this);
        findReplaceAction.setActionDefinitionId("org.eclipse.ui.edit.findReplace");
        site.getActionBars().setGlobalActionHandler(ActionFactory.FIND.getId(), findReplaceAction);
    }

    @Override
    public Object getAdapter(Class adapter) {
        IFormPage page = this.getActivePageInstance();
        Object result = null;
        // result is still null at this point. So whenever a page is active and a find/replace
        // target is requested, the request goes to that page. All other adapters come from the
        // superclass.
        if ((result == null) && (page != null) && (IFindReplaceTarget.class.equals(adapter))) {
            return page.getAdapter(adapter);
        }

        if (result == null) {
            result = super.getAdapter(adapter);
        }
        return result;
    }

    @Override
    protected void addPages() {
        try {
            NamedResource root = (NamedResource) getWorkingCopy().getRootElement();
            addPage(pageCoordinator.confPage);
            addPage(pageCoordinator.contentPage);
            addPage(pageCoordinator.fieldConfPage);
            addPage(pageCoordinator.schemaPage);
            // The resource configuration is given to the coordinator only after all four pages
            // have been added.
            pageCoordinator.setInput(root.getConfiguration());

            // Updates the Find/Replace action when the active page changes, since getAdapter
            // returns a different target for each page.
            this.addPageChangedListener(new IPageChangedListener() {
                public void pageChanged(PageChangedEvent event) {
                    if (findReplaceAction != null) {
                        findReplaceAction.update();
                    }
                }
            });

        } catch (PartInitException e) {
            Activator.getDefault().getLog()
                    .log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
            // A page that fails to add is logged to the plugin log and rethrown as an unchecked
            // exception, because addPages does not declare PartInitException.
            throw new IllegalStateException(e);
        }
    }

    // Called always
    public Saveable[] getSaveables() {
        return saveables;
    }

    // Called depending on the focus
    public Saveable[] getActiveSaveables() {
        return saveables;
    }

    @Override
    public void dispose() {
        // The coordinator is null if init never ran, so disposal checks it first.
        if (pageCoordinator != null) {
            pageCoordinator.preDispose();
        }

        super.dispose();
    }
}
