package alvodor;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ImagePanel extends JPanel {
  private JScrollPane scrollPane;
  private Robot robot;
  private String message = "";
  private int messageWidth = 150;
  private boolean warping = false;
  private int lastX;
  private int lastY;
  Rectangle warpRegion = new Rectangle(0, 0, 320, 200);
  Point warpOffset = new Point(0, 0);
  private int deltaX;
  private int deltaY;
  private int lastDeltaBase;
  private int lastDeltaBaseY;
  //for blinking message
  private Timer blinkTimer;
  //0 == WHITE, 1 == RED
  private int blinkState;
  private Color blinkColor;

  public ImagePanel() {
    super();
    Point curMouseLoc = new Point(0, 0);
    deltaX = 0;
    deltaY = 0;
    lastDeltaBaseY = 0;
    lastDeltaBase = 0;

    enableInputMethods(false);

    final ImagePanel panel = this;

    //background
    setBackground(new Color(0x000000));

    //size
    setPreferredSize(new Dimension(100, 100));

    //update block
    {
      //mouse wheel forwarding
      panel.addMouseWheelListener(new MouseWheelForwarder(panel));

      //reset keyboard locks and restore focus on mouse entered,
      //forward mouse presses and releases
      panel.addMouseListener(new PanelMouseListener(panel));

      //update warp region when resized
      panel.addComponentListener(new PanelResizeListener(panel));

      //forward mouse on dragged and on moved
      panel.addMouseMotionListener(new PanelMotionListener(panel));

      //focus gained /lost add a listener
      panel.addFocusListener(new PanelFocusListener(panel));

      //forward key events
      panel.addKeyListener(new PanelKeyListener(panel));
    }

    //layout by hand
    panel.setLayout(null);

    requestFocus();
    setFocusable(true);

    //blink timer variables
    blinkState = 0;
    blinkColor = Color.WHITE;

    //blink timer
    blinkTimer = new Timer(1000, new BlinkActionListener(this));

    //make a robot
    try {
      robot = new Robot();
    }
    catch (AWTException ex) {
      ImagePanel.class.getName();
      Level level = Level.SEVERE;
    }
  }

  /**
   * Sets the scroll pane parent
   *
   * Must be called to initialize this renderer properly
   *
   * @param sp
   */
  final void setScrollPane(final JScrollPane sp) {
    scrollPane = sp;
  }

  private void drawMessage(final Graphics g, final String msg, final int x, final int y, final Color c) {
    if (messageWidth == -1) {
      messageWidth = g.getFontMetrics().stringWidth(msg) + 50;
    }

    //background box
    g.setColor(c);
    g.fillRect(
      ClientFrame.connection.offsetX, ClientFrame.connection.offsetY + y,
      g.getFontMetrics().stringWidth(msg) + 10,
      g.getFontMetrics().getAscent() + 6);

    //black text
    g.setColor(Color.BLACK);
    g.drawString(
      msg,
      ClientFrame.connection.offsetX + 5,
      ClientFrame.connection.offsetY + y + g.getFontMetrics().getAscent() + 2);
  }

  /**
   * Starts the blinking message
   *
   * @param repaint
   */
  final void startBlink(final boolean repaint) {
    blinkTimer.start();
    repaint();
  }

  final void setMessage(final String msg) {
    message = msg;
    messageWidth = -1;
  }

  /**
   * Toggles blinking message
   */
  final void toggleBlink() {
    if (blinkState == 0) {
      blinkColor = Color.RED;
      blinkState = 1;
    }
    else if (blinkState == 1) {
      blinkColor = Color.WHITE;
      blinkState = 0;
    }

    //repaint only
    if (messageWidth < 0) {
      repaint(0, 0, 200, 50);
    }
    else {
      repaint(0, 0, messageWidth, 50);
    }
  }

  /**
   * Paints this component
   * @param g
   */
  @Override
  protected void paintComponent(final Graphics g) {
    if (lastDeltaBase != ClientFrame.connection.frameWidth ||
        lastDeltaBaseY != ClientFrame.connection.frameHeight) {
      lastDeltaBase = ClientFrame.connection.frameWidth;
      lastDeltaBaseY = ClientFrame.connection.frameHeight;

      ClientFrame.getInstance().restoreBounds();
      ClientFrame.getInstance().applyZoom();
    }
    final Dimension bounds = getSize();

    final Graphics g2d = g.create();

    //draw the remote screen, or a black background
    if (ClientFrame.connection.isScreenEmpty() ||
        ClientFrame.connection.getOccupancyState() == 1 ||
        ClientFrame.connection.frameWidth == 0 ||
        ClientFrame.getInstance().deviceStatus.shareMode == 4) {
      g2d.setColor(Color.BLACK);
      g2d.fillRect(0, 0, bounds.width, bounds.height);
    }
    else {
      ClientFrame.connection.paintScreen(g2d, bounds);
    }

    {
      String textTemp = "";
      int textPosition = 0;
      if (ClientFrame.connection.statusText != "" ||
          ClientFrame.connection.overlayText != "") {
        textTemp = ClientFrame.connection.statusText != "" ?
            ClientFrame.connection.statusText : ClientFrame.connection.overlayText;

        //set the position depending on feature flag 7
        textPosition = 0;
        if (!AppConfig.isFeatureEnabled(7)) {
          textPosition = 22;
        }

        //display this
        drawMessage(g2d, textTemp, 0, textPosition, Color.WHITE);

      }

      //display blinking message
      if (ClientFrame.getInstance().deviceStatus != null &&
          (ClientFrame.getInstance().deviceStatus.shareMode == 1 ||
          ClientFrame.getInstance().deviceStatus.shareMode == 4) &&
          !AppConfig.isFeatureEnabled(7)) {
        drawMessage(g2d, message, 0, 0, blinkColor);
      }

      //draw the mouse cursor toolbar selection region
      final Rectangle cursorBounds = ClientFrame.getInstance().toolbar.getOverlapZone();
      if (cursorBounds != null) {
        g2d.setColor(Color.white);
        g2d.setClip(
          cursorBounds.x,
          cursorBounds.y,
          cursorBounds.width + 1,
          cursorBounds.height + 1);

        g2d.drawRect(
          cursorBounds.x,
          cursorBounds.y,
          cursorBounds.width,
          cursorBounds.height);


        g2d.drawRect(
          cursorBounds.x + 1,
          cursorBounds.y + 1,
          cursorBounds.width - 1,
          cursorBounds.height - 1);
        //update the component tree
        SwingUtilities.updateComponentTreeUI(this);
      }
    }
  }

  /**
   * Forward a mouse event to the remote server
   *
   * Only forwarded while the connection accepts input
   *
   * @param e
   */
  void handleMouse(MouseEvent e) {
    final Point compPt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(),
      scrollPane.getViewport());

    //always let toolbar update itself first
    ClientFrame.getInstance().toolbar.dockIfInside(compPt.x, compPt.y);

    if (!ClientFrame.connection.connected) return;
    try {
      //relative mouse mode
      if (ClientFrame.getInstance().updateLocalCursorMode()) {
        //if warping==true, skip evaluation of input
        if (warping) {
          //start evaluating input coming next frame
          warping = false;
          lastX = e.getX();
          lastY = e.getY();
        }
        else {
          //movement since the last event
          deltaX = e.getX() - lastX;
          deltaY = e.getY() - lastY;

          //store last position
          lastX = e.getX();
          lastY = e.getY();

          //see if we should warp the mouse pointer to enable relative delta
          //positions
          if (!warpRegion.contains(lastX, lastY) && robot != null) {
            robot.mouseMove(ClientFrame.getInstance().getX() + warpOffset.x,
              ClientFrame.getInstance().getY() + warpOffset.y);
            //stop evaluating input
            warping = true;
          }

          //send relative mouse movement
          ClientFrame.connection.sendPointer(
            e.getID(),
            e.getModifiers(),
            deltaX,
            deltaY);
        }
      }
      else {
        //send absolute mouse event
        ClientFrame.connection.sendMouseEvent(e);
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Sets the preferred size
   *
   * Preferred size is used to determine whether scroll bars must be
   * enabled or not
   *
   * @param size
   */
  @Override
  public void setPreferredSize(Dimension size){
    super.setPreferredSize(size);
  }
}
