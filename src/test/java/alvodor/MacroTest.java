package alvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicComboPopup;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.KvmDevice;

public class MacroTest {
    /** Right Ctrl + x, then y: the keys recorded and the keys the device gets when they play. */
    static final int[][] KEYS = {{KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT},
        {KeyEvent.KEY_PRESSED, KeyEvent.VK_X, KeyEvent.KEY_LOCATION_STANDARD}, {KeyEvent.KEY_RELEASED, KeyEvent.VK_X, KeyEvent.KEY_LOCATION_STANDARD},
        {KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT},
        {KeyEvent.KEY_PRESSED, KeyEvent.VK_Y, KeyEvent.KEY_LOCATION_STANDARD}, {KeyEvent.KEY_RELEASED, KeyEvent.VK_Y, KeyEvent.KEY_LOCATION_STANDARD}};
    static final List<String> PLAYED = Arrays.asList("mods 0x10", "press 27", "release 27", "mods 0x00", "press 28", "release 28");

    static KvmDevice device;
    static ClientFrame frame;
    static MacroDialog dialog;

    @BeforeClass
    public static void login() throws Exception {
        device = StandInClient.startDevice();
        frame = StandInClient.connect();
        StandInClient.onEdt(() -> frame.actionPerformed(new ActionEvent(frame, 0, "Macro")));
        dialog = StandInClient.waitForShowing(MacroDialog.class, d -> true);
    }

