// Stand-in for the platform's (kd.bos) form status.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
