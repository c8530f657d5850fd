/*
 * A callback with one method that receives a search result as a string.
 */
package com.bramerel.talk.util;

public interface SearchListener {

    void searchResult(String result);
}
