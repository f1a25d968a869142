// Stand-in for the platform's (kd.bos) form operation run from a form or list.
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {

    public FormOperate(String operateKey) {
        super(operateKey);
    }
}
