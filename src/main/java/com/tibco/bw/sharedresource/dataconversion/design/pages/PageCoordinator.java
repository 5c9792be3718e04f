/*
 * Coordinates the pages of a copybook form editor around one Copybook model object and a parser
 * built from its text. setInput attaches an EMF content adapter and parses. Edits from the pages
 * come in through the on... methods, which change the model inside undoable RecordingCommands on
 * the shared editing domain, then reparse and refresh the pages. Model changes made elsewhere
 * reach scheduleProcessModelChange through the adapter, which several handlers mute while they
 * write. Schema text is built off the UI thread by a delayed RebuildJob, keyed by the resource
 * path so older rebuilds can be cancelled, and posted back to the schema page with syncExec.
 * setInput must run before any handler, since the handlers read the copybook and the parser.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaTransformer;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.CopybookModelHelper;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.schemaconverter.XMLSchemaConverter;
import com.tibco.bw.sharedresource.dataconversion.design.utils.CircularSchemaElementException;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaTraverser;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.cobol.CobolDataDefinition;
import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.copybook.util.Encoding;
import com.tibco.copybook.util.ErrorContainer;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.xsd.XSDSchema;

public class PageCoordinator {

    private final FormEditor editor;
    /**
     * Model being edited; set by setInput and read by the handlers and by the adapter-driven
     * refresh.
     */
    private Copybook copybook;

    /**
     * Binds the editor to its model. The URI's platform path becomes the family under which
     * rebuild jobs are found and cancelled. The namespace and schema file are captured so preSave
     * can detect a later change to either. The adapter is attached before syncPages, which parses
     * the text and schedules the first schema rebuild. The input must be a Copybook held in a
     * resource, or the cast or the eResource call fails.
     */
    public void setInput(EObject input) {
        this.copybook = (Copybook) input;
        resourcePath = input.eResource().getURI().toPlatformString(true);

        schemaNs = SchemaBuilder.resolveSchemaNs(copybook);
        schemaFile = SchemaBuilder.resolveSchemaLocation(input, null);

        // Add the schema resource to the project.
        SchemaBuilder.addToProject(input);
        input.eAdapters().add(adapter);

        syncPages(true);
    }

    public Copybook getInput() {
        return copybook;
    }

    public final SettingsSection confSection;
    public final AdvancedSection advancedSection;
    public final SettingsPage confPage;
    public final ContentPage contentPage;
    public final FieldConfigurationPage fieldConfPage;
    public final SchemaPage schemaPage;

    /**
     * Parser for the current copybook text, replaced on each parseCopybook call and read when
     * building RebuildJobs and by the slack-byte and save handlers; volatile makes a new instance
     * visible to other threads.
     */
    private volatile CopybookParserBase parser = null;

    private String resourcePath;

    /**
     * Set while a scheduled model-change refresh runs, so requests arriving during that refresh
     * are dropped.
     */
    boolean processModelChangePending = false;
    /**
     * True while the field configuration page has not been given the current parse result; cleared
     * by onFieldConfigPageActivated when it refreshes the page.
     */
    private boolean fieldConfStale = true;

    private final ModelAdapter adapter = new ModelAdapter();

    /**
     * Namespace and, below, schema file as seen at setInput or the last preSave; preSave compares
     * them with freshly resolved values to detect a change.
     */
    private String schemaNs;

    private IFile schemaFile;

    private final Display display;

    /**
     * Most recently scheduled rebuild; a finishing job posts its result only if it is still this
     * one.
     */
    private Job rebuildJob;

    /**
     * Each non-zero value except MSG_ALL has one distinct bit, so they can be OR-ed together, and
     * MSG_ALL is -1 with every bit set.
     */
    public static final int MSG_NONE    = 0;
    public static final int MSG_OK      = 0b000001;
    public static final int MSG_ERROR   = 0b000010;
    public static final int MSG_WARNING = 0b000100;
    public static final int MSG_ALL     = -1;

    /**
     * Creates all pages up front; the advanced section and the content, field and schema pages get
     * this coordinator so they can call back into it. The display comes from the editor's shell
     * and is later used for syncExec from jobs.
     */
    public PageCoordinator(FormEditor editor) {
        this.editor = editor;
        this.confSection = new SettingsSection();
        advancedSection = new AdvancedSection(this);
        this.confPage = new SettingsPage(editor, confSection, advancedSection);
        this.contentPage = new ContentPage(editor, this);
        this.fieldConfPage = new FieldConfigurationPage(editor, this);
        this.schemaPage = new SchemaPage(editor, this);
        this.display = editor.getSite().getShell().getDisplay();
    }

    private int showMessageBox(String text, int style, String title) {
        return UiUtils.showMessageBox(text, style, title, editor.getSite().getShell());
    }

    private void showError(String message) {
        UiUtils.showErrorDialog(message, editor.getSite().getShell());
    }

    private void showWarning(String message) {
        UiUtils.showWarningDialog(message, editor.getSite().getShell());
    }

    private void showWarningMessage(String message) {
        UiUtils.showWarningDialog(message, editor.getSite().getShell());
    }

    /**
     * confirm and confirmYesNo return the user's answer as a boolean; callers abort their action
     * on false.
     */
    private boolean confirm(String message) {
        return UiUtils.showConfirmDialog(message, editor.getSite().getShell());
    }

    private boolean confirmYesNo(String message) {
        return UiUtils.showYesNoConfirmDialog(message, editor.getSite().getShell());
    }

    /**
     * Parses only when no parser exists yet, so callers that need a fresh parse call parseCopybook
     * first; with fireSchemaJob true it then queues a schema rebuild from the current parser.
     */
    public void syncPages(boolean fireSchemaJob) {
        if(parser == null) {
            parseCopybook();
        }
        if(fireSchemaJob)
            scheduleRebuildJob();

        if(parser.isSingleRootParser()) {
            Collection<DataDefinitionBase> allRoots = parser.getAvailableDefs().values();
            String[] copybookStrings = new String[allRoots.size()];
            int s = 0;
            for(DataDefinitionBase def : allRoots) {
                copybookStrings[s++] = def.getOriginalName();
            }
        }
    }

    /**
     * Builds the XSD text for one parse result off the UI thread and reports progress and the
     * outcome to the schema page. It works on its own SchemaTransformer and on cloned binary
     * overrides and redefine groups, so later edits to the model do not change a build in
     * progress.
     */
    private final class RebuildJob extends Job {

        private final SchemaTransformer transformer;
        /**
         * Last cancel state seen by the transformer's cancel listener; read afterwards on the UI
         * thread to choose the cancelled page state.
         */
        private boolean cancelled;
        private final DataDefinitionBase rootDef;
        private final Display display;
        private final Collection<String> binaryOverrides;
        private final Collection<RedefineGroup> redefineGroups;

        /**
         * The transformer gets the namespace resolved from the coordinator's model at construction
         * time, so a namespace edited afterwards does not reach this job.
         */
        private RebuildJob(Copybook copybook, DataDefinitionBase rootDef, Collection<String> schemaErrors, Collection<String> schemaWarnings, Display display) {
            super(Messages.schemaJobName);
            this.rootDef = rootDef;
            this.display = display;
            transformer = new SchemaTransformer(copybook, SchemaBuilder.resolveSchemaNs(PageCoordinator.this.copybook));

            //Clone mutable state to allow job to run without interference to copybook model.
            binaryOverrides = CopybookModelUtils.cloneList(copybook.getBinaryOverrides());
            redefineGroups = CopybookModelUtils.cloneList(copybook.getRedefineGroups());
        }

        /**
         * Lets IJobManager.find(resourcePath) in cancelRebuildJobs return this job when the
         * transformer reports a resource path equal to the given family.
         */
        @Override
        public boolean belongsTo(Object family) {
            return transformer.getResourcePath().equals(family);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // The transformer polls this listener; each poll copies the monitor's cancel flag into
            // cancelled, so a cancel requested through cancelRebuildJobs stops the build and is
            // reported afterwards.
            transformer.setCancelListener(new SchemaTransformer.CancelListener() {
                @Override
                public boolean checkCancel() {
                    cancelled = monitor.isCanceled();
                    return cancelled;
                }
            });
            // syncExec on a disposed display throws, so a job that outlives the editor ends
            // quietly here.
            if(display.isDisposed()) {
                return Status.OK_STATUS;
            }
            // Blocks until the UI thread has switched the page to in-progress, or to the error
            // text when the parse produced no root definition.
            display.syncExec(new Runnable() {

                @Override
                public void run() {
                    if (rootDef == null)
                        schemaPage.setState(SchemaPage.State.errorShown, Messages.schemaUnavailableDueToErrors);
                    else
                        schemaPage.setState(SchemaPage.State.inProgress);
                }
            });

            // Without a root definition there is nothing to build; the error state was already
            // shown above.
            if (rootDef == null) {
                return Status.OK_STATUS;
            }

            if (display.isDisposed())
                return Status.OK_STATUS;

            // A null result from postParseValidate marks the schema as not buildable.
            boolean schemaBuildable = SchemaBuilder.postParseValidate(null, null, binaryOverrides, redefineGroups, rootDef) != null;

            // schemaText ends as null when not buildable, empty when the transformer stopped for a
            // cancel, or the printed schema otherwise.
            String schemaText = null;
            if(schemaBuildable) {
                if(transformer.createElementSilent(rootDef) == null) {
                    // This happens if cancel detected.
                    schemaText = "";
                }
                else {
                    schemaText = SchemaUtils.printSchema(transformer.getSchema());
                }
            }
            final String finalSchemaText = schemaText;

            // It's possible the job was cancelled while we were processing the schema
            display.syncExec(new Runnable() {
                @Override
                public void run() {
                    // A job that a later rebuild replaced is not joined, so it may end after that
                    // rebuild; the page then stays with the later one.
                    if (rebuildJob != RebuildJob.this)
                        return;
                    // A null text wins over a cancel: an unbuildable schema shows the error even
                    // if the job was also cancelled; an empty text with a recorded cancel shows
                    // the cancelled state.
                    if(finalSchemaText == null)
                        schemaPage.setState(SchemaPage.State.errorShown, Messages.schemaUnavailableDueToErrors);
                    else if (cancelled)
                        schemaPage.setState(SchemaPage.State.cancelled);
                    else
                        schemaPage.setState(SchemaPage.State.textShown, finalSchemaText);
                }
            });

            return Status.OK_STATUS;
        }
    }

    /**
     * Replaces the parser with a fresh one for the model's data element and reports its errors to
     * the content page whether or not parsing succeeds. The stored field configuration is applied
     * to the new root definition only on success; on failure the failed parser stays in place, so
     * later rebuild jobs take their root definition from it.
     */
    private boolean parseCopybook() {
        parser = CopybookModelUtils.createCopybookParser(copybook);

        if(!(parser.parse(copybook.getDataElement()))) {
            //Could not parse successfully.
            contentPage.updateErrorState(parser);
            return false;
        }
        contentPage.updateErrorState(parser);

        //Apply the stored field configuration directly after parsing.
        CopybookModelUtils.applyConfig(parser.getRootDef(), copybook);

        return true;
    }

    boolean isSyncPagesScheduled = false;

    /**
     * Handles an edit typed on the content page as one undoable command. The adapter is muted so
     * the text change does not also start the model-change path, the text is reparsed, and on
     * success the stored configuration is rebuilt from the new root with false as its last
     * argument, unlike preSave. The field page is marked stale, and syncPages(true), finding a
     * parser, only schedules the rebuild.
     */
    public void onContentPageChanged(final String newText) {
        TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
        RecordingCommand command = new RecordingCommand(domain) {
            @Override
            protected void doExecute() {
                adapter.setNotifying(false); //Suppress scheduleProcessModelChange()
                copybook.setCopybook(newText);
                if(parseCopybook())
                    CopybookModelUtils.rebuildConfig(parser.getRootDef(), copybook, false);
                fieldConfStale = true;
                syncPages(true);
                adapter.setNotifying(true);
            }
        };
        domain.getCommandStack().execute(command);
    }

    /**
     * With overwrite false the original text is recorded only once: an existing non-empty value is
     * kept, and null or empty newText is not stored. Example: stored null and newText '01 A.'
     * stores it; stored '01 B.' keeps '01 B.'. With overwrite true newText always replaces it.
     * Whenever it is set, the content page refreshes.
     */
    private void updateOrigCopybook(String newText, boolean overwrite)
    {
        String origText = copybook.getOrigCopybook();
        if(!overwrite) {
            if(origText != null && !origText.isEmpty())
                return;
            if(newText == null || newText.isEmpty())
                return;
        }
        copybook.setOrigCopybook(newText);

        //Trigger update of content page so that it reflects the new state.
        contentPage.onModelChange();
    }

    /**
     * Reads the file in the model's encoding, ASCII when none is set, removes characters XML
     * cannot hold, and stores the result as both current and original text in one command. Returns
     * that text, or null after an error box when reading fails.
     */
    public String onImportFromFile(File file) {
        Encoding enc = Encoding.ascii;
        String encStr = copybook.getEncoding();
        if(encStr != null && !encStr.isEmpty())
            enc = Encoding.create(encStr);
        try {
            final String copybookText = CopybookModelUtils.stripNonXMLChars(UiUtils.readTextFromFile(file, enc));

            TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
            RecordingCommand command = new RecordingCommand(domain) {
                @Override
                protected void doExecute() {
                    copybook.setCopybook(copybookText);
                    updateOrigCopybook(copybookText, true);
                }
            };
            domain.getCommandStack().execute(command);
            return copybookText;
        }
        catch (IOException e) {
            showMessageBox(e.toString(), SWT.ICON_ERROR, Messages.errors);
            return null;
        }
    }

    /**
     * Builds copybook text from an XML schema. Load failures and diagnostic errors stop before
     * conversion. Circular element references found while traversing become errors, and converter
     * warnings become warnings. Every collected message is shown and logged, and only an
     * error-free run replaces the current and original text.
     */
    public void onGenerateFromSchema(String schemaPath) {
        XSDSchema schema = null;
        try {
            schema = SchemaUtils.loadSchema(schemaPath);
        }
        catch (Exception e) {
            showError(Messages.error + ": " + e.getMessage());
            return;
        }

        StringBuilder schemaDiagsSB = new StringBuilder();
        ErrorContainer errorContainer = SchemaUtils.processSchemaDiags(schema, schemaDiagsSB);
        XMLSchemaConverter schemaConverter = null;

        if(!errorContainer.hasErrors()) {
            Copybook copybook = getInput();
            schemaConverter = new XMLSchemaConverter(copybook.isFixedFormat(), copybook.getDateFormat().getLiteral(), schemaPath);
            SchemaTraverser traverser = new SchemaTraverser();
            try {
                traverser.visitElements(schema, schemaConverter);
            }
            catch (CircularSchemaElementException circularSchemaException) {
                errorContainer.addError(circularSchemaException.getMessage());
            }
            for(String warning : schemaConverter.getWarnings())
                errorContainer.addWarning(warning);
        }
        String aggregatErrMessage = errorContainer.buildAggregateMessage();
        // Errors use the error dialog; warnings, and any other message such as infos only, use the
        // warning dialog.
        if (aggregatErrMessage.length() > 0) {
            if(errorContainer.hasErrors())
                showError(aggregatErrMessage);
            else if(errorContainer.hasWarnings())
                showWarning(aggregatErrMessage);
            else
                showWarningMessage(aggregatErrMessage);
        }

        // Whatever happens, write message and warnings to error log
        UiUtils.logErrors(errorContainer.getErrors());
        UiUtils.logWarnings(errorContainer.getWarnings());
        UiUtils.logInfos(errorContainer.getInfos());

        // Getting past this check means the container also had no errors at the earlier check, so
        // schemaConverter was created and is not null below.
        if(errorContainer.hasErrors()) {
            return;
        }
        final String copybookText = schemaConverter.getCopybook();
        TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
        RecordingCommand command = new RecordingCommand(domain) {
            @Override
            protected void doExecute() {
                copybook.setCopybook(copybookText);
                updateOrigCopybook(copybookText, true);
            }
        };
        domain.getCommandStack().execute(command);
    }

    /**
     * Writes the current text to the file in the model's encoding, ASCII when none is set.
     * Encoding and decoding the text and comparing the result with the input reveals characters
     * the encoding cannot hold, and the user must confirm that loss. An existing target must be
     * confirmed for overwrite and must be a writable regular file.
     */
    public void onSaveToFile(File file) {
        String encStr = copybook.getEncoding();
        Encoding enc = encStr == null ? Encoding.ascii : Encoding.create(encStr);
        String origCopybook = copybook.getCopybook();
        if(origCopybook == null) {
            origCopybook = "";
        }
        // If we lose information (such as non-ascii characters) then confirm with the user that we can proceed
        String encodedDecodedContent = enc.getString(enc.getBytes(origCopybook));
        if (!origCopybook.equals(encodedDecodedContent)) {
           if (!confirm(Messages.getLocalMessage("saveAsLossOfData", enc.getName()))) {
        	   return;
           }
        }

        String name = file.getName();
        if (file.exists()) {
            if (!confirm(Messages.getLocalMessage("saveAsAlreadyExistsMessage", name)))
                return;
            if (!file.isFile()) {
                showError(Messages.getLocalMessage("saveAsDirMessage", name));
                return;
            }
            if (!file.canWrite()) {
                showError(Messages.getLocalMessage("saveAsCannotWrite", name));
                return;
            }
        }
        // Rejoins the lines with UiUtils.LINE_DELIMITER after every line, the last one included,
        // so line endings are normalized: 'A\r\nB' becomes 'A', delimiter, 'B', delimiter.
        StringBuffer text16 = new StringBuffer();
        BufferedReader reader = new BufferedReader(new StringReader(origCopybook));
        String line;
        while(true) {
            try {
                line = reader.readLine();
            }
            catch (IOException e) {
                showError(e.getMessage());
                return;
            }
            if(line == null)
                break;
            text16.append(line).append(UiUtils.LINE_DELIMITER);
        }
        byte[] text8 = enc.getBytes(text16.toString());

        // try-with-resources closes the stream even when the write fails; a failure is shown to
        // the user, not rethrown.
        try(FileOutputStream fos = new FileOutputStream(file)){
            fos.write(text8);
        }
        catch (IOException e) {
            showError(Messages.error + ": " + e.getMessage());
        }
    }

    /**
     * Stores the changed configuration of one definition with the adapter muted, so no reparse
     * follows; the rebuild is scheduled directly instead, so the schema is rebuilt without a
     * reparse.
     */
    public void onFieldConfigChange(final DataDefinitionBase dataDef) {
        TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
        RecordingCommand command = new RecordingCommand(domain) {
            @Override
            protected void doExecute() {
                adapter.setNotifying(false);
                CopybookModelUtils.updateConfig(dataDef, copybook);
                adapter.setNotifying(true);
            }
        };
        domain.getCommandStack().execute(command);

        scheduleRebuildJob();
    }

    /**
     * Listens to the copybook and, as an EContentAdapter, to the objects it contains. Any change
     * other than a text change or an adapter removal starts the model-change refresh, unless
     * notifying has been switched off by a handler that refreshes the pages itself.
     */
    private final class ModelAdapter extends EContentAdapter {

        private boolean notifying = true;

        /**
         * Returns the previous setting so a caller could restore it.
         */
        public boolean setNotifying(boolean notifying){
            boolean ret = this.notifying;
            this.notifying = notifying;
            return ret;
        }

        @Override
        public void notifyChanged(Notification notification) {
            if(!notifying || notification.getEventType() == Notification.REMOVING_ADAPTER)
                return;
            Object feature = notification.getFeature();

            if(CopybookPackage.Literals.COPYBOOK__COPYBOOK.equals(feature)){
                //See onContentPageChanged for refresh of pages
                return;
            }

            //If execution reaches here, the change was not caused by a change on the Content page.
            scheduleProcessModelChange();
        }
    }

    /**
     * Cancels earlier rebuilds for this resource, then schedules a new one for the parser's
     * current root after a 500 ms delay, so a rebuild requested again within that delay cancels
     * this one before it starts. rebuildJob is set before scheduling, so the job's final identity
     * check already sees it. Needs a parser, so a parse must have happened first.
     */
    public synchronized void scheduleRebuildJob() {
        cancelRebuildJobs();
        Job job = new RebuildJob(getInput(), parser.getRootDef(), parser.getErrors(), parser.getWarnings(), display);
        job.setPriority(Job.LONG);
        rebuildJob = job;
        job.schedule(500);
    }

    /**
     * Cancels every job of this resource's family except the calling job itself, which would
     * otherwise cancel and wait on itself when this runs inside a job.
     */
    @SuppressWarnings("deprecation")
    private synchronized void cancelRebuildJobs() {
        IJobManager manager = Job.getJobManager();
        Job currentJob = manager.currentJob();
        Job[] jobs = manager.find(resourcePath);
        for(Job job : jobs) {
            if(!job.equals(currentJob)) {
                job.cancel();
            }
        }
        // All matching jobs are cancelled first and joined afterwards, so they wind down in
        // parallel instead of one at a time. On the UI thread they are not joined, because a job
        // may be waiting in syncExec for that thread.
        boolean onUiThread = Display.getCurrent() != null;
        for(Job job : jobs) {
            if(!job.equals(currentJob) && !onUiThread) {
                try {
                    job.join();
                }
                catch (InterruptedException e) {
                    UiUtils.logError(e);
                }
            }
        }
    }

    /**
     * Refreshes the field page at most once per stale period; the refresh runs on the UI thread
     * via syncExec, which runs it at once when the caller is already on that thread.
     */
    public void onFieldConfigPageActivated() {
        if(fieldConfStale) {
            fieldConfStale = false;
            display.syncExec(new Runnable(){
                @Override
                public void run() {
                    refreshFieldConfPage();
                }
            });
        }
    }

    /**
     * Passes null when nothing has been parsed yet.
     */
    private void refreshFieldConfPage() {
        fieldConfPage.setData(parser == null ? null : parser.getRootDef());
    }

    /**
     * Cancels pending rebuilds before the editor goes away; off the UI thread it also waits for
     * them to finish.
     */
    public void preDispose() {
        cancelRebuildJobs();
    }

    /**
     * Before a save, records the current text as the original if none was stored and rebuilds the
     * stored configuration from the current parse with true, all with the adapter muted. It then
     * compares the namespace and schema file with those seen at setInput or the previous save. On
     * a change the user may refactor references, which runs only when both the old and new
     * namespaces are unique. The stored pair is updated either way, so the same change is not
     * offered again.
     */
    public void preSave() {
        //Update config with any changes made by user.
        final DataDefinitionBase rootDef = parser.getRootDef();
        TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
        RecordingCommand command = new RecordingCommand(domain) {
            @Override
            protected void doExecute() {
                adapter.setNotifying(false);
                updateOrigCopybook(copybook.getCopybook(), false);
                CopybookModelUtils.rebuildConfig(rootDef, copybook, true);
                adapter.setNotifying(true);
            }
        };
        domain.getCommandStack().execute(command);

        IFile newSchemaFile = SchemaBuilder.resolveSchemaLocation(copybook, null);
        String newSchemaNS = SchemaBuilder.resolveSchemaNs(copybook);

        if (!schemaNs.equals(newSchemaNS) || !newSchemaFile.equals(schemaFile)) {
            // We want to keep a copy of the states for the refactoring method.
            final String oldNS = schemaNs;
            final String newNS = SchemaBuilder.resolveSchemaNs(copybook);
            final IFile oldFile = schemaFile;
            final IFile newFile = newSchemaFile;

            // ask the user if they wish to update the references based on the NS and file.
            if (confirmYesNo(Messages.namespaceRefactorPrompt)) {
                // check that the old NS is unique and the new is unique
                if (checkNamespaceUnique(oldNS) && checkNamespaceUnique(newNS)) {
                    // Reached only when both namespaces are unique; the && check stops at the
                    // first non-unique one, so at most one warning is shown.
                    ModelHelper.INSTANCE.updateSchemaNamespace(oldFile, newFile, oldNS, newNS);
                }
            }
            // Set the new state for detection next time
            schemaNs = newNS;
            schemaFile = newSchemaFile;
        }
    }

    /**
     * Logs and shows a warning naming the namespace when SchemaBuilder reports it as not unique
     * for this copybook, and returns false.
     */
    private boolean checkNamespaceUnique(String namespace) {
        if (!SchemaBuilder.isNamespaceUnique(namespace, copybook)) {
            String message = Messages.getLocalMessage("namespaceRefactorNonUnique", namespace);
            UiUtils.logWarning(message);
            showWarning(message);
            return false;
        }
        return true;
    }

    /**
     * Label placed after the star line above each inserted slack field; its leading space puts the
     * label one column after the last star.
     */
    private static final String SLACK_BYTES_COMMENT = " Slack bytes";

    /**
     * Lets the content page start the same refresh as a model change from elsewhere.
     */
    public void onContentPageModelChanged() {
        scheduleProcessModelChange();
    }

    /**
     * Reparses and refreshes the pages on the UI thread, blocking the caller until done;
     * parseCopybook runs explicitly because syncPages parses only when no parser exists. The
     * pending flag is set before syncExec and cleared inside it, so requests arriving while a
     * refresh runs are dropped rather than nested. The field page is refreshed now if active, or
     * else marked stale for its next activation.
     */
    private void scheduleProcessModelChange (){
        if(!processModelChangePending) {
            processModelChangePending = true;
            display.syncExec(new Runnable(){
                @Override
                public void run() {
                    parseCopybook();
                    syncPages(true);
                    if(fieldConfPage.isActive())
                        refreshFieldConfPage();
                    else
                        fieldConfStale = true;
                    processModelChangePending = false;
                    confSection.updateVisibility();
                    advancedSection.onModelChange();
                }
            });
        }
    }

    /**
     * Finds gaps the parser reports before or after nested fields and turns each into a commented
     * filler field in the copybook text. A visitor collects, for each gap, the target line index,
     * the text block and a binary override for the new field. The text is then rebuilt line by
     * line with the blocks inserted, and the text and overrides are stored in one command. When no
     * gap is found, an information box is shown and nothing changes.
     */
    public void onInsertSlackBytes() {
        final ArrayList<String> newBinaryOverrides = new ArrayList<>();
        final ArrayList<String> slackLines = new ArrayList<>();
        final ArrayList<Integer> lineNumbers = new ArrayList<>();
        DataDefinitionBase copybookOutline = parser.getRootDef();
        if (copybookOutline == null)
            return;
        DataDefinitionBase.Visitor visitor = new DataDefinitionBase.Visitor() {

            // Gaps before a field are skipped for the root, its direct children and any field that
            // redefines another.
            @Override
            public void start(DataDefinitionBase currentDef) {
                if (!isNestedItem(currentDef))
                    return;
                CobolDataDefinition cobolDef = (CobolDataDefinition) currentDef;
                if (currentDef.doesRedefine())
                    return;
                int slackBytesBefore = cobolDef.getSlackBytesBefore();
                if (slackBytesBefore > 0)
                    addSlack(cobolDef, true, slackBytesBefore);
            }

            // Gaps after a field are added for any nested field, redefining ones included.
            @Override
            public void end(DataDefinitionBase currentDef) {
                if (!isNestedItem(currentDef))
                    return;
                CobolDataDefinition cobolDef = (CobolDataDefinition) currentDef;
                int slackSize = cobolDef.getSlackBytesAfter();
                if (slackSize > 0)
                    addSlack(cobolDef, false, slackSize);
            }

            // True only from depth two down, where the field has both a parent and a grandparent.
            private boolean isNestedItem(DataDefinitionBase currentDef) {
                DataDefinitionBase parent = currentDef.getParent();
                if (parent == null)
                    return false;
                DataDefinitionBase grandParent = parent.getParent();
                return grandParent != null;
            }

            // Builds one inserted block: a star comment line ending just before the field's name
            // column, followed by the label; a definition line with the level zero-padded to the
            // original level's width and the new name at the original name column; and the bare
            // star line again.
            private void addSlack(CobolDataDefinition ele, boolean isBefore, int size) {
                int count = 0;
                // The parent's tag counts the slack fields already added under it, so names run
                // SLACK-BYTES0, SLACK-BYTES1 and so on for each parent; a tag that is already set
                // must be an Integer for the cast.
                Object tag = ele.getParent().getTag();
                if (tag == null)
                    tag = count;
                else
                    count = (int) tag;
                // Gaps before a field use its start line and gaps after it use its end line; the
                // merge below inserts the block above the line with that zero-based index.
                int line = isBefore ? ele.getMarkupElement(CobolDataDefinition.SyntaxMarkup.DEF_START_LINE) : ele.getMarkupElement(CobolDataDefinition.SyntaxMarkup.DEF_END_LINE);
                lineNumbers.add(line);
                String prefix;
                boolean fixedFormat = getInput().isFixedFormat();
                if (fixedFormat) {
                    prefix = "      *";
                } else {
                    prefix = "*";
                }
                int markerCol = ele.getMarkupElement(CobolDataDefinition.SyntaxMarkup.NAME_START_COL);
                StringBuffer sb = new StringBuffer(prefix);
                for (int i = sb.length(); i < markerCol - 1; i++)
                    sb.append('*');
                String slackLine = sb.toString();
                sb = new StringBuffer(slackLine);
                sb.append(SLACK_BYTES_COMMENT);
                sb.append(UiUtils.LINE_DELIMITER);
                int levelStartCol = ele.getMarkupElement(CobolDataDefinition.SyntaxMarkup.LEVEL_START_COL);
                int levelEndCol = ele.getMarkupElement(CobolDataDefinition.SyntaxMarkup.LEVEL_END_COL);
                // Current column on the new definition line
                int col;
                // Columns are zero-based. Example in fixed format with levelStartCol 7,
                // levelEndCol 9, level 5 and markerCol 12: the star line has six spaces and stars
                // at columns 6 to 10; the definition line has seven spaces, one padding zero and
                // '5', which brings col to 8, then three spaces, so the name starts at column 12.
                for (col = 0; col < levelStartCol; col++)
                    sb.append(" ");
                String levelStr = String.valueOf(ele.getLevel());
                for (int i = levelStr.length(); i < levelEndCol - levelStartCol; i++) {
                    sb.append('0');
                    col++;
                }
                sb.append(levelStr);
                for (int i = col + levelStr.length(); i < markerCol; i++)
                    sb.append(" ");
                DataDefinitionBase parent = ele.getParent();
               // generateUniqueName checks the candidate against the parent's existing children.
               String uniqueName = CobolParser.generateUniqueName("SLACK-BYTES" + count, parent.getChildrenList());
                sb.append(uniqueName);
                sb.append(" PIC X(").append(size).append(").");
                sb.append(UiUtils.LINE_DELIMITER).append(slackLine);
                String text = sb.toString();
                slackLines.add(text);
                tag = ++count;
                parent.setTag(tag);
                // The override names the new field by the parent's full name and the generated
                // name, joined by a dot.
                String binaryOverride = parent.getFullName() + '.' + uniqueName;
                newBinaryOverrides.add(binaryOverride);
            }
        };
        copybookOutline.accept(visitor);
        if (lineNumbers.size() == 0) {
            showMessageBox(Messages.noSlackBytes, SWT.ICON_INFORMATION, Messages.info);
            return;
        }

        // Rebuild the text from the original copybook, inserting slack bytes
        // as comments
        BufferedReader r = new BufferedReader(new StringReader(getInput().getCopybook()));
        // count is the zero-based index of the line being read and ele the next block to place.
        // Blocks go above their line, several at one index in collection order; this needs indexes
        // in ascending order, since an index already passed is never matched.
        String line;
        int count = 0;
        int ele = 0;
        StringBuffer sb = new StringBuffer();
        try {
            while ((line = r.readLine()) != null) {
                // Delimiters go between lines only, so the last original line gets none.
                if (sb.length() > 0)
                    sb.append(UiUtils.LINE_DELIMITER);
                while (ele < lineNumbers.size() && count == lineNumbers.get(ele)) {
                    sb.append(slackLines.get(ele)).append(UiUtils.LINE_DELIMITER);
                    ele++;
                }
                sb.append(line);
                count++;
            }
        } catch (IOException ioe) {
            // Reading from a StringReader over an in-memory string is rethrown unchecked if it
            // ever fails.
            RuntimeException re = new RuntimeException(ioe);
            throw re;
        }
        // Blocks not placed during the pass, such as those past the last line, are appended after
        // the text, each ending in a delimiter.
        for (int i = ele; i < slackLines.size(); i++) {
            if (sb.length() > 0)
                sb.append(UiUtils.LINE_DELIMITER);
            sb.append(slackLines.get(i)).append(UiUtils.LINE_DELIMITER);
        }
        final String result_copybook = sb.toString();
        TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
        RecordingCommand command = new RecordingCommand(domain) {
            @Override
            protected void doExecute() {
                copybook.setCopybook(result_copybook);
                for (String binaryOverride : newBinaryOverrides) {
                    copybook.getBinaryOverrides().add(binaryOverride);
                }
            }
        };
        domain.getCommandStack().execute(command);
    }

    /**
     * Sets a namespace generated from the model, as one undoable command.
     */
    public void onGenerateNamespace() {
        TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
        RecordingCommand command = new RecordingCommand(domain) {
            @Override
            protected void doExecute() {
                copybook.setNamespace(CopybookModelHelper.generateNS(copybook));
            }
        };
        domain.getCommandStack().execute(command);
    }

    /**
     * Resolves the schema location from the current model, not the value cached for preSave, and
     * opens it, or shows an error when that file does not exist.
     */
    public void onOpenXsdFile() {
        IFile file = SchemaBuilder.resolveSchemaLocation(copybook, null);
        if (!file.exists()) {
            showError(Messages.xsdNotFound);
            return;
        }
        UiUtils.openEditorForFile(file);
    }

}
