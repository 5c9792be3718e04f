/*
 * Regenerates XML schemas from copybook shared resources as an Eclipse project builder. A full
 * build visits every copybook in the project, while an incremental build follows the resource
 * delta and also regenerates when a generated xsd is touched. Each regeneration deletes the old
 * schema and any folders it leaves empty, validates the copybook into problem markers, transforms
 * it with SchemaTransformer and saves a derived xsd. That xsd goes under the copybooks folder and
 * mirrors the copybook's project path. After each pass the schema cache is reloaded, referencing
 * activity reports are refreshed, and namespace uniqueness is checked across the workspace, in a
 * background job unless headless.
 */
package com.tibco.bw.sharedresource.dataconversion.design.builder;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.tools.composite.resources.CompositeResourcesActivator;
import com.tibco.amf.tools.composite.resources.refs.ElementReference;
import com.tibco.amf.tools.composite.resources.refs.ReferencesService;
import com.tibco.bw.cache.design.CacheException;
import com.tibco.bw.core.design.model.util.CacheServiceHelper;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.util.ErrorContainer;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;
import com.tibco.xpd.resources.projectconfig.SpecialFolder;
import com.tibco.zion.common.internal.ZionUtil;
import com.tibco.zion.common.util.EditorOpeningRuleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;

public class SchemaBuilder extends IncrementalProjectBuilder {
	/**
	 * Job family key: performNSValidation tags its job with it so that cancelNsValidationJob can
	 * cancel and join any earlier validation job.
	 */
	private static final String NS_VALIDATE_JOB_ID = "com.tibco.bw.sharedresource.dataconversion.design.nsValidateJob";
	/**
	 * Typed empty array handed to Vector.toArray so the new build spec comes back as ICommand[].
	 */
	private static final ICommand[] NO_COMMANDS = new ICommand[0];
	
	//no i18n
	public static String ID = "com.tibco.bw.sharedresource.dataconversion.design.SchemaBuilder";
	/**
	 * Launch configuration handles starting with this prefix mark external tool builders that wrap
	 * this builder; ensureBuilderRegistered counts them as this builder.
	 */
	private static final String BUILDER_LAUNCH_PREFIX = "<project>/.externalToolBuilders/"+ID;
	/**
	 * Marker type for copybook parse and redefine problems; cleared per file at the start of
	 * validate and project-wide by clean.
	 */
	private static final String COPYBOOK_MARKER = "com.tibco.bw.sharedresource.dataconversion.design.copybookMarker";
	/**
	 * Separate marker type for namespace uniqueness warnings, so clearing copybook markers during
	 * validation leaves these untouched.
	 */
	private static final String NAMESPACE_MARKER = "com.tibco.bw.sharedresource.dataconversion.design.namespaceMarker";
	
	@Override
	protected IProject[] build(int kind, Map<String, String> args, final IProgressMonitor monitor) {
		try {
			if (kind == FULL_BUILD) {
				rebuildFull(monitor);
			}
			else {
				IResourceDelta delta = getDelta(getProject());
				// With no recorded delta for the project, nothing is known about what changed, so
				// every copybook is regenerated.
				if (delta == null)
					rebuildFull(monitor);
				else
					buildIncremental(delta, monitor);
			}
		}
		catch (Throwable t) {
			UiUtils.logError(t);
		}
		return null;
	}

