/*
 * Completes orders generated from after-sales bills during bill conversion. For each converted
 * ocolmm_orders target, afterConvert follows the first entry row's srcbillid to the source
 * after-sales bill, and from there to the original order. It copies that order's type,
 * organisation, customer, member, mall, payment, tax and currency fields onto the new bill.
 * Status, source, creator, organisation and creation time are set from fixed values and the
 * current request context.
 */
package kd.occ.ocolmm.formplugin.botp;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AftersalesToOrdersBillConvertPlugin extends AbstractConvertPlugIn {

    private static final String OCOLMM_ORDERS = "ocolmm_orders";
    private static final String OCOLMM_ORDERSENTRY = "ocolmm_ordersentry";
    private static final String OCOLMM_AFTERSALES = "ocolmm_aftersales";
    private static final String ORDERID = "orderid";
    @Override
    public void afterConvert(AfterConvertEventArgs e) {
        ExtendedDataEntitySet entitySet = e.getTargetExtDataEntitySet();
        ExtendedDataEntity[] entities = entitySet.FindByEntityKey(OCOLMM_ORDERS);
        Map<String, DynamicProperty> fldProperties = e.getFldProperties();
        fldProperties.get("billno").getDefaultValue();
        // The timestamp and user id are taken once before the loop, so every bill converted in the
        // same call gets the same creation time and creator.
        Date currentDate = new Date();
        //当前用户ID
        long userId = Long.parseLong(RequestContext.get().getUserId());
        for (ExtendedDataEntity entity : entities) {
            DynamicObject bill = (DynamicObject) entity.getDataEntity();
            // 获取原订单实体
            DynamicObjectCollection entries = bill.getDynamicObjectCollection(OCOLMM_ORDERSENTRY);
            // The after-sales id comes from the first entry row only, so each target needs at
            // least one entry and later rows are not consulted. Two loads follow per bill: the
            // after-sales bill's orderid reference yields the original order id, and that order is
            // loaded in full; a missing orderid reference throws.
            long srcbillid = entries.get(0).getLong("srcbillid");
            //通过售后订单分录关联ID查询售后单实体
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(srcbillid, OCOLMM_AFTERSALES);
            //获取原订单ID
            long orderid = dynamicObject.getDynamicObject(ORDERID).getLong("id");
            //通过订单ID查询订单信息
            DynamicObject orderdyobject = BusinessDataServiceHelper.loadSingle(orderid, OCOLMM_ORDERS);
            //字段赋值
                bill.set("billstatus", "B");//单据状态
                bill.set("creator", userId);//创建人
                // The organisation comes from the current request, while the sales and settlement
                // organisations below come from the original order.
                bill.set("org", RequestContext.get().getOrgId());//创建组织
                // The remaining copied values are taken as stored on the original order, not from
                // the after-sales bill.
                bill.set("billtype", orderdyobject.get("billtype"));//单据类型
                bill.set("businesstype", orderdyobject.get("businesstype"));//业务类型
                bill.set("billsource","2");//订单来源
                bill.set("createtime", currentDate);//创建时间
                bill.set("saleorgid", orderdyobject.get("saleorgid"));//销售组织
                bill.set("settleorgid", orderdyobject.get("settleorgid"));// 结算组织
                bill.set("custid", orderdyobject.get("custid"));//客户ID
                bill.set("memberid", orderdyobject.get("memberid"));//会员ID
                bill.set("mallid", orderdyobject.get("mallid"));//商城ID
                bill.set("mobile", orderdyobject.get("mobile"));//手机
                bill.set("orderstatus", "3");//订单状态
                bill.set("shippingtype", orderdyobject.get("shippingtype"));//配送方式
                bill.set("paytype", orderdyobject.get("paytype"));//支付方式
                bill.set("paymentstatus", "3");//支付状态
                bill.set("isincludedtax", orderdyobject.get("isincludedtax"));//含税
                bill.set("billsettlecurrid", orderdyobject.get("billsettlecurrid"));//结算币别
                bill.set("localcurrid", orderdyobject.get("localcurrid"));//本位币
                bill.set("exchangeratetb", orderdyobject.get("exchangeratetb"));//汇率体系
                bill.set("exchangeratedate", orderdyobject.get("exchangeratedate"));//汇率日期
                bill.set("exchangerate", orderdyobject.get("exchangerate"));//汇率
                bill.set("billsettlecurrid", orderdyobject.get("billsettlecurrid"));//结算币别
        }
    }
}
