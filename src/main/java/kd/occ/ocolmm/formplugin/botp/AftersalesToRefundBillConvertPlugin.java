/*
 * Fills the refund amount of refund bills created from after-sales bills during conversion. For
 * each ocolmm_refundbill target, afterConvert finds a receipt for the same order flagged isreceipt
 * and takes its payment type. It then searches the linked after-sales bill's refund entries for a
 * row whose collection type has that id. That row's realrefundamount becomes both refundamount and
 * lcrefundamount.
 */
package kd.occ.ocolmm.formplugin.botp;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class AftersalesToRefundBillConvertPlugin extends AbstractConvertPlugIn {
    @Override
    public void afterConvert(AfterConvertEventArgs e){
        ExtendedDataEntitySet entitySet = e.getTargetExtDataEntitySet();
        ExtendedDataEntity[] entities = entitySet.FindByEntityKey("ocolmm_refundbill");
        Map<String, DynamicProperty> fldProperties = e.getFldProperties();
        fldProperties.get("billno").getDefaultValue();
        //当前用户ID
        Long.parseLong(RequestContext.get().getUserId());
        for (ExtendedDataEntity entity : entities) {
            DynamicObject bill = (DynamicObject) entity.getDataEntity();
            //退货单订单内码
            Long orderid = ((DynamicObject) bill.get("orderid")).getLong("id");
            //筛选收款单过滤条件
            QFilter receiptsQF=new QFilter("orderid","=",orderid);
            // Only receipts of this order with isreceipt true are considered.
            receiptsQF.and("isreceipt","=",true);
            //查询收款单
            DynamicObject dynamicObject=QueryServiceHelper.queryOne("ocolmm_receipts","paytypeid",receiptsQF.toArray());
            // If no receipt matches, the bill keeps the amounts the conversion produced and the
            // after-sales bill is not loaded.
            if(!ObjectUtils.isEmpty(dynamicObject)){
                //支付单ID
                Long paytypeid=dynamicObject.getLong("paytypeid");
                //售后单内码
                Long aftersalesid = ((DynamicObject) bill.get("aftersalesid")).getLong("id");
                //售后单实体
                DynamicObject aftersalesDY=BusinessDataServiceHelper.loadSingle(aftersalesid,"ocolmm_aftersales");
                //退款分录
                DynamicObjectCollection asrefundentryDYCOLL=aftersalesDY.getDynamicObjectCollection("ocolmm_asrefundentry");
                //遍历退款分录，取实退金额
                BigDecimal realrefundamount = BigDecimal.ZERO;
                // If several entries share the payment type, the last one wins; if none does, both
                // amounts become zero. For example, entries with collection types 7 and 9 and a
                // receipt payment type of 9 give the second entry's amount.
                for(DynamicObject entry:asrefundentryDYCOLL){
                    Long collectiontypeID=((DynamicObject)entry.get("collectiontype")).getLong("id");
                    if(Long.compare(paytypeid,collectiontypeID)==0){
                        realrefundamount=entry.getBigDecimal("realrefundamount");
                    }
                }
                //字段赋值
                bill.set("refundamount",realrefundamount);
                bill.set("lcrefundamount",realrefundamount);
            }
        }
    }
}
