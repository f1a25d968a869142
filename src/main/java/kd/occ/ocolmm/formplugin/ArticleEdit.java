/*
 * Edits an article whose body is written in a rich-text editor and stored in a text field of the
 * bill. beforeBindData sets the bill type and article species from the form's opening parameters.
 * beforeDoOperation copies the editor text into the stored field before save or submit, and
 * afterBindData loads the stored text back into the editor or hides the editor in view mode.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;

import org.apache.commons.lang.StringUtils;

/**
 * @description 文章编辑页面
 */
 
public class ArticleEdit extends AbstractBillPlugIn {

    public static final String OP_SAVE = "save";
    public static final String OP_SUBMIT = "submit";
    public static final String RICHTEXTEDITORAP = "richtexteditorap";
    public static final String ARTICLECONTENT_TAG = "articlecontent_tag";
    public static final String BILLTYPE = "billtype";
    public static final String ARTICLESPECIES = "articlespecies";
    public static final String OCOLMM_HELPERTYPE = "ocolmm_helptype";
    public static final String OCOLMM_NEWSLM = "ocolmm_newslm";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> param = this.getView().getFormShowParameter().getCustomParams();
        // The form must be opened with a billtype custom parameter that reads as an integer. A
        // missing value becomes "null" through String.valueOf, and parseInt then throws.
        int billtype = Integer.parseInt(String.valueOf(param.get(BILLTYPE)));
        this.getModel().setValue(BILLTYPE, billtype);
        // Type 1 sets the species to OCOLMM_HELPERTYPE and type 2 to OCOLMM_NEWSLM; other types
        // leave the species unchanged.
        switch (billtype){
            case 1:
                this.getModel().setValue(ARTICLESPECIES, OCOLMM_HELPERTYPE);
                break;
            case 2:
                this.getModel().setValue(ARTICLESPECIES, OCOLMM_NEWSLM);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        AbstractOperate operate = (AbstractOperate) e.getSource();
        String key =operate.getOperateKey();
        switch (key){
            case OP_SAVE:
            case OP_SUBMIT:
                // The copy runs before the operation, so the saved field holds the editor's
                // current text instead of an earlier value.
                RichTextEditor richTextEditor = this.getControl(RICHTEXTEDITORAP);
                String text = richTextEditor.getText();
                this.getModel().setValue(ARTICLECONTENT_TAG, text);
                break;
            default:
                break;
        }


    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String helptext = (String)this.getModel().getValue(ARTICLECONTENT_TAG);
        if(OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())){
            this.getView().setVisible(false, new String[] { RICHTEXTEDITORAP });
        } else {
            RichTextEditor richTextEditor = this.getControl(RICHTEXTEDITORAP);
            // Stored text goes into the editor only while the editor is empty, so text already in
            // it is not overwritten.
            if(StringUtils.isEmpty(richTextEditor.getText())&&StringUtils.isNotEmpty(helptext)) {
                richTextEditor.setText(helptext);
            }
        }
    }
}