	/**
	 * Regenerates schemas only for copybooks and generated xsds in the delta; cancellation aborts
	 * the walk and the exception skips the cache, report and namespace steps below.
	 */
	private void buildIncremental(IResourceDelta delta, 
			final IProgressMonitor monitor) throws CoreException {
		final HashSet<IResource> changedCopybooks = new HashSet<IResource>();
		// One-element array so the anonymous visitor can set a flag read after the walk.
		final boolean[] spaceNsChanged = new boolean[1];
		spaceNsChanged[0] = false;
		delta.accept(new IResourceDeltaVisitor() {
			@Override
			public boolean visit(IResourceDelta delta) throws CoreException {
				if (monitor.isCanceled())
					throw new CoreException(Status.CANCEL_STATUS);
				IResource resource = delta.getResource();
				switch (resource.getType()) {
					case IResource.FILE:
						String extension = resource.getFileExtension();
						if (extension == null)
							break;
						switch (extension) {
							case "copybook":
								// A removed copybook still goes through createCopybookSchema,
								// whose first step deletes the schema generated for it.
								switch (delta.getKind()) {
									case IResourceDelta.ADDED:
									case IResourceDelta.REMOVED:
									case IResourceDelta.CHANGED:
									case IResourceDelta.ADDED_PHANTOM:
									case IResourceDelta.REMOVED_PHANTOM:
										changedCopybooks.add(resource);
										createCopybookSchema(resource, monitor);
										spaceNsChanged[0] = true;
										break;
								}
								break;
							case "xsd":
								if ((delta.getFlags() & IResourceDelta.DERIVED_CHANGED) != 0)
									// ignore schemas added due to resolveSchemaLocation()
									break;
								// find the copybook this schema was generated from
								IResource original = deresolveSchemaLocation(resource);
								if (original != null) {
									createCopybookSchema(original, monitor);
								}
								spaceNsChanged[0] = true;
								break;
						}
						break;
				}
				return true;
			}
		});
		// Reload comes after all schemas are written, so report updates and namespace checks see
		// the new schemas.
		updateSchemaCache(getProject());
		updateActivityReports(changedCopybooks);
		if (spaceNsChanged[0])
			performNSValidation(monitor);
	}

	private void rebuildFull(IProgressMonitor monitor) {
		HashSet<IResource> changedCopybooks = new HashSet<IResource>();
		IProject project = getProject();
		if (project == null || !project.isAccessible())
			return;
		// rebuildProject logs its own cancellation, so the cache reload, reports and namespace
		// check below still run after a canceled walk.
		rebuildProject(project, changedCopybooks, monitor);
		updateSchemaCache(project);
		updateActivityReports(changedCopybooks);
		performNSValidation(monitor);
	}

	/**
	 * Skipped headless; for each activity referencing a changed copybook the report is refreshed,
	 * and its working copy is saved only if it had no unsaved edits beforehand.
	 */
	protected static void updateActivityReports(Set<IResource> changedCopybooks) {
		if (XpdResourcesPlugin.isInHeadlessMode())
			return;
		
		ReferencesService refsService = CompositeResourcesActivator.getDefault().getFindReferencesService();
		
		//find all activities that use this resource
		//and update their activity reports
		for (IResource copybook : changedCopybooks) {
			NamedResource copybookRes = UiUtils.getNamedResource(copybook);
			if (copybookRes == null)
				continue;
			
			Collection<ElementReference> refs = refsService.findReferences(copybookRes);
			for (ElementReference ref : refs) {
				EObject eObj = ref.getSourceEObject();
				IResource iRes = ModelHelper.INSTANCE.getIResourceFromEResource(eObj.eResource());
				WorkingCopy wc = XpdResourcesPlugin.getDefault().getWorkingCopy(iRes);
				// Returns whether ignore-changes was already on; only the call that turned it on
				// turns it off below, so an outer caller's setting is kept.
				boolean ignoreChangesAlreadySet = EditorOpeningRuleHelper.startIgnoreChangesIfNotSet(wc);
				// Dirty state is read before the update so a working copy with the user's unsaved
				// edits is not saved as a side effect.
				boolean wcDirty = wc != null && wc.isWorkingCopyDirty();
				ModelHelper.INSTANCE.updateActivityReport(eObj);
				if (wc != null && !wcDirty) {
					try {
						wc.save();
					} catch (IOException e) {
						UiUtils.logError(e);
					}
				}
				if (!ignoreChangesAlreadySet) {
					EditorOpeningRuleHelper.stopIgnoreChangesIfNotSet(wc);					
				}
			}
			
		}
	}

	/**
	 * Reloads the project's schema cache from disk; cache failures are logged, not thrown.
	 */
	public static void updateSchemaCache(IProject project) {
		if (project != null && project.isAccessible()) {
			try {
				CacheServiceHelper.INSTANCE.reload(project);
			} catch (CacheException e) {
				UiUtils.logError(e);
			}
		}
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		if (project == null || !project.isAccessible())
			return;
		deleteSchemasFolder(project, monitor);
		UiUtils.deleteMarkers(project, COPYBOOK_MARKER, monitor);
	}

