/*
 * Serializable holder of an id, class name and small image, each starting as an empty string.
 */
package com.ralvevio.bean;

import java.io.Serializable;

public class RalveVioChildrenBean implements Serializable {

    public String id = "";
    public String class_name = "";
    public String smallimage = "";

}
