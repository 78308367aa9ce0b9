/*
 * Draws an on-screen keyboard from absolutely positioned labels over a background image and turns
 * mouse clicks into AWT KeyEvents for one registered KeyListener. After construction, loadIcons
 * loads the images and runs layoutKeys, which fills the 114 key slots and registers the mouse and
 * combo-box listeners. The static handlers take the keyboard as a parameter. handleMouseButton
 * finds the keyShapes entry under the pointer, moves the shared pressed overlay and calls fireKey.
 * fireKey passes to dispatchKey, which builds the event, stores it in lastEvent for RepeatListener
 * and starts or stops the repeat timer. updateKeyDisplay and setIndicators show highlights and
 * lock lights for given events and states.
 */
package alvodor;

import java.awt.Component;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * The virtual keyboard pane that is placed on the screen.
 */
public final class VirtualKeyboard extends JDesktopPane {
    /* Toggle keys that are currently pressed and will be released by releasePressedKeys() */
    Vector pressedKeys = new Vector();

    /* Last known event, used for repeats */
    KeyEvent lastEvent;

    /* Toggle key state. Is the key logically locked or not */
    private boolean toggled = false;

    /* Key flags */
    private KeyFlags keyState = new KeyFlags();

    /* Labels */
    public JButton expandButton = new JButton();
    /**
     * Backdrop image label; layoutKeys adds it last, so it sits beneath every overlay added before
     * it.
     */
    public JLabel backgroundLabel = new JLabel();
    /**
     * Hover highlight that handleMouseMove moves onto the key under the pointer; hoverLabelAlt
     * marks the other half of Enter, which occupies two slots.
     */
    JLabel hoverLabel = new JLabel();
    JLabel hoverLabelAlt = new JLabel();
    /**
     * Single pressed-key overlay shared by most slots: it is moved onto whichever key is being
     * pressed, so only one ordinary key shows as pressed at a time.
     */
    public JLabel keyLabel = new JLabel();
    /**
     * Extra overlay for the other half of Enter, whose two slots 27 and 40 carry the same key code
     * and character.
     */
    JLabel enterLabel = new JLabel();

    private JLabel scrollLockLabel = new JLabel();
    private JLabel numLockLabel = new JLabel();
    private JLabel keypadLabel = new JLabel();
    private JLabel capsLockLabel = new JLabel();
    private JLabel ctrlLabel = new JLabel();
    public JLabel ctrlRightLabel = new JLabel();
    private JLabel altLabel = new JLabel();
    public JLabel menuLabel = new JLabel();

    /**
     * Overlays for toggle keys are separate from keyLabel, so they can stay visible while the key
     * is latched and another key is pressed.
     */
    public JLabel shiftLeftLabel = new JLabel();
    public JLabel shiftRightLabel = new JLabel();
    private JLabel shiftPressedLabel = new JLabel();
    private JLabel altRightPressedLabel = new JLabel();
    public JLabel altRightLabel = new JLabel();

    /* KeyListener that receives the generated events */
    KeyListener keyListener = null;

    /* Keys */
    KeyButton[] keys = new KeyButton[114];

    /* Key shapes */
    KeyButton[] keyShapes = new KeyButton[114];

    /**
     * Lock lights that setIndicators shows or hides; layoutKeys places them on the hotspot
     * rectangles declared below.
     */
    private JLabel numLockIndicator = new JLabel();
    private JLabel capsLockIndicator = new JLabel();
    private JLabel scrollLockIndicator = new JLabel();

    public JLabel numpadDelLabel = new JLabel();

    // Icons
    public ImageIcon chineseIcon;
    public ImageIcon frenchIcon;
    public ImageIcon germanIcon;
    public ImageIcon hungarianIcon;
    public ImageIcon italianIcon;
    public ImageIcon japaneseIcon;
    public ImageIcon koreanIcon;
    public ImageIcon spanishIcon;
    public ImageIcon swedishIcon;
    public ImageIcon ukIcon;
    public ImageIcon usIcon;
    public ImageIcon usIntIcon;
    public ImageIcon russianIcon;
    public ImageIcon portugueseIcon;

    private ImageIcon capsIcon;
    private ImageIcon numIcon;
    private ImageIcon scrollIcon;
    private ImageIcon clickedIcon;
    private ImageIcon capsPressedIcon;
    private ImageIcon hoverIcon;
    private ImageIcon shiftPressedIcon;
    private ImageIcon altPressedIcon;
    private ImageIcon ctrlPressedIcon;
    private ImageIcon keypadIcon;

    /**
     * Entries come from languageNames in layoutKeys, and the selected index also indexes
     * languageCodes.
     */
    public JComboBox languageCombo = new JComboBox();

    /* Hotspots, coordinates inside virtual keyboard for indicator keys */
    final static Rectangle numLockArea = new Rectangle(519, 27, 27, 27);
    /**
     * The three hotspots are adjacent 27-pixel squares in one row starting at x 519.
     * handleMouseButton checks them before any key slot, so a click inside one never reaches the
     * slot search.
     */
    final static Rectangle capsLockArea = new Rectangle(546, 27, 27, 27);
    final static Rectangle scrollLockArea = new Rectangle(573, 27, 27, 27);

