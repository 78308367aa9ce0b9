/*
 * Opens a menu when the pointer enters it and closes the open menu path shortly after the pointer
 * leaves. addMenuListeners walks a menu tree recursively. It attaches this object as a mouse
 * listener to every submenu and item, and as an action listener to items. Leaving a component
 * records it and starts a Swing timer; entering any component stops it. On a timer tick the
 * selection is cleared unless an item of the hovered menu is armed. The client listener set by
 * setListener then receives "MouseExited", which it also gets on any item click.
 */
package alvodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;

public final class MenuHoverListener extends MouseAdapter implements
        ActionListener {
	/**
	 * Ticks call actionPerformed on this object. The 500 ms initial delay is the grace period
	 * after leaving, and ticks then repeat every 100 ms until stopped.
	 */
	private Timer hoverTimer = new Timer(100, this);
	private Object hoveredSource;
	private ActionListener listener;

	public MenuHoverListener() {
		hoverTimer.setInitialDelay(500);
	}

	public final void addMenuListeners(Container menu) {
		// A JMenu keeps its entries in its popup, so getMenuComponents replaces getComponents for
		// it.
		Component[] subMenuComponents = menu.getComponents();
		if (menu instanceof JMenu)
			subMenuComponents = ((JMenu) (menu)).getMenuComponents();
		for (int i = 0; i < subMenuComponents.length; i++)
			if (subMenuComponents[i] instanceof JMenu) {
				((JMenu) (subMenuComponents[i])).addMouseListener(this);
				// Recursion gives nested submenus at any depth the same listeners.
				addMenuListeners((JMenu) (subMenuComponents[i]));
			} else if (subMenuComponents[i] instanceof JMenuItem) {
				((JMenuItem) (subMenuComponents[i])).addMouseListener(this);
				((JMenuItem) (subMenuComponents[i])).addActionListener(this);
			}

	}

	/**
	 * Must be set before any mouse event or item click, since the handlers call it directly.
	 */
	public final void setListener(ActionListener l) {
		listener = l;
	}

	public final void mouseEntered(MouseEvent e) {
		super.mouseEntered(e);
		Object source = e.getSource();
		if (source instanceof JMenu) {
			// The client first gets the menu's own action command, then doClick opens the menu,
			// then a "MouseEntered" notice follows.
			ActionEvent e1 = new ActionEvent(source, 0, ((JMenu) source)
			        .getActionCommand());
			listener.actionPerformed(e1);
			((JMenu) source).doClick();
			ActionEvent enterevent = new ActionEvent(this, 0, "MouseEntered");
			listener.actionPerformed(enterevent);
		}
		// Entering anything, menu or item, cancels a pending close.
		hoverTimer.stop();
	}

	public final void mouseExited(MouseEvent e) {
		// Remembers what was left last, so the timer tick knows which menu to inspect.
		hoveredSource = e.getSource();
		hoverTimer.start();
	}

	// menu item clicks carry a command; timer ticks do not
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command != null) {
			notifyMouseExited();
			return;
		}
		boolean isSelected = false;
		if (hoveredSource != null) {
			// When the pointer left a plain item, the check moves to the JMenu at index 1 of the
			// selected path, if one is there.
			if (!(hoveredSource instanceof JMenu)
			        && (hoveredSource instanceof JMenuItem)) {
				MenuSelectionManager manager = MenuSelectionManager
				        .defaultManager();
				MenuElement fullPath[] = manager.getSelectedPath();
				JMenu parentMenu = null;
				if (fullPath.length > 1
				        && fullPath[1].getComponent() instanceof JMenu)
					parentMenu = (JMenu) fullPath[1].getComponent();
				if (parentMenu != null)
					hoveredSource = parentMenu;
			}
			if (hoveredSource instanceof JMenu) {
				Component menuList[] = ((JMenu) hoveredSource)
				        .getMenuComponents();
				// An armed item means the pointer is back among this menu's items, so the menu
				// stays open.
				for (int i = 0; i < menuList.length; i++)
					if (menuList[i] instanceof JMenuItem) {
						JMenuItem menuItem = (JMenuItem) menuList[i];
						if (menuItem.isArmed()) {
							isSelected = true;
							break;
						}
					}

			}
			if (!isSelected) {
				MenuSelectionManager manager = MenuSelectionManager
				        .defaultManager();
				// Clearing the selected path closes every open menu at once.
				manager.clearSelectedPath();
				notifyMouseExited();
			}
			// Stops after a single check; hoveredSource is kept until the next exit.
			hoverTimer.stop();
		}
	}

	private void notifyMouseExited() {
		ActionEvent exitEvent = new ActionEvent(this, 0, "MouseExited");
		listener.actionPerformed(exitEvent);
	}
}
