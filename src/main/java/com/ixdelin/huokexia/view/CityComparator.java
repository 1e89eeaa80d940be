/*
 * Gives the city list its section order for sorting.
 */
package com.ixdelin.huokexia.view;

import com.ixdelin.huokexia.bean.City;

import java.util.Comparator;

/**
 * Orders cities by their section letter, with "#" (no letter) last.
 */
public class CityComparator implements Comparator<City> {

    @Override
    public int compare(City first, City second) {
        boolean firstOther = "#".equals(first.getSortLetters());
        boolean secondOther = "#".equals(second.getSortLetters());
        // When exactly one of the two is "#", that one sorts after the other. For example, "#"
        // against "A" returns 1.
        if (firstOther != secondOther) {
            return firstOther ? 1 : -1;
        }
        // Otherwise plain string order, so letters run A to Z and two "#" cities compare equal.
        // Sort letters must be non-null here.
        return first.getSortLetters().compareTo(second.getSortLetters());
    }
}
