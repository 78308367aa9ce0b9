/*
 * Serializable record of one macro: a name, a type used as a playback-mode index, vectors of
 * actions and conditions, an enable state, and matchFlag, priority and index counters.
 */
package alvodor;

import java.io.Serializable;
import java.util.Vector;

public final class Macro implements Serializable {

	public Macro() {
		actions = new Vector();
		conditions = new Vector();
		priority = 0;
		index = 0;
		matchFlag = 0;
		state = 0;
	}

	public Macro(String nam) {
		name = nam;
		type = 0;
		actions = new Vector();
		conditions = new Vector();
		matchFlag = 0;
		state = 0;
		priority = 0;
		index = 0;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String n) {
		name = n;
	}
	
	/**
	 * With intern true the change is followed at once by HotkeyManager's commit; with false only
	 * the field changes.
	 */
	final void setState(int newState, boolean intern) {
		state = newState;
		if (intern)
			HotkeyManager.getInstance().commit();
	}

	final int getState() {
		return state;
	}

	String name;
	int type;
	Vector actions;
	Vector conditions;
	private int state;
	int matchFlag;
	int priority;
	int index;
}
