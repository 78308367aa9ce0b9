/*
 * Renders each list row as a horizontal strip of a check box, an icon and a text label, reusing
 * this one panel for every cell. The check state comes from a boolean array indexed by row, the
 * same array CheckToggleListener flips, while the icon and caption come from the ButtonSpec
 * value's button. Icons that are not 20 pixels wide are rescaled to 20x20 on every render.
 */
package alvodor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class CheckListRenderer extends JPanel
implements ListCellRenderer {

  private JCheckBox checkBox = new JCheckBox("");
  private JLabel iconLabel   = new JLabel("");
  private JLabel textLabel   = new JLabel("");

  /**
   * Shared with the toggle listener; null makes every box render unchecked, otherwise it must be
   * at least as long as the list model.
   */
  private boolean[] selected;
  private Border labelBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);
  private final static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

  public CheckListRenderer(boolean[] selected) {
    super();
    Dimension size = new Dimension(100, 22);
    this.selected = selected;
    add(checkBox);
    add(iconLabel);
    add(textLabel);
    iconLabel.setBorder(labelBorder);
    // BoxLayout X_AXIS places the three children left to right in the order they were added: check
    // box, icon, text.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setPreferredSize(size);
  }

  public CheckListRenderer() {
    this(null);
    // Opaque so the selection or list background fills the whole cell.
    setOpaque(true);
    setBorder(noFocusBorder);
  }

  public final Component getListCellRendererComponent
  ( JList  list
  , Object value
  , int    index
  , boolean isSelected
  , boolean cellHasFocus ) {

    // A transparent check box lets the row's selection background show behind it.
    checkBox.setOpaque(false);

    // Values must be ButtonSpec instances; any other type throws ClassCastException here.
    ButtonSpec spec = (ButtonSpec) value;
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    // The row index selects the flag, so a null array or a false entry both show an empty box.
    checkBox.setSelected(selected != null && selected[index]);

    if (spec != null) {
      // Is this a non-normalized (variable size) icon?
      ImageIcon icon = (ImageIcon) spec.button.getIcon();
      // Only the width is tested, so a 20-pixel-wide icon of any height is used as is.
      if (icon.getIconWidth() != 20) {
        // Normalize it to a 20x20 image.
        BufferedImage bi = new BufferedImage(20, 20
          , BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bi.createGraphics();
        // Draws the whole source rectangle into 0..20 on both axes; TYPE_INT_RGB has no alpha
        // channel, so transparent pixels land on the image's initial black.
        g2d.drawImage(icon.getImage(), 0, 0, 20, 20, 0, 0
          , icon.getIconWidth(), icon.getIconHeight(), null);
        g2d.dispose();
        icon = new ImageIcon(bi);
      }
      // The button's tooltip doubles as the row caption.
      textLabel.setText(spec.button.getToolTipText());
      iconLabel.setIcon(icon);
    }

    setFont(list.getFont());

    // The look-and-feel focus border marks the focused cell; other cells get the 1-pixel empty
    // border.
    setBorder((cellHasFocus)
      ? (UIManager.getBorder("List.focusCellHighlightBorder"))
      : (noFocusBorder));

    return this;
  }
}
