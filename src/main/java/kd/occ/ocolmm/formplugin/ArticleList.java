package kd.occ.ocolmm.formplugin;

import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * @description 文章列表页面
 */

public class ArticleList extends AbstractListPlugin {


    /**
     * setFilter sets this field and beforeShowBill reads it, each list its own. It stays null until
     * the list filter has run.
     */
    private String BILLTYPE;

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        BillShowParameter showParameter = e.getParameter();
        showParameter.setCustomParam("billtype", BILLTYPE);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        Map<String, Object> param = this.getView().getFormShowParameter().getCustomParams();
        BILLTYPE = (String) param.get("billtype");
        // The billtype filter is added both to the list's own filters and as a custom filter.
        QFilter qfilter = new QFilter("billtype", "=", BILLTYPE);
        List<QFilter> filters = e.getQFilters();
        filters.add(qfilter);
        e.addCustomQFilter(qfilter);
        super.setFilter(e);
    }


}
