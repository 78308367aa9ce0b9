/*
 * Builds 256-entry lookup tables for five channels from up to 17 control points each, using
 * Catmull-Rom cubic segments evaluated by forward differencing. init allocates everything and
 * resets each channel to an identity table with endpoints (0,0) and (255,255). Callers edit
 * controlPoints directly, then rebuild recomputes one channel's table from the slots whose x is
 * not -1, taken in slot order. getScaledLookup derives a coarser 32-entry view of a table, each
 * value divided by 8.
 */
package alvodor;

public final class CurveSpline {

  /**
   * Catmull-Rom basis: multiplied by four points it yields the cubic coefficients for t cubed, t
   * squared, t and 1.
   */
  private final static double[][] mSpline = {
     { -0.5,  1.5, -1.5,  0.5 },
     {  1.0, -2.5,  2.0, -0.5 },
     { -0.5,  0.0,  0.5,  0.0 },
     {  0.0,  1.0,  0.0,  0.0 } };

  /**
   * controlPoints[channel][slot] is {x, y}; x of -1 marks an empty slot.
   */
  public int[][][] controlPoints;
  private char lookup[][];
  private char scaledLookup[][];

  public final void init() {
    // Must run before any other method, as every array is null until here.
    this.controlPoints = new int[5][][];
    this.lookup = new char[5][];
    this.scaledLookup = new char[5][];
    for (int channel = 0; channel < 5; channel++) {
      this.controlPoints[channel] = new int[17][2];
      this.lookup[channel] = new char[256];
      this.scaledLookup[channel] = new char[256];
    }
    for (int channel = 0; channel < 5; channel++) {
      this.reset(channel);
    }
  }

  public final char[] getLookup(int channel) {
    return this.lookup[channel];
  }

  public final char[] getScaledLookup(int channel) {
    // Steps by 8, filling entries 0..31 from lookup[0], lookup[8], and so on; an identity table
    // gives entry 16 = 128 / 8 = 16, and entries 32..255 keep their earlier values.
    for (int i = 0; i < 256; i += 8) {
      this.scaledLookup[channel][(i / 8)] = ((char) (this.lookup[channel][i] / 8));
    }
    return this.scaledLookup[channel];
  }

  public final int[][] getPoints(int channel) {
    return this.controlPoints[channel];
  }

  public final void reset(int channel) {
    for (int i = 0; i < 256; i++) {
      // Identity mapping: input i outputs i.
      this.lookup[channel][i] = ((char) i);
    }
    for (int i = 0; i < 17; i++) {
      this.controlPoints[channel][i][0] = -1;
      this.controlPoints[channel][i][1] = -1;
    }
    this.controlPoints[channel][0][0] = 0;
    this.controlPoints[channel][0][1] = 0;

    this.controlPoints[channel][16][0] = 255;
    this.controlPoints[channel][16][1] = 255;
  }

