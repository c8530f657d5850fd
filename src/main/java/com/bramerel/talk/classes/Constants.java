/*
 * App-wide static values: an app title, two string keys, and a mutable ad counter that any class
 * can change.
 */
package com.bramerel.talk.classes;

public class Constants {
    public static int mColorAdCount = 1;
    public static String APPNAME = "Photo Talk";
    public static String INPUT_TEXT = "text";
    public static String INPUT_TEXT_POSITION = "input_edit_position";

}
