/*
 * Builds and drives the login window: a table of servers found on the network, host and port
 * entry, a log list, and buttons enabled by the server's capability flags. A ServerDiscoveryThread
 * feeds replies into updateServer, which maintains the servers Vector that ServerTableModel reads
 * directly. ConnectAction and the other listeners read the package-visible fields and call
 * validatePort, setConnected, logout and appendLog. The running flag is shared with the discovery
 * thread, and WindowCloseAdapter clears it to stop that thread's loop.
 */
package alvodor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class LoginFrame extends JFrame
{
    private JLabel ipLabel;
    private JButton changePasswordButton;
    private JPanel buttonPanel;
    private JTable serverTable;
    private JLabel serverListLabel;
    private JLabel portLabel;
    private JList serverList;
    private JButton remoteViewButton;
    private JPanel serverPanel;
    /**
     * Port entry, read by the connect listeners and by updateServer, which keeps only replies
     * whose port text equals it.
     */
    JTextField portField;
    private JButton exitMacroButton;
    /**
     * Last connection state; setConnected compares against it to log "Network disconnect." only on
     * a change from true to false.
     */
    private boolean connected;
    private JButton logoutButton;
    /**
     * Selects the login or logout branch in the connect listeners; setConnected keeps it in step
     * with the connection.
     */
    boolean loggedIn;
    /**
     * Loop condition of ServerDiscoveryThread; it starts true and WindowCloseAdapter sets it
     * false.
     */
    boolean running;
    private DefaultListModel listModel;
    private ServerTableModel tableModel;

    /**
     * The same Vector instance is handed to ServerTableModel, so every change to it must be
     * followed by fireTableDataChanged for the table to repaint.
     */
    Vector servers;
    String selectedHost;
    /**
     * Host history, oldest first; the combo box shows it reversed. The constructor replaces the
     * empty Vector with the list stored in settings.
     */
    Vector recentHosts;
    int selectedPort;
    JButton loginButton;
    /**
     * Read by ServerTableModel's constructor; instance initializers run before the constructor
     * body, so the array exists when the model is built.
     */
    final String[] columnNames = { "Name", "IP", " " };
    JComboBox hostCombo;
    private JButton adminButton;
    private JScrollPane tableScroll;
    private JScrollPane listScroll;
    JFrame self;
    /**
     * Exit macro dialog currently open, or null; written by ExitMacroListener and read by
     * handleEvent.
     */
    ExitMacroDialog remoteViewDialog;
    /**
     * Port seen by the previous validatePort call, -1 before the first; it lets unforced checks
     * warn once per new invalid value.
     */
    private int lastPort;

    public LoginFrame() {
        this.remoteViewDialog = null;
        this.lastPort = -1;
        this.loggedIn = false;
        this.recentHosts = new Vector();
        this.self = this;
        this.servers = new Vector();
        this.tableModel = new ServerTableModel(this, this.servers);
        this.running = true;
        this.serverListLabel = new JLabel();
        this.tableScroll = new JScrollPane();
        this.serverTable = new JTable();
        this.serverPanel = new JPanel();
        this.loginButton = new JButton();
        this.ipLabel = new JLabel();
        this.portLabel = new JLabel();
        this.portField = new JTextField();
        this.listScroll = new JScrollPane();
        this.serverList = new JList();
        this.remoteViewButton = new JButton();
        this.hostCombo = new JComboBox();
        this.buttonPanel = new JPanel();
        this.changePasswordButton = new JButton();
        this.exitMacroButton = new JButton();
        this.adminButton = new JButton();
        this.logoutButton = new JButton();
        // This close operation is replaced by DO_NOTHING_ON_CLOSE further down, so closing is
        // handled by the two window listeners added to the frame.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setLocationByPlatform(true);
        this.setResizable(false);
        // On close this listener stops discovery and disconnects the client; ExitOnCloseAdapter,
        // added later, disposes the frame and exits the JVM.
        this.addWindowListener(new WindowCloseAdapter(this));
        // Absolute layout, so every component below is positioned with setBounds in pixels.
        this.getContentPane().setLayout(null);
        this.serverListLabel.setText("Server List:");
        this.getContentPane().add(this.serverListLabel);
        this.serverListLabel.setBounds(20, 10, 210, 16);
        this.tableScroll.setBorder(BorderFactory.createEtchedBorder());
        // 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER.
        this.tableScroll.setHorizontalScrollBarPolicy(31);
        this.serverTable.setModel(this.tableModel);
        this.serverTable.setShowHorizontalLines(false);
        this.serverTable.setShowVerticalLines(false);
        this.serverTable.getTableHeader().setReorderingAllowed(false);
        this.tableScroll.setViewportView(this.serverTable);
        this.getContentPane().add(this.tableScroll);
        this.tableScroll.setBounds(20, 30, 440, 130);
        this.serverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Server:"));
        this.serverPanel.setLayout(null);
        this.loginButton.setFont(this.loginButton.getFont());
        this.loginButton.setText("Login");
        // Making Login the default button lets Enter anywhere in the frame fire ConnectAction.
        this.getRootPane().setDefaultButton(this.loginButton);
        this.loginButton.addActionListener(new ConnectAction(this));
        this.serverPanel.add(this.loginButton);
        this.loginButton.setBounds(20, 100, 100, 26);
        this.ipLabel.setText("IP:");
        this.serverPanel.add(this.ipLabel);
        this.ipLabel.setBounds(20, 20, 60, 16);
        this.portLabel.setText("Port:");
        this.serverPanel.add(this.portLabel);
        this.portLabel.setBounds(20, 50, 70, 16);
        this.serverPanel.add(this.portField);
        this.portField.setBounds(90, 50, 150, 20);
        this.listScroll.setViewportView(this.serverList);
        this.serverPanel.add(this.listScroll);
        this.listScroll.setBounds(260, 20, 160, 110);
        this.remoteViewButton.setFont(this.remoteViewButton.getFont());
        this.remoteViewButton.setText("Remote View");
        this.remoteViewButton.setEnabled(false);
        this.remoteViewButton.addActionListener(new RemoteViewListener(this));
        this.serverPanel.add(this.remoteViewButton);
        this.remoteViewButton.setBounds(130, 100, 109, 26);
        this.hostCombo.setEditable(true);
        this.serverPanel.add(this.hostCombo);
        this.hostCombo.setBounds(90, 20, 150, 25);
        this.getContentPane().add(this.serverPanel);
        this.serverPanel.setBounds(20, 170, 440, 150);
        this.changePasswordButton.setFont(this.changePasswordButton.getFont());
        this.changePasswordButton.setText("Change Password");
        this.changePasswordButton.setEnabled(false);
        this.changePasswordButton.addActionListener(new ChangePasswordListener(this));
        this.buttonPanel.add(this.changePasswordButton);
        this.exitMacroButton.setFont(this.exitMacroButton.getFont());
        this.exitMacroButton.setText("Exit Macro");
        this.exitMacroButton.setEnabled(false);
        this.exitMacroButton.addActionListener(new ExitMacroListener(this));
        this.buttonPanel.add(this.exitMacroButton);
        this.adminButton.setFont(this.adminButton.getFont());
        this.adminButton.setText("Admin Utility");
        this.adminButton.setEnabled(false);
        this.adminButton.addActionListener(new AdminUtilityListener(this));
        this.buttonPanel.add(this.adminButton);
        this.logoutButton.setFont(this.logoutButton.getFont());
        this.logoutButton.setText("Logout");
        this.logoutButton.setEnabled(false);
        this.logoutButton.addActionListener(new LogoutListener(this));
        this.buttonPanel.add(this.logoutButton);
        this.getContentPane().add(this.buttonPanel);
        this.buttonPanel.setBounds(350, 170, 110, 120);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 482 by 351 window; on a 1920 by 1080 screen this gives x = 719 and y = 364.
        this.setBounds((screenSize.width - 482) / 2, (screenSize.height - 351) / 2, 482, 351);
        this.listModel = new DefaultListModel();
        this.serverList.setModel(this.listModel);
        this.buttonPanel.setVisible(false);
        // The extra button panel is shown, and the window widened from 482 to 650 pixels to fit
        // it, only when feature 3 is enabled.
        if (AppConfig.isFeatureEnabled(3)) {
            this.buttonPanel.setVisible(true);
            this.buttonPanel.setBounds(470, 170, 160, 150);
            this.setSize(650, 351);
        }
        this.tableScroll.getViewport().setBackground(Color.white);
        this.serverTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.serverTable.setColumnSelectionAllowed(false);
        this.serverTable.getSelectionModel().addListSelectionListener(new ServerSelectionListener(this));
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.self.addWindowListener(new ExitOnCloseAdapter(this));
        this.portField.setDocument(new LimitedFilterDocument(5, 2));
        // The combo is filled newest first from the saved history, and index 0 is selected only
        // when the list is non-empty.
        this.recentHosts = ClientFrame.settings.getServerList();
        for (int k = this.recentHosts.size() - 1; k >= 0; --k) {
            this.hostCombo.addItem(this.recentHosts.get(k));
        }
        if (this.recentHosts.size() > 0) {
            this.hostCombo.setSelectedIndex(0);
        }
        this.hostCombo.setFont(this.portField.getFont());
        ClientFrame.settings.loadSettings();
        String portString = ClientFrame.settings.getPort();
        // With no saved port, 9000 is filled in.
        if (portString == null || portString.length() == 0) {
            portString = "9000";
        }
        this.portField.setText(portString);
        this.setLocationRelativeTo(null);
        if (!AppConfig.isFeatureEnabled(2)) {
            this.setTitle(AppConfig.modelName);
        }
        else {
            this.setTitle(AppConfig.modelName + " JavaClient");
        }
        this.getRootPane().setDefaultButton(this.loginButton);
        this.loginButton.requestFocus();
        // Condition 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, and keys 9 and 10 are Tab and Enter.
        // The new action-map entries reuse the action names this map binds to Tab, Shift+Tab and
        // Enter. Those keys then move focus out of the table, or log in, instead of running
        // JTable's cell navigation.
        final InputMap inputMap = this.serverTable.getInputMap(1);
        final KeyStroke tabKey = KeyStroke.getKeyStroke(9, 0);
        final KeyStroke shiftTabKey = KeyStroke.getKeyStroke("shift TAB");
        final KeyStroke enterKey = KeyStroke.getKeyStroke(10, 0);
        final ConnectAction connectAction = new ConnectAction(this);
        final FocusTransferAction focusForward = new FocusTransferAction(this, true);
        final FocusTransferAction focusBackward = new FocusTransferAction(this, false);
        this.serverTable.getActionMap().put(inputMap.get(tabKey), focusForward);
        this.serverTable.getActionMap().put(inputMap.get(shiftTabKey), focusBackward);
        this.serverTable.getActionMap().put(inputMap.get(enterKey), connectAction);
        // The discovery thread runs until running becomes false and calls back into updateServer,
        // clearServers and validatePort.
        final ServerDiscoveryThread discoveryThread = new ServerDiscoveryThread(this, this);
        discoveryThread.start();
        ClientFrame.listeners.attach(this.getContentPane());
        ClientFrame.listeners.install();
    }
    
    /**
     * Column widths are set only when AppConfig.maxConnections exceeds 16, with auto-resize off
     * (mode 0), after the frame is shown so the table has a real width. A width of 420 gives 148,
     * 222 and 50, which add up to the full width.
     */
    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (AppConfig.maxConnections > 16) {
            this.serverTable.setAutoResizeMode(0);
            final int width = this.serverTable.getWidth();
            final TableColumn column = this.serverTable.getColumnModel().getColumn(0);
            column.setPreferredWidth((width << 1) / 5 - 20);
            final TableColumn column2 = this.serverTable.getColumnModel().getColumn(1);
            column2.setPreferredWidth(width * 3 / 5 - 30);
            final TableColumn column3 = this.serverTable.getColumnModel().getColumn(2);
            column3.setPreferredWidth(50);
        }
    }
    
    /**
     * Passes file info to the open exit macro dialog; it is dropped when no dialog is open.
     */
    final void handleEvent(final FileInfo infoMessage) {
        if (this.remoteViewDialog != null) {
            this.remoteViewDialog.setMacros(infoMessage);
        }
    }
    
    /**
     * Appends a log line and selects it, so the newest entry is the highlighted one.
     */
    void appendLog(final String s) {
        this.listModel.addElement(s);
        this.serverList.setSelectedIndex(this.listModel.getSize() - 1);
    }
    
    /**
     * Returns whether the port field holds a value from 1 to 65535, with empty text counted as 0
     * and so invalid. The warning is shown when force is true or the value differs from the last
     * check. For example, "70000" checked twice by the discovery thread warns once, then stays
     * silent.
     */
    final boolean validatePort(final boolean force) {
        boolean valid = true;
        final String text = this.portField.getText();
        int port = 0;
        if (text.length() > 0) {
            port = Integer.parseInt(text);
        }
        if (port <= 0 || port > 65535) {
            valid = false;
        }
        if ((port != this.lastPort || force) && !valid) {
            SysUtil.showMessage(this, "Please enter an integer between 1 and 65535.", "Message", JOptionPane.INFORMATION_MESSAGE);
            this.portField.selectAll();
            this.portField.requestFocus();
        }
        this.lastPort = port;
        return valid;
    }
    
    /**
     * When server flag 0x100 is set, the user is asked to confirm first, and a return of 1 from
     * showOptionMessage leaves the session open.
     */
    final void logout() {
        if ((ClientFrame.connection.serverFlags & 0x100) != 0x0 && 1 == SysUtil.showOptionMessage(this, "Server will be reset if you logout, are you sure to reset at this time?", "Message", 0, 1)) {
            return;
        }
        // connected is cleared before setConnected(false), so the logout logs "Link closed by
        // user." rather than "Network disconnect.".
        this.connected = false;
        ClientFrame.getInstance().disconnect();
        this.connected = false;
        this.setConnected(false);
        this.appendLog("Link closed by user.");
        ClientFrame.clearInstance();
    }
    
    /**
     * Maps server flag bits to buttons: 0x4 admin, 0x2 exit macro, 0x1 remote view and 0x200
     * change password. For example, flags 0x5 enable admin and remote view and disable exit macro.
     */
    public final void setConnected(final boolean connected) {
        // Logs only on a change from connected to disconnected, never on repeated false calls.
        if (this.connected && !connected) {
            this.appendLog("Network disconnect.");
        }
        this.connected = connected;
        if (connected) {
            final int flags = ClientFrame.getInstance().connection.serverFlags;
            if ((flags & 0x4) != 0x0) {
                this.adminButton.setEnabled(true);
            }
            else {
                this.adminButton.setEnabled(false);
            }
            if ((flags & 0x2) != 0x0) {
                this.exitMacroButton.setEnabled(true);
            }
            else {
                this.exitMacroButton.setEnabled(false);
            }
            if ((flags & 0x1) != 0x0) {
                this.remoteViewButton.setEnabled(true);
            }
            this.logoutButton.setEnabled(true);
            // The login button is re-enabled and relabelled Logout, so pressing it again takes the
            // loggedIn branch of the connect listeners and logs out.
            this.loginButton.setEnabled(false);
            if ((ClientFrame.connection.serverFlags & 0x200) != 0x0) {
                this.changePasswordButton.setEnabled(true);
            }
            else {
                this.changePasswordButton.setEnabled(false);
            }
            this.loggedIn = true;
            this.loginButton.setEnabled(true);
            this.loginButton.setText(LanguageStrings.getInstance().translate("Logout"));
            this.appendLog("Server is ready.");
        }
        else {
            this.adminButton.setEnabled(false);
            this.exitMacroButton.setEnabled(false);
            this.remoteViewButton.setEnabled(false);
            this.logoutButton.setEnabled(false);
            this.loginButton.setEnabled(true);
            this.exitMacroButton.setEnabled(false);
            this.changePasswordButton.setEnabled(false);
            this.loggedIn = false;
            this.loginButton.setEnabled(true);
            this.loginButton.setText(LanguageStrings.getInstance().translate("Login"));
        }
    }
    
    /**
     * Empties the server table; the discovery thread calls this when the port field is invalid.
     */
    final void clearServers() {
        this.servers.clear();
        this.tableModel.fireTableDataChanged();
    }
    
    /**
     * Merges one discovery reply into servers, and only replies whose port equals the port field's
     * text count. A row with the same IP gets the reply's name, extra info and a fresh lastSeen,
     * and a new IP is appended. Other rows unseen for more than 6000 ms are pruned, so a row last
     * seen at t=0 is removed by a reply handled at t=6001.
     */
    final void updateServer(final ServerInfo serverInfo) {
        boolean found = false;
        boolean changed = false;
        final int size = this.servers.size();
        final long currentTimeMillis = System.currentTimeMillis();
        final Vector oldInfos = new Vector();
        final String text = this.portField.getText();
        for (int i = 0; i < size; ++i) {
            final ServerInfo item;
            // The port test uses the incoming reply, so a reply for another port refreshes
            // nothing, but stale rows are still pruned.
            if ((item = (ServerInfo)this.servers.get(i)).ip.equals(serverInfo.ip) && serverInfo.port.equals(text)) {
                found = true;
                item.name = serverInfo.name;
                item.extraInfo = serverInfo.extraInfo;
                item.ip = serverInfo.ip;
                item.lastSeen = System.currentTimeMillis();
            }
            else {
                if (currentTimeMillis - item.lastSeen <= 6000L) {
                    continue;
                }
                oldInfos.add(item);
            }
        }
        // Stale rows are collected first and removed after the scan, so the indices used in the
        // loop stay valid.
        final int oldCount = oldInfos.size();
        for (int j = 0; j < oldCount; ++j) {
            final ServerInfo oldInfo = (ServerInfo)oldInfos.get(j);
            this.servers.remove(oldInfo);
            changed = true;
        }
        if (!found && serverInfo.port.equals(text)) {
            serverInfo.lastSeen = System.currentTimeMillis();
            this.servers.add(serverInfo);
            changed = true;
        }
        if (changed) {
            this.tableModel.fireTableDataChanged();
        }
        this.tableModel.fireTableDataChanged();
        oldInfos.clear();
    }
    
    public final JButton getRemoteViewButton() {
        return this.remoteViewButton;
    }
    
    public final JButton getLogoutButton() {
        return this.logoutButton;
    }
}
