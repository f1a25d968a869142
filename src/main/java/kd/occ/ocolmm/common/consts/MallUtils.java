/*
 * Builds the filter that keeps only records whose ismall field is true.
 */
package kd.occ.ocolmm.common.consts;

import kd.bos.orm.query.QFilter;

/**
 * 商城公共常量与过滤条件
 */
public class MallUtils {

	/**
	 * 商城渠道过滤器：只保留商城渠道（ismall 为 true）
	 */
	public static QFilter getCustomerIsMallQfiter() {
		return new QFilter("ismall", "=", Boolean.TRUE);
	}
}
