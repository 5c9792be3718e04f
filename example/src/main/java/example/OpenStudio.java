package example;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.LockListener;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.internal.core.refactoring.resource.MoveResourcesProcessor;
import org.eclipse.ltk.internal.core.refactoring.resource.RenameResourceProcessor;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Synchronizer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.util.tracker.ServiceTracker;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.tools.composite.resources.CompositeResourcesActivator;
import com.tibco.amf.tools.composite.resources.refs.ElementReference;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.palette.dataconversion.design.sections.ParseGeneralPropertySection;
import com.tibco.bw.palette.dataconversion.design.sections.RenderGeneralPropertySection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookDataValidator;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookDataValidator;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.Activator;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookMoveParticipant;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookReferencesProvider;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookRenameParticipant;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookSharedResourceEditor;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookWizard;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;
import com.tibco.bw.validation.process.ActivityValidatorRegistry;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import stubs.process.ProcessModel;
import stubs.workspace.DiskWorkspace;

/**
 * Starts the plug-in's studio parts as the design studio would, in an SWT window: the Copybook
 * editor on a .copybook file, the new-Copybook wizard in a folder, or the Parse/Render property
 * section on an activity configuration file. The studio's part is only what these parts ask of it:
 * a display and shell, the preference service given its locations, the plug-in activator started
 * with its images, the EMF packages registered, the workspace (a folder of projects), and for the
 * editor a site with the services a multi-page editor uses.
 *
 * Usage: OpenStudio editor|wizard|parse|render WORKSPACE_DIR PATH
 * (PATH is workspace-relative: /Project/Resources/X.copybook, a folder, or an activity file).
 * The workspace's and the refactoring's part, without a window: build WORKSPACE_DIR /Project (a full
 * build, the validation of the processes' activities, then a clean), rename WORKSPACE_DIR
 * /Project/Resources/a/X.copybook NEW_NAME.copybook, move WORKSPACE_DIR /Project/Resources/a/X.copybook
 * /Project/Resources/b.
 */
@SuppressWarnings("restriction")
public class OpenStudio {

