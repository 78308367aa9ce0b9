/*
 * Implements a movable Swing toolbar panel inside a parent container that sits centred at the top
 * (side 0) or bottom (side 2) edge, or floats freely (side 4). A mouse press records the grab
 * offset and recomputes the dock zones, drags move the panel clamped to the parent, and a release
 * snaps it to whichever zone it overlaps. Hover state drives restoreTimer: hovering stops it and
 * leaving starts it, while autoHide collapses the panel or shrinks it to a faded icon that expand
 * restores. restoreTimer must be assigned before any hover, dock or flash call, since these use it
 * without a null check.
 */
package alvodor;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

public class DockablePanel extends JPanel implements MouseListener, MouseMotionListener {
  JButton toggleButton = new JButton();
  boolean toggled = false;
  boolean pinned = false;
  /**
   * Side the panel sits on: 0 top, 2 bottom and 4 floating are the values dockTo handles, while
   * computeAnchor also accepts 1 left and 3 right.
   */
  int dockSide;
  boolean dragging = false;
  /**
   * Snap rectangles the size of the panel at its centred top and bottom anchors; they stay null
   * until updateDockZones runs with a parent, so mouseReleased depends on mousePressed having set
   * them.
   */
  private Rectangle topDockZone;
  private Rectangle bottomDockZone;
  private ToolPanel toolPanel = null;
  /**
   * Strips of 150x5 at the parent's top and bottom centre, built by autoHide; dockIfInside expands
   * the icon when a point falls inside the strip for the current side.
   */
  Rectangle leftDropZone;
  Rectangle rightDropZone;
  private int dragOffsetX = 0;
  private int dragOffsetY = 0;
  /**
   * Started, restarted and stopped by setHovered, dockTo, flashMessage and StatusResetTask.
   */
  Timer restoreTimer;
  JPanel buttonPanel = new JPanel();
  JPanel headerPanel = new JPanel();
  JPanel labelPanel = new JPanel();
  JLabel modeLabel = new JLabel("Mode");
  JPanel expandedPanel = new JPanel();
  JPanel collapsedPanel = new JPanel();
  JPanel iconPanel = new JPanel();
  Border lineBorder;
  Border emptyBorder;
  /**
   * Size restored by showPanel(true); resizeToContent sets it, and the height is always 64.
   */
  private int expandedWidth;
  private int expandedHeight;
  boolean collapsed;
  MouseAdapter buttonMouseHandler;
  /**
   * Layout put back when switching to the expanded view, since the collapsed and icon views use a
   * null layout.
   */
  LayoutManager savedLayout;
  String modeName;
  private String rootText;
  private String subText;
  private String detailText;
  boolean showDetail;
  String inactiveTooltip;
  String activeTooltip;
  ImageIcon inactiveIcon;
  ImageIcon activeIcon;
  ImageIcon leftIcon;
  ImageIcon rightIcon;
  /**
   * Target of the enter and exit events that ButtonMouseHandler forwards from buttons; it starts
   * as this panel.
   */
  DockablePanel mouseRelay;
  boolean visibleFlag;
  Settings style;
  Font labelFont;
  MenuHoverListener model;
  /**
   * When false, mouseEntered and dockIfInside do nothing.
   */
  private boolean active;
  ActionListener actionHandler;
  /**
   * Set by flashMessage and cleared by StatusResetTask; while it is true, updateLabel leaves the
   * flashed message in place.
   */
  boolean suppressUpdates;
  /**
   * Last value passed to setHovered; StatusResetTask does not restart the timer while it is true.
   */
  boolean hoverLock;
  /**
   * Set in addNotify; until then setHovered never starts the timer.
   */
  private boolean added;
  /**
   * True while autoHide has shrunk the panel to its icon; expand clears it, and while it is set
   * resizeToContent only re-centres the panel.
   */
  boolean docked;
  /**
   * Fade settings read by paint; setFade rebuilds the composite.
   */
  private boolean composited;
  private float opacity;
  private AlphaComposite composite;

  // Position of a child centred along the given side (0 top, 1 left, 2 bottom, 3 right) of its parent
  private static Point computeAnchor(Dimension parentSize, Dimension childSize, int dockSide) {
    Point anchor = null;
    Dimension parent = parentSize;
    // Example: a parent of 800x600 and a child of 200x64 give (300,0) for side 0 and (300,536) for
    // side 2; any side outside 0 to 3 leaves the result null.
    switch (dockSide) {
      case 0:
        anchor = new Point((parent.width - childSize.width) / 2, 0);
        break;
      case 1:
        anchor = new Point(0, (parent.height - childSize.height) / 2);
        break;
      case 2:
        anchor = new Point((parent.width - childSize.width) / 2, parent.height - childSize.height);
        break;
      case 3:
        anchor = new Point(parent.width - childSize.width, (parent.height - childSize.height) / 2);
    }

    return anchor;
  }

