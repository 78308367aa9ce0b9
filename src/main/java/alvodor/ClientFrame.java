/*
 * Main window of a remote-display client. One shared frame, built lazily by getInstance, shows the
 * remote framebuffer in a scroll pane and lays a toolbar above it in a layered pane. The settings
 * and the connection are static and shared. Toolbar and popup commands arrive in actionPerformed
 * as action-command strings and are sent to the zoom, fullscreen, snapshot, macro, lock-key and
 * dialog handlers. The connection feeds in device state, configuration, macro lists and server
 * info through the receive, apply and parse methods; several of these pass the data on to the
 * current settings dialog when one exists. Window sizing runs through setContentSize,
 * restoreBounds and applyZoom, and the static resizing flag is raised while that work runs.
 */
package alvodor;

import com.obterel.javaclient.jni.JniInterfaceClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import javax.crypto.ShortBufferException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Registers itself as the action listener of every macro popup item that buildMacroPopup creates,
 * and is passed to the toolbar's constructor. Each command string selects one branch of
 * actionPerformed.
 */
public class ClientFrame extends JFrame implements ActionListener
{
        /**
         * A value of -1 means no device language has been applied yet. applyStateUpdate treats -1
         * as a reason to run initSession, which then stores the device language here.
         */
        private int currentMode = -1;
        
        /**
         * Set by handleWindowActivated once the native hook has been switched on for this frame.
         * It is cleared when the window is deactivated to another window, or when the hook reports
         * bit 128 on activation.
         */
        boolean keyHookActive = false;
        public
        DeviceStatus deviceStatus;   

        public ChatPanel messageCenter;
        
        public
        ImagePanel display;
        
        /**
         * Started in getInstance. disconnect stops its hoverTimer and sets it to null.
         */
        private EdgeHoverWatcher pollTask;
        /**
         * A non-repeating 100 ms timer. scheduleResize restarts it on every component event, so
         * layout runs only once resizing has gone quiet.
         */
        Timer resizeTimer;
        /**
         * Set by setFullscreen when the frame was in extended state 6 (maximized both ways) before
         * going fullscreen. setContentSize then keeps or restores the maximized state.
         */
        boolean maximizedBeforeFullscreen;

        /**
         * Extended state captured when fullscreen starts. It is put back on leaving fullscreen
         * unless feature 4 is enabled.
         */
        private int savedState = 0;
        /**
         * Outer bounds before fullscreen, recorded only when the frame was in the normal state
         * (0). Otherwise it stays null and leaving fullscreen skips setBounds.
         */
        private Rectangle windowedBounds  = null;
        /**
         * The pre-fullscreen bounds minus the frame insets. handleClose saves this client-area
         * rectangle while fullscreen is active.
         */
        private Rectangle windowedInnerBounds  = null;
        
        /**
         * True while setFullscreen has hidden the frame to swap its decoration, so that isShown
         * still reports the frame as shown.
         */
        private boolean waitingForTransition = false;
        JScrollPane scrollPane;
        
        /**
         * Outer size recorded by the last layoutContent. layoutFrameImpl compares against it to
         * skip a layout when nothing changed.
         */
        private int lastWidth = 0;
        private int lastHeight = 0;
        
        /**
         * Lays out again only if the outer size differs from the size layoutContent last recorded;
         * a second call at the same 800x600 does nothing. The repaint is queued with invokeLater
         * so that it runs after this validate pass.
         */
        final void layoutFrameImpl()
        {
                if (getWidth() != lastWidth || getHeight() != lastHeight) {
                        layoutContent();
                        invalidate();
                        validate();
                        SwingUtilities.invokeLater(new RepaintTask(this) );
                }
        }
        
        /**
         * One-shot flag. While it is true, restoreBounds uses the saved frame rectangle from the
         * settings and then clears it.
         */
        private boolean restoreLocation = false;
        ApplyDialog applyDlg;
        private MacroDialog macroDialog;

        /**
         * Transparent 1x1 ARGB cursor built in getInstance. setCursorType uses it for type 2 to
         * hide the pointer over the display.
         */
        private Cursor blankCursor;
        private boolean localCursorMode = false;
        public ControlToolbar toolbar;
        
        /**
         * Toggled by the ToggleOsd command. When true, the toolbar is hidden and moved behind the
         * scroll pane.
         */
        private boolean osdHidden = false;
        /**
         * The most recent macro popup built by buildMacroPopup. playMacro hides it before sending
         * the chosen entry.
         */
        private
        BasicComboPopup cb = null;
        /**
         * Shared by all chooseFile calls so the chooser reopens where the last pick was made. It
         * starts at the working directory ".".
         */
        private static
        String lastDirectory  = ".";
        /**
         * State of macro entry 5 saved when local cursor mode begins. A value of -1 means nothing
         * has been saved, so nothing is restored.
         */
        private int savedKeyCode = -1;
        /**
         * Native keyboard hook. It is null when the library did not load, or when setKeyHook
         * reported bit 128.
         */
        static JniInterfaceClass keyHook = null;
        private JLayeredPane layers;
        public KeyDispatcher keyboardManager;
        /**
         * Created in getInstance with one "All Users" entry. It is shared with the connection and
         * the chat panel.
         */
        private DefaultListModel userListModel;
        private Document messageDocument;
        public SessionInfo serverInfo;
        /**
         * The settings dialog most recently created by handleConfig. The receive and result
         * methods forward to it and do nothing while it is null.
         */
        SettingsDialog session;
        public boolean fullscreen;

        public Dimension screenSize;
        /**
         * Created when the class loads, so every frame instance shares these objects. The
         * connection is built with the same settings object.
         */
        static
        EmptyHolder sessionStore = new EmptyHolder();
        public static
        Settings settings = new Settings();
        public static
        RfbConnection connection = new RfbConnection(settings);
        public static
        LoginFrame loginFrame;
        public static ComponentLocalizer listeners = new ComponentLocalizer();
    
        /**
         * The single frame. getInstance creates it on demand; handleClose and clearInstance drop
         * it.
         */
        static ClientFrame instance;
        public static
        JDialog activeDialog = null;
        /**
         * Both showLoginWindow and connect set it to true. While it is true, handleClose keeps the
         * instance unless resetFrame also drops it.
         */
        private static
        boolean keepInstance = false;
        /**
         * True when startup went through connect rather than the login window. Closing then
         * disconnects and exits the VM instead of returning to the login frame.
         */
        public static
        boolean standalone = false;
        /**
         * Raised by setContentSize and handleWindowStateChanged while they change the bounds, and
         * lowered when they finish.
         */
        static boolean resizing = false;
    
        
        /**
         * In fit-to-window mode the display's preferred size is zero, so the scroll pane's
         * viewport decides its size. Otherwise it asks for the full framebuffer size so that
         * scroll bars appear. While fullscreen, the size set by setFullscreen is left unchanged. A
         * full update is then requested because a change of scale needs the whole frame redrawn.
         */
        public final void applyZoom() {
                if (DisplayScale.isFullScreen()) {
                        connection.fitToWindow = true;
                        display.setPreferredSize(new Dimension(0, 0));
                } else {
                        connection.fitToWindow = false;
                        if (!fullscreen) {
                                display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                        }
                }

                display.revalidate();

                connection.requestFullUpdate();
                display.revalidate();
                display.repaint();
        }
    
        /**
         * Reports true during a fullscreen transition even though the frame is briefly hidden, so
         * callers don't treat the swap as a close.
         */
        public final boolean isShown() {
                if (waitingForTransition) {
                        return true;
                }
                return isVisible();
        }

        @Override
        public synchronized 
        boolean isVisible() {
                return super.isVisible();
        }

        final ControlToolbar getToolbar() {
                return toolbar;
        }
    
