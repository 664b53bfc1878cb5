// Stand-in for the MultiSelectDialog library's com.abdeveloper.library.MultiSelectModel: one choice (id and name).
package com.abdeveloper.library;

public class MultiSelectModel {
    final int id;
    final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
