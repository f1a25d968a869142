/*
 * Write-back rule that keeps an order's outbound status in line with the delivered quantities
 * written back to it. For audit and unaudit on ocolmm_orders, beforeReadSourceBill adds the entry
 * fields joindelibaseqty and baseunitqty to the fields read. afterSaveSourceBill then sums those
 * fields over each order's entries, sets orderstatus from the totals, and saves the changed orders
 * again.
 */
package kd.occ.ocolmm.formplugin.botp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.botp.plugin.AbstractWriteBackPlugIn;
import kd.bos.entity.botp.plugin.args.AfterSaveSourceBillEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeReadSourceBillEventArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 订单回写订单发货累计数
 * */
public class Orders2DeliveryordWriteBackPlugin extends AbstractWriteBackPlugIn{
    private static final String JOINDELIBASEQTY = "joindelibaseqty";
    private static final String BASEUNITQTY = "baseunitqty";
    private static final String OCOLMM_ORDERSENTRY ="ocolmm_ordersentry";
    private static final String ORDERSTATUS = "orderstatus";
    private static final String OCOLMM_ORDERS = "ocolmm_orders";

    @Override
    public void beforeReadSourceBill(BeforeReadSourceBillEventArgs e) {
        super.beforeReadSourceBill(e);
        // Operation keys are compared ignoring case; any operation other than audit or unaudit
        // adds no fields and changes no status.
        String opType = this.getOpType();
        // 设置取值字段的值
        if (OCOLMM_ORDERS.equals(e.getSrcMainType().getName()) &&  "audit".equalsIgnoreCase(opType)) { // 审核
            // joindelibaseqty已发基本数量
            // baseunitqty 可发数量
            e.getFieldKeys().add(JOINDELIBASEQTY);
            // Both fields must be in the read list because afterSaveSourceBill sums them from the
            // loaded source entries.
            e.getFieldKeys().add(BASEUNITQTY);
        } else if (OCOLMM_ORDERS.equals(e.getSrcMainType().getName()) && "unaudit".equalsIgnoreCase(opType)) {// 反审核
            // 依据并列的字段，修改这两个字段的值
            e.getFieldKeys().add(JOINDELIBASEQTY);
            e.getFieldKeys().add(BASEUNITQTY);
        }
    }

    @Override
    public void afterSaveSourceBill(AfterSaveSourceBillEventArgs e) {
        super.afterSaveSourceBill(e);
        BillEntityType srcSubMainType = e.getSrcSubMainType();
        String opType = this.getOpType();
        // 回写的来源单主实体
        if (OCOLMM_ORDERS.equals(srcSubMainType.getName())) {
            // 源单数据包
            DynamicObject[] srcDataEntities = e.getSrcDataEntities();
            List<DynamicObject> bills = new ArrayList<>(16);
            // In the sums below, a null quantity on any entry would throw inside BigDecimal::add.
            if ("audit".equalsIgnoreCase(opType)) { // 审核
                for (DynamicObject srcDataEntity : srcDataEntities) {
                    // 根据基本数量和基本发货数量，求订单状态
                    DynamicObjectCollection dynamicObjectCollection = srcDataEntity.getDynamicObjectCollection(OCOLMM_ORDERSENTRY);
                    // 算出基本数量的总和
                    BigDecimal baseunitqtysum = dynamicObjectCollection.stream().map(p -> p.getBigDecimal(BASEUNITQTY)).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // 算出基本发货数量的总和
                    BigDecimal joindelibaseqtysum = dynamicObjectCollection.stream().map(p -> p.getBigDecimal(JOINDELIBASEQTY)).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // Audit compares the ordered and delivered totals. For example, entries of 10
                    // and 5 ordered against 10 and 2 delivered give 15 > 12, so the status is "4";
                    // once 15 or more is delivered, it is "5".
                    if (baseunitqtysum.compareTo(joindelibaseqtysum) > 0) {
                        // 订单状态 部分出库
                        srcDataEntity.set(ORDERSTATUS, "4");
                    } else {
                        // 订单状态 全部出库
                        srcDataEntity.set(ORDERSTATUS, "5");
                    }
                    // 回写完成之后，记得更改订单状态
                    bills.add(srcDataEntity);
                }
            } else if ("unaudit".equalsIgnoreCase(opType)) {
                for (DynamicObject srcDataEntity : srcDataEntities) {
                    DynamicObjectCollection dynamicObjectCollection = srcDataEntity.getDynamicObjectCollection(OCOLMM_ORDERSENTRY);
                    BigDecimal joindelibaseqtysum = dynamicObjectCollection.stream().map(p -> p.getBigDecimal(JOINDELIBASEQTY)).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // Unaudit looks only at the delivered total: any remaining delivered quantity
                    // keeps "4", zero returns the order to "3", and the ordered quantity is not
                    // consulted.
                    if (joindelibaseqtysum.compareTo(BigDecimal.ZERO) > 0) {
                        // 订单状态 部分出库
                        srcDataEntity.set(ORDERSTATUS, "4");
                    } else {
                        // 订单状态 未出库
                        srcDataEntity.set(ORDERSTATUS, "3");
                    }
                    bills.add(srcDataEntity);
                }
            }
            // 回写保存
            if (bills.size() > 0) {
                // Orders are saved in one call, and only when at least one was updated, which
                // happens only for audit or unaudit on ocolmm_orders.
                SaveServiceHelper.save(bills.toArray(new DynamicObject[bills.size()]));
            }
        }

    }
}