        /**
         * Switches between a decorated window and an undecorated one that fills the screen.
         * Decoration can only change while the frame is not displayable, so the frame is hidden
         * and disposed before setUndecorated and shown again at the end. Entering records the
         * state, the outer bounds and the inner bounds so they can be put back later. For example,
         * an 800x600 window with insets 31/8/8/8 stores inner bounds of 784x561.
         */
        private void setFullscreen(boolean value) {
                Dimension dim;
                if (value) {
                        // Cleared first so that a frame entering from a maximized state leaves it
                        // null, and leaving fullscreen then skips setBounds.
                        windowedBounds  = null;
                        savedState = getExtendedState();                    
                        if (getExtendedState() == 0) {
                                windowedBounds = getBounds();
                                Insets insets = getInsets();
                                windowedInnerBounds  = getBounds();
                                windowedInnerBounds.width -= insets.left + insets.right;
                                windowedInnerBounds.height -= insets.top + insets.bottom;
                        }
                }

                display.requestFocusInWindow();
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                env.getDefaultScreenDevice();
                getInsets();
                // The full display-mode size of the default screen becomes the target size, and
                // the display is sized to it before the swap.
                screenSize = getDisplaySize();
                dim = screenSize;
                display.setPreferredSize(new Dimension(dim.width, dim.height));

                // Set before hiding so that isShown keeps reporting the frame as shown during the
                // swap.
                waitingForTransition = true;
                setVisible(false);

                // In both size cases a maximized frame (state 6) is set back to normal before
                // dispose, and the flag records it for setContentSize.
                if (value) {
                        getExtendedState();
                        if (connection.frameWidth <= dim.width
                                && connection.frameHeight <= dim.height) {
                                if (getExtendedState() == 6) {
                                        maximizedBeforeFullscreen = true;
                                        setExtendedState(0);
                                } else {
                                        maximizedBeforeFullscreen = false;
                                }
                                dispose();
                                setUndecorated(true);	     
                        } else {
                                if (getExtendedState() == 6) {
                                        maximizedBeforeFullscreen = true;
                                        setExtendedState(0);
                                } else {
                                        maximizedBeforeFullscreen = false;
                                }
                                dispose();
                                setUndecorated(true);
                        }
                } else {
                        dispose();
                        setUndecorated(false);
                }

                // Set after the decoration change but before the resizing, because restoreBounds
                // and setContentSize read fullscreen to choose their layout.
                this.fullscreen = value;

                // Leaving fullscreen: size the window to the framebuffer or to the saved
                // rectangle, re-apply zoom, then put back the earlier bounds and state unless
                // feature 4 is enabled.
                if (!value) {
                        restoreBounds();
                        applyZoom();
                        if (!AppConfig.isFeatureEnabled(4)) {
                                if (windowedBounds != null) {
                                        setExtendedState(0);
                                        setBounds(windowedBounds);
                                }
                                setExtendedState(savedState);
                        }
                } else {
                        // Entering fullscreen: the client area and the display both take the full
                        // display size.
                        setContentSize(screenSize.width, screenSize.height);
                        display.setPreferredSize(new Dimension(screenSize.width, screenSize.height));
                }

                // Keeps the toolbar from taking focus, so that keys keep going to the display once
                // the frame is visible again.
                toolbar.setFocusable(false);
                display.requestFocusInWindow();
                setVisible(true);
                waitingForTransition = false;
        }
    
        /**
         * Makes the scroll pane fill the client area, which is the outer size minus the insets. A
         * 1040x800 frame with insets 31/8/8/8 gives a 1024x761 scroll pane. It records the outer
         * size for layoutFrameImpl.
         */
        final void layoutContent() {
                Insets insets;

                toolbar.refreshLayout();
                insets = getInsets();

                int w = getWidth() - (insets.left + insets.right);
                int h = getHeight() - (insets.top + insets.bottom);

                scrollPane.setSize(w, h);
                scrollPane.validate();
                lastHeight = getHeight();
                lastWidth = getWidth();
        }
    
        /**
         * Leaves focus alone while the chat panel is active. If the on-screen keyboard or the
         * macro dialog is active, it pulls focus back to this frame and the display. In every
         * other case it does nothing.
         */
        public final void restoreFocus() {
                if (messageCenter != null && messageCenter.isActive()) {
                        return;
                }
                if (keyboardManager != null && keyboardManager.getImeWindow() != null && keyboardManager.getImeWindow().isActive()) {
                        requestFocus();
                        display.requestFocusInWindow();
                        return;
                }
                if (macroDialog != null && macroDialog.isActive()) {
                        requestFocus();
                        display.requestFocusInWindow();
                }
        }
    
        /**
         * Type 0 is the default arrow, 1 is the crosshair and 2 is the blank cursor. Any other
         * value leaves the display cursor unchanged.
         */
        public final void setCursorType(int type) {
                switch (type) {
                        case 0:
                                display.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                break;
                        case 1:
                                display.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                                break;
                        case 2:
                                display.setCursor(blankCursor);
                                break;
                }
        }

        
        /**
         * Hands the display, the toolbar and the chat models to the connection. connect calls this
         * only after login succeeds.
         */
        public final void bindComponents() {
                connection.startSession(display, toolbar,  userListModel, messageDocument);
        }
 	
        /**
         * Tells the server the cursor state before the connection closes. It saves the
         * soft-keyboard language only if that keyboard was initialized, then stops the timers,
         * closes transfers, saves the settings and detaches the key hook. keyboardManager and
         * pollTask are used without null checks, so this expects a frame built by getInstance.
         */
        public final void disconnect() {
                if (connection != null) {
                        connection.sendCursorState();
                        connection.disconnect();
                }
                if (keyboardManager.getImeWindow().isInitialized()) {
                        int key =  keyboardManager.getImeWindow().keyboardPanel.getLanguageIndex();
                        settings.setSoftKeyIndex(key);
                }

                keyboardManager.stopFocusTimer();
                TransferManager.getInstance().close();                
                settings.saveSettings();
                toolbar.updateDockZones();
                if (pollTask.hoverTimer != null) {
                        pollTask.hoverTimer.stop();
                }
                pollTask.hoverTimer =  null;
                listeners.unregister(toolbar);
                if (keyHook != null) {
                        keyHook.setHookComponent(null);
                }
        }
          
        /**
         * Sizes the client area to the framebuffer converted to logical size by DisplayScale. The
         * first call after getInstance sets restoreLocation uses the saved rectangle and position
         * from the settings instead, unless feature 4 is on, and clears the flag so later calls
         * follow the framebuffer.
         */
        final void restoreBounds() {
                int w = DisplayScale.toLogicalX(connection.frameWidth);
                int h = DisplayScale.toLogicalY(connection.frameHeight);
                Rectangle r = settings.getFrameRect();
                if (!AppConfig.isFeatureEnabled(4) && r != null && restoreLocation) {
                        setContentSize(r.width, r.height);
                        setLocation(r.x, r.y);
                        restoreLocation = false;
                        return;
                }
                setContentSize(w, h);
        }

        /**
         * Switches the string table to the device language, then re-localizes the registered
         * components, the on-screen keyboard, the toolbar, the hotkey names and the chat panel. It
         * records the language in currentMode so that applyStateUpdate stops calling it.
         */
        final void initSession() {
                LanguageStrings.getInstance().setLanguage(deviceStatus.language);
                listeners.refreshAll();
                listeners.refresh(keyboardManager.getImeWindow());
                listeners.refresh(toolbar);
                HotkeyManager.getInstance().localizeNames();
                currentMode = deviceStatus.language;
                if (messageCenter != null) {
                        messageCenter.updateLanguage();
                }
        }

        // shows the KM text instead of the KVM text while the mode is 4
        final void updateOccupiedMessage(String kvmText, String kmText) {
                String text = kvmText;
                if (deviceStatus.shareMode == 4) {
                        text = kmText;
                }
                display.setMessage(text);
        }

        /**
         * Uses the current display mode of the default screen, which is the full pixel size
         * including any taskbar. getMaximumWindowSize below instead returns the usable window
         * area.
         */
        static Dimension getDisplaySize() {
                Dimension dim = new Dimension(0, 0);
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice dev = env.getDefaultScreenDevice();
                dev.getDefaultConfiguration();
                DisplayMode mode = dev.getDisplayMode();
                dim.setSize(mode.getWidth(), mode.getHeight());
                return dim;
        }
    
        static Dimension getMaximumWindowSize() {
                Dimension dim = new Dimension(0, 0);
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                Rectangle rc = env.getMaximumWindowBounds();
                dim.setSize(rc.width, rc.height);
                return dim;
        }
    
