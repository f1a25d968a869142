/*
 * Builds the top-ten products table of the sales ranking form from the parameters its host card
 * passed in. It filters order entry lines by time range and malls, then groups them by item,
 * summing amount and quantity. It sorts the groups by amount or quantity as orderby says and keeps
 * ten. Each kept group becomes a row of entryentity with its item class and rank. Everything runs
 * once, when new data is created.
 */
package kd.occ.ocolmm.formplugin.home;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.occ.ocbase.common.util.PosItemUtil;
import kd.occ.ocolmm.common.util.CommonUtil;
import kd.occ.ocolmm.common.util.DateUtil;

public class SalesRankingList extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Map<String, Object> param = parameter.getCustomParams();


        // datarange, orderby and mall must all be present in the custom parameters, since each is
        // read without a null check.
        String datarange = param.get("datarange").toString();
        String orderby = param.get("orderby").toString();
        List<Long> mallList = CommonUtil.castList(param.get("mall"), Long.class);


        // Only entry lines with isshipping false of orders neither cancelled nor voided are counted,
        // and unlike the other cards no upper time bound is set.
        QFilter qFilter = new QFilter("ocolmm_ordersentry.isshipping", "=", false);

        qFilter.and("orderstatus", "!=", "8");//非已取消订单

        qFilter.and("cancelstatus", "=", "A");//非作废订单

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

        // An empty mall list adds no mall condition, so all malls are ranked.
        if(!mallList.isEmpty()){
            qFilter.and("mallid", "in", mallList);
        }

        DataSet dataSet =
                QueryServiceHelper.queryDataSet(this.getClass().getName(), "ocolmm_orders",
                            this.getSelectFild(), qFilter.toArray(), null);

        // One group per item; amount and quantity are summed over all matching entry lines of that
        // item.
        GroupbyDataSet groupbyDataSet = dataSet.groupBy(new String[]{"itemid"});

        groupbyDataSet.sum("productamount");

        groupbyDataSet.sum("qty");

        DataSet dataSet1 = groupbyDataSet.finish();

        DataSet top = null;

        // A keeps the ten items with the largest summed amount, B the ten with the largest summed
        // quantity; fewer groups give fewer rows.
        switch(orderby){
          case "A"://销售金额
              top = dataSet1.orderBy(new String[]{"productamount desc"}).top(10);
              break;
          case "B"://销售数量
              top = dataSet1.orderBy(new String[]{"qty desc"}).top(10);
              break;
        }

        // Rows are copied out before the sorted, grouped and source datasets are closed.
        DynamicObjectCollection dynamicObjectCollection = ORM.create().toPlainDynamicObjectCollection(top);
        top.close();
        dataSet1.close();
        dataSet.close();

        // With no matching sales the table stays empty and the view refresh is skipped.
        if(ObjectUtils.isEmpty(dynamicObjectCollection)){
            return;
        }

        for(DynamicObject dynamicObject: dynamicObjectCollection){
            // Rows are appended in sorted order, and the rank is the row index plus one, so index
            // 0 gets rank 1.
            int index = this.getModel().createNewEntryRow("entryentity");

            this.getModel().setValue("item", dynamicObject.getLong("itemid"), index);

            Long classId = PosItemUtil.queryItemClass(dynamicObject.getLong("itemid"));

            // A class id of 0 is treated as no class and clears the field; any other id loads the
            // item class object.
            if(classId.equals(0L)){
                this.getModel().setValue("itemclass", null, index);//无货品分类
            }else {
                this.getModel().setValue("itemclass", BusinessDataServiceHelper.loadSingle(classId,
                                "mdr_item_class"), index);
            }

            this.getModel().setValue("salesvolumes", dynamicObject.getLong("qty"), index);

            this.getModel().setValue("salesamount", dynamicObject.getLong("productamount"), index);

            this.getModel().setValue("ranking",index + 1, index);
        }

        // Refreshes the view so the rows set in the model are displayed.
        this.getView().updateView();
    }

    private String getSelectFild() {
        return  String.join(",", "ocolmm_ordersentry.itemid as itemid"
                                 , "ocolmm_ordersentry.qty as qty"
                                 , "ocolmm_ordersentry.productamount as productamount");
    }
}
