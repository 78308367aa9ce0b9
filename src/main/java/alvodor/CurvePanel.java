/*
 * Interactive tone-curve editor drawn into an offscreen image. Mouse press, drag, release and exit
 * are passed as points to a CurveEditor model on channel 0, then redraw paints the grid, gray
 * rulers, the curve and its control points into the buffer, and paint copies that buffer to the
 * screen. createBuffer must run first, since redraw returns early while graphics2D is null and
 * drawGrid uses it directly. After a release, reset or setPoints the model's curve goes to the
 * ScreenBuffer listener if one is set.
 */
package alvodor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public final class CurvePanel extends JPanel
implements MouseListener, MouseMotionListener {

  private BufferedImage buffer = null;
  private Graphics bufferGraphics = null;
  private Graphics2D graphics2D;

  private int gridWidth;
  private int gridHeight;
  private int totalWidth;
  private int totalHeight;
  private CurveEditor model;
  private int top_margin;
  private int left_margin;
  private int bottom_margin;
  /**
   * 255 makes listener updates push the curve; any other value, including the initial 0 before
   * applyChannel runs, only calls getLut.
   */
  private int lastValue;
  private ScreenBuffer listener;

  public CurvePanel() {
    model = new CurveEditor();
    listener = null;
    gridWidth = 255;
    gridHeight = 255;
  }

  public final void setListener(ScreenBuffer listener) {
    this.listener = listener;
  }

  public final void applyChannel(int newValue) {
    // Setting 255 here pushes the curve to the listener now and on later updates.
    lastValue = 255;
    if (this.listener != null) {
      if (lastValue == 255) {
        this.listener.setCurve(this.model.getCurve(0));
      } else {
        this.model.getLut(0);
      }
    }
  }

  public final void createBuffer(int width, int height) {
    // Size is fixed: 256 plus 10 left margin plus 1 gives a 267-wide image, and 256 plus 1 plus 10
    // bottom margin gives 267 high.
    this.gridWidth = 256;
    this.gridHeight = 256;
    this.top_margin = 0;
    this.left_margin = 10;
    this.bottom_margin = 10;
    this.totalWidth = this.gridWidth + this.left_margin + 1;
    this.totalHeight = (this.gridHeight + 1 + this.bottom_margin);

    this.buffer = new BufferedImage(this.totalWidth, this.totalHeight, BufferedImage.TYPE_INT_RGB);
    if (this.buffer == null) {
      return;
    }
    this.bufferGraphics = this.buffer.getGraphics();
    this.graphics2D = ((Graphics2D)this.bufferGraphics);
    // Mouse listeners are attached here, so the panel ignores the mouse until the buffer exists.
    addMouseListener(this);
    addMouseMotionListener(this);

    setSize(this.totalWidth, this.totalHeight);
  }

  public final void drawGrid() {
    this.graphics2D.setColor(Color.gray);
    this.graphics2D.drawRect(this.left_margin, this.top_margin, this.gridWidth, this.gridHeight);
    // gridHeight / 4 is 64, so inner lines fall at 64, 128 and 192 on each axis.
    for (int i = 1; i < 4; i++) {
      this.graphics2D.drawLine(this.left_margin, this.top_margin + this.gridHeight / 4 * i, this.left_margin + this.gridWidth, this.top_margin + this.gridHeight / 4 * i);
    }
    for (int i = 1; i < 4; i++) {
      this.graphics2D.drawLine(this.left_margin + this.gridWidth / 4 * i, this.top_margin, this.left_margin + this.gridWidth / 4 * i, this.top_margin + this.gridHeight);
    }
    // Gray level i gets a row in the left margin at y = 256 - i and a column under the grid at x =
    // 10 + i, so both rulers run dark at the bottom-left corner.
    for (int i = 0; i < 256; i++) {
      this.graphics2D.setColor(new Color(i, i, i));
      this.graphics2D.drawLine(0, this.gridHeight - i, this.left_margin - 1, this.gridHeight - i);
      this.graphics2D.drawLine(this.left_margin + i, this.gridHeight + 1, this.left_margin + i, this.gridHeight + this.bottom_margin);
    }
  }

  public final void setPoints(int channel, int[][] points) {
    CurveEditor curve = this.model;
    // Points always load into the model's channel 0, then the panel redraws and notifies the
    // listener like a mouse release.
    curve.setPoints(0, points);

    redraw();

    if (this.listener != null) {
       if (lastValue == 255) {
         this.listener.setCurve(this.model.getCurve(0));
       } else {
         this.model.getLut(0);
       }
    }
  }

  private void drawReadout(MouseEvent e) {
    // Converts to curve space: x drops the 10-pixel margin and y flips from 255; a pointer at (74,
    // 55) reads "x: 64 y: 200". Negative results clamp to 0.
    int x = e.getX() - this.left_margin;
    int y = 255 - e.getY();
    if (x < 0) {
      x = 0;
    }
    if (y < 0) {
      y = 0;
    }
    String s = new StringBuilder().append("x: ").append(x).append(" y: ").append(y).toString();

    CurvePanel panel = this;
    // Readout box sits 3 pixels inside the grid's top-left corner, 70 by 17.
    Rectangle rect = new Rectangle(3 + panel.left_margin, 3, 70, 17);

    panel.graphics2D.setColor(Color.black);
    panel.graphics2D.drawRect((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight());

    (panel.graphics2D).setColor(Color.lightGray);
    (panel.graphics2D).fillRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());

    if (s != null) {
      panel.graphics2D.setColor(Color.black);
      (panel.graphics2D).drawString(s, 6 + panel.left_margin, 15);
    }
    // Repaints every move so the readout tracks the pointer.
    panel.repaint();
  }

  public final void redraw() {
    if (this.graphics2D == null) {
      return;
    }
    CurvePanel panel = this;
    if (panel.graphics2D == null) {
      return;
    }
    panel.graphics2D.setColor(Color.black);
    // Clears everything right of the left ruler; the fill runs past the image edge and is clipped.
    panel.graphics2D.fillRect(panel.left_margin, panel.top_margin, panel.totalWidth, panel.totalHeight);
    (panel.graphics2D).setColor(Color.white);
    (panel.graphics2D).fillRect(panel.left_margin, panel.top_margin, panel.totalWidth, panel.totalHeight);

    drawGrid();

    (this.graphics2D).setColor(Color.black);

    char[] y = this.model.getCurve(0);

    // Flip the curve values into screen coordinates.
    char[] ay = new char[y.length];
    char[] sy = y;
    y = ay;

    CurvePanel panel2 = this;
    for (int i = 0; i < sy.length; i++) {
      // gridHeight is 256, so curve value 0 maps to screen row 256 at the bottom and 255 maps to
      // row 1.
      y[i] = ((char)(panel2.gridHeight - sy[i]));
    }

    for (int i = 0; i < y.length; i++) {
      // The first segment starts at the grid's bottom-left corner; each later one joins sample i-1
      // to sample i, one pixel apart in x.
      if (i == 0)
        (this.graphics2D).drawLine(this.left_margin, this.top_margin + this.gridHeight, this.left_margin + i, this.top_margin + y[i]);
      else {
        (this.graphics2D).drawLine(this.left_margin + i - 1, this.top_margin + y[(i - 1)], this.left_margin + i, this.top_margin + y[i]);
      }
    }
    CurvePanel panel3 = this;

    (panel3.graphics2D).setColor(Color.black);

    int[][] points = panel3.model.getPoints(0);
    // Slots 0 and 16 are not drawn; any slot whose x is -1 is skipped, and each marker is a 4x4
    // square starting one pixel up and left of the point.
    for (int i = 1; i < 16; i++) {
      if (points[i][0] != -1) {
        (panel3.graphics2D).fillRect(panel3.left_margin + points[i][0] - 1, panel3.top_margin + panel3.gridHeight - points[i][1] - 1, 4, 4);
      }
    }
    repaint();
  }

  public final void resetCurve() {
    this.model.reset(0);
    redraw();
    if (this.listener != null) {
      if (lastValue == 255) {
        this.listener.setCurve(this.model.getCurve(0));
      } else {
        this.model.getLut(0);
      }
    }
  }

  @Override
  public final void paint(Graphics g) {
    // super.paint is not called, so the panel shows only the buffer, and nothing until
    // createBuffer.
    if (this.buffer != null)
      synchronized (this.buffer) {
        g.drawImage(this.buffer, 0, 0, null);
      }
  }

  public final void mouseClicked(MouseEvent e)
  { }

  public final void mouseEntered(MouseEvent e)
  { }

  public final void mouseExited(MouseEvent e) {
    // The second setPoint argument tags the event: 1 press, 2 release, 3 drag, 4 exit; exit passes
    // raw panel coordinates.
    this.model.setPoint(0, 4, e.getX(), e.getY());
    redraw();
  }

  public final void mousePressed(MouseEvent e) {
    // Only button 1 edits the curve.
    if (e.getButton() != 1) {
      return;
    }

    // x is shifted into grid space; y is passed in screen coordinates, unflipped.
    this.model.setPoint(0, 1, e.getX() - this.left_margin, e.getY());

    redraw();
  }

  public final CurveEditor getModel() {
    return this.model;
  }

  public final void mouseReleased(MouseEvent e) {
    if (e.getButton() != 1) {
      return;
    }

    this.model.setPoint(0, 2, e.getX() - this.left_margin, e.getY());

    redraw();
    // The readout is drawn after redraw, which would otherwise paint over it.
    drawReadout(e);

    if (this.listener != null) {
      if (this.lastValue == 255) {
        this.listener.setCurve(this.model.getCurve(0));
      } else {
        this.model.getLut(0);
      }
    }
  }

  public final void mouseDragged(MouseEvent e) {
    // Drags update the model and view but do not notify the listener; that happens on release.
    this.model.setPoint(0, 3, e.getX() - this.left_margin, e.getY());

    redraw();
    drawReadout(e);
  }

  public final void mouseMoved(MouseEvent e) {
    drawReadout(e);
  }
}
