/*
 * A modal Swing dialog for editing a remote screen's video settings: screen position nudges, RGB
 * gain, a gamma curve, network-band presets, quality, detect tolerance, refresh interval and color
 * depth. The constructor builds the widgets, then `init` copies the shared `ClientFrame.settings`
 * into them. Static handlers, reached through relay listener objects that hold the dialog, react
 * to user input. RGB gains and the gamma curve are previewed live through a `ScreenBuffer` and a
 * `CurvePanel`. OK writes every control back to settings and sends lock-state and key-flag
 * messages. Cancel and window close restore the saved gains and curve before disposing.
 */
package alvodor;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;

public final class VideoSettingsDialog extends JDialog
{

    /**
     * Receives live RGB gain previews in `pushRgbGain` and is handed to the curve panel; both uses
     * are skipped or passed through as-is when it is null.
     */
    private ScreenBuffer listener = null;
    /**
     * Gamma curve editor created in `init`; its point set 0 holds the curve being edited and is
     * what OK, Save As and `syncGammaPreset` read back.
     */
    CurvePanel videoView;

    /**
     * Same object as the static `ClientFrame.settings`, so writes made in OK are seen by the rest
     * of the client without any copy step.
     */
    Settings settings;
    ClientFrame owner;

    public VideoSettingsDialog(ClientFrame owner, ScreenBuffer listener)
    {
        super(owner, "Video Settings", true);
        this.listener = listener;
        this.owner = owner;
        // Settings must be assigned before `init`, which reads every control's starting value from
        // it.
        settings = ClientFrame.settings;
        initComponents();
        // Localization runs for every selected language index except 3; the Advanced/Basic toggle
        // later follows the same rule when it relabels its button.
        if (LanguageStrings.getInstance().getSelectedLanguage() != 3) {
            ClientFrame.listeners.localize(this);
        }
        // The four sizes must be set here, after `initComponents` and before `init`, because
        // `init` sizes the window from `baseWidth` and `baseHeight`.
        baseWidth = 325;
        baseHeight = 275;
        expandedWidth = 640;
        expandedHeight = 570;
        init();
    }

    private void init()
    {
        // The refresh field is given its filtered document before its text is set below, so the
        // stored interval passes through that filter.
        refreshField.setDocument(new LimitedFilterDocument(2, 2));
        qualitySlider.setValue(settings.getVideoQuality());
        // The slider holds an index into `detectTolerances`, not the tolerance itself; a stored
        // tolerance of 28 selects index 7, and a value not in the table falls back to index 0.
        detectSlider.setValue(indexOfDetectTolerance(settings.getVideoTolerance()));
        refreshCheck.setSelected(settings.isEnableRefresh());
        refreshField.setText(settings.getRefreshTimeInterval() + "");
        // Matches the rule kept by `onRefreshToggled`: the interval can only be typed while
        // refresh is enabled.
        if (refreshCheck.isSelected()) {
            refreshField.setEditable(true);
        } else {
            refreshField.setEditable(false);
        }
        redSlider.setValue(settings.getRedGain());
        greenSlider.setValue(settings.getGreenGain());
        blueSlider.setValue(settings.getBlueGain());
        grayscaleCheck.setSelected(settings.isGrayScale());
        colorDepthEnabledCheck.setSelected(settings.isColorDepthEnable());
        colorDepthSlider.setValue(settings.getColorDepthValue());
        // Setting the band here fires `onBandChanged`, but `initialized` is still false, so no
        // preset is applied over the values loaded above; the band label is filled in manually
        // near the end of this method.
        bandSlider.setValue(settings.getNetworkType());
        // Runs after the sliders and grayscale box are loaded, because their change events call
        // `selectCustomMode`; this line then restores the stored preset choice on top.
        presetRadio.setSelected(settings.isPresetEnable());
        // Both radios stay disabled in the basic view and are enabled only when the advanced
        // section is shown.
        presetRadio.setEnabled(false);
        customRadio.setEnabled(false);
        SysUtil.sleepMillis(100);
        setSize(baseWidth, baseHeight);

        // RGB Gamma

        ScreenBuffer listener = this.listener;
        // `presets` must be set before the combo selection below, which fires `onCurveSelected`
        // and indexes into it.
        presets = settings.getPoints();
        videoView = new CurvePanel();
        videoView.setListener(listener);
        // The editor draws into a 256 by 256 buffer, after which the grid is drawn and the view
        // repainted.
        videoView.createBuffer(256, 256);
        videoView.drawGrid();
        videoView.redraw();
        videoView.applyChannel(255);
        viewPanel.add(videoView);
        // Selecting the stored curve index loads that curve into `videoView` through
        // `onCurveSelected`, so `videoView` must already exist at this point.
        presetCombo.setSelectedIndex(settings.getCurveIndex());

        // others

        SysUtil.bindEscapeButton(this.getRootPane(), okButton, cancelButton);
        setSize(baseWidth, baseHeight);
        setResizable(false);
        setLocationRelativeTo(owner);
        DeviceStatus status;
        // Grayscale is hidden only when a device status exists, has been parsed, and reports a
        // nonzero `grayDisabled`; with a null status the box stays visible.
        if ((status = owner.deviceStatus) != null && status.isParsed() && status.grayDisabled != 0) {
            grayscaleCheck.setVisible(false);
        }
        // The dialog opens in the basic view, so the advanced panel is hidden and the button panel
        // is moved up by that panel's height.
        advancedPanel.setVisible(false);
        // With the null layout, `getY` returns the bound set in `initComponents` (490), so the
        // expanded button row sits at 500, and with the 290-pixel advanced panel hidden it sits at
        // 210.
        expandedPanelY = buttonPanel.getY() + 10;
        buttonPanel.setLocation(buttonPanel.getX(), expandedPanelY - advancedPanel.getHeight());
        String bandText = "";
            // Guards the `bandNames` lookup; a band value at or past its length leaves the label
            // empty.
            if (bandSlider.getValue() < bandNames.length) {
            bandText = LanguageStrings.getInstance().translate(bandNames[bandSlider.getValue()]);
            }
        bandLabel.setText(bandText);
        // From here on, band slider changes apply presets; before this point they were ignored.
        initialized = true;
    }

