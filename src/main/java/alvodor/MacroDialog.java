/*
 * Provides a Swing dialog for three macro lists held by HotkeyManager: hotkeys, user macros, and
 * system macros that are uploaded through ClientFrame.connection. In it you can browse the lists,
 * record key steps into them, play them, and import or export user macros as checksummed binary
 * files. One JTable serves both the list view (tableModel) and a single macro's steps
 * (stepTableModel); because automatic column creation is off, every model swap must be followed by
 * a hand-built column set. Buttons and popup items carry action-command strings that handleCommand
 * compares, and handleRecordCommand handles the record dialog's RecordControl, Done, Cancel and
 * Show commands. Before a macro's steps are cleared or edited they are copied into backupSteps, so
 * every cancel path can put the old steps back.
 */
package alvodor;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class MacroDialog extends JDialog
{
    HotkeyManager macroManager;
    private Vector hotkeyMacros;  // hotkey macros
    private Vector userMacros;    // user macros
    /**
     * Sent over the connection by uploadSystemMacros when changed; the ConfigServer command
     * empties it every time that view is entered.
     */
    private Vector systemMacros;  // system macros kept on the server
    
    /**
     * The list that deleteSelected, startEditing and the Record command index into; it starts as
     * userMacros, and only the ConfigMacro and ConfigServer commands reassign it.
     */
    private Vector currentMacros = null;
    Macro currentMacro;                    // being edited
    /**
     * Step vector that recordKey appends to, moveSelected reorders and Clear empties. It is the
     * macro's own conditions vector (recording, editing) or actions vector (hotkey capture), not a
     * copy, so changes land in the macro directly.
     */
    private Vector currentSteps;         // being recorded or edited
    /**
     * Copy of the steps taken before a recording, edit or hotkey capture changes them; Cancel,
     * Edit_Cancel and the record dialog's Cancel write it back into the macro.
     */
    Vector backupSteps;
    int editMode = 0;   // 1: record  2: play  3: setting hotkey
    /**
     * Picks the list shown: 0 user macros, 1 hotkeys, 2 system macros, as set by ConfigMacro,
     * ConfigHotkey and ConfigServer; it starts at 1 to match the hotkey rows the constructor
     * loads.
     */
    int listType = 1;
    private int cursor = 0;
    /**
     * Time of the last recorded step in milliseconds; recordKey stores the gap since it as each
     * step's delay, so each path that starts or resumes recording resets it first.
     */
    long lastEventTime;

    /**
     * -1 means not yet seeded; addMacro seeds it from the list size once and keeps counting up, so
     * generated names keep climbing across calls.
     */
    private int userMacroCounter = -1;
    private int systemMacroCounter = -1;
    private JPopupMenu playPopup;

    /**
     * Created on first use by the Record or HideWin command and reused afterwards.
     */
    MacroRecordDialog recordDialog;

    
    /**
     * Model for whichever macro list is shown; the table is switched back to it whenever step
     * editing or recording ends.
     */
    protected MacroTableModel tableModel;
    /**
     * Model for the steps of one macro, shown by startEditing while editing or recording.
     */
    private KeyHistoryTableModel stepTableModel;

    JTable macroTable = new JTable();
    private JScrollPane tableScroll = new JScrollPane(macroTable);

    private JButton playButton = new JButton("Play");
    private JButton playOptButton = new JButton(">");
    private JButton insertButton = new JButton("Insert");
    private JButton removeButton = new JButton("Remove");
    private JButton recordButton = new JButton("Record");
    private JButton addButton = new JButton("Add");
    private JButton deleteButton = new JButton("Delete");
    private JButton resetButton = new JButton("Reset");
    private JButton editButton = new JButton("Edit");
    private JButton setHotkeyButton = new JButton("Set Hotkey");
    private JButton importButton = new JButton("Import");
    private JButton exportButton = new JButton("Export");
    private JButton searchButton = new JButton("Search");
    private JButton saveButton = new JButton("Save");
    private JButton cancelButton = new JButton("Cancel");
    private JButton moveUpButton = new JButton("Move Up");
    private JButton moveDownButton = new JButton("Move Down");
    private JButton hideWindowButton = new JButton("Hide Window");
    private JButton continueButton = new JButton("Continue");
    private JButton exitButton = new JButton("Exit");
    private JButton pauseButton = new JButton("Pause");
    private JButton clearButton = new JButton("Clear");
    private JButton stopButton = new JButton("Stop");

    private JLabel statusLabel = new JLabel("");
    private JLabel searchLabel = new JLabel("Search Marco:");
    private JRadioButton byNameRadio = new JRadioButton("By Name ", true);
    private JRadioButton byKeyRadio = new JRadioButton("By Key ", false);
    
   
    private JRadioButton userMacrosRadio = new JRadioButton("User Macros", false);
    private JRadioButton hotkeysRadio = new JRadioButton("Hotkeys", true);
    private JRadioButton systemMacrosRadio = new JRadioButton("System Macros", false);

    private JTextField searchField = new JTextField();
    private JScrollPane listScroll = new JScrollPane();
    
    private ActionListener recordActionListener;
    private ActionListener commandListener;
    private KeyListener globalKeyListener;
    private KeyListener tableKeyListener;

    /**
     * Static, so shared by every instance: the MacroTableModel columns that applyColumns builds;
     * setColumnRange and setDefaultColumns rewrite all six flags each time.
     */
    private static boolean[] columnEnabled = {true, true, true, true, true, true};   // corresponding to table model columns
    
    /**
     * Set when the system list changes; uploadSystemMacros sends the list while this is true and
     * then clears it.
     */
    private boolean dirty = false;
    private JFrame owner;

	public MacroDialog(final JFrame owner) {
		super(owner,LanguageStrings.getInstance().translate("Macros"),false);
        new LinkedList();
        new JFrame();
        playPopup = new JPopupMenu();
        
		this.owner = owner;
        // The three lists come from the HotkeyManager singleton; the table starts on the hotkey
        // list, which is why listType starts at 1 and the hotkey layout is applied below.
        macroManager = HotkeyManager.getInstance();
        hotkeyMacros = macroManager.getMacros();
        userMacros = macroManager.getExtraMacros();
        systemMacros = macroManager.getLoadedMacros();
        currentMacros = userMacros;

        tableModel = new MacroTableModel(this);
        stepTableModel = new KeyHistoryTableModel();
        tableModel.setRows(hotkeyMacros);

        // The action-command relay for the record dialog is created now, but the dialog itself is
        // created lazily when first needed.
        recordActionListener = new MacroRecordCommandRelay(this);
        commandListener = new FrameSecondActionListener(this);
        globalKeyListener = new KeyForwardListener(this);
        tableKeyListener = new TableKeyListener(this);
        // Key events from the client frame's keyboard manager go to the forwarder, and the table
        // gets its own key listener as well.
        ClientFrame.getInstance().keyboardManager.setKeyListener(globalKeyListener);
        macroTable.addKeyListener(tableKeyListener);
		macroTable.getTableHeader().setReorderingAllowed(false);
        // Columns are not derived from the model; applyColumns and rebuildColumns add them by
        // hand, so every later setModel call is followed by one of them.
        macroTable.setAutoCreateColumnsFromModel(false);
        macroTable.setModel(tableModel);


        // Model columns 1, 2 and 3 for the hotkey view; the end index is excluded.
        setColumnRange(macroTable, 1, 4);

        JTableHeader listenedHeader = macroTable.getTableHeader();
        listenedHeader.setUpdateTableInRealTime(false);


        listScroll.setSize(550,150);
        listScroll.getViewport().add(macroTable);
        // The bounds set here replace the size set just above.
        listScroll.setBounds(10,45,350,260);

		// The popup behind the > button offers two play variants that reach playMacro with block
		// modes 0 and 1.
		JMenuItem mi = new JMenuItem(LanguageStrings.getInstance().translate("Play Without Wait"));

        mi.addActionListener(commandListener);
        mi.setActionCommand("PLAY_DIRECT");
		playPopup.add(mi);

        mi = new JMenuItem(LanguageStrings.getInstance().translate("Play With Time Control"));
        mi.addActionListener(commandListener);
        mi.setActionCommand("PLAY_WITH_TIME");
        playPopup.add(mi);
        
        DefaultListSelectionModel cur_model = new DefaultListSelectionModel();
		cur_model.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		cur_model.setLeadAnchorNotificationEnabled(false);
        tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        tableScroll.setVisible(true);

        tableScroll.setVisible(true);

        exportButton.setToolTipText(LanguageStrings.getInstance().translate("Export a Macro"));
        statusLabel.setText("");

        // By Name and By Key are exclusive; SearchList reads byKeyRadio to choose the filter mode.
        ButtonGroup filterGroup = new ButtonGroup();
        filterGroup.add(byNameRadio);
        filterGroup.add(byKeyRadio);
        
        // Exactly one list radio is selected at a time; closeWindow checks systemMacrosRadio to
        // decide whether to switch back to hotkeys.
        ButtonGroup macroTypeGroup = new ButtonGroup();
        macroTypeGroup.add(hotkeysRadio);
        macroTypeGroup.add(userMacrosRadio);
        macroTypeGroup.add(systemMacrosRadio);
        
        // Zero margins give each label the whole fixed width of its button.
        moveUpButton.setMargin(new Insets(0,0,0,0));
        recordButton.setMargin(new Insets(0,0,0,0));
        playOptButton.setMargin(new Insets(0,0,0,0));
        playButton.setMargin(new Insets(0,0,0,0));
        removeButton.setMargin(new Insets(0,0,0,0));
        insertButton.setMargin(new Insets(0,0,0,0));
        continueButton.setMargin(new Insets(0,0,0,0));
        hideWindowButton.setMargin(new Insets(0,0,0,0));
        pauseButton.setMargin(new Insets(0,0,0,0));
        stopButton.setMargin(new Insets(0,0,0,0));
        setHotkeyButton.setMargin(new Insets(0,0,0,0));
        clearButton.setBounds(370,237,110,25);
        clearButton.setMargin(new Insets(0,0,0,0));
        cancelButton.setMargin(new Insets(0,0,0,0));
        moveDownButton.setMargin(new Insets(0,0,0,0));

        userMacrosRadio.setBounds(140, 20, 150, 25);
        hotkeysRadio.setBounds(20, 20, 110, 25);
        systemMacrosRadio.setBounds(290, 20, 150, 25);
        statusLabel.setBounds(440, 20, 200, 25); 
        searchLabel.setBounds(10, 305, 120, 25);
        byNameRadio.setBounds(130, 305, 120, 25);
        byKeyRadio.setBounds(250, 305, 120, 25);
        searchField.setBounds(10, 332, 256, 25);
        searchButton.setBounds(270, 332, 90, 25);
        searchButton.setMargin(new Insets(0,0,0,0));
        exitButton.setMargin(new Insets(0,0,0,0));

        // Absolute bounds for a null layout. Several buttons share one slot: Record and Stop at y
        // 77; Add, Pause and Continue at 109; Delete and Hide Window at 141; Edit, Reset and Save
        // at 173. The show*Layout methods keep only one of each stack visible.
        playButton.setBounds(370,45,90,25);
        playOptButton.setBounds(460,45,20,25);
        recordButton.setBounds(370,77,110,25);
        stopButton.setBounds(370,77,110,25);
        pauseButton.setBounds(370,109,110,25);
        addButton.setBounds(370,109,110,25);
        continueButton.setBounds(370,109,110,25);
        deleteButton.setBounds(370,141,110,25);
        editButton.setBounds(370,173,110,25);
        resetButton.setBounds(370,173,110,25);
        saveButton.setBounds(370,173,110,25);
        cancelButton.setBounds(370,205,110,25);
        setHotkeyButton.setBounds(370,205,110,25);
        importButton.setBounds(370,237,110,25);
        exportButton.setBounds(370,269,110,25);
        moveUpButton.setBounds(370,237,110,25);
        moveDownButton.setBounds(370,269,110,25);
        hideWindowButton.setBounds(370,141,110,25);
        exitButton.setBounds(370,332,110,25);

        // Puts the buttons in the hotkey-list state before they are added, matching the hotkey
        // rows loaded above.
        showHotkeyLayout();

        JTableHeader macroHeader = macroTable.getTableHeader();
        macroHeader.addMouseListener(new TableMouseListener(this));
        
        // These strings are what handleCommand compares case-insensitively; a label and its
        // command can differ: Continue sends Edit_Record, Stop sends Edit_Save and Pause sends
        // Edit_Pause.
        userMacrosRadio.addActionListener(commandListener);
        userMacrosRadio.setActionCommand("ConfigMacro");
        hotkeysRadio.addActionListener(commandListener);
        hotkeysRadio.setActionCommand("ConfigHotkey");
        systemMacrosRadio.addActionListener(commandListener);
        systemMacrosRadio.setActionCommand("ConfigServer");
        moveUpButton.addActionListener(commandListener);
        moveUpButton.setActionCommand("MoveUp");
        moveDownButton.addActionListener(commandListener);
        moveDownButton.setActionCommand("MoveDown");

        playOptButton.addActionListener(commandListener);
        playOptButton.setActionCommand("PlayOpt");
        playButton.addActionListener(commandListener);
        playButton.setActionCommand("Play");
        addButton.addActionListener(commandListener);
        addButton.setActionCommand("Addlist");
        deleteButton.addActionListener(commandListener);
        deleteButton.setActionCommand("DeleteList");
        recordButton.addActionListener(commandListener);
        recordButton.setActionCommand("Record");
        editButton.addActionListener(commandListener);
        editButton.setActionCommand("EditList");
        setHotkeyButton.addActionListener(commandListener);
        setHotkeyButton.setActionCommand("SetHK");
        importButton.addActionListener(commandListener);
        importButton.setActionCommand("ImportList");
        exportButton.addActionListener(commandListener);
        exportButton.setActionCommand("ExportList");
        searchButton.addActionListener(commandListener);
        searchButton.setActionCommand("SearchList");
        exitButton.addActionListener(commandListener);
        exitButton.setActionCommand("Exit");
        cancelButton.addActionListener(commandListener);
        cancelButton.setActionCommand("Cancel");
        saveButton.addActionListener(commandListener);
        saveButton.setActionCommand("Save");
        clearButton.addActionListener(commandListener);
        clearButton.setActionCommand("Clear");
        resetButton.addActionListener(commandListener);
        resetButton.setActionCommand("Reset");
        hideWindowButton.addActionListener(commandListener);
        hideWindowButton.setActionCommand("HideWin");
        pauseButton.addActionListener(commandListener);
        pauseButton.setActionCommand("Edit_Pause");
        continueButton.addActionListener(commandListener);
        continueButton.setActionCommand("Edit_Record");
        stopButton.addActionListener(commandListener);
        stopButton.setActionCommand("Edit_Save");
        
        // The title-bar close does nothing by itself; the window events go to
        // FrameWindowCloseListener instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().add(listScroll);
        setResizable(false);

        setSize(550,390);
        // Places the dialog relative to the owner's size and position, clamped at 0. For example,
        // an owner at x 100 and 1280 wide gives x = 1280 - 460 - 100 - 20 = 700, and one at y 50
        // and 800 high gives y = 800 - 420 - 50 - 80 = 250.
        Rectangle bounds = owner.getBounds();
        int x = bounds.width - 460 - bounds.x - 20;
        int y = bounds.height - 420 - bounds.y - 80;
        if (x < 0)
        {
            x = 0;
        }
        if (y < 0)
        {
            y = 0;
        }
        this.setLocation(new Point(x,y));
        addWindowListener(new FrameWindowCloseListener(this));
        this.setFocusable(true);

        // Null layout, so the bounds set above decide every component's place.
        getContentPane().setLayout(null);
        getContentPane().add(playButton);
        getContentPane().add(playOptButton);
        getContentPane().add(saveButton);
        getContentPane().add(cancelButton);
        getContentPane().add(moveUpButton);
        getContentPane().add(moveDownButton);
        getContentPane().add(continueButton);

        getContentPane().add(insertButton);
        getContentPane().add(removeButton);
        getContentPane().add(recordButton);
        getContentPane().add(addButton);
        getContentPane().add(deleteButton);
        getContentPane().add(resetButton);

        getContentPane().add(editButton);
        getContentPane().add(setHotkeyButton);
        getContentPane().add(importButton);
        getContentPane().add(exportButton);
        getContentPane().add(stopButton);
        getContentPane().add(pauseButton);
        getContentPane().add(hideWindowButton);
        getContentPane().add(clearButton);
        getContentPane().add(statusLabel);

        getContentPane().add(searchLabel);
        getContentPane().add(hotkeysRadio);
        getContentPane().add(userMacrosRadio);
        getContentPane().add(systemMacrosRadio);
        getContentPane().add(byNameRadio);
        getContentPane().add(byKeyRadio);
        getContentPane().add(searchField);
        getContentPane().add(searchButton);
        getContentPane().add(exitButton);
        ClientFrame.listeners.refreshComponent(this);
	}

    /**
     * Appends a macro with a generated unused name to the user list (listType 0) or the system
     * list (listType 2), then selects it and starts editing its name. For example, with 3 user
     * macros and the counter unseeded, the loop tries NewMacro3, then NewMacro4 if that is taken,
     * and leaves the counter one past the name used.
     */
    private void addMacro() {
        int row = macroTable.getSelectedRow();
        // new macros are appended at the end
        int endRow = tableModel.getRowCount();
        Macro newMacro = new Macro();
        if (listType == 0) {
            if (userMacroCounter == -1) {
                userMacroCounter = userMacros.size();
            }

            do {
                newMacro.name = "NewMacro" + userMacroCounter;
                userMacroCounter++;
            } while (macroManager.isNameTaken(userMacros, newMacro, newMacro.name));
            userMacros.add(newMacro);
            // markModified flags the user list for the manager; system-list changes set dirty
            // instead, so uploadSystemMacros sends them.
            macroManager.markModified();
        }
        else  if (listType == 2) {
            // The system list holds at most ten macros; past that the add is refused with a
            // message.
            if (systemMacros.size() >= 10) {
                SysUtil.showMessage(this,"System Macro Max Number is 10","Message",JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (systemMacroCounter == -1) {
                systemMacroCounter = systemMacros.size();
            }
            do {
                newMacro.name = "NewMacro" + systemMacroCounter;
                systemMacroCounter++;
            } while (macroManager.isNameTaken(systemMacros, newMacro, newMacro.name));
            systemMacros.add(newMacro);
            dirty = true;
        }
        tableModel.fireTableDataChanged();
        // endRow was read before the append, so it is the index of the new last row.
        macroTable.setRowSelectionInterval(endRow, endRow);
        // View column 0 is model column 2 in the user and system views, and applyColumns gives
        // that column a JTextField editor, which the cast relies on; selectAll lets typing replace
        // the generated name.
        macroTable.editCellAt(endRow, 0);
        JTextField editor = (JTextField) macroTable.getEditorComponent();
        editor.selectAll();
        editor.requestFocus();
    }

    /**
     * Removes every selected row from currentMacros, from the highest row down, so that earlier
     * removals do not shift indices still to come; toRowIndex maps each view row to its list
     * index. The lowest deleted row, clamped to the new last row, is then reselected. Deleting
     * rows 2 and 4 of 5 leaves 3 rows and selects row 2; an emptied table gets no selection.
     */
    private void deleteSelected() {
        int[] rows = macroTable.getSelectedRows();
        int lastRow = 0;
        Arrays.sort(rows);
        Vector macros = currentMacros;
        if (listType == 2) {
            dirty = true;
        }
        if (listType == 0) {
            macroManager.markModified();
        }
        for (int i = rows.length - 1; i >= 0; i--) {
            macros.removeElementAt(tableModel.toRowIndex(rows[i]));
            lastRow = rows[i];
        }
        tableModel.fireTableDataChanged();
        
        if (lastRow > tableModel.getRowCount() - 1) {
            lastRow = tableModel.getRowCount() - 1;
        }
        if (lastRow >= 0) {
            macroTable.setRowSelectionInterval(lastRow, lastRow);
        }
    }

    /**
     * Switches the table to the step list of the macro at the given view row, showing its
     * conditions. With backup true, currentSteps is pointed at those conditions and copied to
     * backupSteps; with false both are kept as they are, which the record dialog's Show command
     * relies on to keep the copy taken when recording began.
     */
    private void startEditing(int row, boolean backup) {
        currentMacro = (Macro) currentMacros.get(tableModel.toRowIndex(row));
        if (backup) {
            currentSteps = currentMacro.conditions;
            backupSteps = new Vector(currentSteps);
        }

        stepTableModel.setRows(currentSteps);
        macroTable.setModel(stepTableModel);
        // Needed after setModel because columns are not created from the model.
        rebuildColumns();

        // Save, Cancel and Record now send the step-edit commands; the show*Layout methods set
        // them back to Save, Cancel and Record.
        saveButton.setActionCommand("Edit_Save");
        cancelButton.setActionCommand("Edit_Cancel");
        recordButton.setActionCommand("Edit_Record");
        playButton.setEnabled(false);
        playOptButton.setEnabled(false);

        recordButton.setVisible(true);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        saveButton.setLocation(370,173);
        cancelButton.setLocation(370,205);
        editButton.setVisible(false);
        setHotkeyButton.setVisible(false);
        importButton.setVisible(false);
        exportButton.setVisible(false);
        resetButton.setVisible(false);

        stopButton.setVisible(true);
        pauseButton.setVisible(true);
        hideWindowButton.setVisible(false);
        
        cancelButton.setVisible(true);
        saveButton.setVisible(true);
        moveUpButton.setVisible(true);
        moveDownButton.setVisible(true);
        removeButton.setVisible(true);
        insertButton.setVisible(true);
        continueButton.setVisible(false);
        clearButton.setVisible(false);
        
        saveButton.setVisible(true);
        statusLabel.setText("Edit Mode......");
        // Opening a system macro for editing marks the system list for upload even if nothing is
        // changed.
        if (this.listType == 2) {
            dirty = true;
        }
    }

    /**
     * Dispatches on the action command, compared case-insensitively; a command that matches no
     * branch only reaches the final refresh. Some branches call back into this method with a
     * synthetic event, such as Cancel before the list is switched.
     */
    private void handleCommand(ActionEvent event) {
        if (event.getActionCommand().equalsIgnoreCase("Record")) {
            if (recordDialog == null) {
                recordDialog = new MacroRecordDialog(owner, recordActionListener);
            }
            int row = macroTable.getSelectedRow();
            // With nothing selected, a new macro is added and selected first, so Record has a row
            // to target.
            if (row < 0) {
                addMacro();
                row = macroTable.getSelectedRow();
            }
            int index = tableModel.toRowIndex(row);
            if (index >= 0) {
                currentMacro = (Macro) currentMacros.get(index);
                currentSteps = currentMacro.conditions;
                // The old conditions are copied before clearing so every cancel path can restore
                // them; clear empties the macro's own vector, because currentSteps is that vector.
                backupSteps = new Vector(currentSteps);
                currentSteps.clear();            
                recordDialog.setVisible(true);
                recordDialog.setTitle(LanguageStrings.getInstance().translate("MacroKey"));
                recordDialog.recordButton.setText(LanguageStrings.getInstance().translate("Pause"));
                recordDialog.showButton.setText(LanguageStrings.getInstance().translate("Show"));
                // The main dialog hides while the small record dialog stays up; editMode 1 marks
                // the recording state that Cancel and the list switches check.
                setVisible(false);
                editMode = 1;
                // Resetting the clock makes the first step's delay count from this moment.
                lastEventTime = System.currentTimeMillis();
            }
            if (this.listType == 2) {
                dirty = true;
            }
            // The manager stays disabled until the record dialog's Done or Cancel, or closeWindow,
            // turns it back on.
            macroManager.setEnabled(false);
            ClientFrame.getInstance().restoreFocus();
        }
        else if (event.getActionCommand().equalsIgnoreCase("PlayOpt")) { //>
            playPopup.show(this,(int)(playOptButton.getLocation().getX()), (int)(playOptButton.getLocation().getY()));
        }
        else if (event.getActionCommand().equalsIgnoreCase("Play")) { //Play
            // The plain Play button passes block mode 100; the popup items pass 0, 1 and 2.
            playMacro(100);
        }
        else if (event.getActionCommand().equalsIgnoreCase("Addlist")) { //Add Macro or Hot Key
            addMacro();
        }
        else if (event.getActionCommand().equalsIgnoreCase("DeleteList")) { // delete list
            deleteSelected();
        }
        else if (event.getActionCommand().equalsIgnoreCase("EditList")) { // Edit
            int row = macroTable.getSelectedRow();
            if (row >= 0) {
                startEditing(row, true);
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("EditListNoBak")) { // edit without backup
            int row = macroTable.getSelectedRow();
            if (row >= 0) {
                startEditing(row, false);
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("SetHK")) {  // Set Hotkey
            // Captures a new hotkey: the macro's actions vector is backed up and emptied so the
            // keys that follow fill it, editMode 3 marks this state, and only Save, Cancel and
            // Clear stay usable.
            int row = macroTable.getSelectedRow();
            int index = tableModel.toRowIndex(row);
            
            if (index >= 0) {
                Vector macroSet;
                if (listType == 0) {
                    macroSet = userMacros;
                }
                else if (listType == 2) {
                    macroSet = systemMacros;
                }
                else {
                    macroSet = hotkeyMacros;
                }
                currentMacro = (Macro) macroSet.get(index);
                currentSteps =  currentMacro.actions;
                backupSteps = new Vector(currentSteps);
                currentSteps.clear();            
                editMode = 3;
                cursor = 0;
                playButton.setVisible(true);
                playOptButton.setVisible(true);
                recordButton.setVisible(true);
                addButton.setVisible(true);
                deleteButton.setVisible(true);
                editButton.setVisible(true);
                setHotkeyButton.setVisible(false);
                importButton.setVisible(false);
                exportButton.setVisible(false);

                playButton.setEnabled(false);
                playOptButton.setEnabled(false);
                recordButton.setEnabled(false);
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                editButton.setEnabled(false);
                resetButton.setVisible(false);

                // Save, Cancel and Clear move into the three slots below Set Hotkey while the
                // other list buttons are disabled.
                saveButton.setLocation(370,205);
                cancelButton.setLocation(370,237);
                clearButton.setLocation(370,269);

                cancelButton.setVisible(true);
                saveButton.setVisible(true);
                clearButton.setVisible(true);

                statusLabel.setText("Set Hotkey......");
                macroTable.requestFocus();
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("ImportList")) {
            importMacros();   
        }
        else if (event.getActionCommand().equalsIgnoreCase("ExportList")) {  // Export
            exportMacros();
        }
        else if (event.getActionCommand().equalsIgnoreCase("SearchList")) {  // Search
            // Filter mode 1 matches by key and 0 by name, using the search field's text.
            tableModel.setFilter(byKeyRadio.isSelected() ? 1 : 0,searchField.getText());
        }
        else if (event.getActionCommand().equalsIgnoreCase("ConfigMacro")) {
            // Leaving the system list uploads its pending changes first; an unfinished recording
            // or hotkey capture is cancelled so its backup steps are restored before the table
            // changes.
            currentMacros = userMacros;
            if (this.listType == 2) {
                uploadSystemMacros();
            }
            if (this.listType != 0) {
                if (editMode == 3 || editMode == 1) {
                    handleCommand(new ActionEvent(this, 0, "Cancel"));
                }
                // Setting the model before rebuilding takes the table off any step model; columns
                // 2 to 5 are then built, and the model is set again once the user rows are loaded.
                macroTable.setModel(tableModel);
                listType = 0;
                tableModel.setNameEditable(true);
                setColumnRange(macroTable, 2, 6);
                tableModel.setRows(userMacros);
                macroTable.setModel(tableModel);
                showMacroLayout();
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("ConfigHotkey")) {
            if (this.listType == 2) {
                uploadSystemMacros();
            }
            // Switching to the hotkey view makes names read-only and shows model columns 1 to 3.
            if (this.listType != 1) {
                macroTable.setModel(tableModel);
                tableModel.setNameEditable(false);
                setColumnRange(macroTable, 1, 4);
                listType = 1;
                tableModel.setRows(hotkeyMacros);
                macroTable.setModel(tableModel);
                showHotkeyLayout();
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("ConfigServer")) {  //System
            // Each time this view is entered, the system list is emptied and sendCutText is called
            // with no data; setDefaultColumns shows only model columns 2 and 4.
            currentMacros = systemMacros;
            if (listType != 2) {
                if (editMode == 3 || editMode == 1) {
                    handleCommand(new ActionEvent(this, 0, "Cancel"));
                }
                listType = 2;
                tableModel.setNameEditable(true);
                macroTable.setModel(tableModel);
                setDefaultColumns(macroTable);

                systemMacros.clear();
                tableModel.setRows(systemMacros);
                macroTable.setModel(tableModel);
                showServerLayout();
                ClientFrame.connection.sendCutText(null, 0, 0);
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("MoveUp")) {
            // -1 swaps the selected step with the one above, 1 with the one below.
            moveSelected(-1);
        }
        else if (event.getActionCommand().equalsIgnoreCase("MoveDown")) {
            moveSelected(1);
        }
        else if (event.getActionCommand().equalsIgnoreCase("PLAY_DIRECT")) {
            playMacro(0);
        }
        else if (event.getActionCommand().equalsIgnoreCase("PLAY_WITH_TIME")) {
            playMacro(1);
        }
        else if (event.getActionCommand().equalsIgnoreCase("PLAY_WITH_KBMS_TIME")) {
            playMacro(2);
        }
        else if (event.getActionCommand().equalsIgnoreCase("Exit")) {  //Exit
            closeWindow();
        }
        else if (event.getActionCommand().equalsIgnoreCase("HideWin")) {
            // Shows the record dialog in place of this one, labelling its button Record when idle
            // and Pause in any other mode.
            if (recordDialog == null) {
                recordDialog = new MacroRecordDialog(owner, recordActionListener);
            }
            if (editMode == 0) {
                recordDialog.recordButton.setText(LanguageStrings.getInstance().translate("Record"));
            }
            else {
                recordDialog.recordButton.setText(LanguageStrings.getInstance().translate("Pause"));
            }
            recordDialog.setVisible(true);
            setVisible(false);
        }
        else if (event.getActionCommand().equalsIgnoreCase("Cancel")) { // Cancel
            // Restores the current list's layout, then puts the backup back: into conditions after
            // a recording (editMode 1), and otherwise into actions, as after a hotkey capture.
            if (listType == 1) {
                this.showHotkeyLayout();
            }
            else if (listType == 0) {
                this.showMacroLayout();
            }
            else if (listType == 2) {
                this.showServerLayout();
            }
            if (editMode == 1) {
                currentMacro.conditions = backupSteps;
            }
            else {
                currentSteps = currentMacro.actions;
                currentMacro.actions = backupSteps;
            }
            editMode = 0;
            int row = macroTable.getSelectedRow();
            if (row >= 0) {
                tableModel.fireTableRowsUpdated(row,row);
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("Save")) { // Save
            // A captured hotkey that clashes with another macro's is rejected: the message is
            // shown, the captured keys are cleared for another try and capture mode stays on.
            // Otherwise the layout returns and the manager commits.
            if (macroManager.hasConflict(currentMacro)) {
                showHotkeyConflict(this, currentMacro);
                currentSteps.clear();
                macroTable.requestFocus();
                return;
            }
            if (listType == 1) {
                this.showHotkeyLayout();
            }
            else if (listType == 0) {
                this.showMacroLayout();
            }
            else if (listType == 2) {
                this.showServerLayout();
            }
            editMode = 0;
            macroManager.commit();
        }
        else if (event.getActionCommand().equalsIgnoreCase("Clear")) { // Clear
            // Empties the steps being captured and repaints the selected row so its hotkey shows
            // as cleared.
            currentSteps.clear();
            int row = macroTable.getSelectedRow();
            if (row >= 0) {
                tableModel.fireTableRowsUpdated(row,row);
            }
            macroTable.requestFocus();
        }
        else if (event.getActionCommand().equalsIgnoreCase("Reset")) { // Reset
            // Passes -1 when no row is selected, otherwise the selected row's list index, then
            // repaints and commits.
            int row = macroTable.getSelectedRow();
            if (row == -1) {
                macroManager.resetEntries(-1);
            }
            else {
                macroManager.resetEntries(tableModel.toRowIndex(row));
            }
            tableModel.fireTableDataChanged();
            macroManager.commit();
        }
        else if (event.getActionCommand().equalsIgnoreCase("Edit_Cancel")) { // Cancel
            // Restores the conditions from backupSteps and returns the table to the list model;
            // the column set is rebuilt for the user and system views.
            currentSteps = currentMacro.actions;
            currentMacro.conditions = backupSteps;
            editMode = 0;
            macroTable.setModel(tableModel);
            if (listType == 0) {
                showMacroLayout();
                setColumnRange(macroTable, 2, 6);
            }
            else if (listType == 2) {
                this.showServerLayout();
                setDefaultColumns(macroTable);
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("Edit_Save")) { // Save
            // The steps were edited in place, so saving only leaves step mode and returns to the
            // list view.
            editMode = 0;
            macroTable.setModel(tableModel);
            if (listType == 0) {
                showMacroLayout();
                setColumnRange(macroTable, 2, 6);
            }
            else if (listType == 2) {
                this.showServerLayout();
                setDefaultColumns(macroTable);
            }
        }
        else if (event.getActionCommand().equalsIgnoreCase("Edit_Record")) { // Edit Record
            // Resumes recording into the steps currently shown, with the clock reset so the next
            // delay starts now.
            editMode = 1;
            showRecordLayout();
            lastEventTime = System.currentTimeMillis();
            ClientFrame.getInstance().restoreFocus();
        }
        else if (event.getActionCommand().equalsIgnoreCase("Edit_Pause")) { // Edit Pause
            editMode = 0;
            showPausedLayout();
            
        }
        // Runs after every command, including synthetic ones, so visibility and label changes take
        // effect.
        ClientFrame.listeners.refreshComponent(this);
    }

    private void uploadSystemMacros() {
        // && binds tighter than ||, so dirty alone triggers an upload in any view, while table
        // edits count only when the system list is shown.
        if (this.listType == 2 && tableModel.isModified() || dirty) {
            Vector sysList = macroManager.getLoadedMacros();
            // Allows 4096 bytes per macro plus 4: three macros give (3 << 12) + 4 = 12292 bytes.
            // saveEntries returns the length filled, and only that many bytes are sent.
            int len = (sysList.size() << 12) + 4;
            byte[] answer = new byte[len];
            len = macroManager.saveEntries(answer);
            ClientFrame.connection.sendCutText(answer,0,len);
            // Clearing both flags makes a second call send nothing until new changes arrive.
            dirty = false;
            tableModel.clearModified();
        }
    }

    /**
     * Ends any recording state, re-enables the manager and uploads pending system changes before
     * hiding. If the system list was showing, the view switches back to hotkeys; the upload has
     * already cleared both flags, so the upload inside ConfigHotkey finds nothing pending.
     */
    final void closeWindow() {
        editMode = 0;
        macroManager.setEnabled(true);
        uploadSystemMacros();
        this.setVisible(false);
        if (systemMacrosRadio.isSelected()) {
            hotkeysRadio.setSelected(true);
            handleCommand(new ActionEvent(this, 0, "ConfigHotkey"));
        }
        ClientFrame.getInstance().restoreFocus();
           
    }
    
    /**
     * Replaces every table column with one per KeyHistoryTableModel column, removing from the last
     * index down so each removal leaves the remaining indices valid.
     */
    private void rebuildColumns() {
        int columnCount = macroTable.getColumnModel().getColumnCount();
        for (int i = columnCount; i > 0; i--) {
            macroTable.removeColumn(macroTable.getColumnModel().getColumn(i - 1));
        }
        for (int j = 0; j < KeyHistoryTableModel.columns.length; j++) {
            TableColumn column = new TableColumn(j,KeyHistoryTableModel.columns[j].width);
            macroTable.addColumn(column);
        }
    }
                 
    /**
     * Reads a .mcr file in the layout exportMacros writes: version 1 and the magic number, a macro
     * count, then per macro its type, UTF-16 name, packed actions, packed conditions and one delay
     * per condition, each preceded by its length or count, then a checksum. A bad version, magic
     * or checksum shows an error and stops; any exception ends the import without a message. A
     * file that passes goes to MacroListDialog rather than into a list here.
     */
    private void importMacros() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Importing Macros");
        chooser.addChoosableFileFilter(new ExtensionFileFilter(".mcr", "Macro Files (*.mcr)"));

        int retval = chooser.showOpenDialog(owner);
        if (retval == JFileChooser.APPROVE_OPTION) {
            int checksum = 0;
            int listVersion = 0;
            final int MACRO_LIST_VERSION = 1;
            final int MACROFILE_MAGIC = 0x434E4D41;
            // Reused read buffer, grown to length + 1 whenever a name or key block is longer than
            // it.
            byte[] volatileArray = new byte[10240];
            File filename = chooser.getSelectedFile();
            try {
                FileInputStream macroFile = new FileInputStream(filename);
                listVersion = readInt(macroFile);
                if (listVersion != MACRO_LIST_VERSION) {
                    SysUtil.showMessage(owner, "File format error", "error", JOptionPane.ERROR_MESSAGE);
                // close the open file
                macroFile.close();
                return;
                }
                int magic = readInt(macroFile);
                if (magic != MACROFILE_MAGIC) {
                    SysUtil.showMessage(owner, "File format error", "error", JOptionPane.ERROR_MESSAGE);
                // close the open file
                macroFile.close();
                return;
                }
                Vector readMacros = new Vector();
                int macroCount = readInt(macroFile);
                // The checksum covers only the macro records, not the version, magic or count,
                // matching exportMacros.
                checksum = 0;
                for (int i = 0; i < macroCount; i++) {
                    Macro current = null;
                    int type = readInt(macroFile);
                    checksum = checksumInt(type, checksum);
                    int nameLen = readInt(macroFile);
                    checksum = checksumInt(nameLen, checksum);
                    
                    if (nameLen > volatileArray.length) {
                        volatileArray = new byte[nameLen + 1];
                    }
                    macroFile.read(volatileArray,0, nameLen);
                    checksum = checksumBytes(volatileArray, 0, nameLen, checksum);
                    // exportMacros encodes with getBytes("UTF-16"), which writes a byte-order mark
                    // that this decoding reads back.
                    String name = new String(volatileArray,0,nameLen,"UTF-16");
                    current = new Macro(name);
                    int size = readInt(macroFile);
                    checksum = checksumInt(size, checksum);

                    if (size > volatileArray.length) {
                        volatileArray = new byte[size + 1];
                    }
                    macroFile.read(volatileArray,0, size);
                    checksum = checksumBytes(volatileArray, 0, size, checksum);
                    // process the array
                    HotkeyManager.unpackKeys(current.actions,volatileArray,0,size);
                    current.type = type;

                    size = readInt(macroFile);
                    checksum = checksumInt(size, checksum);

                    if (size > volatileArray.length) {
                        volatileArray = new byte[size + 1];
                    }
                    macroFile.read(volatileArray,0, size);
                    checksum = checksumBytes(volatileArray, 0, size, checksum);
                    HotkeyManager.unpackKeys(current.conditions,volatileArray,0,size);
                    Vector macrobreaks = current.conditions;
                    
                    // Delays are matched to conditions by position and stored in each step's left
                    // field, the same field recordKey fills with the gap since the previous step.
                    int count = readInt(macroFile);
                    checksum = checksumInt(count, checksum);
                    for (int j = 0; j < count; j++) {
                        LayoutBox stepInfo = (LayoutBox) macrobreaks.get(j);
                        int interval = readInt(macroFile);
                        checksum = checksumInt(interval, checksum);
                        stepInfo.left = interval;
                    }
                    readMacros.add(current);
                }
                // trailing checksum
                int value = readInt(macroFile);
                // The running sum must equal the value stored last; any mismatch rejects the whole
                // file.
                if (value != checksum) {
                    SysUtil.showMessage(owner, LanguageStrings.getInstance().translate("File format error"), "error", JOptionPane.ERROR_MESSAGE);
                    // close the open file
                    macroFile.close();
                    return;
                }
                macroFile.close();
                MacroListDialog importDialog = new MacroListDialog(this);
                importDialog.setTitle(LanguageStrings.getInstance().translate("Import Macro"));
                importDialog.setMacros(readMacros);
                importDialog.setSize(getSize());

                importDialog.setLocationRelativeTo(owner);
                importDialog.setVisible(true);
                MacroTableModel.setEnableColumnName(1,"Enable");
                tableModel.fireTableDataChanged();
            }
            catch (Exception ignore) {
            }
        }
    }

    /**
     * Adds the four bytes of value to sum, each as 0 to 255: 0x01020304 adds 1 + 2 + 3 + 4 = 10.
     * The unsigned shift keeps the top byte positive for negative values, so -1 adds 4 × 255 =
     * 1020.
     */
    private static int checksumInt(final int value, int sum) {
        sum += (value & 0xff);
        sum += (value >> 8 & 0xff);
        sum += (value >> 16 & 0xff);
        return sum + (value >>> 24);
    }

    /**
     * Adds each byte as an unsigned 0 to 255, so the byte -1 adds 255.
     */
    private static int checksumBytes(final byte[] values, final int offset, int len, int sum) {
        for (int i = 0; i < len; i++) {
            sum += values[i + offset] & 255 & 255;
        }
        return sum;
    }

    /**
     * Writes out big-endian, high byte first; FileOutputStream.write keeps only the low 8 bits of
     * its argument.
     */
    private static void writeInt(FileOutputStream file, int out) throws IOException {
        file.write(out >>> 24);
        file.write((out >> 16) & 0xff);
        file.write((out >> 8) & 0xff);
        file.write(out & 0xff);
    }

    /**
     * Reads four bytes as a big-endian int, the inverse of writeInt. At end of stream read returns
     * -1, which the mask turns into 0xff.
     */
    private static int readInt(FileInputStream file) throws IOException {
        return ((file.read() & 0xff) << 24) | ((file.read() & 0xff) << 16) | ((file.read() & 0xff) << 8) | (file.read() & 0xff);
    }

    /**
     * Writes the user list, whichever view is shown, to a .mcr file in the format importMacros
     * reads, appending the extension if missing and asking before replacing an existing file. Each
     * step block is packed by packKeys into a buffer sized at five bytes per step, and the count
     * it returns is what is written and checksummed. I/O errors end the export without a message.
     */
    private void exportMacros() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Saving Macro");
        chooser.addChoosableFileFilter(new ExtensionFileFilter(".mcr", "Macro Files (*.mcr)"));
        int actionDialog = chooser.showSaveDialog(owner);
        if (actionDialog == JFileChooser.APPROVE_OPTION) {
        // "Save" button selected
            File filename = chooser.getSelectedFile();
            // if filename does not have the required extension, tack one on
            if (!filename.getName().endsWith(".mcr")) {
                filename = new File(filename + ".mcr");
            }
            // YES_OPTION by default, so a new file needs no prompt; choosing No or closing the
            // prompt skips the write.
            int confirmation = JOptionPane.YES_OPTION;
            if (filename.exists()) {
                Object[] options = {"Yes", "No"};
            confirmation = JOptionPane.showOptionDialog(this,
                filename.toString() + " already exits.\n Do you want to replace it?",
                "Confirm",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);
            }
            if (confirmation == JOptionPane.YES_OPTION) {
                FileInputStream macroFileIn = null;
                int count = 0;
                int listVersion = 1;
                int nameLen = 0;
                final int MACROFILE_MAGIC = 0x434E4D41;
                if (!filename.exists()) {
                    try {
                        filename.createNewFile();
                    }
                    catch (IOException ignore) {
                    }
                }
                try {
                    int checksum = 0;
                    FileOutputStream macroFile = new FileOutputStream(filename);
                    writeInt(macroFile, listVersion);
                    writeInt(macroFile,MACROFILE_MAGIC);
                    int macroCount = userMacros.size();
                    writeInt(macroFile,macroCount);
                    byte[] volatileArray = new byte[10240];
                    for (int i = 0; i < macroCount; i++) {
                        Macro sequence = (Macro) userMacros.get(i);
                        writeInt(macroFile,sequence.type);
                        checksum = checksumInt(sequence.type, checksum);
                        // getBytes("UTF-16") puts a byte-order mark before the name, and nameLen
                        // counts it.
                        byte[] stringArray = sequence.name.getBytes("UTF-16");
                        nameLen = stringArray.length;
                        writeInt(macroFile,nameLen);
                        checksum = checksumInt(nameLen, checksum);
                        macroFile.write(stringArray);
                        checksum = checksumBytes(stringArray, 0, nameLen, checksum);

                        count = sequence.actions.size() * 5;
                        if (count > volatileArray.length) {
                            volatileArray = new byte[count + 1];
                        }
                        count = macroManager.packKeys(sequence.actions,volatileArray,0);
                        writeInt(macroFile,count);
                        checksum = checksumInt(count, checksum);
                        macroFile.write(volatileArray,0, count);
                        checksum = checksumBytes(volatileArray, 0, count, checksum);

                        count = sequence.conditions.size() * 5;
                        if (count > volatileArray.length) {
                            volatileArray = new byte[count + 1];
                        }
                        count = macroManager.packKeys(sequence.conditions,volatileArray,0);
                        writeInt(macroFile,count);
                        checksum = checksumInt(count, checksum);
                        macroFile.write(volatileArray,0, count);
                        checksum = checksumBytes(volatileArray, 0, count, checksum);

                        // One delay per condition, read back into each step's left field on
                        // import.
                        count = sequence.conditions.size();
                        writeInt(macroFile,count);
                        checksum = checksumInt(count, checksum);
                        for (int j = 0; j < count; j++) {
                            LayoutBox stepInfo = (LayoutBox) sequence.conditions.get(j);
                            int interval = stepInfo.left;
                            writeInt(macroFile,interval);
                            checksum = checksumInt(interval, checksum);
                        }
                    }
                    writeInt(macroFile, checksum);  // trailing checksum
                    // release the open file
                    macroFile.close();
                }
                catch (FileNotFoundException ignore) {
                }
                catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Hotkey-list state: single selection, with only Set Hotkey and Reset usable; Play, Record,
     * Add, Delete, Edit, Import and Export are shown but disabled. Save, Cancel and Record get
     * their list commands back from any edit mode.
     */
    private void showHotkeyLayout() {
        macroTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        cursor = 0;
        saveButton.setActionCommand("Save");
        cancelButton.setActionCommand("Cancel");
        recordButton.setActionCommand("Record");

        playButton.setVisible(true);
        playOptButton.setVisible(true);
        recordButton.setVisible(true);
        addButton.setVisible(true);
        deleteButton.setVisible(true);
        editButton.setVisible(true);
        setHotkeyButton.setVisible(true);
        importButton.setVisible(true);
        exportButton.setVisible(true);
        playButton.setEnabled(false);
        playOptButton.setEnabled(false);
        recordButton.setEnabled(false);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
        setHotkeyButton.setEnabled(true);
        importButton.setEnabled(false);
        exportButton.setEnabled(false);
        stopButton.setVisible(false);
        pauseButton.setVisible(false);
        hideWindowButton.setVisible(false);
        cancelButton.setVisible(false);
        saveButton.setVisible(false);
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);
        insertButton.setVisible(false);
        removeButton.setVisible(false);
        continueButton.setVisible(false);
        resetButton.setVisible(true);
        clearButton.setVisible(false);
        statusLabel.setText("");
    }


    /**
     * User-list state: multiple selection for deleteSelected, every list button enabled, the
     * edit-mode buttons hidden, and the commands of Save, Cancel and Record restored.
     */
    final void showMacroLayout() {
        macroTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        cursor = 0;
        saveButton.setActionCommand("Save");
        cancelButton.setActionCommand("Cancel");
        recordButton.setActionCommand("Record");

        cancelButton.setLocation(370,150);
        statusLabel.setText("");
        playButton.setVisible(true);
        playOptButton.setVisible(true);
        recordButton.setVisible(true);
        addButton.setVisible(true);
        deleteButton.setVisible(true);
        editButton.setVisible(true);
        setHotkeyButton.setVisible(true);
        importButton.setVisible(true);
        exportButton.setVisible(true);

        playButton.setEnabled(true);
        playOptButton.setEnabled(true);
        recordButton.setEnabled(true);
        addButton.setEnabled(true);
        deleteButton.setEnabled(true);
        editButton.setEnabled(true);
        setHotkeyButton.setEnabled(true);
        importButton.setEnabled(true);
        exportButton.setEnabled(true);
        stopButton.setVisible(false);
        pauseButton.setVisible(false);
        hideWindowButton.setVisible(false);
        
        cancelButton.setVisible(false);
        saveButton.setVisible(false);
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);
        removeButton.setVisible(false);
        continueButton.setVisible(false);
        clearButton.setVisible(false);
        resetButton.setVisible(false);
    }

    /**
     * Starts from the user-list state, then hides Play, Set Hotkey, Import and Export, leaving
     * Record, Add, Delete and Edit.
     */
    final void showServerLayout() {
        showMacroLayout();
        playButton.setVisible(false);
        playOptButton.setVisible(false);

        recordButton.setVisible(true);
        addButton.setVisible(true);
        deleteButton.setVisible(true);
        editButton.setVisible(true);
        setHotkeyButton.setVisible(false);
        importButton.setVisible(false);
        exportButton.setVisible(false);

        recordButton.setEnabled(true);
        addButton.setEnabled(true);
        deleteButton.setEnabled(true);
        editButton.setEnabled(true);
        stopButton.setVisible(false);
        pauseButton.setVisible(false);
        hideWindowButton.setVisible(false);
        cancelButton.setVisible(false);
        saveButton.setVisible(false);
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);
        removeButton.setVisible(false);
        continueButton.setVisible(false);
        clearButton.setVisible(false);
        resetButton.setVisible(false);
    }

   
    
    /**
     * Recording state in the main dialog: of the right-hand buttons only Stop, Pause and Cancel
     * are shown, with Stop sending Edit_Save and Pause sending Edit_Pause.
     */
    final void showRecordLayout() {
        cursor = 0;
        cancelButton.setLocation(370,141);
        
        playButton.setEnabled(false);
        playOptButton.setEnabled(false);
        recordButton.setVisible(false);
        addButton.setVisible(false);
        deleteButton.setVisible(false);
        editButton.setVisible(false);
        setHotkeyButton.setEnabled(false);
        importButton.setEnabled(false);
        exportButton.setEnabled(false);

        stopButton.setVisible(true);
        pauseButton.setVisible(true);
        hideWindowButton.setVisible(false);
        cancelButton.setVisible(true);
        saveButton.setVisible(false);
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);
        insertButton.setVisible(false);
        removeButton.setVisible(false);
        continueButton.setVisible(false);
        clearButton.setVisible(false);

        statusLabel.setText("Recording ......");
    }

    /**
     * Paused state: Pause is swapped for Continue, which sends Edit_Record; Stop and Cancel stay,
     * and editMode returns to 0.
     */
    final void showPausedLayout() {
        cursor = 0;
        statusLabel.setText("Recording Paused......");
        editMode = 0;
        cancelButton.setLocation(370,173);
        
        playButton.setEnabled(true);
        playOptButton.setEnabled(true);
        playButton.setEnabled(false);
        playOptButton.setEnabled(false);
        recordButton.setVisible(false);
        addButton.setVisible(false);
        deleteButton.setVisible(false);
        editButton.setVisible(false);
        setHotkeyButton.setEnabled(false);
        importButton.setEnabled(false);
        exportButton.setEnabled(false);

        stopButton.setVisible(true);
        pauseButton.setVisible(false);
        hideWindowButton.setVisible(false);
        cancelButton.setVisible(true);
        saveButton.setVisible(false);
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);
        removeButton.setVisible(false);
        continueButton.setVisible(true);
        clearButton.setVisible(false);
    }

    /**
     * Swaps the selected step with its neighbour at offset, then keeps the swap only if every step
     * whose height is not 32769, the value recordKey gives presses, has an earlier unmatched press
     * with the same key code (top) and location (width). Example: with press A then release A,
     * moving the release up puts it before its press, no press is found, and the swap is undone.
     * Row counts come from the table, so the step model must be showing.
     */
    private void moveSelected(int offset) {
        int first = macroTable.getSelectedRow();
        int last = first + offset;
        if (last < 0 || last >= macroTable.getRowCount()) {
            return;
        }
        LayoutBox secondInfo = (LayoutBox) currentSteps.get(last);
        LayoutBox firstInfo = (LayoutBox) currentSteps.get(first);
        currentSteps.set(last,firstInfo);
        currentSteps.set(first,secondInfo);
        Vector maybeUnmatchedStep = new Vector();
        int i = 0;
        boolean balanced = true;
        
        for (i = 0; i < macroTable.getRowCount(); i++) {
         
            LayoutBox step = (LayoutBox) currentSteps.get(i);
            // Each press waits in maybeUnmatchedStep until a later step with the same key and
            // location consumes it.
            if (step.height != 32769) {
                boolean found = false;
                for (int j = 0; j < maybeUnmatchedStep.size(); j++) {
                    LayoutBox previous =  (LayoutBox)maybeUnmatchedStep.get(j);
                    if (previous.height == 32769 &&
                        step.top == previous.top && step.width == previous.width) {
                        found = true;
                        maybeUnmatchedStep.remove(previous);
                        break;
                    }
                }
                if (!found) {
                    balanced = false;
                }
            }
            else {
                maybeUnmatchedStep.add(step);
            }
        }

        if (!balanced) {
            //Restore the original
        currentSteps.set(last,secondInfo);
        currentSteps.set(first,firstInfo);
            return;// Invalid move. Presses and releases would not balance
        }
        currentSteps.set(last,firstInfo);
        currentSteps.set(first,secondInfo);
        tableModel.fireTableDataChanged();
        // The selection follows the moved step.
        macroTable.setRowSelectionInterval(last,last);
    }

    /**
     * Appends one step to currentSteps for a key event: height is 32769 for a press and 32770
     * otherwise, top is the key code, width the key location, and left the milliseconds since the
     * previous step, so a step at 1000 ms after one at 700 ms gets 300. A step equal in kind, key
     * and location to the one before is dropped, so a held key's auto-repeated presses record
     * once.
     */
    final void recordKey(KeyEvent event) {
        if (currentSteps == null) {
           return;
        }
        Macro macro = (currentMacro.actions == currentSteps) ? currentMacro: currentMacro;
        LayoutBox box = new LayoutBox();
        if ((event.getID() == KeyEvent.KEY_PRESSED)) {
            box.height = 32769;
        }
        else {
            box.height = 32770;
        }
        box.top = event.getKeyCode();
        box.width = event.getKeyLocation();

        long time = System.currentTimeMillis();
        box.left = (int) (time - lastEventTime);
        lastEventTime = time;

        LayoutBox last = null;
        if (currentSteps.size() > 0) {
            last = (LayoutBox) currentSteps.get(currentSteps.size() - 1);
        }
        // ignore auto-repeated key events
        if (last != null && ((last.height & 0x8000) != 0) &&
            ((box.height & 0x8000) != 0)) {
            if (last.top == box.top && last.width == box.width &&
                    last.height == box.height) {
                return;
            }
        }
        currentSteps.add(box);
        stepTableModel.fireTableDataChanged();
    }

    /**
     * Plays the selected macro through the manager with the given block mode; editMode is 2 only
     * while sendEntry runs, and a negative index plays nothing.
     */
    private void playMacro(int blockMode) {
        editMode = 2;
        int row = macroTable.getSelectedRow();
        int index = tableModel.toRowIndex(row);
        if (index >= 0) {
            macroManager.sendEntry(this,blockMode,index);
        }
        editMode = 0;
    }

    /**
     * System-view columns: only model columns 2 and 4 are enabled.
     */
    private static void setDefaultColumns(JTable macroTable) {
        for (int i = 0; i < columnEnabled.length; i++) {
            columnEnabled[i] = false;
        }
        columnEnabled[2] = true;
        columnEnabled[4] = true;
        applyColumns(macroTable,columnEnabled);
    }

    /**
     * Rebuilds the table's columns from the enabled flags. Column 1 gets a check-box renderer,
     * editor and header renderer; column 5 a combo-box editor over playbackModes; column 2 a text
     * field backed by LimitedFilterDocument(64, 0); the rest plain text fields with the model's
     * alignment. Old columns are removed from the last one down so indices stay valid.
     */
    private static void applyColumns(JTable macroTable, boolean[] columnEnabled) {
        if (macroTable.getColumnModel().getColumnCount()  > 0) {
            for (int i = macroTable.getColumnModel().getColumnCount(); i > 0; i--) {
                TableColumn column = macroTable.getColumnModel().getColumn(i - 1);
                macroTable.removeColumn(column);
            }
        }
        for (int i = 0; i < columnEnabled.length; i++) {
            if (columnEnabled[i]) {
                TableCellRenderer renderer;
                DefaultCellEditor editor = null;
                if (i ==  1) {
                    renderer = new CheckBoxCellRenderer();
                }
                else {
                    DefaultTableCellRenderer alignedRenderer = new DefaultTableCellRenderer();
                    alignedRenderer.setHorizontalAlignment(MacroTableModel.columns[i].alignment);
                    renderer = alignedRenderer;
                }
                if (i == 5) {
                    editor = new DefaultCellEditor(new JComboBox(MacroTableModel.playbackModes));
                } else if (i == 1) {
                    editor = new DefaultCellEditor(new JCheckBox());
                }
                else {
                    JTextField field = new JTextField();
                    if (i == 2) {
                        field.setDocument(new LimitedFilterDocument(64, 0));
                    }
                    editor = new DefaultCellEditor(field);
                }
                TableColumn column;
                if (i ==  1) {
                    CheckBoxCellRenderer render = new CheckBoxCellRenderer();
                    column = new TableColumn(1,MacroTableModel.columns[1].width, render,editor);
                    column.setHeaderRenderer(new CheckBoxHeaderRenderer());
                }
                else {
                    column = new TableColumn(i,MacroTableModel.columns[i].width, renderer,editor);
                }
                macroTable.addColumn(column);
            }
        }
        ClientFrame.listeners.refreshComponent(macroTable.getParent());
    }

    /**
     * Enables model columns start to end - 1, with end clipped to the six flags: (1, 4) gives 1, 2
     * and 3, and (2, 6) gives 2 to 5.
     */
    public static void setColumnRange(JTable macroTable, int start, int end) {
        if (end > columnEnabled.length) {
            end = columnEnabled.length;
        }
        for (int i = 0; i < columnEnabled.length; i++) {
            columnEnabled[i] = false;
        }
        for (int i = start; i < end; i++) {
            columnEnabled[i] = true;
        }
        applyColumns(macroTable,columnEnabled);
    }

    /**
     * Toggles the check-box header and writes the new state into model column 1 of every row. It
     * acts only when view column 0 has a header renderer; applyColumns sets one only on model
     * column 1, which comes first only in the hotkey view. A click on view column 0 without a
     * renderer returns before the repaint.
     */
    static void onHeaderClick(final JTable table, final MouseEvent ev) {
        int hcol = table.getColumnModel().getColumnIndexAtX(ev.getX());
        if (hcol == 0) {
            TableColumn col = table.getColumnModel().getColumn(hcol);
            CheckBoxHeaderRenderer hr = (CheckBoxHeaderRenderer) col.getHeaderRenderer();
            if (hr == null) {
                return;
            }
            boolean selectAll = hr.toggle();
            Boolean enabled = new Boolean(selectAll);

            MacroTableModel model = (MacroTableModel) table.getModel();

            for (int i = 0; i < model.getRowCount(); i++) {
                model.setValueAt(enabled,i,1);
            }
            model.fireTableDataChanged();
        }
        table.getTableHeader().resizeAndRepaint();
    }

    /**
     * Names the macro and describes its hotkey keys in an error message.
     */
    static void showHotkeyConflict(JDialog source, Macro macro) {
        SysUtil.showMessage(source,"Macro " + macro.name + "'s hotkey " + HotkeyManager.describeKeys(macro.actions) +" conflict with others", "Error", JOptionPane.ERROR_MESSAGE);
    }

    final void showError(String s) {
        SysUtil.showMessage(this,s,"Error",JOptionPane.ERROR_MESSAGE);
    }

    public final void refreshTable() {
        tableModel.fireTableDataChanged();
    }

    // commands coming from the record dialog
    static void handleRecordCommand(MacroDialog dialog, ActionEvent event) {
        // Toggles on the button's current label: any label other than the translated Record means
        // recording is running, so it pauses and relabels the button Record; otherwise it resumes,
        // relabels it Pause and resets the step clock.
        if (event.getActionCommand().equalsIgnoreCase("RecordControl")) {
            JButton source = (JButton) event.getSource();
            String text = source.getText();
            if (!text.equalsIgnoreCase(LanguageStrings.getInstance().translate("Record"))) {
                source.setText(LanguageStrings.getInstance().translate("Record"));
                dialog.showPausedLayout();
                dialog.editMode = 0;
                return;
            }
            source.setText(LanguageStrings.getInstance().translate("Pause"));
            dialog.showRecordLayout();
            dialog.editMode = 1;
            dialog.lastEventTime = System.currentTimeMillis();
        }
        else if (event.getActionCommand().equalsIgnoreCase("Done")) {
            // Keeps the recorded steps: the list view and its columns return, user macros are
            // committed, and the manager is re-enabled.
            dialog.editMode = 0;
            dialog.recordDialog.setVisible(false);
            dialog.macroTable.setModel(dialog.tableModel);
            if (dialog.listType == 0) {
                setColumnRange(dialog.macroTable, 2, 6);
                dialog.macroManager.commit();
                dialog.showMacroLayout();
            }
            else if (dialog.listType == 2) {
                setDefaultColumns(dialog.macroTable);
                dialog.showServerLayout();
            }
            dialog.setVisible(true);
            dialog.macroManager.setEnabled(true);
        }
        else if (event.getActionCommand().equalsIgnoreCase("Cancel")) {
            // Drops the recording by putting backupSteps back into the conditions, then returns to
            // the list view and re-enables the manager.
            dialog.editMode = 0;
            dialog.macroTable.setModel(dialog.tableModel);
            if (dialog.listType == 0) {
                setColumnRange(dialog.macroTable, 2, 6);
            }
            else if (dialog.listType == 2) {
                setDefaultColumns(dialog.macroTable);
            }
            dialog.currentMacro.conditions = dialog.backupSteps;
            dialog.recordDialog.setVisible(false);
            dialog.setVisible(true);
            dialog.macroManager.setEnabled(true);
        }
        else if (event.getActionCommand().equalsIgnoreCase("Show")) {
            // Opens the step editor on the selected macro without a new backup, so the copy taken
            // when recording began still serves the cancel paths, then continues recording there
            // with this dialog visible.
            dialog.handleCommand(new ActionEvent(dialog, 0, "EditListNoBak"));
            dialog.handleCommand(new ActionEvent(dialog, 0, "Edit_Record"));
            if (dialog.editMode == 0) {
                dialog.handleCommand(new ActionEvent(dialog, 0, "Edit_Pause"));
            }
            dialog.recordDialog.setVisible(false);
            dialog.setVisible(true);
        }
    }

    /**
     * Static entry into the private handleCommand for other classes in the package.
     */
    static void dispatchCommand(MacroDialog dialog, ActionEvent event) {
        dialog.handleCommand(event);
    }
}
