/*
 * Keeps a plain-text copy of a rich-text help field in a separate model field. Before save or
 * submit, the editor text is written to helpcontenttext_tag. After data binding, view mode hides
 * the editor, while other modes refill an empty editor from that stored copy.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.util.StringUtils;

public class HelpEdit extends AbstractBasePlugIn {
	
	public static final String OP_SAVE = "save";
	public static final String OP_SUBMIT = "submit";
	public static final String HELPCONTENT = "helpcontent";
	public static final String HELPCONTENTTEXT_TAG = "helpcontenttext_tag";
	
	@Override
	 public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        String key=((AbstractOperate)e.getSource()).getOperateKey();
        switch (key) {
	        case OP_SAVE:
	        case OP_SUBMIT: {
			    RichTextEditor richTextEditor = this.getControl(HELPCONTENT);
			    String text=richTextEditor.getText();
			    // This runs before the operation goes ahead, so the copied text is part of the
			    // data being saved or submitted.
			    this.getModel().setValue(HELPCONTENTTEXT_TAG, text);
			    break;
		    }
	        default:
	        	break;
        }
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String helptext=(String)this.getModel().getValue(HELPCONTENTTEXT_TAG);
		if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
			//查看状态下隐藏富文本控件
			this.getView().setVisible(false, new String[] { HELPCONTENT });
		}
		else {
			RichTextEditor richTextEditor = this.getControl(HELPCONTENT);
			// The editor is refilled only when it is empty and stored text exists, so content
			// already in the editor is not overwritten.
			if (StringUtils.isEmpty(richTextEditor.getText()) && StringUtils.isNotEmpty(helptext)) {
				richTextEditor.setText(helptext);
			}			
		}
	}
}
