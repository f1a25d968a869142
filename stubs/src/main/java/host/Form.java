// The stand-in host's form: opens a form from its metadata, creates its plug-ins and fires their events,
// records what the view shows, and offers the user's actions (the driver for runs and tests).
package host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.Video;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;

public class Form implements IFormView {
    protected final FormShowParameter parameter;
    protected final JSONObject meta;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Boolean> visible = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<String> messages = new ArrayList<>();
    private final List<IFormView> children = new ArrayList<>();
    private Model model;
    private Object returnedData;
    private boolean closed;

    protected Form(FormShowParameter parameter) {
        this.parameter = parameter;
        this.meta = Meta.read(parameter.getFormId());
    }

    /** Opens a new bill of that form. */
    public static Form open(String formId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        return open(p);
    }

    /** Opens a stored bill of that form in a status, with custom params. */
    public static Form open(String formId, Object pk, OperationStatus status, Map<String, Object> params) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(formId);
        p.setPkId(pk);
        p.setStatus(status);
        if (params != null) {
            p.setCustomParams(new HashMap<>(params));
        }
        return open(p);
    }

    /** Opens the form a show parameter names: a list for a ListShowParameter, else a form (a bill by its pk). */
    public static IFormView show(FormShowParameter p) {
        return p instanceof ListShowParameter ? ListForm.open((ListShowParameter) p) : open(p);
    }

    public static Form open(FormShowParameter p) {
        Form form = new Form(p);
        Object pk = p instanceof BillShowParameter ? ((BillShowParameter) p).getPkId() : null;
        DynamicObject stored = pk == null ? null : Store.get(p.getFormId(), pk);
        boolean isNew = stored == null;
        form.model = new Model(Meta.type(p.getFormId()), stored, form.meta.getJSONObject("defaults"), form::firePropertyChanged);
        form.createPlugins(Meta.list(form.meta, "plugins"));
        EventObject e = new EventObject(form);
        form.plugins.forEach(pl -> pl.registerListener(e));
        form.plugins.forEach(pl -> {
            if (isNew) {
                pl.afterCreateNewData(e);
            } else {
                pl.afterLoadData(e);
            }
        });
        form.plugins.forEach(pl -> pl.beforeBindData(e));
        form.plugins.forEach(pl -> pl.afterBindData(e));
        return form;
    }

    protected void createPlugins(List<String> classNames) {
        for (String className : classNames) {
            AbstractFormPlugin plugin = Meta.plugin(className);
            plugin.setView(this);
            plugins.add(plugin);
        }
    }

    private void firePropertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs args) {
        plugins.forEach(pl -> pl.propertyChanged(args));
    }

    // ---- the user's actions ----

    public Form set(String key, Object value) {
        model.setValue(key, value);
        return this;
    }

    public Form set(String key, Object value, int row) {
        model.setValue(key, value, row);
        return this;
    }

    public Object get(String key) {
        return model.getValue(key);
    }

    public Object get(String key, int row) {
        return model.getValue(key, row);
    }

    /** Adds an entry row, as the user's "add row" does, and makes it the current one. */
    public int addRow(String entryKey) {
        return model.createNewEntryRow(entryKey);
    }

    public void type(String editorKey, String text) {
        RichTextEditor editor = getControl(editorKey);
        editor.setText(text);
    }

    public void selectRows(String gridKey, int... rows) {
        EntryGrid grid = getControl(gridKey);
        grid.selectRows(rows);
    }

    /**
     * Every plug-in's itemClick receives the event, whether or not it registered as an item-click
     * listener; the platform calls only the listeners a toolbar holds.
     */
    public void clickItem(String itemKey) {
        ItemClickEvent evt = new ItemClickEvent(this, itemKey, itemKey);
        new ArrayList<>(plugins).forEach(pl -> pl.itemClick(evt));
    }

    public void click(String key) {
        Control control = getControl(key);
        EventObject evt = new EventObject(control);
        for (Object listener : new ArrayList<>(control.getClickListeners())) {
            ((AbstractFormPlugin) listener).click(evt);
        }
    }

    /**
     * Runs an operation; false when a plug-in cancelled it. save/submit/audit/unaudit store the bill; one the
     * metadata's "operations" names as "newentry:<entry>" adds a row at the end of that entry.
     */
    public boolean operate(String opKey) {
        FormOperate op = new FormOperate(opKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(op);
        plugins.forEach(pl -> pl.beforeDoOperation(before));
        if (before.isCancel()) {
            return false;
        }
        runHostPart(opKey);
        // afterDoOperation always gets a successful result here, whatever the host's part did; the
        // platform passes the operation's actual result, which can report failure.
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(op, opKey, new OperationResult(true));
        plugins.forEach(pl -> pl.afterDoOperation(after));
        return true;
    }

    /** The host's own part of an operation, between beforeDoOperation and afterDoOperation. */
    protected void runHostPart(String opKey) {
        JSONObject operations = meta.getJSONObject("operations");
        String type = operations == null ? null : operations.getString(opKey);
        if (type != null && type.startsWith("newentry:")) {
            model.createNewEntryRow(type.substring("newentry:".length()));
        }
        Operations.run(opKey, model.getDataEntity());
    }

    /** Opens a field's F7 picker (row -1: the entry's current row); null when a listener cancelled it. */
    public ListForm f7(String fieldKey) {
        return f7(fieldKey, -1);
    }

    public ListForm f7(String fieldKey, int row) {
        BasedataEdit edit = getControl(fieldKey);
        DynamicProperty property = Meta.property(model.getType(), fieldKey);
        ListShowParameter lp = new ListShowParameter();
        lp.setFormId(property.getFieldType().replace("multi:", ""));
        lp.getOpenStyle().setShowType(kd.bos.form.ShowType.Modal);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, property, row, lp);
        for (BeforeF7SelectListener listener : edit.getF7Listeners()) {
            listener.beforeF7Select(event);
        }
        return event.isCancel() ? null : ListForm.open(lp);
    }

    public void clickLink(String gridKey, String fieldName, int row) {
        EntryGrid grid = getControl(gridKey);
        HyperLinkClickEvent event = new HyperLinkClickEvent(grid, fieldName, row);
        for (HyperLinkClickListener listener : grid.getHyperListeners()) {
            listener.hyperLinkClick(event);
        }
    }

    // ---- what the view shows ----

    public List<String> messages() {
        return messages;
    }

    public String lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public List<IFormView> children() {
        return children;
    }

    public Object returnedData() {
        return returnedData;
    }

    public boolean isClosed() {
        return closed;
    }

    public List<AbstractFormPlugin> plugins() {
        return plugins;
    }

    // ---- IFormView ----

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    protected Control createControl(String key) {
        JSONObject declared = meta.getJSONObject("controls");
        String kind = declared == null ? null : declared.getString(key);
        if (kind != null) {
            switch (kind) {
                case "richtext": return new RichTextEditor(key);
                case "label": return new Label(key);
                case "video": return new Video(key);
                case "chart": return new PointLineChart(key);
                case "billlist": return new BillList(key);
                case "text": return new TextEdit(key);
                default: return new Control(key);
            }
        }
        if (model != null && model.getType().getEntries().containsKey(key)) {
            return new EntryGrid(key);
        }
        DynamicProperty property = model == null ? null : Meta.property(model.getType(), key);
        if (property != null) {
            String t = property.getFieldType();
            boolean simple = List.of("text", "int", "long", "decimal", "boolean", "date").contains(t);
            return simple ? new TextEdit(key) : new BasedataEdit(key);
        }
        return new Control(key);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void showErrMessage(String message, String title) {
        // The title is dropped and only the message text is recorded, where the platform shows the
        // text in an error dialog under that title.
        messages.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add(message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    /**
     * Does nothing here, unlike the platform, which sends the model's current data to the client
     * view.
     */
    @Override
    public void updateView() {
    }

    /**
     * Also a no-op, where the platform refreshes that one control on the client.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void showForm(FormShowParameter p) {
        IFormView child = show(p);
        if (child instanceof Form) {
            ((Form) child).parent = this;
        }
        children.add(child);
    }

    private Form parent;

    public Form parent() {
        return parent;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void returnDataToParent(Object data) {
        // The data only stays on this form; no closedCallBack is fired on the parent's plug-ins,
        // as the platform does when the child closes after returning data.
        returnedData = data;
    }
}
