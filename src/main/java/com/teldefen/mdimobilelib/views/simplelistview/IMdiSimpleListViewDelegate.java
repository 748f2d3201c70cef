/*
 * Callback through which MdiSimpleListView reports each row click with its label, id and index.
 */
package com.teldefen.mdimobilelib.views.simplelistview;

public interface IMdiSimpleListViewDelegate {
    public void itemSelected(MdiSimpleListView listView, String itemLabel, String itemId, int rowIndex);
}
