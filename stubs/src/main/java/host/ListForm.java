// The stand-in host's list: opens over an entity with the metadata's list plug-ins (and the custom ones a
// picker added), fires setFilter and beforeCreateListDataProvider, and shows the stored rows that pass.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public class ListForm extends Form {
    private final List<QFilter> filters = new ArrayList<>();

    private ListForm(ListShowParameter parameter) {
        super(parameter);
    }

    /** Opens the list of an entity, as a user opens it from the menu, with custom params. */
    public static ListForm open(String entity, java.util.Map<String, Object> params) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId(entity);
        if (params != null) {
            p.getCustomParams().putAll(params);
        }
        return open(p);
    }

    public static ListForm open(ListShowParameter p) {
        ListForm list = new ListForm(p);
        List<String> classes = new ArrayList<>(Meta.list(list.meta, "listPlugins"));
        classes.addAll(p.getCustPlugins());
        list.createPlugins(classes);
        EventObject e = new EventObject(list);
        list.plugins.forEach(pl -> pl.registerListener(e));
        if (p.getListFilterParameter().getFilter() != null) {
            list.filters.add(p.getListFilterParameter().getFilter());
        }
        list.filters.addAll(p.getListFilterParameter().getQFilters());
        SetFilterEvent setFilter = new SetFilterEvent(list);
        BeforeCreateListDataProviderArgs provider = new BeforeCreateListDataProviderArgs(list);
        for (AbstractFormPlugin pl : list.plugins) {
            if (pl instanceof AbstractListPlugin) {
                ((AbstractListPlugin) pl).setFilter(setFilter);
            }
        }
        list.filters.addAll(setFilter.getQFilters());
        list.filters.addAll(setFilter.getCustomQFilters());
        for (AbstractFormPlugin pl : list.plugins) {
            if (pl instanceof AbstractListPlugin) {
                ((AbstractListPlugin) pl).beforeCreateListDataProvider(provider);
            }
        }
        return list;
    }

    public List<QFilter> filters() {
        return filters;
    }

    /** The stored rows of the entity that pass the list's filters. */
    public List<DynamicObject> rows() {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : Store.rows(parameter.getFormId())) {
            // Rows are matched in memory against every collected filter; the platform's list hands
            // its filters to a database query instead.
            if (filters.stream().allMatch(f -> f.test(row))) {
                out.add(row);
            }
        }
        return out;
    }

    public List<Object> ids() {
        List<Object> ids = new ArrayList<>();
        rows().forEach(r -> ids.add(r.getPkValue()));
        return ids;
    }

    public void select(Object... pks) {
        BillList list = getControl("billlistap");
        list.getSelectedRows().clear();
        Arrays.stream(pks).forEach(pk -> list.getSelectedRows().add(new ListSelectedRow(pk)));
    }

    /** An operation on a list runs on its selected rows. */
    @Override
    protected void runHostPart(String opKey) {
        BillList list = getControl("billlistap");
        for (Object pk : list.getSelectedRows().getPrimaryKeyValues()) {
            DynamicObject row = Store.get(parameter.getFormId(), pk);
            if (row != null) {
                Operations.run(opKey, row);
            }
        }
    }

    /** Opens a bill from the list (a new one when pk is null): beforeShowBill, then the bill form. */
    public Form openBill(Object pk) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(parameter.getFormId());
        p.setPkId(pk);
        p.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(this, p);
        for (AbstractFormPlugin pl : plugins) {
            if (pl instanceof AbstractListPlugin) {
                ((AbstractListPlugin) pl).beforeShowBill(e);
            }
        }
        Form bill = Form.open(p);
        children().add(bill);
        return bill;
    }

    @Override
    protected Control createControl(String key) {
        return "billlistap".equals(key) ? new BillList(key) : new Control(key);
    }
}