    /**
     * Called by the quality, tolerance and grayscale handlers, so any manual edit switches the
     * mode to Custom, except while `applyPreset` is changing those same controls.
     */
    final void selectCustomMode()
    {
        if (!adjusting) {
            customRadio.setSelected(true);
        }
    }

    /**
     * Linear search of `detectTolerances`. For example, 16 returns 4 and 31 returns 8, while an
     * unlisted value such as 10 returns 0, which selects tolerance 2.
     */
    private int indexOfDetectTolerance(int tolerance)
    {
        for (int index = 0; index < detectTolerances.length; ++index) {
            if (detectTolerances[index] == tolerance) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Maps a band index (0 to 4) to grayscale, quality and tolerance values. Band 2, for instance,
     * turns grayscale off, sets quality 3 and sets tolerance 16 (slider index 4). Any other index
     * keeps the current quality and tolerance and leaves grayscale untouched.
     */
    final void applyPreset(int preset)
    {
        int quality = qualitySlider.getValue();
        // Starts from the current tolerance so the default case re-applies it unchanged; the
        // slider value must stay within 0 to 8 for this lookup to succeed.
        int tolerance = detectTolerances[detectSlider.getValue()];
        // -1 marks that the grayscale box should be left alone; 1 turns it on and 0 turns it off.
        int grayState = -1;
        switch (preset) {
            case 0:
                grayState = 1;
                quality = 0;
                tolerance = 31;
                break;
            case 1:
                grayState = 0;
                quality = 2;
                tolerance = 28;
                break;
            case 2:
                grayState = 0;
                quality = 3;
                tolerance = 16;
                break;
            case 3:
                grayState = 0;
                quality = 5;
                tolerance = 12;
                break;
            case 4:
                grayState = 0;
                quality = 7;
                tolerance = 4;
                break;
            default:
                break;
        }
        // The flag makes `selectCustomMode` ignore the change and item events that the three
        // setters below fire, so applying a preset does not flip the mode to Custom.
        adjusting = true;
        if (grayState != -1) {
            if (grayState == 1) {
                grayscaleCheck.setSelected(true);
            } else {
                grayscaleCheck.setSelected(false);
            }
        }
        qualitySlider.setValue(quality);
        detectSlider.setValue(indexOfDetectTolerance(tolerance));
        adjusting = false;
    }

    // When the edited curve differs from the selected one, it is stored in the last slot and that slot becomes current.
    private void syncGammaPreset(boolean skipSave)
    {
        int[][][] points = settings.getPoints();
        int curve = settings.getCurveIndex();
        if (!skipSave) {
            boolean same = true;
            int[][] current = videoView.getModel().getPoints(0);
            for (int row = 0; row < current.length; ++row) {
                for (int col = 0; col < current[0].length; ++col) {
                    if (current[row][col] != points[curve][row][col]) {
                        same = false;
                        break;
                    }
                }
            }
            if (!same) {
                for (int row = 0; row < current.length; ++row) {
                    for (int col = 0; col < current[0].length; ++col) {
                        // The edited points are written into both the settings array and
                        // `presets`, so the view and the saved data agree on the last slot.
                        points[points.length - 1][row][col] = current[row][col];
                        presets[points.length - 1][row][col] = current[row][col];
                    }
                }
                // The last slot becomes the current curve, so the next `init` selects it in the
                // combo.
                curve = points.length - 1;
                settings.setCurveIndex(curve);
                settings.setPoints(points);
            }
        }

        // Runs on every path: the editor ends up showing the curve that settings now name as
        // current.
        videoView.setPoints(0, presets[curve]);
    }


    // RGB gamma

    final void reloadSettings()
    {
        redSlider.setValue(settings.getRedGain());
        greenSlider.setValue(settings.getGreenGain());
        blueSlider.setValue(settings.getBlueGain());
        pushRgbGain();
    }

    /**
     * Sends all three current slider values together, so releasing one slider still resends the
     * other two unchanged.
     */
    final void pushRgbGain()
    {
        if (listener != null) {
            listener.setAdjust(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue());
        }
    }

    /**
     * Close takes the cancel path without sending a client setting: it restores the saved curve
     * and gains, then disposes.
     */
    static void onWindowClosing(VideoSettingsDialog dialog, WindowEvent event)
    {
        dialog.syncGammaPreset(true);
        dialog.reloadSettings();
        dialog.dispose();
    }

    static void onUpClicked(VideoSettingsDialog dialog, ActionEvent event)
    {
        // Each arrow button sends a fixed client-setting code with argument 0 right away; these
        // nudges are not held back until OK.
        ClientFrame.connection.sendClientSetting(1, 0);
    }

    static void onLeftClicked(VideoSettingsDialog dialog, ActionEvent event)
    {
        ClientFrame.connection.sendClientSetting(2, 0);
    }

    static void onRightClicked(VideoSettingsDialog dialog, ActionEvent event)
    {
        ClientFrame.connection.sendClientSetting(3, 0);
    }

    static void onDownClicked(VideoSettingsDialog dialog, ActionEvent event)
    {
        ClientFrame.connection.sendClientSetting(4, 0);
    }

    /**
     * Gains are pushed on mouse release, so a drag produces one preview update instead of one per
     * intermediate value.
     */
    static void onGreenSliderReleased(VideoSettingsDialog dialog, MouseEvent event)
    {
        dialog.pushRgbGain();
    }

    static void onBlueSliderReleased(VideoSettingsDialog dialog, MouseEvent event)
    {
        dialog.pushRgbGain();
    }

    static void onGrayscaleChanged(VideoSettingsDialog dialog, ItemEvent event)
    {
        dialog.selectCustomMode();
    }

    static void onRedSliderReleased(VideoSettingsDialog dialog, MouseEvent event)
    {
        dialog.pushRgbGain();
    }

    /**
     * Zero is the slider midpoint of -128 to 128. The reset is only previewed; it reaches settings
     * only through OK, and Cancel reverts it with `reloadSettings`.
     */
    static void onRgbReset(VideoSettingsDialog dialog, ActionEvent event)
    {
        dialog.redSlider.setValue(0);
        dialog.greenSlider.setValue(0);
        dialog.blueSlider.setValue(0);
        dialog.pushRgbGain();
    }

    static void onAutoSync(VideoSettingsDialog dialog, ActionEvent event)
    {
        // The progress dialog is owned by this dialog and stored in `ClientFrame.activeDialog`
        // before the request goes out. The request is sent before `setVisible`, so it is issued
        // even if showing the dialog blocks.
        ClientFrame.activeDialog = new ProgressDialog(dialog);
        ClientFrame.connection.sendClientSetting(0, 0);
        ClientFrame.activeDialog.setVisible(true);
    }

    /**
     * Clicking the Preset radio re-applies the preset for the current band, so switching back from
     * Custom restores that band's values.
     */
    static void onPresetSelected(VideoSettingsDialog dialog, ActionEvent event)
    {
        dialog.applyPreset(dialog.bandSlider.getValue());
    }

    static void onBandChanged(VideoSettingsDialog dialog, ChangeEvent event)
    {
        // Ignored until `init` finishes, so loading the stored band does not overwrite the loaded
        // quality and tolerance.
        if (dialog.initialized) {
            // While the knob is being dragged, only the label follows; the preset is applied once,
            // when the value settles.
            if (!dialog.bandSlider.getValueIsAdjusting()) {
                dialog.applyPreset(dialog.bandSlider.getValue());
                dialog.presetRadio.setSelected(true);
            }
            String bandText = "";
            if (dialog.bandSlider.getValue() < dialog.bandNames.length) {
                bandText = LanguageStrings.getInstance().translate(dialog.bandNames[dialog.bandSlider.getValue()]);
            }
            dialog.bandLabel.setText(bandText);
        }
    }

    static void onCurveSelected(VideoSettingsDialog dialog, ItemEvent event)
    {
        // A combo fires DESELECTED for the old item and SELECTED for the new one; acting only on
        // SELECTED loads the curve once per change.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            int selectedIndex = dialog.presetCombo.getSelectedIndex();
            // The combo index maps directly to `presets`, so the presets array needs at least as
            // many slots as the combo's 16 entries.
            dialog.videoView.setPoints(0, dialog.presets[selectedIndex]);
        }
    }

    static void onSaveAs(VideoSettingsDialog dialog, ActionEvent event)
    {
        // Copies the editor's current curve into a user-defined slot of `presets`. Settings
        // receive it only when OK stores `presets`.
        int selectedIndex = dialog.userdefCombo.getSelectedIndex();
        // user-defined curves follow the default and the ten presets
        int curve = selectedIndex + 11;
        int[][] current = dialog.videoView.getModel().getPoints(0);
        for (int row = 0; row < current.length; ++row) {
            for (int col = 0; col < current[0].length; ++col) {
                dialog.presets[curve][row][col] = current[row][col];
            }
        }
    }

    static void onCurveReset(VideoSettingsDialog dialog, ActionEvent event)
    {
        // Only the editor is reset; `presets` keeps its stored curve until Save As or OK copies
        // the editor's points back.
        dialog.videoView.resetCurve();
    }

    static void onQualityChanged(VideoSettingsDialog dialog, ChangeEvent event)
    {
        // Only a settled value counts, so a drag switches to Custom once at its end.
        if (!dialog.qualitySlider.getValueIsAdjusting()) {
            dialog.selectCustomMode();
        }
    }

    static void onRefreshToggled(VideoSettingsDialog dialog, ActionEvent event)
    {
        if (dialog.refreshCheck.isSelected()) {
            dialog.refreshField.setEditable(true);
            return;
        }
        dialog.refreshField.setEditable(false);
    }

    static void onToleranceChanged(VideoSettingsDialog dialog, ChangeEvent event)
    {
        if (!dialog.detectSlider.getValueIsAdjusting()) {
            dialog.selectCustomMode();
        }
    }

    static void onOk(VideoSettingsDialog dialog, ActionEvent event)
    {
        // When refresh is disabled the field is ignored and 2 is stored as the interval, so the
        // range check below always passes in that case.
        int interval = 2;
        if (dialog.refreshCheck.isSelected()) {
            // An empty field with refresh on shows the message and returns, leaving the dialog
            // open and nothing saved.
            if (dialog.refreshField.getText().length() == 0) {
                SysUtil.showMessage(dialog, "Please enter an integer between 1 and 99.", "Message", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            interval = Integer.parseInt(dialog.refreshField.getText());
        }
        // Accepts 1 to 99. For example, a typed "0" or "00" parses to 0 and falls through to the
        // same message below, again saving nothing.
        if (interval > 0 && interval <= 99) {
            dialog.settings.setEnableRefresh(dialog.refreshCheck.isSelected());
            dialog.settings.setRefreshTimeInterval(interval);
            dialog.settings.setRedGain(dialog.redSlider.getValue());
            dialog.settings.setGreenGain(dialog.greenSlider.getValue());
            dialog.settings.setBlueGain(dialog.blueSlider.getValue());
            // `presets` includes any Save As edits, and the combo index chosen here becomes the
            // curve that `syncGammaPreset` compares against below.
            dialog.settings.setPoints(dialog.presets);
            dialog.settings.setCurveIndex(dialog.presetCombo.getSelectedIndex());
            dialog.settings.setGrayScale(dialog.grayscaleCheck.isSelected());
            dialog.settings.setNetworkType(dialog.bandSlider.getValue());
            dialog.settings.setPresetEnable(dialog.presetRadio.isSelected());
            int quality = dialog.qualitySlider.getValue();
            int toleranceIndex = dialog.detectSlider.getValue();
            // Stores the tolerance value, not the slider index; index 5, for instance, stores 20.
            // `init` converts it back with `indexOfDetectTolerance`.
            int tolerance = dialog.detectTolerances[toleranceIndex];
            dialog.settings.setVideoQuality(quality);
            dialog.settings.setVideoTolerance(tolerance);
            // Quality and tolerance are sent with the same values just stored in settings, so the
            // session and the saved settings agree.
            RfbConnection.sendLockState(quality, tolerance);
            boolean colorDepthEnabled = false;
            if (dialog.colorDepthEnabledCheck.isSelected()) {
                colorDepthEnabled = true;
            }
            int colorDepth = dialog.colorDepthSlider.getValue();
            dialog.settings.setColorDepthEnable(colorDepthEnabled);
            dialog.settings.setColorDepthValue(colorDepth);
            RfbConnection.sendKeyFlag(colorDepthEnabled, colorDepth);
            // Must run after the curve index and points are stored above: it compares the editor
            // against that saved curve and, if the editor differs, moves the edit into the last
            // slot.
            dialog.syncGammaPreset(false);
            dialog.dispose();
            return;
        }
        // Reached only when a nonempty field parsed outside 1 to 99.
        SysUtil.showMessage(dialog, "Please enter an integer between 1 and 99.", "Message", JOptionPane.INFORMATION_MESSAGE);
    }

    static void onCancel(VideoSettingsDialog dialog, ActionEvent event)
    {
        // Sends client-setting code 6 before the local restore; the gains and curve are then
        // reverted exactly as on window close.
        ClientFrame.connection.sendClientSetting(6, 0);
        dialog.syncGammaPreset(true);
        dialog.reloadSettings();
        dialog.dispose();
    }

    /**
     * Switches between the basic and advanced views by resizing the window, showing or hiding the
     * advanced panel, moving the button row and enabling or disabling the mode radios. Positions
     * can be set directly because `contentPanel` uses a null layout.
     */
    static void onAdvancedToggled(VideoSettingsDialog dialog, ActionEvent event)
    {
        dialog.expanded = !dialog.expanded;
        int width = dialog.baseWidth;
        int height = dialog.baseHeight;
        if (dialog.expanded) {
            width = dialog.expandedWidth;
            height = dialog.expandedHeight;
            // Same language rule as the constructor: for index 3 the literal English text is set
            // without translation.
            if (LanguageStrings.getInstance().getSelectedLanguage() != 3) {
                dialog.advancedButton.setText(LanguageStrings.getInstance().translate("Basic <<"));
            } else {
                dialog.advancedButton.setText("Basic <<");
            }
            dialog.advancedPanel.setVisible(true);
            dialog.buttonPanel.setLocation(dialog.buttonPanel.getX(), dialog.expandedPanelY);
            dialog.presetRadio.setEnabled(true);
            dialog.customRadio.setEnabled(true);
        } else {
            if (LanguageStrings.getInstance().getSelectedLanguage() != 3) {
                dialog.advancedButton.setText(LanguageStrings.getInstance().translate("Advanced >>"));
            } else {
                dialog.advancedButton.setText("Advanced >>");
            }
            dialog.advancedPanel.setVisible(false);
            // Collapsing moves the buttons up by the advanced panel's height; with the initial
            // bounds this is 500 - 290 = 210, which fits in the 275-pixel basic window.
            dialog.buttonPanel.setLocation(dialog.buttonPanel.getX(), dialog.expandedPanelY - dialog.advancedPanel.getHeight());
            dialog.presetRadio.setEnabled(false);
            dialog.customRadio.setEnabled(false);
        }
        dialog.setSize(width, height);
        // Re-centres on the owner after every resize, since the window changes size by 315 by 295
        // pixels between the two views.
        dialog.setLocationRelativeTo(dialog.owner);
    }

    /**
     * Window sizes for the two views, set in the constructor: 325 by 275 basic and 640 by 570
     * advanced.
     */
    int baseWidth, baseHeight;
    int expandedWidth, expandedHeight;
    /**
     * Curves indexed like `presetCombo`, each a 2D point array for `CurvePanel` set 0; loaded from
     * settings in `init`, changed by Save As and `syncGammaPreset`.
     */
    int[][][] presets;
    /**
     * One label per band slider position (0 to 4); `init` and `onBandChanged` check the length
     * before indexing.
     */
    String[] bandNames = { "56K Modem", "512K ADSL", "10M Ethernet", "100M Ethernet", "1G Ethernet" };
    /**
     * False until `init` ends; `onBandChanged` does nothing while it is false.
     */
    boolean initialized = false;
    /**
     * Nine tolerance values, one per detect slider position 0 to 8; the slider's maximum must stay
     * at length minus one for the lookups in `applyPreset` and `onOk`.
     */
    int[] detectTolerances = { 2, 4, 8, 12, 16, 20, 24, 28, 31 };
    /**
     * True while the advanced view is shown; flipped first thing in `onAdvancedToggled`.
     */
    boolean expanded = false;
    /**
     * Set only for the duration of `applyPreset`, so its programmatic control changes do not count
     * as user edits.
     */
    private boolean adjusting = false;
    /**
     * Y position of the button row in the expanded view, computed once in `init` from the row's
     * initial bound plus 10.
     */
    int expandedPanelY;


    /**
     * Builds every control, sets its ranges and labels, and attaches relay listeners that carry
     * this dialog. Inner panels use GroupLayout, while `contentPanel` places its children by
     * absolute bounds. In the layout calls, -2 fixes a size at its preferred value, -1 uses the
     * default, and 32767 lets a component grow.
     */
    private void initComponents()
    {

        buttonGroup1 = new ButtonGroup();
        contentPanel = new JPanel();
        screenPositionPanel = new JPanel();
        upButton = new JButton();
        leftButton = new JButton();
        rightButton = new JButton();
        downButton = new JButton();
        rgbPanel = new JPanel();
        redLabel = new JLabel();
        greenLabel = new JLabel();
        blueLabel = new JLabel();
        greenSlider = new JSlider();
        blueSlider = new JSlider();
        grayscaleCheck = new JCheckBox();
        redSlider = new JSlider();
        rgbResetButton = new JButton();
        autoSyncButton = new JButton();
        presetRadio = new JRadioButton();
        customRadio = new JRadioButton();
        performanceLabel = new JLabel();
        excellentLabel = new JLabel();
        fairLabel = new JLabel();
        bandSlider = new JSlider();
        gammaPanel = new JPanel();
        presetCombo = new JComboBox<>();
        viewPanel = new JPanel();
        userdefPanel = new JPanel();
        userdefCombo = new JComboBox<>();
        saveAsButton = new JButton();
        presetResetButton = new JButton();
        lowLabel = new JLabel();
        highLabel = new JLabel();
        videoQualityTitle = new JLabel();
        bandLabel = new JLabel();
        advancedPanel = new JPanel();
        colorDepthPanel = new JPanel();
        colorDepthEnabledCheck = new JCheckBox();
        colorDepthSlider = new JSlider();
        colorDepthLowLabel = new JLabel();
        colorDepthHighLabel = new JLabel();
        qualityPanel = new JPanel();
        videoQualityLabel = new JLabel();
        minLabel = new JLabel();
        qualitySlider = new JSlider();
        maxLabel = new JLabel();
        refreshPanel = new JPanel();
        refreshCheck = new JCheckBox();
        refreshLabel = new JLabel();
        refreshField = new JTextField();
        secondsLabel = new JLabel();
        detectPanel = new JPanel();
        detectToleranceLabel = new JLabel();
        detectSlider = new JSlider();
        detectLowLabel = new JLabel();
        detectHighLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        advancedButton = new JButton();

        // Closing the window goes through a relay, not the default close action alone, so closing
        // can revert previews like Cancel does.
        this.addWindowListener(new WindowCloseRelay(this));

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        // A null layout means every child below needs explicit bounds, and `onAdvancedToggled` can
        // move the button panel freely.
        contentPanel.setLayout(null);

        screenPositionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Screen Position"));

        // Arrow icons load from the classpath under `/res`.
        upButton.setIcon(new ImageIcon(getClass().getResource("/res/UpArrow.jpg")));
        upButton.addActionListener(new VideoSettingsUpClickedRelay(this));

        leftButton.setIcon(new ImageIcon(getClass().getResource("/res/LeftArrow.jpg")));
        leftButton.addActionListener(new VideoSettingsLeftClickedRelay(this));

        rightButton.setIcon(new ImageIcon(getClass().getResource("/res/RightArrow.jpg")));
        rightButton.addActionListener(new VideoSettingsRightClickedRelay(this));

        downButton.setIcon(new ImageIcon(getClass().getResource("/res/DownArrow.jpg")));
        downButton.addActionListener(new VideoSettingsDownClickedRelay(this));

        GroupLayout screenPositionLayout = new GroupLayout(screenPositionPanel);
        screenPositionPanel.setLayout(screenPositionLayout);
        screenPositionLayout.setHorizontalGroup(
            screenPositionLayout.createParallelGroup(1)
                .add(2, screenPositionLayout.createSequentialGroup()
                    .addContainerGap(21, 32767)
                    .add(screenPositionLayout.createParallelGroup(1)
                        .add(screenPositionLayout.createSequentialGroup()
                            .add(18, 18, 18)
                            .add(upButton, -2, 20, -2))
                        .add(screenPositionLayout.createSequentialGroup()
                            .add(leftButton, -2, 20, -2)
                            .add(18, 18, 18)
                            .add(rightButton, -2, 20, -2))
                        .add(screenPositionLayout.createSequentialGroup()
                            .add(19, 19, 19)
                            .add(downButton, -2, 20, -2)))
                    .add(19, 19, 19))
        );
        screenPositionLayout.setVerticalGroup(
            screenPositionLayout.createParallelGroup(1)
                .add(screenPositionLayout.createSequentialGroup()
                    .add(upButton, -2, 20, -2)
                    .addPreferredGap(0, -1, 32767)
                    .add(screenPositionLayout.createParallelGroup(1)
                        .add(rightButton, -2, 20, -2)
                        .add(leftButton, -2, 20, -2))
                    .addPreferredGap(0)
                    .add(downButton)
                    .add(38, 38, 38))
        );

        contentPanel.add(screenPositionPanel);
        screenPositionPanel.setBounds(190, 10, 110, 110);

        rgbPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "RGB"));

        redLabel.setText("Red Gain:");

        greenLabel.setText("Green Gain:");

        blueLabel.setText("Blue Gain:");

        // Each gain runs from -128 to 128 and snaps to the 32-step minor ticks, giving nine
        // positions: -128, -96 and so on up to 128, with 0 in the middle.
        greenSlider.setMajorTickSpacing(64);
        greenSlider.setMaximum(128);
        greenSlider.setMinimum(-128);
        greenSlider.setMinorTickSpacing(32);
        greenSlider.setPaintTicks(true);
        greenSlider.setSnapToTicks(true);
        greenSlider.addMouseListener(new VideoSettingsGreenSliderReleasedRelay(this));

        blueSlider.setMajorTickSpacing(64);
        blueSlider.setMaximum(128);
        blueSlider.setMinimum(-128);
        blueSlider.setMinorTickSpacing(32);
        blueSlider.setPaintTicks(true);
        blueSlider.setSnapToTicks(true);
        blueSlider.addMouseListener(new VideoSettingsBlueSliderReleasedRelay(this));

        grayscaleCheck.setText("Set To Grayscale");
        // Grayscale changes go through an item listener, so programmatic `setSelected` calls in
        // `init` and `applyPreset` also fire it; `adjusting` filters the latter.
        grayscaleCheck.addItemListener(new VideoSettingsItemRelay(this));

        redSlider.setMajorTickSpacing(64);
        redSlider.setMaximum(128);
        redSlider.setMinimum(-128);
        redSlider.setMinorTickSpacing(32);
        redSlider.setPaintTicks(true);
        redSlider.setSnapToTicks(true);
        redSlider.addMouseListener(new VideoSettingsRedSliderReleasedRelay(this));

        rgbResetButton.setText("Reset");
        rgbResetButton.addActionListener(new VideoSettingsRgbResetRelay(this));

        GroupLayout rgbLayout = new GroupLayout(rgbPanel);
        rgbPanel.setLayout(rgbLayout);
        rgbLayout.setHorizontalGroup(
            rgbLayout.createParallelGroup(1)
                .add(rgbLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(rgbLayout.createParallelGroup(1)
                        .add(rgbLayout.createSequentialGroup()
                            .add(rgbLayout.createParallelGroup(1, false)
                                .add(greenLabel, -1, -1, 32767)
                                .add(blueLabel)
                                .add(redLabel, -1, -1, 32767))
                            .addPreferredGap(0)
                            .add(rgbLayout.createParallelGroup(1)
                                .add(blueSlider, 0, 0, 32767)
                                .add(redSlider, -1, 207, 32767)
                                .add(greenSlider, -1, 207, 32767)))
                        .add(rgbLayout.createSequentialGroup()
                            .add(grayscaleCheck)
                            .add(30, 30, 30)
                            .add(rgbResetButton, -2, 91, -2)))
                    .addContainerGap())
        );
        rgbLayout.setVerticalGroup(
            rgbLayout.createParallelGroup(1)
                .add(rgbLayout.createSequentialGroup()
                    .add(rgbLayout.createParallelGroup(1)
                        .add(redLabel)
                        .add(redSlider, -2, 20, -2))
                    .addPreferredGap(0)
                    .add(rgbLayout.createParallelGroup(1)
                        .add(greenLabel)
                        .add(greenSlider, -2, 20, -2))
                    .addPreferredGap(0)
                    .add(rgbLayout.createParallelGroup(1)
                        .add(blueLabel)
                        .add(blueSlider, -2, 20, -2))
                    .add(18, 18, 18)
                    .add(rgbLayout.createParallelGroup(3)
                        .add(grayscaleCheck)
                        .add(rgbResetButton))
                    .add(21, 21, 21))
        );

        contentPanel.add(rgbPanel);
        rgbPanel.setBounds(330, 10, 300, 150);

        autoSyncButton.setText("Auto Sync");
        autoSyncButton.addActionListener(new VideoSettingsAutoSyncRelay(this));
        contentPanel.add(autoSyncButton);
        autoSyncButton.setBounds(40, 60, 98, 23);

        // Both radios share one group, so selecting Custom in `selectCustomMode` clears Preset,
        // and the reverse.
        buttonGroup1.add(presetRadio);
        presetRadio.setText("Preset");
        presetRadio.addActionListener(new VideoSettingsPresetSelectedRelay(this));
        contentPanel.add(presetRadio);
        presetRadio.setBounds(10, 100, 70, 23);

        buttonGroup1.add(customRadio);
        customRadio.setText("Custom");
        contentPanel.add(customRadio);
        customRadio.setBounds(80, 100, 80, 23);

        performanceLabel.setText("Performance:");
        contentPanel.add(performanceLabel);
        performanceLabel.setBounds(20, 150, 80, 14);

        excellentLabel.setText("Excellent");
        contentPanel.add(excellentLabel);
        excellentLabel.setBounds(260, 130, 60, 14);

        fairLabel.setText("Fair");
        contentPanel.add(fairLabel);
        fairLabel.setBounds(100, 130, 30, 14);

        // Five snapping positions, 0 to 4, matching `bandNames` and the cases in `applyPreset`.
        bandSlider.setMajorTickSpacing(1);
        bandSlider.setMaximum(4);
        bandSlider.setMinorTickSpacing(1);
        bandSlider.setSnapToTicks(true);
        bandSlider.addChangeListener(new VideoSettingsBandChangedRelay(this));
        contentPanel.add(bandSlider);
        bandSlider.setBounds(100, 143, 190, 20);
        bandSlider.getAccessibleContext().setAccessibleName("");

        gammaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Gamma"));

        // The index layout matters elsewhere: 0 is Default, 1 to 10 are presets, 11 to 14 are the
        // user slots written by Save As, and 15 is the last entry.
        presetCombo.setModel(new DefaultComboBoxModel<>(new String[] {
            "Default", "Preset 1", "Preset 2", "Preset 3", "Preset 4", "Preset 5", "Preset 6", "Preset 7", "Preset 8", "Preset 9",
            "Preset 10", "Userdef 1", "Userdef 2", "Userdef 3", "Userdef 4", "Userset"
        }));
        presetCombo.addItemListener(new VideoSettingsCurveSelectedRelay(this));

        viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.LINE_AXIS));

