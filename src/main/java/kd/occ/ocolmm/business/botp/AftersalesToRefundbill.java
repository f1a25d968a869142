package kd.occ.ocolmm.business.botp;

/**
 * 售后单下推退款单（售后单编辑界面只创建其实例）
 */
public class AftersalesToRefundbill {
}