    /* Repeat delay timer */
    private Timer repeatTimer;

    /* Language list */
    private String[] languageNames = {"Chinese", "English UK", "English US", "French",
                                      "German", "Hungarian", "Italian", "Japanese",
                                      "Korean", "Portuguese", "Russian", "Spanish",
                                      "Swedish", "US International"};

    /**
     * Parallel to languageNames: the code at each index belongs to the name at the same index, and
     * both arrays have 14 entries.
     */
    private String[] languageCodes = {"zh", "en_GB", "en_US", "fr",
                                      "de", "hu", "it", "ja",
                                      "ko", "pu", "ru", "es",
                                      "sv", "en_INT"};

    /**
     * Index of the keyShapes entry hit by the last mouse press, or -1 before any press;
     * handleMouseButton sends the matching release to this entry even if the pointer has moved.
     */
    int pressedIndex = -1;

    /**
     * Register keyboard listener
     * @param listener Listener to use
     */
    public final void setKeyListener(KeyListener listener) {
        // Only one listener is kept, and a new call replaces the old one. With null, dispatchKey
        // still builds events and updates lastEvent, but delivers nothing and leaves the repeat
        // timer alone.
        keyListener = listener;
    }

    /**
     * Sets up only focus handling and the repeat timer; the keys and keyShapes arrays hold nulls
     * and no mouse listeners exist until loadIcons runs.
     */
    public VirtualKeyboard() {
        new JPanel();

        Locale[] locales = {
            new Locale("en", "US"),
            new Locale("ja", "JP")
        };

        setFocusable(true);
        // Catch tab presses.
        final VirtualKeyboard src = this;
        final KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        final EmptyAction ea = new EmptyAction(src);
        // An empty forward-traversal set stops Tab from moving focus away, so the Tab stroke
        // reaches the input map binding below.
        src.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
        // getInputMap() returns the WHEN_FOCUSED map, so the Tab binding applies only while this
        // pane has focus.
        final InputMap map = src.getInputMap();
        map.put(tab, "newtab");
        src.getActionMap().put("newtab", ea);

        // The first repeat comes 500 ms after a mode-1 press and then one follows every 30 ms.
        // Each Swing timer tick runs RepeatListener on the event dispatch thread until dispatchKey
        // stops the timer.
        repeatTimer = new Timer(30, new RepeatListener(this));
        repeatTimer.setInitialDelay(500);
    }

    private ImageIcon loadIcon(String fileName) {
        // The file name is resolved on the classpath under /res/softkey/; getResource returns null
        // when that resource is absent.
        return new ImageIcon(getClass().getResource("/res/softkey/"+fileName));
    }
    /**
     * Load all visual assets.
     */
    final void loadIcons() {
        // Icons must be loaded before layoutKeys runs at the end, because layoutKeys hands these
        // fields to the labels. Calling layoutKeys first would set null icons.
        hoverIcon = loadIcon("hover.png");
        clickedIcon = loadIcon("clicked.png");

        // These pressed-state icons wrap the same Image as clickedIcon, so all modifier overlays
        // draw the clicked artwork.
        shiftPressedIcon = new ImageIcon(clickedIcon.getImage());
        altPressedIcon = new ImageIcon(clickedIcon.getImage());
        capsPressedIcon = new ImageIcon(clickedIcon.getImage());
        ctrlPressedIcon = new ImageIcon(clickedIcon.getImage());

        ImageIcon ctrlPressedIcon1 = new ImageIcon(clickedIcon.getImage());
        ImageIcon ctrlPressedIcon2 = new ImageIcon(clickedIcon.getImage());
        ImageIcon altPressedIcon1 = new ImageIcon(clickedIcon.getImage());
        ImageIcon altPressedIcon2 = new ImageIcon(clickedIcon.getImage());
        ImageIcon menuPressedIcon = new ImageIcon(clickedIcon.getImage());

        ImageIcon numpadIcon = loadIcon("german_numpad_del.gif");
        numpadDelLabel.setIcon(numpadIcon);

        capsIcon = loadIcon("caps1.gif");
        numIcon = loadIcon("num1.gif");
        scrollIcon = loadIcon("scroll1.gif");
        ImageIcon backspaceIcon = loadIcon("backbtn.gif");
        keypadIcon = loadIcon("keypad.gif");
        
        chineseIcon = loadIcon("cn_kb.gif");
        frenchIcon = loadIcon("fr_kb.gif");
        germanIcon = loadIcon("ge_kb.gif");
        hungarianIcon = loadIcon("hu_kb.gif");
        italianIcon = loadIcon("it_kb.gif");
        japaneseIcon = loadIcon("jp_kb.gif");
        koreanIcon = loadIcon("ko_kb.gif");
        spanishIcon = loadIcon("sp_kb.gif");
        swedishIcon = loadIcon("sw_kb.gif");
        ukIcon = loadIcon("uk_kb.gif");
        usIcon = loadIcon("us_kb.gif");
        usIntIcon = loadIcon("usint_kb.gif");
        russianIcon = loadIcon("ru_kb.gif");
        portugueseIcon = loadIcon("pt_kb.gif");

        // Each call recreates all 114 slots in both arrays and registers one more mouse listener
        // and motion listener, so repeated calls stack handlers.
        layoutKeys();
    }

