/*
 * Builds a collapsible single-choice picker: a button that, when tapped, is hidden and replaced by
 * an MdiSimpleListView of labels. A row tap collapses the list again and reports the choice. init
 * must run once the layout holding the mdiDdButton and mdiDdListView children exists, since it
 * looks both up and wires them. The dropdown is the list's delegate, so row clicks and row-view
 * requests pass through it to its own delegate. The optional listWillActivate and
 * getViewForRowAtIndex callbacks are found by reflection and skipped when the delegate lacks them.
 */
package com.teldefen.mdimobilelib.views.simpledropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.teldefen.mdimobilelib.R;
import com.teldefen.mdimobilelib.views.simplelistview.IMdiSimpleListViewDelegate;
import com.teldefen.mdimobilelib.views.simplelistview.MdiSimpleListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MdiSimpleDropDown extends LinearLayout implements IMdiSimpleListViewDelegate {
    // object properties/instance variables
    private ImageButton             _button = null;
    private MdiSimpleListView       _listView = null;
    private IMdiSimpleDropDownDelegate     _delegate = null;
    private String[]                _itemLabels = null;
    private String[]                _itemIds = null;
    private int                     _selectedItemPosition = 0;

    // constructors
    public MdiSimpleDropDown(Context context) {
        super(context);
    }

    public MdiSimpleDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MdiSimpleDropDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // public instance methods
    public void init(ArrayList<String> itemLabels, ArrayList<String> itemIds, int selectedItemPosition, IMdiSimpleDropDownDelegate delegate) {
        String[] labels = new String[itemLabels.size()];
        itemLabels.toArray(labels);

        String[] ids = new String[itemIds.size()];
        itemIds.toArray(ids);

        init(labels, ids, selectedItemPosition, delegate);
    }

    public void init(String[] itemLabels, String[] itemIds, int selectedItemPosition, IMdiSimpleDropDownDelegate delegate) {
        final MdiSimpleDropDown dropDown = this;

        // get the views
        _button = this.findViewById(R.id.mdiDdButton);
        _listView = this.findViewById(R.id.mdiDdListView);

        // store the init values
        _delegate = delegate;
        _itemIds = itemIds;
        _itemLabels = itemLabels;
        _selectedItemPosition = selectedItemPosition;

        // setup the _listView
        _listView.init(itemLabels, itemIds, this);
        // The list's delegate is this dropdown, so its row clicks come back through itemSelected
        // below.
        _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // select item in _listView
        this.setSelectedItem(_selectedItemPosition);

        // set the listener for the _button
        _button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dropDown._buttonClicked();
            }
        });

        // make sure that its hidden initially
        _listView.setVisibility(View.GONE);
    }

    public MdiSimpleListView getListView() {
        return _listView;
    }

    /**
     * Swaps the button for the open list, then calls listWillActivate(MdiSimpleDropDown) on the
     * delegate if it declares that public method. getMethod sees only public methods, and a
     * missing method is ignored.
     */
    private void _buttonClicked() {
        _listView.setVisibility(View.VISIBLE);
        _button.setVisibility(View.GONE);

        try {
            Method listWillActivateMethod = _delegate.getClass().getMethod("listWillActivate", MdiSimpleDropDown.class);
            listWillActivateMethod.invoke(_delegate, this);
        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (NoSuchMethodException e) {

        }
    }

    /**
     * ListView.setSelection only moves the list to this index and doesn't fire the click listener,
     * so no delegate hears about it, including the starting position passed by init.
     */
    public void setSelectedItem(int index) {
        // select item in _listView
        _listView.setSelection(index);
    }

    // implementation of IMdiSimpleListViewDelegate interface
    public void itemSelected(MdiSimpleListView listView, String itemLabel, String itemId, int rowIndex) {
        // Collapses the list back to the button before recording the selection and notifying the
        // delegate.
        _listView.setVisibility(View.GONE);
        _button.setVisibility(View.VISIBLE);

        // select item in this dropdown
        this.setSelectedItem(rowIndex);

        // The delegate receives the label and id that the list read from the clicked row, and
        // rowIndex as the row's position.
        _delegate.itemSelected(this, itemLabel, itemId, rowIndex);
    }

    /**
     * Called by the list, through reflection, for each row it draws. It looks up
     * getViewForRowAtIndex(MdiSimpleDropDown, int) on this dropdown's delegate and returns that
     * view. When the delegate lacks the method it returns null, and the list then builds its
     * default text row.
     */
    public View getViewForRowAtIndex(MdiSimpleListView listView, int rowIndex) {
        View view = null;

        // see if the callback is implemented
        try {
            Method getViewForRowAtIndexMethod = _delegate.getClass().getMethod("getViewForRowAtIndex", MdiSimpleDropDown.class, int.class);
            view = (View)getViewForRowAtIndexMethod.invoke(_delegate, this, rowIndex);
        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (NoSuchMethodException e) {

        }

        return view;
    }
}
