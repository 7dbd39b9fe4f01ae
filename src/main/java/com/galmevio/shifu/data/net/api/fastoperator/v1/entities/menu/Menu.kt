/*
 * Maps the Fast Operator menu XML onto objects with Simple XML. A Menu root holds an optional
 * picture Path and a tree of categories, where each Category holds its own items and, recursively,
 * further categories. strict = false on the root lets the parser skip elements and attributes
 * these classes don't name. Each attribute marked required = false keeps its Kotlin default when
 * absent, so a missing Name stays empty and a missing Price stays "0".
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "Menu", strict = false)
class Menu {
    /** Where the pictures are: Parts is their folder's address. */
    @field:Element(name = "Path", required = false)
    var path: Path? = null
    /**
     * When the Categories element is absent, the field keeps this empty list rather than becoming
     * null.
     */
    @field:ElementList(name = "Categories", entry = "Category", required = false)
    var categories: List<Category> = mutableListOf()

    class Path {
        // Parts has no required = false, so a Path element without it makes the whole menu fail to
        // parse.
        @field:Attribute(name = "Parts")
        var parts: String = ""
    }
}

/** Visible "-1" is true. */
class Category {
    /**
     * Code is required: a single Category without it fails the parse of the entire menu.
     */
    @field:Attribute(name = "Code")
    var code: String = ""
    @field:Attribute(name = "Name", required = false)
    var name: String = ""
    @field:Attribute(name = "Visible", required = false)
    var visible: String = ""
    /**
     * This stays null, not empty, when the category has no Items element, so readers must handle
     * null.
     */
    @field:ElementList(name = "Items", entry = "Item", required = false)
    var items: List<Item>? = null
    /**
     * Nested categories use the same Category class, so the tree can go to any depth.
     */
    @field:ElementList(name = "Categories", entry = "Category", required = false)
    var categories: List<Category>? = null
}

/** CodePicture comes through the constructor: a read-only value, as the menu's conversion reads it. */
class Item(
    @field:Attribute(name = "CodePicture", required = false)
    @param:Attribute(name = "CodePicture", required = false)
    val codePicture: String?
) {
    /**
     * Code is required here too: one Item without it fails the parse.
     */
    @field:Attribute(name = "Code")
    var code: String = ""
    @field:Attribute(name = "Name", required = false)
    var name: String = ""
    @field:Attribute(name = "Recommended", required = false)
    var recommended: String = ""
    @field:Attribute(name = "Description", required = false)
    var description: String = ""
    /**
     * The price is kept as text, and a missing Price reads as "0".
     */
    @field:Attribute(name = "Price", required = false)
    var price: String = "0"
    /**
     * Weight and Sort are null when absent, unlike the other text attributes, which default to
     * empty.
     */
    @field:Attribute(name = "Weight", required = false)
    var weight: String? = null
    @field:Attribute(name = "Sort", required = false)
    var sort: String? = null
    @field:ElementList(name = "Properties", entry = "Property", required = false)
    var properties: List<Property>? = null
    /**
     * A modifier here carries only its Code.
     */
    @field:ElementList(name = "Modificators", entry = "Modificator", required = false)
    var modificators: List<Modificator>? = null

    class Property {
        @field:Attribute(name = "Name")
        var name: String = ""
        @field:Attribute(name = "Value", required = false)
        var value: String = ""
    }

    class Modificator {
        @field:Attribute(name = "Code")
        var code: String = ""
    }
}
