/*
 * Keeps a 1600x1200 RGB frame, an optional tinted working copy and a downscaled copy for
 * full-screen display. A tone curve plus per-channel gains form three 256-entry lookup tables.
 * When any entry differs from its index the buffer is tinted: acquireImage hands out the tinted
 * copy, and updateDirty writes its pixels through the tables into the base image. When not tinted,
 * the copy is folded back into the base and dropped. Zoom factors in thousandths drive coordinate
 * tables that scaleRegion uses to box-average base pixels into the scaled image.
 */
package alvodor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;

public class ScreenBuffer {
  /**
   * Per-channel offsets added to each curve value before clamping to 0..255.
   */
  private int redAdjust;
  private int greenAdjust;
  private int blueAdjust;
  private char curve[];
  private int redLut[];
  private int greenLut[];
  private int blueLut[];
  /**
   * True when the lookup tables differ from identity, so drawing goes through tintedImage.
   */
  private boolean tinted = false;
  private BufferedImage baseImage;
  private BufferedImage tintedImage;
  private BufferedImage scaledImage;
  private int imageWidth;
  /**
   * applyLookup clears this flag; updateDirty returns it and then sets it again, so the first
   * updateDirty after a lookup change returns false.
   */
  private boolean changed = true;
  private Object lock = new Object();
  Settings source;
  /**
   * Set while an image or the tables are in use. acquireImage and applyLookup call
   * SysUtil.acquireLock(lock) only when it is already set.
   */
  boolean busy = false;
  /**
   * getScaledImage checks scaledDirty and dirty together to decide whether scaledImage must be
   * rebuilt in full.
   */
  boolean scaledDirty = false;
  boolean dirty = false;
  Rectangle dirtyRect = new Rectangle();

  public void setCurve(char curve[]) {
    // Copies into the buffer's own 256-entry array, so the source must hold at least 256 values,
    // and later edits to the caller's array have no effect.
    System.arraycopy(curve, 0, this.curve, 0, this.curve.length);
    applyLookup(redAdjust, greenAdjust, blueAdjust, this.curve);
  }

  public void setAdjust(int redAdjust, int greenAdjust, int blueAdjust) {
    this.redAdjust = redAdjust;
    this.greenAdjust = greenAdjust;
    this.blueAdjust = blueAdjust;
    applyLookup(redAdjust, greenAdjust, blueAdjust, curve);
  }

  public ScreenBuffer() {
    // Identity tables with zero gains leave pixels unchanged until a curve is set.
    redAdjust = blueAdjust = greenAdjust = 0;
    redLut = new int[256];
    greenLut = new int[256];
    blueLut = new int[256];
    for (int i = 0; i < 256; i++) {
      redLut[i] = greenLut[i] = blueLut[i] = i;
    }
    curve = new char[256];
    tinted = false;
    imageWidth = 1600;
    baseImage = tintedImage = null;
  }
  //------------------------------------------------------------------------------

  public void setSource(Settings source) {
    this.source = source;
    // The base and scaled frames are fixed at 1600x1200, matching imageWidth, which the row
    // arithmetic in updateDirty relies on.
    baseImage = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
    scaledImage = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
    redAdjust = this.source.getRedGain();
    greenAdjust = this.source.getGreenGain();
    blueAdjust = this.source.getBlueGain();
    int[][][] inpoints = this.source.getPoints();

    // A CurvePanel is built from the saved control points of the selected curve only to read back
    // channel 0 of its sampled curve.
    CurvePanel panel = new CurvePanel();
    panel.setPoints(0, inpoints[this.source.getCurveIndex()]);
    panel.applyChannel(0xff);
    panel.createBuffer(256,256);
    setCurve(panel.getModel().getCurve(0));

    clearImage(baseImage);
  }
  //------------------------------------------------------------------------------

  private static void clearImage(BufferedImage bi) {
    Graphics2D g;
    g = bi.createGraphics();
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
    g.dispose();
  }
  //------------------------------------------------------------------------------

