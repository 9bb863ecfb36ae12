/*
 * Holds a parsed list reply: a list of people, each with a name and a checked flag that the list
 * screen sets as the user selects rows.
 */
package com.norrator.ebabydemo.tets;

import java.util.List;

public class PersonnelResponse {
    private List<PersonItem> items;

    public List<PersonItem> getItems() {
        return items;
    }

    public static class PersonItem {
        private String name;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        private boolean checked;

        public String getName() {
            return name;
        }


    }
}
