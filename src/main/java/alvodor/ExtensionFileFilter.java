/*
 * File-chooser filter that lists every directory, so the user can still move through folders, and
 * any file whose name ends with the given extension. The chooser labels it with the given
 * description.
 */
package alvodor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter {
	private String extension;
	private String description;

	public ExtensionFileFilter(String newExtension, String newDescription) {
		extension = newExtension;
		description = newDescription;
	}

	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		} else {
			String fileName = file.getName();
			// The test is literal and case-sensitive: with extension ".txt", "notes.txt" passes
			// but "NOTES.TXT" does not.
			return fileName.endsWith(extension);
		}
	}

	public final String getDescription() {
		return description;
	}
}
