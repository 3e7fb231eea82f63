// Stand-in for the colour picker library com.rarepebble.colorpicker, which no registry here
// serves: the observer that ColorPickerView tells of each picked colour.
package com.rarepebble.colorpicker;

public interface a {
    void b(c color);
}
