package com.allerio.apple.rventes;

import java.util.ArrayList;

/**
 * A person's reports of one day: the group row of SampleFragment's expandable list.
 */
public class Group {
    private String Name;
    private ArrayList<Child> Items;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Child> items) {
        Items = items;
    }
}
