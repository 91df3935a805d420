/*
 * Stand-in for the space navigation library (not served here): one item of the bar, a label and
 * an icon.
 */
package com.luseen.spacenavigation;

public class SpaceItem {
    final String name;
    final int icon;

    public SpaceItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