	/**
	 * Headless runs validate on the caller's thread; otherwise, under the builder's lock, any
	 * running validation job is canceled and awaited before one new job is scheduled 500 ms later.
	 */
	public void performNSValidation(IProgressMonitor monitor) {
		if (XpdResourcesPlugin.isInHeadlessMode()) {
			validateNamespaces(monitor);
			return;
		}
			
		synchronized(this) {
			// If waiting was canceled or interrupted, no new job is scheduled.
			if (!cancelNsValidationJob(monitor))
				return;
			Job validateJob = new Job(Messages.nsValidateJobLabel) {
				@Override
				public boolean belongsTo(Object family) {
					// Puts the job in the NS_VALIDATE_JOB_ID family so cancel and join below find
					// it.
					return NS_VALIDATE_JOB_ID.equals(family);
				}
				@Override
				protected IStatus run(IProgressMonitor lMonitor) {
					validateNamespaces(lMonitor);
					return lMonitor.isCanceled()? Status.CANCEL_STATUS : Status.OK_STATUS;
				}
			};
			validateJob.setPriority(Job.LONG);
			validateJob.schedule(500);
		}
	}
	
	/**
	 * Returns false when the join is interrupted or the monitor is canceled while waiting, true
	 * once no job of the family is left running.
	 */
	private boolean cancelNsValidationJob(IProgressMonitor monitor) {
		IJobManager jobManager = Job.getJobManager();
		jobManager.cancel(NS_VALIDATE_JOB_ID);
		try {
			jobManager.join(NS_VALIDATE_JOB_ID, monitor);
		} catch (OperationCanceledException | InterruptedException e) {
			return false;
		}
		return true;
	}

	private void deleteSchemasFolder(IProject project, IProgressMonitor monitor) {
		// Handle only, no creation; a delete failure is logged.
		IFolder folder = getCopybooksFolder(project, false);
		if (folder == null)
			return;
		try {
			folder.delete(true, monitor);
		} catch (CoreException e) {
			UiUtils.logError(e);
		}
	}

	/**
	 * Visits every resource in the project and regenerates each file with the copybook extension,
	 * adding it to changedCopybooks; cancellation ends the walk and is logged.
	 */
	protected void rebuildProject(IProject project, 
			final HashSet<IResource> changedCopybooks, final IProgressMonitor monitor) {
		if (!project.isAccessible())
			return;
		try {
			project.accept(new IResourceVisitor() {
				@Override
				public boolean visit(IResource resource) throws CoreException {
					if (monitor.isCanceled())
						throw new CoreException(Status.CANCEL_STATUS);
					if ("copybook".equals(resource.getFileExtension())) {
						changedCopybooks.add(resource);
						createCopybookSchema(resource, monitor);
					}
					return true;
				}
			});
		} catch (CoreException e) {
			UiUtils.logError(e);
		}
	}

