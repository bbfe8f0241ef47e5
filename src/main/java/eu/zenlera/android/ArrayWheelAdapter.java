/*
 * Adapts a fixed array to a wheel widget's text adapter, turning each item into the text shown at
 * its index; getPosition maps an item back to its index.
 */
package eu.zenlera.android;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T items[];
    private int gravity;

    public ArrayWheelAdapter(Context context, T items[], int gravity) {
        super(context);
        this.items = items;
        this.gravity = gravity;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        // An index outside 0..length-1 yields null rather than throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items are shown unchanged; any other type shows its toString().
            if (item instanceof CharSequence) {
                text = (CharSequence) item;
            } else {
                text = item.toString();
            }
        }
        return text;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    /**
     * Linear search with equals on the argument: returns the first matching index, e.g. 1 for "b"
     * in {"a","b","b"}, or -1 when absent.
     */
    public int getPosition(T item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

}