        // Four user slots; Save As adds 11 to this combo's index to reach the matching `presets`
        // slot.
        userdefCombo.setModel(new DefaultComboBoxModel<>(new String[] {
            "Userdef 1", "Userdef 2", "Userdef 3", "Userdef 4"
        }));

        saveAsButton.setText("Save As");
        saveAsButton.addActionListener(new VideoSettingsSaveAsRelay(this));

        presetResetButton.setText("Reset");
        presetResetButton.addActionListener(new VideoSettingsCurveResetRelay(this));

        GroupLayout userdefLayout = new GroupLayout(userdefPanel);
        userdefPanel.setLayout(userdefLayout);
        userdefLayout.setHorizontalGroup(
            userdefLayout.createParallelGroup(1)
                .add(userdefLayout.createSequentialGroup()
                    .add(userdefCombo, -2, 80, -2)
                    .addPreferredGap(0, -1, 32767)
                    .add(saveAsButton, -2, 84, -2)
                    .addPreferredGap(1)
                    .add(presetResetButton, -2, 80, -2)
                    .addContainerGap())
        );
        userdefLayout.setVerticalGroup(
            userdefLayout.createParallelGroup(1)
                .add(userdefLayout.createSequentialGroup()
                    .add(userdefLayout.createParallelGroup(3)
                        .add(userdefCombo, -2, -1, -2)
                        .add(saveAsButton)
                        .add(presetResetButton))
                    .addContainerGap(-1, 32767))
        );

