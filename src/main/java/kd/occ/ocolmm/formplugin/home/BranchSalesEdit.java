/*
 * Fills a sales card with four figures for a chosen time range and set of malls: new members
 * registered, order count, summed product amount and average amount per order. It runs for range C
 * and pay status A on new data, and again with the current datarange and paystatus after any
 * property change. One filter object is built step by step. It first holds only the time bounds,
 * which count users. It is then narrowed with mall, order-status and cancel-status conditions for
 * the two order queries, so the order of these steps decides which conditions each query sees.
 */
package kd.occ.ocolmm.formplugin.home;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.occ.ocolmm.common.util.DateUtil;

import org.apache.commons.lang.StringUtils;

public class BranchSalesEdit extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        this.queryData("C", "A");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        ChangeData[] changeData = e.getChangeSet();
        if(changeData != null && changeData.length > 0){

            // Both datarange and paystatus are read with toString, so each must hold a value when
            // any field changes.
            this.queryData(this.getModel().getValue("datarange").toString(), this.getModel().getValue("paystatus").toString());
            return;
        }
    }

    /***
     * 查询数据
     * @param datarange 时间范围
     * @param paystatus 支付状态
     */
    private void queryData(String datarange, String paystatus){

        /* 1. 时间范围 */
        DynamicObjectCollection mallDYObject = this.getModel().getDataEntity().getDynamicObjectCollection("mall");
        // Keys of the selected malls; an empty list leaves the order queries unrestricted by mall.
        List<Long> mallList = new ArrayList<Long>();
        for(DynamicObject mall:mallDYObject){
            mallList.add(Long.parseLong(mall.getDynamicObject("fbasedataid").getPkValue().toString()));
        }

        // Ranges end now; a datarange outside A to E leaves only this upper bound.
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

        //统计指定时间内的新增会员数
        DynamicObjectCollection dyNewMemberCount = QueryServiceHelper.query("ocdbd_user","id", qFilter.toArray());
        // New members are counted before the mall and status conditions are added, so only
        // creation time limits them.
        int newmembercount = dyNewMemberCount.size();

        //统计指定时间内的销售数量
        if(!mallList.isEmpty()){
            qFilter.and("mallid", "in", mallList);
        }

        qFilter.and("orderstatus", "!=", "8");//非已取消订单

        qFilter.and("cancelstatus", "=", "A");//非作废订单

        // Pay status B also drops orders in status 1, on top of the status 8 exclusion; any other
        // value keeps them.
        if(StringUtils.equals(paystatus,"B")){
            qFilter.and("orderstatus", "!=", "1");//已支付订单
        }

        DynamicObjectCollection dyorderscount = QueryServiceHelper.query("ocolmm_orders",
                "id", qFilter.toArray());
        // The row count of the id-only query is taken as the number of orders.
        int ordersnumber = dyorderscount.size();//订单数量

        //统计指定时间内的销售金额
        DynamicObjectCollection dyc = QueryServiceHelper.query("ocolmm_orders",this.getSelectFild(), qFilter.toArray());

        // dyc selects each order's entry-line productamount, so an order with several lines gives
        // several rows, and all their amounts add into this total, starting from zero.
        BigDecimal saleamount = dyc.stream()
                                   .map(p -> p.getBigDecimal("productamount"))
                                   .reduce(BigDecimal.ZERO, BigDecimal::add);//销售金额

        int perticketsales = 0; //客单价

        // Guards the division, so with no orders the average stays 0; the quotient is rounded half
        // up to two places and then truncated by intValue, e.g. 1000 over 3 orders gives 333.33
        // and shows 333.
        if(ordersnumber > 0){
            perticketsales = saleamount.divide(new BigDecimal(ordersnumber),2,BigDecimal.ROUND_HALF_UP).intValue();
        }

        Label saleamountlabel = this.getView().getControl("saleamount");
        Label salenumberlabel = this.getView().getControl("salenumber");
        Label perticketsaleslabel = this.getView().getControl("perticketsales");
        Label newmembercountlabel = this.getView().getControl("newmembercount");

        // With no order rows, the three sales labels show 0; the new member count is shown either way.
        if(ObjectUtils.isEmpty(dyc)){
            String text = Integer.toString(0);

            saleamountlabel.setText(text);
            salenumberlabel.setText(text);
            perticketsaleslabel.setText(text);
            newmembercountlabel.setText(Integer.toString(newmembercount));
        }else {
            // intValue drops the fraction, so 1234.56 shows as 1234.
            saleamountlabel.setText(Integer.toString(saleamount.intValue()));
            salenumberlabel.setText(Integer.toString(ordersnumber));
            perticketsaleslabel.setText(Integer.toString(perticketsales));
            newmembercountlabel.setText(Integer.toString(newmembercount));
        }
    }

    /**
     * id plus the entry-line amount aliased as productamount, the name the sum reads.
     */
    private String getSelectFild() {
        return  String.join("," , "id", "ocolmm_ordersentry.productamount as productamount");
    }
}
