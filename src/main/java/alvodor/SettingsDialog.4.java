package alvodor;
import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class SettingsDialog extends JDialog
{
  private static final byte[] maskBytes =
  {
    127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127
  };

  static final String MASK = new String(maskBytes);

  JTextField[] textFields;
  Vector entryList = new Vector();
  Vector channelItems = new Vector();

  ClientFile config;

  JCheckBox activeCheck = null;
  JCheckBox enableLogBox = null;
  int modeIndex;
  boolean allowEdits = true;
  boolean modified = false;

  SessionTableModel cache = new SessionTableModel();

  VolumeRecord deviceState;
  private boolean accepted = false;
  boolean ready = true;

  int collapsedHeight;
  int expandedHeight;

  private boolean busy = false;
  private DefaultTreeCellRenderer treeRenderer = new TreeRenderer(this);

  private JButton actionButton1;
  private JButton cancelButton;
  private JButton actionButton3;
  private JButton actionButton4;
  private JButton actionButton5;
  private JButton actionButton6;
  JButton actionButton23;
  private JButton actionButton24;
  private JButton actionButton25;
  JButton actionButton27;
  private JButton actionButton28;
  private JButton actionButton29;
  private JButton actionButton31;
  private ButtonGroup modeGroup2;
  JComboBox serverCombo;
  JCheckBox enableNatCheckBox;
  JCheckBox enableFilterCheckBox;
  JComboBox comboA;
  private JComboBox encryptionCombo;
  JComboBox keyTypeCombo;
  JComboBox encodingCombo;
  JComboBox comboC;
  JCheckBox ccEnable;
  JCheckBox ddnsEnable;
  JCheckBox flagAF;
  JCheckBox enableDnsCheckBox;
  JCheckBox authOptionsCheck;
  JCheckBox enableTimeoutCheckBox;
  JCheckBox enableKeyCheckBox;
  JCheckBox enableRekeyCheckBox;
  JCheckBox enableLifetimeCheckBox;
  private JCheckBox daylightSavingCheck;
  private JCheckBox flagAT;
  private JCheckBox flagAU2;
  private JCheckBox flagAV2;
  private JCheckBox flagAW;
  JCheckBox bit12Box;
  JCheckBox bit15Box;
  JCheckBox bit1Box;
  JCheckBox flagBI;
  JCheckBox flagBJ;
  JCheckBox flagBK;
  JCheckBox enableCheckBox;
  JCheckBox filterBoxM;
  JCheckBox filterBoxN;
  JCheckBox filterBoxO;
  JCheckBox filterGroupCheck;
  JCheckBox filterBoxQ;
  JCheckBox flagBR;
  JCheckBox flagBS;
  JCheckBox flagBT;
  JCheckBox featureCheckBox;
  JCheckBox flagBY;
  JCheckBox enableAgentCheckBox;
  JCheckBox flagBA2;
  JCheckBox dnsCheckBox;
  JCheckBox flagBC2;
  JCheckBox flagBD2;
  JCheckBox compressCheckBox;
  JCheckBox flagBF2;
  JCheckBox flagBG2;
  JCheckBox flagBH2;
  JCheckBox advancedCheck;
  JCheckBox advancedCheckBox;
  JCheckBox callbackNumberBox;
  JCheckBox extraCheckBox;
  JCheckBox extraSubCheckBox;
  JCheckBox compressCheck;
  private JComboBox dnsCombo;
  private JComboBox ntpCombo;
  JComboBox comboCb;
  JComboBox comboCc;
  JComboBox comboCd;
  JComboBox comboCe;
  JComboBox comboCf;
  JComboBox comboCg;
  JComboBox comboCh;
  JComboBox comboCi;
  private JTextField bodyField;
  private JTextField bodyAltField;
  IpAddressField ipAddressFieldA;
  JTextField ipAddressTextA;
  IpAddressField alternateDnsField;
  JTextField alternateDnsAddress;
  IpAddressField ipAddressFieldC;
  JTextField codeField;
  IpAddressField ipAddressFieldD;
  JTextField ipAddressTextD;
  IpAddressField ipAddressFieldE;
  JTextField countField;
  com.calendar.widget.CalendarPanel calendar;
  private JScrollPane listScroll;
  private JLabel statusLabel3;
  private JLabel imageLabel;
  JList userList2;
  JList filterList;
  private JPanel mainPanel;
  private JPanel dragPanel;
  JPasswordField passwordField;
  JRadioButton radioHttpA;
  private JRadioButton radioHttpB;
  JRadioButton radioEnabled;
  JRadioButton radioDisabled;
  JRadioButton radioModeC2;
  private JRadioButton radioModeD;
  JRadioButton radioAuthNone;
  JRadioButton radioAuthPsk;
  private JRadioButton radioProxyC;
  private JRadioButton radioAuthCert;
  private JRadioButton radioFilterA;
  JRadioButton radioFilterB;
  private JRadioButton radioStreamA;
  JRadioButton radioSecond;
  JRadioButton deviceRadio;
  private JRadioButton callbackRadio;
  JRadioButton radioSubA;
  private JRadioButton ispTimeRadio;
  JRadioButton radioAuthB;
  private JRadioButton ispDelayRadio;
  JRadioButton radioLimitB;
  private ClockPanel hashState;
  JTextField hostField;
  JTextField addressField;
  JTextField aliasField;
  JPasswordField passwordB;
  JTextField codeField2;
  JTextField titleField;
  JTextField fieldHV;
  JTextField fieldHW;
  JPasswordField fieldHX;
  JTextField fieldHY;
  JTextField fieldHZ;
  JTextField fieldIA;
  JTextField fieldIB;
  JTextField fieldIc;
  JTextField fieldId;
  JTextField fieldIE;
  JTextField backupPortField;
  JTextField dpdField;
  JTextField fieldIH;
  JTextField backupServerField;
  JTextField fieldIJ;
  JCheckBox flagCheckA;
  JCheckBox flagCheckB;
  JCheckBox flagCheckBoxThree;
  JCheckBox flagCheckBoxFour;
  JTextField fieldIO;
  JPasswordField fieldIP2;
  JTextField fieldIQ;
  JTextField fieldIR;
  JTextField fieldIS;
  JTextField fieldIt;
  JTextField fieldIU;
  JTextField fieldIV;
  JTextField fieldIW2;
  private JTextField bindPortField;
  JTextField fieldIIS;
  JTextField fieldIIT;
  JTextField certFileField;
  JTextField delayField;
  JTextField callbackNumberField;
  JTextField callbackLetterField;
  JTextField callbackAltNumberField;
  JTextField fieldJe;
  JTextField fieldJF;
  JTextField fieldJG;
  JPasswordField passwordG;
  JTextField fieldJi;
  JTextField fieldJj;
  JTextField fieldJk;
  JTextField fieldJl;
  JPasswordField passwordH;
  JTextField fieldJn;
  JTextField fieldJo;

  final void flushCache()
  {
    SessionTableModel model = this.cache;
    SessionTableModel.sendRefreshRequest();
  }

  final void updateServerList(Vector servers)
  {
    SwingUtilities.invokeLater(new ServerListUpdater(this, servers));
  }

  static void sendLogout()
  {
    try
    {
      ClientFrame.connection.sendEncryptedData(57, null, 0, 0, false);
    }
    catch (Exception e)
    {
      return;
    }
  }

  final void showImage(BufferedImage image)
  {
    this.imageLabel.setText("");
    this.imageLabel.setIcon(new ImageIcon(image));
  }

  final void fillProfileList(FileInfo info)
  {
    this.keyTypeCombo.removeAllItems();
    this.keyTypeCombo.addItem(LanguageStrings.getInstance().translate("None"));
    int selected = 0;

    for (int index = 0; index < info.count; ++index)
    {
      String name = SysUtil.decodeString(info.chunks[index], 0, 64);
      this.keyTypeCombo.addItem(name);
      if (name.equals(info.path))
      {
        selected = 1 + index;
      }
    }

    this.keyTypeCombo.setSelectedIndex(selected);
  }

  private void loadProfileList(ClientFile file)
  {
    this.keyTypeCombo.removeAllItems();
    this.keyTypeCombo.addItem(LanguageStrings.getInstance().translate("None"));
    int selected = 0;
    String current = SysUtil.decodeString(file.blockO, 0, file.blockO.length);

    for (int index = 0; index < file.countG; ++index)
    {
      String name = SysUtil.decodeString(file.tablesD[index], 0, 64);
      this.keyTypeCombo.addItem(name);
      if (name.equals(current))
      {
        selected = 1 + index;
      }
    }

    this.keyTypeCombo.setSelectedIndex(selected);
  }

  private void updateModeControls(int mode)
  {
    boolean enabled = false;
    if (mode == 0)
    {
      enabled = false;
    }
    else if (mode == 1)
    {
      enabled = true;
    }
    else if (mode == 2)
    {
      enabled = false;
    }

    this.ipAddressFieldD.setEnabled(enabled);
    this.ipAddressFieldE.setEnabled(enabled);
    this.ipAddressFieldC.setEnabled(enabled);
    SettingsDialog dialog = this;

    if (dialog.radioAuthNone.isSelected())
    {
      dialog.radioEnabled.setEnabled(true);
    }
    else if (dialog.radioProxyC.isSelected())
    {
      dialog.radioEnabled.setEnabled(false);
      dialog.radioModeC2.setSelected(true);
    }
  }

  private void updateProxyControls(int mode)
  {
    boolean enabled = false;
    if (mode == 0)
    {
      enabled = false;
    }
    else if (mode == 1)
    {
      enabled = true;
    }

    this.ipAddressTextD.setEnabled(enabled);
    this.countField.setEnabled(enabled);
    this.codeField.setEnabled(enabled);
    SettingsDialog dialog = this;

    if (dialog.radioAuthPsk.isSelected())
    {
      dialog.radioDisabled.setEnabled(true);
    }
    else if (dialog.radioAuthCert.isSelected())
    {
      dialog.radioDisabled.setEnabled(false);
      dialog.radioModeD.setSelected(true);
    }
  }

  private void setPrimaryFieldsEnabled(boolean disabled)
  {
    boolean enabled = !disabled;
    this.ipAddressFieldA.setEnabled(enabled);
    this.alternateDnsField.setEnabled(enabled);
  }

  private void setSecondaryFieldsEnabled(boolean disabled)
  {
    boolean enabled = !disabled;
    this.ipAddressTextA.setEnabled(enabled);
    this.alternateDnsAddress.setEnabled(enabled);
  }

  final void updateAuthControls()
  {
    boolean enabled = false;
    if (this.enableFilterCheckBox.isSelected())
    {
      enabled = true;
    }

    this.fieldIQ.setEnabled(enabled);
    this.enableNatCheckBox.setEnabled(enabled);
    this.fieldIO.setEnabled(enabled);
    this.fieldIR.setEnabled(enabled);
    this.flagCheckA.setEnabled(enabled);
    this.flagCheckBoxFour.setEnabled(enabled);
    this.flagCheckB.setEnabled(enabled);
    this.flagCheckBoxThree.setEnabled(enabled);
    boolean natEnabled = false;
    if (this.enableNatCheckBox.isEnabled() && this.enableNatCheckBox.isSelected())
    {
      natEnabled = true;
    }

    this.fieldIS.setEnabled(natEnabled);
    this.fieldIP2.setEnabled(natEnabled);
  }

  private static void enableWhenSelected(JCheckBox box, JComponent[] components)
  {
    boolean enabled = false;
    if (box.isSelected())
    {
      enabled = true;
    }

    for (int index = 0; index < components.length; ++index)
    {
      components[index].setEnabled(enabled);
    }
  }

  private static void enableWhenUnselected(JCheckBox box, JComponent[] components)
  {
    boolean enabled = true;
    if (box.isSelected())
    {
      enabled = false;
    }

    for (int index = 0; index < components.length; ++index)
    {
      components[index].setEnabled(enabled);
    }
  }

  final void updateTimeoutFields()
  {
    JTextField[] fields = new JTextField[]{this.fieldIc, this.fieldId};
    enableWhenSelected(this.enableTimeoutCheckBox, fields);
  }

  final void updateRetryFields()
  {
    JTextField[] fields = new JTextField[]{this.fieldIU, this.fieldIt};
    SettingsDialog dialog = this;
    enableWhenSelected(dialog.enableRekeyCheckBox, fields);
  }

  final void updateKeepAliveFields()
  {
    JTextField[] fields = new JTextField[]{this.fieldIW2, this.fieldIV};
    SettingsDialog dialog = this;
    enableWhenSelected(dialog.enableLifetimeCheckBox, fields);
  }

  final void updateHttpFields()
  {
    JComponent[] components = new JComponent[]
    {
      this.aliasField, this.serverCombo, this.titleField, this.passwordB, this.codeField2, this.comboA
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.ddnsEnable, components);
  }

  private void updateHostOptions()
  {
    if
    (
      !this.enableKeyCheckBox.isSelected() && !this.enableDnsCheckBox.isSelected() && !this.ccEnable.isSelected()
    )
    {
      this.authOptionsCheck.setEnabled(false);
    }
    else
    {
      this.authOptionsCheck.setEnabled(true);
    }
  }

  final void updateRelayFields()
  {
    JTextField[] fields = new JTextField[]
    {
      this.fieldIH, this.fieldIE, this.backupServerField, this.backupPortField, this.backupPortField, this.fieldIJ, this.dpdField, this.passwordField
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.enableKeyCheckBox, fields);
    this.updateHostOptions();
  }

  final void updateSocksFields()
  {
    JComponent[] components = new JComponent[]
    {
      this.radioHttpA,
      this.radioHttpB,
      this.flagAF,
      this.fieldIA,
      this.fieldHY,
      this.fieldIB,
      this.fieldHV,
      this.fieldHX,
      this.fieldHZ,
      this.fieldHW
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.enableDnsCheckBox, components);
    this.updateHostOptions();
  }

  final void updateRetryOptions()
  {
    JTextField[] fields = new JTextField[]{this.addressField, this.hostField};
    enableWhenSelected(this.ccEnable, fields);
    this.updateHostOptions();
  }

  final void updateFilterFields()
  {
    JComponent[] components = new JComponent[]
    {
      this.radioFilterB, this.radioFilterA, this.userList2, this.actionButton23, this.actionButton24, this.actionButton25
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.enableCheckBox, components);
  }

  final void updateHostFields()
  {
    JComponent[] components = new JComponent[]{this.filterBoxM, this.filterBoxO, this.filterBoxN, this.filterBoxQ};
    SettingsDialog dialog = this;
    enableWhenUnselected(dialog.filterGroupCheck, components);
    components = new JComponent[]{this.flagBY, this.flagBF2, this.compressCheckBox, this.flagBH2};
    dialog = this;
    enableWhenUnselected(dialog.flagBG2, components);
    components = new JComponent[]{this.enableAgentCheckBox, this.dnsCheckBox, this.flagBA2, this.flagBD2};
    dialog = this;
    enableWhenUnselected(dialog.flagBC2, components);
  }

  final void updateStreamFields()
  {
    JComponent[] components = new JComponent[]
    {
      this.radioSecond, this.radioStreamA, this.filterList, this.actionButton27, this.actionButton28, this.actionButton29
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.featureCheckBox, components);
  }

  final void updateLogFields()
  {
    JComponent[] components = new JComponent[]{this.fieldIIS, this.delayField, this.flagBT, this.flagBS};
    SettingsDialog dialog = this;
    enableWhenSelected(dialog.flagBR, components);
  }

  final void updateSaveState()
  {
    if (this.certFileField.getText().length() > 0 && this.fieldIIT.getText().length() > 0)
    {
      this.actionButton31.setEnabled(true);
    }
    else
    {
      this.actionButton31.setEnabled(false);
    }
  }

  final void updateCompressFields()
  {
    JComponent[] components = new JComponent[]{this.encodingCombo};
    SettingsDialog dialog = this;
    enableWhenSelected(dialog.flagBJ, components);
  }

  final void updateAdvancedFields()
  {
    JComponent[] components = new JComponent[]
    {
      this.comboCc, this.comboCb, this.comboCh, this.comboCi, this.comboCf, this.comboCe, this.comboCg, this.comboCd, this.callbackLetterField
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.advancedCheck, components);
    JTextField[] fields = this.textFields;
    enableWhenSelected(dialog.advancedCheck, fields);
  }

  final void updateTunnelFields()
  {
    JComponent[] callbackComponents = new JComponent[]
    {
      this.callbackNumberBox, this.callbackRadio, this.callbackNumberField, this.radioSubA, this.callbackAltNumberField
    };

    JComponent[] extraComponents = new JComponent[]
    {
      this.extraCheckBox,
      this.fieldJi,
      this.fieldJj,
      this.passwordG,
      this.radioAuthB,
      this.ispTimeRadio,
      this.comboC,
      this.fieldJe,
      this.fieldJF,
      this.radioLimitB,
      this.ispDelayRadio,
      this.fieldJG,
      this.fieldJk,
      this.fieldJl,
      this.fieldJn,
      this.extraSubCheckBox,
      this.passwordH,
      this.fieldJo
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.advancedCheckBox, callbackComponents);
    dialog = this;
    enableWhenSelected(dialog.advancedCheckBox, extraComponents);
    if (this.advancedCheckBox.isSelected())
    {
      callbackComponents = new JComponent[]
      {
        this.callbackRadio, this.callbackNumberField, this.radioSubA, this.callbackAltNumberField
      };

      dialog = this;
      enableWhenSelected(dialog.callbackNumberBox, callbackComponents);
      if (this.callbackNumberBox.isSelected())
      {
        boolean useNumber = false;
        if (this.callbackRadio.isSelected())
        {
          useNumber = true;
        }

        SettingsDialog callbackDialog = this;
        callbackDialog.callbackNumberField.setEnabled(useNumber);
        callbackDialog.callbackAltNumberField.setEnabled(!useNumber);
      }

      extraComponents = new JComponent[]
      {
        this.fieldJi,
        this.fieldJj,
        this.passwordG,
        this.radioAuthB,
        this.ispTimeRadio,
        this.comboC,
        this.fieldJe,
        this.fieldJF,
        this.radioLimitB,
        this.ispDelayRadio,
        this.fieldJG,
        this.fieldJk,
        this.fieldJl,
        this.fieldJn,
        this.extraSubCheckBox,
        this.passwordH,
        this.fieldJo
      };

      dialog = this;
      enableWhenSelected(dialog.extraCheckBox, extraComponents);
      if (this.extraCheckBox.isSelected())
      {
        boolean useCombo = false;
        if (this.radioAuthB.isSelected())
        {
          useCombo = true;
        }

        SettingsDialog extraDialog = this;
        extraDialog.comboC.setEnabled(useCombo);
        extraDialog.fieldJe.setEnabled(!useCombo);
        boolean limitSelected = false;
        if (this.radioLimitB.isSelected())
        {
          limitSelected = true;
        }

        this.fieldJG.setEnabled(!limitSelected);
        JComponent[] subComponents = new JComponent[]{this.fieldJo, this.passwordH};
        SettingsDialog subDialog = this;
        enableWhenSelected(subDialog.extraSubCheckBox, subComponents);
      }
    }
  }

  final void updatePanelVisibility()
  {
    if (this.deviceRadio.isSelected())
    {
      this.mainPanel.setVisible(true);
      this.dragPanel.setVisible(false);
    }
    else
    {
      this.mainPanel.setVisible(false);
      this.dragPanel.setVisible(true);
      this.dragPanel.setLocation(this.mainPanel.getLocation());
    }

    this.updateAdvancedFields();
    this.updateTunnelFields();
  }

  private boolean sendSettings(int command)
  {
    if (!this.validatePage(5))
    {
      return false;
    }
    else
    {
      SettingsDialog dialog = this;
      dialog.config.flagO = (byte) dialog.encryptionCombo.getSelectedIndex();
      if (dialog.daylightSavingCheck.isSelected())
      {
        dialog.config.flagP = 1;
      }
      else
      {
        dialog.config.flagP = 0;
      }

      byte[] bytes;
      if (dialog.flagAV2.isSelected())
      {
        dialog.config.flagQ = 1;
        if (dialog.flagAT.isSelected())
        {
          dialog.config.flagS = 1;
          if ((bytes = dialog.bodyField.getText().getBytes()) != null && bytes.length > 0)
          {
            System.arraycopy(bytes, 0, dialog.config.blockM, 0, bytes.length);
            dialog.config.blockM[bytes.length] = 0;
          }
        }
        else
        {
          dialog.config.flagS = 0;
          dialog.config.flagR = (byte) dialog.dnsCombo.getSelectedIndex();
        }

        if (dialog.flagAW.isSelected())
        {
          dialog.config.flagT = 1;
          if (dialog.flagAU2.isSelected())
          {
            dialog.config.flagV = 1;
            if ((bytes = dialog.bodyAltField.getText().getBytes()) != null && bytes.length > 0)
            {
              System.arraycopy(bytes, 0, dialog.config.blockN, 0, bytes.length);
              dialog.config.blockN[bytes.length] = 0;
            }
          }
          else
          {
            dialog.config.flagV = 0;
            dialog.config.flagU = (byte) dialog.ntpCombo.getSelectedIndex();
          }
        }
        else
        {
          dialog.config.flagT = 0;
        }

        dialog.config.shortC = Integer.parseInt(dialog.bindPortField.getText());
      }
      else
      {
        dialog.config.flagQ = 0;
      }

      dialog.statusLabel3.setText("");
      dialog.modified = true;
      // Packet: command byte, then the date and time as text, then the settings block
      byte[] packet = new byte[2048];
      packet[0] = (byte) command;
      Calendar date = this.calendar.getCalendar();
      String stamp = SysUtil.formatDate(date);
      int hour = this.hashState.readField(1);
      int minute = this.hashState.readField(2);
      int second = this.hashState.readField(3);
      stamp = stamp + " " + hour + ":" + minute + ":" + second;
      byte[] stampBytes;
      System.arraycopy(stampBytes = stamp.getBytes(), 0, packet, 1, stampBytes.length);
      int length = this.config.writeHeader(packet, 256, true);

      try
      {
        RfbConnection connection = ClientFrame.connection;
        connection.sendEncryptedData(9, packet, 0, length, true);
        this.hashState.applyTime();
        this.hashState.resumeTimer(true);
      }
      catch (Exception e)
      {
        ;
      }

      return true;
    }
  }

  final void updateIdentityFields()
  {
    JComponent[] components = new JComponent[]
    {
      this.dnsCombo,
      this.flagAT,
      this.bodyField,
      this.flagAW,
      this.ntpCombo,
      this.flagAU2,
      this.bodyAltField,
      this.bindPortField,
      this.actionButton3
    };

    SettingsDialog dialog = this;
    enableWhenSelected(dialog.flagAV2, components);
    if (this.flagAV2.isSelected())
    {
      if (this.flagAT.isSelected())
      {
        dialog = this;
        dialog.dnsCombo.setEnabled(false);
        dialog.bodyField.setEnabled(true);
      }
      else
      {
        dialog = this;
        dialog.dnsCombo.setEnabled(true);
        dialog.bodyField.setEnabled(false);
      }

      components = new JComponent[]{this.ntpCombo, this.flagAU2, this.bodyAltField};
      dialog = this;
      enableWhenSelected(dialog.flagAW, components);
      if (this.flagAW.isSelected())
      {
        if (this.flagAU2.isSelected())
        {
          dialog = this;
          dialog.ntpCombo.setEnabled(false);
          dialog.bodyAltField.setEnabled(true);
        }
        else
        {
          dialog = this;
          dialog.ntpCombo.setEnabled(true);
          dialog.bodyAltField.setEnabled(false);
        }
      }
    }
  }

  // Sets the option check boxes, combo boxes and mode radio buttons from a flag word
  private void applyOptionFlags(int flags)
  {
    boolean flag40 = false;
    if ((flags & 0x40) != 0)
    {
      flag40 = true;
    }

    this.flag40Box.setSelected(flag40);
    boolean flag80 = false;
    if ((flags & 0x80) != 0)
    {
      flag80 = true;
    }

    this.flag80Box.setSelected(flag80);
    boolean disableAll = false;
    if ((flags & 2) == 0 && (flags & 1) != 0)
    {
      disableAll = true;
    }

    this.disableAllBox.setSelected(disableAll);
    boolean compress = false;
    if ((flags & 4) != 0)
    {
      compress = true;
    }

    this.compressCheck.setSelected(compress);
    boolean log = false;
    if ((flags & 8) != 0)
    {
      log = true;
    }

    this.enableLogBox.setSelected(log);
    boolean active = false;
    if ((flags & 0x10) != 0)
    {
      active = true;
    }

    this.activeCheck.setSelected(active);
    int dstMode = 0;
    if ((flags & 0x800) != 0)
    {
      dstMode = 2;
    }
    else if ((flags & 0x20) != 0)
    {
      dstMode = 1;
    }

    if (dstMode == 0)
    {
      this.dstBox.setSelected(false);
      this.dstCombo.setEnabled(false);
    }
    else
    {
      this.dstBox.setSelected(true);
      this.dstCombo.setEnabled(true);
      this.dstCombo.setSelectedIndex(dstMode - 1);
    }

    int extendedMode = 0;
    if ((flags & 0x40000) != 0)
    {
      extendedMode = 1;
    }

    if ((flags & 0x80000) != 0)
    {
      extendedMode |= 2;
    }

    if (extendedMode == 0)
    {
      this.extendedModeBox.setSelected(false);
      this.extendedModeCombo.setEnabled(false);
    }
    else
    {
      this.extendedModeBox.setSelected(true);
      this.extendedModeCombo.setEnabled(true);
      this.extendedModeCombo.setSelectedIndex(extendedMode - 1);
    }

    int category = VolumeRecord.classifyFlags(flags);
    if (category == 0)
    {
      this.modeRadio1.setSelected(true);
    }
    else if (category == 1)
    {
      this.modeRadio3.setSelected(true);
    }
    else if (category == 2)
    {
      this.modeRadio2.setSelected(true);
    }
  }

  final void refreshFlagButtons()
  {
    if (this.disableAllBox.isSelected())
    {
      this.compressCheck.setSelected(false);
      this.enableLogBox.setSelected(false);
      this.dstBox.setSelected(false);
      this.dstCombo.setEnabled(false);
    }

    int flags = this.buildOptionFlags();
    int category = VolumeRecord.classifyFlags(flags);
    if (category == 0)
    {
      this.modeRadio1.setSelected(true);
    }
    else if (category == 1)
    {
      this.modeRadio3.setSelected(true);
    }
    else if (category == 2)
    {
      this.modeRadio2.setSelected(true);
    }
  }

  final void updateLinkFields()
  {
    boolean enabled = false;
    if (this.modeRadio5.isSelected())
    {
      enabled = true;
    }

    boolean selected = true;
    if (this.modeRadio6.isSelected())
    {
      selected = false;
    }

    this.bit8Box.setEnabled(enabled);
    this.bit9Box.setEnabled(enabled);
    this.bit10Box.setEnabled(enabled);
    this.bit11Box.setEnabled(enabled);
    this.flagAX.setEnabled(enabled);
    this.bit12Box.setEnabled(enabled);
    this.bit15Box.setEnabled(enabled);
    this.flagAY.setEnabled(enabled);
    this.bit16Box.setEnabled(enabled);
    this.bit1Box.setEnabled(enabled);
    this.bit8Box.setSelected(selected);
    this.bit9Box.setSelected(selected);
    this.bit10Box.setSelected(selected);
    this.bit11Box.setSelected(selected);
    this.flagAX.setSelected(selected);
    this.bit12Box.setSelected(selected);
    this.bit15Box.setSelected(selected);
    this.flagAY.setSelected(selected);
    this.bit16Box.setSelected(selected);
    this.bit1Box.setSelected(true);
  }

  private boolean validateRange(JTextField field, int min, int max)
  {
    String text = field.getText();
    boolean inRange = false;
    if (text != null && text.length() != 0)
    {
      int value;
      inRange = (value = Integer.parseInt(text)) >= min && value <= max;
    }

    if (!inRange)
    {
      this.showFieldError(field, new StringBuilder("Please enter an integer between ").append(min).append(" and ").append(max).append(".").toString());
    }

    return inRange;
  }

  private boolean validateEmail(JTextField field)
  {
    boolean valid = true;
    String text;
    if ((text = field.getText()).length() < 2)
    {
      valid = false;
    }
    else
    {
      if (text.indexOf(64) == -1)
      {
        valid = false;
      }

      if (text.indexOf(46) == -1)
      {
        valid = false;
      }
    }

    if (!valid)
    {
      this.showFieldError(field, "Invalid email address. Please try again.");
    }

    return valid;
  }

  private boolean validateUniquePort(JTextField field)
  {
    int port = Integer.parseInt(field.getText());
    JTextField[] portFields;
    int count = (portFields = new JTextField[]
    {
      this.fieldIN, this.fieldIP, this.fieldIM, this.dnsPortField, this.fieldId, this.fieldJc, this.fieldJa
    }).length;
    // The last two port fields are not checked in this mode
    if (this.radioSkipExtra.isSelected())
    {
      count -= 2;
    }

    for (int index = 0; index < count; ++index)
    {
      String text;
      if (portFields[index] != field && (text = (portFields[index]).getText()).length() > 0 && port == Integer.parseInt(text))
      {
        this.showFieldError(field, "Please use different port values for different servers.");
        return false;
      }
    }

    return true;
  }

  private static boolean validateIpField(IpAddressField field, boolean allowBlank)
  {
    if (field.isEnabled())
    {
      // A blank field is accepted as 0.0.0.0
      if (allowBlank && field.isBlankOrValid())
      {
        byte[] address;
        byte[] first = address = new byte[4];
        address[3] = 0;
        address[2] = 0;
        address[1] = 0;
        first[0] = 0;
        field.setAddress(address);
        return true;
      }

      if (!field.isValid(true))
      {
        field.requestFocus();
        SysUtil.showMessage(field, "Invalid IP address. Please try again.", "Message", 1);
        return false;
      }
    }

    return true;
  }

  private boolean validateHostField(JTextField field, boolean allowBlank)
  {
    if (field.isEnabled())
    {
      if (allowBlank && field.getText().length() == 0)
      {
        return true;
      }

      if (SysUtil.checkAddressType(field.getText()) != 6)
      {
        SysUtil.showMessage(this, "Invalid IP address. Please try again.", "Message", 1);
        field.requestFocus();
        return false;
      }

      if (!allowBlank)
      {
        // Unresolvable and all-zero IPv6 addresses are rejected
        try
        {
          InetAddress address;
          String text;
          if (!(text = (address = InetAddress.getByName(field.getText())).toString()).equals("/0:0:0:0:0:0:0:0"))
          {
            return true;
          }
        }
        catch (Exception e)
        {
          ;
        }

        SysUtil.showMessage(this, "Invalid IP address. Please try again.", "Message", 1);
        field.requestFocus();
        return false;
      }
    }

    return true;
  }
}
