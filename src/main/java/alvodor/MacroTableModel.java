/*
 * Table model that shows a vector of Macro objects in six columns, with an optional filter that
 * hides rows. setFilter marks each macro's matchFlag, and fireTableDataChanged rebuilds from those
 * flags a map from visible row numbers to vector indexes. toRowIndex uses that map so getValueAt
 * and setValueAt always reach the underlying macro. Edits can toggle enable state, rename after a
 * uniqueness check, or pick a playback mode. Each edit sets a modified flag, which setRows and
 * clearModified reset.
 */
package alvodor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

final class MacroTableModel extends AbstractTableModel {
	/**
	 * Static array, so a title changed through setEnableColumnName is seen by every instance.
	 */
	public static final ColumnSpec columns[] = { new ColumnSpec(" ", 0,
			SwingConstants.LEFT),
			new ColumnSpec("Enable", 60, SwingConstants.LEFT),
			new ColumnSpec("Name", 100, SwingConstants.LEFT),
			new ColumnSpec("Hotkeys", 80, SwingConstants.LEFT),
			new ColumnSpec("Macro", 80, SwingConstants.LEFT),
			new ColumnSpec("Playback Mode", 160, SwingConstants.LEFT) };

	private String filterText;
	private int filterColumn;
	/**
	 * Derived from filterText in setFilter; decides whether row counts and row indexes go through
	 * filteredRows.
	 */
	private boolean filtering;
	// visible table row -> index into rows, only filled while filtering
	private Map filteredRows;
	/**
	 * defaultModeNames keeps the untranslated keys. The public static playbackModes is overwritten
	 * with translated names each time a model is built, and a macro's type indexes into it (0
	 * NoWait, 1 TimeCtrl).
	 */
	private static String defaultModeNames[] = { "NoWait", "TimeCtrl" };
	public static String playbackModes[] = { "NoWait", "TimeCtrl" };

	public MacroTableModel(MacroDialog the_frame) {
		filteredRows = new LinkedHashMap();
		filterText = "";
		filterColumn = 0;
		filtering = false;
		this.frame = the_frame;

		for (int i = 0; i < playbackModes.length; i++) {
			playbackModes[i] = LanguageStrings.getInstance().translate(
					defaultModeNames[i]);
		}
	}

	final void clearModified() {
		modified = false;
	}

	final boolean isModified() {
		return modified;
	}

	/**
	 * The filter map is rebuilt from the new macros' existing matchFlag values. modified is
	 * cleared after listeners are notified, so loading rows never counts as an edit.
	 */
	public final void setRows(Vector the_set) {
		rows = the_set;
		fireTableDataChanged();
		modified = false;
	}

	public final int getRowCount() {
		if (filtering) {
			int count = filteredRows.size();
			return count;
		} else
			return rows.size();
	}

	public final int getColumnCount() {
		return columns.length;
	}

	/**
	 * When the frame's listType is 1, the Name column is titled "Actions" instead.
	 */
	public final String getColumnName(int col) {
		if (col == 2 && frame.listType == 1) {
			return "Actions";
		} else {
			return columns[col].title;
		}
	}

	static void setEnableColumnName(int col, String name) {
		columns[1].title = name;
	}

	final void setNameEditable(boolean newState) {
		nameEditable = newState;
	}

	/**
	 * The Hotkeys and Macro columns are read-only and Name follows nameEditable; the spacer,
	 * enable and playback-mode columns are always editable.
	 */
	public final boolean isCellEditable(int row, int col) {
		if (col == 3 || col == 4)
			return false;
		else if (col == 2)
			return nameEditable;
		else
			return true;
	}

	private boolean nameEditable = true;

	/**
	 * Example: with rows A, B, C and B filtered out, visible row 1 maps to index 2. A row missing
	 * from the map, or any row when not filtering, passes through unchanged.
	 */
	final int toRowIndex(int tableRow) {
		int realRow = tableRow;
		if (filtering) {
			Integer index0 = new Integer(tableRow);
			Integer index1 = (Integer) filteredRows.get(index0);
			if (index1 != null) {
				realRow = index1.intValue();
			}
		}
		return realRow;
	}

