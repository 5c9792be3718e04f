// Stand-in for the design studio's shared-resource editor base (com.tibco.bw.sharedresource.common.design.forms.AbstractSREditor):
// a multi-page form editor over the working copy of the edited file; it answers the working copy as an
// adapter and saves through its saveables.
package com.tibco.bw.sharedresource.common.design.forms;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISaveablesSource;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.forms.editor.FormEditor;

import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;
import com.tibco.xpd.resources.wc.WorkingCopySaveable;

@SuppressWarnings("restriction")
public abstract class AbstractSREditor extends FormEditor implements ISaveablesSource {

	private WorkingCopy workingCopy;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		IFile file = input instanceof IFileEditorInput ? ((IFileEditorInput) input).getFile() : input.getAdapter(IFile.class);
		workingCopy = XpdResourcesPlugin.getDefault().getWorkingCopy(file);
		if (workingCopy == null || workingCopy.getRootElement() == null) {
			throw new PartInitException("No shared resource in " + input.getName());
		}
		setPartName(input.getName());
	}

	public WorkingCopy getWorkingCopy() {
		return workingCopy;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (WorkingCopy.class.equals(adapter)) {
			return adapter.cast(workingCopy);
		}
		return AdapterManager.getDefault().getAdapter(this, adapter);
	}

	public Saveable[] getSaveables() {
		return new Saveable[] { new WorkingCopySaveable(workingCopy) };
	}

	public Saveable[] getActiveSaveables() {
		return getSaveables();
	}

	@Override
	public boolean isDirty() {
		return workingCopy != null && workingCopy.isWorkingCopyDirty();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			for (Saveable saveable : getSaveables()) {
				saveable.doSave(monitor);
			}
		} catch (CoreException e) {
			throw new IllegalStateException(e.getStatus().getMessage(), e);
		}
		editorDirtyStateChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