        GroupLayout gammaLayout = new GroupLayout(gammaPanel);
        gammaPanel.setLayout(gammaLayout);
        gammaLayout.setHorizontalGroup(
            gammaLayout.createParallelGroup(1)
                .add(gammaLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(gammaLayout.createParallelGroup(1)
                        .add(presetCombo, -2, 145, -2)
                        .add(viewPanel, -1, 268, 32767)
                        .add(userdefPanel, 0, 268, 32767))
                    .addContainerGap())
        );
        gammaLayout.setVerticalGroup(
            gammaLayout.createParallelGroup(1)
                .add(gammaLayout.createSequentialGroup()
                    .add(presetCombo, -2, -1, -2)
                    .addPreferredGap(1)
                    .add(viewPanel, -1, 265, 32767)
                    .add(18, 18, 18)
                    .add(userdefPanel, -2, 30, -2)
                    .add(4, 4, 4))
        );

        contentPanel.add(gammaPanel);
        gammaPanel.setBounds(330, 160, 300, 370);

        lowLabel.setText("Low");
        contentPanel.add(lowLabel);
        lowLabel.setBounds(100, 170, 30, 14);

        highLabel.setText("High");
        contentPanel.add(highLabel);
        highLabel.setBounds(260, 170, 30, 14);

        videoQualityTitle.setHorizontalAlignment(SwingConstants.CENTER);
        videoQualityTitle.setText("< Video Quality >");
        contentPanel.add(videoQualityTitle);
        videoQualityTitle.setBounds(140, 120, 110, 14);

        bandLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bandLabel.setText("< Network Band >");
        contentPanel.add(bandLabel);
        bandLabel.setBounds(140, 170, 110, 14);

        colorDepthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Color depth control"));

        colorDepthEnabledCheck.setText("Enabled");

        colorDepthSlider.setMajorTickSpacing(1);
        // Color depth ranges from 0 to 10 and is stored and sent as the raw slider value.
        colorDepthSlider.setMaximum(10);
        colorDepthSlider.setMinorTickSpacing(1);

        colorDepthLowLabel.setText("Low");

        colorDepthHighLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        colorDepthHighLabel.setText("High");

        GroupLayout colorDepthLayout = new GroupLayout(colorDepthPanel);
        colorDepthPanel.setLayout(colorDepthLayout);
        colorDepthLayout.setHorizontalGroup(
            colorDepthLayout.createParallelGroup(1)
                .add(colorDepthLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(colorDepthLayout.createParallelGroup(1)
                        .add(colorDepthLayout.createSequentialGroup()
                            .add(colorDepthEnabledCheck, -2, 98, -2)
                            .add(16, 16, 16)
                            .add(colorDepthLowLabel, -2, 66, -2)
                            .add(43, 43, 43)
                            .add(colorDepthHighLabel, -1, 38, 32767))
                        .add(2, colorDepthSlider, -2, 145, -2))
                    .addContainerGap())
        );
        colorDepthLayout.setVerticalGroup(
            colorDepthLayout.createParallelGroup(1)
                .add(colorDepthLayout.createSequentialGroup()
                    .add(colorDepthLayout.createParallelGroup(1)
                        .add(colorDepthSlider, 0, 0, 32767)
                        .add(colorDepthEnabledCheck))
                    .addPreferredGap(0, -1, 32767)
                    .add(colorDepthLayout.createParallelGroup(3)
                        .add(colorDepthLowLabel)
                        .add(colorDepthHighLabel, -2, 14, -2)))
        );