  public DockablePanel() {
    this.lineBorder = BorderFactory.createLineBorder(AppConfig.primaryColor, 1);
    this.emptyBorder = BorderFactory.createEmptyBorder(5, 2, 1, 1);
    BorderFactory.createEmptyBorder(1, 0, 2, 0);
    this.rootText = "";
    this.subText = "";
    this.detailText = "";
    this.showDetail = false;
    this.labelFont = new Font("Default", 0, 12);
    this.model = new MenuHoverListener();
    this.docked = false;
    this.suppressUpdates = false;
    this.added = false;
    this.hoverLock = false;
    this.composited = false;
    this.opacity = 0.5F;
    this.composite = null;
    // Because the relay starts as this panel, hovering a button behaves like hovering the panel
    // itself.
    this.mouseRelay = this;
    this.active = true;
  }

  public void buttonClicked(JButton button) {
  }

  public final void addButton(JButton button) {
    this.buttonPanel.add(button);
    // Each button is followed by a 1x32 separator label; resizeToContent counts only JButtons and
    // JMenuBars, so separators add no width.
    JLabel separator;
    (separator = new JLabel()).setOpaque(true);
    separator.setBackground(AppConfig.primaryColor);
    separator.setPreferredSize(new Dimension(1, 32));
    this.buttonPanel.add(separator);
  }

  public final void setPinned(boolean pinned) {
    this.pinned = pinned;
    // Pinning matters only for a floating panel (side 4): unpinning expands it and holds hover so
    // it stays open, while pinning lets hover follow the toggle state.
    if (this.dockSide == 4) {
      if (!this.pinned) {
        this.showPanel(true);
        this.setHovered(true);
      } else {
        this.setHovered(this.toggled);
      }
    }

  }

  public final void resizeToContent() {
    // Width is 5, plus each visible button's preferred width plus 1, plus each menu bar's width,
    // minus 3; for example, two visible 27-wide buttons give 5+28+28-3 = 58.
    int width = 5;
    int count = this.buttonPanel.getComponentCount();

    for(int index = 0; index < count; ++index) {
      Component component;
      if ((component = this.buttonPanel.getComponent(index)) instanceof JButton) {
        if (component.isVisible()) {
          width += component.getPreferredSize().width + 1;
        }
      } else if (component instanceof JMenuBar) {
        width += component.getPreferredSize().width;
      }

      // Stops without resizing if the container's children change while counting, since the
      // indexes would no longer match.
      if (count != this.buttonPanel.getComponentCount()) {
        return;
      }
    }

    width -= 3;
    // A panel that is not docked takes the new size, recomputes its dock zones and snaps back to
    // its side; a panel shrunk to its icon keeps its size and is only re-centred.
    if (!this.docked) {
      this.setSize(width, 64);
      this.updateDockZones();
      this.dockTo(this.dockSide);
    } else {
      Dimension parentSize = this.getParent().getSize();
      Dimension size = this.getSize();
      this.setLocation(computeAnchor(parentSize, size, this.dockSide));
    }

    this.expandedWidth = width;
    this.expandedHeight = 64;
    this.validate();
  }

  private void updateDockZones() {
    // Without a parent, the previous zones are kept, and they may still be null.
    if (this.getParent() != null) {
      Point topAnchor = computeAnchor(this.getParent().getSize(), this.getSize(), 0);
      Point bottomAnchor = computeAnchor(this.getParent().getSize(), this.getSize(), 2);
      Dimension size = this.getSize();
      this.topDockZone = new Rectangle(topAnchor);
      this.bottomDockZone = new Rectangle(bottomAnchor);
      this.topDockZone.setSize(size);
      this.bottomDockZone.setSize(size);
    }
  }

