/*
 * Adds a reply action to an evaluation list. For the first selected evaluation, it checks that the
 * record still exists and has status C, then opens the reply form modally with the evaluation's id
 * and the list's model name. BusinessReplyPlugin reads these same two parameters.
 */
package kd.occ.ocolmm.formplugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.formplugin.base.OcbaseListPlugin;

/**
 * @description 评论管理回复插件
 */

public class EvaluateReplyListPlugin extends OcbaseListPlugin {

    private final static String BUT_REPLY = "reply";
    private final static String OCOLMM_EVALUATE_REPLY = "ocolmm_evaluate_reply";
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getOperationKey();
        switch (key){
            case BUT_REPLY:
                // Only the first selected id is used; any further selections are ignored.
                Object evaluateId = getSelectedIds(true)[0];
                Map<String, Object> param = new HashMap<>(4);
                DynamicObject evaluate = QueryServiceHelper.queryOne(getModelName(),"billstatus", new QFilter("id","=",evaluateId).toArray());
                if (evaluate == null) {
                    this.getView().showMessage(ResManager.loadKDString("评价不存在，请刷新", "EvaluateReplyListPlugin_0", "occ-ocolmm-formplugin", new Object[0]));
                    break;
                }
                String billstatus = evaluate.getString("billstatus");
                // Any status other than C, including a missing status, stops with a message and
                // opens nothing.
                if (!"C".equals(billstatus)){
                    this.getView().showMessage(ResManager.loadKDString("已审核状态的评价才能回复！", "EvaluateReplyListPlugin_1", "occ-ocolmm-formplugin", new Object[0]));
                    break;
                }
                param.put("id", evaluateId);
                param.put("modelName", getModelName());
                // The close callback is keyed "reply", so the form's result comes back to this
                // plugin under the same key as the button.
                showForm(OCOLMM_EVALUATE_REPLY, param, new CloseCallBack(EvaluateReplyListPlugin.this, BUT_REPLY), ShowType.Modal);
                break;
            default:
                break;
        }
    }
}
