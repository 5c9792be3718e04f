// Stand-in for org.eclipse.emf.transaction.RecordingCommand (the 2007 build does not run on this platform
// line): executes doExecute() while a ChangeRecorder watches the domain's resource set, so that undo and
// redo apply the recorded change description backwards and forwards.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this(domain, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label) {
		super(label);
		this.domain = domain;
	}

	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	public void execute() {
		ChangeRecorder recorder = new ChangeRecorder(domain.getResourceSet());
		try {
			doExecute();
		} finally {
			change = recorder.endRecording();
			recorder.dispose();
		}
	}

	@Override
	public boolean canUndo() {
		return change != null;
	}

	@Override
	public void undo() {
		change.applyAndReverse();
	}

	public void redo() {
		change.applyAndReverse();
	}
}