  private Point clampToParent(int x, int y) {
    Dimension parentSize = this.getParent().getSize();
    Dimension size = this.getSize();
    // Clamps only when the panel fits inside the parent; for example, with a parent 800 wide and a
    // panel 200 wide, x=700 becomes 600 and x=-10 becomes 0. A panel larger than its parent keeps
    // the requested point.
    if (parentSize.width >= size.width && parentSize.height >= size.height) {
      if (x < 0) {
        x = 0;
      }

      if (y < 0) {
        y = 0;
      }

      if ((double)x + size.getWidth() > parentSize.getWidth()) {
        x = (int)(parentSize.getWidth() - size.getWidth());
      }

      if ((double)y + size.getHeight() > parentSize.getHeight()) {
        y = (int)(parentSize.getHeight() - size.getHeight());
      }

      return new Point(x, y);
    } else {
      return new Point(x, y);
    }
  }

  public void mouseDragged(MouseEvent event) {
    event.consume();
    // Drags that start on a button are ignored; styleButton registers this panel as the buttons'
    // motion listener, but only drags on the panel body move it.
    if (!(event.getSource() instanceof JButton)) {
      this.dragging = true;
      this.setHovered(this.dragging);
      this.getParent().getSize();
      this.getSize();
      Point location = this.getLocation();
      // The new position is the current location plus the pointer's movement from the offset
      // stored by mousePressed, clamped to the parent.
      Point target = this.clampToParent(location.x + event.getX() - this.dragOffsetX, location.y + event.getY() - this.dragOffsetY);
      int x = target.x;
      int y = target.y;
      // Switching to side 4 first detaches the panel from any dock zone, then the new location is
      // applied.
      this.dockTo(4);
      this.setLocation(x, y);
    }
  }

  public void mouseMoved(MouseEvent event) {
    event.consume();
  }

  void onModifiedClick(MouseEvent event) {
  }

  public void mouseClicked(MouseEvent event) {
    int modifiers;
    // Mask 4 is AWT's BUTTON3_MASK, so only secondary-button clicks reach onModifiedClick, an
    // empty hook that subclasses can override.
    if (((modifiers = event.getModifiers()) & 4) > 0) {
      this.onModifiedClick(event);
    }

  }

  public void mouseEntered(MouseEvent event) {
    if (this.active) {
      if (this.collapsed) {
        this.showPanel(true);
      }

      this.setHovered(true);
      // Setting the current mode name again refreshes the label text.
      this.setModeName(this.modeName);
      this.repaint();
    }
  }

  public void mouseExited(MouseEvent event) {
    // Exits reported for the button strip itself are ignored, and a null event counts as a real
    // exit; a floating, unpinned panel keeps its hover so it does not auto-hide.
    if (event == null || event.getComponent() != this.buttonPanel) {
      if (this.dockSide != 4 || this.pinned) {
        this.setHovered(this.toggled);
      }

      this.repaint();
    }
  }

  public void mousePressed(MouseEvent event) {
    // Zones are recomputed here so that mouseReleased and getOverlapZone compare against current
    // sizes.
    this.updateDockZones();
    this.dragOffsetX = event.getX();
    this.dragOffsetY = event.getY();
  }

  public void mouseReleased(MouseEvent event) {
    if (this.dragging) {
      int x = this.getX();
      int y = this.getY();
      Rectangle bounds = new Rectangle(x, y, this.getWidth(), this.getHeight());
      // The top zone is checked before the bottom, so a panel overlapping both docks at the top; a
      // drop anywhere else leaves it floating at side 4.
      if (this.topDockZone.intersects(bounds)) {
        this.dockTo(0);
        this.setHovered(this.toggled);
      } else if (this.bottomDockZone.intersects(bounds)) {
        this.dockTo(2);
        this.setHovered(this.toggled);
      } else if (!this.pinned) {
        this.setHovered(true);
      }
    } else if (this.dockSide == 4) {
      if (this.pinned) {
        this.setHovered(this.toggled);
      } else {
        this.setHovered(true);
      }
    }

    this.dragging = false;
  }

  public final Rectangle getOverlapZone() {
    int x = this.getX();
    int y = this.getY();
    // Gives the dock zone that the dragged panel overlaps, top before bottom, or null when the
    // panel is not being dragged or overlaps neither zone.
    if (!this.dragging) {
      return null;
    } else {
      Rectangle bounds = new Rectangle(x, y, this.getWidth(), this.getHeight());
      if (bounds.intersects(this.topDockZone)) {
        return this.topDockZone;
      } else {
        return bounds.intersects(this.bottomDockZone) ? this.bottomDockZone : null;
      }
    }
  }

