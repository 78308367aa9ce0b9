/*
 * Modal dialog that lists candidate macros in a table and, on OK, merges each checked one into
 * HotkeyManager's extra-macro list. A macro whose name is new is appended unless hasConflict
 * reports a clash, in which case the conflict is shown instead. A macro whose name already exists
 * replaces the old entry only after the user confirms. If there is also a conflict, the
 * replacement needs sharesKeyPrefix to accept the old and new action lists. After all macros are
 * handled the dialog closes and the manager commits; Cancel only closes.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public final class MacroListDialog extends JDialog {
	Vector macros;
	private JButton okButton;
	private JButton cancelButton;
	private JScrollPane scrollPane;
	JTable macroTable;
	private MacroTableModel tableModel;
	HotkeyManager manager;

	public MacroListDialog(MacroDialog frame) {
		super(frame, true);
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		scrollPane = new JScrollPane();
		macroTable = new JTable();
		manager = HotkeyManager.getInstance();
		tableModel = new MacroTableModel(frame);
		// The rename acts on MacroTableModel's static column array, so every table built on that
		// model shows "Select" from now on.
		MacroTableModel.setEnableColumnName(1, "Select");
		okButton.setBounds(270, 332, 90, 25);
		cancelButton.setBounds(370, 332, 90, 25);
		okButton.addActionListener(new ActionListener() {

			// adds every selected macro, asking before replacing one with the same name
			public final void actionPerformed(ActionEvent ae) {
				int len = macros.size();
				int i = 0;
				// Walks macros by index. Reaching len takes the else branch, which disposes and
				// commits, so the commit runs once, after every merge.
				do {
					if (i < len) {
						Macro macro = (Macro) macros.get(i);
						// State 0 means the row was left unchecked, so the macro is skipped.
						if (macro.getState() != 0) {
							boolean present = manager.hasConflict(macro);
							Vector actions = manager.getExtraMacros();
							// Stays -1 unless an extra macro has exactly the same name; equals
							// makes the match case-sensitive.
							int macroindex = -1;
							int macroSize = actions.size();
							for (int j = 0; j < macroSize; j++) {
								Macro m = (Macro) actions.get(j);
								String mname = m.name;
								if (mname.equals(macro.name)) {
									macroindex = j;
									break;
								}
							}

							if (macroindex < 0) {
								if (present)
									MacroDialog.showHotkeyConflict(MacroListDialog.this,
									                       macro);
								else
									manager.getExtraMacros().add(macro);
							} else {
								// No (index 1) is the default. Only result 0 (Yes) replaces; No or
								// closing the prompt keeps the old macro.
								Object options[] = { "Yes", "No" };
								int result = JOptionPane.showOptionDialog(MacroListDialog.this,
								                                  "Macro " + macro.name +
								                                  " already exits.\n Do you want to replace it?",
								                                  "Confirm",
								                                  0,
								                                  JOptionPane.QUESTION_MESSAGE,
								                                  null,
								                                  options,
								                                  options[1]);
								if (result == 0) {
									if (present) {
										Macro presentMacro = (Macro) manager.getExtraMacros().get(macroindex);
										// The replacement goes ahead only when the old and new
										// action lists pass sharesKeyPrefix; otherwise the old
										// macro stays and the conflict is shown.
										if (manager
										        .sharesKeyPrefix(
										                presentMacro.actions,
										                macro.actions))
											manager
											        .getExtraMacros()
											        .setElementAt(macro,
											                macroindex);
										else
											MacroDialog.showHotkeyConflict(
											        MacroListDialog.this,
											        macro);
									} else {
										manager.getExtraMacros().setElementAt(
										        macro, macroindex);
									}
								}
							}
						}
					} else {
						dispose();
						manager.commit();
						return;
					}
					i++;
				} while (true);
			}
		});
		cancelButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});
		macroTable.getTableHeader().setReorderingAllowed(false);
		// Column creation from the model is off before setModel, so setModel adds no columns; the
		// visible ones depend on the setColumnRange call below.
		macroTable.setAutoCreateColumnsFromModel(false);
		macroTable.setModel(tableModel);
		scrollPane.setSize(550, 150);
		scrollPane.getViewport().add(macroTable);
		scrollPane.setBounds(15, 15, 445, 310);
		MacroDialog.setColumnRange(macroTable, 1, 5);
		// Null layout: each child is placed only by the absolute bounds set above.
		getContentPane().setLayout(null);
		getContentPane().add(scrollPane);
		getContentPane().add(okButton);
		getContentPane().add(cancelButton);
		JTableHeader tableHeader = macroTable.getTableHeader();
		// Clicks on the column header go to MacroDialog's shared header handler.
		tableHeader.addMouseListener(new MouseAdapter() {

			public final void mouseClicked(MouseEvent mouseevent) {
				MacroDialog.onHeaderClick(macroTable, mouseevent);
			}
		});
	}

	/**
	 * The OK handler reads this same vector, so the rows shown and the macros merged are one list;
	 * it must be set before OK is pressed.
	 */
	final void setMacros(Vector macros) {
		this.macros = macros;
		tableModel.setRows(this.macros);
	}
}