	/**
	 * Checks every accessible project in the workspace, not just the one being built; the monitor
	 * may be null.
	 */
	public void validateNamespaces(final IProgressMonitor monitor) {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject project : projects) {
			if (monitor != null && monitor.isCanceled())
				return;
			if (!project.isAccessible())
				continue;
			try {
				project.accept(new IResourceVisitor() {
					@Override
					public boolean visit(IResource resource) throws CoreException {
						if (resource.getType() == IResource.FILE && "copybook".equals(resource.getFileExtension())) {
							if (monitor != null && monitor.isCanceled())
								throw new CoreException(Status.CANCEL_STATUS);
							checkNamespaceMarker(resource, monitor);
							// Returning false stops descent below a copybook file.
							return false;
						}
						return true;
					}
				});
			} catch (CoreException e) {
				UiUtils.logError(e);
			}
		}
	}

	public static void addToProject(IProject project) {
		ensureBuilderRegistered(project);
	}

	/**
	 * Keeps the first entry that is this builder or its external-tool wrapper, drops later ones,
	 * and inserts this builder first if none exists. For example, spec [A, ID, B, ID] becomes [A,
	 * ID, B]. The description is written only when something changed.
	 */
	private static void ensureBuilderRegistered(IProject project) {
		if (!project.isAccessible())
			return;
		try {
			IProjectDescription description = project.getDescription();
			ICommand[] cmds = description.getBuildSpec();
			Vector<ICommand> newCmds = new Vector<ICommand>();
			boolean hasUs = false;
			boolean changed = false;
			for (ICommand cmd : cmds) {
				boolean isDup = false;
				String builderId = cmd.getBuilderName();
				if (ID.equals(builderId))
					isDup = true;
				//no i18n
				else if ("org.eclipse.ui.externaltools.ExternalToolBuilder".equals(builderId)) {
					Map<?, ?> args = cmd.getArguments();
					// ensure the builder is not one we previously registered
					String builderHandle = (String)args.get("LaunchConfigHandle");
					if (builderHandle != null && builderHandle.startsWith(BUILDER_LAUNCH_PREFIX))
						isDup = true;
				}
				if (isDup) {
					if (!hasUs) {
						hasUs = true;
						newCmds.add(cmd);
					}
					else
						//do not copy dups forward
						changed = true;
				}
				else
					newCmds.add(cmd);
			}
			if (!hasUs) {
				ICommand cmd = description.newCommand();
				cmd.setBuilderName(ID);
				// Index 0 makes this builder run before the project's other builders.
				newCmds.insertElementAt(cmd, 0);
				changed = true;
			}
			if (changed) {
				description.setBuildSpec(newCmds.toArray(NO_COMMANDS));
				project.setDescription(description, null);
			}
		} catch (CoreException e) {
			UiUtils.logError(e);
		}
	}

	/**
	 * Locates the workspace file of the object's EMF resource and registers the builder on its
	 * project.
	 */
	public static void addToProject(EObject eObj) {
		IFile file = BWResourceUtil.getIFile(eObj.eResource());
		addToProject(file.getProject());
	}
	
	/**
	 * Clears copybook markers, warns when no namespace is set, parses the data element and turns
	 * parser errors and warnings into markers. Returns null when parsing fails, otherwise the
	 * configured root definition after redefine checks.
	 */
	public static DataDefinitionBase validate(IResource r, Copybook copybook, final IProgressMonitor monitor) {
		UiUtils.deleteMarkers(r, COPYBOOK_MARKER, monitor);
		String namespace = copybook.getNamespace();
		if (namespace == null || namespace.isEmpty())
			UiUtils.createMarker(r, COPYBOOK_MARKER, Messages.nsNotSpecified, IMarker.SEVERITY_WARNING, monitor);

		CopybookParserBase parser = CopybookModelUtils.createCopybookParser(copybook, 
			new CopybookParserBase.CancelListener() {
				public boolean checkCancel() {
					// A null monitor means the parse is never canceled.
					return monitor == null ? false : monitor.isCanceled();
				}
			});
		boolean result = parser.parse(copybook.getDataElement());
		UiUtils.createMarkers(r, COPYBOOK_MARKER, parser.getErrors(), IMarker.SEVERITY_ERROR, monitor);
		UiUtils.createMarkers(r, COPYBOOK_MARKER, parser.getWarnings(), IMarker.SEVERITY_WARNING, monitor);
		if (!result)
			return null;
		//FIXME encapsulate this knowledge
		CopybookModelUtils.applyConfig(parser.getRootDef(), copybook);
		return postParseValidate(r, monitor, copybook.getBinaryOverrides(), copybook.getRedefineGroups(), parser.getRootDef());
	}

	/**
	 * @return null to skip schema creation altogether
	 */
	public static DataDefinitionBase postParseValidate(IResource r,
			final IProgressMonitor monitor,
			Collection<String> binaryOverrides,
			Collection<RedefineGroup> redefineGroups,
			DataDefinitionBase rootDef) {
		// Nothing sets this to false, so redefine problems become markers but the root definition
		// is still returned.
		boolean success = true;
		//the only thing we have left is to validate redefines for compatibility
		for (RedefineGroup rg : redefineGroups) {
			// Groups with no control name, or whose control element or redefined field is not
			// found in the parsed tree, are skipped without a marker.
			String ctrlName = rg.getControlElement();
			if (ctrlName == null)
				continue;
			DataDefinitionBase controlDef = rootDef.findChild(ctrlName);
			if (controlDef == null)
				continue;
			DataDefinitionBase dataDef = rootDef.findChild(rg.getRedefinedField());
			if (dataDef == null)
				continue;
			
			ArrayList<DataDefinitionBase> redefines = dataDef.getRedefineGroup();
			if (redefines != null) {
				for (DataDefinitionBase redefine : redefines) {
					ErrorContainer errors = redefine.validateControlValues();
					// Prefixes each message with the redefine's full name so markers from
					// different redefines can be told apart.
					String msgPrefix = redefine.getFullName() + ": ";
					UiUtils.createMarkers(r, COPYBOOK_MARKER, msgPrefix, errors.getErrors(), IMarker.SEVERITY_ERROR, monitor);
					UiUtils.createMarkers(r, COPYBOOK_MARKER, msgPrefix, errors.getWarnings(), IMarker.SEVERITY_WARNING, monitor);
				}
			}
		}
				
		return success? rootDef: null;
	}

	/**
	 * Recomputes the namespace warning for one copybook: old namespace markers are removed first,
	 * and a warning naming the resolved namespace is added when another schema uses it.
	 */
	private static void checkNamespaceMarker(IResource r, final IProgressMonitor monitor) {
		NamedResource nr = UiUtils.getNamedResource(r);
		if (nr == null)
			return;
		UiUtils.deleteMarkers(r, NAMESPACE_MARKER, monitor);
		if (monitor != null && monitor.isCanceled())
			return;
		Copybook copybook = (Copybook)nr.getConfiguration();
		if (!isNamespaceUnique(copybook)) {
			String message = resolveSchemaNs(copybook);
			message = Messages.getLocalMessage("nsNotUnique", message);
			UiUtils.createMarker(r, NAMESPACE_MARKER, message, IMarker.SEVERITY_WARNING, monitor);
		}
	}

	public static boolean isNamespaceUnique(Copybook copybook) {
		return isNamespaceUnique(resolveSchemaNs(copybook), copybook);
	}

	/**
	 * Not unique when any cached schema with this namespace has a location other than this
	 * copybook's generated xsd. For example, two shared resources both named Order with no
	 * namespace set share the implied namespace and each get a warning. When this copybook has no
	 * resolvable schema file, any located schema makes it not unique.
	 */
	public static boolean isNamespaceUnique(String ns, Copybook copybook) {
		List<XSDSchema> schemas = CacheServiceHelper.INSTANCE.getSchemas(copybook.eResource(), ns, false);
		IFile schemaF = SchemaBuilder.resolveSchemaLocation(copybook, null);
		//we might not have the same platform: URI base, so, we do
		//a portable string comparison
		String schemaURI = schemaF == null ? null
			: URI.createPlatformResourceURI(schemaF.getFullPath().toPortableString(), true).toString();
		for (XSDSchema schema : schemas) {
			String location = schema.getSchemaLocation();
			if (location != null && !location.equals(schemaURI))
				return false;
		}
		//if nothing had a location or everything matched
		return true;
	}

	/**
	 * Uses the given model and name without a monitor, so generation can't be canceled.
	 */
	public static IFile createCopybookSchema(IResource r, Copybook copybook, String name){
		return createCopybookSchema(r, copybook, name, null);
	}

	/**
	 * Loads the copybook and name from the resource's named resource.
	 */
	public static IFile createCopybookSchema(IResource r, final IProgressMonitor monitor){
		return createCopybookSchema(r, null, null, monitor);
	}
	
	/**
	 * Returns the saved xsd, or null when the resource has no copybook, validation fails, the work
	 * is canceled or an I/O or resource error is logged.
	 */
	public static IFile createCopybookSchema(IResource r, Copybook copybook, String name, final IProgressMonitor monitor){
		// Deleted first, so a copybook that fails validation or is canceled leaves no stale schema
		// behind.
		deleteSchemaFor(r, monitor);

		// Only when no model is passed does the name default to the shared resource name.
		if (copybook == null) {
			NamedResource nr = UiUtils.getNamedResource(r);
			if (nr == null)
				return null;
			copybook = (Copybook)nr.getConfiguration();
			if (copybook == null)
				return null;
			if (name == null)
				name = nr.getName();
		}

		try{
			DataDefinitionBase rootDef = validate(r, copybook, monitor);
			if (rootDef == null)
				return null;
			String ns = resolveSchemaNs(copybook, name);
			// The copybook's portable workspace path is handed to the transformer along with the
			// model and resolved namespace.
			SchemaTransformer transformer = new SchemaTransformer(copybook, ns, r.getFullPath().toPortableString());
			transformer.setCancelListener(new SchemaTransformer.CancelListener() {
				@Override
				public boolean checkCancel() {
					return monitor == null ? false : monitor.isCanceled();
				}
			});
			//FIXME see that insufficiently shared configuration knowledge above
			CopybookModelUtils.applyConfig(rootDef, copybook);

			transformer.createElementSilent(rootDef);
			if (monitor != null && monitor.isCanceled())
				return null;
			// createNeeded true creates the schemas folder chain and marks the new folders
			// derived.
			IFile schemaF = resolveSchemaLocation(r, true, monitor);

			URI uri = URI.createPlatformResourceURI(schemaF.getFullPath().toString(), false);
			// A fresh ResourceSet per save, so no EMF state is shared between generated schemas.
			ResourceSet xsdResourceSet = new ResourceSetImpl();
			Resource xsdRes = xsdResourceSet.createResource(uri);
			XSDSchema xsdSchema = transformer.getSchema();
			xsdRes.getContents().add(xsdSchema);
			xsdRes.save(null);
			// Flags the file as generated; the DERIVED_CHANGED check in buildIncremental skips
			// deltas carrying that flag change.
			schemaF.setDerived(true, monitor);
			return schemaF;
		}
		catch(IOException | CoreException e){
			UiUtils.logError(e);
		}
		return null;
	}
	
	/**
	 * Returns a handle to the copybooks subfolder of the schemas folder; with allowCreate the
	 * schemas folder is created if missing, while the copybooks handle itself may still not exist.
	 */
	private static IFolder getCopybooksFolder(IProject context, boolean allowCreate) {
		IFolder folder = ZionUtil.getSchemasFolder(context);
		if (allowCreate && folder == null) {
			try {
				SpecialFolder specialFolder = ZionUtil.getSpecialFolder(context, 
						"com.tibco.amx.zion.schema");
				if (specialFolder == null) {
					folder = ZionUtil.createSchemasFolder(context);
				}
				else {
					//make sure the folder is there
					folder = context.getFolder(specialFolder.getLocation());
					folder.create(true, true, null);
				}
			} catch (CoreException e) {
				UiUtils.logError(e);
			}
		}
		return folder == null ? null : folder.getFolder("copybooks");
	}

	/**
	 * Maps a copybook to its xsd by mirroring its project path under the copybooks folder. For
	 * example, res/cb/Order.copybook maps to copybooks/res/cb/Order.xsd. With createNeeded false
	 * only handles are returned and nothing is created.
	 */
	public static IFile resolveSchemaLocation(IResource r, boolean createNeeded, IProgressMonitor monitor) {
		final String schemaExt = "xsd";
		
		IProject context = r.getProject();
		IFolder path = getCopybooksFolder(context, createNeeded);
		if (path == null)
			return null;
		try {
			if (!path.exists() && createNeeded) {
				path.create(true, true, monitor);
				path.setDerived(true, null);
			}
			
			String[] segments = r.getProjectRelativePath().segments();
			String[] parentSegments = null;
			// Top-level copybooks have one segment and go straight into the copybooks folder.
			if (segments.length > 1) {
				parentSegments = new String[segments.length-1];
				System.arraycopy(segments, 0, parentSegments, 0, parentSegments.length);
			}
			
			IFolder parent = path;
			if (parentSegments != null)
				for (int x = 0; x < parentSegments.length; x++) {
					parent = parent.getFolder(parentSegments[x]);
					if (!parent.exists() && createNeeded) {
						parent.create(true, true, monitor);
						parent.setDerived(true, null);
					}
				}
			
			String name = r.getName();
			// Assumes the name ends in copybook; removing exactly that many characters keeps the
			// dot, so Order.copybook (14 chars) becomes Order. and then Order.xsd.
			name = name.substring(0, name.length() - 
					("copybook").length()//subtract extension length, keeping the dot
					);
			name += schemaExt;
			IFile schemaF = parent.getFile(name);
			return schemaF;
		} catch (CoreException ce) {
			UiUtils.logError(ce);
		}
		return null;
	}

	public static IFile resolveSchemaLocation(EObject eObj, IProgressMonitor monitor) {
		Resource copybookR = eObj.eResource();
		if (copybookR == null)
			return null;
		IResource r = ModelHelper.INSTANCE.getIResourceFromEResource(copybookR);
		return resolveSchemaLocation(r, false, monitor);
	}
	
	/**
	 * Deresolve will degrade to a root context copybook resource
	 * just outside the copybook folder in the same structure and project.
	 * This will not find any missing copybook.
	 */
	public static IResource deresolveSchemaLocation(IResource forXsd) {
		// Inverse of resolveSchemaLocation: the first two segments (schemas folder and copybooks)
		// are skipped, and the rest name the copybook's folder. For example,
		// schemas/copybooks/res/cb/Order.xsd gives res then res/cb, and Order.copybook is looked
		// up there.
		IProject context = forXsd.getProject();
		String[] segments = forXsd.getProjectRelativePath().segments();
		//ex:
		//ws1-prj2/
        //  schemas/
        //    copybooks/
        //      CopybookSpecRes.xsd
		IFolder path = null;
		if (segments.length > 3)
			path = context.getFolder(segments[2]);
		
		//move down to the copybook
		if (path != null) {
			int x = 3;
			while (path != null && x < (segments.length-1))
				path = path.getFolder(segments[x++]);
		}
		
		//degrade to a copybook at the context root
		String copybookName = segments[segments.length-1].split("\\.")[0] + "." + "copybook";
		return path == null
			? context.findMember(copybookName)
			: path.findMember(copybookName);
	}

	/**
	 * Deletes the copybook's xsd, then walks upward deleting empty folders, stopping at the first
	 * folder with members or after deleting the copybooks folder itself. Errors are logged.
	 */
	private static void deleteSchemaFor(IResource r, IProgressMonitor monitor){
		IFile f = resolveSchemaLocation(r, false, monitor);
		try {
			if (f != null && f.exists())
				f.delete(true, monitor);
			IFolder copybooksFolder = getCopybooksFolder(r.getProject(), false);
			if (copybooksFolder == null)
				return;
			IFolder parent = (IFolder)f.getParent();
			while (parent != null && parent.exists()) {
				IResource[] children = parent.members();
				if (children != null && children.length > 0)
					//do not remove a folder with contents!
					break;
				parent.delete(true, monitor);
				if (parent.equals(copybooksFolder))
					break;
				parent = (IFolder)parent.getParent();
			}
		} catch (CoreException e) {
			UiUtils.logError(e);
		}
	}

	/**
	 * Resolves the schema namespace of the copybook, falling back to the
	 * implied namespace derived from the name of the owning shared resource.
	 */
	public static String resolveSchemaNs(Copybook model) {
		// The copybook's container must be a NamedResource; its name supplies the implied
		// namespace.
		return resolveSchemaNs(model, ((NamedResource)model.eContainer()).getName());
	}
	
	/**
	 * An explicit namespace wins; a null or empty one falls back to the implied namespace built
	 * from the given resource name.
	 */
	public static String resolveSchemaNs(Copybook model, String parentSResName) {
		String ns = model.getNamespace();
		if (ns == null || ns.isEmpty())
			//implied namespace
			ns = SchemaBuilder.get41ImpliedNamespace(parentSResName);
		return ns;
	}
	
	/**
	 * Builds the implied namespace from the shared resource name.
	 */
	public static String get41ImpliedNamespace(String parentSResName) {
		//no i18n
		String NAMESPACE_SCHEMA = "http://xmlns.tibco.com/dataconversion/";
		// Plain concatenation with no separator or escaping, so a name of Order yields the fixed
		// base followed directly by Order.
		return NAMESPACE_SCHEMA + parentSResName;
	}
}
