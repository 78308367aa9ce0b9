package alvodor;

final class ColumnSpec {

	String title;
	int width;
	int alignment;

	ColumnSpec(String title, int width, int alignment) {
		this.title = title;
		this.width = width;
		this.alignment = alignment;
	}
}
