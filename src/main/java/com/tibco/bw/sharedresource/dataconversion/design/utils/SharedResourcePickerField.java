/*
 * Provides a picker field for choosing a shared resource of one file type and QName, with go-to
 * and clear buttons beside the picker. showPicker opens the shared-resource dialog scoped to the
 * project and file of the current input model and returns the chosen name. The go-to button
 * resolves the field's current value back to a model object and opens its file in the editor
 * registered for fileType, and the clear button sets the value to an empty string. setInput must
 * be called before any of these actions, because the project and file context come from input.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.bw.design.field.AbstractPickerField;
import com.tibco.bw.design.field.ICompoundControl;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.common.design.sr.BWSharedResourcePicker;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.xpd.resources.util.WorkingCopyUtil;
import com.tibco.zion.common.ZionCommon;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFileEditorMapping;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class SharedResourcePickerField extends AbstractPickerField implements ICompoundControl
{
	/**
	 * Model object whose resource supplies the project and working-copy file; it is null until
	 * setInput is called.
	 */
	protected EObject input;

	/**
	 * Passed to the picker dialog, and also matched against editor-mapping extensions when opening
	 * a target.
	 */
	protected final String fileType;
	protected final QName qName;
	private Button gotoButton;
	private Button clearButton;

	public void setInput(EObject input)
	{
		this.input = input;
	}


	/**
	 * Does nothing; the field's value is not bound to any feature through this method.
	 */
	public void setEFeature(EStructuralFeature feat) {
	}
	
	
	public SharedResourcePickerField(Composite parent, final String fileType, final QName qName) {
        super(parent, 2);
        
        this.fileType = fileType;
        this.qName = qName;
        
        setBackground(parent.getBackground());
		
		gotoButton = new Button(this, SWT.PUSH | SWT.FLAT);
		gotoButton.setImage(ZionCommon.getImage("icons/goto_16x16.gif"));
		gotoButton.setToolTipText(Messages.sharedResourcePickerField_gotoButton_tooltip);
        gotoButton.addSelectionListener( new SelectionAdapter() {

            public void widgetSelected( SelectionEvent e )
            {

    			IProject project = getProject();
    			Object value = getValue();
				// With no value set, go-to does nothing.
				if (value == null)
				{
					return;
				}
				// The value's string form is treated as the shared resource's qualified name; if
				// the project has no resource by that name, nothing opens.
				String qname = value.toString();
    			EObject target = ModelHelper.INSTANCE.getNamedResource(project, qname);
    			
				if (target != null)
				{
					IFile fileHandle = BWResourceUtil.getIFile(target.eResource());
					
					IFileEditorMapping[] fileEditorMappings = (PlatformUI.getWorkbench().getEditorRegistry().getFileEditorMappings());
					// Opens the file in the default editor of the first mapping whose extension
					// equals fileType. If none matches, nothing opens, and an editor that fails to
					// start is only printed to the console.
					for( final IFileEditorMapping mapping : fileEditorMappings )
					{
						if (mapping.getExtension().equals(fileType))
						{

							IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
							try {
								page.openEditor(new FileEditorInput(fileHandle),mapping.getDefaultEditor().getId());
							} catch (PartInitException e1) {
								e1.printStackTrace();
							}
						
							break;
						}
					}

				}
            }
        });
		
		clearButton = new Button(this, SWT.PUSH | SWT.FLAT);
		clearButton.setImage(ZionCommon.getImage("icons/cancel_16x16.png"));
		clearButton.setToolTipText(Messages.propertyConfiguration_CellEditor_ClearToolTip);
		clearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clearing stores an empty string rather than null, so a later go-to looks up an
				// empty name instead of returning early.
				setValue("");
			}
		});
	}

	
	 /**
	  * BW SR pick dialog wraper
	  */
	@Override
	protected Object showPicker() {
		
		
		// The dialog's file context is the first Eclipse resource of input's working copy; the
		// chosen result is cast to String on OK, and null is returned on cancel.
		IProject project = getProject();
		BWSharedResourcePicker picker = new BWSharedResourcePicker(getShell(), project, fileType, qName);
		picker.setFileContext((IFile) WorkingCopyUtil.getWorkingCopyFor(input).getEclipseResources().get(0));

		if (picker.open() == Window.OK) {
			return (String) picker.getFirstResult();
		}
		return null;
	}


	
	@Override
	protected String getPickerButtonTooltip ()
	{
		return Messages.sharedResourcePickerField_chooseButton_tooltip;
	}


	
    /**
     * Derives the project from the file backing input's resource, so input must be set first.
     */
    private IProject getProject()
    {
        IFile file = BWResourceUtil.getIFile(input.eResource());
        return file.getProject();
    }

}
