package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;

import example.OpenStudio;

/** Starts the studio's parts on a copy of the sample workspace and drives their widgets. */
public final class UiDriver {

	private UiDriver() {
	}

	/**
	 * Counts start() calls in this JVM; 0 means the first start, and it also numbers the project
	 * copies.
	 */
	private static int projects;

	/** The project that start() copied last. */
	public static String project;

	/**
	 * The studio started on a workspace with a fresh copy of the sample project (under a new name,
	 * so that no working copy of an earlier test is met); skipped without a display.
	 */
	public static Display start() throws Exception {
		// Without a display the test is skipped, not failed.
		Assume.assumeTrue("needs a display: run the tests under xvfb-run", System.getenv("DISPLAY") != null);
		Path source = Paths.get("example/data/workspace/Sample");
		Path workspace = Paths.get(System.getProperty("java.io.tmpdir"), "studio-tests");
		// The old workspace is cleared only on the first start; reverse order deletes children
		// before their folders.
		if (projects == 0 && Files.exists(workspace)) {
			try (Stream<Path> old = Files.walk(workspace)) {
				old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// Pre-increment, so the first copy is "Sample1".
		project = "Sample" + ++projects;
		Path copy = workspace.resolve(project);
		try (Stream<Path> files = Files.walk(source)) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = copy.resolve(source.relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to);
				}
			}
		}
		// The studio opens the whole folder, so copies from earlier tests in the run are still
		// present beside the new one.
		return OpenStudio.start(workspace.toFile());
	}

	/** The resource at the path in the copied project. */
	public static IFile resource(String projectPath) {
		// The projectPath must start with "/"; the Eclipse Path is written out in full because
		// java.nio.file.Path is imported.
		return OpenStudio.getRoot().getFile(new org.eclipse.core.runtime.Path("/" + project + projectPath));
	}

	public static File file(String projectPath) {
		return resource(projectPath).getLocation().toFile();
	}

	public static String read(String workspacePath) throws IOException {
		return new String(Files.readAllBytes(file(workspacePath).toPath()), "UTF-8");
	}

	/**
	 * Pre-order walk that includes the root itself; the list is empty when nothing matches.
	 */
	public static <T> List<T> findAll(Control root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root) && test.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(findAll(child, type, test));
			}
		}
		return found;
	}

	/**
	 * Fails the test when nothing matches; otherwise returns the first match in pre-order.
	 */
	public static <T> T find(Control root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		assertTrue("no " + type.getSimpleName() + " found", !found.isEmpty());
		return found.get(0);
	}

	public static void send(Control control, int eventType) {
		Event event = new Event();
		// Button 1, for listeners that only react to the first mouse button.
		event.button = 1;
		control.notifyListeners(eventType, event);
	}

	/** Runs the display's events until the condition holds (at most 20 s). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			while (display.readAndDispatch()) {
			}
			// After pending events are drained, a short sleep keeps the loop from spinning.
			Thread.sleep(10);
		}
		return true;
	}

	/**
	 * Answers the next dialog the action opens: the driver gets the dialog's shell, then the
	 * action runs (it returns once the dialog is closed).
	 */
	public static void withDialog(Shell owner, Consumer<Shell> driver, Runnable action) {
		Display display = owner.getDisplay();
		// The poll is scheduled before the action runs, because the action blocks in the dialog's
		// event loop. It checks every 200 ms until a visible child shell of the owner appears, and
		// hands only the first one found to the driver.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell != owner && shell.isVisible() && shell.getParent() == owner) {
						driver.accept(shell);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		action.run();
	}

	public static void press(Shell shell, String buttonText) {
		// Mnemonic markers are stripped, so "&OK" matches "OK".
		send(find(shell, Button.class, b -> buttonText.equals(b.getText().replace("&", ""))), SWT.Selection);
	}
}
