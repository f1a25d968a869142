/*
 * Draws the orders growth point-line chart on this card by handing the chart control and the
 * current querytype value to OrdersGrowthChartHelper. It draws once when new data is created and
 * again after every property change. querytype is read with toString each time, so that field must
 * hold a value.
 */
package kd.occ.ocolmm.formplugin.home;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.occ.ocolmm.common.chart.OrdersGrowthChartHelper;

public class OrdersGrowthChartFormPlugin  extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        this.getPointLineChart();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

        this.getPointLineChart();
    }

    private void getPointLineChart() {
        //获取图表控件的模型
        PointLineChart pointLineChart = this
                .getControl("pointlinechartap");

        OrdersGrowthChartHelper pointLineChartHelper = new OrdersGrowthChartHelper();

        String querytype = this.getModel().getValue("querytype").toString();

        pointLineChartHelper.drawChart(pointLineChart, querytype);
    }
}
