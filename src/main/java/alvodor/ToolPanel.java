/*
 * Empty JPanel subtype with no members of its own.
 */
package alvodor;

import javax.swing.JPanel;

public final class ToolPanel extends JPanel {
}
