package alvodor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;

public final class ConfigurationDialog extends JDialog implements ActionListener {
    private Settings settings;
    private Vector buttons = new Vector();
    private boolean[] checked;
    private JCheckBox iconModeCheck = new JCheckBox("Icon Mode");
    private JCheckBox userInfoCheck = new JCheckBox("Show User Information");
    private JCheckBox passThroughCheck = new JCheckBox("Keyboard Pass Through");
    private JTextField pathField = new JTextField(20);
    private JComboBox formatBox = new JComboBox(new String[] {"JPEG", "PNG"});
    private JSlider qualitySlider = new JSlider(1, 100);
    private boolean applied = false;

    public ConfigurationDialog(ClientFrame frame, boolean modal, Settings settings) {
        super(frame, modal);
        this.settings = settings;
        setTitle("Customize Control Panel");

        // the buttons whose visibility the mask holds, in the order ControlToolbar reads it
        ButtonSpec[] entries = frame.toolbar.entries;
        for (int i = 0; i < entries.length; i++) {
            String command = entries[i].button.getActionCommand();
            if ((command.equalsIgnoreCase("OpenPON") && !frame.serverInfo.isFlagTwoSet())
                    || (command.equalsIgnoreCase("OpenTelnet") && !frame.serverInfo.hasFlagsFourAndSixteen())
                    || !entries[i].enabled) {
                continue;
            }
            buttons.add(entries[i]);
        }
        byte[] mask = settings.getButtonVisibles();
        checked = new boolean[buttons.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = mask[i] != 0;
        }
        JList list = new JList(buttons);
        list.setCellRenderer(new CheckListRenderer(checked));
        CheckToggleListener toggle = new CheckToggleListener(list, checked);
        list.addMouseListener(toggle);
        list.addKeyListener(toggle);
        list.setVisibleRowCount(10);
        list.setFixedCellWidth(220);
        JScrollPane listPane = new JScrollPane(list);
        listPane.setBorder(BorderFactory.createTitledBorder("Toolbar"));

        iconModeCheck.setSelected(settings.isIconMode());
        userInfoCheck.setSelected(settings.isShowUserInfo());
        passThroughCheck.setSelected(settings.isPassThrough());
        JPanel options = new JPanel(new GridLayout(3, 1));
        options.setBorder(BorderFactory.createTitledBorder("Options"));
        options.add(iconModeCheck);
        options.add(userInfoCheck);
        options.add(passThroughCheck);

        pathField.setText(settings.getSnapshotPath());
        formatBox.setSelectedIndex(settings.getSnapFormat() == 1 ? 1 : 0);
        formatBox.setActionCommand("Format");
        formatBox.addActionListener(this);
        qualitySlider.setValue(settings.getSnapQuality());
        qualitySlider.setMajorTickSpacing(25);
        qualitySlider.setPaintTicks(true);
        qualitySlider.setPaintLabels(true);
        qualitySlider.setEnabled(formatBox.getSelectedIndex() == 0);
        JPanel snapshot = new JPanel();
        snapshot.setLayout(new BoxLayout(snapshot, BoxLayout.Y_AXIS));
        snapshot.setBorder(BorderFactory.createTitledBorder("Snapshot"));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("Path"));
        row.add(pathField);
        row.add(createButton("Browse"));
        snapshot.add(row);
        row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("Format"));
        row.add(formatBox);
        row.add(new JLabel("Quality"));
        row.add(qualitySlider);
        snapshot.add(row);

        JPanel right = new JPanel(new BorderLayout());
        right.add(options, BorderLayout.NORTH);
        right.add(snapshot, BorderLayout.CENTER);
        JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonRow.add(createButton("OK"));
        buttonRow.add(createButton("Cancel"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(listPane, BorderLayout.WEST);
        getContentPane().add(right, BorderLayout.CENTER);
        getContentPane().add(buttonRow, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(frame);
        ClientFrame.listeners.register(this);
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.addActionListener(this);
        return button;
    }

    public final boolean isApplied() {
        return applied;
    }

    public final void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("Format")) {
            qualitySlider.setEnabled(formatBox.getSelectedIndex() == 0);
        } else if (command.equals("Browse")) {
            String path = ClientFrame.chooseFile(this, 0, 2);
            if (path != null) {
                pathField.setText(path);
            }
        } else if (command.equals("OK")) {
            byte[] mask = settings.getButtonVisibles();
            for (int i = 0; i < checked.length; i++) {
                mask[i] = (byte) (checked[i] ? 1 : 0);
            }
            settings.setIconMode(iconModeCheck.isSelected());
            settings.setShowUserInfo(userInfoCheck.isSelected());
            settings.setPassThrough(passThroughCheck.isSelected());
            settings.setSnapshotPath(pathField.getText());
            settings.setSnapFormat(formatBox.getSelectedIndex());
            settings.setSnapQuality(qualitySlider.getValue());
            applied = true;
            dispose();
        } else if (command.equals("Cancel")) {
            dispose();
        }
    }
}
