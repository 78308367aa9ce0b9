package alvodor;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class LanguageStrings {
	private int resourceVersion = -1;
	private int savedVersion = -1;

	private Map resourceStrings;
	private Map builtinStrings;

	private static LanguageStrings instance;
	private static final String specialStrings[] = { "Lock Account", "Lock Client PC", "Preferred DNS server:" };
	private static final int specialLangs[][] = { { 3 }, { 3 }, { 3 } };
	private Integer selectedLanguage;
	private Integer currentLanguage;

	static {
		instance = new LanguageStrings();
	}

	public static LanguageStrings getInstance() {
		return instance;
	}

	private LanguageStrings() {
		resourceStrings = new LinkedHashMap();
		builtinStrings = new LinkedHashMap();

		selectedLanguage = new Integer(0);
		currentLanguage = new Integer(0);
	}

	private int readOffset;
	private boolean sawSeparator = false;

	private String readString(byte[] data) {
		int endOffset;
		String result;

		try {
			endOffset = data.length;

			if (readOffset > data.length) {
				return "";
			}

			for (int index = readOffset; index < data.length; index++) {
				if (data[index] == 0) {
					endOffset = index;
					break;
				}

				if (data[index] == 1)
					sawSeparator = true;
			}

			result = new String(data, readOffset, endOffset - readOffset, "UTF-8");

			readOffset = endOffset + 1;
		} catch (UnsupportedEncodingException e) {
			result = "";
		}

		return result;
	}

	private static Vector splitFields(String str) {
		int separatorPos = str.indexOf('\001');
		int startPos = 0;
		Vector fields = new Vector();

		while (separatorPos >= 0) {
			String field = str.substring(startPos, separatorPos);
			fields.add(field);
			startPos = separatorPos + 1;
			separatorPos = str.indexOf('\001', startPos);
		}

		return fields;
	}

	private static void putEntry(int entryCount, String[] values, Map targetMap) {
		Map langMap = new LinkedHashMap();

		for (int index = 1; index < entryCount; index++) {
			Integer langKey = new Integer(index);
			langMap.put(langKey, values[index]);
		}

		targetMap.put(values[0].trim(), langMap);
	}

	private synchronized void parseEntries(byte[] data, int offset, int length, Map targetMap) {
		int entryCount = 0;
		boolean isFirstEntry = true;
		int endOffset = offset + length;
		String[] values = null;
		offset++;

		entryCount = data[offset - 1] & 0xFF;

		if (entryCount > 100) {
			return;
		} else {
			targetMap.clear();
			values = new String[entryCount];
		}

		for (; offset < endOffset; offset = readOffset) {
			readOffset = offset;
			sawSeparator = false;
			for (int index = 0; index < entryCount; index++) {
				values[index] = readString(data);
			}

			// the first record is a header row and is skipped
			if (isFirstEntry) {
				isFirstEntry = false;
			} else {
				if (sawSeparator) {
					Vector exploded = new Vector();
					for (int fieldIndex = 0; fieldIndex < entryCount; fieldIndex++) {
						Vector fields = splitFields(values[fieldIndex]);
						for (int k = 0; k < fields.size(); k++) {
							Vector group;
							if (fieldIndex == 0) {
								group = new Vector();
								exploded.add(group);
							} else {
								group = (Vector) exploded.get(k);
							}
							group.add(fields.get(k));
						}
					}
					for (int entryIndex = 0; entryIndex < exploded.size(); entryIndex++) {
						Vector group = (Vector) exploded.get(entryIndex);
						group.toArray(values);
						putEntry(entryCount, values, targetMap);
					}
				} else {
					putEntry(entryCount, values, targetMap);
				}
			}
		}
	}

	final void loadBuiltinStrings() {
		byte buf[];
		InputStream in;

		try {
			int resOffset;
			int major = -1;
			in = getClass().getResourceAsStream("/res/clientlangres.dat");
			buf = in.readAllBytes();
			int size = buf.length;
			in.close();
			in = null;
			if ((major = checkHeader(buf, 0)) < 0)
				return;

			String sig = "ATEN-RESOURCE";
			resOffset = sig.getBytes().length + 1;

			parseEntries(buf, resOffset, size - resOffset, builtinStrings);
		} catch (Exception ex) {
		}
	}

	final int getVersion() {
		return resourceVersion;
	}

	final boolean isVersionChanged() {
		if (savedVersion != resourceVersion)
			return true;
		return false;
	}

	final void readState(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		savedVersion = resourceVersion = stream.readInt();
		resourceStrings = (Map) stream.readObject();
	}

	final void writeState(ObjectOutputStream stream) throws IOException {
		stream.writeInt(resourceVersion);
		stream.writeObject(resourceStrings);
		savedVersion = resourceVersion;
	}

	private static int checkHeader(byte[] data, int offset) {
		if (!SysUtil.regionMatches(data, offset, "ATEN-RESOURCE".getBytes(), 0, "ATEN-RESOURCE".getBytes().length))
			return -1;
		int version = data[offset + "ATEN-RESOURCE".getBytes().length] & 0xFF;
		return version;
	}

	final void loadResource(byte[] data, int start, int length) {
		int major = -1;
		int resOffset = 0;

		if ((major = checkHeader(data, 0)) < 0)
			return;

		resourceVersion = major;
		resOffset += "ATEN-RESOURCE".getBytes().length + 1;

		parseEntries(data, resOffset, length - resOffset, resourceStrings);
	}

	public final void setLanguage(int language) {
		selectedLanguage = new Integer(language);
		currentLanguage = selectedLanguage;
		if (language == 0) {
			Locale loc = Locale.getDefault();
			String lang = loc.getLanguage();
			String country = loc.getCountry();
			if (lang.equals("en")) {
				language = 1;
			} else if (lang.equals("zh") && country.equals("CN")) {
				language = 4;
			} else if (lang.equals("zh") && country.equals("TW")) {
				language = 5;
			} else if (lang.equals("ja")) {
				language = 6;
			} else if (lang.equals("de")) {
				language = 2;
			} else if (lang.equals("ko")) {
				language = 7;
			} else if (lang.equals("ru")) {
				language = 3;
			} else {
				language = 1;
			}
			currentLanguage = language;
		}
	}

	public final int getSelectedLanguage() {
		return selectedLanguage;
	}

	public final int getCurrentLanguage() {
		return currentLanguage;
	}

	public final String translate(String text) {
		return translateWithOverride(currentLanguage, text);
	}

	private static String lookup(Map map, Integer key, String name) {
		String name2 = name.trim();
		Map langMap;
		String val = null;
		langMap = (Map) map.get(name2);

		if (langMap != null) {
			val = (String) langMap.get(key);

			if ((val == null) || val.equals("")) {
				if (key.intValue() != 1) {
					val = (String) langMap.get(new Integer(1));
				}
			}
		}
		return val;
	}

	private synchronized String translateWithOverride(Integer language, String string) {
		boolean keepOriginal = false;

		for (int index = 0; index < specialStrings.length; index++) {
			if (specialStrings[index].equals(string)) {
				for (int k = 0; k < specialLangs[index].length; k++) {
					if (specialLangs[index][k] == language.intValue()) {
						keepOriginal = true;
						break;
					}
				}

				if (keepOriginal) {
					break;
				}
			}
		}

		if (keepOriginal)
			return string;

		String result = lookup(builtinStrings, language, string);

		if (result == null) {
			result = lookup(resourceStrings, language, string);
		}

		if (result == null) {
			return string;
		}

		return result;
	}
}
