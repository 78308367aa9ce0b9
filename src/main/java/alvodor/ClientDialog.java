/*
 * Declares an empty dialog type extending JDialog, with no members of its own.
 */
package alvodor;

import javax.swing.JDialog;

public final class ClientDialog extends JDialog {
}
