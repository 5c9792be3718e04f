// Stand-in for the design studio's process working copy (not available): the working copy of a process
// file (stubs.process.ProcessModel), which loads the process in the studio's editing domain; the loading,
// saving and dirty state are those of the resources plug-in's working copy of the file.
package com.tibco.bw.core.design.resource.wc;

import com.tibco.xpd.resources.WorkingCopy;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EObject;

import stubs.process.ProcessModel;

public class BWProcessWorkingCopy implements WorkingCopy {

	private final WorkingCopy file;

	public BWProcessWorkingCopy(WorkingCopy file) {
		ProcessModel.init();
		this.file = file;
	}

	public EObject getRootElement() {
		return file.getRootElement();
	}

	public boolean isReadOnly() {
		return file.isReadOnly();
	}

	public boolean isWorkingCopyDirty() {
		return file.isWorkingCopyDirty();
	}

	public void save() throws IOException {
		file.save();
	}

	public List<IResource> getEclipseResources() {
		return file.getEclipseResources();
	}
}
