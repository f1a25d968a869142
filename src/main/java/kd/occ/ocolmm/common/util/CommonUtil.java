/*
 * Converts the elements of a collection to one requested type, keeping nulls and values already of
 * that type as they are.
 */
package kd.occ.ocolmm.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用工具
 */
public class CommonUtil {

	/**
	 * 将列表的元素转为指定类型；文本按该类型解析，非列表返回空列表
	 */
	public static <T> List<T> castList(Object obj, Class<T> clazz) {
		List<T> result = new ArrayList<>();
		if (obj instanceof Collection) {
			for (Object o : (Collection<?>) obj) {
				if (o == null || clazz.isInstance(o)) {
					result.add(clazz.cast(o));
				} else if (clazz == Long.class) {
					result.add(clazz.cast(Long.valueOf(o.toString().trim())));
				} else if (clazz == Integer.class) {
					result.add(clazz.cast(Integer.valueOf(o.toString().trim())));
				} else if (clazz == String.class) {
					result.add(clazz.cast(o.toString()));
				} else {
					// Types other than Long, Integer and String cannot be converted.
					throw new ClassCastException(o.getClass().getName() + " -> " + clazz.getName());
				}
			}
		}
		return result;
	}
}
