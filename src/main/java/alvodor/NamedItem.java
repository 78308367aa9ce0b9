/*
 * Pairs a numeric code with display text; toString returns only the text, so the item displays as
 * that text.
 */
package alvodor;

public final class NamedItem {
	String text;
	int code;

	NamedItem(int code, String text) {
		this.text = text;
		this.code = code;
	}

	public final String toString() {
		return text;
	}
}
