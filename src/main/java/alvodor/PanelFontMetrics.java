/*
 * FontMetrics for a given font, relying entirely on the base class behaviour.
 */
package alvodor;

import java.awt.Font;
import java.awt.FontMetrics;

final class PanelFontMetrics extends FontMetrics {
  PanelFontMetrics(DockablePanel panel, Font font) {
    super(font);
  }
}