	/**
	 * Set by start. It is null until start has run.
	 */
	private static IWorkspaceRoot root;

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: OpenStudio editor|wizard|parse|render WORKSPACE_DIR PATH | build WORKSPACE_DIR /PROJECT"
					+ " | rename WORKSPACE_DIR COPYBOOK NEW_NAME | move WORKSPACE_DIR COPYBOOK FOLDER");
			System.exit(2);
		}
		// Workspace jobs read root, so start must come first.
		Display display = start(new File(args[1]));
		// build, rename and move run without a window and end here. rename and move also read a
		// fourth argument.
		if (runWorkspaceJob(args)) {
			return;
		}
		// The parts' data bindings need a default realm on the UI thread.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			shell.setSize(1000, 700);
			shell.setText(args[0] + " " + args[2]);
			try {
				switch (args[0]) {
				case "editor":
					// closing the window saves the editor as the studio's Save does (preSave first)
					CopybookSharedResourceEditor editor = openEditor(shell, root.getFile(new org.eclipse.core.runtime.Path(args[2])));
					// Runs before the shell is disposed, so a dirty editor saves while its
					// controls still exist.
					shell.addListener(SWT.Close, e -> {
						if (editor.isDirty()) {
							editor.doSave(null);
						}
					});
					break;
				case "wizard":
					// The dialog blocks until it closes. Closing the shell afterwards means the
					// open and event loop below are skipped.
					shell.open();
					new WizardDialog(shell, newWizard(root.getFolder(new org.eclipse.core.runtime.Path(args[2])))).open();
					shell.close();
					break;
				case "parse":
				case "render":
					WorkingCopy wc = XpdResourcesPlugin.getDefault().getWorkingCopy(root.getFile(new org.eclipse.core.runtime.Path(args[2])));
					openSection(shell, "parse".equals(args[0]) ? new ParseGeneralPropertySection() : new RenderGeneralPropertySection(), wc.getRootElement());
					break;
				default:
					throw new IllegalArgumentException(args[0]);
				}
				if (!shell.isDisposed()) {
					shell.open();
				}
				// Runs until the window is disposed. An exception from a handler is printed and
				// the loop goes on.
				while (!shell.isDisposed()) {
					try {
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					} catch (Throwable t) {
						// as the workbench's loop does, a handler's exception is reported and the window stays
						t.printStackTrace();
					}
				}
				// Only after the window closes are the editing domain's modified resources saved
				// and the plug-in's preferences flushed.
				for (Resource resource : XpdResourcesPlugin.getDefault().getEditingDomain().getResourceSet().getResources()) {
					if (resource.isModified()) {
						resource.save(null);
					}
				}
				InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID).flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * What the studio's runtime sets up before any part opens: the workspace over the folder, the
	 * preference locations in it, the EMF packages and resource factories, and the plug-in
	 * activator started with its images (from its icons on the class path).
	 */
	public static synchronized Display start(File workspaceDir) throws Exception {
		Display display = Display.getDefault();
		root = DiskWorkspace.open(workspaceDir);
		// The one-time setup runs only while no activator exists. Later calls only reopen the
		// workspace.
		if (Activator.getDefault() == null) {
			// a UI thread waiting for a job runs the job's pending syncExec, as the workbench's lock listener does
			UiSynchronizer synchronizer = new UiSynchronizer(display);
			display.setSynchronizer(synchronizer);
			// Returning false grants no lock. While the UI thread waits for a lock, it drains
			// syncExec calls queued by job threads. A job blocked in syncExec can then finish and
			// release its lock instead of both threads waiting forever.
			Job.getJobManager().setLockListener(new LockListener() {
				@Override
				public boolean aboutToWait(Thread lockOwner) {
					if (Thread.currentThread() == display.getThread()) {
						synchronizer.runPending();
					}
					return false;
				}
			});
			// the platform's runtime is up: its adapter manager answers the parts' getAdapter
			setField(Class.forName("org.eclipse.core.internal.runtime.InternalPlatform").getMethod("getDefault").invoke(null), "initialized", true);
			startPreferences(workspaceDir.getAbsoluteFile());
			// Reading eINSTANCE initializes each package class, which registers the package with
			// EMF.
			CopybookPackage.eINSTANCE.getClass();
			DataconversionPackage.eINSTANCE.getClass();
			JndiFactory.eINSTANCE.getClass();
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("copybook", new JndiResourceFactoryImpl());
			Activator activator = new Activator();
			// The bundle context answers only getBundle, with a bundle carrying the plug-in id and
			// the ACTIVE state. Every other call returns a default value.
			activator.start(proxy(BundleContext.class, Map.of("getBundle", proxy(Bundle.class,
					Map.of("getSymbolicName", Activator.PLUGIN_ID, "getState", Bundle.ACTIVE)))));
			ImageRegistry images = activator.getImageRegistry();
			URL icons = Activator.class.getResource("/icons");
			// The icons must sit in a file-system folder on the class path, since Paths.get on a
			// jar URL throws. Image keys are relative to that folder's parent with forward
			// slashes, for example "icons/x.gif".
			Path base = Paths.get(icons.toURI()).getParent();
			try (Stream<Path> files = Files.walk(base.resolve("icons"))) {
				files.filter(Files::isRegularFile).forEach(f -> images.put(base.relativize(f).toString().replace(File.separatorChar, '/'),
						ImageDescriptor.createFromFile(null, f.toString())));
			}
		}
		return display;
	}

	/**
	 * The schema builder run as the workspace runs it (a full build, then a clean) with the project's
	 * activities validated after the full build, or the rename or move participants as the refactoring
	 * runs them (initialize, checkConditions, createChange, the change performed, then its undo). What
	 * the studio registers from plug-in extensions is registered here: the builder, the references
	 * provider, the activity validators and the process model. The namespace check that ends a full
	 * build asks ResourcesPlugin for the workspace, and the processors' own changes (the file renamed
	 * or moved) too; only the platform's runtime answers it, so the build reports that failure and the
	 * file stays where it is.
	 */
	private static boolean runWorkspaceJob(String[] args) throws Exception {
		if (!Arrays.asList("build", "rename", "move").contains(args[0])) {
			return false;
		}
		ProcessModel.init();
		DiskWorkspace.registerBuilder(SchemaBuilder.ID, SchemaBuilder::new);
		CompositeResourcesActivator.getDefault().getFindReferencesService().addProvider(new CopybookReferencesProvider());
		ActivityValidatorRegistry.register(DataconversionPackage.Literals.PARSE_COPYBOOK_DATA, new ParseCopybookDataValidator());
		ActivityValidatorRegistry.register(DataconversionPackage.Literals.RENDER_COPYBOOK_DATA, new RenderCopybookDataValidator());
		IProgressMonitor monitor = new NullProgressMonitor();
		if ("build".equals(args[0])) {
			// All slashes are removed, so "/Project" names the project "Project".
			IProject project = root.getProject(args[2].replace("/", ""));
			SchemaBuilder.addToProject(project);
			try {
				DiskWorkspace.build(project, IncrementalProjectBuilder.FULL_BUILD, monitor);
			} catch (CoreException e) {
				// The failure is printed from its first child status. The run continues, so
				// markers and validation still show.
				System.out.println("build: " + e.getStatus().getChildren()[0].getException());
			}
			printBuild(project);
			validateActivities(project);
			// The clean comes after printing and validation, so the derived schemas are listed
			// before it removes them.
			DiskWorkspace.build(project, IncrementalProjectBuilder.CLEAN_BUILD, monitor);
			System.out.println("clean:");
			printBuild(project);
			return true;
		}
		IFile copybook = root.getFile(new org.eclipse.core.runtime.Path(args[2]));
		RefactoringParticipant participant;
		if ("rename".equals(args[0])) {
			participant = new CopybookRenameParticipant();
			participant.initialize(new RenameResourceProcessor(copybook), copybook, new RenameArguments(args[3], true));
		} else {
			participant = new CopybookMoveParticipant();
			participant.initialize(new MoveResourcesProcessor(new IResource[] { copybook }), copybook,
					new MoveArguments(root.getFolder(new org.eclipse.core.runtime.Path(args[3])), true));
		}
		// References are collected once, before the change. The same activity objects are printed
		// after perform and after undo, which shows each reference changing and then being
		// restored.
		List<ActivityBase> activities = new ArrayList<ActivityBase>();
		for (ElementReference reference : CompositeResourcesActivator.getDefault().getFindReferencesService()
				.findReferences(UiUtils.getNamedResource(copybook))) {
			activities.add((ActivityBase) reference.getSourceEObject());
		}
		printReferences(activities);
		System.out.println("conditions OK: " + participant.checkConditions(monitor, new CheckConditionsContext()).isOK());
		Change change = participant.createChange(monitor);
		change.initializeValidationData(monitor);
		// createChange is expected to return a composite change here.
		for (Change child : ((CompositeChange) change).getChildren()) {
			System.out.println("change: " + child.getName());
		}
		System.out.println("valid: " + change.isValid(monitor).isOK());
		// perform returns the change that undoes it.
		Change undo = change.perform(monitor);
		System.out.println("performed:");
		printReferences(activities);
		undo.perform(monitor);
		System.out.println("undone:");
		printReferences(activities);
		return true;
	}

	private static void printBuild(IProject project) throws CoreException {
		project.accept(r -> {
			// Only derived .xsd files are listed, which are the ones the builder generated.
			if ("xsd".equals(r.getFileExtension()) && r.isDerived()) {
				System.out.println("  schema " + r.getFullPath());
			}
			return true;
		});
		// A null type with subtypes included matches markers of every type at any depth.
		for (IMarker marker : project.findMarkers(null, true, IResource.DEPTH_INFINITE)) {
			System.out.println("  marker " + marker.getResource().getFullPath() + ": " + marker.getAttribute(IMarker.MESSAGE, ""));
		}
	}

	/**
	 * Each activity of the project's processes checked by the validator of its configuration type, as
	 * the studio's validation of a project does; each error is printed with its process and activity.
	 */
	private static void validateActivities(IProject project) throws Exception {
		List<EObject> activities = new ArrayList<EObject>();
		project.accept(r -> {
			if (ProcessModel.EXTENSION.equals(r.getFileExtension())) {
				// The root's contents are the activities, and each activity's contents are its
				// configurations.
				activities.addAll(XpdResourcesPlugin.getDefault().getWorkingCopy(r).getRootElement().eContents());
			}
			return true;
		});
		for (EObject activity : activities) {
			for (EObject configuration : activity.eContents()) {
				ActivityConfigurationValidator validator = ActivityValidatorRegistry.getValidator(configuration);
				// Configurations without a registered validator are skipped.
				if (validator == null) {
					continue;
				}
				validator.validateBWActivityConfiguration(new ActivityValidationContext() {
					public EObject getActivityConfigurationModel() {
						return configuration;
					}

					public String getActivityName() {
						return ModelHelper.INSTANCE.getActivityName(configuration);
					}

					public void createError(String message, Object location, String code, EStructuralFeature feature) {
						System.out.println("  error " + ModelHelper.INSTANCE.getProcessName(configuration) + "/" + getActivityName() + ": " + message);
					}
				});
			}
		}
	}

	/** The activities, with the Copybook name they reference. */
	private static void printReferences(List<ActivityBase> activities) {
		for (ActivityBase activity : activities) {
			System.out.println("  " + ModelHelper.INSTANCE.getProcessName(activity) + "/" + ModelHelper.INSTANCE.getActivityName(activity)
					+ " -> " + activity.getCopybookReference());
		}
	}

	/** Keeps the syncExec calls of other threads, so a waiting UI thread can run them. */
	private static final class UiSynchronizer extends Synchronizer {
		private final Display display;
		private final List<FutureTask<Void>> pending = new ArrayList<FutureTask<Void>>();

		UiSynchronizer(Display display) {
			super(display);
			this.display = display;
		}

		@Override
		protected void syncExec(Runnable runnable) {
			// On the UI thread the runnable runs directly. Queuing it there would make the UI
			// thread wait on itself.
			if (Thread.currentThread() == display.getThread()) {
				runnable.run();
				return;
			}
			FutureTask<Void> task = new FutureTask<Void>(runnable, null);
			synchronized (pending) {
				pending.add(task);
			}
			// asyncExec wakes the UI thread to drain the queue. The lock listener can also drain
			// it. Each task is removed under the lock, so only one thread runs it.
			asyncExec(this::runPending);
			try {
				task.get();
			} catch (ExecutionException e) {
				// A failure is rethrown in the calling thread as SWT's failed-exec error.
				SWT.error(SWT.ERROR_FAILED_EXEC, e.getCause());
			} catch (InterruptedException e) {
				// The interrupt status is restored, and the caller returns without waiting for the
				// task.
				Thread.currentThread().interrupt();
			}
		}

		void runPending() {
			while (true) {
				FutureTask<Void> task;
				synchronized (pending) {
					if (pending.isEmpty()) {
						return;
					}
					// Tasks run first in, first out and outside the lock, so a task may queue
					// further syncExec calls.
					task = pending.remove(0);
				}
				task.run();
			}
		}
	}

	public static IWorkspaceRoot getRoot() {
		return root;
	}

	/** The editor in the shell, with the site a workbench page would give it. */
	public static CopybookSharedResourceEditor openEditor(Shell shell, IFile file) throws Exception {
		CopybookSharedResourceEditor editor = new CopybookSharedResourceEditor();
		// Holds whatever selection provider the editor sets through its site.
		ISelectionProvider[] selectionProvider = new ISelectionProvider[1];
		IPartService partService = proxy(IPartService.class, Map.of());
		IHandlerService handlerService = proxy(IHandlerService.class, Map.of());
		// The site answers the calls a multi-page editor makes. Every other method returns false,
		// zero or null.
		IEditorSite site = (IEditorSite) Proxy.newProxyInstance(OpenStudio.class.getClassLoader(), new Class<?>[] { IEditorSite.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getShell":
				return shell;
			case "getId":
				return "com.tibco.bw.sharedresource.dataconversion.design.editor";
			case "getPart":
				return editor;
			case "setSelectionProvider":
				selectionProvider[0] = (ISelectionProvider) a[0];
				return null;
			case "getSelectionProvider":
				return selectionProvider[0];
			case "getKeyBindingService":
				return proxy(INestableKeyBindingService.class, Map.of());
			case "getActionBars":
				return proxy(IActionBars.class, Map.of());
			case "getService":
				// Only the part and handler services are offered. Any other service is null.
				return a[0] == IPartService.class ? partService : a[0] == IHandlerService.class ? handlerService : null;
			default:
				return defaultValue(m.getReturnType());
			}
		});
		// init must precede createPartControl, as in the workbench.
		editor.init(site, new FileEditorInput(file));
		editor.createPartControl(shell);
		return editor;
	}

	/** The new-Copybook wizard as the studio's New menu starts it on the selected folder. */
	public static CopybookWizard newWizard(IContainer folder) {
		CopybookWizard wizard = new CopybookWizard();
		wizard.init(null, new StructuredSelection(folder));
		return wizard;
	}

	/** The section as the Properties view shows it for the selected activity configuration. */
	public static <S extends AbstractBWTransactionalSection> S openSection(Shell shell, S section, EObject configuration) {
		// This follows the Properties view's order: controls, then input, then aboutToBeShown.
		section.createControls(shell, null);
		section.setInput(null, new StructuredSelection(configuration));
		section.aboutToBeShown();
		return section;
	}

	/**
	 * The preference service's configuration and instance locations, both in the workspace folder,
	 * as the platform's runtime gives them (here without OSGi services).
	 */
	private static void startPreferences(File dir) throws Exception {
		// The configuration and instance locations both resolve to the workspace folder.
		Location location = proxy(Location.class, Map.of("getURL", dir.toURI().toURL(), "getDefault", dir.toURI().toURL(),
				"isReadOnly", false, "isSet", true, "allowsDefault", true));
		BundleContext context = proxy(BundleContext.class, Map.of());
		Filter filter = proxy(Filter.class, Map.of("toString", "(location)"));
		Object utils = Class.forName("org.eclipse.core.internal.preferences.PreferencesOSGiUtils").getMethod("getDefault").invoke(null);
		// Both trackers are replaced, so each returns the location without any OSGi service
		// lookup.
		for (String tracker : new String[] { "configurationLocationTracker", "instanceLocationTracker" }) {
			setField(utils, tracker, new ServiceTracker<Object, Object>(context, filter, null) {
				@Override
				public Object getService() {
					return location;
				}
			});
		}
		Object metaArea = Class.forName("org.eclipse.core.internal.runtime.MetaDataKeeper").getMethod("getMetaArea").invoke(null);
		// The metadata area is rooted in the workspace folder. Marking it initialized keeps it
		// from being computed again.
		setField(metaArea, "location", IPath.fromOSString(dir.getPath()));
		setField(metaArea, "initialized", true);
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		// The field must be declared on the object's exact class. Inherited fields throw
		// NoSuchFieldException.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(OpenStudio.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// Given answers override everything, including equals, hashCode and toString, which is
			// how the filter's toString is set.
			if (answers.containsKey(m.getName())) {
				return answers.get(m.getName());
			}
			switch (m.getName()) {
			case "equals":
				// Proxies compare by identity.
				return p == a[0];
			case "hashCode":
				return System.identityHashCode(p);
			case "toString":
				return type.getSimpleName();
			default:
				return defaultValue(m.getReturnType());
			}
		});
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class || type == long.class || type == short.class || type == byte.class) {
			// Each primitive gets a zero of its exact boxed type, because an Integer returned for
			// a short or byte method would fail to unbox.
			return type == long.class ? 0L : type == int.class ? 0 : type == short.class ? (short) 0 : (byte) 0;
		}
		return null;
	}
}