        /**
         * The arguments are client-area sizes, and the frame bounds add the insets. For a
         * 1920x1080 screen, insets of 16 across and 39 down, and w=1024, h=768, the frame goes to
         * (440,136) at 1040x807. A w or h of zero or less falls back to a centred 640x480 client
         * area.
         */
        public final void setContentSize(int w, int h) {
            
                Insets insets;
                int horizontal;
                int vertical;
                int screenWidth;
                int screenHeight;
                
                resizing = true;
                if (w <= 0 || h <= 0) {

                        //load default size if parameters are unusable
                        insets = getInsets();
                        horizontal = insets.left + insets.right;
                        vertical = insets.top + insets.bottom;

                        // Negative insets are clamped to zero so they can't shrink the computed
                        // frame.
                        if (horizontal < 0) {
                                horizontal = 0;
                        }
                        if (vertical < 0) {
                                vertical = 0;
                        }                        
                     
                        screenSize = getDisplaySize();

                        screenWidth = screenSize.width;
                        screenHeight = screenSize.height;

                        setBounds((screenWidth - 640 - horizontal) / 2,
                                (screenHeight - 480 - vertical) / 2,
                                640 + horizontal, 480 + vertical);
                        resizing = false;
                        return;
                }
                screenWidth = w;
                screenHeight = h;

                insets = getInsets();
                horizontal = insets.left + insets.right;
                vertical = insets.top + insets.bottom;

                if (horizontal < 0) {
                        horizontal = 0;
                }
                if (vertical < 0) {
                        vertical = 0;
                }

                screenSize = getDisplaySize();
                
                int sw = screenSize.width;
                int sh = screenSize.height;

                // If the frame is maximized but the requested size fits inside the screen, it is
                // set back to normal and the sizing is handed to a SizeUpdateTask on the event
                // queue, so the state change is handled first.
                if (!maximizedBeforeFullscreen
                        && w < sw && h < sh) {
                        if (getExtendedState() == 6) {
                                setExtendedState(0);
                                SwingUtilities.invokeLater(new SizeUpdateTask(this, w, h));
                                return;
                        }
                }
                
                int areaX;
                int areaY;
                int width;
                int height;
                
                width = screenSize.width;
                height = screenSize.height;
                // Centres the frame. Integer division truncates toward zero, so w=1920 on a
                // 1920-wide screen with 16 of horizontal inset gives -8, which is clamped to 0 and
                // flags the request as too large.
                areaX = (width - screenWidth - horizontal) / 2;
                areaY = (height - screenHeight - vertical) / 2;

                boolean resized = false;
                boolean maximized = false;

                if (areaX < 0) {
                        areaX = 0;
                        resized = true;
                }
                if (areaY < 0) {
                        areaY = 0;
                        resized = true;
                }

                if (getExtendedState() == 6) {
                        maximized = true;
                }
                if (maximizedBeforeFullscreen) {
                        maximized = true;
                }
               

                // Fullscreen or maximized: the frame covers the whole screen from the origin. The
                // display takes the screen size only when the framebuffer is at least as large as
                // the screen in both dimensions; otherwise it takes the framebuffer size.
                if (fullscreen || getExtendedState() == 6) {

                        if (width <= connection.frameWidth
                                && height <= connection.frameHeight) {
                                display.setPreferredSize(new Dimension(width, height));
                                setBounds(0, 0, width, height);
                                scrollPane.setBounds(0, 0, width, height);
                        } else {
                                display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                                setBounds(0, 0, width, height);
                        }

                        // Puts back the maximized state recorded either now or before fullscreen.
                        if (maximized == true) {
                                setExtendedState(6);
                        }
                } else {

                        // Windowed: the frame is centred at the requested client size plus the
                        // insets. The display keeps the framebuffer size, so larger remote screens
                        // scroll.
                        if (width <= connection.frameWidth
                                && height <= connection.frameHeight) {
                                display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                                setBounds(areaX, areaY, screenWidth + horizontal, screenHeight + vertical);
                                scrollPane.setBounds(0, 0, screenWidth, screenHeight);
                                display.revalidate();
                                display.repaint();
                        } else {
                                display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                                setBounds(areaX, areaY, screenWidth + horizontal, screenHeight + vertical);
                        }

                        // When centring had to clamp a coordinate, the window did not fit, so it
                        // is maximized instead.
                        if (resized == true) {
                                setExtendedState(6);
                        }
                }
                 
                
                resizing = false;
        }
   
        /**
         * Bit 0 is Caps Lock, bit 1 Num Lock and bit 2 Scroll Lock; leds=5 turns Caps and Scroll
         * on and Num off. The toolbar takes the flags in the order num, caps, scroll, while the
         * keyboard window and the hook take caps, num, scroll.
         */
        final void updateKeyLeds(int leds) {
                boolean capsLock;
                boolean numLock;
                boolean scrollLock;

                if ((leds & 1) == 1) {
                        capsLock = true;
                } else {
                        capsLock = false;
                }

                if ((leds & 2) == 2) {
                        numLock = true;
                } else {
                        numLock = false;
                }

                if ((leds & 4) == 4) {
                        scrollLock = true;
                } else {
                        scrollLock = false;
                }

                toolbar.updateLockIcons(numLock, capsLock, scrollLock);
                keyboardManager.getImeWindow().setModifierState(capsLock, numLock, scrollLock);

                if (keyHook != null) {
                        keyHook.setKeyLed(capsLock, numLock, scrollLock);
                }
        }
    
        /**
         * While the frame is visible, it saves the client-area rectangle (outer bounds minus
         * insets). In fullscreen it saves the pre-fullscreen inner bounds instead. Standalone runs
         * then disconnect and exit the VM. Otherwise the frame hides and the login frame
         * reappears, so loginFrame must be set. resetFrame also marks the login frame disconnected
         * and drops the instance.
         */
        public final void handleClose(boolean resetFrame) {
                
                Insets insets;
                int widthL;
                int heightL;
       
                if (isVisible()) {
                        insets = getInsets();
                        widthL = insets.left + insets.right;
                        heightL = insets.top + insets.bottom;

                        Rectangle win2 = getBounds();
                        win2.width -= widthL;
                        win2.height -= heightL;
               
                        if (fullscreen) {
                                settings.setFrameRect(windowedInnerBounds);
                        } else {
                                settings.setFrameRect(win2);
                        }
                }

                if (messageCenter != null) {
                        messageCenter.setVisible(false);
                }

                if (standalone) {
                        disconnect();
                        if (instance != null) {
                                instance.dispose();
                        }
                        System.exit(0);
                } else {
                        setVisible(false);
                        loginFrame.setVisible(true);
                }
                
                if (resetFrame && loginFrame != null) {
                        loginFrame.setConnected(false);
                        instance = null;
                }
                
                if (!keepInstance) {
                        instance = null;
                }
        }
  
