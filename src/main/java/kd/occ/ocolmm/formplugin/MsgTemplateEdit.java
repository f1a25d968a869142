/*
 * Keeps the rich-text template body in the templatecontent_tag field and presets the key fields of
 * a new template from the caller's params. Before save or submit, the editor text is copied into
 * the field. In view mode, the editor is filled back from the field when the editor is empty.
 * Before binding, the custom params from the opening form are read, and when issetvalue is 1 the
 * node, mall and send type are written into the model.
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

public class MsgTemplateEdit extends AbstractBillPlugIn {
	
	public static final String OP_SAVE = "save";
	public static final String OP_SUBMIT = "submit";
	public static final String RICHTEXTEDITORAP= "richtexteditorap";
	public static final String TEMPLATECONTENT = "templatecontent";
	public static final String TEMPLATECONTENT_TAG = "templatecontent_tag";
	public static final String HTMLAP = "htmlap";
	
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs e) {
		super.beforeDoOperation(e);
		String key = ((AbstractOperate) e.getSource()).getOperateKey();
        // submit falls through to save, so both copy the editor text, and every other operation
        // leaves the field unchanged.
        switch (key) {
	        case OP_SUBMIT:
	        case OP_SAVE: {
	        	RichTextEditor  richTextEditor=this.getControl(RICHTEXTEDITORAP);
	        	String text = richTextEditor.getText();
	        	this.getModel().setValue(TEMPLATECONTENT_TAG, text);
	        }
        }
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String helptext = (String) this.getModel().getValue(TEMPLATECONTENT_TAG);
		// The field is restored into the editor only when viewing, and only when the editor has no
		// text while the field does.
		if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
			// 查看
			RichTextEditor  richTextEditor=this.getControl(RICHTEXTEDITORAP);
			if(StringUtils.isEmpty(richTextEditor.getText())&& StringUtils.isNotEmpty(helptext)) {
				richTextEditor.setText(helptext);
			}
		}
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		Map<String,Object> param = this.getView().getFormShowParameter().getCustomParams();
		// All four params must be present: a missing key fails on toString or unboxing, and
		// msgTypeId must arrive as a Long for the cast. mallid is parsed from its text form, so it
		// accepts any numeric type.
		Long mallid = Long.valueOf(param.get("mallid").toString());
		Long msgTypeId = (Long)param.get("msgTypeId");
		String terminaltype = param.get("terminaltype").toString();
		int issetvalue = (Integer) param.get("issetvalue");
		// With issetvalue 0, as when an existing template is opened, the loaded record's values
		// are left untouched.
		if(issetvalue == 1) {
			this.getModel().setValue("messagenodeid", msgTypeId);
			this.getModel().setValue("mallid", mallid);
			this.getModel().setValue("sendtype", terminaltype);
		}

	}

}
