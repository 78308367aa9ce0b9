package alvodor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

public final class ChatPanel extends JDialog implements ActionListener {
    private DefaultListModel userModel;
    private Document messages;
    private RfbConnection connection;
    private JList userList;
    private JTextArea messageArea;
    private JTextField inputField = new JTextField();
    private JToggleButton kvmButton = new JToggleButton("Occupy KVM");
    private JToggleButton kmButton = new JToggleButton("Occupy KM");
    private JCheckBox blockCheck = new JCheckBox("Block Chat");

    public ChatPanel(ClientFrame frame, DefaultListModel userModel, Document messages, RfbConnection connection) {
        super(frame, false);
        this.userModel = userModel;
        this.messages = messages;
        this.connection = connection;
    }

    final void initialize() {
        setTitle("Message Board");
        userList = new JList(userModel);
        userList.setCellRenderer(new UserListRenderer(connection.localUserId));
        JScrollPane userPane = new JScrollPane(userList);
        userPane.setPreferredSize(new Dimension(150, 250));
        messageArea = new JTextArea(messages);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        kvmButton.setActionCommand("KVM");
        kmButton.setActionCommand("KM");
        blockCheck.setActionCommand("Block");
        controls.add(kvmButton);
        controls.add(kmButton);
        controls.add(blockCheck);
        JPanel input = new JPanel(new BorderLayout());
        JButton sendButton = new JButton("Send");
        sendButton.setActionCommand("Send");
        inputField.setActionCommand("Send");
        input.add(inputField, BorderLayout.CENTER);
        input.add(sendButton, BorderLayout.EAST);
        kvmButton.addActionListener(this);
        kmButton.addActionListener(this);
        blockCheck.addActionListener(this);
        sendButton.addActionListener(this);
        inputField.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(controls, BorderLayout.NORTH);
        getContentPane().add(userPane, BorderLayout.WEST);
        getContentPane().add(new JScrollPane(messageArea), BorderLayout.CENTER);
        getContentPane().add(input, BorderLayout.SOUTH);
        setSize(520, 360);
        setLocationRelativeTo(getOwner());
        ClientFrame.listeners.register(this);
        refresh();
    }

    final void refresh() {
        refreshUsers();
        refreshControls();
    }

    // the shared list model is what the occupancy checks read
    final void refreshUsers() {
        List users = connection.users;
        userModel.clear();
        for (int i = 0; i < users.size(); i++) {
            UserEntry user = (UserEntry) users.get(i);
            userModel.addElement(new UserEntry(user.id, user.name, user.flags));
        }
    }

    // 0 free, 1 another user occupies KVM or KM, 2 this user occupies KVM, 3 this user occupies KM
    final void refreshControls() {
        int state = connection.getConflictState();
        kvmButton.setSelected(state == 2);
        kvmButton.setEnabled(state == 0 || state == 2);
        kmButton.setSelected(state == 3);
        kmButton.setEnabled(state == 0 || state == 3);
        blockCheck.setSelected(connection.canControl());
    }

    final void messageReceived() {
        messageArea.setCaretPosition(messages.getLength());
    }

    final void updateLanguage() {
        ClientFrame.listeners.refresh(this);
    }

    private void send(int kind, byte[] ids, String text) {
        try {
            connection.sendUnicodeMessage(kind, ids, ids.length, text);
        } catch (IOException e) {
            SysUtil.reserved();
        }
    }

    public final void actionPerformed(ActionEvent e) {
        byte[] all = {(byte) 255};
        String command = e.getActionCommand();
        if (command.equals("KVM")) {
            int kind = kvmButton.isSelected() ? 3 : 4;
            connection.setLocalUserFlag(kind);
            send(kind, all, "");
        } else if (command.equals("KM")) {
            int kind = kmButton.isSelected() ? 5 : 6;
            connection.setLocalUserFlag(kind);
            send(kind, all, "");
        } else if (command.equals("Block")) {
            connection.setLocalUserBlocked(blockCheck.isSelected());
            send(blockCheck.isSelected() ? 1 : 2, all, "");
        } else if (command.equals("Send")) {
            String text = inputField.getText();
            if (text.length() == 0) {
                return;
            }
            Object[] selected = userList.getSelectedValues();
            byte[] ids = new byte[selected.length];
            for (int i = 0; i < selected.length; i++) {
                ids[i] = (byte) ((UserEntry) selected[i]).id;
                if (((UserEntry) selected[i]).id == 255) {
                    ids = all;
                    break;
                }
            }
            send(0, ids.length == 0 ? all : ids, text + "\r\n");
            inputField.setText("");
        }
    }
}