        /**
         * Dispatches on the action command. Most names match without regard to case, but "Exit"
         * and "About" must match exactly. Each matched branch returns, and anything else is
         * checked last for the "<index>PlaySpecialMacro" form that the macro popup uses.
         */
        public void actionPerformed(ActionEvent event) {
                
                int keySequence = 0;
               
                
                AboutDialog aboutDialog = null;
                JButton item = null;
                
                if (event.getSource() instanceof JButton) {
                        item = (JButton) event.getSource();
                }
     
                if (event.getActionCommand().equalsIgnoreCase("Settings")) {
                        
                        // Settings are re-applied to the connection once setVisible returns.
                        VideoSettingsDialog videoSettingsDialog = new  VideoSettingsDialog(this, connection.screenBuffer);
                        videoSettingsDialog.setVisible(true);
                        connection.applySettings();
                        return;
                } 
                
                // Standalone sessions go through logout, which may ask for confirmation. Others
                // just close back to the login frame.
                if (event.getActionCommand().equals("Exit")) 
                {
                        if (standalone) {
                                logout();
                        } else {
                                handleClose(false);
                        }
                        return;
                }
                
                if (event.getActionCommand().equals("About")) {
                        aboutDialog = new  AboutDialog(this, true);
                        aboutDialog.setVisible(true);
                        return;
                }
                
                // The chat panel is created on first use, then refreshed, shown and re-localized.
                // The connection is then asked to update its controls.
                if (event.getActionCommand().equalsIgnoreCase("MessageCenter")) {
                        if (messageCenter == null) {
                                messageCenter = new  ChatPanel(this, userListModel, messageDocument, connection);
                                messageCenter.initialize();
                        }
                        messageCenter.refresh();
                        messageCenter.setVisible(true);
                        listeners.refresh(messageCenter);
                        connection.updateControls();
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("fullscreenscale")) {
                        
                        if (fullscreen) {
                                setFullscreen(false);
                        } else {
                                setFullscreen(true);
                        }
                        return;
                }
                
                // Forwards the fixed code to the keyboard manager as a single key action.
                if (event.getActionCommand().equalsIgnoreCase("CadCmd")) {                           
                        keyboardManager.handleKeyCode(17920);
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("SoftkeyCmd")) {                            
                        OnScreenKeyboardDialog keyboardDialog = keyboardManager.getImeWindow();
                        if (!keyboardDialog.isVisible()) {
                                keyboardDialog.setVisible(true);
                        }
                        return;
                }
                
                // Flips the decoder flag and requests a full update so that the frame already on
                // screen is redrawn in the new mode. The choice is stored in the settings.
                if (event.getActionCommand().equalsIgnoreCase("Gray")) {
                        connection.frameDecoder.skipCb = !connection.frameDecoder.skipCb;
                        connection.requestFullUpdate();
                        settings.setGrayScale(connection.frameDecoder.skipCb);
                        return;
                }
                
                // Writes the current screen to a dated file under the snapshot path. The base
                // image is cropped to the smaller of the frame size and the image size, because
                // the buffer can be larger than the frame. Nothing is written while the frame size
                // is zero or less. An IOException is dropped silently.
                if (event.getActionCommand().equalsIgnoreCase("Snapshot")) {
                        try {
                                String ext = settings.getSnapExtension();
                                String filePath = SysUtil.buildDatedPath(settings.getSnapshotPath(), ext);
                                File snapFile = new  File(filePath);
                                BufferedImage image2 = connection.screenBuffer.getBaseImage();
                                if (connection.getFrameWidth() <= 0 || connection.getFrameHeight() <= 0) {
                                        return;
                                }
                                image2  = image2.getSubimage(0, 0, Math.min(connection.getFrameWidth(), image2.getWidth()),
                                        Math.min(connection.getFrameHeight(), image2.getHeight()));
                                // Format 1 writes through ImageIO using the extension as the
                                // format name. Any format other than 0 or 1 writes nothing.
                                if (settings.getSnapFormat() == 1) {
                                        ImageIO.write(image2, ext, snapFile);
                                        return;
                                }
                                if (settings.getSnapFormat() != 0) {
                                        return;
                                }

                                // Format 0 writes with an explicit JPEG quality. The stored
                                // percentage is divided by 100, so 85 becomes 0.85.
                                float quality = settings.getSnapQuality() / 100.0F;
                                JPEGImageWriteParam params = new JPEGImageWriteParam(Locale.getDefault());
                                // Mode 2 is the explicit compression mode, which
                                // setCompressionQuality requires before it takes effect.
                                params.setCompressionMode(2);
                                params.setCompressionQuality(quality);
                                ImageWriter writer = ImageIO.getImageWritersByFormatName(ext).next();
                                ImageOutputStream output = ImageIO.createImageOutputStream(snapFile);
                                writer.setOutput(output);
                                writer.write(null, new  IIOImage(image2, null, null), params);
                                writer.dispose();
                                output.close();

                        } catch (IOException ex) {
                        }
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("AdminUtility")) {
                        connection.sendSyncRequest();
                        return;
                }
                
                // The file named by serverInfo.address is expected in the temp directory, where
                // parseServerInfo starts its download. If it is missing or unreadable, a message
                // is shown instead of unpacking it.
                if (event.getActionCommand().equalsIgnoreCase("OpenPON")) {
                        String dir = SysUtil.getTempDir();
                        String filePath = dir + serverInfo.address;
                        File file = new  File(filePath);
                        if (!file.exists() || !file.canRead()) {
                                SysUtil.showMessage(this, "Can not download file.", "Message", JOptionPane.INFORMATION_MESSAGE);
                                return;
                        }
                        JarUnpacker.unpackJar(dir, serverInfo);
                        return;
                }
                
                // Runs the jar named by serverInfo.description. Its argument line is the user
                // name, the state, the path and the password, separated by spaces and followed by
                // a fixed " 101".
                if (event.getActionCommand().equalsIgnoreCase("OpenTelnet")) {
                        String dir = SysUtil.getTempDir();
                        String filePath = dir + serverInfo.description;
                        File file = new  File(filePath);
                        if (!file.exists() || !file.canRead()) {
                                SysUtil.showMessage(this, "Can not download file.", "Message", JOptionPane.INFORMATION_MESSAGE);
                                return;
                        }
                        String args = serverInfo.userName + " " + serverInfo.state + " " + serverInfo.path + " " + serverInfo.password + " 101";
                        SysUtil.runJar(filePath, args);
                        return;
                }
                
                // When the event did not come from a button, the toolbar's play button is used for
                // placement. keySequence is reused as the x coordinate. A button at x=200 and y=0,
                // 24 wide and 24 high, puts the popup at (224,12), to the right of the button and
                // centred on it. Nothing is shown when there are no macros.
                if (event.getActionCommand().equalsIgnoreCase("PlayMlist")) {
                        if (item == null) {
                                item = toolbar.playMlistButton;
                        }
                        keySequence = item.getX() + item.getWidth();
                        int y = item.getY() + (item.getHeight() / 2);
                        BasicComboPopup popup = buildMacroPopup();
                        if (popup != null) {
                                popup.show(toolbar, keySequence, y);
                        }
                        return;
                }
                
                // After the dialog is applied, the toolbar takes the new settings, and a loaded
                // key hook is told whether to catch system keys.
                if (event.getActionCommand().equalsIgnoreCase("Configuration")) {
                        ConfigurationDialog configDlg = new ConfigurationDialog(this, true, settings);
                        configDlg.setVisible(true);
                        if (configDlg.isApplied()) {
                                toolbar.applySettings();
                                if (isKeyHookActive()) {
                                        keyHook.setCatchSystemKey(settings.isPassThrough());
                                }
                        }
                        return;
                }
                
                
                // Each zoom command sets a display mode (1 to 4 for 100, 75, 50 and 25).
                // restoreBounds then resizes the frame to the scaled framebuffer before applyZoom
                // resizes the display.
                if (event.getActionCommand().equalsIgnoreCase("Zoom100")) {
                        DisplayScale.setDisplayMode(1);
                        restoreBounds();
                        applyZoom();
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("Zoom75")) {
                        DisplayScale.setDisplayMode(2);
                        restoreBounds();
                        applyZoom();
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("Zoom50")) {
                        DisplayScale.setDisplayMode(3);
                        restoreBounds();
                        applyZoom();
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("Zoom25")) {
                        DisplayScale.setDisplayMode(4);
                        restoreBounds();
                        applyZoom();
                        return;
                }
                
                // Toggles fit-to-window scaling without resizing the frame; applyZoom switches the
                // display between zero preferred size and framebuffer size.
                if (event.getActionCommand().equalsIgnoreCase("Zoomfix")) {                            
                        boolean fullZoomFlag = DisplayScale.isFullScreen();
                        DisplayScale.setFullScreen(!fullZoomFlag);
                        applyZoom();
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("AUTO_SYNC")) {
                        connection.sendClientSetting(0, 0);
                        return;
                }
                
                // The toolbar is also moved to the front or back of the layered pane, so a shown
                // toolbar paints above the scroll pane.
                if (event.getActionCommand().equalsIgnoreCase("ToggleOsd")) {
                        osdHidden = !osdHidden;

                        if (!osdHidden) {
                                layers.moveToFront(toolbar);
                                toolbar.setVisible(true);
                        } else {
                                layers.moveToBack(toolbar);
                                toolbar.setVisible(false);
                        }
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("CaliMouse")) {
                        connection.sendPing();
                        return;
                }
                
                // The macro dialog is built once and reused.
                if (event.getActionCommand().equalsIgnoreCase("Macro")) {
                        if (macroDialog == null) {
                                macroDialog = new MacroDialog(this);
                        }
                        macroDialog.setVisible(true);
                        return;
                }
                
                // mediaMounted 0 opens the virtual-media dialog, and 1 sends streaming state 7 to
                // the connection, ignoring any exception. Other values do nothing.
                if (event.getActionCommand().equalsIgnoreCase("VMEDIA")) {
                        if (deviceStatus.mediaMounted == 0) {
                                VirtualMediaDialog virtualMediaDialog = new  VirtualMediaDialog(this, true);
                                virtualMediaDialog.setVisible(true);

                        } else if (deviceStatus.mediaMounted == 1) {
                                try {
                                        connection.setStreamingState(7);
                                } catch (Exception ex) {                                             
                                }
                        }
                        return;
                }
                
                // Lock keys are sent as two calls, with flag 0 and then 1, 50 ms apart, on the
                // calling thread. Codes 144, 20 and 145 match the standard AWT key codes for Num
                // Lock, Caps Lock and Scroll Lock.
                if (event.getActionCommand().equalsIgnoreCase("NumLock")) {
                        keyboardManager.handleKeyPair(0, 144);
                        SysUtil.sleepMillis(50L);
                        keyboardManager.handleKeyPair(1, 144);
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("CapsLock")) {
                        keyboardManager.handleKeyPair(0, 20);
                        SysUtil.sleepMillis(50L);
                        keyboardManager.handleKeyPair(1, 20);
                        return;
                }
                
                if (event.getActionCommand().equalsIgnoreCase("ScrlLock")) {             
                        keyboardManager.handleKeyPair(0, 145 );
                        SysUtil.sleepMillis(50L);
                        keyboardManager.handleKeyPair(1, 145);
                        return;
                }
                
                // "3PlaySpecialMacro" gives index 3 for playMacro. A prefix that isn't a number
                // makes parseInt throw. Commands without the marker are ignored.
                keySequence =  event.getActionCommand().indexOf("PlaySpecialMacro" );

                if (keySequence >= 0) {
                        String cmd = event.getActionCommand().substring(0, keySequence);
                        int index = Integer.parseInt(cmd);
                        playMacro(index);
                }
                
        }
    
 
        /**
         * The dialog is owned by the login frame but placed over this frame. Off the event thread,
         * showing it is queued through a ShowFrameTask. handleConfig passes null as the message.
         */
        void showMessageDialog(String message) 
        {
                applyDlg = new  ApplyDialog(loginFrame, message, true);            
                applyDlg.setLocationRelativeTo(this);
                
                if (SwingUtilities.isEventDispatchThread()) {
                        applyDlg.setVisible(true);
                } else {
                        SwingUtilities.invokeLater(new  ShowFrameTask(this));
                }
        }
   