        videoQualityLabel.setText("Video Quality:");

        minLabel.setText("Min");

        // Quality ranges from 0 to 7. The 4 set here is only a starting value; `init` replaces it
        // with the stored quality.
        qualitySlider.setMajorTickSpacing(1);
        qualitySlider.setMaximum(7);
        qualitySlider.setMinorTickSpacing(1);
        qualitySlider.setValue(4);
        qualitySlider.addChangeListener(new VideoSettingsQualityChangedRelay(this));

        maxLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        maxLabel.setText("Max");

        GroupLayout qualityLayout = new GroupLayout(qualityPanel);
        qualityPanel.setLayout(qualityLayout);
        qualityLayout.setHorizontalGroup(
            qualityLayout.createParallelGroup(1)
                .add(qualityLayout.createSequentialGroup()
                    .add(videoQualityLabel, -2, 114, -2)
                    .addPreferredGap(0)
                    .add(qualitySlider, -2, 0, 32767)
                    .addContainerGap())
                .add(qualityLayout.createSequentialGroup()
                    .add(120, 120, 120)
                    .add(minLabel, -2, 70, -2)
                    .add(26, 26, 26)
                    .add(maxLabel, -1, 55, 32767)
                    .add(18, 18, 18))
        );
        qualityLayout.setVerticalGroup(
            qualityLayout.createParallelGroup(1)
                .add(qualityLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(qualityLayout.createParallelGroup(3)
                        .add(minLabel)
                        .add(maxLabel, -2, 14, -2))
                    .addPreferredGap(0)
                    .add(qualityLayout.createParallelGroup(1)
                        .add(qualitySlider, -2, 20, -2)
                        .add(videoQualityLabel))
                    .addContainerGap(-1, 32767))
        );