  public void reset() {
    // Dropping tintedImage makes the next tinted acquireImage or updateDirty copy from the fresh
    // black base.
    tintedImage = baseImage = null;
    baseImage = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB );
    clearImage(baseImage);
    busy = false;
  }
  //------------------------------------------------------------------------------

  BufferedImage getBaseImage() {
    return baseImage;
  }
  //------------------------------------------------------------------------------

  boolean isScaled() {
    // Scaling applies only in full screen and only when a zoom factor is below 1000, since
    // updateScale caps both factors at 1000.
    if (!DisplayScale.isFullScreen())
      return false;
    if (zoomX == 1000 && zoomY == 1000)
      return false;
    else
      return true;
  }

  synchronized BufferedImage getScaledImage() {
    if (!isScaled()) return baseImage;
    // Rebuilds the whole frame when no partial update has marked it current, or when the lookups
    // or zoom changed. Afterwards it counts as current until updateDirty clears scaledDirty.
    if (!scaledDirty || dirty) {
      scaledDirty = true;
      dirty = false;
      scaleRegion(baseImage, scaledImage, 0, 0, imageSize.width, imageSize.height);
    }
    return scaledImage;
  }
  //------------------------------------------------------------------------------

  void release() {
    busy = false;
    SysUtil.releaseLock(lock);
  }
  //------------------------------------------------------------------------------

  BufferedImage acquireImage() {
    if (busy) SysUtil.acquireLock(lock);
    busy = true;
    // Callers draw into the returned image. In tinted mode that is the copy, seeded once from the
    // base, whose pixels updateDirty later maps into the base.
    if (tinted) {
      if (tintedImage == null) {
        tintedImage = new BufferedImage(baseImage.getWidth(),
                                        baseImage.getHeight(),
                                        BufferedImage.TYPE_INT_RGB);
        copyImage(baseImage, tintedImage);
      }
      return tintedImage;
    }
    else {
      // Leaving tinted mode folds the last drawn copy back into the base before the copy is
      // dropped.
      if (tintedImage != null) {
        copyImage(tintedImage, baseImage);
      }
      tintedImage = null;
      return baseImage;
    }
  }
  //------------------------------------------------------------------------------

  private static void copyImage(BufferedImage bif, BufferedImage bit) {
    Graphics g;
    g = bit.createGraphics();
    g.drawImage(bif, 0, 0, null);
    g.dispose();
  }
  //------------------------------------------------------------------------------

  public synchronized boolean updateDirty(int x, int y, int xSize, int ySize,
                                          ArrayList dirtyList) {
    // Reads each row of the region from tintedImage and writes the looked-up colour into baseImage
    // at the same offset. For x=16, y=32 the first row starts at 16 + 32*1600 = 51216. Any row
    // whose end would pass the buffer is skipped whole.
    if (tinted) {
      if (tintedImage == null) {
        tintedImage = new BufferedImage(baseImage.getWidth(),
                                        baseImage.getHeight(),
                                        BufferedImage.TYPE_INT_RGB);
        copyImage(baseImage, tintedImage);
      }
      int idata[] = ( (DataBufferInt) (tintedImage.getRaster().getDataBuffer())).getData();
      int p[] = ( (DataBufferInt) (baseImage.getRaster().getDataBuffer())).getData();
      for (int i = 0; i < ySize; i++) {
        int index = x + ( (y + i) * imageWidth);
        if (index + xSize <= p.length) {
          for (int j = 0; j < xSize; j++) {
            int color = idata[j + index];
            int r = (color >> 16) & 255;
            p[index + j] = redLut[r] << 16 | greenLut[ (color >> 8) & 255] << 8 |
                blueLut[color & 255];
          }
        }
      }
    }
    else {
      if (tintedImage != null) {
        copyImage(tintedImage, baseImage);
      }
      tintedImage = null;
    }
    boolean t = changed;
    changed = true;
    scaledDirty = false;
    // Each dirty rectangle contributes only its x and y; a fixed 16x16 block at that spot is
    // rescaled, and the rectangle returned by scaleRegion is not kept.
    int len = dirtyList.size();
    if (isScaled() && len > 0) {
      for (int i = 0; i < len; i++) {
        Rectangle r = (Rectangle) dirtyList.get(i);
        r = scaleRegion(baseImage, scaledImage, r.x, r.y, 16, 16);
      }
      scaledDirty = true;
    }
    return t;
  }
  //------------------------------------------------------------------------------

  private void applyLookup(int redAdjust, int greenAdjust, int blueAdjust, char[] curve) {
    // The tables are rebuilt with busy set and tinted recomputed from scratch, so one channel off
    // identity is enough to keep tinted mode.
    if (busy) SysUtil.acquireLock(lock);
    busy = true;
    tinted = false;
    for (int i = 0; i < 256; i++) {
      redLut[i] = curve[i];
      greenLut[i] = curve[i];
      blueLut[i] = curve[i];
      // Example: a curve value of 250 with a red gain of 10 gives 260, which is clamped to 255.
      redLut[i] += redAdjust;
      if (redLut[i] > 255) redLut[i] = 255;
      if (redLut[i] < 0) redLut[i] = 0;
      greenLut[i] += greenAdjust;
      if (greenLut[i] > 255) greenLut[i] = 255;
      if (greenLut[i] < 0) greenLut[i] = 0;
      blueLut[i] += blueAdjust;
      if (blueLut[i] > 255) blueLut[i] = 255;
      if (blueLut[i] < 0) blueLut[i] = 0;
      if (redLut[i] != i || greenLut[i] != i || blueLut[i] != i) {
        tinted = true;
      }
    }
    // Setting dirty forces the next getScaledImage to rescale the whole frame with the new
    // colours.
    changed = false;
    busy = false;
    dirty = true;
    SysUtil.releaseLock(lock);
  }
  //------------------------------------------------------------------------------

  private int zoomX = 1000;
  private int zoomY = 1000;
  Dimension viewSize = new Dimension(0,0);
  Dimension imageSize = new Dimension(0,0);
  void setViewSize(int x, int y) {
    viewSize.width = x;
    viewSize.height = y;
    updateScale();
  }

  void setImageSize(int x, int y) {
    imageSize.width = x;
    imageSize.height = y;
    updateScale();
  }

  synchronized void updateScale() {
    boolean changed = false;
    // With no image size yet, both zooms reset to 1000 and the tables are left as they were.
    if (imageSize.width == 0) {
      zoomX = zoomY = 1000;
    }
    else {
      int zX, zY;
      zX = zoomX;
      zY = zoomY;
      // Zoom is view size per image size in thousandths, capped at 1000 so the image is only
      // shrunk. An 800-wide view of a 1600-wide image gives 500, and a result of 0 falls back to
      // 1000.
      zoomX = (viewSize.width *1000) / imageSize.width;
      if (zoomX > 1000) zoomX = 1000;
      if (zoomX == 0) zoomX = 1000;
      zoomY = (viewSize.height * 1000) / imageSize.height;
      if (zoomY > 1000) zoomY = 1000;
      if (zoomY == 0) zoomY = 1000;
      if (zX != zoomX || zY != zoomY)
        changed = true;
    }
    // Tables are rebuilt only when a zoom factor changed, but dirty is set either way.
    if (changed) {
      buildScaleTables(viewSize.width,viewSize.height,
                           imageSize.width,imageSize.height);
    }
    dirty = true;
  }

  /**
   * xToScaled and yToScaled take a scaled coordinate to the base coordinate where its source block
   * begins; xToSource and yToSource go the other way. At zoom 500, scaled column 3 maps to base
   * column 6, and base column 6 maps back to 3. The first pair of tables grows with the view size.
   */
  void buildScaleTables(int vx, int vy, int ix, int iy) {
    int zx = zoomX;
    int zy = zoomY;
    if (xToScaled.length < vx + 2) xToScaled = new int[vx + 2];
    if (yToScaled.length < vy + 2) yToScaled = new int[vy + 2];
    for (int i = 0; i < (vx + 1); i++)
      xToScaled[i] = (1000 * i) / zx;
    for (int i = 0; i < (vy + 1); i++)
      yToScaled[i] = (1000 * i) / zy;
    for (int i = 0; i < (ix + 1); i++)
      xToSource[i] = (i * zx) / 1000;
    for (int i = 0; i < (iy + 1); i++)
      yToSource[i] = (i * zy) / 1000;
  }
  //------------------------------------------------------------------------------

  int rowOffsets[] = new int[32];
  int xToScaled[] = new int[2000];
  int yToScaled[] = new int[2000];
  int xToSource[] = new int[2000];
  int yToSource[] = new int[2000];

  private Rectangle scaleRegion(BufferedImage bfrom, BufferedImage bto,
                   int x, int y, int width, int height) {
    Graphics2D g;
    int g1x1 = x;
    int g1y1 = y;
    int g1x2 = x + width;
    int g1y2 = y + height;

    // The region corners in base coordinates become scaled coordinates. At zoom 1000 they are
    // unchanged and the region is copied directly.
    int g2x1 = xToSource[g1x1];
    int g2x2 = xToSource[g1x2];
    int g2y1 = yToSource[g1y1];
    int g2y2 = yToSource[g1y2];

    if (g2x1 == g1x1 && g2x2 == g1x2 && g2y1 == g1y1 &&
        g2y2 == g1y2) {
      g = bto.createGraphics();
      g.drawImage(bfrom, g2x1, g2y1, g2x2, g2y2, g2x1, g2y1, g2x2, g2y2, null);
    }
    else {
      int dst[] = ( (DataBufferInt) (bto.getRaster().getDataBuffer())).getData(
          );
      int src[] = ( (DataBufferInt) (bfrom.getRaster().getDataBuffer())).getData(
          );
      int memChange = bto.getWidth();
      int imemChange = bfrom.getWidth();
      // Clamps the bottom row to the scaled frame so the row walk stays inside dst.
      if (g2y2 >= bto.getHeight()) g2y2 = bto.getHeight() - 1;
      int dmemInit = memChange * g2y2;
      int ddst;
      int dx1 = g2x1;
      int dx2 = g2x2;
      int dy1 = g2y1;
      int dy2 = g2y2;

      // rowOffsets holds the base column where each scaled column of the region starts, plus one
      // extra entry giving the end of the last block.
      if (rowOffsets.length < (dx2 - dx1 + 2)) {
        rowOffsets = new int[dx2 - dx1 + 2];
      }
      System.arraycopy(xToScaled, g2x1, rowOffsets, 0, dx2 - dx1 + 2);

      // Each destination pixel is the average of the source block it covers.
      int destOffset = dmemInit;
      // Rows are walked bottom to top, starting at the last scaled row. Each row's upper source
      // bound is the previous row's lower one, and destOffset steps back one scan line per row.
      int nextSource = yToScaled[dy2 + 1];
      for (int iDest = (dy2 - dy1); iDest >= 0; iDest--) {
        int currentSource = nextSource;
        int ysrc = iDest + dy1;
        nextSource = yToScaled[ysrc];

        ddst = destOffset;
        for (int iChunk = (dx2 - dx1 ); iChunk >= 0 ; iChunk--) {
          int srcPos1 = currentSource;
          int srcPos2 = nextSource;
          int idst = ddst + iChunk + dx1;
          // Block width and height come from differences between neighbouring table entries. At
          // zoom 500 each block is 2x2, so sum3 is 4 and the sums are divided by 4.
          int lwidth = rowOffsets[iChunk + 1] - rowOffsets[iChunk];
          int pos = srcPos2 * imemChange + rowOffsets[iChunk];
          int sum = 0;
          int sum1 = 0;
          int sum2 = 0;
          int sum3 = 0;
          int ysrc_len = srcPos1 - srcPos2;
          int step = imemChange - lwidth;
          for (int y0 = ysrc_len; y0 > 0; y0--) {
            int xlen = lwidth;
            // Clips a block row that would run past the end of the source buffer.
            if (pos + lwidth > src.length) {
              xlen = src.length - pos;
            }
            for (int x0 = xlen; x0 > 0; x0--) {
              int xx = src[pos];
              int r = (xx >> 16) & 0xff;
              int green = (xx >> 8) & 0xff;
              int b = xx & 0xff;
              sum += r;
              sum1 += green;
              sum2 += b;
              sum3++;
              pos++;
            }
            pos += step;

          }
          // An empty block gives black; counts of 1, 2 and 4 are handled apart from the general
          // division.
          if (sum3 == 0)
            dst[idst] = 0;
          else if (sum3 == 1) {
            dst[idst] = 0xff000000 | (sum << 16) | (sum1 << 8) | sum2;
          }
          else if (sum3 == 2) {
            sum /= 2;
            sum1 /= 2;
            sum2 /= 2;
            dst[idst] = 0xff000000 | (sum << 16) | (sum1 << 8) | sum2;
          }
          else if (sum3 == 4) {
            sum /= 4;
            sum1 /= 4;
            sum2 /= 4;
            dst[idst] = 0xff000000 | (sum << 16) | (sum1 << 8) | sum2;
          }
          else {
            dst[idst] = 0xff000000 | (sum / (sum3) << 16) |
                (sum1 / (sum3) << 8) |
                (sum2 / (sum3));
          }
        }
        destOffset -= memChange;
      }
    }
    // The bounds are written into the shared dirtyRect, so the returned rectangle is overwritten
    // by the next call.
    dirtyRect.setBounds(g2x1, g2y1, g2x2 - g2x1 + 1, g2y2 - g2y1 + 1);
    return dirtyRect;
  }
}
