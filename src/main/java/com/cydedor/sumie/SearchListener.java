/*
 * SearchDialog calls this with the first field's text, then the keyword field's text.
 */
package com.cydedor.sumie;

interface SearchListener {
    public void onSearch(final String caption, final String keyword);
}
