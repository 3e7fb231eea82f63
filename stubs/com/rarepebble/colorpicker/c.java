// Stand-in for the colour picker library com.rarepebble.colorpicker, which no registry here
// serves: the colour that ColorPickerView hands to its observers.
package com.rarepebble.colorpicker;

public class c {
}