        /**
         * Passes the data to the settings dialog's cache from offset 0; the length is not passed
         * on.
         */
        public final void receiveData(byte[] data, int length) {
  
                
                if (session != null) {
                        session.cache.loadData(data, 0);
                }
        }
      
        /**
         * Splits the block into strings and advances by each string's length plus one, which
         * allows for one separator byte after each string. For "ab", separator, "cde", separator
         * with length 7, it yields "ab" (4 left) and then "cde" (0 left). The list goes to the
         * settings dialog only if one exists.
         */
        public final void receiveStrings(byte[] data, int offset, int length) {
                String text;
                Vector<String> items = new  Vector<String>();
                int remaining = length;
                
                while (remaining > 0) {
                        text = SysUtil.bytesToString(data, offset, remaining);
                        items.add(text);
                        offset += text.length() + 1;
                        remaining -= text.length() + 1;
                }
                if (session != null) {
                        session.updateServerList(items);
                }
        }

        public final void receiveImage(BufferedImage image) {
                if (session != null) {
                        session.showImage(image);
                }
        }

        /**
         * When the parent is a LoginFrame, the logout is delegated to that frame's logout button
         * by calling its first listener with a null event. Otherwise, when server flag bit 256 is
         * set, the user must confirm first, and an answer of 1 cancels.
         */
        final void logout() {
                Container parent = getParent();
                if (parent instanceof  LoginFrame) {
                        LoginFrame loginFrame = (LoginFrame) parent;
                        JButton button = loginFrame.getLogoutButton();
                        ActionListener listener = button.getActionListeners()[0];
                        listener.actionPerformed(null);
                } else {
                        if ((connection.serverFlags & 256) != 0) {
                                int r = SysUtil.showOptionMessage(this, "Server will be reset if you logout, are you sure to reset at this time?",
                                        "Message", 0, 1);
                                if (r == 1) {
                                        return;
                                }
                        }

                        getInstance().disconnect();
                        getInstance().handleClose(false);
                }
        }
    
        /**
         * If the login frame is absent or hidden, the dialog is owned by this frame and screen
         * updates are paused until it closes. They are then resumed with a full, non-incremental
         * framebuffer request, provided the socket is still open. Result bit 1 saves and sends the
         * configuration, and bit 128 logs out, so a result of 129 does both.
         */
        final void handleConfig(ConfigData clientFile, byte[] data) 
        {
                int result;
                boolean replyRequired;
                
                replyRequired = false;
                if (loginFrame == null || loginFrame.isVisible() != true ) {
                        replyRequired = true;
                        session = new  SettingsDialog(this, true);
                } else {
                        session = new  SettingsDialog(loginFrame, true);
                }
                
                if (replyRequired) {
                        connection.setSuppressUpdates(true);
                }
                
                result = session .showDialog(clientFile);
                
                if ((result & 1) != 0) {
                        // The output buffer is the input length plus 10240 bytes of room for the
                        // saved configuration to grow.
                        byte[] tmp = new byte[ data.length + 10240 ];
                        int len = clientFile.save(tmp);
                        if (connection.sendRawData( tmp, len)) {
                                showMessageDialog(null);
                        }
                }
                if ((result & 128) != 0) {
                        logout();
                }
                
                if (replyRequired && !connection.socket.isClosed()) {
                        connection.setSuppressUpdates(false);
                        try {
                                connection.sendFramebufferRequest(0, 0, connection.frameWidth, connection.frameHeight, false);
                        } catch (Exception ex) {
                        }
                }
        }

        
        /**
         * An unparseable block only shows a message. A valid one is handled directly on the event
         * thread, or queued with an ImageUpdateTask from any other thread, because handleConfig
         * opens a dialog.
         */
        final void receiveConfig(byte[] data, int length) 
        {
                ConfigData clientFile = new  ConfigData();
                if (!clientFile.load(data, length)) {
                        SysUtil.showMessage(this, "Unsupported config format", "Message", JOptionPane.INFORMATION_MESSAGE);
                        return;
                }
                
                if (SwingUtilities.isEventDispatchThread()) {
                        handleConfig(clientFile, data);
                } else {
                        SwingUtilities.invokeLater(new  ImageUpdateTask(this, clientFile, data, length));
                }
     
        }

        /**
         * Re-posts itself onto the event thread when needed, then closes the progress dialog. Any
         * non-zero result shows a failure message.
         */
        final void onUpgradeResult(int res) {
                if (!SwingUtilities.isEventDispatchThread()) {
                        SwingUtilities.invokeLater(() -> onUpgradeResult(res));
                        return;
                }
                if (applyDlg != null) {
                        applyDlg.dispose();
                }

                if (res != 0) {
                        SysUtil.showMessage(this, "Failed to upgrade", "Message", JOptionPane.INFORMATION_MESSAGE);
                }
        }

        /**
         * Sends the image as encrypted message type 10 and then shows the translated progress
         * dialog; onUpgradeResult closes it later.
         */
        public final void sendFirmware(byte[] data, int length) throws IOException, ShortBufferException {
                connection.sendEncryptedData(10, data, 0, length, false);
                showMessageDialog(LanguageStrings.getInstance().translate("Upgrade Firmware"));
        }
  
        public final void sendCommand(byte[] data, int length) {
                if (session != null) {
                        session.processTimeReply(data, 0);
                }
        }

        /**
         * Closes the progress dialog first. Only a zero result tells the settings dialog about the
         * success.
         */
        public final void finishUpgrade(int res) {
                onUpgradeResult(res);
                if (res == 0 && session != null) {
                        session.notifySuccess();
                }
        }
    
        /**
         * Reads a fixed little-endian record: flags at 0, kind at 4, state at 8, a skipped short
         * at 10, a skipped int at 12, and 32-byte strings at 16 (user), 48 (password), 80
         * (address), 112 (description) and 144 (path). A skipped string follows at 176, then
         * length at 208, and key bytes from 212 fill the whole key array.
         */
        final void parseServerInfo(byte[] bytes, int length) {
                int pos = 0;
                serverInfo.flags = SysUtil.readIntLE(bytes, pos);
                pos += 4;
                serverInfo.kind = SysUtil.readIntLE(bytes, pos);
                pos += 4;
                serverInfo.state = SysUtil.readShortLE(bytes, pos);
                pos += 2;
                SysUtil.readShortLE(bytes, pos );
                pos += 2;
                SysUtil.readIntLE(bytes, pos);
                pos += 4;
                serverInfo.userName = SysUtil.bytesToString(bytes, pos, 32);
                pos += 32;
                serverInfo.password = SysUtil.bytesToString(bytes, pos, 32);
                pos += 32;
                serverInfo.address = SysUtil.bytesToString(bytes, pos, 32);
                pos += 32;
                serverInfo.description = SysUtil.bytesToString(bytes, pos, 32);
                pos += 32;
                serverInfo.path = SysUtil.bytesToString(bytes, pos, 32);
                pos += 32;
                SysUtil.bytesToString(bytes, pos, 32);
                pos += 32;
                serverInfo.length = SysUtil.readIntLE(bytes, pos);
                pos += 4;
                System.arraycopy(bytes, pos, serverInfo.key, 0, serverInfo.key.length);
                SessionInfo info = serverInfo;
                // With flag bit 128 clear, each of the two files named by address and description
                // is downloaded if it is missing or unreadable in the temp directory.
                if ((info.flags & 128) == 0) {
                        String dir = SysUtil.getTempDir();
                        String file0 = dir + info.address;
                        String file1 = dir + info.description;
                        File file = new  File(file0);
                        if (!file.exists() || !file.canRead()) {
                                openDownloadUrl(info, info.address, dir);
                        }

                        file = new  File(file1);
                        if (!file.exists() || !file.canRead()) {
                                openDownloadUrl(info, info.description, dir);
                        }
                }
        }
    
