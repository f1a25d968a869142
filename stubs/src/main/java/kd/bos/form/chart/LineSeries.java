// Stand-in for the platform's (kd.bos) line series of a point-line chart.
package kd.bos.form.chart;

public class LineSeries {
    private final String name;
    private Number[] data = new Number[0];

    public LineSeries(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Number[] getData() {
        return data;
    }

    public void setData(Number[] data) {
        this.data = data;
    }
}