        refreshCheck.setText("Enable Refresh");
        refreshCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        refreshCheck.setMargin(new Insets(0, 0, 0, 0));
        refreshCheck.addActionListener(new VideoSettingsRefreshToggledRelay(this));

        refreshLabel.setText("Refresh every");

        // Placeholder text; `init` overwrites it with the stored interval after the filtered
        // document is installed.
        refreshField.setText("2");

        secondsLabel.setText("seconds");

        GroupLayout refreshLayout = new GroupLayout(refreshPanel);
        refreshPanel.setLayout(refreshLayout);
        refreshLayout.setHorizontalGroup(
            refreshLayout.createParallelGroup(1)
                .add(refreshLayout.createSequentialGroup()
                    .add(refreshCheck)
                    .add(9, 9, 9)
                    .add(refreshLabel, -2, 91, -2)
                    .add(10, 10, 10)
                    .add(refreshField, -2, 22, -2)
                    .addPreferredGap(0)
                    .add(secondsLabel)
                    .addContainerGap(23, 32767))
        );
        refreshLayout.setVerticalGroup(
            refreshLayout.createParallelGroup(1)
                .add(refreshLayout.createSequentialGroup()
                    .addContainerGap(-1, 32767)
                    .add(refreshLayout.createParallelGroup(3)
                        .add(refreshCheck, -2, 20, -2)
                        .add(refreshLabel, -2, 20, -2)
                        .add(secondsLabel, -2, 20, -2)
                        .add(refreshField, -2, -1, -2)))
        );

        detectToleranceLabel.setText("Detect Tolerance:");

        detectSlider.setMajorTickSpacing(1);
        // The maximum of 8 keeps the slider within the nine entries of `detectTolerances`.
        detectSlider.setMaximum(8);
        detectSlider.setMinorTickSpacing(1);
        detectSlider.addChangeListener(new VideoSettingsChangeRelay(this));

