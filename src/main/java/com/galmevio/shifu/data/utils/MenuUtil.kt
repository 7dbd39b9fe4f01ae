/*
 * Builds a tree of categories from a flat list of categories of any type T and a flat list of
 * products. convertMenu picks the root categories, and convertCategory recurses down through their
 * children. At each level it filters products by category id and hands the item, its products and
 * its already converted children to the caller's converter. The id and parent-id getters are
 * supplied by the caller, so T needs no shared base type.
 */
package com.galmevio.shifu.data.utils

import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.domain.model.shifu.Product

object MenuUtil {

    // isTopCategory по умоляанию проверяет не имеет ли категория родителья
    // isSubCategory по умоляанию проверяет категорию на пренодлежность к другой становлением её parentID
    fun <T> convertMenu(
        products: List<Product>,
        categories: List<T>,
        idGetter: (T) -> String,
        parentIdGetter: (T) -> String?,
        categoryConverter: (T, List<Product>, List<Category>) -> Category,
        isTopCategory: (T) -> Boolean = { category ->
            parentIdGetter(category)
                .let { parentId -> parentId == null || categories.none { idGetter(it) == parentId } }
        },
        isSubCategory: (T, String) -> Boolean = { category, categoryID ->
            parentIdGetter(category) == categoryID
        }
    ): List<Category> {
        // With the default predicate, a category whose parent id names no category in the list
        // becomes a root too, so an orphan with parent "x" and no "x" present is kept at the top.
        return categories
            .filter(isTopCategory)
            .map { topCategory -> convertCategory(idGetter, products, categories, categoryConverter, isSubCategory, topCategory) }
    }

    private fun <T> convertCategory(
        idGetter: (T) -> String,
        products: List<Product>,
        categories: List<T>,
        categoryConverter: (T, List<Product>, List<Category>) -> Category,
        isSubCategory: (T, String) -> Boolean,
        category: T
    ): Category {
        val categoryId = idGetter(category)
        // A product appears only under the category whose id equals its categoryId, so products
        // pointing at an absent category are left out of the tree.
        val convertedProducts = products.filter { it.categoryId == categoryId }
        // The whole category list is scanned again for every node, so the work grows with the
        // square of the number of categories.
        val convertedCategories = categories
            .filter { childCategory -> isSubCategory(childCategory, categoryId) }
            .map { subCategory -> convertCategory(idGetter, products, categories, categoryConverter, isSubCategory, subCategory) }

        // Children are converted before their parent, so the converter always receives finished
        // subtrees.
        return categoryConverter(category, convertedProducts, convertedCategories)
    }

}