        private void openDownloadUrl(SessionInfo data, String filename2, String dir) {
                String prefix = "http://";
                if ((data.flags & 1) != 0) {
                        prefix = "https://";
                }
                if (connection.socket.getInetAddress() instanceof Inet6Address
                        && connection.host.indexOf("[") < 0) {
                        prefix = prefix + "[" + connection.host + ":" + data.kind + "]/";
                } else {
                        prefix = prefix + connection.host + ":" + data.kind + "/";
                }
                prefix += filename2;
              
                new Thread( new  DownloadTask(this, prefix, dir)).start();
                SysUtil.sleepMillis(100L);
        }
     
        /**
         * Decodes the device state from offset 0. Language setup runs on the first update, or when
         * the device language differs from the selected one. Media state 0 unmounts all transfers.
         * A change of shareMode sets the banner: 1 blinks with the KVM-occupied text, 4 blinks,
         * clears the screen buffer and uses the KM-occupied text, and any other value shows the
         * local label.
         */
        final void applyStateUpdate(byte[] data, int offset, int length) {
                
                byte d = deviceStatus.shareMode;
                
                deviceStatus.parseBytes(data, 0);
                
                if (currentMode == -1 || LanguageStrings.getInstance().getSelectedLanguage() != deviceStatus.language) {
                        initSession();
                }
                
                toolbar.updateState(deviceStatus);
                
                if (deviceStatus.mediaMounted == 0) {
                        TransferManager.getInstance().unmountAll();
                }
                
                if (d != deviceStatus.shareMode) {
                        
                        String title = AppConfig.localLabel;
                        
                        if (deviceStatus.shareMode == 1) {
                                display.startBlink(true);
                                AppConfig.onKvmOccupied();
                                title = connection.occupiedKvmText;
                        }
                        if (deviceStatus.shareMode == 4) {
                                display.startBlink(true);
                                connection.screenBuffer.reset();
                                title = connection.occupiedKmText;
                        }
                        display.setMessage(title);
                } 
                // The chat panel is created on the first state update if the user has not opened
                // it yet.
                if (messageCenter == null) {
                        messageCenter = new  ChatPanel(this, userListModel, messageDocument, connection);
                        messageCenter.initialize();
                }
  
        }

        /**
         * Hides the popup first so it doesn't stay open, then sends the entry through the hotkey
         * manager with the fixed value 100 and the index.
         */
        final void playMacro(int id) {
                if (cb != null) {
                        cb.hide();
                }
                HotkeyManager.getInstance().sendEntry(toolbar, 100, id);
        }

    
        /**
         * Each macro's index becomes the prefix of its action command, which actionPerformed
         * parses back. The combo box holds only the names, and selections reach this frame through
         * ComboSelectionListener. cb is replaced even when the list is empty, but null is returned
         * then so that no empty popup appears.
         */
        private BasicComboPopup buildMacroPopup() {
        
                Vector list;
                Macro m;
                int size;
                HotkeyManager mgr;
                JComboBox box = new JComboBox();
                box.removeAllItems();
                mgr = HotkeyManager.getInstance();
                list = mgr.getExtraMacros();
                JMenuItem item;
                size = list.size();

                for (int n = 0; n < size; n++) {
                        m = (Macro) list.get(n);
                        item = new JMenuItem(m.name );
                        item.setActionCommand(n + "PlaySpecialMacro" );
                        item.addActionListener(this);
                        box.addItem(item.getText());
                }
                box.setSelectedIndex(-1);
                cb = new BasicComboPopup(box);
                box.addActionListener(new ComboSelectionListener(this));
                if (size > 0) {
                        return cb;
                }
                return null;
        }
    
        /**
         * win 2 picks directories only, win 1 allows files and directories under an iso/img
         * filter, and any other value allows any file or directory. A result other than 0
         * (approve) returns null. The chosen directory, or the parent of the chosen file, is
         * remembered for the next call.
         */
        public static String chooseFile(Component frame, int linux, int win) 
        {
                
                int selectedOption;
                String ds = null;
                JFileChooser fileChooser = new  JFileChooser();
                fileChooser.setCurrentDirectory(new  File(lastDirectory));
                
                String title = "Choose file: ";
                
                fileChooser.setFileSelectionMode(2);
                fileChooser.resetChoosableFileFilters();
                
                if (win == 2) {
                        fileChooser.setFileSelectionMode(1 );
                        title = "Choose directory:";
                } else if (win == 1) {
                        fileChooser.setFileFilter(new  FileNameExtensionFilter("Image files", "iso", "img"));
                }

                selectedOption = fileChooser.showDialog(frame, title);
                
                if (selectedOption != 0) {
                        return null;
                }
                
                if (fileChooser.getSelectedFile().isDirectory()) {
                        lastDirectory = fileChooser.getSelectedFile().getPath();
                } else {
                        lastDirectory = fileChooser.getSelectedFile().getParent();
                }

                ds = fileChooser.getSelectedFile().getPath();

                return ds;
        }
    
        /**
         * Loads the entries from offset 0, then refreshes the macro dialog's table if the dialog
         * has been opened.
         */
        final void receiveMacroData(byte[] data, int offset, int length) {
                HotkeyManager.getInstance().loadEntries(data, 0);
                if (macroDialog != null) {
                        macroDialog.refreshTable();
                }
        }

        /**
         * Layout: a fixed path field the size of info.data, then a big-endian count, then count
         * chunks of 64 bytes each. Only 10 chunk buffers are allocated. The record goes to the
         * login frame's remote-view dialog when that is open, otherwise to the settings dialog.
         */
        final void receiveMacroList(byte[] data, int offset, int length) {
                FileInfo info = new  FileInfo();
                int pos = 0;
                info.chunks = new byte[10][];

                for (int n = 0; n < 10; n++) {
                        info.chunks[n] = new byte[64];
                }

                System.arraycopy(data, pos, info.data, 0, info.data.length);
                pos += info.data.length;

                info.path = SysUtil.bytesToString(info.data, 0, info.data.length);

                info.count = SysUtil.readIntBE(data, pos);
                pos += 4;

                int count = info.count;
                for (int n = 0; n < count; n++) {
                        System.arraycopy(data, pos, info.chunks[n], 0, info.chunks[n].length);
                        pos += info.chunks[n].length;
                }

                if (loginFrame != null && loginFrame.remoteViewDialog != null) {
                        loginFrame.handleEvent(info);
                } else if (session != null) {
                        session.fillProfileList(info);
                }
        }
    
        final void setSessionFlag(boolean value) {
                if (session != null) {
                        session.showOperationResult(value);
                }
        }
    
        /**
         * Feature 1 leaves the title unchanged. Otherwise the value is used as is, or with a fixed
         * suffix appended when feature 2 is enabled.
         */
        final void setWindowTitle(String value) {
                if (!AppConfig.isFeatureEnabled(1)) {
                        if (!AppConfig.isFeatureEnabled(2)) {
                                setTitle(value);
                                return;
                        }
                        value = value + " - JavaClient";
                        setTitle(value);
                }
        }
  
        /**
         * Reports only that the native library loaded. Whether the hook is switched on for this
         * frame is tracked by keyHookActive.
         */
        public static boolean isKeyHookActive() 
        {
                return keyHook != null;
        }
  
        /**
         * Acts only when the cursor mode setting (2 means local) differs from the last seen mode.
         * Entering saves macro entry 5's state, sets it to 1 and puts its key combination in the
         * title. Leaving restores the saved state, if any, and resets the title. The result is the
         * toolbar's sync availability in either case.
         */
        final boolean updateLocalCursorMode() {

                boolean cursorVisible;

                cursorVisible = toolbar.isSyncAvailable();
             
                boolean localMode = settings.getCursorMode() == 2;


                if (localMode != localCursorMode) {
               
                        localCursorMode = localMode;
                        
                        Macro macro = (Macro)HotkeyManager.getInstance().getMacros().get(5);
                        if (localMode) {
                                savedKeyCode = macro.getState();
                                macro.setState(1, true);
                                setTitle(" Press " + HotkeyManager.describeKeys(macro.actions) + " to show local cursor.");
                                
                                
                        } else {
                                if (savedKeyCode >= 0) {
                                        macro.setState(savedKeyCode, true);
                                }
                                if (connection.host != "" ) {
                                        setTitle(connection.host + " - JavaClient");
                                } else {
                                        setTitle("JavaClient");
                                }
            
                        }
                        toolbar.dockTo(settings.getCursorMode());
                        
                }
                return cursorVisible;
        }

