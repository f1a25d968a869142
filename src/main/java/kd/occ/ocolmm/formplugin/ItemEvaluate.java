/*
 * In view mode, hides the attachment panel and plays the evaluation's first attachment in the
 * video control.
 */
package kd.occ.ocolmm.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.ext.form.control.Video;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.occ.ocbase.formplugin.base.OcbaseBasePlugin;

/**
 * 商品评价
 */
public class ItemEvaluate extends OcbaseBasePlugin {
	private static final String OCOLMM_ITEMEVALUATE = "ocolmm_itemevaluate";
	
	@Override
	public void afterLoadData(EventObject e) {
		if (this.isView()) {
			this.setDisVisible(new String[] { "attachmentpanel" });
			String attachurl = "";
			Object pkId = this.getModel().getDataEntity().getPkValue();
			List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(OCOLMM_ITEMEVALUATE,
					pkId, "attachmentpanel");
			// Only the first attachment's url is used; with no attachments, the video source is
			// left unset.
			if (attachments.size() > 0) {
				attachurl = (String) attachments.get(0).get("url");
				Video video = this.getControl("video");
				video.setSrc(attachurl);
			}
		}
	}
}
