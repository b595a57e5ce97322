/*
 * A family-education item with a picture reference and a name, read through getters.
 */
package com.solbenor.cdeschool.model;

/**
 * A family-education item (家教导航).
 */
public class Jjdh {
    private String pic;
    private String name;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
