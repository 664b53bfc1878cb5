/*
 * Holds an id, a name and a department as strings, set once by the constructor and exposed only
 * through getters.
 */
package com.allerio.apple.rventes;

public class UserModel {
    String id;
    String Name;
    String Department;

    public UserModel(String id, String name,String department) {
        this.id = id;
        Name = name;
        Department = department;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public String getDepartment(){
        return Department;
    }
}
