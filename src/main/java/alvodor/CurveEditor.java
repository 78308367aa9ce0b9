/*
 * Edits a 17-point tone curve through start, move and end actions, writing into the control point
 * array of a CurveSpline and rebuilding it after each change. An x of -1 marks an unused slot.
 * Every method works on channel 0 whatever ch is passed.
 */
package alvodor;

public final class CurveEditor {

  int table[][][];
  private int prevX, nextX, selected = -1;

  CurveSpline model;

  public CurveEditor() {
    prevX = nextX = -1;
    model = new CurveSpline();
    model.init();
    // table holds the same array object as model.controlPoints, so writes through table change the
    // model directly before rebuild(0) is called.
    table = model.controlPoints;
  }


  public final char[] getCurve(int ch) {return model.getLookup(0);}
  public final char[] getLut(int ch) {return model.getScaledLookup(0);}
  public final int[][] getPoints(int ch) {return model.getPoints(0);}

  /**
   * The caller must pass at least 17 rows with two entries each.
   */
  public final void setPoints(int ch, int[][] points) {
    for (int i = 0; i < 17; i++) {
      table[0][i][0] = points[i][0];
      table[0][i][1] = points[i][1];
    }
    model.rebuild(0);
  }

  public final void reset(int ch) {
    model.reset(0);
  }

  public final void setPoint(int ch, int action, int x, int y) {
    int minD = 1000000, point = 0;
    if (y < 0) y = 0;
    if (y > 255) y = 255;
    if (x < 0) x = 0;
    if (x > 255) x = 255;

    for (int i = 0; i < 17; i++) {
      if (table[0][i][0] != -1 &&
          Math.abs(x - table[0][i][0]) < minD) {
        minD = Math.abs(x - table[0][i][0]);
        point = i;
      }
    }
    // Picks the nearest used point; if none lies within 8, slot (x+8)/16 is used instead, so x=100
    // gives slot 6.
    if (minD > 8) point = (x + 8) / 16;

    switch (action) {
      case 1: // Start
        // prevX and nextX become the x of the nearest used points on each side, or -1 and 256 if
        // there are none, and they bound later moves.
        prevX = -1;
        for (int i = point-1; i >= 0; i--)
          if (table[0][i][0] != -1) {
            prevX = table[0][i][0];
            break;
          }
        nextX = 256;
        for (int i = point+1;i < 17; i++)
          if (table[0][i][0] != -1) {
            nextX = table[0][i][0];
            break;
          }
        selected = point;
        table[0][selected][0] = x;
        // Screen y is flipped, so y=0 stores 255.
        table[0][selected][1] = (255 - y);
        model.rebuild(0);
        break;
      case 2: // End
        selected = -1;
        break;
      case 3: // Move
        if (selected == -1) return;
        // The slot is cleared first. A move outside prevX..nextX leaves it at -1, which drops the
        // point. When slot (x+8)/16 is empty, the point moves into that slot.
        table[0][selected][0] = -1;
        if (x > prevX && x < nextX) {
          int node = (x + 8) / 16;
          if (table[0][node][0] == -1)
            selected = node;
          table[0][selected][0] = x;
          table[0][selected][1] = (255 - y);
        }
        model.rebuild(0);

        break;
      default:

    }
  }
}