	public final Object getValueAt(int tableRow, int col) {
		// An out-of-range row yields an empty string rather than an exception.
		if (tableRow < 0 || tableRow >= getRowCount())
			return "";
		int rowIndex = toRowIndex(tableRow);
		Macro macro = (Macro) rows.elementAt(rowIndex);
		switch (col) {
			case 0:
				return new Integer(0);
			case 1:
				if (macro.getState() == 0) {
					return Boolean.FALSE;
				} else {
					return Boolean.TRUE;
				}
			case 2:
				return macro.name;
			case 3:
				return HotkeyManager.describeKeys(macro.actions);
			case 4:
				return HotkeyManager.describeKeys(macro.conditions);
			case 5:
				// type must be 0 or 1, since it indexes playbackModes directly.
				return playbackModes[macro.type];
		}
		return "";
	}

	MacroDialog	frame;
	private boolean modified = false;

	public final void setValueAt(Object value, int tableRow, int col) {
		int rowIndex;
		Boolean enableValue;
		Macro macro;
		if (tableRow < 0 || tableRow >= getRowCount())
			return;

		rowIndex = toRowIndex(tableRow);
		macro = (Macro) rows.elementAt(rowIndex);
		// value must not be null, because it is turned into text before the column is checked.
		String newValue = value.toString();
		String newName;
		switch (col) {
			case 0:
				break;
			case 1:
				// Column 1 expects a Boolean. true stores state 1 and false state 0, each with
				// intern true so HotkeyManager commits at once.
				enableValue = (Boolean) value;
				if (enableValue) {
					macro.setState(1, true);
				} else {
					macro.setState(0, true);
				}
				modified = true;
				break;
			case 2:
				newName = newValue;
				if (newName == null) {
					if (frame != null) {
						frame.showError(newValue + " is not valid");
					}
					return;
				}

				// When the name is taken, an error is shown and the macro keeps its old name
				// without being marked modified.
				if (HotkeyManager.getInstance().isNameTaken(
				            rows, macro, newName)) {
					if (frame != null) {
						frame.showError("Name \"" + newValue
						                + "\" already exits!");
					}
					break;
				}

				modified = true;
				macro.name = newName;
				break;
			case 5:
				// The text is compared with the translated mode names; its position becomes the
				// type, and text matching no name changes nothing.
				for (int i = 0; i < playbackModes.length; i++) {
					if (newValue.equals(playbackModes[i])) {
						macro.type = i;
						modified = true;
						break;
					}

				}

				break;
		}
	}

	/**
	 * Runs on every data change so the visible-to-real map follows the current matchFlags. When
	 * not filtering, the map stays empty and rows pass through.
	 */
	public final void fireTableDataChanged() {
		filteredRows.clear();
		if (filtering) {
			int j = 0;
			for (int i = 0; i < rows.size(); i++) {
				Macro orig_m = (Macro) rows.get(i);
				if (orig_m.matchFlag == 0) {
					Integer tableIndex = new Integer(j++);
					filteredRows.put(tableIndex, new Integer(i));
				}
			}
		}
		super.fireTableDataChanged();
	}

	/**
	 * The filter text is compiled as a regular expression, so text that is not a valid pattern
	 * makes Pattern.compile throw. Both sides are lower-cased and find searches anywhere: filter
	 * "ab" keeps a macro named "Tab1". Column 0 filters on the name; any other column filters on
	 * the described conditions.
	 */
	final void setFilter(int col, String filter) {
		Pattern pat;
		Matcher match;
		this.filterText = filter;
		this.filterColumn = col;
		if (filterText == "")
			filtering = false;
		else
			filtering = true;
		if (filtering == false) {
			for (int i = 0; i < rows.size(); i++) {
				Macro macro = (Macro) rows.get(i);
				macro.matchFlag = 0;
			}

		} else {
			// matchFlag 0 keeps the row visible, 1 hides it
			for (int i = 0; i < rows.size(); i++) {
				Macro macro = (Macro) rows.get(i);
				String value;
				if (filterColumn == 0)
					value = macro.name;
				else
					value = HotkeyManager.describeKeys(macro.conditions);
				value = value.toLowerCase();
				pat = Pattern.compile(filterText.toLowerCase());
				match = null;
				if (value != null)
					match = pat.matcher(value);
				if (match != null && match.find() == true) {
					macro.matchFlag = 0;
				} else {
					macro.matchFlag = 1;
				}
			}

		}
		fireTableDataChanged();
	}

	private Vector rows;
}
