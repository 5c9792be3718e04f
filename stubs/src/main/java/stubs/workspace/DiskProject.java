// Stand-in for the design studio's workspace projects: the IProject members answered for a project
// folder of a DiskWorkspace (see there). The project's description (its builders) is its .project file,
// read by the platform's own reader.
package stubs.workspace;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.internal.resources.ProjectDescription;
import org.eclipse.core.internal.resources.ProjectDescriptionReader;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class DiskProject extends DiskContainer {

	DiskProject(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return IResource.PROJECT;
	}

	@SuppressWarnings("restriction")
	public IProjectDescription getDescription() throws CoreException {
		File file = new File(file(), ".project");
		ProjectDescription description = null;
		if (file.isFile()) {
			try {
				description = new ProjectDescriptionReader((IWorkspace) null).read(IPath.fromOSString(file.getPath()));
			} catch (IOException e) {
				throw failure(e.getMessage());
			}
		}
		// Without a readable .project file, a bare description holding only the name is answered,
		// where the platform throws for a project that does not exist or is closed.
		if (description == null) {
			description = new ProjectDescription();
			description.setName(getName());
		}
		return description;
	}

	/** Writes the name, builders and natures (the platform's writer needs its extension registry). */
	public void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n");
		// Values are written without XML escaping, unlike the platform's writer, and the comment
		// and project references are not written.
		xml.append("\t<name>").append(description.getName()).append("</name>\n\t<buildSpec>\n");
		for (ICommand command : description.getBuildSpec()) {
			xml.append("\t\t<buildCommand>\n\t\t\t<name>").append(command.getBuilderName()).append("</name>\n\t\t\t<arguments>\n");
			for (Map.Entry<String, String> argument : command.getArguments().entrySet()) {
				xml.append("\t\t\t\t<dictionary>\n\t\t\t\t\t<key>").append(argument.getKey()).append("</key>\n\t\t\t\t\t<value>")
						.append(argument.getValue()).append("</value>\n\t\t\t\t</dictionary>\n");
			}
			xml.append("\t\t\t</arguments>\n\t\t</buildCommand>\n");
		}
		xml.append("\t</buildSpec>\n\t<natures>\n");
		for (String nature : description.getNatureIds()) {
			xml.append("\t\t<nature>").append(nature).append("</nature>\n");
		}
		xml.append("\t</natures>\n</projectDescription>\n");
		try {
			Files.write(new File(file(), ".project").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw failure(e.getMessage());
		}
	}
}
