/*
 * Draws a daily line of new orders from the start of the chosen range through today. Range starts
 * come from DateUtil, and the matching orders are fetched once and reduced to local calendar days.
 * Each day in the range is then counted against that list, so days without orders plot as 0.
 */
package kd.occ.ocolmm.common.chart;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PointLineChart;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.occ.ocolmm.common.util.DateUtil;

/**
 * 订单增长趋势图：统计区间内每天新建的订单数（不含作废订单）
 */
public class OrdersGrowthChartHelper {

	/**
	 * @param chart 点线图控件
	 * @param querytype 时间范围 A 今天，B 本周，C 本月，D 最近三个月，E 本年
	 */
	public void drawChart(PointLineChart chart, String querytype) {
		Date today = TimeServiceHelper.today();
		Date start;
		switch (querytype) {
			case "B":
				start = DateUtil.getFirstDayOfWeek(today);
				break;
			case "C":
				start = DateUtil.getFirstDayOfMonth(today);
				break;
			case "D":
				start = DateUtil.getBeforeMonth(3);
				break;
			case "E":
				start = DateUtil.getFirstDayOfYear(today);
				break;
			// Any other code, including A, starts at midnight today, which gives a single point.
			default:
				start = DateUtil.getTodayWee();
				break;
		}
		// Only orders whose cancelstatus is A, created between the range start and now, are
		// counted.
		QFilter filter = new QFilter("createtime", ">=", start).and("createtime", "<=", TimeServiceHelper.now())
				.and("cancelstatus", "=", "A");
		List<LocalDate> created = new ArrayList<>();
		for (DynamicObject order : QueryServiceHelper.query("ocolmm_orders", "createtime", filter.toArray())) {
			created.add(toLocal(order.getDate("createtime")));
		}
		List<String> days = new ArrayList<>();
		List<Number> counts = new ArrayList<>();
		// Both ends are compared as system-zone dates, so range B on a Wednesday yields Monday,
		// Tuesday and Wednesday as three categories.
		for (LocalDate day = toLocal(start); !day.isAfter(toLocal(today)); day = day.plusDays(1)) {
			LocalDate current = day;
			days.add(day.toString());
			// Each day scans the whole order list, so the work grows with days times orders.
			counts.add(created.stream().filter(current::equals).count());
		}
		chart.clearData();
		Axis xAxis = chart.createXAxis("日期", AxisType.category);
		xAxis.setCategorys(days);
		chart.createYAxis("订单数", AxisType.value);
		LineSeries series = chart.createSeries("订单数");
		series.setData(counts.toArray(new Number[0]));
		chart.refresh();
	}

	private static LocalDate toLocal(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
