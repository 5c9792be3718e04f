/*
 * Draws an image-only button that shows one of three images according to pointer and menu state,
 * and opens a popup menu below itself when pressed. Mouse-move, mouse-exit and the menu's shown
 * and hidden events set the shared state field and request a repaint. onPaint then picks the image
 * for that state and draws it aligned into a buffer. A mouse press calls forcePush, which
 * positions and opens the menu. The menu-shown event is what sets the pressed look. The preferred
 * size is set by the largest of the three images and is recomputed only when images are set.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public class MenuButton extends Canvas {
    /**
     * Decides which image onPaint draws: normal after a mouse exit or when the menu hides, hover
     * on any mouse move over the control, and pressed while the menu is shown.
     */
    private enum State {
        normal, hover, pressed
    }

    /**
     * Only SWT.CENTER and SWT.TOP are accepted, and any other value makes drawAligned throw on the
     * first paint.
     */
    private final int alignment;
    private Image normalImage, hoverImage, pressedImage;
    private State state = State.normal;
    /**
     * Filled by updateSize and returned by computeSize whatever the hints are.
     */
    private Point size = new Point(-1, -1);
    private Menu dropdownMenu;

    public MenuButton(Composite parent, int alignment, Menu dropdownMenu, Image normal, Image hover, Image pressed) {
        super(parent, SWT.NO_BACKGROUND);
        this.alignment = alignment;
        this.dropdownMenu = dropdownMenu;
        this.normalImage = normal;
        this.hoverImage = hover;
        this.pressedImage = pressed;
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                onPaint(e);
            }
        });
        addMouseMoveListener(new MouseMoveListener() {
            public void mouseMove(MouseEvent e) {
                onMouseMove(e);
            }
        });
        addListener(SWT.MouseExit, new Listener() {
            public void handleEvent(Event event) {
                onMouseExit();
            }
        });

        setDropdownMenu(dropdownMenu);
        updateSize();
    }

    public void setDropdownMenu(Menu dropdownMenu) {
        this.dropdownMenu = dropdownMenu;
        if (dropdownMenu != null) {
            // The pressed image follows the menu being visible rather than the mouse button being
            // held.
            dropdownMenu.addMenuListener(new MenuListener() {
                public void menuHidden(MenuEvent e) {
                    state = State.normal;
                    redraw();
                }

                public void menuShown(MenuEvent e) {
                    state = State.pressed;
                    redraw();
                }
            });
            // The press handler is added only when a menu is given, so with a null menu a click
            // does nothing here.
            addMouseListener(new MouseAdapter() {
                public void mouseDown(MouseEvent e) {
                    onMouseDown(e);
                }
            });
        }
    }

    /**
     * Takes the largest width and the largest height separately, so images of 16x8, 20x6 and 12x10
     * give 20x10. All three images must be non-null.
     */
    private void updateSize() {
        int width = 0;
        int height = 0;

        Rectangle bNormal = normalImage.getBounds();
        Rectangle bHover = hoverImage.getBounds();
        Rectangle bPressed = pressedImage.getBounds();

        width = Math.max(Math.max(bNormal.width, bHover.width), bPressed.width);
        height = Math.max(Math.max(bNormal.height, bHover.height), bPressed.height);

        size.x = width;
        size.y = height;
    }

    protected void onPaint(PaintEvent e) {
        Rectangle bounds = getClientArea();
        GC gc = e.gc;

        // Paint into an off-screen buffer first, then copy it to the control.
        Image buffer = new Image(Display.getCurrent(), bounds.width, bounds.height);
        GC tempgc = new GC(buffer);

        // The canvas uses NO_BACKGROUND, so the whole buffer is first filled with the parent's
        // color and no old pixels show through around the image.
        tempgc.setBackground(getParent().getBackground());
        tempgc.fillRectangle(new Rectangle(0, 0, bounds.width, bounds.height));

        Image image = null;
        switch (state) {
        case normal:
            image = normalImage;
            break;
        case hover:
            image = hoverImage;
            break;
        case pressed:
            image = pressedImage;
            break;

        default:
            break;
        }

        if (image != null) {
            drawAligned(image, tempgc, new Rectangle(0, 0, bounds.width, bounds.height));
        }

        // The GC and the buffer hold native resources, so both are disposed after every paint.
        gc.drawImage(buffer, bounds.x, bounds.y);
        tempgc.dispose();
        buffer.dispose();
    }

    private void drawAligned(Image image, GC gc, Rectangle coords) {
        Rectangle imageBounds = image.getBounds();

        int startX = 0, startY = 0;
        if (alignment == SWT.CENTER) {
            // Integer division centers to within one pixel, so a 16x8 image in a 21x10 area starts
            // at (2, 1). An image larger than the area gets a negative start and is clipped.
            startX = (coords.width - imageBounds.width) / 2;
            startY = (coords.height - imageBounds.height) / 2;
        } else if (alignment == SWT.TOP) {
            startX = 0;
            startY = 0;
        } else {
            throw new RuntimeException("Invalid vertical alignment!");
        }

        startX += coords.x;
        startY += coords.y;

        gc.drawImage(image, startX, startY);
    }

    private void onMouseMove(MouseEvent e) {
        state = State.hover;
        redraw();
    }

    protected void onMouseDown(MouseEvent e) {
        if (dropdownMenu != null) {
            forcePush();
        }
    }

    public void forcePush() {
        // Needs a non-null menu. The position is worked out on each push, so the menu follows the
        // control if it has moved.
        dropdownMenu.setLocation(getMenuLocation());
        dropdownMenu.setVisible(true);
    }

    protected Point getMenuLocation() {
        Rectangle r = getBounds();
        // Bounds are in the parent's coordinates, so this point is 10 pixels right of the left
        // edge and on the bottom edge. It is then mapped to screen coordinates for the popup.
        Point p = new Point(r.x + 10, r.y + r.height);

        return getParent().toDisplay(p);
    }

    protected void onMouseExit() {
        state = State.normal;
        redraw();
    }

    /**
     * Hints are ignored, and the same Point instance is returned each time.
     */
    public Point computeSize(int wHint, int hHint) {
        return size;
    }

    public Point computeSize(int wHint, int hHint, boolean changed) {
        return computeSize(wHint, hHint);
    }

    public void setImages(Image normal, Image hover, Image pressed) {
        this.normalImage = normal;
        this.hoverImage = hover;
        this.pressedImage = pressed;

        updateSize();
        redraw();

        // Layout is redone because the new images may change the preferred size.
        layout(true, true);
    }

    public void setAllImages(Image image) {
        setImages(image, image, image);
    }
}
