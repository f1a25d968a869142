/*
 * Embeds the sales ranking form in this card's content container. It passes the current filters to
 * that form as custom parameters: datarange, orderby and the keys of the selected malls. The form
 * is shown when new data is created and shown again after every property change, so each filter
 * change reloads the ranking with freshly built parameters.
 */
package kd.occ.ocolmm.formplugin.home;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

public class SalesRankingEdit extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter param = new FormShowParameter();
        param.setFormId("ocolmm_salesranking");
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey("content");
        param.setCustomParams(this.buildParam());
        this.getView().showForm(param);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        FormShowParameter param = new FormShowParameter();
        param.setFormId("ocolmm_salesranking");
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey("content");
        param.setCustomParams(this.buildParam());
        this.getView().showForm(param);
    }

    /**
     * Reads datarange and orderby with toString, so both must hold a value; mall keys are
     * collected as strings, and an empty selection passes an empty list, which the ranking list
     * treats as all malls.
     */
    private Map<String, Object>  buildParam(){
        Map<String, Object>  result = new HashMap<>();
        String datarange = this.getModel().getValue("datarange").toString();

        DynamicObjectCollection malls = this.getModel().getDataEntity().getDynamicObjectCollection("mall");
        List<String> branchList = new ArrayList<String>();
        for(DynamicObject mall : malls){
           branchList.add(mall.getDynamicObject("fbasedataid").getPkValue().toString());
        }

        String orderby = this.getModel().getValue("orderby").toString();

        result.put("datarange", datarange);

        result.put("orderby", orderby);

       result.put("mall", branchList);

       return result;
    }

}