  public final void addButtonSpec(ButtonSpec spec) {
    // markInstalled makes any later call with the same spec skip it.
    if (!spec.isInstalled()) {
      ImageIcon icon = null;
      // The icon path is resolved as a class resource relative to this class.
      if (spec.iconPath != null) {
        icon = new ImageIcon(this.getClass().getResource(spec.iconPath));
      }

      this.styleButton(spec.button, icon, spec.toolTip, spec.actionCommand, spec.width);
      spec.markInstalled(true);
      if (spec.addListener) {
        spec.button.addMouseListener(this.buttonMouseHandler);
      }

    }
  }

  public final void styleButton(JButton button, ImageIcon icon, String toolTip, String actionCommand, int width) {
    button.setBorder(null);
    button.setBackground(AppConfig.secondaryColor);
    button.setFocusPainted(false);
    button.setBorderPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setRolloverEnabled(false);
    button.setFocusable(false);
    button.setPreferredSize(new Dimension(width, 32));
    button.setText((String)null);
    button.setContentAreaFilled(false);
    if (icon != null) {
      button.setIcon(icon);
    }

    button.setIconTextGap(0);
    button.setToolTipText(toolTip);
    button.setActionCommand(actionCommand);
    // A button without a tooltip is disabled.
    if (toolTip == null) {
      button.setEnabled(false);
    }

    button.addMouseMotionListener(this);
  }

  public final void dockIfInside(int x, int y) {
    Rectangle zone = null;
    // Side 0 checks the top strip and side 2 the bottom one; for example, with an 800-wide parent
    // the top strip covers x 325 to 474 and y 0 to 4.
    if (this.dockSide == 0) {
      zone = this.leftDropZone;
    } else if (this.dockSide == 2) {
      zone = this.rightDropZone;
    }

    if (zone != null && zone.contains(x, y) && this.active) {
      this.expand();
      this.setHovered(true);
    }

  }

  public final void setModeName(String modeName) {
    this.modeName = modeName;
    this.updateLabel();
  }

  public final void setRootText(String text) {
    this.rootText = text;
    this.updateLabel();
  }

  public final void setDetailText(String text) {
    this.detailText = text;
    this.updateLabel();
  }

  public final void flashMessage(String message) {
    this.suppressUpdates = true;
    if (this.restoreTimer.isRunning()) {
      this.restoreTimer.stop();
    }

    // expand can restart restoreTimer through resizeToContent and dockTo when the panel is at side
    // 0 or 2 and not toggled, so the timer is stopped again afterwards.
    this.expand();
    if (this.restoreTimer.isRunning()) {
      this.restoreTimer.stop();
    }

    // The message stays until StatusResetTask, started on its own thread, clears suppressUpdates
    // after six seconds.
    this.modeLabel.setText(message);
    this.modeLabel.setToolTipText(message);
    (new Thread(new StatusResetTask(this))).start();
  }

  public final JMenuItem findMenuItem(JComponent container, String command) {
    int index = 0;
    String target = command;
    JComponent parent = container;
    int count = parent.getComponentCount();

    // Depth-first search: each JMenuItem's action command is compared ignoring case, a JMenu that
    // does not match is searched through its popup menu, and other component types are skipped. A
    // null command throws NullPointerException at the first item.
    for(index = 0; index < count; ++index) {
      Component child;
      if (!((child = parent.getComponent(index)) instanceof JMenuItem)) {
        continue;
      }

      JMenuItem item = (JMenuItem)child;
      if (target.equalsIgnoreCase(item.getActionCommand())) {
        return item;
      }

      if (child instanceof JMenu && (item = this.findMenuItem(((JMenu)child).getPopupMenu(), target)) != null) {
        return item;
      }
    }

    return null;
  }

  private void showPanel(boolean expanded) {
    // The expanded view restores savedLayout and the size stored by resizeToContent; the collapsed
    // view uses a null layout sized to collapsedPanel.
    if (expanded) {
      this.removeAll();
      this.add(this.expandedPanel);
      this.setLayout(this.savedLayout);
      this.setSize(this.expandedWidth, this.expandedHeight);
      this.collapsed = false;
    } else {
      this.removeAll();
      this.setLayout((LayoutManager)null);
      this.add(this.collapsedPanel);
      this.setSize(this.collapsedPanel.getSize());
      this.collapsed = true;
    }

  }

  final void expand() {
    // Turns fading off at full opacity and clears the docked icon state, then rebuilds the
    // expanded view and sizes it to the buttons.
    this.setFade(false, 1.0F);
    this.docked = false;
    this.showPanel(true);
    this.resizeToContent();
  }

