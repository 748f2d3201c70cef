/*
 * Callback an MdiSimpleDropDown uses to report the row the user picked.
 */
package com.teldefen.mdimobilelib.views.simpledropdown;

public interface IMdiSimpleDropDownDelegate {
    public void itemSelected(MdiSimpleDropDown dropdown, String itemLabel, String itemId, int rowIndex);
}
