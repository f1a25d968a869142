/*
 * Looks up a division's parent, and an organization's base currency with the exchange rate into
 * it, each through a single-row query.
 */
package kd.occ.ocolmm.common.util;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 订单公共方法：行政区划父级、汇率
 */
public class OrderUtils {

	/**
	 * 行政区划的父级 ID，顶级或找不到时为 0
	 */
	public static Long getParentAddress(Long divisionId) {
		DynamicObject division = QueryServiceHelper.queryOne("bd_admindivision", "parent",
				new QFilter("id", "=", divisionId).toArray());
		// A missing row gives 0, which ends the parent walk in DivisionUtil.
		return division == null ? 0L : division.getLong("parent");
	}

	/**
	 * 取组织本位币及结算币到本位币的汇率
	 * @param orgId 组织
	 * @param exRateTableId 汇率表，为空时取组织的汇率表
	 * @param currencyId 结算币
	 * @param date 汇率日期
	 * @return exRateTableId、targCurId、exchangeRate
	 */
	public static Dictionary getExchangeRate(long orgId, Long exRateTableId, long currencyId, Date date) {
		DynamicObject org = QueryServiceHelper.queryOne("bos_org", "basecurrency,exratetable",
				new QFilter("id", "=", orgId).toArray());
		// With no organization row, both the base currency and the fallback table are 0.
		long targCurId = org == null ? 0L : org.getLong("basecurrency");
		long tableId = exRateTableId != null ? exRateTableId : org == null ? 0L : org.getLong("exratetable");
		BigDecimal rate = BigDecimal.ONE;
		// Settling in the base currency itself needs no lookup and keeps the rate at 1.
		if (currencyId != targCurId) {
			// The rate row must belong to the table, convert between the two currencies and be in
			// force on the date, with both ends inclusive.
			QFilter filter = new QFilter("exratetable", "=", tableId).and("orgcur", "=", targCurId)
					.and("cur", "=", currencyId).and("effectdate", "<=", date).and("expirydate", ">=", date);
			DynamicObject exrate = QueryServiceHelper.queryOne("bd_exrate", "excval", filter.toArray());
			// No matching row gives a rate of 0 rather than an error.
			rate = exrate == null ? BigDecimal.ZERO : exrate.getBigDecimal("excval");
		}
		Dictionary dic = new Hashtable();
		dic.put("exRateTableId", tableId);
		dic.put("targCurId", targCurId);
		dic.put("exchangeRate", rate);
		return dic;
	}
}