        detectLowLabel.setText("Low");

        detectHighLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        detectHighLabel.setText("High");

        GroupLayout detectLayout = new GroupLayout(detectPanel);
        detectPanel.setLayout(detectLayout);
        detectLayout.setHorizontalGroup(
            detectLayout.createParallelGroup(1)
                .add(2, detectLayout.createSequentialGroup()
                    .add(detectToleranceLabel)
                    .addPreferredGap(0, 42, 32767)
                    .add(detectLayout.createParallelGroup(1, false)
                        .add(detectLayout.createSequentialGroup()
                            .add(10, 10, 10)
                            .add(detectLowLabel, -2, 55, -2)
                            .addPreferredGap(0, -1, 32767)
                            .add(detectHighLabel, -2, 31, -2))
                        .add(detectSlider, -2, 144, -2))
                    .add(18, 18, 18))
        );
        detectLayout.setVerticalGroup(
            detectLayout.createParallelGroup(1)
                .add(detectLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(detectLayout.createParallelGroup(1)
                        .add(detectSlider, -2, 20, -2)
                        .add(detectToleranceLabel))
                    .addPreferredGap(0, -1, 32767)
                    .add(detectLayout.createParallelGroup(1)
                        .add(detectHighLabel)
                        .add(detectLowLabel))
                    .addContainerGap())
        );

        GroupLayout advancedLayout = new GroupLayout(advancedPanel);
        advancedPanel.setLayout(advancedLayout);
        advancedLayout.setHorizontalGroup(
            advancedLayout.createParallelGroup(1)
                .add(advancedLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(advancedLayout.createParallelGroup(1)
                        .add(advancedLayout.createSequentialGroup()
                            .add(detectPanel, -2, -1, -2)
                            .addContainerGap())
                        .add(advancedLayout.createParallelGroup(1)
                            .add(advancedLayout.createSequentialGroup()
                                .add(advancedLayout.createParallelGroup(2)
                                    .add(refreshPanel, -2, -1, -2)
                                    .add(1, qualityPanel, -2, -1, -2))
                                .addContainerGap(21, 32767))
                            .add(2, advancedLayout.createSequentialGroup()
                                .add(colorDepthPanel, -1, -1, 32767)
                                .add(21, 21, 21)))))
        );
        advancedLayout.setVerticalGroup(
            advancedLayout.createParallelGroup(1)
                .add(advancedLayout.createSequentialGroup()
                    .add(qualityPanel, -2, 56, -2)
                    .addPreferredGap(0)
                    .add(refreshPanel, -2, -1, -2)
                    .add(18, 18, 18)
                    .add(colorDepthPanel, -2, -1, -2)
                    .add(18, 18, 18)
                    .add(detectPanel, -2, 60, -2)
                    .addContainerGap(32, 32767))
        );

        contentPanel.add(advancedPanel);
        // The 290-pixel height used here is the amount the button row moves when the advanced view
        // is toggled.
        advancedPanel.setBounds(0, 190, 320, 290);

        okButton.setText("OK");
        okButton.addActionListener(new VideoSettingsOkRelay(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new VideoSettingsCancelRelay(this));

        advancedButton.setText("Advanced >>");
        advancedButton.addActionListener(new VideoSettingsAdvancedToggledRelay(this));

        GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(1)
                .add(buttonLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(okButton, -2, 76, -2)
                    .addPreferredGap(1)
                    .add(cancelButton, -2, 77, -2)
                    .addPreferredGap(1)
                    .add(advancedButton, -1, -1, 32767)
                    .add(18, 18, 18))
        );
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(1)
                .add(buttonLayout.createSequentialGroup()
                    .add(buttonLayout.createParallelGroup(3)
                        .add(okButton)
                        .add(cancelButton)
                        .add(advancedButton))
                    .addContainerGap(7, 32767))
        );

        contentPanel.add(buttonPanel);
        // The initial y of 490 is the base for `expandedPanelY` in `init`.
        buttonPanel.setBounds(10, 490, 302, 30);

        getContentPane().add(contentPanel);

    }

    private ButtonGroup buttonGroup1;
    private JButton cancelButton;
    private JButton okButton;
    JButton advancedButton;
    private JButton presetResetButton;
    private JButton rgbResetButton;
    private JButton saveAsButton;
    /**
     * Package-visible along with the other non-private controls, because the static handlers read
     * them through the dialog reference.
     */
    JComboBox presetCombo;
    JComboBox userdefCombo;
    JCheckBox colorDepthEnabledCheck;
    JCheckBox grayscaleCheck;
    private JPanel viewPanel;
    JCheckBox refreshCheck;
    private JLabel videoQualityLabel;
    private JLabel greenLabel;
    private JLabel blueLabel;
    private JLabel performanceLabel;
    private JLabel colorDepthLowLabel;
    private JLabel colorDepthHighLabel;
    private JLabel detectHighLabel;
    private JLabel excellentLabel;
    private JLabel fairLabel;
    private JLabel lowLabel;
    private JLabel redLabel;
    private JLabel highLabel;
    private JLabel videoQualityTitle;
    private JLabel minLabel;
    private JLabel maxLabel;
    private JLabel detectToleranceLabel;
    private JLabel detectLowLabel;
    private JLabel refreshLabel;
    private JLabel secondsLabel;
    private JPanel screenPositionPanel;
    private JPanel rgbPanel;
    private JPanel userdefPanel;
    private JPanel gammaPanel;
    private JPanel qualityPanel;
    private JPanel contentPanel;
    private JPanel detectPanel;
    private JPanel refreshPanel;
    JTextField refreshField;
    JLabel bandLabel;
    private JButton autoSyncButton;
    private JButton downButton;
    private JButton leftButton;
    private JButton rightButton;
    private JButton upButton;
    private JPanel colorDepthPanel;
    JPanel advancedPanel;
    JPanel buttonPanel;
    JRadioButton customRadio;
    JRadioButton presetRadio;
    JSlider blueSlider;
    JSlider colorDepthSlider;
    JSlider detectSlider;
    JSlider greenSlider;
    JSlider qualitySlider;
    JSlider redSlider;
    JSlider bandSlider;
}
