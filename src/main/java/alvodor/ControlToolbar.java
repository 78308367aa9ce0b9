/*
 * Builds and drives a dockable control toolbar that can show either a full row of icon buttons or
 * a compact row of large buttons with a text menu bar, plus a right-click popup menu, all
 * generated from the entries and overflowEntries spec arrays. initComponents must run first: it
 * creates the buttons, stores quick references by action command, loads icons, then builds the
 * menu bar, applies settings and builds the popup. Buttons and generated menu items report to
 * menuListener, and onAction dispatches on the action command to change cursor, sync,
 * menu-visibility, zoom and share state before forwarding the event to the frame's actionListener.
 * updateState, updateLockIcons, clampToParent and syncMenuStates push device state into button
 * icons and enabled flags, and copy that state onto the menu items that share each button's action
 * command.
 */
package alvodor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Holds the button specs, quick references, icons and menu objects used by the methods below.
 * Buttons are created by initComponents, so it must run before rebuildMenu, updateState,
 * updateLockIcons and the other methods that use the quick references.
 */
final public class ControlToolbar extends DockablePanel
{
    // ==== Begin button specifications =======================================
    ButtonSpec entries[] = {
            new ButtonSpec (0, true, true),
            new ButtonSpec (1, true, false, false, new JButton(),
                    "/res/Expansion_Off.gif", "Show Menu", "TextMenu", 16),
            new ButtonSpec (2, true, false, false, new JButton(),
                    "/res/Macro.gif", "Macro", "Macro"),
            new ButtonSpec (3, true, true, true, new JButton(),
                    "/res/Video_Setting.gif", "Video Settings", "Settings"),
            new ButtonSpec (4, true, false, false, new JButton(),
                    "/res/Video_AutoSync.gif", "Video Auto-Sync", "AUTO_SYNC"),
            new ButtonSpec (5, true, false, false, new JButton(),
                    "/res/Screen_Mode.gif", "Screen Mode", "fullscreenscale"),
            new ButtonSpec (6, true, false, false, new JButton(),
                    "/res/Snapshot.gif", "Snapshot", "Snapshot"),
            new ButtonSpec (7, true, false, true, new JButton(),
                    "/res/Massag_Board.gif", "Message Board", "MessageCenter"),
            new ButtonSpec (8, true, false, true, new JButton(),
                    "/res/Ctrl+Alt+Del.gif", "Ctrl+Alt+Del", "CADCmd"),
            new ButtonSpec (9, true, false, false, new JButton(),
                    "/res/Set_To_Grayscale.gif", "Set To Grayscale", "Gray"),
            new ButtonSpec (10, true, false, false, new JButton(),
                    "/res/Virtual_Media_disable.gif", "Virtual Media",
                    "VMEDIA"),
            new ButtonSpec (11, true, false, false, new JButton(),
                    "/res/Zoom.gif", "Zoom", "Zoom"),
            new ButtonSpec (12, true, false, false, new JButton(),
                    "/res/On_Screen_KB.gif", "On-screen Keyboard", "SoftkeyCmd"),
            new ButtonSpec (13, true, false, false, new JButton(),
                    "/res/Mouse_Pointer.gif", "Mouse Pointer", "MSCursor"),
            new ButtonSpec (14, true, false, false, new JButton(),
                    "/res/Mouse_Sync_Mode_on.gif", "Mouse Sync Mode", "AdjMouse"),
            new ButtonSpec (15, true, false, false, new JButton(),
                    "/res/Macro_List.gif", "Macro List", "PlayMlist"),
            new ButtonSpec (16, true, false, false, new JButton(),
                    "/res/Local_Remote.png", "Local/Remote Share Mode", "LocalShareMode"),
            new ButtonSpec (17, true, false, false, new JButton(),
                    "/res/Customize_Control_Panel.gif", "Customize Control Panel", "Configuration"),
            new ButtonSpec (18, true, false, false, new JButton(),
                    "/res/Open_Telnet_Viewer.png", "Open Telnet Viewer", "OpenTelnet"),
            new ButtonSpec (19, true, false, false, new JButton(),
                    "/res/Power_Management.png", "Power Management", "OpenPON"),
            new ButtonSpec (20, false, false, false, new JButton(),
                    "/res/OPEN_GUI.gif", "Admin Utility", "AdminUtility"),
            new ButtonSpec (21, true, false, false, new JButton(),
                    "/res/help.png", "About", "About"),
            new ButtonSpec (22, false, false, true, new JButton(),
                    "/res/Exit.gif", "Exit", "Exit"),
            new ButtonSpec (23, false, false, true, new JButton(),
                    "/res/NumLock_Off.gif", "Number Lock", "NumLock"),
            new ButtonSpec (24, false, false, true, new JButton(),
                    "/res/Capslock_Off.gif", "Caps Lock", "CapsLock"),
            new ButtonSpec (25, false, false, true, new JButton(),
                    "/res/ScrLock_Off.gif", "Scroll Lock", "ScrlLock")
    };
    /**
     * Larger counterparts built from the /res/32 icons and shown in the compact layout. They must
     * list every defaultMenuItems command after TextMenu, in the same order as in entries, because
     * rebuildMenu takes the next overflow entry for each match past index 1. CADCmd at entries[8]
     * gets overflowEntries[0], VMEDIA at entries[10] gets [1], Exit at entries[22] gets [2], and
     * the three lock keys get [3] to [5].
     */
    private ButtonSpec overflowEntries[] = {
            new ButtonSpec (0, true, false, true, new JButton(),
                    "/res/32/Ctrl+Alt+Del.gif", "Ctrl+Alt+Del", "CADCmd", 32),
            new ButtonSpec (1, true, false, false, new JButton(),
                    "/res/32/Virtual_Media_disable.gif", "Virtual Media",
                    "VMEDIA", 32),
            new ButtonSpec (2, false, false, true, new JButton(),
                    "/res/32/Exit.gif", "Exit", "Exit", 32),
            new ButtonSpec (3, false, false, true, new JButton(),
                    "/res/32/NumLock_Off.gif", "Number Lock", "NumLock", 32),
            new ButtonSpec (4, false, false, true, new JButton(),
                    "/res/32/Capslock_Off.gif", "Caps Lock", "CapsLock", 32),
            new ButtonSpec (5, false, false, true, new JButton(),
                    "/res/32/ScrLock_Off.gif", "Scroll Lock", "ScrlLock", 32)
    };
    // ==== End button specifications =========================================

    // ==== Begin command identifiers =========================================
    final static public String cursorCommands[] =
            {"cursor1", "cursor2", "cursor3"};
    /**
     * The position in this array is the sync mode number. onAction maps AutomaticMS to 0 and so on
     * up to OpenVMS2 at 5, and updateMenuSelection selects syncModeCommands[syncMode]. Appending
     * or reordering commands therefore changes which byte setSyncMode sends.
     */
    private static String syncModeCommands[] = {
            "AutomaticMS", "ManualMS", "AutomaticMac2", "AS3.0", "OpenVMS1",
            "OpenVMS2"
    };
    // ==== End command identifiers ===========================================

    // ==== Begin button icons ================================================
    private ImageIcon dualIcon, crosshairsIcon, singleIcon,
            syncOffIcon, syncAutoIcon, syncManualIcon, syncAutoMacIcon, redHatIcon,
            vmediaOnIcon, vmediaOffIcon,
            vmediaOn32Icon, vmediaOff32Icon,
            expansionOffIcon, expansionOnIcon;
    // ==== End button icons ==================================================

    // ==== Quick access references to active buttons =========================
    private JButton cursorButton, syncButton, zoomButton, grayButton,
            vmediaButton, vmedia32Button, adminButton, settingsButton,
            numLockButton, capsLockButton, scrlLockButton,
            numLock32Button, capsLock32Button, scrlLock32Button;
    /**
     * Quick reference to the Macro List button, set in initComponents.
     */
    public JButton playMlistButton;
    /**
     * The button that toggles menuVisible. rebuildMenu swaps its icon and tooltip in both
     * branches, so it names the action that the next click will perform.
     */
    private JButton textMenuButton;
    // ==== End references ====================================================


