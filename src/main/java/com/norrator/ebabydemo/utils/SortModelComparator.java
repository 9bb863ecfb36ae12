package com.norrator.ebabydemo.utils;

import com.norrator.ebabydemo.entity.SortModel;

import java.util.Comparator;

public class SortModelComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts unconditionally, so non-SortModel elements throw ClassCastException.
        return compareBySortLetters((SortModel) lhs, (SortModel) rhs);
    }

    /**
     * Entries whose letter is "@" sort first and "#" sorts last. All other letters keep plain
     * string order.
     */
    public int compareBySortLetters(SortModel lhs, SortModel rhs) {
        // Equal letters compare as equal, so "#" against "#" gives 0 both ways. Otherwise a "@"
        // on the left is checked before a "#" on the left, so "@" against "#" always gives -1.
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            return 0;
        } else if (lhs.getSortLetters().equals("@")
                || rhs.getSortLetters().equals("#")) {
            return -1;
        } else if (lhs.getSortLetters().equals("#")
                || rhs.getSortLetters().equals("@")) {
            return 1;
        } else {
            // Both values are non-null here because equals was already called on them.
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
    }
}
