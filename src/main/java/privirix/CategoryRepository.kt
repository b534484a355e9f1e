/*
 * The type can be null, so an implementation must answer for a missing type too.
 */
package privirix

import com.devcoder.devplayer.models.CategoryModel

/** Handed in by the store's caller: the categories whose streams the store leaves out of its lists. */
interface CategoryRepository {
    fun getCategories(type: String?, flag: Boolean): List<CategoryModel>
}
