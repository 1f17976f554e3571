/*
 * Serializable pair of private id and name strings with no accessors.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class StudyArea implements Serializable {
    private String id;
    private String name;
}
