package com.branelor.textonphoto.textonphoto.font;

import java.util.Comparator;

public class FontEntryComparator implements Comparator {


    /**
     * File fonts sort first, then selected entries. All other pairs compare equal, so a stable
     * sort keeps their original order.
     */
    public int compareEntries(FontEntry object1, FontEntry object2) {
        if (object1.isFile())return -1;
        if (object2.isFile())return 1;
        if (object1.isSelected())return -1;
        if (object2.isSelected())return 1;
    int result=0;
    return result;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareEntries((FontEntry)object1, (FontEntry)object2);
    }

}
