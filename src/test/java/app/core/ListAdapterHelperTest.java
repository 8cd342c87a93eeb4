/*
 * Checks under Robolectric that ListAdapterHelper takes its row count from the callbacks'
 * getListSize. It also checks that notifyChanged makes a RecyclerView pick up a new size and bind
 * the added row.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdapterHelperTest {
    /**
     * getListSize reads this field on every call, so changing it and then calling notifyChanged
     * acts as the list growing from 2 to 3 rows.
     */
    private int size = 2;

    @Test
    public void rowsFollowTheCallbacksSizeAfterNotifyChanged() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        ListAdapterHelper adapter = new ListAdapterHelper(new ListAdapterCallbacks() {
            public int getListSize() {
                return size;
            }

            public ListItemHolder onCreateHolder() {
                TextView text = new TextView(list.getContext());
                return new ListItemHolder(text, text);
            }

            public void onBindHolder(ListItemHolder holder, int position) {
                ((TextView) holder.item).setText("row " + position);
            }
        });
        list.setAdapter(adapter);
        // The list is attached to no window, so nothing lays it out; measuring and laying it out
        // by hand forces the RecyclerView to create and bind its visible rows.
        layout(list);
        assertEquals(2, list.getChildCount());
        size = 3;
        adapter.notifyChanged();
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("row 2", ((TextView) list.getChildAt(2)).getText().toString());
    }

    private static void layout(View view) {
        // An exact 400 by 800 frame is tall enough for all three one-line rows, so getChildCount
        // matches the list size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }
}