  public final void rebuild(int channel) {
    int[] xpoints = new int[17];
    int k = 0;
    // Slots are gathered in index order, not sorted by x, so slots must already hold increasing x
    // for the segments to follow each other.
    for (int i = 0; i < 17; i++) {
      if (this.controlPoints[channel][i][0] != -1) {
        xpoints[(k++)] = i;
      }
    }
    // With no set points the table keeps its previous contents.
    if (k != 0) {
      // Flat extension before the first and after the last control point.
      for (int i = 0; i < this.controlPoints[channel][xpoints[0]][0]; i++) {
        // A first point at (32, 50) sets entries 0..31 to 50; the last point likewise fills up to
        // 255.
        this.lookup[channel][i] = ((char) this.controlPoints[channel][xpoints[0]][1]);
      }
      for (int i = this.controlPoints[channel][xpoints[(k - 1)]][0]; i < 256; i++) {
        this.lookup[channel][i] = ((char) this.controlPoints[channel][xpoints[(k - 1)]][1]);
      }
    }
    for (int i = 0; i < k - 1; i++) {
      // The first and last segments reuse their end point as the missing neighbour.
      int cp0 = i == 0 ? xpoints[i] : xpoints[(i - 1)];
      int cp1 = xpoints[i];
      int cp2 = xpoints[(i + 1)];
      int cp3 = i == k - 2 ? xpoints[(k - 1)] : xpoints[(i + 2)];

      // Only columns 0 and 1, x and y, carry data; the zeroed columns 2 and 3 keep those products
      // at zero.
      double[][] points = new double[4][4];
      double[][] control = new double[4][4];
      double[][] dd = new double[4][4];
      double[][] result = new double[4][4];
      points[0][2] = 0.0D;
      points[0][3] = 0.0D;
      points[1][2] = 0.0D;
      points[1][3] = 0.0D;
      points[2][2] = 0.0D;
      points[2][3] = 0.0D;
      points[3][2] = 0.0D;
      points[3][3] = 0.0D;

      for (int j = 0; j < 2; j++) {
        points[0][j] = this.controlPoints[channel][cp0][j];
        points[1][j] = this.controlPoints[channel][cp1][j];
        points[2][j] = this.controlPoints[channel][cp2][j];
        points[3][j] = this.controlPoints[channel][cp3][j];
      }

      // Forward differencing matrix for 1000 steps over the segment.
      dd[0][0] = 0.0D;
      dd[0][1] = 0.0D;
      dd[0][2] = 0.0D;
      dd[0][3] = 1.0D;
      // With step h = 0.001: row 0 picks the value at t = 0, row 1 the first difference (h cubed,
      // h squared, h), row 2 the second (6h cubed, 2h squared), row 3 the third (6h cubed).
      dd[1][0] = 1.0E-009D;
      dd[1][1] = 0.000001D;
      dd[1][2] = 0.001D;
      dd[1][3] = 0.0D;
      dd[2][0] = 6.000000000000001E-009D;
      dd[2][1] = 0.000002D;
      dd[2][2] = 0.0D;
      dd[2][3] = 0.0D;
      dd[3][0] = 6.000000000000001E-009D;
      dd[3][1] = 0.0D;
      dd[3][2] = 0.0D;
      dd[3][3] = 0.0D;

      // control = basis times points gives each axis's cubic coefficients; result turns them into
      // a start value and three differences.
      multiply(mSpline, points, control);
      multiply(dd, control, result);
      double x = result[0][0];
      double dx = result[1][0];
      double ddx = result[2][0];
      double dddx = result[3][0];

      double y = result[0][1];
      double dy = result[1][1];
      double ddy = result[2][1];
      double dddy = result[3][1];

      // The start value truncates, while the loop below rounds with +0.5.
      int lx = clamp(x, 0, 255);
      int ly = clamp(y, 0, 255);

      this.lookup[channel][lx] = ((char)ly);

      // 1000 steps of 0.001 reach t = 1 at the next point; an entry is written only when the
      // rounded position changes.
      for (int j = 0; j < 1000; j++) {
        x += dx;
        dx += ddx;
        ddx += dddx;

        y += dy;
        dy += ddy;
        ddy += dddy;

        int clx = clamp255((int)(x + 0.5));

        int cly = clamp255((int)(y + 0.5));

        if ((lx != clx) || (ly != cly)) {
          this.lookup[channel][clx] = ((char)cly);
        }

        lx = clx;
        ly = cly;
      }
    }
    // Control points are written last so the table passes exactly through each one.
    for (int i = 0; i < k; i++) {
      int cp = xpoints[i];
      int px = this.controlPoints[channel][cp][0];
      int py = this.controlPoints[channel][cp][1];
      this.lookup[channel][px] = ((char)py);
    }
  }

  private static void multiply(double[][] a, double[][] b, double[][] c) {
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        // Plain 4x4 product c = a times b; c must not alias a or b.
        c[i][j] = (a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j] + a[i][3] * b[3][j]);
      }
    }
  }

  private static int clamp(double x, int low, int high) {
    // Clamps to 0..255 then truncates toward zero, so 254.9 gives 254 and -3.2 gives 0.
    return (int) (x > 255.0 ? 255.0 : x < 0.0 ? 0.0 : x);
  }

  private static int clamp255(double x) {
    return clamp(x, 0, 255);
  }
}
