// Stand-in for the platform's (kd.bos) form view: what the plug-ins call on getView(). host.Form and
// host.ListForm implement it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    <T extends kd.bos.form.control.Control> T getControl(String key);

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    void showMessage(String message);

    void showErrMessage(String message, String title);

    void showErrorNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void updateView();

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void close();

    void returnDataToParent(Object data);
}
