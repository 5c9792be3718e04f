// Stand-in for the design studio's shared-resource picker (com.tibco.bw.sharedresource.common.design.sr.BWSharedResourcePicker):
// a list of the dotted names of the project's shared resources of one file type (the files <name>.<type>
// below the project's Resources folder, or the project when it has none); the result is the chosen name.
package com.tibco.bw.sharedresource.common.design.sr;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

import com.tibco.xpd.resources.projectconfig.SpecialFolder;
import com.tibco.zion.common.internal.ZionUtil;

public class BWSharedResourcePicker extends ListDialog {

	private final IProject project;
	private final String fileType;
	private IFile fileContext;

	public BWSharedResourcePicker(Shell shell, IProject project, String fileType, QName type) {
		super(shell);
		setContentProvider(ArrayContentProvider.getInstance());
		setLabelProvider(new LabelProvider());
		this.project = project;
		this.fileType = fileType;
		setTitle(type.getLocalPart());
		setMessage(type.getLocalPart() + ":");
	}

	/** The file the chosen resource will be referenced from. */
	public void setFileContext(IFile file) {
		this.fileContext = file;
	}

	@Override
	public int open() {
		SpecialFolder resources = ZionUtil.getSpecialFolder(project, "com.tibco.amx.zion.resource");
		IContainer folder = resources == null ? project : project.getFolder(resources.getLocation());
		List<String> names = new ArrayList<String>();
		try {
			collect(folder, "", names);
		} catch (CoreException e) {
			setMessage(e.getMessage());
		}
		setInput(names);
		return super.open();
	}

	public Object getFirstResult() {
		Object[] result = getResult();
		return result == null || result.length == 0 ? null : result[0];
	}

	private void collect(IContainer container, String prefix, List<String> names) throws CoreException {
		for (IResource member : container.members()) {
			if (member instanceof IContainer) {
				collect((IContainer) member, prefix + member.getName() + ".", names);
			} else if (fileType.equals(member.getFileExtension()) && !member.equals(fileContext)) {
				String name = member.getName();
				names.add(prefix + name.substring(0, name.length() - fileType.length() - 1));
			}
		}
	}
}
