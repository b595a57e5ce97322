/*
 * Holds a resource's picture and name, which can only be read, through two getters.
 */
package com.solbenor.cdeschool.model;

/**
 * A training resource (专家引领).
 */
public class ZjylResource {
    private String pic;
    private String name;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
