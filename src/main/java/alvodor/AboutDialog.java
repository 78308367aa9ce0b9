package alvodor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public final class AboutDialog extends JDialog {
    private JButton okButton;
    private JLabel titleLabel;
    private JLabel copyrightLabel;
    private JLabel iconLabel;
    
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }
    
    public AboutDialog(Dialog dialog, boolean flag) {
        super(dialog, true);
        initComponents();
    }
    
    private void initComponents() {
        titleLabel = new JLabel();
        copyrightLabel = new JLabel();
        okButton = new JButton();
        iconLabel = new JLabel();
        
        setTitle("About");
        setResizable(false);
        addWindowListener(new AboutWindowCloseAdapter(this));
        // With a null layout, nothing sizes the components, so each one needs the setBounds call
        // that follows it or it stays at zero size.
        getContentPane().setLayout(null);
        
        titleLabel.setFont(new Font("Tahoma", 0, 12));
        titleLabel.setText("JavaClient Version V1.0.082");
        getContentPane().add(titleLabel);
        
        titleLabel.setBounds(80, 30, 240, 30);
        titleLabel.getAccessibleContext().setAccessibleName("JavaClient Version V1.0.083");
        copyrightLabel.setFont(new Font("Tahoma", 0, 12));
        copyrightLabel.setText("Copyright (C) 2008 Sample Vendor Inc.");
        getContentPane().add(copyrightLabel);
        
        copyrightLabel.setBounds(80, 60, 340, 30);
        
        okButton.setText("Ok");
        okButton.addActionListener(new AboutOkListener(this));
        getContentPane().add(okButton);
        
        okButton.setBounds(320, 30, 80, 30);
        getContentPane().add(iconLabel);
        iconLabel.setBounds(20, 30, 50, 50);
        
        pack();
        // Runs after pack() and cuts the button's height from the 30 given by setBounds above to
        // 24, keeping its width of 80.
        okButton.setSize(80, 24);
        
        String v;
        
        // A non-empty server name takes priority. A null or empty one falls back to
        // AppConfig.version, so the title always shows some version text.
        if (RfbConnection.serverName != null && RfbConnection.serverName.length() != 0) {
            v = RfbConnection.serverName;
        } else {
            v = AppConfig.version;
        }
        
        titleLabel.setText(AppConfig.modelName + " JavaClient Version " + v);
        ImageIcon icon = new ImageIcon(this.getClass().getResource(AppConfig.iconPath));
        iconLabel.setIcon(icon);
        copyrightLabel.setText(AppConfig.copyright);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Overrides the size pack() chose and centers a 420x140 window. On a 1920x1080 screen, x =
        // (1920-420)/2 = 750 and y = (1080-140)/2 = 470.
        setBounds((screenSize.width - 420) / 2, (screenSize.height - 140) / 2, 420, 140);
        ClientFrame.listeners.registerWindow(this);
        SysUtil.bindEscapeButton(getRootPane(), okButton, okButton);
    }
}