  final void setHovered(boolean hovered) {
    this.hoverLock = hovered;
    // Hovering stops the timer; un-hovering starts it only after addNotify and only if it is not
    // already running, so repeated calls do not restart its delay.
    if (hovered) {
      this.restoreTimer.stop();
    } else if (this.added && !this.restoreTimer.isRunning()) {
      this.restoreTimer.start();
    }

  }

  @Override
  public void addNotify() {
    super.addNotify();
    this.added = true;
  }

  final int getDockSide() {
    return this.dockSide;
  }

  private void dockTo(int side) {
    this.dockSide = side;
    // Sides 0 and 2 jump to the stored zone location and restart the timer unless the panel is
    // toggled; side 4 only clamps the current position; any other value just records the side.
    if (side == 0) {
      this.setLocation(this.topDockZone.getLocation());
      if (!this.toggled) {
        this.restoreTimer.restart();
      }
    } else if (side == 2) {
      this.setLocation(this.bottomDockZone.getLocation());
      if (!this.toggled) {
        this.restoreTimer.restart();
      }
    } else if (side == 4) {
      Point location = this.clampToParent(this.getX(), this.getY());
      this.setLocation(location);
    }

  }

  final void setFade(boolean enabled, float alpha) {
    this.composited = enabled;
    this.opacity = alpha;
    // Rule 3 is AlphaComposite.SRC_OVER, which blends the panel over whatever lies behind it at
    // the given alpha.
    this.composite = AlphaComposite.getInstance(3, this.opacity);
    this.repaint();
  }

  @Override
  public void paint(Graphics graphics) {
    // getMousePosition is null when the pointer is outside the panel, so the fade applies only
    // then and the panel shows opaque while hovered.
    if (this.composited && !(getMousePosition() != null)) {
      ((Graphics2D)graphics).setComposite(this.composite);
    }
    super.paint(graphics);
  }

  public final void refreshLayout() {
    this.resizeToContent();
  }

  public final void updateLabel() {
    String path = this.rootText;
    if (this.subText != null && this.subText.length() > 0) {
      path = path + "/" + this.subText;
    }

    // Example: root text Host, an empty sub text, mode View and showDetail off give Host/View.
    String text = path + "/" + this.modeName;
    if (this.showDetail) {
      text = text + "/" + this.detailText;
    }

    // While a flashed message is showing, the text is built but not applied.
    if (!this.suppressUpdates) {
      this.modeLabel.setText(text);
      this.modeLabel.setToolTipText("");
    }

  }

  // A pinned floating panel collapses; otherwise the panel shrinks to its semi-transparent dock icon
  static void autoHide(DockablePanel panel) {
    if (panel.dockSide == 4 && panel.pinned) {
      if (!panel.collapsed) {
        panel.showPanel(false);
      }
    } else if (!panel.docked) {
      panel.docked = true;
      panel.removeAll();
      panel.setLayout((LayoutManager)null);
      panel.iconPanel.removeAll();
      panel.iconPanel.setLayout((LayoutManager)null);
      ImageIcon icon;
      // Side 0 shows leftIcon; every other side shows rightIcon.
      icon = panel.dockSide == 0 ? panel.leftIcon : panel.rightIcon;
      int iconWidth = icon.getIconWidth();
      int iconHeight = icon.getIconHeight();
      JLabel iconLabel;
      (iconLabel = new JLabel(icon)).addMouseListener(new ExpandOnHoverListener(panel));
      panel.setFade(true, 0.5F);
      panel.iconPanel.add(iconLabel);
      iconLabel.setBounds(0, 0, iconWidth, iconHeight);
      panel.iconPanel.setSize(iconWidth, iconHeight);
      Dimension zoneSize;
      (zoneSize = new Dimension()).width = 150;
      zoneSize.height = 5;
      // The strips are 150x5, centred at the top and bottom of the parent; for example, a parent
      // of 800x600 puts the bottom strip at (325,595).
      Point topAnchor = computeAnchor(panel.getParent().getSize(), zoneSize, 0);
      Point bottomAnchor = computeAnchor(panel.getParent().getSize(), zoneSize, 2);
      panel.leftDropZone = new Rectangle(topAnchor);
      panel.rightDropZone = new Rectangle(bottomAnchor);
      panel.leftDropZone.setSize(zoneSize);
      panel.rightDropZone.setSize(zoneSize);
      panel.add(panel.iconPanel);
      panel.setSize(panel.iconPanel.getSize());
      // docked is already true here, so resizeToContent keeps the icon size and only re-centres
      // the panel on its side.
      panel.resizeToContent();
    }

  }
}
