/*
 * Builds a label followed by a triangle button in a two-column grid, and clicking either one opens
 * a popup menu built from the given actions. The menu is created before the button so that the
 * constructor can pass it in. Later calls to setActions hand the new menu to the existing button.
 * The button's overrides place the menu under this whole composite rather than under the button,
 * and they keep keyboard focus on the label.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class MenuDropdown extends Composite {

    private Label label;
    private MenuButton button;
    private Menu menu;

    public MenuDropdown(Composite parent, String labelText, int style, final IAction[] actions) {
        super(parent, style);

        GridLayout gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        setLayout(gl);

        label = new Label(this, SWT.NO_BACKGROUND);
        GridData textLayoutData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
        label.setLayoutData(textLayoutData);
        label.setVisible(true);
        label.setText(labelText);

        Color parentBack = parent.getBackground();
        setBackground(parentBack);
        label.setBackground(parentBack);

        // The same image serves all three button states, so the button does not change its look on
        // hover or press.
        Image menuButtonImage = Activator.loadImage("icons/other/dropdownTriangle.png");
        // Must run before the button is built, because the button constructor reads the menu
        // field.
        setActions(actions);

        button = new MenuButton(this, SWT.CENTER, menu, menuButtonImage, menuButtonImage, menuButtonImage) {
            @Override
            protected Point getMenuLocation() {
                // The parent here is this composite, so the menu opens 10 pixels right of its left
                // edge and directly below it.
                Composite parent = getParent();
                Rectangle r = parent.getBounds();
                Point p = new Point(r.x + 10, r.y + r.height);
                return parent.getParent().toDisplay(p);
            }

            @Override
            public boolean setFocus() {
                return label.setFocus();
            }

            @Override
            public void forcePush() {
                // Focus moves to the label before the menu opens.
                label.setFocus();
                super.forcePush();
            }
        };
        button.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));

        label.addMouseListener(new MouseListener() {
            public void mouseUp(MouseEvent e) {
            }

            public void mouseDown(MouseEvent e) {
                // A press on the label opens the menu just as the button does.
                button.forcePush();
            }

            public void mouseDoubleClick(MouseEvent e) {
            }
        });
    }

    public void setActions(IAction[] actions) {
        menu = createMenu(actions);
    }

    private Menu createMenu(final IAction[] actions) {
        if (actions == null) {
            return null;
        }

        MenuManager mgr = new MenuManager("#PopupMenu");
        // Every time the menu opens it is emptied and then refilled from the actions array, so no
        // item is added twice.
        mgr.setRemoveAllWhenShown(true);
        mgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                for (IAction a : actions) {
                    mgr.add(a);
                }
            }
        });
        // The menu is created against the label. With null actions no menu is made, and the menu
        // field becomes null.
        Menu m = mgr.createContextMenu(label);
        // During construction the button does not exist yet; it receives the menu when created.
        if (button != null) {
            button.setDropdownMenu(m);
        }
        return m;
    }

    public boolean setFocus() {
        return label.setFocus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the flag on to both children.
        label.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Places the point 10 pixels right of and just below the parent's bounds, then maps it through
     * the parent to screen coordinates.
     */
    protected Point getMenuLocation() {
        Composite parent = getParent();
        Rectangle r = parent.getBounds();

        Point p = new Point(r.x + 10, r.y + r.height);
        return parent.toDisplay(p);
    }
}
