/*
 * Shows after-sales figures on a home-page card for a chosen time range and the malls picked in
 * the mall field: how many orders and after-sales bills were created, and how the bills split by
 * bill type. Loading new data runs the query for range C. Any property change runs it again with
 * the current datarange value. Each run rebuilds the filters and rewrites all four labels. The
 * time and cancel-status filter is shared by the orders query and the after-sales queries, and
 * each of those adds its own status and mall filter.
 */
package kd.occ.ocolmm.formplugin.home;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.occ.ocolmm.common.util.DateUtil;

public class AftersalesCardEdit  extends AbstractFormPlugin {

    /**
     * Alias of the constant column selected by getSelectFild; summing it per bill type gives the
     * number of bills of that type.
     */
    public static final String F_no = "no";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        this.queryData("C");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        ChangeData[] changeData = e.getChangeSet();
        if(changeData != null && changeData.length > 0){

            // Every change reloads with the current datarange, whichever field fired it; the value
            // is read with toString, so datarange must hold a value.
            this.queryData(this.getModel().getValue("datarange").toString());
            return;
        }
    }

    /***
     * 查询数据
     * @param datarange 时间范围
     */
    private void queryData(String datarange){

        /*统计指定时间内售后订单单数X维度：门店*/
        /* 1. 时间范围 */
        DynamicObjectCollection mallDYObject = this.getModel().getDataEntity().getDynamicObjectCollection("mall");
        // Primary keys of the selected malls; when none are picked the list stays empty and no
        // mall condition is added below.
        List<Long> mallList = new ArrayList<Long>();
        for(DynamicObject mall:mallDYObject){
            mallList.add(Long.parseLong(mall.getDynamicObject("fbasedataid").getPkValue().toString()));
        }

        // Every range ends at the current time; a datarange outside A to E adds no lower bound, so
        // everything created up to now is counted.
        QFilter qFilter = new QFilter("createtime", "<=", TimeServiceHelper.now());

        switch (datarange){
            case "A":
                //日
                qFilter.and("createtime", ">=", DateUtil.getTodayWee());
                break;
            case "B":
                //周
                qFilter.and("createtime", ">=",
                        DateUtil.getFirstDayOfWeek(TimeServiceHelper.today()));
                break;
            case "C":
                //月
                qFilter.and("createtime", ">=",
                        DateUtil.getFirstDayOfMonth(TimeServiceHelper.today()));
                break;
            case "D":
                //最近三个月
                qFilter.and("createtime", ">=", DateUtil.getBeforeMonth(3));
                break;
            case "E":
                //年
                qFilter.and("createtime", ">=",
                        DateUtil.getFirstDayOfYear(TimeServiceHelper.today()));
                break;
        }

        qFilter.and("cancelstatus", "=", "A");

        QFilter qFilterOrders = new QFilter("orderstatus", "<=", "3");//订单状态

        QFilter qFilterAfters = new QFilter("billstatus", "not in", "G");//售后单状态 !=已撤销 G

        // After-sales bills are matched through their order's mall, orders through their own mall
        // field.
        if(!mallList.isEmpty()){
            qFilterAfters.and("orderid.mallid", "in", mallList);
            qFilterOrders.and("mallid", "in", mallList);
        }

        // The filters in one array are applied together, so an order must pass both the time and
        // cancel-status filter and the order-status filter.
        QFilter[] filterArr = { qFilter, qFilterOrders};

        DynamicObjectCollection dyc = QueryServiceHelper.query("ocolmm_orders", "id", filterArr);
        int ordersnumber = dyc.size();

        QFilter[] filterArr1 = { qFilter, qFilterAfters};

        //申请售后单量
        DynamicObjectCollection dyafters = QueryServiceHelper.query("ocolmm_aftersales", "id", filterArr1);
        int aftersnumber = dyafters.size();

        /*按售后类型分组计算*/
        DataSet dataSet =
                QueryServiceHelper.queryDataSet(this.getClass().getName(), "ocolmm_aftersales", this.getSelectFild(), filterArr1, null);

        // Each selected row carries a constant 1 under the alias no, so the per-type sum equals
        // the count of bills of that type, e.g. three type 2 bills give no = 3.
        GroupbyDataSet groupbyDataSet = dataSet.groupBy(new String[]{"billtype"});
        groupbyDataSet.sum(AftersalesCardEdit.F_no);
        DataSet dataSet1 = groupbyDataSet.finish();
        // The grouped rows are copied into a plain collection before both datasets are closed, so
        // the loop below reads only the copy.
        DynamicObjectCollection dynamicObjectCollection = ORM.create().toPlainDynamicObjectCollection(dataSet1);
        dataSet1.close();
        dataSet.close();

        //售后类型 1：退货退款,2：仅退款,3：仅退货
        int aftersRefundNumber = 0; //售后超时单量
        int aftersCancelNumber = 0; //售后取消单量

        // A type 1 group adds to both counters, type 2 only to the refund counter and type 3 only
        // to the cancel counter; with groups 1→4, 2→2, 3→1 the refund label shows 6 and the cancel
        // label 5, and any other type is ignored.
        for(DynamicObject dynamicObject:dynamicObjectCollection){
            dynamicObject.getInt("billtype");

            switch (dynamicObject.getString("billtype")){
                case "1"://退货退款
                    aftersCancelNumber += dynamicObject.getInt(AftersalesCardEdit.F_no);

                    aftersRefundNumber += dynamicObject.getInt(AftersalesCardEdit.F_no);
                    break;
                case "2"://仅退款
                    aftersRefundNumber += dynamicObject.getInt(AftersalesCardEdit.F_no);
                    break;
                case "3"://仅退货
                    aftersCancelNumber += dynamicObject.getInt(AftersalesCardEdit.F_no);
                    break;
            }
        }

        Label processeddeliverylabel = this.getView().getControl("processeddelivery");
        Label processedafterlabel = this.getView().getControl("processedafter");
        Label processedrefundlabel = this.getView().getControl("processedrefund");
        Label processedcancellabel = this.getView().getControl("processedcancel");

        String text = Integer.toString(0);

        // An empty order result shows 0, which matches its row count.
        if(ObjectUtils.isEmpty(dyc)){
            processeddeliverylabel.setText(text);
        }else{
            processeddeliverylabel.setText(Integer.toString(ordersnumber));
        }

        // With no grouped rows, the three after-sales labels fall back to 0.
        if(ObjectUtils.isEmpty(dynamicObjectCollection)){//无数据默认为0
            processedafterlabel.setText(text);
            processedrefundlabel.setText(text);
            processedcancellabel.setText(text);
        }else {//有数据填充
            processedafterlabel.setText(Integer.toString(aftersnumber));
            processedrefundlabel.setText(Integer.toString(aftersRefundNumber));
            processedcancellabel.setText(Integer.toString(aftersCancelNumber));
        }
    }


    /**
     * Selects a literal 1 aliased as no beside billtype, the only two columns the grouping needs.
     */
    private String getSelectFild() {
        return  String.join(",","1 as no","billtype");
    }

}
