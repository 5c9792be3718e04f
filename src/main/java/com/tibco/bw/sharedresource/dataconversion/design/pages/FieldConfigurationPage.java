/*
 * Shows a copybook data definition as a six-column tree (name, native type, XSD type, default
 * redefine, control field, control values) and lets the user edit the per-field conversion
 * settings of the selected row. Each selection change disposes the previous in-cell editors and
 * builds new ones for the selected item's editable columns. Every editor writes through the shared
 * CellModifier, which changes the DataDefinitionBase model, refreshes the affected rows and
 * reports the change to the PageCoordinator. setData may be called before or after
 * createFormContent: it always stores the definition and only pushes it into the viewer once the
 * tree exists, while a null definition swaps the tree for an "unavailable" label. A "highlight
 * redefines" checkbox, kept in instance-scope preferences, switches on the background colours that
 * the LabelProvider computes from the current selection.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.Activator;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.DataDefinitionBaseViewFilter;
import com.tibco.bw.sharedresource.dataconversion.design.utils.MenuButton;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.DataDefinitionBase.XsdSimpleType;
import com.tibco.copybook.util.ErrorContainer;
import com.tibco.zion.common.ZionCommon;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class FieldConfigurationPage extends FormPage {
    /**
     * Type token for toArray in getSimpleTypeItems, so the set converts to a String[] without a
     * cast.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[] {};

    /**
     * Preference key under the plugin's instance-scope node; its value is stored as the string
     * form of a boolean.
     */
    private static final String HIGHLIGHT_REDEFINES_KEY = "highlightRedefines"; //$NON-NLS-1$

    /**
     * Column indices must match the order in which createColumns adds the columns, because
     * editors, cell text, images and tooltips are all looked up by these positions.
     */
    private static final int COLUMN_NAME = 0;

    private static final int COLUMN_TYPE = 1;

    private static final int COLUMN_XSD_TYPE = 2;

    private static final int COLUMN_DEFAULT_REDEFINE = 3;

    private static final int COLUMN_CONTROL_FIELD = 4;

    private static final int COLUMN_CONTROL_VALUES = 5;

    /**
     * Background for every row in the same redefine group as the selected row, used only while
     * highlighting is on.
     */
    private static Color REDEFINE_GROUP_COLOR = new Color(Display.getDefault(), 177, 210, 223);

    /**
     * Background for the row that the selected group names as its control field.
     */
    private static Color SELECTED_CONTROL_FIELD_COLOR = new Color(Display.getDefault(), 193, 242, 255);

    /**
     * Even and odd colours alternate by redefine group number, so neighbouring groups stay
     * distinguishable when they do not belong to the selected group.
     */
    private static Color EVEN_GROUP_COLOR = new Color(Display.getDefault(), 224, 240, 255);

    private static Color ODD_GROUP_COLOR = new Color(Display.getDefault(), 240, 246, 255);

    /**
     * Shared icons: the error and warning images mark validation problems in both the editors and
     * the label provider. The browse image also sets the minimum row height.
     */
    private static final Image ERROR_IMAGE = Activator.loadImage("icons/obj16/error_16x16.png"); //$NON-NLS-1$

    private static final Image WARNING_IMAGE = Activator.loadImage("icons/obj16/warning_16x16.png"); //$NON-NLS-1$

    private static final Image BROWSE_IMAGE = Activator.loadImage("icons/obj16/browse_16x16.png"); //$NON-NLS-1$

    /**
     * Receives page activation and every field change made through CellModifier.
     */
    private final PageCoordinator coordinator;

    /**
     * Holds both the tree composite and the unavailable label; updateVisibility shows exactly one
     * of them.
     */
    private DynamicComposite container;

    private Composite treeComposite;

    private Tree tree;

    private TreeViewer treeViewer;

    private Label unavailableLabel;

    /**
     * One TreeEditor per column, indexed by column number, created lazily by setEditor and reused
     * across selections. It stays null until createColumns runs.
     */
    private TreeEditor[] editors;

    /**
     * Root of the displayed tree. It can be set before the controls exist, and null means there is
     * nothing to show.
     */
    private DataDefinitionBase dataDefinition = null;

    /**
     * Item whose group colours and row label must be restored when the selection moves. Reset to
     * null on new input because the old items no longer exist.
     */
    private TreeItem lastSelectedItem = null;

    private boolean highlightRedefines = false;

    private Text filterText;

    /**
     * Single instance shared by all editors; refreshSelection points it at the selected item.
     */
    private CellModifier cellModifier = new CellModifier();

    public FieldConfigurationPage(final FormEditor editor, final PageCoordinator coordinator) {
        super(editor, "copybook.fieldconfig", Messages.fieldConfigTitle); //$NON-NLS-1$
        this.coordinator = coordinator;
    }

    /**
     * Applies an edited value to the model object of the item last passed to init. init must run
     * before setValue; refreshSelection does this right after building the editors, whose
     * listeners fire only later.
     */
    class CellModifier {
        private TreeItem item;

        void init(final TreeItem item) {
            this.item = item;
        }

        /**
         * Changes the model for one column, updates the edited row and, for group-wide changes,
         * every row of the redefine group. It then notifies the coordinator with the group top for
         * those group-wide changes, or with the item itself for an XSD type change.
         */
        void setValue(final String value, final int column) {
            DataDefinitionBase data = (DataDefinitionBase) item.getData();

            boolean refresh = false;

            switch (column) {
                case COLUMN_XSD_TYPE:
                    // Choosing base64Binary sets the binary override and clears the numeric one.
                    // Any other choice clears the binary override and sets the numeric override
                    // only when the value differs from the base type name, so re-picking the base
                    // type clears both overrides.
                    boolean isBinary = XsdSimpleType.BASE64_BINARY.name.equals(value);
                    data.setBinaryOverriden(isBinary);
                    data.setNumericOverriden(isBinary ? false : !data.doGetBaseSmType().name.equals(value));
                    break;
                case COLUMN_DEFAULT_REDEFINE:
                    // Clears the default flag on every group member and refreshes each row, then
                    // sets it on this item, so the edited item ends up as the only default among
                    // the listed members.
                    for (DataDefinitionBase redefine : data.getRedefineGroup()) {
                        redefine.setDefaultRedefine(false);
                        treeViewer.update(redefine, null);
                    }
                    data.setDefaultRedefine(true);
                    refresh = true;
                    break;
                case COLUMN_CONTROL_FIELD:
                    // The control field applies to the whole redefine group. Clearing it (null)
                    // also clears each member's control values, which only apply while a control
                    // field is set.
                    for (DataDefinitionBase redefine : data.getRedefineGroup()) {
                        redefine.setControlField(value);
                        if (value == null) {
                            redefine.setControlFieldValues(null);
                        }
                    }
                    refresh = true;
                    break;
                case COLUMN_CONTROL_VALUES:
                    // Control values belong to this item alone. The text editor passes null when
                    // the box is empty.
                    data.setControlFieldValues(value);
                    refresh = true;
                    break;
                default:
                    break;
            }
            treeViewer.update(data, null);
            if (refresh) {
                // The refresh cases come from editors that only exist for items in a redefine
                // group, but the group is still checked for null before iterating.
                if (data.getRedefineGroup() != null) {
                    for (DataDefinitionBase redefine : data.getRedefineGroup()) {// update redefines
                        treeViewer.update(redefine, null);
                    }
                }
                // Group-wide changes are reported against the top of the redefine group rather
                // than the edited member.
                data = data.getRedefGroupTop();
            }
            coordinator.onFieldConfigChange(data);
        }
    }

    /**
     * Builds the page: the container with the tree and the unavailable label, the columns, the
     * viewer and its providers, selection and tooltip listeners, and a toolbar row. It finally
     * loads any definition that setData stored earlier.
     */
    @Override
    protected void createFormContent(final IManagedForm managedForm) {
        final ScrolledForm form = getManagedForm().getForm();
        // Lets the coordinator react each time the form becomes active.
        form.addListener(SWT.Activate, new Listener() {
            @Override
            public void handleEvent(final Event e) {
                coordinator.onFieldConfigPageActivated();
            }
        });
        final Composite body = form.getBody();

        container = BWFieldFactory.getInstance().createDynamicComposite(body, 1);
        unavailableLabel = managedForm.getToolkit().createLabel(container, Messages.fieldConfigUnavailableDueToErrors);
        unavailableLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        // Zero size hints keep the tree's preferred size from widening the form. The FILL and grab
        // settings then give it the space that is available.
        data.widthHint = 0;
        data.heightHint = 0;
        container.setLayoutData(data);

        treeComposite = BWFieldFactory.getInstance().createComposite(container, 1);
        treeComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        tree = new Tree(treeComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tree.setLinesVisible(true);

        // ensure rows are tall enough for an image
        tree.addListener(SWT.MeasureItem, new Listener() {

            @Override
            public void handleEvent(final Event event) {
                // Example: with a 16-pixel browse icon, rows are at least 18 pixels high, so the
                // image in the control-field editor is not clipped.
                event.height = Math.max(event.height, BROWSE_IMAGE.getImageData().height + 2);
            }
        });

        createColumns(tree);

        // The viewer wraps the tree that already has its columns, so the label provider's column
        // indices map onto them.
        treeViewer = new TreeViewer(tree);
        GridData gd_tree = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd_tree.widthHint = 0;
        gd_tree.heightHint = 0;
        treeViewer.getControl().setLayoutData(gd_tree);
        treeViewer.setContentProvider(new ContentProvider());
        treeViewer.setLabelProvider(new LabelProvider());

        // On selection, the previous group is recoloured first, then the new group is painted and
        // the editors are rebuilt. lastSelectedItem is replaced only after refreshSelection,
        // because that method still needs the old item to update its row.
        tree.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Assumes the selection event always comes with at least one selected item.
                TreeItem selection = tree.getSelection()[0];
                if (lastSelectedItem != null) {
                    updateRedefineColors(lastSelectedItem);
                }
                updateRedefineColors(selection);
                refreshSelection();
                lastSelectedItem = selection;
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                widgetSelected(e);
            }
        });

        // Sets a tooltip for the cell under the mouse. Only the XSD type and control values
        // columns produce text, and every other spot clears the tooltip.
        tree.addMouseMoveListener(new MouseMoveListener() {

            @Override
            public void mouseMove(final org.eclipse.swt.events.MouseEvent event) {
                Point point = new Point(event.x, event.y);
                TreeItem item = tree.getItem(point);
                int column = -1;
                if (item != null) {
                    column = findColumn(point, item);
                }
                tree.setToolTipText(column == -1 ? null : getTooltip((DataDefinitionBase) item.getData(), column));
            }

            // Returns the first column whose cell bounds contain the point, or -1 when none does,
            // for example past the last column.
            private int findColumn(final Point point, final TreeItem item) {
                int column = -1;
                for (int i = 0; i < tree.getColumnCount(); i++) {
                    if (item.getBounds(i).contains(point)) {
                        column = i;
                        break;
                    }
                }
                return column;
            }

        });

        // Five-column toolbar row holding, in order: expand, collapse, highlight checkbox, filter
        // label and filter text.
        Composite expandButtons = BWFieldFactory.getInstance().createComposite(treeComposite, 5);
        expandButtons.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        Button expandAllButton = BWFieldFactory.getInstance().createButton(expandButtons, Messages.expandAllButtonLabel, Messages.expandAllButtonTooltip, null);
        expandAllButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                treeViewer.expandAll();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                widgetSelected(e);
            }
        });
        Button collapseAllButton = BWFieldFactory.getInstance().createButton(expandButtons, Messages.collapseAllButtonLabel, Messages.collapseAllButtonLabel, null);
        collapseAllButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                treeViewer.collapseAll();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                widgetSelected(e);
            }
        });

        // Restores the persisted highlight setting; a missing key reads as false.
        highlightRedefines = Boolean.valueOf(InstanceScope.INSTANCE.getNode("com.tibco.bw.sharedresource.dataconversion.design").get(HIGHLIGHT_REDEFINES_KEY, Boolean.FALSE.toString())); //$NON-NLS-1$
        final Button highlightCheckBox = BWFieldFactory.getInstance().createCheckBox(expandButtons);
        highlightCheckBox.setText(Messages.highlighRedefinesLabel);
        highlightCheckBox.setSelection(highlightRedefines);
        highlightCheckBox.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Stores the new setting, then refreshes the whole viewer so getBackground
                // recomputes every row's colour.
                IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.tibco.bw.sharedresource.dataconversion.design"); //$NON-NLS-1$
                highlightRedefines = highlightCheckBox.getSelection();
                prefs.put(HIGHLIGHT_REDEFINES_KEY, String.valueOf(highlightRedefines));
                treeViewer.refresh();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                widgetSelected(e);
            }
        });
        managedForm.getToolkit().createLabel(expandButtons, Messages.filterLabel);
        filterText = BWFieldFactory.getInstance().createTextBox(expandButtons);
        // Typing in the filter box filters the tree through DataDefinitionBaseViewFilter.
        UiUtils.attachFilterTextToViewer(treeViewer, filterText, new DataDefinitionBaseViewFilter());

        // Layouts are assigned after all children exist; the tree area uses zero margins with 5
        // pixels between the tree and the toolbar.
        body.setLayout(UiUtils.createZeroMarginGridLayout());
        container.setLayout(new GridLayout());
        GridLayout treeLayout = UiUtils.createZeroMarginGridLayout();
        treeLayout.verticalSpacing = 5;
        treeComposite.setLayout(treeLayout);

        // A definition passed to setData before the controls existed is loaded now.
        // updateVisibility then chooses the tree or the label, including when no definition was
        // ever set.
        if (dataDefinition != null) {
            setData(dataDefinition);
        }
        updateVisibility();
    }

    /**
     * Per-cell tooltip text. The XSD column shows the binary-override validation message (null
     * when valid), and the control values column shows the aggregated validation messages.
     */
    protected String getTooltip(final DataDefinitionBase data, final int column) {
        switch (column) {
            case COLUMN_XSD_TYPE:
                return data.validateBinaryOverride();
            case COLUMN_CONTROL_VALUES:
                return data.validateControlValues().buildAggregateMessage();
            default:
                return null;
        }
    }

    /**
     * Resolves the named control field by searching from the root definition. It returns null when
     * no name is set, and logs an error before returning null when the name matches nothing.
     */
    private DataDefinitionBase findControlField(final DataDefinitionBase data) {
        String controlFieldName = data.getControlField();
        if (controlFieldName != null) {
            DataDefinitionBase controlField = dataDefinition.findChild(controlFieldName);
            if (controlField == null) {
                UiUtils.logError("Control field \"" + controlFieldName + "\" is specified but does not exist!");
            }
            return controlField;
        }
        return null;
    }

    /**
     * When highlighting is on, refreshes the rows of the item's redefine group and of its control
     * field so their backgrounds are recomputed. It is called for both the old and the new
     * selection, and items outside any group are skipped.
     */
    protected void updateRedefineColors(final TreeItem item) {
        if (!highlightRedefines) {
            return;
        }
        DataDefinitionBase data = (DataDefinitionBase) item.getData();
        DataDefinitionBase redefGroupTop = data.getRedefGroupTop();
        if (redefGroupTop == null) {
            return;
        }
        DataDefinitionBase controlField = findControlField(data);
        if (controlField != null) {
            treeViewer.refresh(controlField);
        }
        for (DataDefinitionBase redefine : data.getRedefineGroup()) {
            treeViewer.refresh(redefine);
        }
    }

    private void createColumns(final Tree tree) {
        tree.setHeaderVisible(true);
        UiUtils.createTreeColumn(tree, Messages.fieldConfColName, 13);
        UiUtils.createTreeColumn(tree, Messages.fieldConfColType, 10);
        UiUtils.createTreeColumn(tree, Messages.fieldConfColXsdType, 7);
        UiUtils.createTreeColumn(tree, Messages.fieldConfColDefaultRedefine, 1);
        UiUtils.createTreeColumn(tree, Messages.fieldConfColControlField, 11);
        UiUtils.createTreeColumn(tree, Messages.fieldConfColControlValues, 10);

        // Every slot starts empty so setEditor creates each TreeEditor on first use.
        editors = new TreeEditor[tree.getColumnCount()];
        for (int i = 0; i < editors.length; i++) {
            editors[i] = null;
        }
    }

    /**
     * Each adder checks isEditorNeeded itself, so only the applicable columns of the selected item
     * get an editor. The default-redefine combo offers only the marker, and choosing it makes the
     * item the group's default.
     */
    private void addEditors(final Tree tree, final TreeItem item) {
        addXsdTypeEditor(tree, item, COLUMN_XSD_TYPE);
        addComboEditor(tree, item, COLUMN_DEFAULT_REDEFINE, new String[] {
            Messages.defaultRedefineMarker
        });
        addControlFieldEditor(tree, item, COLUMN_CONTROL_FIELD);
        addControlValuesEditor(tree, item, COLUMN_CONTROL_VALUES);
    }

    /**
     * Returns null for group items. For leaves it returns, in order and without duplicates, the
     * base type, the alternative type if any, and base64Binary; a leaf whose base type is already
     * base64Binary and has no alternative gets a single entry.
     */
    private static String[] getSimpleTypeItems(final DataDefinitionBase data) {
        if (data.hasChildren()) {
            return null;
        }
        LinkedHashSet<String> items = new LinkedHashSet<String>();
        XsdSimpleType base = data.doGetBaseSmType();
        items.add(base.name);
        XsdSimpleType alt = data.getAlternativeSmType();
        if (alt != null) {
            items.add(alt.name);
        }
        items.add(XsdSimpleType.BASE64_BINARY.name);
        return items.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Always records the definition, but only touches the viewer when it exists and is not
     * disposed. A null definition just shows the unavailable label. Otherwise the editors of the
     * old items are disposed, the selection memory is cleared, and the new input is shown fully
     * expanded.
     */
    public void setData(final DataDefinitionBase dataDefinition) {
        this.dataDefinition = dataDefinition;
        if (treeViewer == null) {
            return;
        }
        Control ctrl = treeViewer.getControl();
        if (ctrl == null || ctrl.isDisposed()) {
            return;
        }
        if (updateVisibility()) {
            return;
        }
        disposeEditors();

        lastSelectedItem = null;
        treeViewer.setInput(dataDefinition);
        treeViewer.expandAll();
    }

    /**
     * Shows the tree when a definition is present, otherwise the label. Returns true when there is
     * nothing to display.
     */
    private boolean updateVisibility() {
        boolean isDataDefinitionAvailable = dataDefinition != null;
        container.hide(treeComposite, !isDataDefinitionAvailable);
        container.hide(unavailableLabel, isDataDefinitionAvailable);
        return (dataDefinition == null);
    }

    /**
     * Editable columns: XSD type for leaves, default redefine for group members, control field for
     * redefined items, and control values for group members once a control field is set.
     */
    private boolean isEditorNeeded(final TreeItem item, final int columnIndex) {
        DataDefinitionBase data = (DataDefinitionBase) item.getData();
        switch (columnIndex) {
            case COLUMN_XSD_TYPE:
                return !data.hasChildren();
            case COLUMN_DEFAULT_REDEFINE:
                return data.isInRedefineGroup();
            case COLUMN_CONTROL_FIELD:
                return data.isRedefined();
            case COLUMN_CONTROL_VALUES:
                return data.isInRedefineGroup() && data.getControlField() != null;
            default:
                return false;
        }
    }

    /**
     * Builds a bordered composite holding an error indicator button and a read-only type combo.
     * Each selection writes through cellModifier and re-validates the binary override.
     */
    private void addXsdTypeEditor(final Tree tree, final TreeItem item, final int column) {
        if (!isEditorNeeded(item, column)) {
            return;
        }
        final DynamicComposite composite = new DynamicComposite(tree, SWT.BORDER);
        composite.setLayout(UiUtils.createZeroMarginGridLayout(2));
        final MenuButton toolTipButton = new MenuButton(composite, SWT.CENTER, null, ERROR_IMAGE, ERROR_IMAGE, ERROR_IMAGE);

        final CCombo combo = new CCombo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        final String[] items = getSimpleTypeItems((DataDefinitionBase) item.getData());
        if (items != null) {
            combo.setItems(items);
        }
        combo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // Starts from the cell's current label text so the combo shows the current type.
        combo.setText(item.getText(column));
        updateBinaryIndicators(composite, combo, toolTipButton, item);

        // Matches the tree background so the editor blends into the row.
        final Color color = tree.getBackground();
        composite.setBackground(color);
        combo.setBackground(color);

        combo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                String value = combo.getText();
                cellModifier.setValue(value, column);
                updateBinaryIndicators(composite, combo, toolTipButton, item);
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                widgetSelected(e);
            }
        });
        setEditor(tree, item, column, composite);
    }

    /**
     * Skips columns that need no editor and empty item lists. Otherwise it places a read-only
     * combo whose selection is written straight to the model.
     */
    private void addComboEditor(final Tree tree, final TreeItem item, final int column, final String[] items) {
        if (!isEditorNeeded(item, column) || items == null || items.length == 0) {
            return;
        }
        final CCombo combo = new CCombo(tree, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        if (items != null) {
            combo.setItems(items);
        }
        combo.setBackground(tree.getBackground());
        combo.setText(item.getText(column));
        combo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                final String value = combo.getText();
                cellModifier.setValue(value, column);
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                widgetSelected(e);
            }
        });

        setEditor(tree, item, column, combo);
    }

    /**
     * Creates the column's TreeEditor on first use, stretched to the column width, then attaches
     * the new control to the given item and column.
     */
    private void setEditor(final Tree tree, final TreeItem item, final int column, final Control ctrl) {
        if (editors[column] == null) {
            TreeEditor treeEditor = new TreeEditor(tree);
            treeEditor.horizontalAlignment = SWT.CENTER;
            treeEditor.grabHorizontal = true;
            editors[column] = treeEditor;
        }
        editors[column].setEditor(ctrl, item, column);
    }

    /**
     * Builds the control-field cell: a read-only text, a browse label that opens the selector
     * dialog and a clear label. Both labels write through cellModifier and then re-read the cell
     * text.
     */
    private void addControlFieldEditor(final Tree tree, final TreeItem item, final int column) {
        if (!isEditorNeeded(item, column)) {
            return;
        }
        final Composite composite = new Composite(tree, SWT.BORDER);
        composite.setLayout(UiUtils.createZeroMarginGridLayout(3));

        final Text text = new Text(composite, SWT.READ_ONLY);
        text.setText(item.getText(column));
        text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        final Color color = tree.getBackground();
        composite.setBackground(color);
        text.setBackground(color);

        // One hand cursor is created per editor and shared by both clickable labels.
        final Cursor handCursor = new Cursor(composite.getDisplay(), SWT.CURSOR_HAND);

        final Label openEditor = new Label(composite, SWT.READ_ONLY);
        openEditor.setBackground(composite.getBackground());
        openEditor.setImage(BROWSE_IMAGE);
        GridData gd = new GridData();
        gd.grabExcessVerticalSpace = true;

        openEditor.setLayoutData(gd);
        openEditor.setCursor(handCursor);
        openEditor.setToolTipText(Messages.selectControlFieldButtonTooltip);
        openEditor.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(final MouseEvent e) {
                DataDefinitionBase data = ((DataDefinitionBase) item.getData());
                // Captured before the change because the control values editor exists only once a
                // control field is set. If no values were present, that editor is rebuilt after
                // the field is chosen so it appears for the item.
                final boolean noControlValues = (data.getControlFieldValues() == null);
                ControlFieldSelectorDialog controlFielSelectDialog = new ControlFieldSelectorDialog(tree.getShell(), data);
                controlFielSelectDialog.open();
                Object[] result = controlFielSelectDialog.getResult();
                // Only a single selected sibling is applied. Any other result, such as a cancelled
                // dialog, leaves the model untouched.
                if (result != null && result.length == 1) {
                    DataDefinitionBase selectedSibling = (DataDefinitionBase) result[0];
                    // The sibling's full name is stored as the control field for the whole
                    // redefine group.
                    String controlField = selectedSibling.getFullName();
                    cellModifier.setValue(controlField, column);
                    text.setText(item.getText(column));
                    if (noControlValues) {
                        disposeEditingControl(COLUMN_CONTROL_VALUES);
                        addControlValuesEditor(tree, item, COLUMN_CONTROL_VALUES);
                    }
                }
            }
        });

        final Label deleteControlField = new Label(composite, SWT.READ_ONLY);
        deleteControlField.setImage(ZionCommon.getImage("icons/cancel_16x16.png"));//$NON-NLS-1$
        deleteControlField.setBackground(composite.getBackground());
        gd = new GridData();
        gd.grabExcessVerticalSpace = true;

        deleteControlField.setLayoutData(gd);
        deleteControlField.setCursor(handCursor);
        deleteControlField.setToolTipText(Messages.clearControlFieldButtonTooltip);
        deleteControlField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(final MouseEvent e) {
                // Clearing the field also clears the group's control values in setValue. The
                // values editor is then removed because that column no longer needs one.
                cellModifier.setValue(null, column);
                text.setText(item.getText(column));
                disposeEditingControl(COLUMN_CONTROL_VALUES);
            }
        });

        // Lays out the three children, then sets the text again from the cell label.
        composite.layout();
        text.setText(item.getText(column));

        setEditor(tree, item, column, composite);
    }

    /**
     * Editable text for the control values. Every keystroke writes to the model, with empty text
     * stored as null, and re-runs validation so the indicator and tooltips stay current.
     */
    private void addControlValuesEditor(final Tree tree, final TreeItem item, final int column) {
        if (!isEditorNeeded(item, column)) {
            return;
        }
        final DynamicComposite composite = new DynamicComposite(tree, SWT.BORDER);
        composite.setLayout(UiUtils.createZeroMarginGridLayout(2));
        final MenuButton toolTipButton = new MenuButton(composite, SWT.CENTER, null, ERROR_IMAGE, ERROR_IMAGE, ERROR_IMAGE);
        final Text text = new Text(composite, SWT.NONE);
        text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        final Color color = tree.getBackground();
        composite.setBackground(color);
        text.setBackground(color);

        text.setText(item.getText(column));
        updateValidationIndicators(composite, item, text, toolTipButton);

        text.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                String value = text.getText();
                cellModifier.setValue(value.isEmpty() ? null : value, column);
                updateValidationIndicators(composite, item, text, toolTipButton);
            }
        });
        setEditor(tree, item, column, composite);
    }

    /**
     * Shows the error icon when there are errors, otherwise the warning icon when there are
     * warnings, and hides the button when there is neither. The aggregated message becomes the
     * tooltip of the composite, the button and the text.
     */
    private void updateValidationIndicators(final DynamicComposite composite, final TreeItem item, final Text text, final MenuButton toolTipButton) {
        ErrorContainer errorContainer = ((DataDefinitionBase) item.getData()).validateControlValues();
        boolean hasImage = false;
        if (errorContainer.hasErrors()) {
            toolTipButton.setAllImages(ERROR_IMAGE);
            hasImage = true;
        } else if (errorContainer.hasWarnings()) {
            toolTipButton.setAllImages(WARNING_IMAGE);
            hasImage = true;
        }
        composite.hide(toolTipButton, !hasImage);
        String tooltipText = errorContainer.buildAggregateMessage();
        composite.setToolTipText(tooltipText);
        toolTipButton.setToolTipText(tooltipText);
        text.setToolTipText(tooltipText);
    }

    /**
     * A null validation message hides the error button and clears the tooltips; any message is
     * shown on all three controls.
     */
    private void updateBinaryIndicators(final DynamicComposite composite, final CCombo combo, final MenuButton toolTipButton, final TreeItem item) {
        String error = ((DataDefinitionBase) item.getData()).validateBinaryOverride();
        composite.hide(toolTipButton, error == null);
        composite.setToolTipText(error);
        toolTipButton.setToolTipText(error);
        combo.setToolTipText(error);
    }

    /**
     * Returns early when the columns, and so the editors array, have not been created yet.
     */
    private void disposeEditors() {
        if (editors == null) {
            return;
        }
        for (int i = 0; i < editors.length; i++) {
            disposeEditingControl(i);
        }
    }

    /**
     * Disposes the column's current control and detaches it, keeping the TreeEditor for reuse.
     */
    public void disposeEditingControl(final int column) {
        TreeEditor editor = editors[column];
        if (editor == null) {
            return;
        }
        Control control = editor.getEditor();
        if (control != null && !control.isDisposed()) {
            control.dispose();
            editor.setEditor(null);
        }
    }

    /**
     * Removes every editor and rebuilds them for the new selection. Updating the previous and the
     * current row makes the label provider hide the icons on the selected row, where the editors
     * show them, and restore them on the old row.
     */
    private void refreshSelection() {
        disposeEditors();
        TreeItem[] selectedItems = tree.getSelection();
        if (selectedItems == null || selectedItems.length == 0) {
            return;
        }
        TreeItem selectedItem = selectedItems[0];
        if (lastSelectedItem != null) {
            treeViewer.update(lastSelectedItem.getData(), null);
        }
        treeViewer.update(selectedItem.getData(), null);
        addEditors(tree, selectedItem);

        // Points the shared modifier at the selected item; the editors created just above write to
        // it only on later user input.
        cellModifier.init(selectedItem);
    }

    /**
     * Group items and elementary items get different icons, decided by whether the element has
     * children.
     */
    public static Image getTreeIcon(final Object element) {
        DataDefinitionBase data = (DataDefinitionBase) element;
        boolean strucure = data.hasChildren();
        return Activator.loadImage(strucure ? "icons/obj16/GroupItem16x16.gif" : "icons/obj16/ElementaryItem16x16.gif"); //$NON-NLS-1$
    }

    /**
     * Treats a DataDefinitionBase as a tree: the input's children are the top-level rows, and
     * every node's children come from its children map in that map's iteration order.
     */
    public static class ContentProvider implements ITreeContentProvider {
        public ContentProvider() {
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        }

        @Override
        public Object[] getElements(final Object element) {
            return getChildren(element);
        }

        @Override
        public Object[] getChildren(final Object parentElement) {
            Collection<DataDefinitionBase> children = ((DataDefinitionBase) parentElement).getChildrenList().values();
            return children.toArray(new Object[children.size()]);
        }

        @Override
        public Object getParent(final Object element) {
            return ((DataDefinitionBase) element).getParent();
        }

        @Override
        public boolean hasChildren(final Object element) {
            return ((DataDefinitionBase) element).hasChildren();
        }
    }

    /**
     * Supplies cell text and images for the six columns and, when highlighting is on, row
     * backgrounds based on the selected row's redefine group.
     */
    class LabelProvider implements ITableLabelProvider, IColorProvider {
        @Override
        public void addListener(final ILabelProviderListener listener) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isLabelProperty(final Object element, final String property) {
            return false;
        }

        @Override
        public void removeListener(final ILabelProviderListener listener) {
        }

        @Override
        public Image getColumnImage(final Object element, final int columnIndex) {
            TreeItem[] selectedItems = tree.getSelection();
            // Compares by equals with the selected row's model object to decide whether this row
            // is the one currently showing editors.
            boolean isItemSelected = selectedItems != null && selectedItems.length > 0 && selectedItems[0].getData().equals(element);
            switch (columnIndex) {
                case COLUMN_NAME:
                    return getTreeIcon(element);
                case COLUMN_XSD_TYPE:
                    // The selected row's editor shows its own indicator, so the cell image is left
                    // out to avoid a duplicate.
                    if (isItemSelected) {
                        return null;
                    }
                    DataDefinitionBase data = (DataDefinitionBase) element;
                    String error = data.validateBinaryOverride();
                    return error == null ? null : ERROR_IMAGE;
                case COLUMN_CONTROL_VALUES:
                    if (isItemSelected) {
                        return null;
                    }
                    ErrorContainer errorContainer = ((DataDefinitionBase) element).validateControlValues();
                    // Errors take priority over warnings; with neither there is no image.
                    return errorContainer.hasErrors() ? ERROR_IMAGE : errorContainer.hasWarnings() ? WARNING_IMAGE : null;
                default:
                    return null;
            }
        }

        @Override
        public String getColumnText(final Object element, final int columnIndex) {
            DataDefinitionBase data = (DataDefinitionBase) element;
            switch (columnIndex) {
                case COLUMN_NAME:
                    return data.getName();
                case COLUMN_TYPE:
                    return data.getNativeType();
                case COLUMN_XSD_TYPE:
                    // Only leaves show an XSD type; group rows fall through to an empty cell.
                    if (!data.hasChildren()) {
                        return data.getBaseSmType().name;
                    }
                    break;
                case COLUMN_DEFAULT_REDEFINE:
                    if (data.isDefaultRedefine()) {
                        return Messages.defaultRedefineMarker;
                    }
                    break;
                case COLUMN_CONTROL_FIELD:
                    String controlField = data.getControlField();
                    // Only redefined items show this column, with a marker when no control field
                    // is chosen yet; other rows return null.
                    if (data.isRedefined()) {
                        return controlField == null ? Messages.noControlFieldMarker : controlField;
                    }
                    return null;
                case COLUMN_CONTROL_VALUES:
                    String controlValues = data.getControlFieldValues();
                    if (controlValues != null) {
                        return controlValues;
                    }
                    break;
                default:
                    break;
            }
            // Columns without a value show an empty string.
            return ""; //$NON-NLS-1$
        }

        @Override
        public Color getForeground(final Object element) {
            return null;
        }

        /**
         * Colour priority: rows in the selected row's redefine group, then the control field of
         * that group, then alternating colours by group number. Example: a row whose group top has
         * number 3 gets ODD_GROUP_COLOR, since 3 % 2 is 1. Rows outside any group, or any row
         * while highlighting is off, get the default background.
         */
        @Override
        public Color getBackground(final Object element) {
            if (!highlightRedefines) {
                return null;
            }

            DataDefinitionBase data = (DataDefinitionBase) element;
            TreeItem[] selectedItem = tree.getSelection();
            if (selectedItem != null && selectedItem.length > 0) {
                DataDefinitionBase selectedRedefineGroupTop = ((DataDefinitionBase) selectedItem[0].getData()).getRedefGroupTop();
                if (selectedRedefineGroupTop != null) {// if there is a selected redefined item
                    if (data.getRedefGroupTop() == selectedRedefineGroupTop) {
                        return REDEFINE_GROUP_COLOR;
                    }
                    if (data == findControlField(selectedRedefineGroupTop)) {
                        return SELECTED_CONTROL_FIELD_COLOR;
                    }
                }
            }
            Color color = null;
            DataDefinitionBase redefGroupTop = data.getRedefGroupTop();
            if (redefGroupTop != null) {
                color = (redefGroupTop.getRedefGroupNum() % 2 == 0) ? EVEN_GROUP_COLOR : ODD_GROUP_COLOR;
            }
            return color;
        }
    }
}
