/*
 * Links process activities to the copybook shared resources they name, for a reference-tracking
 * framework. A target is identified by "copybook#" followed by the shared resource name.
 * getTargetIdentifier builds such an identifier for a copybook resource, and getReferences builds
 * one for each data-conversion activity in a process. resolveTargetIdentifier turns an identifier
 * back into the named resource through the project's shared resource name index. isAffectingEvent
 * reports which process edits change a copybook reference, so that references can be recomputed.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.amf.design.sr.core.wc.SharedResourceNameIndexer;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.tools.composite.resources.refs.ElementReference;
import com.tibco.amf.tools.composite.resources.refs.ReferencesProvider;
import com.tibco.bw.core.design.resource.wc.BWProcessWorkingCopy;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;

public class CopybookReferencesProvider implements ReferencesProvider {

    public static final String TARGET_ID_PREFIX = "copybook#";

    /**
     * The same set is reused by every call. getReferences clears it, refills it and returns it, so
     * a result held from an earlier call is replaced by the next one.
     */
    private Set<ElementReference> references = new HashSet<ElementReference>();

    /* (non-Javadoc)
     * @see com.tibco.amf.tools.composite.resources.refs.ReferencesProvider#getTargetIdentifier(org.eclipse.emf.ecore.EObject)
     */
    public String getTargetIdentifier(EObject eo) {

        // check if input is NamedResource
        if (eo instanceof NamedResource) {
            NamedResource copybook = (NamedResource) eo;
            // check if the shared resource's "type" is indeed "copybook"
            if (copybook.getConfiguration() instanceof Copybook) {
                StringBuilder sb = new StringBuilder(TARGET_ID_PREFIX);
                sb.append(copybook.getName());
                return sb.toString();
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.amf.tools.composite.resources.refs.ReferencesProvider#getReferences(com.tibco.xpd.resources.WorkingCopy)
     */
    public Set<ElementReference> getReferences(WorkingCopy workingCopy) {

        EObject rootObject = workingCopy.getRootElement();
        // A working copy that is not a process contributes no references.
        if (!ModelHelper.INSTANCE.isProcess(rootObject)) {
            return Collections.emptySet();
        }

        // Cleared only after the process check, so a non-process call leaves the previous contents
        // in place.
        references.clear();

        TreeIterator<EObject> iter = rootObject.eAllContents();
        while (iter.hasNext()) {
        	EObject eo = iter.next();
            // Every ActivityBase in the whole containment tree yields a reference. If its copybook
            // name is null, the identifier becomes copybook#null, because StringBuilder appends
            // the text null.
            if (eo instanceof ActivityBase && (eo instanceof ActivityBase)) {

            	ActivityBase cutReferenceActivity = (ActivityBase) eo;
            	String copybookResouceName = cutReferenceActivity.getCopybookReference();
                StringBuilder sb = new StringBuilder(TARGET_ID_PREFIX);
                sb.append(copybookResouceName);
                String targetId = sb.toString();

                // The source URI points to this exact activity. The localized referenceMessage is
                // filled with the resource, activity and process names.
                URI sourceUri = EcoreUtil.getURI(cutReferenceActivity);
                String activityName = ModelHelper.INSTANCE.getActivityName(cutReferenceActivity);
                String processName = ModelHelper.INSTANCE.getProcessName(cutReferenceActivity);
                ElementReference reference = new ElementReference(sourceUri, targetId, "process-to-copybook",
                		copybookResouceName, Messages.getLocalMessage("referenceMessage", copybookResouceName, activityName, processName));
                references.add(reference);
            }
        }
        return references;
    }

    /* (non-Javadoc)
     * @see com.tibco.amf.tools.composite.resources.refs.ReferencesProvider#isAffectingEvent(java.beans.PropertyChangeEvent)
     */
    public boolean isAffectingEvent(PropertyChangeEvent event) {
        boolean result = false;
        // Only events from a process working copy that carry a ResourceSetChangeEvent are
        // inspected.
        if (event.getSource() instanceof BWProcessWorkingCopy) {
            if (event.getNewValue() instanceof ResourceSetChangeEvent) {
                ResourceSetChangeEvent resourceSetChangeEvent = (ResourceSetChangeEvent) event.getNewValue();
                List<Notification> notifications = resourceSetChangeEvent.getNotifications();
                for (Notification notification : notifications) {
                    Object notifier = notification.getNotifier();
                    if (notifier instanceof ActivityBase) {
                        Object feature = notification.getFeature();
                        // A notification on an activity without a feature does not match the
                        // copybook reference feature.
                        if (DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE.equals(feature)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.tibco.amf.tools.composite.resources.refs.ReferencesProvider#resolveTargetIdentifier(java.lang.String, org.eclipse.emf.ecore.EObject)
     */
    public EObject resolveTargetIdentifier(String targetIdentifier, EObject sourceElement) {
        // A null source element, or an identifier without the prefix, resolves to null. Otherwise
        // the lookup happens in the project of the file holding the source element.
        if (sourceElement != null) {
            if (targetIdentifier.startsWith(TARGET_ID_PREFIX)) {
            	IFile file = WorkspaceSynchronizer.getFile(sourceElement.eResource());
                return resolveCopybook(targetIdentifier, file.getProject());
            }
        }
        return null;
    }

    private NamedResource resolveCopybook(String targetIdentifier, IProject project) {

        // Removes the prefix: copybook#com.test.Copybook1 gives com.test.Copybook1.
        String copybookName = targetIdentifier.substring(TARGET_ID_PREFIX.length());

        IFile iFile = SharedResourceNameIndexer.resolve(copybookName, project);
        // A name the indexer cannot map, or a file that no longer exists, resolves to null.
        if (iFile != null && iFile.exists()) {

            WorkingCopy mapWC = (WorkingCopy) XpdResourcesPlugin.getDefault().getWorkingCopy(iFile);
            EObject rootObject = mapWC.getRootElement();
            // The working copy's root is returned only when it is a named resource.
            if (rootObject instanceof NamedResource) {
                return (NamedResource) rootObject;
            }
        }
        return null;
    }
}
