// Stand-in for the platform's (kd.bos) entry grid: the selected rows and the hyperlink listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();

    public EntryGrid(String key) {
        super(key);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void selectRows(int... rows) {
        this.selectRows = rows;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperListeners() {
        return hyperListeners;
    }
}
