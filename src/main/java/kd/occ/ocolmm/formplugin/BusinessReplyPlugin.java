/*
 * Runs a reply form for an evaluation. The reply field gets focus on open, Cancel closes the form,
 * and Commit appends the reply to the evaluation's reply entries, saves it, returns the opening
 * parameters to the parent and closes. The evaluation id and a model name come from the form's
 * custom parameters.
 */
package kd.occ.ocolmm.formplugin;

import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.control.Control;
import kd.bos.form.field.TextEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.util.StringUtils;
import kd.occ.ocbase.common.util.UserUtil;
import kd.occ.ocbase.formplugin.base.OcbaseBasePlugin;

/**
 * @description 商家回复插件
 */

public class BusinessReplyPlugin extends OcbaseBasePlugin {

    public static final String REPLY = "reply";
    public static final String CANCEL = "cancel";
    public static final String COMMIT = "commit";
    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        // Clicks on the cancel and commit controls reach click only because they are registered
        // here.
        addClickListeners(CANCEL, COMMIT);
    }

    public void afterCreateNewData(EventObject e) {
        TextEdit detail = this.getControl(REPLY);
        detail.setFocus(true);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        switch (key){
            case CANCEL:
                this.getView().close();
                break;
            case COMMIT:
                Object reply = getModel().getValue(REPLY);
                Map<String, Object> param = this.getView().getFormShowParameter().getCustomParams();
                setEvaluateReply(reply, param);
                // The parent receives the parameters and the form closes even when nothing was
                // saved.
                this.getView().returnDataToParent(param);
                this.getView().close();
                break;
            default:
                break;
        }
    }

    /**
     * 将商家回复保存到评价的回复分录中
     * @param reply 回复内容
     * @param param 自定义参数
     */
    private void setEvaluateReply(Object reply, Map<String, Object> param) {
        Object modelName = param.get("modelName");
        // Nothing is saved unless both the model name and the reply are non-empty. The record is
        // loaded from ocolmm_itemevaluate by the id parameter, and that id must match a record,
        // since dyarr[0] is read without a length check.
        if (StringUtils.isNotEmpty(modelName) && StringUtils.isNotEmpty(reply)) {
            DynamicObject[] dyarr = BusinessDataServiceHelper.load("ocolmm_itemevaluate",
                    "ocolmm_replyentry.replycontent,ocolmm_replyentry.replydate,ocolmm_replyentry.replyers",
                    new QFilter("id", "=", param.get("id")).toArray());
            DynamicObjectCollection dycollEntry = dyarr[0].getDynamicObjectCollection("ocolmm_replyentry");
            DynamicObjectType type = dycollEntry.getDynamicObjectType();
            // A new row of the entry collection's own type gets the reply text, the current time
            // and the current user, and the whole loaded record is then saved.
            DynamicObject entry = new DynamicObject(type);
            entry.set("replycontent", reply);
            entry.set("replydate", new Date());
            entry.set("replyers", UserUtil.getUserID());
            dycollEntry.add(entry);
            SaveServiceHelper.save(dyarr);
        }
    }

}
