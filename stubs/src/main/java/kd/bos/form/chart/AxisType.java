// Stand-in for the platform's (kd.bos) chart axis types.
package kd.bos.form.chart;

public enum AxisType {
    category, value
}