        public final JComponent getViewport()
        {
                return  scrollPane.getViewport();
        }
        
        private static void parseShortArgs(String[] args, ConnectionArguments info) {
                int n = args.length;
                int idx;

                info.host = "127.0.0.1";
                String dargs[] = {"-a", "-n", "-u", "-p"};
                info.port = 9000;
                info.password = "nouse";

                for (int k  = 0; k< n; k+=2)
                {
                        for (int i  = 0; i< dargs.length; i++)
                        {
                                idx = args[k].indexOf(dargs[i]);
                                if ( idx < 0 ) 
                                        continue;
                                String tmp = "";
                                if ( (k + 1) < args.length ) {
                                        tmp = args[k + 1];
                                } 
                                if ( dargs[i].equals("-a"))
                                        info.host = tmp;
                                else if ( dargs[i].equals( "-n"))
                                        info.port = Integer.parseInt ( tmp );
                                else if ( dargs[i].equals( "-u") )
                                        info.userName = tmp;
                                else if ( dargs[i].equals( "-p" ))
                                {
                                        info.password = tmp;
                                        info.loginData = "";
                                }
                                break;
                        } 
                }
        }   
    
        /**
         * Fewer than 3 arguments are ignored. If the joined arguments contain "-a", the short form
         * is used instead. Otherwise each argument is a key=value token, and the port is left
         * unchanged unless ServPt is present.
         */
        private static void parseLongArgs(String[] args, ConnectionArguments info) {
                String tmp;
                String joinedArgs;
      
                if (args.length < 3) {
                        return;
                }

                joinedArgs = "";
               
                for ( int k = 0; k < args.length; k++) {
                        joinedArgs = joinedArgs + args[ k];
                }
                
                if (joinedArgs.indexOf("-a") >= 0) {
                        parseShortArgs(args, info);
                        return;
                }
                
                
                int idx;
                int start;
                String[] argument;
 

                int n = args.length;

                info.host = "127.0.0.1";
               
                String dargs[] = {"ConnID=", "ServPt=", "Username=", "Host=", "beID=", "Password="};
                info.password = "nouse";

                for (int k  = 0;k < n; k++)
                {
                        for (int i  = 0; i < dargs.length;i++)
                        {
                                idx = args[k].indexOf(dargs[i]);
                                if (idx < 0) 
                                        continue;
                                tmp = args[k].substring( idx + dargs[i].length());
                 
                                if (dargs[i].equals("ConnID="))
                                        info.connId = tmp;
                                else if (dargs[i].equals( "ServPt="))
                                {                      
                                        // The port is the text after the first colon and before
                                        // any comma, so "tcp:5900,x" gives 5900. When there is no
                                        // colon, indexOf returns -1 and the text starts at 0, so
                                        // "5900" works too.
                                        int ii = tmp.indexOf(":");
                                        int p = tmp.indexOf(",");
                             
                                        String z;
                                        if (p > 0) {
                                                z = tmp.substring(ii+1, p);
                                        } else {
                                                z = tmp.substring(ii+1);                                        
                                        }
                                        
                                        start = Integer.parseInt(z);
                                        info.port = start;
                                }
                                else if (dargs[i].equals("Username="))
                                {
                                        info.userName = tmp;                   
                                }
                                else if (dargs[i].equals("Password="))
                                        info.password = tmp;
                                else if (dargs[i].equals("Host="))
                                        info.host = tmp;
                                else if (dargs[i].equals("beID=" ))
                                {
                                        // beID keeps the raw value as login data and, when it
                                        // decodes into a pair, overrides the user name and
                                        // password with it.
                                        info.loginData = tmp;
                                        argument = SysUtil.decodeSplitPair(tmp);
                                        if (argument != null) {
                                                info.userName = argument[0];
                                                info.password = argument[1];
                                        }
                                }
                                break;
                        } 
                }
                
        }

        /**
         * Marks the session as non-standalone, so that closing the frame returns to this login
         * window rather than exiting.
         */
        static boolean showLoginWindow()
        {
                keepInstance = true;
                standalone = false;
                settings.getLoginName();

                loginFrame = new  LoginFrame();
                loginFrame.setVisible(true);
                return true;
        }

        /**
         * A connection id, when given, is sent as the user name with an empty password; otherwise
         * the parsed user and password are used. After a successful login the frame is built,
         * bound and shown. A failed login disconnects and returns false.
         */
        static boolean connect(ConnectionArguments info)
        {
                keepInstance = true;
                standalone = true;
      
                if (connection.connect(info.host, info.port))
                {
                        String userName = info.connId;
                        String password= "";
                        if (info.connId == null)
                        {
                                userName = info.userName;
                                password = info.password;
                        }
                        if (connection.login(userName, password))
                        {
                                getInstance().bindComponents();
                                getInstance().setVisible(true);
                        
                                return true;
                        }
                        if (connection != null) {
                                connection.disconnect();
                        }
                }
                return false; 
        }
     
        /**
         * The look-and-feel colours are set before any Swing component exists, so every menu picks
         * them up. Platform, configuration and settings are loaded before initKeyHook, which finds
         * its library through the Settings class. Long-form arguments are parsed only when there
         * are at least 3, and the rest of startup runs on the event thread through StartupCheck.
         */
        public static void main(String args[]) {
                
                
                UIDefaults ui = UIManager.getLookAndFeelDefaults();
                
                ColorUIResource accent = new ColorUIResource(AppConfig.accentColor);
                ColorUIResource white = new ColorUIResource(Color.white);
                ColorUIResource secondary = new ColorUIResource(AppConfig.secondaryColor);
                
                ui.put("Menu.selectionBackground", secondary);
                ui.put("Menu.selectionForeground", white );
             
                ui.put("MenuItem.selectionBackground", secondary);
                ui.put("MenuItem.selectionForeground", white);
                ui.put("PopupMenu.selectionBackground", secondary);
                ui.put("PopupMenu.selectionForeground", white );
                
                ui.put("Menu.borderPainted", Boolean.FALSE);
       
                ui.put("CheckBoxMenuItem.selectionBackground", accent);
                ui.put("CheckBoxMenuItem.selectionForeground", white);
                ui.put("RadioButtonMenuItem.selectionBackground", accent);
                ui.put("RadioButtonMenuItem.selectionForeground", white);

                ConnectionArguments info = new  ConnectionArguments();
                SysUtil.initPlatformAndSsl();
                AppConfig.initialize();
                settings.loadSettings();
                initKeyHook();
                
                if (args.length >= 3)
                {
                        parseLongArgs(args, info);
                }
                
                SwingUtilities.invokeLater(new StartupCheck(info));
        }
        
       
    
     
        /**
         * Builds the frame on first use. The display and scroll pane come first because the
         * toolbar, the sizing methods and the key hook all refer to them. The content pane is a
         * layered pane with no layout manager, so components keep explicit bounds: the scroll pane
         * on the default layer and the toolbar above it.
         */
        public static
        ClientFrame getInstance() {
                if (instance == null) {
                        instance = new  ClientFrame();

                        instance.localCursorMode = false;                      
                        instance.keyHookActive = false;
                        instance.currentMode = -1;
                        instance.fullscreen = false;
                        instance.userListModel = new  DefaultListModel();
                        instance.messageDocument = new  PlainDocument();
                        instance.userListModel.addElement( new  UserEntry(255, "All Users", 0));
                        instance.deviceStatus = new  DeviceStatus();
                        instance.serverInfo = new  SessionInfo();
                        instance.display = new  ImagePanel();
                        
                        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                        Point zP = new Point(0, 0);
                        Cursor emptyCursor = Toolkit.getDefaultToolkit().createCustomCursor(img, zP, "");
                        
                        instance.blankCursor = emptyCursor;
                        
                        connection.reset();
                        instance.scrollPane = new  JScrollPane(instance.display);
                        instance.layers = new  JLayeredPane();
                 
                        instance.scrollPane.setBorder(null);
                        instance.scrollPane.setPreferredSize(new  Dimension(320, 240));
                        instance.scrollPane.setRequestFocusEnabled(false);
                      
                        // 0 disables the default close action, leaving closing to the window
                        // listener.
                        instance.setDefaultCloseOperation(0 );
                        instance.setForeground(Color.white );
                        instance.addWindowListener(new FrameWindowListener(instance));
                        instance.addComponentListener(new FrameComponentListener(instance));
                        instance.addFocusListener(new FrameFocusListener(instance) );
                        instance.addWindowStateListener(new FrameWindowStateListener(instance) );
                        instance.getContentPane().setLayout(null);
                        instance.getAccessibleContext().setAccessibleParent(instance);
                        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
                        int wA = size.width;
                        int hA = size.height;
                        // Starting bounds are a centred 443x402, replaced at once by
                        // setContentSize and restoreBounds below.
                        instance.setBounds((wA - 443) / 2, (hA - 402) / 2, 443, 402);
                        instance.setContentPane( instance.layers );
                        if (instance.connection.host != "" ) {
                                instance.setTitle( instance.connection.host + " - JavaClient");
                        } else {
                                instance.setTitle( "JavaClient" );
                        }
                   
                        instance.toolbar = new ControlToolbar(instance, instance);                             
                        instance.scrollPane.setSize(1024, 768); 
                        
                        instance.layers.add(instance.scrollPane, JLayeredPane.DEFAULT_LAYER);
                        instance.layers.add(instance.toolbar, JLayeredPane.PALETTE_LAYER);               
                        instance.toolbar.setLocation(0, 0);                            
                        instance.toolbar.initComponents();                  
                        instance.toolbar.setVisible(true);
                        instance.toolbar.setFocusable(false);                       
                        
                        // Setting restoreLocation lets restoreBounds use the saved rectangle. It
                        // is set again afterwards so that a later restoreBounds call can also
                        // apply the saved position once.
                        instance.restoreLocation = true;
                        instance.setContentSize(640, 480);
                        instance.restoreBounds();
                        instance.restoreLocation = true;
                        
                        instance.display.setScrollPane( instance.scrollPane );

                        // Emptying the traversal keys keeps Tab and Shift+Tab from moving focus,
                        // so they reach the key handling instead.
                        instance.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET );
                        instance.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET );
                        HotkeyManager.getInstance().setFrame(instance);
                        instance.toolbar.dockTo(instance.settings.getCursorMode());
                        if (keyHook != null) {
                                keyHook.setHookComponent( instance.display );
                                keyHook.setCatchSystemKey(settings.isPassThrough());
                        }
                        instance.keyboardManager = new  KeyDispatcher(instance, isKeyHookActive());
                        instance.keyboardManager.getImeWindow().showKeyboard();
                        instance.display.requestFocusInWindow();
                        instance.toolbar.setRootText(instance.connection.host);
                  