    @Test
    public void recordedUserMacroPlaysFromTheDialogAndTheMacroMenu() throws Exception {
        int row = record("ConfigMacro");
        int sent = device.keyLog().size();
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(row, row);
            button("Play").doClick();
        });
        waitForPlay(sent);
        if (StandInClient.find(frame.toolbar.expandedPanel, AbstractButton.class, "MacroParent") == null) {
            StandInClient.onEdt(() -> StandInClient.find(frame.toolbar.expandedPanel, AbstractButton.class, "TextMenu").doClick());
        }
        JMenu menu = (JMenu) StandInClient.find(frame.toolbar.expandedPanel, AbstractButton.class, "MacroParent");
        JMenuItem item = StandInClient.onEdt(() -> {
            frame.toolbar.onAction(new ActionEvent(menu, 0, "MacroParent"));
            return ((JMenu) menu.getItem(1)).getItem(row);
        });
        sent = device.keyLog().size();
        StandInClient.onEdt(() -> item.doClick());
        waitForPlay(sent);
        sent = device.keyLog().size();
        StandInClient.onEdt(() -> frame.toolbar.playMlistButton.doClick());
        StandInClient.waitFor("the toolbar's macro list", () -> ChatTest.get(frame, "cb") != null && ((Component) ChatTest.get(frame, "cb")).isShowing());
        StandInClient.onEdt(() -> {
            JList list = ((BasicComboPopup) ChatTest.get(frame, "cb")).getList();
            Rectangle cell = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false));
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        waitForPlay(sent);
    }

    @Test
    public void userMacroHotkeyWithTheRightAltPlaysIt() throws Exception {
        int row = record("ConfigMacro");
        int[][] hotkey = {{KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT},
            {KeyEvent.KEY_PRESSED, KeyEvent.VK_F10, KeyEvent.KEY_LOCATION_STANDARD}, {KeyEvent.KEY_RELEASED, KeyEvent.VK_F10, KeyEvent.KEY_LOCATION_STANDARD},
            {KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT}};
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(row, row);
            button("SetHK").doClick();
            type(dialog.macroTable, hotkey);
            button("Save").doClick();
        });
        assertEquals("AltF10", dialog.tableModel.getValueAt(row, 3));
        int sent = device.keyLog().size();
        StandInClient.onEdt(() -> type(frame.display, hotkey));
        waitForPlay(sent);
        assertTrue(!device.keyLog().contains("press 67"));
    }

    @Test
    public void editedStepsMoveOnlyWhilePressesAndReleasesBalance() throws Exception {
        int row = record("ConfigMacro");
        Macro macro = (Macro) HotkeyManager.getInstance().getExtraMacros().get(row);
        String recorded = steps(macro);
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(row, row);
            button("EditList").doClick();
            dialog.macroTable.setRowSelectionInterval(2, 2);
            button("MoveUp").doClick();
        });
        assertEquals(recorded, steps(macro));
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(1, 1);
            button("MoveUp").doClick();
            button("Edit_Save").doClick();
        });
        assertEquals(KeyEvent.VK_X, ((LayoutBox) macro.conditions.get(0)).top);
        assertEquals(KeyEvent.VK_CONTROL, ((LayoutBox) macro.conditions.get(1)).top);
    }

    @Test
    public void changingTheListWhileRecordingKeepsTheMacroAsItWas() throws Exception {
        int row = record("ConfigMacro");
        Macro macro = (Macro) HotkeyManager.getInstance().getExtraMacros().get(row);
        String recorded = steps(macro);
        Vector hotkey = new Vector(macro.actions);
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(row, row);
            button("Record").doClick();
        });
        MacroRecordDialog recorder = StandInClient.waitForShowing(MacroRecordDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            StandInClient.find(recorder, AbstractButton.class, "Show").doClick();
            button("ConfigServer").doClick();
            button("ConfigMacro").doClick();
            HotkeyManager.getInstance().setEnabled(true);
        });
        assertEquals(recorded, steps(macro));
        assertEquals(hotkey, macro.actions);
    }

    @Test
    public void exportedMacroFileImportsAgainWithItsKeys() throws Exception {
        int row = record("ConfigMacro");
        Macro macro = (Macro) HotkeyManager.getInstance().getExtraMacros().get(row);
        File file = new File("export.mcr").getAbsoluteFile();
        file.delete();
        StandInClient.click(button("ExportList"));
        choose(file);
        StandInClient.waitFor("the file", () -> file.length() > 0);
        StandInClient.onEdt(() -> {
            dialog.macroTable.setRowSelectionInterval(row, row);
            button("DeleteList").doClick();
        });
        assertTrue(!HotkeyManager.getInstance().getExtraMacros().contains(macro));
        StandInClient.click(button("ImportList"));
        choose(file);
        MacroListDialog list = StandInClient.waitForShowing(MacroListDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            for (int i = 0; i < list.macros.size(); i++) {
                list.macroTable.getModel().setValueAt(((Macro) list.macros.get(i)).name.equals(macro.name), i, 1);
            }
            StandInClient.find(list, AbstractButton.class, "OK").doClick();
        });
        Vector macros = HotkeyManager.getInstance().getExtraMacros();
        Macro imported = (Macro) macros.get(macros.size() - 1);
        assertEquals(macro.name, imported.name);
        assertEquals(steps(macro), steps(imported));
    }

    @Test
    public void userMacrosAreKeptInTheSettingsFile() throws Exception {
        Macro macro = (Macro) HotkeyManager.getInstance().getExtraMacros().get(record("ConfigMacro"));
        ClientFrame.settings.saveSettings();
        File file = new File("javaclient.dat");
        HotkeyManager kept = new HotkeyManager();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            in.readInt();
            LanguageStrings.getInstance().readState(in);
            assertTrue(kept.readState(in));
        } finally {
            file.delete();
        }
        Macro read = (Macro) kept.getExtraMacros().get(kept.getExtraMacros().size() - 1);
        assertEquals(macro.name, read.name);
        assertEquals(steps(macro), steps(read));
    }

    @Test
    public void systemMacrosGoToTheDeviceAndComeBack() throws Exception {
        StandInClient.onEdt(() -> button("ConfigServer").doClick());
        int row = record("ConfigServer");
        String name = (String) dialog.tableModel.getValueAt(row, 2);
        StandInClient.onEdt(() -> button("ConfigMacro").doClick());
        StandInClient.waitFor("the system macros at the device", () -> device.macros.names().equals(Collections.singletonList(name)));
        StandInClient.onEdt(() -> button("ConfigServer").doClick());
        StandInClient.waitFor("the system macros from the device", () -> dialog.tableModel.getRowCount() == 1);
        assertEquals(name, dialog.tableModel.getValueAt(0, 2));
        assertEquals("CtrlXY", dialog.tableModel.getValueAt(0, 4));
        for (int i = 1; i < 10; i++) {
            StandInClient.onEdt(() -> button("Addlist").doClick());
        }
        StandInClient.click(button("Addlist"));
        JOptionPane full = StandInClient.waitForShowing(JOptionPane.class, p -> true);
        assertEquals("System Macro Max Number is 10", full.getMessage());
        StandInClient.onEdt(() -> {
            full.setValue(JOptionPane.OK_OPTION);
            dialog.macroTable.selectAll();
            button("DeleteList").doClick();
            button("ConfigMacro").doClick();
        });
        StandInClient.waitFor("no system macros at the device", () -> device.macros.names().isEmpty());
    }

    /** Records the keys as a new macro in the list and returns its row. */
    private static int record(String list) throws Exception {
        StandInClient.onEdt(() -> {
            button(list).doClick();
            dialog.macroTable.clearSelection();
            button("Record").doClick();
        });
        MacroRecordDialog recorder = StandInClient.waitForShowing(MacroRecordDialog.class, d -> true);
        StandInClient.onEdt(() -> {
            type(frame.display, KEYS);
            StandInClient.find(recorder, AbstractButton.class, "Done").doClick();
        });
        return dialog.tableModel.getRowCount() - 1;
    }

    /** The keys {event id, key code, location} go to the component as the keyboard sends them to the focused one. */
    private static void type(Component target, int[][] keys) {
        for (int[] k : keys) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(target,
                new KeyEvent(target, k[0], System.currentTimeMillis(), 0, k[1], KeyEvent.CHAR_UNDEFINED, k[2]));
        }
    }

    private static AbstractButton button(String command) {
        return StandInClient.find(dialog, AbstractButton.class, command);
    }

    private static void choose(File file) throws Exception {
        JFileChooser chooser = StandInClient.waitForShowing(JFileChooser.class, c -> true);
        StandInClient.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static String steps(Macro macro) {
        StringBuilder b = new StringBuilder();
        for (Object o : macro.conditions) {
            LayoutBox step = (LayoutBox) o;
            b.append(step.height).append(' ').append(step.top).append(' ').append(step.width).append(' ').append(step.left).append(';');
        }
        return b.toString();
    }

    private static void waitForPlay(int sent) throws InterruptedException {
        StandInClient.waitFor(PLAYED + " at the device", () -> {
            List<String> keys = device.keyLog();
            keys = new ArrayList<>(keys.subList(sent, keys.size()));
            keys.removeIf("release all"::equals);
            return Collections.indexOfSubList(keys, PLAYED) >= 0;
        });
        StandInClient.waitFor("the end of the play", () -> !HotkeyManager.getInstance().sending);
    }
}
