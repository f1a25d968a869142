/*
 * Walks a division up through its parents and reads division names.
 */
package kd.occ.ocolmm.common.util;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 行政区划工具
 */
public class DivisionUtil {

	/**
	 * 行政区划及其各级父级，从本级开始；0 返回空列表
	 */
	public static ArrayList<Long> getAddressList(Long divisionId) {
		ArrayList<Long> list = new ArrayList<>();
		Long address = divisionId == null ? 0L : divisionId;
		// Stops once getParentAddress returns 0, so a county under a city, a province and a
		// country whose parent is 0 yields four ids, county first. Null or non-positive input
		// gives an empty list.
		while (address > 0) {
			list.add(address);
			address = OrderUtils.getParentAddress(address);
		}
		return list;
	}

	/**
	 * 行政区划的名称；未选时为空串
	 */
	public static String getName(Object division) {
		return division == null ? "" : ((DynamicObject) division).get("name").toString();
	}
}