                        instance.pollTask = new EdgeHoverWatcher(instance);
                        instance.pollTask.start();
                        // Resize events go through this 100 ms one-shot timer to a
                        // LayoutFrameRelay, so a drag causes one layout instead of many.
                        instance.resizeTimer = new Timer(100, new  LayoutFrameRelay(instance) );
                        instance.resizeTimer.setRepeats(false);
                        AppConfig.isFeatureEnabled(3);
                   
                }
                return instance;
        }
   
        public static void clearInstance() {
                instance = null;
        }

        public static RfbConnection getConnection() {
                return connection;
        }
    
        /**
         * Unloads the native library and clears the hook. Later calls do nothing.
         */
        public static void closeKeyHook() {
                if (keyHook != null) {
                        JniInterfaceClass.closeLibrary();
                        keyHook = null;
                }
        }
  
        /**
         * Loads the native library from resources found through the Settings class, waits 500 ms,
         * and starts with the hook off. A result with bit 128 set means the library is unloaded
         * and the hook left null.
         */
        public static void initKeyHook() {
                int expected;

                if (JniInterfaceClass.initLibraryFromResource(settings.getClass()) == true) {
                        
                        keyHook = new  JniInterfaceClass();
                        SysUtil.sleepMillis(500L);
                        
                        expected = keyHook.setKeyHook(false);
                       
                        if ((expected & 128) != 0) {
                                keyHook = null;
                                JniInterfaceClass.closeLibrary();
                        }
                } else {
                        keyHook = null;
                }
                
        }

        public static JniInterfaceClass getKeyHook() {
                return keyHook;
        }

        /**
         * Switches the hook on only once per activation cycle. Bit 128 in the result turns it off
         * and drops the hook for good.
         */
        void handleWindowActivated(WindowEvent event) {
                if (keyHook != null && !keyHookActive) {
                        keyHook.setHookComponent(display);
                        int result = keyHook.setKeyHook(true);
                        keyHookActive = true;
                        if ((result & 128) != 0) {
                                keyHookActive = false;
                                keyHook = null;
                        }
                }
        }

        /**
         * Standalone sessions log out, which may prompt. Others close back to the login frame.
         */
        void handleWindowClosing(WindowEvent event) {
                if (standalone) {
                        logout();
                        return;
                }
                handleClose(false);
        }

        /**
         * The focus timer starts on every deactivation, even when the hook stays on.
         */
        void handleWindowDeactivated(WindowEvent event) {
                if (keyHook != null) {
                        Window opposite = event.getOppositeWindow();
                        // keep the hook while focus stays on this frame or its on-screen keyboard
                        if (opposite != keyboardManager.getImeWindow() && opposite != this) {
                                keyHook.setKeyHook(false);
                                keyHookActive = false;
                        }
                }
                keyboardManager.startFocusTimer();
        }

        /**
         * Restarting the running timer pushes the layout back. Events at 0, 40 and 80 ms give a
         * single layout near 180 ms.
         */
        void scheduleResize(ComponentEvent event) {
                if (resizeTimer.isRunning()) {
                        resizeTimer.restart();
                        return;
                }
                resizeTimer.start();
        }

        /**
         * Lays out at once without checking the size, unlike layoutFrameImpl.
         */
        void relayout(ComponentEvent event) {
                layoutContent();
        }

        /**
         * Focus given to the frame is passed on to the scroll pane.
         */
        void handleFocusGained(FocusEvent event) {
                requestFocus();
                scrollPane.requestFocusInWindow();
                if (!resizing) {
                        resizing = true;
                        resizing = false;
                }
        }

        void handleFocusLost(FocusEvent event) {
        }

        /**
         * Mask 6 covers both maximized bits and mask 1 is the iconified bit. The window is
         * re-centred around the framebuffer, so 1280x1024 on a 1920x1080 screen with insets 16
         * across and 39 down lands at (312,8). When the screen is no larger than the framebuffer,
         * the window takes the maximum usable window size. With no framebuffer yet, a centred
         * 640x480 client area is used. Zoom is re-applied at the end.
         */
        void handleWindowStateChanged(WindowEvent event) {
                resizing = true;
                // only when leaving the maximized state without being iconified
                if ((event.getOldState() & 6) == 6
                        && (event.getOldState() & 1) != 1 && (event.getNewState() & 1) != 1) {
                        int w = connection.frameWidth;
                        int h = connection.frameHeight;
                        Insets insets;
                        int horizontal;
                        int vertical;
                        int width;
                        int height;

                        if (w > 0 && h > 0) {
                                insets = getInsets();
                                horizontal = insets.left + insets.right;
                                vertical = insets.top + insets.bottom;
                                if (horizontal < 0) {
                                        horizontal = 0;
                                }
                                if (vertical < 0) {
                                        vertical = 0;
                                }
                                screenSize = getDisplaySize();
                                width = screenSize.width;
                                height = screenSize.height;
                                int areaX = (width - w - horizontal) / 2;
                                int areaY = (height - h - vertical) / 2;
                                if (areaX < 0) {
                                        areaX = 0;
                                }
                                if (areaY < 0) {
                                        areaY = 0;
                                }

                                if (!fullscreen && getExtendedState() != 6) {
                                        if (width <= connection.frameWidth
                                                && height <= connection.frameHeight) {
                                                display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                                                setBounds(areaX, areaY, getMaximumWindowSize().width, getMaximumWindowSize().height);
                                                scrollPane.setBounds(0, 0, width, height);
                                        } else {
                                                display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                                                setBounds(areaX, areaY, w + horizontal, h + vertical);
                                        }
                                } else if (width <= connection.frameWidth
                                        && height <= connection.frameHeight) {
                                        display.setPreferredSize(new Dimension(width, height));
                                        setBounds(0, 0, width, height);
                                        scrollPane.setBounds(0, 0, width, height);
                                } else {
                                        display.setPreferredSize(new Dimension(connection.frameWidth, connection.frameHeight));
                                        setBounds(0, 0, width, height);
                                }
                        } else {
                                insets = getInsets();
                                horizontal = insets.left + insets.right;
                                vertical = insets.top + insets.bottom;
                                if (horizontal < 0) {
                                        horizontal = 0;
                                }
                                if (vertical < 0) {
                                        vertical = 0;
                                }
                                screenSize = getDisplaySize();
                                width = screenSize.width;
                                height = screenSize.height;
                                setBounds((width - 640 - horizontal) / 2,
                                        (height - 480 - vertical) / 2,
                                        640 + horizontal, 480 + vertical);
                        }
                        applyZoom();
                }
                resizing = false;
        }
}
