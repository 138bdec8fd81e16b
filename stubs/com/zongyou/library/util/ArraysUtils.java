// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.util;

import java.util.Collection;

public class ArraysUtils {
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
