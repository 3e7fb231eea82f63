/*
 * Orders file-backed fonts before asset fonts and, within each group, selected before unselected;
 * other pairs compare equal, so a stable sort keeps their list order.
 */
package com.branelor.textonphoto.textonphoto.font;

import java.util.Comparator;

public class FontEntryComparator implements Comparator<FontEntry> {


    public int compareEntries(FontEntry object1, FontEntry object2) {
        if (object1.isFile() != object2.isFile())return object1.isFile() ? -1 : 1;
        if (object1.isSelected() != object2.isSelected())return object1.isSelected() ? -1 : 1;
    return 0;
    }

    @Override
    public int compare(FontEntry object1, FontEntry object2) {
        return compareEntries(object1, object2);
    }

}
