/*
 * Plain data holder pairing a name and model with an integer value.
 */
package peli;

public class Component {

    String name;
    String model;
    int value;
}