    /**
     * Aggregated event firing
     * @param is_text   Repeat mode: 1 starts the auto-repeat on press and stops it on release, 0 stops it on press, 2 is a repeated press
     * @param keycode   Keycode
     * @param keychar   Key character
     * @param loc       Key location
     * @param pressed   Pressed / released
     */
    public final synchronized void fireKey(int is_text, int keycode, char keychar, int loc, boolean pressed) {
        // The event source is always this pane. fireKey and dispatchKey both synchronize on the
        // pane, so a timer repeat and a mouse-driven event cannot interleave their lastEvent
        // update and timer change.
        dispatchKey(this, is_text, keycode, keychar, loc, pressed);
    }

    /**
     * Send a key press or release event to the listener.
     * 
     * @param src      Source for the event
     * @param is_text  Repeat mode, see fireKey
     * @param keycode  Keycode
     * @param keychar  Key character
     * @param loc      Key location
     * @param pressed  Key pressed or released
     */
    public final synchronized void dispatchKey(final Component src, final int is_text, final int keycode,
                                               final char keychar, final int loc, final boolean pressed) {
        // Event object
        KeyEvent ki;
        // Only press and release events are built here; handleMouseButton sends typed events
        // itself for special slots.
        int type = java.awt.event.KeyEvent.KEY_PRESSED;
        if(!pressed) {
            type = java.awt.event.KeyEvent.KEY_RELEASED;
        }

        KeyFlags key_flags = keyState;
        // The timestamp and modifiers are always 0, so listeners cannot read modifier state from
        // these events. Toggle keys arrive as their own press and release events instead.
        ki = new KeyEvent(src, type, 0, 0, keycode, keychar, loc);

        // Stored before the listener check, so RepeatListener replays the latest press or release,
        // including the repeats it generates itself.
        lastEvent = ki;

        if(keyListener != null) {
            if(pressed) {
                // A mode-1 press restarts the timer, so a new key resets the 500 ms delay. A
                // mode-0 press stops any running repeat. Mode 2, which repeats use, leaves the
                // timer running.
                if(is_text == 1) {
                    repeatTimer.restart();
                }
                else {
                    if(is_text == 0) {
                        repeatTimer.stop();
                    }
                }
                keyListener.keyPressed(ki);
            }
            else {
                // Only a mode-1 release stops repeating; releases in modes 0 and 2 leave the timer
                // as it is.
                if(is_text == 1) {
                    repeatTimer.stop();
                }
                keyListener.keyReleased(ki);
            }
        }
    }

    public final void hideAllKeys() {
        // The null checks make this callable before loadIcons has filled the slots.
        for(int i=0; i<keyShapes.length; i++) {
            if(keyShapes[i] != null) {
                keyShapes[i].getLabel().setVisible(false);
            }
        }
    }

    /**
     * Release all keys that appear in the list of pressed keys.
     */
    public final void releasePressedKeys() {
        KeyButton ki = new KeyButton();
        ki = null;

        // Entries are not removed here, so the vector keeps released keys. The visibility check
        // prevents a key from being released twice.
        for(int i = 0; i < pressedKeys.size(); i++) {
            // The vector holds keyShapes entries added by handleMouseButton, and a visible overlay
            // means the toggle key is latched. Its release goes out in mode 1, which also stops
            // the repeat timer, with the entry's kind as the location.
            ki = (KeyButton)pressedKeys.get(i);

            /* Key still visible? */
            if(ki.getLabel().isVisible()) {
                /* Fire it */
                fireKey(1, ki.keyCode, ki.keyChar, ki.kind, false);

                /* Hide it */
                ki.getLabel().setVisible(false);
            }
        }
    }

    /**
     * Get current language index
     * 
     * @return Current selection
     */
    public final int getLanguageIndex() {
        // JComboBox returns -1 when nothing is selected.
        return languageCombo.getSelectedIndex();
    }

    /**
     * Get language code at index
     * @param index Index of language
     * @return Code at index
     */
    public final String getLanguageCode(int index) {
        // Any index past the end falls back to 0; for example, 14 gives languageCodes[0]. Negative
        // indexes are not checked and throw ArrayIndexOutOfBoundsException.
        if(index >= languageCodes.length) {
            System.out.println("Lang index overflow: "+index);
            index = 0;
        }
        return languageCodes[index];
    }

    /**
     * Set the language combobox selected element
     * @param i New selection
     */
    public final void setLanguageIndex(int i) {
        languageCombo.setSelectedIndex(i);
        // Keeps the combo box from taking keyboard focus away from the pane.
        languageCombo.setFocusable(false);
    }

