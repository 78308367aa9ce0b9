/*
 * Draws each user in a list with one reused label. Colors follow the list's selection state, the
 * row whose id matches the id passed at construction is drawn in blue, and an icon is chosen from
 * the user's flags value. The six icons are loaded once from classpath resources in the
 * constructor.
 */
package alvodor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class UserListRenderer extends JLabel implements ListCellRenderer
{
    private ImageIcon defaultIcon, chatIcon, kvmLockIcon, kmLockIcon, kvmLock2Icon, kmLock2Icon;
    private int currentId;

    public UserListRenderer(int userId)
    {
        setOpaque(true);
        defaultIcon = new ImageIcon(getClass().getResource("/res/alluser.PNG"));
        chatIcon = new ImageIcon(getClass().getResource("/res/chaten.PNG"));
        kvmLockIcon = new ImageIcon(getClass().getResource("/res/kvmlock.PNG"));
        kvmLock2Icon = new ImageIcon(getClass().getResource("/res/kvmlock2.PNG"));
        kmLockIcon = new ImageIcon(getClass().getResource("/res/kmlock.PNG"));
        kmLock2Icon = new ImageIcon(getClass().getResource("/res/kmlock2.PNG"));
        currentId = userId;
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        UserEntry user = (UserEntry)value;
        // The same label serves every cell, so colors and icon are set on every call to clear what
        // the previous cell left.
        if(isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if(user.id == currentId)
            setForeground(Color.BLUE);
        setFont(list.getFont());
        setText(value.toString());
        if(user.id == -1)
            setIcon(defaultIcon);
        // Flags 1 to 5 and 8 pick an icon; any other value clears it.
        switch(user.flags)
        {
        case 1:
            setIcon(chatIcon);
            break;

        case 2:
            setIcon(kvmLockIcon);
            break;

        case 3:
            setIcon(kvmLock2Icon);
            break;

        case 4:
            setIcon(kmLockIcon);
            break;

        case 5:
            setIcon(kmLock2Icon);
            break;

        case 8:
            setIcon(defaultIcon);
            break;

        default:
            setIcon(null);
            break;
        }
        return this;
    }

}
