// Stand-in for the platform's (kd.bos) point-line chart control: axes and series, kept for reading.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class PointLineChart extends Control {
    private Axis xAxis;
    private Axis yAxis;
    private final List<LineSeries> series = new ArrayList<>();

    public PointLineChart(String key) {
        super(key);
    }

    public Axis createXAxis(String name, AxisType type) {
        xAxis = new Axis(name, type);
        return xAxis;
    }

    public Axis createYAxis(String name, AxisType type) {
        yAxis = new Axis(name, type);
        return yAxis;
    }

    public LineSeries createSeries(String name) {
        LineSeries s = new LineSeries(name);
        series.add(s);
        return s;
    }

    public void clearData() {
        series.clear();
        xAxis = null;
        yAxis = null;
    }

    /**
     * Does nothing in this stub, whereas the platform's refresh sends the chart's axes and series
     * to the client.
     */
    public void refresh() {
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public List<LineSeries> getSeries() {
        return series;
    }
}
