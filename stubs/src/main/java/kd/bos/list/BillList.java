// Stand-in for the platform's (kd.bos) bill list control: the rows the user selected.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public BillList(String key) {
        super(key);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }
}