    // ==== Begin ancillary fields ============================================
    private int syncMode = 1;
    /**
     * Taken from ClientFrame.settings in the constructor. It also serves as the panel style in
     * initComponents and stores the cursor mode, the dock position, the menu toggle and the button
     * visibility mask.
     */
    private Settings settings;
    private ClientFrame frame;
    /**
     * When true, rebuildMenu shows the compact layout with the text menu bar. The value is loaded
     * in the constructor and saved through setMenuOsd each time TextMenu is toggled.
     */
    private boolean menuVisible = false;
    /**
     * Starts at 1, so isSyncAvailable reports false until clampToParent is called with an aux of
     * 0. A negative aux never changes it.
     */
    private int syncModeAux = 1;
    /**
     * One bar reused for the life of the panel. buildMenuBar clears and refills it, and
     * rebuildMenu adds it to buttonPanel only in the compact layout.
     */
    private JMenuBar menuBar = new JMenuBar();
    /**
     * A comma-terminated list checked with indexOf(command + ","), so every name needs a trailing
     * comma, including the last one.
     */
    private String
            defaultMenuItems =
            "TextMenu,CADCmd,VMEDIA,Exit,NumLock,CapsLock,ScrlLock,";
    /**
     * Set by buildMenuBar just before the Advanced menu is filled. It names the entry after which
     * addMenuItems inserts the admin utility item.
     */
    private String advancedCommand = "";
    // ==== End ancillary fields ==============================================

    // ==== Lock key icons ====================================================
    private ImageIcon numLockOnIcon, numLockOffIcon,
            capsLockOnIcon, capsLockOffIcon,
            scrlLockOnIcon, scrlLockOffIcon,
            numLock32OnIcon, numLock32OffIcon,
            capsLock32OnIcon, capsLock32OffIcon,
            scrlLock32OnIcon, scrlLock32OffIcon;
    // ==== End lock key icons ================================================

    private ActionListener actionListener;
    /**
     * Attached to every button and generated menu item, in place of the frame's actionListener.
     */
    private ActionListener menuListener;
    /**
     * Cleared and rebuilt by rebuildPopup on every modified click, so items added to it anywhere
     * else do not survive.
     */
    private JPopupMenu popupMenu = new JPopupMenu();


    // ctor
    public ControlToolbar(ClientFrame frame, ActionListener actionListener)
    {
        // Kept so onAction can convert pointer coordinates into the frame's viewport.
        this.frame = frame;
        this.actionListener = actionListener;
        // Created before initComponents, which attaches this relay to every button it builds.
        menuListener = new ToolbarActionRelay(this);
        settings = ClientFrame.settings;
        // Loading the saved value here lets the first rebuildMenu restore the layout that was last
        // chosen.
        menuVisible = settings.isMenuOsd();
    }// ctor

    /**
     * Saves the current dock side and position, which initComponents reads back through getDockPos
     * and getDockPosition, then tells the frame's listeners that this panel changed.
     */
    final public void updateDockZones()
    {
        settings.setDockPos(dockSide);
        settings.setDockPosition(new Point(getX(), getY()));
        ClientFrame.listeners.panelChanged(this);
    }

    /**
     * The model gets menuListener before buildMenuBar runs, because buildMenuBar ends by handing
     * the new bar to model.addMenuListeners.
     */
    private void initMenus()
    {
        model.setListener(menuListener);
        buildMenuBar(menuBar);
    }

    /**
     * Switches buttonPanel between the compact layout (toggle, TextMenu, menu bar and the overflow
     * buttons) and the full toolbar, according to menuVisible, then resizes and repaints the
     * panel.
     */
    final public void rebuildMenu()
    {
        // Swing components may only be changed on the event dispatch thread. A call from any other
        // thread queues a ToolbarRunnable and returns without touching the panel.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new ToolbarRunnable(this));
            return;
        }// if

        if (menuVisible)
        {
            // Clearing first drops the previous layout, including the menu bar, so no component is
            // added twice.
            buttonPanel.removeAll();
            int overflowIndex = 0;

            for (int i = 0; i < entries.length; i++)
            {
                // An entry with no action command (the toggle at index 0), or one whose command
                // appears in defaultMenuItems, gets a slot in the compact layout.
                if (entries[i].actionCommand == null ||
                        defaultMenuItems.indexOf(entries[i].actionCommand + ",") >= 0)
                {
                    // The first two slots reuse the normal toggle and TextMenu buttons. Each later
                    // match takes the next overflow button, as described at overflowEntries.
                    if (i < 2)
                        addButton(entries[i].button);
                    else
                        addButton(overflowEntries[overflowIndex++].button);
                }// if

                // the text menu bar follows the menu toggle button
                if (i == 1)
                {
                    // Keeps the bar's preferred width but fixes its height at 32 pixels.
                    // buildMenuBar resets the preferred size to null before it refills the bar, so
                    // this fixed size does not stay attached to the new content.
                    Dimension size = menuBar.getPreferredSize();
                    size.height = 32;
                    menuBar.setPreferredSize(size);
                    buttonPanel.add(menuBar);
                }// if
            }// for

            // The theme is applied again because the components added above are new to this
            // container.
            ClientFrame.listeners.applyTheme(buttonPanel);

            // With the menu showing, the toggle offers to hide it.
            textMenuButton.setIcon(expansionOffIcon);
            textMenuButton.setToolTipText("Hide Menu");
        }// if
        else
        {
            // rebuildToolbar clears buttonPanel and refills it from the visibility mask, which
            // also removes the menu bar.
            rebuildToolbar();
            resizeToContent();
            textMenuButton.setIcon(expansionOnIcon);
            textMenuButton.setToolTipText("Show Menu");
        }// else

