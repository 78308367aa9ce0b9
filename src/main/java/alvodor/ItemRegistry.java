/*
 * Keeps two insertion-ordered maps. getItem boxes the number as an Integer key into itemsByIndex
 * and casts the hit to MountedVolume, returning null when no entry exists.
 */
package alvodor;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ItemRegistry {
	Map itemsByIndex;
	Map itemsByKey;

	ItemRegistry() {
		itemsByIndex = new LinkedHashMap();
		itemsByKey = new LinkedHashMap();
	}

	final MountedVolume getItem(int idx) {
		Integer key = new Integer(idx);
		return (MountedVolume) itemsByIndex.get(key);
	}
}
