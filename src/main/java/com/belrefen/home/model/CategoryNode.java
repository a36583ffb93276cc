/*
 * Plain tree node: a name, two integers and child nodes, null until assigned.
 */
package com.belrefen.home.model;

import java.util.List;

public class CategoryNode {

    public String name;

    public int kind;

    public int order;

    public List<CategoryNode> children;
}