    /**
     * Flip the toggle state
     */
    final void toggleLock() {
        if(toggled) {
            toggled = false;
        }
        else {
            toggled = true;
        }
    }

    /**
     * Set up the main window and assets.
     */
    private void layoutKeys() {
        setFocusable(true);
        // With a null layout, every child is placed only by the setBounds calls below, in pixels
        // relative to this pane.
        setLayout(null);

        hoverLabel.setIcon(hoverIcon);
        hoverLabelAlt.setIcon(hoverIcon);

        /* Key pressed ones */
        shiftRightLabel.setIcon(ctrlPressedIcon);
        // Both shift overlays draw the clicked image through ctrlPressedIcon and stay hidden until
        // a shift slot is latched.
        shiftLeftLabel.setIcon(ctrlPressedIcon);
        shiftPressedLabel.setIcon(shiftPressedIcon);
        altRightPressedLabel.setIcon(altPressedIcon);
        altRightLabel.setIcon(altPressedIcon);
        shiftLeftLabel.setVisible(false);
        shiftRightLabel.setVisible(false);

        ctrlLabel.setIcon(clickedIcon);
        ctrlRightLabel.setIcon(clickedIcon);
        altLabel.setIcon(clickedIcon);
        menuLabel.setIcon(clickedIcon);
        keyLabel.setIcon(clickedIcon);
        enterLabel.setIcon(clickedIcon);
        scrollLockLabel.setIcon(clickedIcon);
        numLockLabel.setIcon(clickedIcon);
        capsLockLabel.setIcon(capsPressedIcon);
        keypadLabel.setIcon(keypadIcon);

        expandButton.setMargin(new Insets(0, 0, 0, 0));
        expandButton.setText(">");

        // JDesktopPane stacks later-added children beneath earlier ones in the same layer, so the
        // add order decides what draws on top. backgroundLabel is added last so it stays
        // underneath.
        add(capsLockIndicator);
        add(scrollLockIndicator);
        add(numLockIndicator);

        add(scrollLockLabel);
        add(numLockLabel);

        scrollLockIndicator.setIcon(scrollIcon);
        capsLockIndicator.setIcon(capsIcon);
        numLockIndicator.setIcon(numIcon);

        // The indicators use the hotspot rectangles, so each light drawn is also the area that
        // handleMouseButton treats as a click on that lock key.
        numLockIndicator.setBounds(numLockArea);
        capsLockIndicator.setBounds(capsLockArea);
        scrollLockIndicator.setBounds(scrollLockArea);
        numpadDelLabel.setVisible(true);
        numpadDelLabel.setBounds(575, 169, 19, 19);

        /*
         * Setup keys
         */
        for(int i = 0; i < keys.length; i++) {
            // keys and keyShapes get separate KeyButton objects for each index; the configure
            // calls below act on keys.
            keys[i] = new KeyButton();
            keyShapes[i] = new KeyButton();
        }

        /* Entries 13, 53 and 56-58 are unused slots */
        keys[0].configure(0, 54, 27, 27, 192, '`', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        // Each configure call gives four geometry numbers, the key code, the character, a location
        // constant, a mode flag and the overlay label to show when pressed. The mode flag is 1 for
        // latching keys, Integer.MIN_VALUE for slots 111 to 113, and 0 otherwise. Main rows sit at
        // y 27, 54, 81, 108, 135 and 162, each 27 pixels high.
        keys[1].configure(27, 54, 27, 27, 49, '1', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[2].configure(54, 54, 27, 27, 50, '2', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[3].configure(81, 54, 27, 27, 51, '3', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[4].configure(108, 54, 27, 27, 52, '4', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[5].configure(135, 54, 27, 27, 53, '5', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[6].configure(162, 54, 27, 27, 54, '6', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[7].configure(189, 54, 27, 27, 55, '7', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[8].configure(216, 54, 27, 27, 56, '8', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[9].configure(243, 54, 27, 27, 57, '9', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[10].configure(270, 54, 27, 27, 48, '0', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[11].configure(297, 54, 27, 27, 45, '-', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[12].configure(324, 54, 27, 27, 61, '=', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[13].configure(0, 0, 0, 0, 0, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        // Backspace is 60 pixels wide and ends at x 411, the same right edge used by the Enter
        // halves, right shift and right ctrl.
        keys[14].configure(351, 54, 60, 27, KeyEvent.VK_BACK_SPACE, '\b', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[15].configure(41, 81, 27, 27, 81, 'q', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[16].configure(68, 81, 27, 27, 87, 'w', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[17].configure(95, 81, 27, 27, 69, 'e', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[18].configure(122, 81, 27, 27, 82, 'r', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[19].configure(149, 81, 27, 27, 84, 't', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[20].configure(176, 81, 27, 27, 89, 'y', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[21].configure(203, 81, 27, 27, 85, 'u', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[22].configure(230, 81, 27, 27, 73, 'i', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[23].configure(257, 81, 27, 27, 79, 'o', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[24].configure(284, 81, 27, 27, 80, 'p', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[25].configure(311, 81, 27, 27, 91, '[', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[26].configure(338, 81, 27, 27, 93, ']', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        // Enter spans slot 27 on the second row and slot 40 on the third, both with code 10 and
        // '\n'. updateKeyDisplay, handleMouseButton and handleMouseMove light the other half
        // through enterLabel or hoverLabelAlt.
        keys[27].configure(365, 81, 46, 27, 10, '\n', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[28].configure(48, 108, 27, 27, 65, 'a', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[29].configure(75, 108, 27, 27, 83, 's', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[30].configure(102, 108, 27, 27, 68, 'd', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[31].configure(129, 108, 27, 27, 70, 'f', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[32].configure(156, 108, 27, 27, 71, 'g', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[33].configure(183, 108, 27, 27, 72, 'h', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[34].configure(210, 108, 27, 27, 74, 'j', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[35].configure(237, 108, 27, 27, 75, 'k', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[36].configure(264, 108, 27, 27, 76, 'l', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[37].configure(291, 108, 27, 27, 59, ';', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[38].configure(318, 108, 27, 27, 222, '\'', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[39].configure(345, 108, 27, 27, 92, '\\', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[40].configure(372, 108, 39, 27, 10, '\n', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        // Toggle slots have their own overlay and flag 1. Their location constants match the left
        // and right groups that handleMouseButton derives from position.
        keys[41].configure(0, 135, 34, 27, 16, '?', KeyEvent.KEY_LOCATION_LEFT, 1, shiftLeftLabel); /* shift left */
        keys[42].configure(34, 135, 27, 27, 18184, '<', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[43].configure(62, 135, 27, 27, 90, 'z', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[44].configure(89, 135, 27, 27, 88, 'x', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[45].configure(116, 135, 27, 27, 67, 'c', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[46].configure(143, 135, 27, 27, 86, 'v', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[47].configure(170, 135, 27, 27, 66, 'b', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[48].configure(197, 135, 27, 27, 78, 'n', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[49].configure(224, 135, 27, 27, 77, 'm', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[50].configure(251, 135, 27, 27, 44, ',', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[51].configure(278, 135, 27, 27, 46, '.', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[52].configure(305, 135, 27, 27, 47, '/', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[53].configure(0, 0, 0, 0, 0, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[54].configure(332, 135, 79, 27, 16, '\377', KeyEvent.KEY_LOCATION_RIGHT, 1, shiftRightLabel); /* shift right */
        // Space runs 165 pixels, from x 109 to 274, where right Alt begins.
        keys[55].configure(109, 162, 165, 27, 32, ' ', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[56].configure(0, 0, 0, 0, 0, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[57].configure(0, 0, 0, 0, 0, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[58].configure(0, 0, 0, 0, 0, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[59].configure(274, 162, 41, 27, 18, '\377', KeyEvent.KEY_LOCATION_RIGHT, 1, altRightLabel); /* alt right */
        keys[60].configure(315, 162, 27, 27, 18178, '?', KeyEvent.KEY_LOCATION_RIGHT, 1, menuLabel); /* menu */
        keys[61].configure(342, 162, 27, 27, 525, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[62].configure(369, 162, 42, 27, 17, '\377', KeyEvent.KEY_LOCATION_RIGHT, 1, ctrlRightLabel); /* ctrl right */
        keys[63].configure(0, 27, 27, 27, 27, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[64].configure(41, 27, 27, 27, 112, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[65].configure(68, 27, 27, 27, 113, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[66].configure(95, 27, 27, 27, 114, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[67].configure(122, 27, 27, 27, 115, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[68].configure(164, 27, 27, 27, 116, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[69].configure(191, 27, 27, 27, 117, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[70].configure(218, 27, 27, 27, 118, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[71].configure(246, 27, 27, 27, 119, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[72].configure(287, 27, 27, 27, 120, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[73].configure(314, 27, 27, 27, 121, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[74].configure(341, 27, 27, 27, 122, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[75].configure(368, 27, 27, 27, 123, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[76].configure(425, 27, 27, 27, 154, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[77].configure(452, 27, 27, 27, 145, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[78].configure(479, 27, 27, 27, 19, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[79].configure(425, 54, 27, 27, 155, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[80].configure(452, 54, 27, 27, 36, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[81].configure(479, 54, 27, 27, 33, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[82].configure(0, 81, 41, 27, 9, '\t', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[83].configure(425, 81, 27, 27, 127, '\177', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[84].configure(452, 81, 27, 27, 35, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[85].configure(479, 81, 27, 27, 34, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[86].configure(0, 108, 48, 27, 20, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, capsLockLabel); /* caps lock */
        keys[87].configure(452, 135, 27, 27, 38, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[88].configure(0, 162, 41, 27, 17, '?', KeyEvent.KEY_LOCATION_LEFT, 1, ctrlLabel); /* ctrl */
        keys[89].configure(41, 162, 27, 27, 18177, '?', KeyEvent.KEY_LOCATION_LEFT, 1, menuLabel); /* menu */
        keys[90].configure(68, 162, 41, 27, 18, '?', KeyEvent.KEY_LOCATION_LEFT, 1, altRightPressedLabel); /* alt */
        keys[91].configure(425, 162, 27, 27, 37, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[92].configure(452, 162, 27, 27, 40, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        keys[93].configure(479, 162, 27, 27, 39, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, keyLabel);
        // Keypad slots start at x 519 or further right and carry the numpad location;
        // handleMouseButton reports location 4 for any point with x over 519.
        keys[94].configure(519, 162, 54, 27, 96, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[95].configure(573, 162, 27, 27, 110, '\177', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[96].configure(519, 135, 27, 27, 97, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[97].configure(546, 135, 27, 27, 98, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[98].configure(573, 135, 27, 27, 99, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[99].configure(519, 108, 27, 27, 100, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[100].configure(546, 108, 27, 27, 101, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[101].configure(573, 108, 27, 27, 102, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[102].configure(519, 81, 27, 27, 103, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[103].configure(546, 81, 27, 27, 104, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[104].configure(573, 81, 27, 27, 105, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[105].configure(519, 54, 27, 27, 144, '?', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[106].configure(546, 54, 27, 27, 111, '/', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[107].configure(573, 54, 27, 27, 106, '*', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[108].configure(600, 54, 27, 27, 109, '-', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[109].configure(600, 81, 27, 54, 107, '+', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        keys[110].configure(600, 135, 27, 54, 10, '\n', KeyEvent.KEY_LOCATION_NUMPAD, 0, keyLabel);
        // These three slots in the top row have flag Integer.MIN_VALUE. handleMouseButton delivers
        // them only as a keyTyped event on release, never as a press or release.
        keys[111].configure(0, 0, 48, 27, 17920, '?', KeyEvent.KEY_LOCATION_STANDARD, Integer.MIN_VALUE, keyLabel);
        keys[112].configure(62, 0, 48, 27, 17921, '?', KeyEvent.KEY_LOCATION_STANDARD, Integer.MIN_VALUE, keyLabel);
        keys[113].configure(124, 0, 48, 27, 17922, '?', KeyEvent.KEY_LOCATION_STANDARD, Integer.MIN_VALUE, keyLabel);

        // Combo entries follow the languageNames order, which is also the order that
        // getLanguageCode indexes.
        languageCombo.setModel(new DefaultComboBoxModel<>(languageNames));
        
        /* Modifier key overlays */
        add(altRightPressedLabel);
        add(altRightLabel);
        add(shiftPressedLabel);

        add(shiftLeftLabel);
        add(shiftRightLabel);
        add(ctrlLabel);
        add(ctrlRightLabel);
        add(altLabel);
        add(menuLabel);

        add(capsLockLabel);

        // The overlays take bounds from configured slots, so these calls must come after the
        // configure table above.
        ctrlLabel.setBounds(keys[88].bounds);
        capsLockLabel.setBounds(keys[86].bounds);

        shiftLeftLabel.setBounds(keys[41].bounds);

        altLabel.setBounds(keys[89].bounds);
        altRightPressedLabel.setBounds(keys[90].bounds);
        ctrlRightLabel.setBounds(keys[62].bounds);
        altRightLabel.setBounds(keys[59].bounds);
        shiftRightLabel.setBounds(keys[54].bounds);
        menuLabel.setBounds(keys[61].bounds);

        ctrlLabel.setVisible(false);
        shiftLeftLabel.setVisible(false);
        altRightPressedLabel.setVisible(false);
        altLabel.setVisible(false);
        ctrlRightLabel.setVisible(false);
        shiftRightLabel.setVisible(false);
        altRightLabel.setVisible(false);
        menuLabel.setVisible(false);

        scrollLockLabel.setBounds(keys[77].bounds);
        numLockLabel.setBounds(keys[105].bounds);

        capsLockLabel.setBounds(keys[86].bounds);

        // keyLabel and enterLabel are added after the modifier overlays, so they draw beneath
        // those overlays where they overlap.
        add(keyLabel);
        add(enterLabel);
        keyLabel.setVisible(false);
        enterLabel.setVisible(false);

        add(hoverLabel);
        add(hoverLabelAlt);
        keypadLabel.setIcon(keypadIcon);
        add(numpadDelLabel);
        add(keypadLabel);
        // The keypad image spans x 412 to 628, extending the 420-pixel background to the right.
        keypadLabel.setBounds(412, 0, 216, 190);

        expandButton.setText(">");
        add(expandButton);

        // The zero margin set earlier lets '>' fit inside a button only 14 pixels wide.
        expandButton.setBounds(400, 0, 14, 27);

        languageCombo.setBounds(290, 0, 110, 18);
        add(languageCombo);

        add(backgroundLabel);

        backgroundLabel.setBounds(0, 0, 420, 190);

        hoverLabel.setVisible(false);
        hoverLabelAlt.setVisible(false);

        // Turns focusability off again, overriding the setFocusable(true) calls in the constructor
        // and at the start of this method.
        setFocusable(false);
        // The mouse listeners are registered only after every slot in both arrays has been
        // created.
        addMouseListener(new PanelMouseHandler(this));
        addMouseMotionListener(new MouseMotionHandler(this));

        final ModeChangeListener mlistener = new ModeChangeListener(this);
        languageCombo.addActionListener(mlistener);
    }

    /**
     * Called when a visual key needs to be shown / hidden
     * 
     * @param ev    Key event to show
     * @param show  Show or hide
     */
    public final void updateKeyDisplay(KeyEvent ev, boolean show) {
        /* Use virtual keycode to specify pressed element */
        int kc = ev.getKeyCode();

        /* ..and display pressed ones */
        for(int i = 0; i < keyShapes.length; i++) {
            // An entry matches only when both keyCode and kind equal the event's code and
            // location, and the loop stops at the first match. When index 27 or 40 matches,
            // enterLabel is also placed over the other index, so both halves of Enter show.
            if(keyShapes[i].keyCode==kc && keyShapes[i].kind==ev.getKeyLocation()) {
                if(i==27) {
                    enterLabel.setBounds(keyShapes[40].bounds);
                    enterLabel.setVisible(show);
                }
                else {
                    if(i==40) {
                        enterLabel.setBounds(keyShapes[27].bounds);
                        enterLabel.setVisible(show);
                    }
                }
                /* Modify displayed image */
                final JLabel l = keyShapes[i].getLabel();
                l.setBounds(keyShapes[i].bounds);
                // After show is applied, the caps lock overlay is forced visible while
                // capsLockIndicator is lit, so a release does not clear the highlight of a locked
                // caps lock.
                if(kc != KeyEvent.VK_CAPS_LOCK) {
                    /* Toggle */
                    l.setVisible(show);
                }
                else {
                    l.setVisible(show);
                    if(capsLockIndicator.isVisible()) {
                        l.setVisible(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Set indicator lights
     * 
     * @param caps_lock     State of Caps lock indicator
     * @param scroll_lock   State of Scroll lock indicator
     * @param num_lock      State of Num lock indicator
     */
    public final void setIndicators(boolean caps_lock, boolean scroll_lock, boolean num_lock) {
        // Each lock's light and its pressed overlay follow the same flag, so a lit lock also looks
        // held down.
        capsLockIndicator.setVisible(caps_lock);
        capsLockLabel.setVisible(caps_lock);

        numLockIndicator.setVisible(num_lock);
        numLockLabel.setVisible(num_lock);

        scrollLockIndicator.setVisible(scroll_lock);
        scrollLockLabel.setVisible(scroll_lock);
    }

    /**
     * Handle a mouse press or release on the keyboard.
     * 
     * @param keyboard  Keyboard that received the event
     * @param event     Mouse event
     * @param pressed   Pressed or released
     */
    static void handleMouseButton(VirtualKeyboard keyboard, MouseEvent event, boolean pressed) {
        // These defaults are fired when no keyShapes entry contains the point: key code 0, a space
        // character and location 0, in mode 1.
        char keyChar = ' ';
        Point point = event.getPoint();
        int keyCode = 0;
        int location = 0;
        int mode = 0;

        /* Indicator hotspots */
        if(capsLockArea.contains(point)) {
            // Lock hotspots are checked first and return early, so they skip the slot search and
            // the pressedIndex bookkeeping. Caps lock reuses slot 86's key code with the standard
            // location.
            keyboard.fireKey(1, keyboard.keys[86].keyCode, '?', 1, pressed);
            return;
        }
        if(scrollLockArea.contains(point)) {
            // Scroll lock sends the same code as slot 77, whose bounds scrollLockLabel uses.
            keyboard.fireKey(1, 145, '?', 1, pressed);
            return;
        }
        if(numLockArea.contains(point)) {
            // Num lock uses the numpad location and the same code as slot 105, and shows keyLabel
            // over slot 105 while the button is held.
            keyboard.fireKey(1, 144, '?', 4, pressed);
            keyboard.keyLabel.setBounds(keyboard.keys[105].bounds);
            keyboard.keyLabel.setVisible(pressed);
            return;
        }

        /* A release is handled at the key that was pressed last */
        if(!pressed && keyboard.pressedIndex >= 0) {
            // The release point is replaced by the centre of the pressed entry. For example,
            // pressing inside (48,108,27,27), dragging away and releasing gives the point
            // (61,121), which lies inside the pressed entry again.
            Rectangle pressedBounds = keyboard.keyShapes[keyboard.pressedIndex].bounds;
            point = new Point((int)pressedBounds.getCenterX(), (int)pressedBounds.getCenterY());
        }

        for(int i = 0; i < keyboard.keyShapes.length; i++) {
            if(!keyboard.keyShapes[i].bounds.contains(point)) {
                continue;
            }
            /* A release belongs to the key that was pressed last */
            if(pressed) {
                // A press records its index for the later release.
                keyboard.pressedIndex = i;
            }
            else if(i != keyboard.pressedIndex) {
                // If another entry contains the centre first, the release is redirected to the
                // recorded index, so press and release carry the same key data.
                i = keyboard.pressedIndex;
            }
            keyCode = keyboard.keyShapes[i].keyCode;
            keyChar = keyboard.keyShapes[i].keyChar;
            mode = keyboard.keyShapes[i].flag;
            if(i==27) {
                keyboard.enterLabel.setBounds(keyboard.keyShapes[40].bounds);
                keyboard.enterLabel.setVisible(pressed);
            }
            else if(i==40) {
                keyboard.enterLabel.setBounds(keyboard.keyShapes[27].bounds);
                keyboard.enterLabel.setVisible(pressed);
            }
            // The shared overlay follows the key. For toggle entries it also shows during the
            // press and is hidden on the ignored release, because these lines run before the mode
            // check.
            keyboard.keyLabel.setBounds(keyboard.keyShapes[i].bounds);
            keyboard.keyLabel.setVisible(pressed);

            /* Derive the key location from the position */
            if(point.x > 519) {
                location = 4;
            }
            else if(keyboard.keyShapes[88].bounds.contains(point) || keyboard.keyShapes[90].bounds.contains(point)
                    || keyboard.keyShapes[41].bounds.contains(point)) {
                location = 2;
            }
            else if(keyboard.keyShapes[54].bounds.contains(point) || keyboard.keyShapes[59].bounds.contains(point)
                    || keyboard.keyShapes[62].bounds.contains(point)) {
                location = 3;
            }
            else {
                location = 1;
            }

            /* Toggle keys flip on each press and ignore releases */
            if(mode == 1) {
                // Toggle entries (flag 1) ignore mouse releases completely and return before
                // anything is fired.
                if(!pressed) {
                    return;
                }
                // A visible overlay means the key is latched, so this press unlatches it: it
                // becomes a release and the overlay is hidden. On the first click of an unlatched
                // shift, a press is fired and the overlay shown. On the second click, a release is
                // fired and the overlay hidden.
                if(keyboard.keyShapes[i].getLabel().isVisible()) {
                    pressed = false;
                    keyboard.pressedKeys.remove(keyboard.keyShapes[i]);
                }
                keyboard.keyShapes[i].getLabel().setVisible(pressed);
                // Entries are kept in pressedKeys so releasePressedKeys can release any that are
                // still latched.
                if(!keyboard.pressedKeys.contains(keyboard.keyShapes[i])) {
                    keyboard.pressedKeys.add(keyboard.keyShapes[i]);
                }
            }
            break;
        }

        /* Special keys are delivered as a typed event on release */
        if(mode == Integer.MIN_VALUE) {
            // Special entries (flag Integer.MIN_VALUE) fire nothing on press. On release the
            // listener gets keyTyped with event id 0, the entry's key code and '?', which bypasses
            // fireKey, lastEvent and the repeat timer.
            if(!pressed && keyboard.keyListener != null) {
                KeyEvent typed = new KeyEvent(keyboard, 0, 0L, 0, keyCode, '?', 0);
                keyboard.keyListener.keyTyped(typed);
            }
            return;
        }
        // Mode 1 makes dispatchKey start the repeat timer on press and stop it on release, so
        // holding the mouse on a key repeats it after 500 ms.
        keyboard.fireKey(1, keyCode, keyChar, location, pressed);
    }

    /**
     * Hide the hover highlights when the mouse leaves the keyboard.
     * 
     * @param keyboard  Keyboard that received the event
     * @param event     Mouse event
     */
    static void handleMouseExit(VirtualKeyboard keyboard, MouseEvent event) {
        // Both highlights stay hidden until the next motion event over a key shows them again.
        keyboard.hoverLabel.setVisible(false);
        keyboard.hoverLabelAlt.setVisible(false);
    }

    /**
     * Move the hover highlight to the key under the mouse.
     * 
     * @param keyboard  Keyboard that received the event
     * @param event     Mouse event
     */
    static void handleMouseMove(VirtualKeyboard keyboard, MouseEvent event) {
        Point point = event.getPoint();
        // The alternate highlight is cleared on every move and shown again only while the pointer
        // is over one half of Enter, where it marks the other half.
        keyboard.hoverLabelAlt.setVisible(false);
        if(keyboard.keyShapes[27].bounds.contains(point)) {
            keyboard.hoverLabelAlt.setVisible(true);
            keyboard.hoverLabelAlt.setBounds(keyboard.keyShapes[40].bounds);
        }
        else if(keyboard.keyShapes[40].bounds.contains(point)) {
            keyboard.hoverLabelAlt.setVisible(true);
            keyboard.hoverLabelAlt.setBounds(keyboard.keyShapes[27].bounds);
        }
        // The main highlight goes to the first entry that contains the point. Over no entry it is
        // neither moved nor hidden, so it stays on the last key until handleMouseExit.
        for(int i = 0; i < keyboard.keyShapes.length; i++) {
            if(keyboard.keyShapes[i].bounds.contains(point)) {
                keyboard.hoverLabel.setBounds(keyboard.keyShapes[i].bounds);
                keyboard.hoverLabel.setVisible(true);
                return;
            }
        }
    }
}