        // Runs for both branches. updateComponentTreeUI reapplies the look and feel to every
        // child, including the ones just added.
        resizeToContent();
        repaint();
        SwingUtilities.updateComponentTreeUI(this);
    }// rebuildMenu

    /**
     * Builds a submenu of radio items, one per sync-mode command, all in a single ButtonGroup so
     * that at most one is selected. The submenu copies the sync button's icon and action command
     * so that syncMenuItem and findMenuItem can match it. When menu is null, as in rebuildPopup,
     * the caller adds the returned submenu itself.
     */
    private JMenu buildSyncModeMenu(JMenu menu)
    {
        ButtonGroup group = new ButtonGroup();
        JMenu subMenu = new JMenu(
                LanguageStrings.getInstance().translate("Mouse Sync Mode"));
        subMenu.setIcon(syncButton.getIcon());
        subMenu.setActionCommand(syncButton.getActionCommand());

        JMenuItem item;
        JMenuItem imItem;

        // auto
        imItem = new JRadioButtonMenuItem(
                LanguageStrings.getInstance().translate("Automatic"), syncAutoIcon);
        item = imItem;
        // Each item's command is the syncModeCommands entry whose index equals the mode that
        // onAction passes to setSyncMode.
        item.setActionCommand(syncModeCommands[0]);
        item.addActionListener(menuListener);
        subMenu.add(item);
        group.add(item);

        // manual
        imItem = new JRadioButtonMenuItem(
                LanguageStrings.getInstance().translate("Manual"), syncManualIcon);
        item = imItem;
        item.setActionCommand(syncModeCommands[1]);
        item.addActionListener(menuListener);
        subMenu.add(item);
        group.add(item);

        // auto mac 2
        imItem = new JRadioButtonMenuItem(
                LanguageStrings.getInstance().translate("Automatic For MAC 2"),
                syncAutoMacIcon);
        item = imItem;
        item.setActionCommand(syncModeCommands[2]);
        item.addActionListener(menuListener);
        subMenu.add(item);
        group.add(item);

        // redhat as 3.0
        imItem = new JRadioButtonMenuItem(
                "Redhat AS3.0", redHatIcon);
        item = imItem;
        item.setActionCommand(syncModeCommands[3]);
        item.addActionListener(menuListener);
        subMenu.add(item);
        group.add(item);

        // openvms 01
        if (!AppConfig.isFeatureEnabled(8))
        {
            imItem = new JRadioButtonMenuItem(
                    "OpenVMS 1", null);
            item = imItem;
            item.setActionCommand(syncModeCommands[4]);
            item.addActionListener(menuListener);
            subMenu.add(item);
            group.add(item);

            // openvms 02
            imItem = new JRadioButtonMenuItem(
                    "OpenVMS 2", null);
            item = imItem;
            item.setActionCommand(syncModeCommands[5]);
            item.addActionListener(menuListener);
            subMenu.add(item);
            group.add(item);
        }// if

        if (menu != null)
            menu.add(subMenu);

        return subMenu;
    }// buildSyncModeMenu

    /**
     * Finds the first direct child of menu whose action command is PlayMlist and replaces its
     * contents with one item per macro from HotkeyManager.getExtraMacros. If no child matches, the
     * method returns and nothing changes.
     */
    private void populateMacroMenu(JMenu menu)
    {
        final String command = "PlayMlist";
        JMenuItem item = null;
        int count = menu.getItemCount();

        for (int i = 0; i < count; i++)
        {
            item = menu.getItem(i);
            if (item != null &&
                    item.getActionCommand() != null &&
                    item.getActionCommand().equals(command))
            {
                break;
            }// if
            // Resetting here means item is null after the loop unless the break was taken.
            item = null;
        }// for

        if (item == null)
            return;

        // The match is the JMenu built by addMenuItems, so removeAll and add dispatch to JMenu's
        // overrides and act on its popup contents.
        item.removeAll();

        HotkeyManager manager = HotkeyManager.getInstance();
        Vector macros = manager.getExtraMacros();
        int size = macros.size();

        for (int i = 0; i < size; i++)
        {
            Macro macro = (Macro) macros.get(i);
            JMenuItem macroItem = new JMenuItem(macro.name);
            // The command is the macro's index in the vector followed by PlaySpecialMacro. For
            // example, the third macro gets 2PlaySpecialMacro, so reordering the vector changes
            // which macro an item plays.
            String actionCommand =
                    i + "PlaySpecialMacro";
            macroItem.setActionCommand(actionCommand);
            macroItem.addActionListener(menuListener);
            item.add(macroItem);
        }// for
    }// populateMacroMenu

    /**
     * Walks entries from index 1 in array order and adds a menu entry for each command listed in
     * items. Menu order therefore follows entries, not the items string. Cursor, sync, zoom,
     * macro-list and share commands get submenus; every other command becomes a plain item wired
     * to menuListener.
     */
    private void addMenuItems(JMenu menu, String items)
    {
        JMenuItem realItem, item;
        String command;

        for (int i = 1; i < entries.length; i++)
        {
            command = entries[i].actionCommand;

            // Matching is case-insensitive against the entry's command, but membership in items
            // uses the exact spelling followed by a comma.
            if (command.equalsIgnoreCase("MSCursor") &&
                    items.indexOf(command + ",") >= 0)
            {
                JMenu subMenu = buildCursorMenu();
                subMenu.setText("Mouse Pointer");
                subMenu.setIcon(cursorButton.getIcon());
                subMenu.setActionCommand(cursorButton.getActionCommand());
                menu.add(subMenu);
            }// if
            else if (command.equalsIgnoreCase("AdjMouse") &&
                    items.indexOf(command + ",") >= 0)
            {
                buildSyncModeMenu(menu);
            }// else if
            else if (command.equalsIgnoreCase("Zoom") &&
                    items.indexOf(command + ",") >= 0)
            {
                // Passing !isDecorated() gives the percentage items only on a decorated display;
                // otherwise the submenu holds only 1:1.
                Icon icon = entries[i].button.getIcon();
                JMenu subMenu =
                        buildZoomMenu(!DisplayScale.isDecorated());
                subMenu.setText("Zoom");
                subMenu.setIcon(icon);
                menu.add(subMenu);
            }// else if
            else if (command.equalsIgnoreCase("PlayMlist") &&
                    items.indexOf(command + ",") >= 0)
            {
                JMenu subMenu = new JMenu(entries[i].toolTip);
                subMenu.setActionCommand("PlayMlist");
                subMenu.setIcon(entries[i].button.getIcon());
                menu.add(subMenu);
                // Adds the empty PlayMlist submenu first so that populateMacroMenu can find it in
                // menu by its command and fill it with macros.
                populateMacroMenu(menu);
            }// else if
            else if (command.equalsIgnoreCase("LocalShareMode") &&
                    items.indexOf(command + ",") >= 0)
            {
                Icon icon = entries[i].button.getIcon();
                JMenu subMenu = buildLocalShareMenu();
                subMenu.setText("Local/Remote Share Mode");
                subMenu.setIcon(icon);
                menu.add(subMenu);
            }// else if
            else if (items.indexOf(command + ",") >= 0)
            {
                JMenuItem imItem = new JMenuItem(entries[i].toolTip,
                        entries[i].button.getIcon());
                JMenuItem imRealItem = imItem;
                realItem = imRealItem;
                realItem.setActionCommand(
                        entries[i].button.getActionCommand());
                realItem.addActionListener(menuListener);
                // OpenPON is dropped unless the server reports flag two, and OpenTelnet unless it
                // reports flags four and sixteen. rebuildToolbar applies the same two rules to the
                // buttons.
                if (entries[i].button.getActionCommand().equalsIgnoreCase(
                        "OpenPON") && !ClientFrame.getInstance().serverInfo.isFlagTwoSet())
                    realItem = null;

                if (entries[i].button.getActionCommand().equalsIgnoreCase(
                        "OpenTelnet") && !ClientFrame.getInstance().serverInfo.hasFlagsFourAndSixteen())
                    realItem = null;

                if (realItem != null)
                    menu.add(realItem);

                // the admin utility entry follows the last available advanced entry
                if (command.equalsIgnoreCase(advancedCommand))
                {
                    JMenuItem imItem1 = new JMenuItem(adminButton.getToolTipText(),
                            adminButton.getIcon());
                    item = imItem1;
                    item.setActionCommand(adminButton.getActionCommand());
                    item.addActionListener(menuListener);
                    menu.add(item);
                }// if
            }// else if

            // Nothing after Exit is added to any menu, so the lock-key entries stay toolbar-only.
            if (command.equalsIgnoreCase("Exit"))
                break;
        }// for
    }// addMenuItems

    /**
     * Rebuilds the four top-level menus (Keyboard/Mouse, Video, Macro and Advanced) in the shared
     * bar and returns the same bar. The items strings choose which entries each menu receives.
     */
    private JMenuBar buildMenuBar(JMenuBar menuBar)
    {
        // Clears the 32-pixel preferred size that rebuildMenu sets, so the bar measures its new
        // contents.
        menuBar.setPreferredSize(null);
        menuBar.removeAll();

        JMenu menu = new JMenu("Keyboard/Mouse");
        BufferedImage image = new BufferedImage(1, 24, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(AppConfig.primaryColor);
        g2.fillRect(0, 0, 1, 24);
        menuBar.setBorderPainted(false);
        menuBar.add(menu);

        // Keyboard/Mouse gets the pointer and sync submenus plus the Ctrl+Alt+Del and on-screen
        // keyboard items.
        String items = "MSCursor,AdjMouse,CADCmd,SoftkeyCmd,";

        addMenuItems(menu, items);

        menu = new JMenu("Video");
        menuBar.add(menu);

        items = "Settings,AUTO_SYNC,Snapshot,Gray,Zoom,fullscreenscale,";

        addMenuItems(menu, items);

        // The Macro menu carries the command MacroParent. When an event with that command reaches
        // onAction, its PlayMlist submenu is refilled.
        CustomMenu customMenu = new CustomMenu("Macro");
        customMenu.setActionCommand("MacroParent");
        menuBar.add(customMenu);

        items = "Macro,PlayMlist,";

        addMenuItems(customMenu, items);

        menu = new CustomMenu("Advanced");
        // Picks the last Advanced entry that addMenuItems will actually show, so the admin item
        // lands after it. OpenPON needs flag two, OpenTelnet needs flags four and sixteen, and
        // Configuration is always listed. For example, with flag two clear but four and sixteen
        // set, the choice is OpenTelnet, and the admin item follows Open Telnet Viewer.
        advancedCommand = "OpenPON";
        if (!ClientFrame.getInstance().serverInfo.isFlagTwoSet())
        {
            advancedCommand = "OpenTelnet";
            if (!ClientFrame.getInstance().serverInfo.hasFlagsFourAndSixteen())
                advancedCommand = "Configuration";
        }// if

        items = "MessageCenter,VMEDIA,Configuration,LocalShareMode" +
                ",OpenTelnet,OpenPON,";

        addMenuItems(menu, items);

        menuBar.add(menu);

        // Menu titles are drawn white on the primary colour.
        menuBar.setBackground(AppConfig.primaryColor);

        int count = menuBar.getMenuCount();

        for (int i = 0; i < count; i++)
        {
            menuBar.getMenu(i).setForeground(Color.white);
        }// for

        model.addMenuListeners(menuBar);
        ClientFrame.listeners.applyTheme(menuBar);

        return menuBar;
    }

    /**
     * Applies a device status report: it enables or disables the gray and virtual-media buttons,
     * picks the media icons, then rebuilds the menu bar and layout so the menus pick up the new
     * state.
     */
    final public void updateState(DeviceStatus status)
    {
        // A nonzero grayDisabled disables the button, and Swing then shows the disabled icon set
        // in initComponents.
        if (status.grayDisabled != 0)
        {
            grayButton.setEnabled(false);
        } else
        {
            grayButton.setEnabled(true);
        }// else

        // Both media buttons share mediaAccess, so the normal and compact layouts always agree.
        if (status.mediaAccess == 0)
        {
            vmediaButton.setEnabled(false);
            vmedia32Button.setEnabled(false);
        }// if
        else
        {
            vmediaButton.setEnabled(true);
            vmedia32Button.setEnabled(true);
        }// else

        // Only 0 and 1 change the media icons. Any other mediaMounted value leaves both icons as
        // they were.
        if (status.mediaMounted == 0)
        {
            vmediaButton.setIcon(vmediaOnIcon);
            vmedia32Button.setIcon(vmediaOn32Icon);
        }// if
        else
            if (status.mediaMounted == 1)
            {
                vmediaButton.setIcon(vmediaOffIcon);
                vmedia32Button.setIcon(vmediaOff32Icon);
            }// else if

        adminButton.setEnabled(true);

        // Refreshes the mode label and re-translates the dock button tooltips.
        setModeName(modeName);
        inactiveTooltip = LanguageStrings.getInstance().translate("Always On Top");
        activeTooltip = LanguageStrings.getInstance().translate("Auto Hide");

        // The bar is rebuilt before rebuildMenu lays it out. syncMenuItem then copies the media
        // button's enabled state and icon to its menu items, and syncMenuStates does the same for
        // the other tracked buttons.
        buttonPanel.removeAll();
        buildMenuBar(menuBar);
        rebuildMenu();
        syncMenuItem(vmediaButton);
        syncMenuStates();
    }// updateState

    /**
     * Must run once before the other public methods. It styles the dock toggle, builds the panels,
     * creates every spec button with its quick reference, loads all icons, and finally builds the
     * menus, applies settings and builds the popup.
     */
    final public void initComponents()
    {
        dragging = false;
        // The settings object doubles as the panel style, which supplies the saved dock side and
        // position below.
        style = settings;
        buttonMouseHandler = new ButtonMouseHandler(this);

        // Configure the toggle button
        inactiveIcon =
                new ImageIcon(getClass().getResource("/res/Alwtop.gif"));
        inactiveTooltip =
                LanguageStrings.getInstance().translate("Always On Top");
        activeTooltip =
                LanguageStrings.getInstance().translate("Auto Hide");
        styleButton(toggleButton, inactiveIcon,
                "Always On Top", "Dock", 32);
        activeIcon =
                new ImageIcon(getClass().getResource("/res/Alwtopon.gif"));
        leftIcon =
                new ImageIcon(getClass().getResource("/res/dropdown.gif"));
        rightIcon =
                new ImageIcon(getClass().getResource("/res/popup.gif"));
        actionHandler = new DockActionListener(this);
        // A Swing timer with a 2000 ms delay that fires actionHandler.
        restoreTimer = new Timer(2000, actionHandler);

        // Add panel toggle listener
        toggleButton.addActionListener(new ToggleActionListener(this));

        // Set up docking
        dockSide = style.getDockPos();
        // Restores the position saved by updateDockZones.
        setLocation(style.getDockPosition());

        // Set up mode label
        new PanelFontMetrics(this, labelFont);
        modeLabel.setFont(labelFont);

        //Set up buttonPanel
        buttonPanel.setBackground(AppConfig.secondaryColor);
        // Zero gaps keep the buttons edge to edge.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        ImageIcon icon =
                new ImageIcon(getClass().getResource("/res/Alwtop.gif"));

        // Add button panel to header panel
        headerPanel.add(buttonPanel);
        headerPanel.setBackground(AppConfig.primaryColor);
        headerPanel.setOpaque(true);
        headerPanel.setLayout(new GridLayout(1, 1));

        // Set up label panel
        labelPanel.setBackground(Color.white);
        labelPanel.setBorder(lineBorder);
        modeLabel.setForeground(Color.black);
        modeLabel.setText("");
        icon = new ImageIcon(getClass().getResource("/res/alluser.PNG"));
        FlowLayout labelPanelLayout = new FlowLayout(FlowLayout.LEFT);
        labelPanelLayout.setHgap(2);
        labelPanelLayout.setVgap(0);
        labelPanel.add(modeLabel);
        labelPanel.setLayout(labelPanelLayout);
        labelPanel.setBorder(emptyBorder);

        // Set up expanded panel
        savedLayout = new GridLayout(1, 1);
        setLayout(savedLayout);
        expandedPanel.setLayout(new GridLayout(2, 2));
        expandedPanel.add(headerPanel);
        expandedPanel.add(labelPanel);
        add(expandedPanel);

        // Set up collapsed panel
        collapsedPanel.setLayout(null);
        ImageIcon ii =
                new ImageIcon(getClass().getResource(AppConfig.iconPath));
        int width = ii.getIconWidth();
        int height = ii.getIconHeight();
        JLabel imageLabel = new JLabel(ii);
        collapsedPanel.add(imageLabel);
        imageLabel.setBounds(0, 0, width, height);
        collapsedPanel.setSize(width, height);

        setOpaque(false);

        // The panel is its own mouse listener, and buttonPanel's mouse events are sent to it as
        // well.
        addMouseMotionListener(this);
        addMouseListener(this);
        buttonPanel.addMouseListener(this);

        setModeName("No Signal");

        // ---------------------------------------------------------------
        // Create buttons according to spec
        // ---------------------------------------------------------------
        entries[0].button = toggleButton;
        for (int i = 1; i < entries.length; i++)
        {
            addButtonSpec(entries[i]);

            // Create reference handles, add listeners, etc
            if ((entries[i].actionCommand != null) &&
                    (!entries[i].actionCommand.equals("")))
            {
                entries[i].button.addActionListener(menuListener);

                // Commands are matched case-insensitively. Later methods use these references
                // directly, so each of these commands must stay in entries.
                if (entries[i].actionCommand.equalsIgnoreCase("MsCursor"))
                {
                    cursorButton = entries[i].button;
                }// if
                else
                    if (entries[i].actionCommand.equalsIgnoreCase("AdjMouse"))
                    {
                        syncButton = entries[i].button;
                    }// else if
                    else
                        if (entries[i].actionCommand.equalsIgnoreCase("Zoom"))
                        {
                            zoomButton = entries[i].button;
                        }// else if
                        else
                            if (entries[i].actionCommand.equalsIgnoreCase("Gray"))
                            {
                                grayButton = entries[i].button;
                            }// else if
                            else
                                if (entries[i].actionCommand.equalsIgnoreCase("Settings"))
                                {
                                    settingsButton = entries[i].button;
                                }// else if
                                else
                                    if (entries[i].actionCommand.equalsIgnoreCase("VMEDIA"))
                                    {
                                        vmediaButton = entries[i].button;
                                    }// else if
                                    else
                                        if (entries[i].actionCommand.equalsIgnoreCase("NumLock"))
                                        {
                                            numLockButton = entries[i].button;
                                        }// else if
                                        else
                                            if (entries[i].actionCommand.equalsIgnoreCase("CapsLock"))
                                            {
                                                capsLockButton = entries[i].button;
                                            }// else if
                                            else
                                                if (entries[i].actionCommand.equalsIgnoreCase("ScrlLock"))
                                                {
                                                    scrlLockButton = entries[i].button;
                                                }// else if
                                                else
                                                    if (entries[i].actionCommand.equalsIgnoreCase("PlayMlist"))
                                                    {
                                                        playMlistButton = entries[i].button;
                                                    }// else if
                                                    else
                                                        if (entries[i].actionCommand.equalsIgnoreCase("AdminUtility"))
                                                        {
                                                            adminButton = entries[i].button;
                                                        }// else if
                                                        else
                                                            if (entries[i].actionCommand.equalsIgnoreCase("TextMenu"))
                                                            {
                                                                textMenuButton = entries[i].button;
                                                            }// else if

        }// if
    }// for
    // ---------------------------------------------------------------
    // Create overflowEntries buttons according to spec
    // ---------------------------------------------------------------
    for (int i = 0; i < overflowEntries.length; i++)
    {
        // Overflow buttons report to the same menuListener. Only the lock keys and VMEDIA need
        // references, for updateLockIcons and updateState.
        addButtonSpec(overflowEntries[i]);
        overflowEntries[i].button.addActionListener(menuListener);
        if (overflowEntries[i].actionCommand.equalsIgnoreCase("NumLock"))
        {
            numLock32Button = overflowEntries[i].button;
        }// if
        else
            if (overflowEntries[i].actionCommand.equalsIgnoreCase("CapsLock"))
            {
                capsLock32Button = overflowEntries[i].button;
            }// else if
            else
                if (overflowEntries[i].actionCommand.equalsIgnoreCase("ScrlLock"))
                {
                    scrlLock32Button = overflowEntries[i].button;
                }// else if
                else
                    if (overflowEntries[i].actionCommand.equalsIgnoreCase("VMEDIA"))
                    {
                        vmedia32Button = overflowEntries[i].button;
                    }// else if
    }// for

    // On and off icon pairs for the normal lock-key buttons, swapped by updateLockIcons; the
    // /res/32 set below serves the overflow buttons.
    numLockOnIcon = new ImageIcon(getClass().getResource("/res/NumLock_On.gif"));
    numLockOffIcon = new ImageIcon(getClass().getResource("/res/NumLock_Off.gif"));
    capsLockOnIcon = new ImageIcon(getClass().getResource("/res/CapsLock_On.gif"));
    capsLockOffIcon = new ImageIcon(getClass().getResource("/res/Capslock_Off.gif"));
    scrlLockOnIcon = new ImageIcon(getClass().getResource("/res/ScrLock_On.gif"));
    scrlLockOffIcon = new ImageIcon(getClass().getResource("/res/ScrLock_Off.gif"));

    numLock32OnIcon = new ImageIcon(getClass().getResource("/res/32/NumLock_On.gif"));
    numLock32OffIcon = new ImageIcon(getClass().getResource("/res/32/NumLock_Off.gif"));
    capsLock32OnIcon = new ImageIcon(getClass().getResource("/res/32/CapsLock_On.gif"));
    capsLock32OffIcon = new ImageIcon(getClass().getResource("/res/32/Capslock_Off.gif"));
    scrlLock32OnIcon = new ImageIcon(getClass().getResource("/res/32/ScrLock_On.gif"));
    scrlLock32OffIcon = new ImageIcon(getClass().getResource("/res/32/ScrLock_Off.gif"));

    // Cursor icons picked by dockTo by mode: 0 dual, 1 crosshairs, 2 single.
    singleIcon = new ImageIcon(getClass().getResource("/res/Mouse_Pointer.gif"));
    dualIcon = new ImageIcon(getClass().getResource("/res/Dual.gif"));
    crosshairsIcon = new ImageIcon(getClass().getResource("/res/Mouse_Pointer_Type.gif"));

    // Icons picked by clampToParent by sync mode, and used in the sync submenu.
    syncOffIcon = new ImageIcon(getClass().getResource("/res/Mouse_Sync_Mode_off.gif"));
    syncAutoIcon = new ImageIcon(getClass().getResource("/res/Mouse_Sync_Mode_on.gif"));
    syncManualIcon = new ImageIcon(getClass().getResource("/res/Mouse_Sync_Mode_off.gif"));
    syncAutoMacIcon = new ImageIcon(getClass().getResource("/res/tb_ms_adj3.gif"));
    redHatIcon = new ImageIcon(getClass().getResource("/res/Redhatas.png"));

    vmediaOnIcon = new ImageIcon(getClass().getResource("/res/Virtual_Media_on.gif"));
    vmediaOffIcon = new ImageIcon(getClass().getResource("/res/Virtual_Media_off.gif"));
    new ImageIcon(getClass().getResource("/res/Virtual_Media_disable.gif"));

    vmediaOn32Icon = new ImageIcon(getClass().getResource("/res/32/Virtual_Media_on.gif"));
    vmediaOff32Icon = new ImageIcon(getClass().getResource("/res/32/Virtual_Media_off.gif"));
    new ImageIcon(getClass().getResource("/res/32/Virtual_Media_disable.gif"));

    expansionOffIcon = new ImageIcon(getClass().getResource("/res/Expansion_Off.gif"));
    expansionOnIcon = new ImageIcon(getClass().getResource("/res/Expansion_On.gif"));

    // Swing shows a disabled icon while its button is disabled, for example the media buttons
    // after updateState sees mediaAccess 0.
    ImageIcon disabledIcon = new ImageIcon(getClass().getResource("/res/Virtual_Media_disable.gif"));
    vmediaButton.setDisabledIcon(disabledIcon);

    disabledIcon = new ImageIcon(getClass().getResource("/res/32/Virtual_Media_disable.gif"));
    vmedia32Button.setDisabledIcon(disabledIcon);

    disabledIcon = new ImageIcon(getClass().getResource("/res/Mouse_Sync_Mode_disable.gif"));
    syncButton.setDisabledIcon(disabledIcon);

    disabledIcon = new ImageIcon(getClass().getResource("/res/Set_To_Grayscale_disable.gif"));
    grayButton.setDisabledIcon(disabledIcon);

    disabledIcon = new ImageIcon(getClass().getResource("/res/Video_Setting.gif"));
    settingsButton.setDisabledIcon(disabledIcon);

    // These calls have to come after icon loading. buildMenuBar reaches buildCursorMenu and
    // buildSyncModeMenu, which read these icons and the cursor and sync references, and
    // applySettings calls dockTo and rebuildMenu, which need cursorButton, textMenuButton and the
    // expansion icons.
    initMenus();
    applySettings();
    rebuildPopup();
}// initComponents

/**
 * Refills buttonPanel with the full toolbar, using the saved per-button visibility mask and the
 * same server-flag rules as addMenuItems.
 */
private void rebuildToolbar()
{
    buttonPanel.removeAll();
    // Holds one byte per entry that reaches the mask check; a zero hides that button.
    byte mask[] = settings.getButtonVisibles();
    int maskIndex = 0;
    for (int i = 0; i < entries.length; i++)
    {
        // These server-flag checks come before the mask is read, so a skipped button consumes no
        // mask byte.
        if ((entries[i].button.getActionCommand().equalsIgnoreCase("OpenPON")) &&
                (!ClientFrame.getInstance().serverInfo.isFlagTwoSet()))
            continue;
        if ((entries[i].button.getActionCommand().equalsIgnoreCase("OpenTelnet")) &&
                (!ClientFrame.getInstance().serverInfo.hasFlagsFourAndSixteen()))
            continue;
        // Entries whose enabled flag is false are always shown and never consume a mask byte.
        if (!entries[i].enabled)
        {
            addButton(entries[i].button);
            continue;
        }// if
        // maskIndex advances only here, so the skips above shift later bytes. With flag two clear,
        // the byte OpenPON would have read goes to the next entry that reaches this check.
        if (mask[maskIndex++] == 0)
            continue;
        addButton(entries[i].button);
    }// for
}// rebuildToolbar

/**
 * Pushes saved settings into the panel: cursor mode, full opacity, pinned state and user-info
 * detail, then rebuilds the layout and notifies the frame's listeners.
 */
final public void applySettings()
{
    // dockTo with the saved mode restores the pointer icon, the hotkey toggle state and the
    // frame's cursor type.
    dockTo(settings.getCursorMode());
    setFade(false, 1.0F);

    // setPinned runs only when the saved value differs from the current one.
    if (pinned != settings.isIconMode())
        setPinned(settings.isIconMode());

    showDetail = settings.isShowUserInfo();
    updateLabel();
    rebuildMenu();
    ClientFrame.listeners.panelChanged(this);
    ClientFrame.listeners.panelAdded(this);
    ClientFrame.listeners.applyTheme(this);
} // applySettings

/**
 * Updates both the normal and the /res/32 lock buttons, because either set may be on screen
 * depending on menuVisible. Each key gets a matching icon and translated tooltip.
 */
final public void updateLockIcons(boolean numLock, boolean capsLock, boolean scrlLock)
{
    if (numLock)
    {
        numLockButton.setIcon(numLockOnIcon);
        numLockButton.setToolTipText(LanguageStrings.getInstance().translate("NumLock On"));
        numLock32Button.setIcon(numLock32OnIcon);
        numLock32Button.setToolTipText(LanguageStrings.getInstance().translate("NumLock On"));
    }// if
    else
    {
        numLockButton.setIcon(numLockOffIcon);
        numLockButton.setToolTipText(LanguageStrings.getInstance().translate("NumLock Off"));
        numLock32Button.setIcon(numLock32OffIcon);
        numLock32Button.setToolTipText(LanguageStrings.getInstance().translate("NumLock Off"));
    }// else

    if (capsLock)
    {
        capsLockButton.setIcon(capsLockOnIcon);
        capsLockButton.setToolTipText(LanguageStrings.getInstance().translate("CapsLock On"));
        capsLock32Button.setIcon(capsLock32OnIcon);
        capsLock32Button.setToolTipText(LanguageStrings.getInstance().translate("CapsLock On"));
    }// if
    else
    {
        capsLockButton.setIcon(capsLockOffIcon);
        capsLockButton.setToolTipText(LanguageStrings.getInstance().translate("CapsLock Off"));
        capsLock32Button.setIcon(capsLock32OffIcon);
        capsLock32Button.setToolTipText(LanguageStrings.getInstance().translate("CapsLock Off"));
    }// else

    if (scrlLock)
    {
        scrlLockButton.setIcon(scrlLockOnIcon);
        scrlLockButton.setToolTipText(LanguageStrings.getInstance().translate("ScrLock On"));
        scrlLock32Button.setIcon(scrlLock32OnIcon);
        scrlLock32Button.setToolTipText(LanguageStrings.getInstance().translate("ScrLock On"));
    }// if
    else
    {
        scrlLockButton.setIcon(scrlLockOffIcon);
        scrlLockButton.setToolTipText(LanguageStrings.getInstance().translate("ScrLock Off"));
        scrlLock32Button.setIcon(scrlLock32OffIcon);
        scrlLock32Button.setToolTipText(LanguageStrings.getInstance().translate("ScrLock Off"));
    }// else
}// updateLockIcons

/**
 * Enables the Video Settings button when visible is true and disables it otherwise; nothing else
 * changes.
 */
final public void showPanel(boolean visible)
{
    settingsButton.setEnabled(visible);
}// showPanel

// super
@Override
final void onModifiedClick(MouseEvent me)
{
    // The popup is rebuilt and resynced on every click so it reflects the current cursor, sync,
    // zoom and button states. It is then shown at the click point, in the coordinates of the
    // clicked component.
    int mx = me.getX();
    int my = me.getY();

    rebuildPopup();
    syncMenuStates();
    updateMenuSelection(popupMenu);
    popupMenu.show(me.getComponent(), mx, my);
}// onModifiedClick


// super
@Override
final public void buttonClicked(JButton button)
{
    // A click on Video Settings also sends an AUTO_SYNC event to the frame listener. 1001 is the
    // value of ActionEvent.ACTION_PERFORMED.
    if (button.getActionCommand().equalsIgnoreCase("Settings"))
    {
        actionListener.actionPerformed(
                new ActionEvent(button, 1001, "AUTO_SYNC"));
    }// if
}// buttonClicked

/**
 * Dispatches on the action command, compared case-insensitively. When actionListener is set, the
 * event is then forwarded to it regardless of which branch ran, so the frame sees every command,
 * including the ones handled here.
 */
final public void onAction(ActionEvent e)
{
    // Make sure we have a button reference
    JButton button = null;
    // Menu items are not JButtons, so button stays null for them and the branches that need a
    // position skip or return.
    if (e.getSource() instanceof JButton)
    {
        button = (JButton) e.getSource();
    }// if

    // Pops the pointer menu beside the button's right edge, level with its top, with the current
    // mode preselected.
    if (e.getActionCommand().equalsIgnoreCase("MSCursor"))
    {
        if (button == null)
            return;

        int mx = button.getX() + button.getWidth();
        int my = button.getY();
        JMenu menu = buildCursorMenu();
        JPopupMenu pMenu = menu.getPopupMenu();
        updateMenuSelection(pMenu);
        pMenu.show(this, mx, my);
    }// if
    else
        if (e.getActionCommand().equalsIgnoreCase(cursorCommands[0]))
        {
            // Each cursor command saves its mode before dockTo applies it, so the setting and the
            // icon stay in step.
            settings.setCursorMode(0);
            dockTo(0);
        }// if
        else
            if (e.getActionCommand().equalsIgnoreCase(cursorCommands[1]))
            {
                settings.setCursorMode(1);
                dockTo(1);
            }// else if
            else
                if (e.getActionCommand().equalsIgnoreCase(cursorCommands[2]))
                {
                    settings.setCursorMode(2);
                    dockTo(2);
                }// else if
                else
                    if (e.getActionCommand().equalsIgnoreCase("AdjMouse"))
                    {
                        // Only a click on the button toggles the mode. The same command from a
                        // menu, such as the sync submenu itself, is ignored here.
                        if (button != null)
                            setSyncMode(-1);
                    }// else if
                    else
                        if (e.getActionCommand().equalsIgnoreCase("AutomaticMS"))
                        {
                            setSyncMode(0);
                        }// else if
                        else
                            if (e.getActionCommand().equalsIgnoreCase("ManualMS"))
                            {
                                setSyncMode(1);
                            }// else if
                            else
                                if (e.getActionCommand().equalsIgnoreCase("AutomaticMac2"))
                                {
                                    setSyncMode(2);
                                }// else if
                                else
                                    if (e.getActionCommand().equalsIgnoreCase("AS3.0"))
                                    {
                                        setSyncMode(3);
                                    }// else if
                                    else
                                        if (e.getActionCommand().equalsIgnoreCase("OpenVMS1"))
                                        {
                                            setSyncMode(4);
                                        }// else if
                                        else
                                            if (e.getActionCommand().equalsIgnoreCase("OpenVMS2"))
                                            {
                                                setSyncMode(5);
                                            }// else if
                                            else
                                                if (e.getActionCommand().equalsIgnoreCase("TextMenu"))
                                                {
                                                    // Saved immediately so the next session opens with
                                                    // the same layout.
                                                    menuVisible = !menuVisible;
                                                    settings.setMenuOsd(menuVisible);
                                                    rebuildMenu();
                                                }// else if
                                                else
                                                    if (e.getActionCommand().equalsIgnoreCase("LocalShareMode"))
                                                    {
                                                        // Positions the share menu like the pointer menu,
                                                        // relative to the clicked button.
                                                        int mx = button.getX() + button.getWidth();
                                                        int my = button.getY();
                                                        JMenu menu = buildLocalShareMenu();
                                                        JPopupMenu pMenu = menu.getPopupMenu();
                                                        updateMenuSelection(pMenu);
                                                        pMenu.show(this, mx, my);
                                                    }// else if
                                                    else
                                                        if (e.getActionCommand().equalsIgnoreCase("LocalShare_Share"))
                                                        {
                                                            // Capability values 3, 1 and 2 are the same
                                                            // shareMode values that buildLocalShareMenu uses to
                                                            // preselect Share, Local Occupy and Remote Occupy.
                                                            DeviceStatus status = ClientFrame.getInstance().deviceStatus;
                                                            ClientFrame.connection.sendCapability(status.shareArgument, 3);
                                                        }// else if
                                                        else
                                                            if (e.getActionCommand().equalsIgnoreCase("LocalShare_Local"))
                                                            {
                                                                DeviceStatus status = ClientFrame.getInstance().deviceStatus;
                                                                ClientFrame.connection.sendCapability(status.shareArgument, 1);
                                                            }// else if
                                                            else
                                                                if (e.getActionCommand().equalsIgnoreCase("LocalShare_Remote"))
                                                                {
                                                                    DeviceStatus status = ClientFrame.getInstance().deviceStatus;
                                                                    ClientFrame.connection.sendCapability(status.shareArgument, 2);
                                                                }// else if
                                                                else
                                                                    if (e.getActionCommand().equalsIgnoreCase("MacroParent"))
                                                                    {
                                                                        // The source must be a JMenu. The Macro menu carries
                                                                        // this command, so its PlayMlist submenu is refilled
                                                                        // with the current macros.
                                                                        populateMacroMenu((JMenu) e.getSource());
                                                                    }// else if
                                                                    else
                                                                        if (e.getActionCommand().equalsIgnoreCase("Zoom"))
                                                                        {
                                                                            // The zoom popup opens only on a decorated display;
                                                                            // the false argument then gives it the percentage
                                                                            // items.
                                                                            if (DisplayScale.isDecorated() && button != null)
                                                                            {
                                                                                int mx = button.getX() + button.getWidth();
                                                                                int my = button.getY();
                                                                                JMenu menu = buildZoomMenu(!DisplayScale.isDecorated());
                                                                                JPopupMenu pMenu = menu.getPopupMenu();
                                                                                updateMenuSelection(pMenu);
                                                                                syncMenuStates();
                                                                                pMenu.show(this, mx, my);
                                                                            }// if
                                                                        }// else if
                                                                        else
                                                                            if (e.getActionCommand().equalsIgnoreCase("MouseEntered"))
                                                                            {
                                                                                mouseEntered(null);
                                                                            }// else if
                                                                            else
                                                                                if (e.getActionCommand().equalsIgnoreCase("MouseExited") && !toggled)
                                                                                {
                                                                                    // The pointer's screen position is converted into
                                                                                    // the viewport's coordinates and tested against
                                                                                    // getBounds().
                                                                                    Point p = MouseInfo.getPointerInfo().getLocation();
                                                                                    SwingUtilities.convertPointFromScreen(p, frame.getViewport());
                                                                                    if (!getBounds().contains(p))
                                                                                    {
                                                                                        // Once the pointer is outside, actionHandler runs
                                                                                        // unless dockSide is 4 while the panel is unpinned.
                                                                                        if ((dockSide != 4) || pinned)
                                                                                            actionHandler.actionPerformed(null);
                                                                                        repaint();
                                                                                    }// if
                                                                                }// else if

    if (actionListener != null)
    {
        actionListener.actionPerformed(e);
    }// if
}// onAction

/**
 * Fills the right-click menu much as addMenuItems fills the bar, walking entries from index 1 up
 * to Exit and skipping TextMenu. It has no server-flag filters and no admin item, and PlayMlist
 * becomes a plain item rather than a macro submenu.
 */
private void rebuildPopup()
{
    popupMenu.removeAll();

    for (int i = 1; i < entries.length; i++)
    {
        if (entries[i].actionCommand.equalsIgnoreCase("MSCursor"))
        {
            JMenu menu = buildCursorMenu();
            menu.setText("Mouse Pointer");
            menu.setIcon(cursorButton.getIcon());
            menu.setActionCommand(cursorButton.getActionCommand());
            popupMenu.add(menu);
        }// if
        else
            if (entries[i].actionCommand.equalsIgnoreCase("AdjMouse"))
            {
                // Passing null makes buildSyncModeMenu return the submenu without adding it
                // anywhere.
                JMenu menu = buildSyncModeMenu((JMenu) null);
                popupMenu.add(menu);
            }// else if
            else
                if (entries[i].actionCommand.equalsIgnoreCase("Zoom"))
                {
                    JMenu menu = buildZoomMenu(!DisplayScale.isDecorated());
                    menu.setText("Zoom");
                    menu.setIcon(entries[i].button.getIcon());
                    popupMenu.add(menu);
                }// else if
                else
                    if (entries[i].actionCommand.equalsIgnoreCase("TextMenu"))
                    {
                        continue;
                    }// else if
                else
                    if (entries[i].actionCommand.equalsIgnoreCase("LocalShareMode"))
                    {
                        JMenu menu = buildLocalShareMenu();
                        menu.setText(entries[i].toolTip);
                        menu.setIcon(entries[i].button.getIcon());
                        popupMenu.add(menu);
                    }// else if
                    else
                    {
                        JMenuItem item = new JMenuItem(entries[i].toolTip,
                                entries[i].button.getIcon());
                        item.setActionCommand(entries[i].button.getActionCommand());
                        item.addActionListener(menuListener);
                        popupMenu.add(item);
                    }// else

        if (entries[i].actionCommand.equalsIgnoreCase("Exit"))
            break;
    }// for

    ClientFrame.listeners.applyTheme(popupMenu);
}// rebuildPopup

/**
 * Three radio items in one group. The item matching deviceStatus.shareMode (3 Share, 1 Local
 * Occupy, 2 Remote Occupy) starts selected; for any other value none is. The command strings are
 * the ones matched by the LocalShare_ branches of onAction.
 */
private JMenu buildLocalShareMenu()
{
    ButtonGroup group = new ButtonGroup();
    JMenu menu =
            new JMenu();

    JMenuItem item;
    JMenuItem imItem = new JRadioButtonMenuItem(
            LanguageStrings.getInstance().translate("Share"));
    item = imItem;
    item.setActionCommand("LocalShare_Share");
    item.addActionListener(menuListener);
    group.add(item);
    menu.add(item);
    DeviceStatus status = ClientFrame.getInstance().deviceStatus;
    if (status.shareMode == 3)
        item.setSelected(true);

    imItem = new JRadioButtonMenuItem(
            LanguageStrings.getInstance().translate("Local Occupy"));
    item = imItem;
    item.setActionCommand("LocalShare_" + "Local");
    item.addActionListener(menuListener);
    group.add(item);
    menu.add(item);
    if (status.shareMode == 1)
        item.setSelected(true);

    imItem = new JRadioButtonMenuItem(
            LanguageStrings.getInstance().translate("Remote Occupy"));
    item = imItem;
    item.setActionCommand("LocalShare_" + "Remote");
    item.addActionListener(menuListener);
    group.add(item);
    menu.add(item);
    if (status.shareMode == 2)
        item.setSelected(true);

    return menu;
}// buildLocalShareMenu

/**
 * Item order and commands follow cursorCommands, whose index is the cursor mode. No item starts
 * selected; updateMenuSelection does that.
 */
private JMenu buildCursorMenu()
{
    ButtonGroup group = new ButtonGroup();
    JMenu menu =
            new JMenu();

    JMenuItem item;
    JMenuItem imItem = new JRadioButtonMenuItem(
            LanguageStrings.getInstance().translate("Dual"), dualIcon);
    item = imItem;
    item.setActionCommand(cursorCommands[0]);
    item.addActionListener(menuListener);
    group.add(item);
    menu.add(item);

    imItem = new JRadioButtonMenuItem(
            LanguageStrings.getInstance().translate("Crosshairs"), crosshairsIcon);
    item = imItem;
    item.setActionCommand(cursorCommands[1]);
    item.addActionListener(menuListener);
    group.add(item);
    menu.add(item);

    imItem = new JRadioButtonMenuItem(
            LanguageStrings.getInstance().translate("Single"), singleIcon);
    item = imItem;
    item.setActionCommand(cursorCommands[2]);
    item.addActionListener(menuListener);
    group.add(item);
    menu.add(item);

    ClientFrame.listeners.applyTheme(menu);

    return menu;
}// buildCursorMenu

/**
 * When actualOnly is true, only the 1:1 check item is added; otherwise 100%, 75%, 50% and 25% come
 * first. The returned menu is already titled Zoom and carries the zoom button's icon.
 */
private JMenu buildZoomMenu(boolean actualOnly)
{
    JMenu menu;
    JMenuItem imItem = new JMenu("Zoom");
    menu = (JMenu) imItem;
    menu.setIcon(zoomButton.getIcon());

    JMenuItem item;

    if (!actualOnly)
    {
        imItem = new JMenuItem("100%");
        item = imItem;
        item.setActionCommand("Zoom100");
        item.addActionListener(menuListener);
        menu.add(item);

        imItem = new JMenuItem("75%");
        item = imItem;
        item.setActionCommand("Zoom75");
        item.addActionListener(menuListener);
        menu.add(item);

        imItem = new JMenuItem("50%");
        item = imItem;
        item.setActionCommand("Zoom50");
        item.addActionListener(menuListener);
        menu.add(item);

        imItem = new JMenuItem("25%");
        item = imItem;
        item.setActionCommand("Zoom25");
        item.addActionListener(menuListener);
        menu.add(item);
    }// if

    // A check item rather than a plain item, so updateMenuSelection can show whether the display
    // is not full screen.
    imItem = new JCheckBoxMenuItem("1:1");
    item = imItem;
    item.setActionCommand("Zoomfix");
    item.addActionListener(menuListener);
    menu.add(item);

    ClientFrame.listeners.applyTheme(menu);
    return menu;
}// buildZoomMenu

/**
 * For modes 0 to 2, sets the cursor button icon and HotkeyManager's toggleState, which is 1 only
 * for mode 2 (single). Any other mode leaves both as they were but is still passed to
 * setCursorType.
 */
final public void dockTo(int mode)
{
    switch (mode)
    {
        case 0:
            cursorButton.setIcon(dualIcon);
            HotkeyManager.getInstance().toggleState = 0;
            break;
        case 1:
            cursorButton.setIcon(crosshairsIcon);
            HotkeyManager.getInstance().toggleState = 0;
            break;
        case 2:
            cursorButton.setIcon(singleIcon);
            HotkeyManager.getInstance().toggleState = 1;
            break;
        default:
    }// switch

    ClientFrame.getInstance().setCursorType(mode);
}// dockTo

private void setSyncMode(int mode)
{
    // a negative mode toggles between automatic and manual
    if (mode < 0)
    {
        // For example, from syncMode 3 a negative mode gives 1, because every value other than 1
        // toggles to 1.
        if (syncMode == 1)
            syncMode = 0;
        else
            syncMode = 1;
    }// if
    else
    {
        syncMode = mode;
    }// else

    // The mode is sent as a single byte, then clampToParent updates the icon and leaves
    // syncModeAux alone.
    ClientFrame.connection.sendByte(syncMode);
    clampToParent(syncMode, -1);

    // This runs after clampToParent re-enabled the button, so the button stays disabled until
    // clampToParent is called again with a mode from 0 to 5.
    syncButton.setEnabled(false);
    syncMenuStates();
}// setSyncMode

// a negative aux leaves the stored value unchanged
final public void clampToParent(int mode, int aux)
{
    // The mode is stored even outside 0 to 5. In that case the icon and enabled state are left as
    // they were, and updateMenuSelection skips the sync radio items.
    syncMode = mode;
    switch (syncMode)
    {
        case 0:
            syncButton.setIcon(syncAutoIcon);
            syncButton.setEnabled(true);
            break;
        case 1:
            syncButton.setIcon(syncManualIcon);
            syncButton.setEnabled(true);
            break;
        case 2:
            syncButton.setIcon(syncAutoMacIcon);
            syncButton.setEnabled(true);
            break;
        case 3:
            syncButton.setIcon(redHatIcon);
            syncButton.setEnabled(true);
            break;
        case 4:
            syncButton.setIcon(null);
            syncButton.setEnabled(true);
            break;
        case 5:
            syncButton.setIcon(syncOffIcon);
            syncButton.setEnabled(true);
            break;
        default:
    }// switch

    if (aux >= 0)
        syncModeAux = aux;

    // Copies the new icon and enabled state to the menu items and reselects the sync radio item in
    // the menu bar.
    syncMenuStates();
}// clampToParent

/**
 * Returns true only when feature 9 is enabled, syncModeAux is 0 or less, and the saved cursor mode
 * is 2 (single). With the initial syncModeAux of 1 it stays false until clampToParent passes aux
 * 0.
 */
final public boolean isSyncAvailable()
{
    if (!AppConfig.isFeatureEnabled(9))
        return false;

    if (syncModeAux > 0)
        return false;

    if (ClientFrame.settings.getCursorMode() != 2)
        return false;

    return true;
}// isSyncAvailable

private static void copyButtonState(JMenuItem imi, JButton b)
{
    // Copies only the enabled state and the icon; text, tooltip and selection are untouched.
    imi.setEnabled(b.isEnabled());
    imi.setIcon(b.getIcon());
}// copyButtonState

private void syncMenuItem(JButton b)
{
    // The popup and the menu bar are each searched by the button's command. When findMenuItem
    // gives null, that copy is skipped.
    JMenuItem imi = findMenuItem(popupMenu, b.getActionCommand());
    if (imi != null)
        copyButtonState(imi, b);

    imi = findMenuItem(menuBar, b.getActionCommand());
    if (imi != null)
        copyButtonState(imi, b);
}// syncMenuItem

/**
 * Copies the enabled state and icon of the cursor, sync, media and settings buttons onto their
 * menu items, then refreshes the selections in the menu bar only. Callers that show the popup call
 * updateMenuSelection on it themselves.
 */
private void syncMenuStates()
{
    syncMenuItem(cursorButton);
    syncMenuItem(syncButton);
    syncMenuItem(vmediaButton);
    syncMenuItem(settingsButton);
    syncMenuItem(cursorButton);
    updateMenuSelection(menuBar);
}// syncMenuStates

/**
 * Sets radio, check, enabled and visible states under parent from the saved cursor mode, syncMode,
 * DisplayScale and the device's gray flag.
 */
private void updateMenuSelection(JComponent parent)
{
    JMenuItem item;
    // The cursor mode must be 0 to 2, because it indexes cursorCommands directly.
    int mode = settings.getCursorMode();
    item = findMenuItem(parent, cursorCommands[mode]);
    if (item != null)
        item.setSelected(true);

    // The range check keeps a sync mode outside 0 to 5, which clampToParent can store, from
    // indexing past the array.
    if ((syncMode >= 0) && (syncMode < syncModeCommands.length))
    {
        item = findMenuItem(parent, syncModeCommands[syncMode]);
        if (item != null)
            item.setSelected(true);
    }// if

    // Every zoom item is cleared first, then at most one is selected from DisplayScale's mode: 1
    // selects 100%, 2 selects 75%, 3 selects 50% and 4 selects 25%, while any other mode selects
    // none.
    JMenuItem zoom100 = findMenuItem(parent, "Zoom100");
    if (zoom100 != null)
        zoom100.setSelected(false);

    JMenuItem zoom75 = findMenuItem(parent, "Zoom75");
    if (zoom75 != null)
        zoom75.setSelected(false);

    JMenuItem zoom50 = findMenuItem(parent, "Zoom50");
    if (zoom50 != null)
        zoom50.setSelected(false);

    JMenuItem zoom25 = findMenuItem(parent, "Zoom25");
    if (zoom25 != null)
        zoom25.setSelected(false);

    JMenuItem zoomfix = findMenuItem(parent, "Zoomfix");
    if (zoomfix != null)
        zoomfix.setSelected(false);

    switch (DisplayScale.getDisplayMode())
    {
        case 1:
            if (zoom100 != null)
                zoom100.setSelected(true);
            break;
        case 2:
            if (zoom75 != null)
                zoom75.setSelected(true);
            break;
        case 3:
            if (zoom50 != null)
                zoom50.setSelected(true);
            break;
        case 4:
            if (zoom25 != null)
                zoom25.setSelected(true);
            break;
        default:
    }// switch

    // 1:1 is checked whenever the display is not full screen, regardless of the display mode
    // above.
    if (!DisplayScale.isFullScreen())
        if (zoomfix != null)
            zoomfix.setSelected(true);

    // Zoom is enabled only on a decorated display, which matches onAction popping the zoom menu
    // only then.
    item = findMenuItem(parent, "Zoom");
    if (item != null)
    {
        if (DisplayScale.isDecorated())
            item.setEnabled(true);
        else
            item.setEnabled(false);
    }// if

    // While grayDisabled is nonzero the Gray item is hidden rather than disabled, unlike the Gray
    // button, which updateState disables.
    item = findMenuItem(parent, "Gray");
    if (item != null)
    {
        if (ClientFrame.getInstance().deviceStatus.grayDisabled == 0)
            item.setVisible(true);
        else
            item.setVisible(false);
    }// if
}// updateMenuSelection
}// class ControlToolbar
