/*
 * A JMenu that replaces its look-and-feel delegate with a MyMenuUI as soon as it is constructed.
 */
package alvodor;

import javax.swing.JMenu;

public final class CustomMenu extends JMenu
{

    CustomMenu(String title)
    {
        super(title);
        setUI(new MyMenuUI());
    }
}
