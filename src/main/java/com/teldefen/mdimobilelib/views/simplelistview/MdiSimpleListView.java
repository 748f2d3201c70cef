/*
 * Shows string labels as rows in a ListView and reports row clicks to a delegate with each row's
 * label, id and position. init stores the label and id arrays and builds an ArrayAdapter. Its row
 * views come from an optional getViewForRowAtIndex(MdiSimpleListView, int) method on the delegate,
 * found by reflection, or else from a plain TextView tagged with the item id. A click first
 * notifies the delegate and then moves a background highlight from the previously clicked row to
 * the new one.
 */
package com.teldefen.mdimobilelib.views.simplelistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MdiSimpleListView extends ListView implements AdapterView.OnItemClickListener {
    private IMdiSimpleListViewDelegate _delegate = null;
    private String[] _itemLabels = null;
    private String[] _itemIds = null;
    private ArrayAdapter<String> _adapter = null;
    /**
     * Last clicked row view, reset to white when another row is clicked.
     */
    private View _selectedRow = null;

    public MdiSimpleListView(Context context) {
        super(context);
    }

    public MdiSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets single-choice mode; callers using the others set it themselves,
     * as MdiSimpleDropDown does.
     */
    public MdiSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void init(List<String> itemLabels, List<String> itemIds, IMdiSimpleListViewDelegate delegate) {
        String[] labels = new String[itemLabels.size()];
        itemLabels.toArray(labels);

        String[] ids = new String[itemIds.size()];
        itemIds.toArray(ids);

        init(labels, ids, delegate);
    }

    /**
     * The adapter takes its row count from itemLabels, so itemIds must be at least as long.
     */
    public void init(String[] itemLabels, String[] itemIds, IMdiSimpleListViewDelegate delegate) {
        _delegate = delegate;
        _itemLabels = itemLabels;
        _itemIds = itemIds;

        _createAdapter();
        this.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the tag of the row's textview holds the item id
        TextView textView = (TextView)view;
        String itemLabel = textView.getText().toString();
        String itemId = textView.getTag().toString();

        // ArrayAdapter reports each item's position as its id, so the cast id equals the clicked
        // row's index.
        _delegate.itemSelected(this, itemLabel, itemId, (int)id);

        // force the color of the selected item so that it remains highlighted; the row chosen
        // before gets the default rows' white back
        if (_selectedRow != null) {
            _selectedRow.setBackgroundColor(Color.WHITE);
        }
        view.setBackgroundColor(0xA06DADA8);
        _selectedRow = view;
    }

    private void _createAdapter()
    {
        final MdiSimpleListView listView = this;

        // getView ignores convertView and builds a new view on every call. A view returned by the
        // delegate is used unchanged, and only a null result falls back to the styled TextView.
        _adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, _itemLabels) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;

                // check if the delegate has implemented the views for rows
                try {
                    Method getViewForRowAtIndexMethod = _delegate.getClass().getMethod("getViewForRowAtIndex", MdiSimpleListView.class, int.class);
                    view = (View)getViewForRowAtIndexMethod.invoke(_delegate, listView, position);
                } catch (IllegalAccessException e) {

                } catch (InvocationTargetException e) {

                } catch (NoSuchMethodException e) {

                }

                if (view == null) {
                    TextView textView = new TextView(getContext());

                    textView.setText(_itemLabels[position]);
                    textView.setTag(_itemIds[position]);
                    textView.setTextSize(22.0f);
                    textView.setPadding(10, 10, 10, 10);
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(Color.WHITE);
                    view = textView;
                }

                return view;
            }
        };
        this.setAdapter(_adapter);
    }
}
