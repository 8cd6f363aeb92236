/*
 * Static helpers for arrays: a linear string search and a fill, each returning quietly when the
 * array itself is null.
 */
package app.game;

public class ArrayUtil {

	public static int indexOfString(String[] container, String element) {
		int result = -1;
		if (container == null) {
			return result;
		}

		int count = container.length;
		for (int i = 0; i < count; i++) {
			// There is no break, so the last matching index wins, and a null entry in the array
			// throws.
			if (container[i].equals(element)) {
				result = i;
			}
		}

		return result;
	}

	public static void fillArray(Object[] container, Object element) {
		if (container == null) {
			return;
		}

		int count = container.length;
		for (int i = 0; i < count; i++) {
			container[i] = element;
		}
	}

}
